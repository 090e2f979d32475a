/*
 * Shows the details of one group-buy product passed in as a PinTuanEntity extra, with an
 * auto-scrolling picture carousel, a row of indicator dots, price and sales text, and buttons that
 * open other screens or a share popup. onCreate reads the entity and its picture list before
 * innitView runs, because the pager adapter, the dots and the carousel all read the same pics
 * list. A Handler message loop moves the pager forward every three seconds. The page-change
 * listener keeps the highlighted dot in step with the pager. One onClick handler serves both this
 * layout's views and the views of the share popup built in showPop.
 */
package com.garlaren.handkerchief.second;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.entity.PinTuanEntity;
import com.garlaren.handkerchief.global.GlobalApplication;
import com.garlaren.handkerchief.ui.activity.shop.ShopDetailActivity;
import com.garlaren.handkerchief.utils.PopupUtils;
import com.garlaren.handkerchief.utils.ShareUtils;
import com.garlaren.handkerchief.utils.YangUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 拼团详情
 */
public class PinTuanDetail extends Activity implements View.OnClickListener {
    private TextView gropNuber;
    private TextView ddg, jrt, ptg, productName, intro, specialPrice, unit, oldePrice, conunt;
    private LinearLayout ll1, ll2, ll3;
    private View view1,view2;
    private TextView tv1,tv2,tv_share,tv_back;
    /**
     * The default entity is replaced in onCreate by the one from the intent, so every later read
     * uses the caller's data.
     */
    private PinTuanEntity data=new PinTuanEntity();
    private LinearLayout pointContent;
    /**
     * Replaced in onCreate by the entity's rollPics, and read by the adapter, the dots and the
     * autoplay loop alike.
     */
    private ArrayList<String> pics =new ArrayList<>();

    private ViewPager viewPager;
    private TextView tv_play;
    private int currentItem =0;
    private ShareUtils shareUtils;
    private ImageView iv_cancle;
    private LinearLayout ll_qqSpace;
    private LinearLayout ll_CircleofFriends;
    private LinearLayout ll_qqFriend;
    private LinearLayout ll_weChatFriends;
    /**
     * One params object is shared by every dot that initPoint adds, so all dots get the same size
     * and margin.
     */
    private LinearLayout.LayoutParams paramsL= new   LinearLayout.LayoutParams(20, 20);//这里的20就是选中和不选中的小图标的大小

