// Easemob chat stand-in: the callback of EMChatManager calls.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
