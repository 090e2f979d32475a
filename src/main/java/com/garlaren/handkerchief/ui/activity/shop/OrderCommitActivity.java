/*
 * Shows the result of an order submission. It reads the order number, the amount and a success
 * flag from the launching intent and fills the result screen from them. It then sends the user
 * either back to ToatalActivity or on to the order list. The flag defaults to true when the extra
 * is absent, so only an explicit false shows the failure image and the unpaid-amount wording.
 */
package com.garlaren.handkerchief.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.second.OrdeManage;
import com.garlaren.handkerchief.ui.activity.add.ToatalActivity;

public class OrderCommitActivity extends Activity implements View.OnClickListener
{
    private TextView tv_money;
    private TextView tv_OrderNo;
    private TextView tv_continueShopping;
    private TextView tv_myOrder;
    private Intent intent;
    private TextView tv_content;
    private TextView tv_left;
    private String data;
    private String realPrice;
    private ImageView pay_sucOrfail;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit);
        GlobalApplication.getInstance().addActivity(this);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_OrderNo = (TextView) this.findViewById(R.id.tv_OrderNo);
        tv_continueShopping = (TextView) this.findViewById(R.id.tv_continueShopping);
        tv_myOrder = (TextView) this.findViewById(R.id.tv_myOrder);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_left = (TextView) findViewById(R.id.tv_left);
        pay_sucOrfail = (ImageView) findViewById(R.id.pay_sucOrfail);
        // Either extra may be null if the caller left it out; the string concatenation below then
        // shows the text "null" instead of failing.
        data = this.getIntent().getStringExtra("data");
        realPrice = this.getIntent().getStringExtra("realPrice");
        flag = this.getIntent().getBooleanExtra("flag", true);
        tv_continueShopping.setOnClickListener(this);
        tv_myOrder.setOnClickListener(this);
        tv_money.setText("￥" + realPrice);
        tv_OrderNo.setText("订单号：" + data);
        if (flag)
        {
            tv_content.setText("订单提交成功！我们将尽快为您安排发货");
            tv_left.setText("已付金额:");
        }
        else
        {
            // Only the failure branch swaps the image, so the success case keeps whatever image
            // the layout declares.
            pay_sucOrfail.setImageResource(R.drawable.order_failimg);
            tv_content.setText("订单支付失败！可以到我的订单继续支付哦！");
            tv_left.setText("待付金额:");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_continueShopping:
            // Passes page 0 to ToatalActivity, then finishes this screen so Back from there does
            // not return to the result.
            intent = new Intent(this, ToatalActivity.class);
            intent.putExtra("page", 0);
            this.startActivity(intent);
            this.finish();
            break;
        case R.id.tv_myOrder:
            // Unlike the continue-shopping button, this one leaves the result screen on the back
            // stack, so returning from the order list lands here again.
            intent = new Intent(this, OrdeManage.class);
            this.startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back always opens ToatalActivity without the "page" extra and closes this screen,
        // replacing the default back navigation.
        this.startActivity(new Intent(this.getApplicationContext(), ToatalActivity.class));
        this.finish();
    }

}
