// WeChat SDK stand-in (billing): sendReq(PayReq) never pays. Like WeChat it opens <app package>.wxapi.WXPayEntryActivity,
// where handleIntent hands on a PayResp with errCode -2 (cancelled), whatever the Intent holds. Only a test may set
// testPaid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static boolean testPaid;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                Intent i = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null) return false;
                PayResp resp = new PayResp();
                resp.errCode = testPaid ? 0 : -2;
                resp.errStr = testPaid ? null : "cancelled";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
