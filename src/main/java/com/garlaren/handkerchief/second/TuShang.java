/*
 * Shows a product's picture-and-text details and its specification in two WebViews, one visible at
 * a time, chosen by a tab pair. onCreate reads the entity and a flag from the intent and then
 * builds the views, so the flag decides which tab is shown first. Both WebViews load their HTML
 * strings right away. Each one calls dismiss() when its page finishes, after dialog() was called
 * in onCreate.
 */
package com.garlaren.handkerchief.second;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.entity.PinTuanEntity;
import com.garlaren.handkerchief.ui.activity.add.MyBaseActivity;

/**
 * 图文 规格参数
 */
public class TuShang extends MyBaseActivity implements View.OnClickListener{
    private WebView webView1,webView2;
    private View view1,view2;
    private TextView tv1,tv2;
    private PinTuanEntity data;
    /**
     * "1" selects the picture-and-text tab. Any other value selects the specification tab.
     */
    private String flag="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tu_shang, "");
        dialog();
        data= (PinTuanEntity) getIntent().getSerializableExtra("entity");
        // Overwrites the default with the caller's flag.
        flag=getIntent().getStringExtra("flag");
        inntView();
        setListener();
    }

    private void inntView(){
        webView1 = (WebView) findViewById(R.id.web1);
        webView2 = (WebView) findViewById(R.id.web2);
        view1=findViewById(R.id.ind1);
        view2=findViewById(R.id.ind2);
        tv1= (TextView) findViewById(R.id.twxq);
        tv2= (TextView) findViewById(R.id.spxq);
        // The selected tab's indicator turns red, the other turns gray, and only the matching
        // WebView is visible.
        if(flag.equals("1")){
            view1.setBackgroundColor(getResources().getColor(R.color.red));
            view2.setBackgroundColor(getResources().getColor(R.color.gray));
            webView1.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.GONE);
        }else {
            view1.setBackgroundColor(getResources().getColor(R.color.gray));
            view2.setBackgroundColor(getResources().getColor(R.color.red));
            webView1.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
        }

        // Both WebViews get the same JavaScript, encoding and chrome client settings, so switching
        // tabs changes only visibility.
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setDefaultTextEncodingName("utf-8");
        webView1.setWebChromeClient(new WebChromeClient());


        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.getSettings().setDefaultTextEncodingName("utf-8");
        webView2.setWebChromeClient(new WebChromeClient());
        if (webView1 != null) {
            webView1.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    // dismiss() runs when this page finishes. The second WebView does the same.
                    dismiss();
                }
            });
            // The entity's detailPic string is loaded as HTML markup with no base URL.
            webView1.loadDataWithBaseURL(null, data.detailPic, "text/html", "utf-8",null);
        }

        if (webView2 != null) {
            webView2.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    dismiss();
                }
            });
            // The parameter string is loaded as HTML the same way.
            webView2.loadDataWithBaseURL(null, data.parameter, "text/html", "utf-8",null);
        }
    }

    private void setListener() {
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tab clicks repeat the same red/gray and visibility pairing as the initial setup in
        // inntView, without reloading either page.
        switch (v.getId()) {
            case R.id.twxq:
                view1.setBackgroundColor(getResources().getColor(R.color.red));
                view2.setBackgroundColor(getResources().getColor(R.color.gray));
                webView1.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.GONE);
                break;
            case R.id.spxq:
                view1.setBackgroundColor(getResources().getColor(R.color.gray));
                view2.setBackgroundColor(getResources().getColor(R.color.red));
                webView1.setVisibility(View.GONE);
                webView2.setVisibility(View.VISIBLE);
                break;
        }
    }
}
