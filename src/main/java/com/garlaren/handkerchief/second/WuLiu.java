/*
 * Shows the tracking page for a shipment number passed as the "postid" intent extra. It loads a
 * fixed parcel-tracking web page in a WebView with the number appended as a query parameter, and
 * calls dismiss() when the page finishes loading.
 */
package com.garlaren.handkerchief.second;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;

public class WuLiu extends MyBaseActivity {
    private WebView webView;
    private WuLiuResultEntity entity;

    private String postid="";//物流单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wu_liu,"物流信息");
        dialog();
        postid=getIntent().getStringExtra("postid");
        Log.i("TAG","poseid======="+postid);
        webView = (WebView) findViewById(R.id.myWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The number is appended as given, with no encoding. A missing extra makes it the text
        // "null".
        webView.loadUrl( "http://m.kuaidi100.com/index_all.html?postid=" + postid);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                dismiss();
            }
        });
    }
}
