// Alipay SDK stand-in (billing): pay() never pays; it answers "cancelled" (resultStatus 6001).
// Only a test may set testPaid, which answers 9000 instead.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static boolean testPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (testPaid) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
