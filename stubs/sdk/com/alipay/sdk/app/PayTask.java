// Alipay SDK stand-in (billing): pay() never pays; it answers "cancelled" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
