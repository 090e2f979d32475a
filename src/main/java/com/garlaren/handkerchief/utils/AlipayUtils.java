/*
 * Keeps only the activity and the order string from the constructor. pay() hands them to a new
 * PayTask on its own thread, joins that thread, and turns the result status into an int.
 */
package com.garlaren.handkerchief.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garlaren.handkerchief.Aplay.PayResult;

/** Runs the Alipay PayTask on a worker thread and waits for it: pay() answers 1 when paid, 0 otherwise. */
public class AlipayUtils {
    private final Activity activity;
    private final String orderInfo;

    public AlipayUtils(Activity activity, Context context, String outTradeNo, String totalFee, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public int pay() {
        // A one-element array lets the anonymous Runnable hand back its result, and join makes the
        // worker's write visible here.
        final String[] answer = new String[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                answer[0] = new PayTask(activity).pay(orderInfo);
            }
        });
        worker.start();
        try {
            // The calling thread is blocked for the whole payment flow.
            worker.join();
        } catch (InterruptedException e) {
            // On interruption the interrupt flag is restored, and the answer read below may still
            // be null.
            Thread.currentThread().interrupt();
        }
        // Only the status "9000" gives 1; every other status gives 0.
        return TextUtils.equals(new PayResult(answer[0]).getResultStatus(), "9000") ? 1 : 0;
    }
}
