/*
 * Lets the user write a text share, attach pictures and post it to the server. Pictures come from
 * the camera or the gallery through a popup. Each one is uploaded as soon as onActivityResult
 * receives it, and a thumbnail row with delete and preview actions is added to ll_container.
 * Upload callbacks append the returned address plus ";" to pics, record it in uploads under the
 * local path, and keep uploading at the number of requests in flight. Sending is refused while the
 * text is empty or uploading is above zero; otherwise addShareData posts the text, the user and
 * village ids, and pics.
 */
package com.garlaren.handkerchief.ui.activity.schoolshare;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.add.MySchoolshareActivity;
import com.garlaren.handkerchief.ui.activity.mine.MyshareActivity;
import com.garlaren.handkerchief.utils.BitmapUtils;
import com.garlaren.handkerchief.utils.CommonUtils;
import com.garlaren.handkerchief.utils.MyBitmap;
import com.garlaren.handkerchief.utils.SelectPicPopupWindow;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建 分享
 */
public class NewShareActivity extends BaseActivity {

    private TextView iv_back, tv_send;
    //添加图片
    private ImageView iv_add_img;
    //容器装要发送的图片
    private LinearLayout ll_container;
    private EditText et_content;

    /**
     * Resized in initView to half the display height.
     */
    private RelativeLayout rl_mood;
    //选择图片的弹窗
    private SelectPicPopupWindow menuWindow;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    public static final int PHOTOTAKE = 123;
    public static final int PHOTOZOOM = 124;
    /**
     * content is re-read from et_content on every click, so addShareData sends the text as it was
     * when Send was tapped. villageId is read fresh on each send, while userId is read once in
     * initView.
     */
    private String userId, villageId, content;

    //上传图片成功 回调返回的图片地址
    private String pics = "";
    //每张图片的本地路径 -> 上传后的地址，删除图片时从pics中去掉
    private Map<String, String> uploads = new HashMap<String, String>();
    //正在上传的图片数
    private int uploading;
    /**
     * Set when the camera is launched and joined to photoSavePath in onActivityResult to find the
     * captured file, so it must still hold that name when the result arrives.
     */
    private String photoSaveName;
    /**
     * Taken from the "Flag" extra and used after a successful post to pick which list to open. A
     * missing extra gives null, which matches neither value, so the activity just finishes.
     */
    private String flag = "";

    private Bitmap bitmap;
    /**
     * Ends with "/" so that plain concatenation with photoSaveName gives a full file path. The
     * initializer block runs before initView.
     */
    public String photoSavePath;

    {
        photoSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sopark/";
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_share);
        flag = getIntent().getStringExtra("Flag");
        iv_back = (TextView) findViewById(R.id.iv_back);
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_add_img = (ImageView) findViewById(R.id.iv_add_img);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_mood = (RelativeLayout) findViewById(R.id.rl_mood);
        // For example, a 1920 px tall display gives 960 px.
        int relativeHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

        rl_mood.getLayoutParams().height = relativeHeight;
        rl_mood.requestLayout();

        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_add_img.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        // Read before the switch so the Send case sees the current text.
        content = et_content.getText().toString();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                SharedPreferencesUtils.setSharedPreferences(getApplication(), "position", "0");

