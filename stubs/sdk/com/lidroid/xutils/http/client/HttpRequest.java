// xUtils 2 replacement (real work): holds the request methods HttpUtils knows.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    public enum HttpMethod { POST }

    private HttpRequest() {
    }
}
