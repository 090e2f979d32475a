/*
 * One eagerly built instance whose logout signs out of the chat service.
 */
package com.garlaren.handkerchief.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** From the Easemob chat-UI demo: the chat sign-out. */
public class DemoHXSDKHelper {
    private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

    public static DemoHXSDKHelper getInstance() {
        return INSTANCE;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        // onSuccess runs right after logout returns, and only when a callback was given;
        // unbindDeviceToken does not change what runs.
        if (callback != null) callback.onSuccess();
    }
}