    /**
     * Each message advances the pager one page and then posts the next message, so one pending
     * message keeps the loop going. With 3 pictures on page 2, currentItem becomes 3, which is >=
     * 3, so the pager wraps to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //实现viewPager自动播放
           currentItem = viewPager.getCurrentItem() + 1;
            if (currentItem >= pics.size()) {
                currentItem = 0;
            }
            viewPager.setCurrentItem(currentItem);
            //发延时消息推送
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tuan_detail);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalApplication.getInstance().addActivity(this);
        // The caller must put the entity under the key "PinTuanEntity". Its rollPics is cast to an
        // ArrayList.
        data= (PinTuanEntity) getIntent().getSerializableExtra("PinTuanEntity");
        pics= (ArrayList<String>) data.rollPics;
        // Must run after pics is assigned, since the adapter count, the dots and the autoplay wrap
        // all depend on it.
        innitView();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                //根据当前页更新指示圆点的选中状态
                if(pics.size()==0 || pics.get(position % pics.size()) == null) return;
                for (int i = 0; i < pics.size(); i++) {
                    // The adapter count equals pics.size(), so the modulo leaves position
                    // unchanged here. The dot at that index gets the selected drawable and every
                    // other dot gets the unselected one.
                    if (i == position % pics.size()) {
                        pointContent.getChildAt(i).setBackgroundResource(R.drawable.xl_03);
                    } else {
                        pointContent.getChildAt(i).setBackgroundResource(R.drawable.xl_05);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending autoplay message so the self-posting loop stops once the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void innitView() {
        gropNuber = (TextView) findViewById(R.id.tv_wwb);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ddg = (TextView) findViewById(R.id.dandugo);
        ptg = (TextView) findViewById(R.id.pintuango);
        jrt = (TextView) findViewById(R.id.jrt);
        view1=findViewById(R.id.ind1);
        view2=findViewById(R.id.ind2);
        tv1= (TextView) findViewById(R.id.twxq);
        tv2= (TextView) findViewById(R.id.spxq);
        productName= (TextView) findViewById(R.id.productnames);
        specialPrice= (TextView) findViewById(R.id.specilprices);
        intro= (TextView) findViewById(R.id.productintros);
        unit= (TextView) findViewById(R.id.units);
        conunt= (TextView) findViewById(R.id.conuts);
        shareUtils = new ShareUtils(this);
        tv_share= (TextView) findViewById(R.id.tv_shares);//分享
        tv_back= (TextView) findViewById(R.id.tv_backs);//返回
        oldePrice= (TextView) findViewById(R.id.oldPrices);
        // Adds a strike-through line to the old price.
        oldePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
        pointContent= (LinearLayout) findViewById(R.id.tamp_details_points);
        viewPager= (ViewPager) findViewById(R.id.vps);
        tv_play= (TextView) findViewById(R.id.tv_palys);
        // The adapter is set before the first autoplay message is posted, so the handler always
        // finds a populated pager.
        viewPager.setAdapter(new PinTuanDetail.MyPageAdapter());
        // Starts the autoplay loop. The first page change happens three seconds after setup.
        handler.sendEmptyMessageDelayed(0, 3000);
        // Dots are built after the adapter so their order matches the pager's pages, with dot 0
        // selected for page 0.
        initPoint();
        setData();
        tv_share.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_play.setOnClickListener(this);//拼团
        tv1.setOnClickListener(this);//图文
        tv2.setOnClickListener(this);//规格
        ll1.setOnClickListener(this);//单独购
        ll2.setOnClickListener(this);//自取
        ll3.setOnClickListener(this);//配送
    }
    private void setData() {
        // The large price field shows data.price, while the struck-through old price shows
        // data.specialPrice.
        gropNuber.setText("*"+data.groupNum+"份成团,份数不够自动退款,详见");
        ddg.setText("￥"+data.price);
        ptg.setText("￥"+data.groupPrice);
        jrt.setText(data.groupNum+"人团");
        productName.setText(data.productName);
        intro.setText(data.intro);
        specialPrice.setText("￥"+data.price);
        unit.setText("/"+data.unit);
        oldePrice.setText("￥"+data.specialPrice);
        conunt.setText("累计销量:"+data.buyCount+"件");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The share ids only come from the popup views wired up in showPop.
        switch (v.getId()) {
            case R.id.tv_backs:
                finish();
                break;
            case R.id.tv_shares:
                showPop();
                break;
            case R.id.tv_palys://拼团玩法
                startActivity(new Intent(PinTuanDetail.this,PinTuanContent.class));
                break;
            case R.id.twxq://图文详情
                // TuShang opens on the picture-and-text tab when flag is "1".
                Intent intents=new Intent(PinTuanDetail.this,TuShang.class);
                intents.putExtra("entity",data);
                intents.putExtra("flag","1");
                startActivity(intents);
                break;
            case R.id.spxq://规格参数
                // Flag "2" makes TuShang open on the specification tab.
                Intent intente=new Intent(PinTuanDetail.this,TuShang.class);
                intente.putExtra("entity",data);
                intente.putExtra("flag","2");
                startActivity(intente);
                break;
            case R.id.ll1://单独购买
                finish();
                break;
            case R.id.ll2://上门自提/邮寄
                // Pickup and delivery both open ShopDetailActivity with the same entity. Only
                // MFlage differs: false here and true for the ll3 case.
                Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
                intent.putExtra("MFlage", false);
                intent.putExtra("PinTuanEntity",data);
                startActivity(intent);
                break;
             case R.id.ll3://快递送货上门
                Intent intent2 = new Intent(getApplicationContext(), ShopDetailActivity.class);
                intent2.putExtra("MFlage",true);
                intent2.putExtra("PinTuanEntity", data);
                startActivity(intent2);
                break;
            case R.id.ll_CircleofFriends:
                // Each share target shares through ShareUtils and then closes the popup.
                shareUtils.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                PopupUtils.closeSharePopup();
                break;
            case R.id.ll_qqFriend:
                shareUtils.share(SHARE_MEDIA.QQ);
                PopupUtils.closeSharePopup();
                break;
            case R.id.ll_weChatFriends:
                shareUtils.share(SHARE_MEDIA.WEIXIN);
                PopupUtils.closeSharePopup();
                break;case R.id.ll_qqSpace:
                shareUtils.share(SHARE_MEDIA.QZONE);
                PopupUtils.closeSharePopup();
                break;
            case R.id.iv_cancle:
                PopupUtils.closeSharePopup();
                break;
        }
    }

    /**
     * Builds one page per picture in pics.
     */
    private class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Treats a null list as zero pages.
            return pics==null?0:pics.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for each position. destroyItem removes it from the
            // container again.
            View view = View.inflate(getApplicationContext(), R.layout.home_vp_item, null);
            ImageView iv_image = (ImageView)view.findViewById(R.id.iv_image);
            iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The picture path from the entity is appended to a fixed base address and loaded
            // asynchronously by ImageLoader.
            ImageLoader.getInstance().displayImage("http://www.shop.example/"+pics.get(position),iv_image);
            // The same view is added and returned, which is what lets isViewFromObject match it by
            // identity.
            container.addView(view);
            iv_image.setOnClickListener(new View.OnClickListener() {// 点击设置图片监听
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    /**
     * Adds one dot per picture to pointContent. With no pictures, no dots are added.
     */
    private void initPoint() {
        //根据图片的张数加载圆点
        for (int i = 0; i < pics.size(); i++) {
            View view = new View(this);
            //设置图片间的间隙
            paramsL.setMargins(YangUtils.dip2px(this, 5), 0, 0, 0);
            view.setLayoutParams(paramsL);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.xl_03);//第一个选中,先走这里
            } else {
                view.setBackgroundResource(R.drawable.xl_05);//其他不选中
            }
            pointContent.addView(view);
        }
    }

    /**
     * Inflates a fresh share layout on every call and rebinds the popup fields, so onClick
     * receives clicks from the views now on screen.
     */
    private void showPop() {
        View v = View.inflate(PinTuanDetail.this, R.layout.share_layout, null);
        iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
        ll_qqSpace = (LinearLayout) v.findViewById(R.id.ll_qqSpace);
        ll_CircleofFriends = (LinearLayout) v.findViewById(R.id.ll_CircleofFriends);
        ll_qqFriend = (LinearLayout) v.findViewById(R.id.ll_qqFriend);
        ll_weChatFriends = (LinearLayout) v.findViewById(R.id.ll_weChatFriends);
        PopupUtils.showPopwindow(PinTuanDetail.this, v);
        iv_cancle.setOnClickListener(this);
        ll_qqSpace.setOnClickListener(this);
        ll_CircleofFriends.setOnClickListener(this);
        ll_qqFriend.setOnClickListener(this);
        ll_weChatFriends.setOnClickListener(this);
    }
}
