// Pgyer update check stand-in: the build that PgyUpdateManager reports.
package com.pgyersdk.javabean;

public class AppBean {
    private final String downloadURL;

    public AppBean(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