                break;
            case R.id.tv_send://发送分享
                // Empty text is checked before pending uploads. With no pictures attached, pics
                // stays "" and the share is posted without pictures.
                if (TextUtils.isEmpty(content)) {
                    MyToast("要填写分享的内容哦！");
                } else if (uploading > 0) {
                    MyToast("图片正在上传，请稍候");
                } else {
                    addShareData();
                }
                break;
            case R.id.iv_add_img://添加图片
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not cover the popup shown at the bottom of the
                // screen.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // A new popup is built on each tap; itemsOnClick dismisses it before acting on the
                // choice.
                menuWindow = new SelectPicPopupWindow(NewShareActivity.this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }

    }

    /**
     * 发表分享
     */
    private void addShareData() {
        // Shows the progress dialog, which both callbacks close with dismiss(). onSuccess closes
        // it before parsing, so a JSON error still removes it.
        dialog();
        String url = "http://www.app.example/LblService/share/add.do";
        RequestParams params = new RequestParams();
        villageId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId");
        params.addBodyParameter("villageId", villageId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("content", content);
        // pics holds each address followed by ";", so two pictures give "a;b;" with a trailing
        // separator.
        params.addBodyParameter("pictures", pics);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    // Success is the string "200" in the "response" field; any other value shows
                    // the server's "desc" text.
                    if ("200".equals(json.getString("response"))) {
                        MyToast("分享成功");
                        // At most one of the two screens opens, chosen by flag, and the activity
                        // finishes either way after a successful post.
                        if ("lifeShare".equals(flag)) {
                            startActivity(new Intent(NewShareActivity.this, MySchoolshareActivity.class));
                        }
                        if ("mineShare".equals(flag)) {
                            startActivity(new Intent(NewShareActivity.this, MyshareActivity.class));
                        }
                        finish();
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // s is the failure message from the xUtils callback, shown as is.
                MyToast(s);
                dismiss();
            }
        });

    }

    /**
     * 处理弹窗的点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {

            // The popup is closed before the chosen action starts another activity.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    // The current time in milliseconds names the file, so each capture gets a new
                    // file and a new key in uploads.
                    photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                    File file = new File(photoSavePath);
                    if (!file.exists()) {
                        // Creates the save directory the first time a photo is taken.
                        file.mkdirs();
                    }
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                    openCameraIntent.putExtra("orientation", 0);
                    // With EXTRA_OUTPUT the camera writes the full image to this file, so the
                    // PHOTOTAKE branch reads the file and ignores the returned Intent.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, PHOTOTAKE);
                    break;
                case R.id.pickPhotoBtn:// 相册选择图片
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTOTAKE://拍照后上传并压缩显示
                // This path is both the file to upload and the key under which the upload callback
                // stores the server address.
                final String path = photoSavePath + photoSaveName;
                File bitmapFile = new File(path);
                try {
                    // The upload starts before the thumbnail is built. Its callback fills
                    // uploads[path] and pics later, asynchronously.
                    uploadPicture(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A thumbnail row is added only when the captured file exists.
                if (bitmapFile.exists()) {

                    Bitmap bitmap = MyBitmap.getInstance().reSizeBitmap(NewShareActivity.this, bitmapFile);
                    final View view = View.inflate(this, R.layout.item_add_image, null);
                    ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
                    ImageView image = (ImageView) view.findViewById(R.id.iv_show_img);

                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_container.removeView(view);
                            // Removes the address plus ";" from pics. For example, pics "a;b;"
                            // with uploads[path] = "a" becomes "b;". The address is present only
                            // after this picture's upload callback has run.
                            pics = pics.replace(uploads.get(path) + ";", "");
                        }
                    });

                    image.setImageBitmap(bitmap);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewShareActivity.this, PhotoShowActivity.class);
                            // The preview is given a file Uri to the captured photo.
                            intent.putExtra("uriPath", Uri.fromFile(new File(path)).toString());
                            startActivity(intent);
                        }
                    });

                    ll_container.addView(view);
                }
                break;
            case PHOTOZOOM://相册选图后压缩、上传并显示
                // A cancelled gallery pick returns no Intent, so nothing is added.
                if (data == null) {
                    return;
                } else {
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();
                    if (uri != null) {
                        try {
                            // The stream is opened only to check that the Uri can be read, and is
                            // closed at once.
                            InputStream is = cr.openInputStream(uri);
                            if (is != null) {
                                is.close();
                                //这个方法用于 手机照片
                                String selectedPhotoPath = BitmapUtils.getInstance().getPath(NewShareActivity.this, data.getData());
                                //获取文件进行压缩，压缩到副本，相册原图不动
                                File bitmapFileGallery = new File(selectedPhotoPath);
                                // The copy is named with the current milliseconds before the
                                // original file name, so picking the same photo twice gives two
                                // separate keys in uploads. The gallery original is left
                                // untouched.
                                final String uploadPath = new File(getCacheDir(), System.currentTimeMillis() + bitmapFileGallery.getName()).getPath();
                                // Decodes a reduced bitmap using the 480 and 800 bounds, then
                                // writes it to the cache copy that is uploaded.
                                Bitmap compressBitmapGallery = BitmapUtils.LoadBigImg(selectedPhotoPath, 480, 800);
                                BitmapUtils.compressBmpToFile(compressBitmapGallery, uploadPath);
                                //上传图片
                                uploadPicture(uploadPath);
                                final View view = View.inflate(this, R.layout.item_add_image, null);
                                ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
                                ImageView image = (ImageView) view.findViewById(R.id.iv_show_img);
                                iv_del.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ll_container.removeView(view);
                                        // Keyed by the cache copy's path, since that is the path
                                        // passed to uploadPicture.
                                        pics = pics.replace(uploads.get(uploadPath) + ";", "");
                                    }
                                });
                                // The thumbnail is decoded from the original gallery file, not the
                                // compressed copy.
                                if (bitmapFileGallery.exists()) {
                                    Bitmap bitmapShow = BitmapUtils.getInstance().reSizeBitmap(NewShareActivity.this, bitmapFileGallery);
                                    image.setImageBitmap(bitmapShow);
                                }

                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(NewShareActivity.this, PhotoShowActivity.class);
                                        // The preview opens the original content Uri returned by
                                        // the picker.
                                        intent.putExtra("uriPath", uri.toString());
                                        startActivity(intent);
                                    }
                                });

                                ll_container.addView(view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(NewShareActivity.this, "选择图片失败");
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
     * sample size computed from those bounds and the screen width and height.
     */
    public Bitmap parseBitmap(InputStream is) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 若设为true，图片解码器将只会对图片进行解码而不会返回图片的内容，
        opts.inJustDecodeBounds = true;
        // The stream is read fully into a byte array so the same data can be decoded twice.
        byte[] data = CommonUtils.readStream(is);
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int widthSize = getWindowManager().getDefaultDisplay().getWidth();
        int heightSize = getWindowManager().getDefaultDisplay().getHeight();
        opts.inSampleSize = CommonUtils.calculateInSampleSize(opts, widthSize, heightSize);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Sends the file as the multipart "file" field to the upload endpoint with dir=life. The
     * result is handled only in the callbacks, so the method returns before the upload finishes.
     */
    public void uploadPicture(final String imagepath) throws FileNotFoundException {
        String urlImg = "http://www.app.example/LblService/picture/upload.do" + "?" + "dir=life";
        RequestParams params = new RequestParams();
        HttpUtils httputils = new HttpUtils();
        params.addBodyParameter("file", new File(imagepath));
        // Incremented before sending, so Send is refused from this moment until a callback runs.
        uploading++;
        httputils.send(HttpRequest.HttpMethod.POST, urlImg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Decremented in both callbacks, including when the body is not valid JSON.
                uploading--;
                try {

                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));
                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        // Appends the returned address with its ";" separator in the order the
                        // uploads complete, which can differ from the order the pictures were
                        // added.
                        pics = pics + json.getString("data") + ";";
                        // Lets the delete button on this picture's row find the address to remove
                        // from pics.
                        uploads.put(imagepath, json.getString("data"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure no address is recorded, but the thumbnail row stays in ll_container.
                uploading--;
            }
        });
    }
}
