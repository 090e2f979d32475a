// Easemob chat stand-in: chat cannot run here; login and logout succeed at once (onSuccess on the caller's thread).
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callback) {
        callback.onSuccess();
    }

    public void logout() {
    }
}
