/*
 * Builds the screen for publishing a help request: the user fills in address, title, content and
 * reward, picks a category tag from a grid, chooses a reward type and attaches up to four photos.
 * Categories are fetched from the server when data is initialised and shown in the grid. Each
 * photo, whether captured by the camera or picked from the gallery, is uploaded as soon as it
 * comes back, and the server's file reference is stored per slot in slotPics and appended to pics.
 * The shared field flag records which of the four add-image slots was tapped, so the result
 * handler, the upload callback and the delete button all agree on the slot. Submitting checks the
 * text fields and posts everything, including the accumulated pics string, then closes the screen
 * on a 200 response.
 */
package com.garlaren.handkerchief.ui.activity.schoolbang;

import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.LableAdapter;
import com.garlaren.handkerchief.bean.TagModel;
import com.garlaren.handkerchief.db.DbManager;
import com.garlaren.handkerchief.ui.activity.BaseActivity;
import com.garlaren.handkerchief.ui.activity.schoolshare.PhotoShowActivity;
import com.garlaren.handkerchief.utils.BitmapUtils;
import com.garlaren.handkerchief.utils.CommonUtils;
import com.garlaren.handkerchief.utils.DialogUtils;
import com.garlaren.handkerchief.utils.HKDialogLoading;
import com.garlaren.handkerchief.utils.MyBitmap;
import com.garlaren.handkerchief.utils.SelectPicPopupWindow;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;
import com.garlaren.handkerchief.utils.ToastUtils;
import com.garlaren.handkerchief.view.HotCityGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//发布求助的界面
public class NewHelpActivity extends BaseActivity {


    /**
     * Recreated on each add-image tap so its item clicks go to itemsOnClick, which dismisses it
     * before running the chosen action.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    public static final int PHOTOTAKE = 123;
    public static final int PHOTOZOOM = 124;
    /**
     * File name of the pending camera capture, set just before launching the camera and joined
     * with photoSavePath in onActivityResult to locate the written image.
     */
    private String photoSaveName;
    /**
     * Unit label chosen in the reward dialog, set together with rewardType.
     */
    String moneyStyle;

    /**
     * Handles the two choices of the picture popup. For a capture, a timestamp name such as
     * 1700000000000.png is generated and the camera is asked to write there through EXTRA_OUTPUT,
     * so onActivityResult finds the image by path rather than in the result data. For the album,
     * any image type is requested and the content Uri comes back in the result intent.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照按钮
                    photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                    // The directory is created on demand so the camera has somewhere to write the
                    // capture file.
                    File file = new File(photoSavePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Intent openCameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                    openCameraIntent.putExtra("orientation", 0);// 设置摄像头的方向
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, PHOTOTAKE);
                    break;
                case R.id.pickPhotoBtn:
                    Intent openAlbumIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the four add-image placeholders. Slot n (1 to 4) sits at index n-1, and a chosen
     * picture's preview replaces its placeholder at that same index.
     */
    private LinearLayout ll_container;
    private ImageView iv_add_img1;
    private ImageView iv_add_img2;
    private ImageView iv_add_img3;
    private ImageView iv_add_img4;
    private TextView iv_back;
    private HotCityGridView lable_grid_view;
    private LableAdapter lableAdapter;
    private Intent intent;
    private String userId;
    private String reward;
    private String contactMobile;
    private String address;
    private String content;
    /**
     * Replaced wholesale by the category list parsed from the server, and backs the grid adapter.
     */
    List<TagModel> tagName = new ArrayList<>();
    private Button button;
    private EditText ed_addressdetail;
    TagModel tagModel;
    /**
     * Category name of the tag last tapped in the grid. It stays empty if none was tapped and is
     * then sent empty.
     */
    private String lfCatName = "";
    /**
     * Semicolon-terminated upload references joined in the order the uploads finish, sent as the
     * pics parameter. Example: after slots 1 and 3 upload with results a.png and b.png, it reads
     * a.png;b.png;.
     */
    private String pics = "";
    private String[] slotPics = {"", "", "", "", ""}; //各位置上传所得的图片，删除时从pics去掉
    private EditText et_contextDetail;
    private EditText et_reward;
    private EditText ed_helpTitle;
    private String helpTitle;
    private String addressDetail;
    /**
     * Slot of the most recently tapped add-image view, 1 to 4, and zero until one is tapped. The
     * result handler reads it and uploadPicture copies it, so it must be set before the picture
     * popup is shown.
     */
    private int flag = 0;
    /**
     * 1 by default. The dialog's commit choice sets 0 and its cancel choice sets 1; the value is
     * sent as a string in rewardType.
     */
    int rewardType = 1;
    private String villageId;
    private TextView tv_style;
    private String userName;
    /**
     * Replaced with an activity-context instance each time dialog() runs, and dismissed by
     * dismiss() only while it is showing.
     */
    private HKDialogLoading dialogLoading;

    /**
     * Inflates the layout, reads village id, user id and mobile from shared preferences, and binds
     * all views. The grid's item listener records the tapped tag and passes its position to the
     * adapter.
     */
    @Override
    public void initView() {

        setContentView(R.layout.activity_new_help);

        dialogLoading = new HKDialogLoading(getApplicationContext());

        villageId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "villageId");

        userId = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userId");

        contactMobile = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "mobile");

        iv_back = (TextView) findViewById(R.id.iv_back);

        lable_grid_view = (HotCityGridView) findViewById(R.id.lable_grid_view);

        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        iv_add_img1 = (ImageView) findViewById(R.id.iv_add_img1);
        iv_add_img2 = (ImageView) findViewById(R.id.iv_add_img2);
        iv_add_img3 = (ImageView) findViewById(R.id.iv_add_img3);
        iv_add_img4 = (ImageView) findViewById(R.id.iv_add_img4);

        et_contextDetail = (EditText) findViewById(R.id.et_contextDetail);
        et_reward = (EditText) findViewById(R.id.et_reward);
        ed_addressdetail = (EditText) findViewById(R.id.ed_addressdetail);
        button = (Button) findViewById(R.id.button);
        iv_back = (TextView) findViewById(R.id.iv_back);

        tv_style = (TextView) findViewById(R.id.tv_style);

        ed_helpTitle = (EditText) findViewById(R.id.ed_helpTitle);

        // lableAdapter is assigned only after the category request succeeds, so grid items, and
        // therefore taps on them, exist only after that point.
        lable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //隐藏键盘的方法
                hideKeyBoard(view);

                tagModel = (TagModel) lable_grid_view.getItemAtPosition(position);

                lableAdapter.setPosition(position);

                lfCatName = tagModel.getLfCatName();
            }
        });

    }

    /**
     * Base directory for camera captures under external storage. It ends in a slash so that
     * photoSavePath + photoSaveName forms a full file path.
     */
    public String photoSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sopark/";

    @Override
    public void initData() {

        // Overwrites the user id read from shared preferences with the one from the locally stored
        // user record, then requests the categories.
        userId = DbManager.getWUserDao(getApplicationContext()).getUser().getUserId();

        getTagData();
    }

    //获取相应的标签
    private void getTagData() {

        // Posts with no body parameters. On success, a response field equal to the string 200
        // means the data field holds a JSON array of tags.
        String url = "http://www.helpdesk.example/LblService/life/queryLifeCat.do";

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));

                    System.out.println(json.toString());
                    // Any other response code shows the server's desc text. A missing key throws
                    // JSONException, which is only printed.
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        // Gson maps the array into TagModel objects. If data is absent, optString
                        // gives an empty string, Gson returns null, and the adapter is left unset.
                        tagName = gson.fromJson(json.
                                        optString("data"),
                                new TypeToken<List<TagModel>>() {
                                }.getType());

                        if (tagName != null) {
                            lableAdapter = new LableAdapter(NewHelpActivity.this, tagName, null, false);

                            lable_grid_view.setAdapter(lableAdapter);
                        }

                    } else {

                        ToastUtils.show(NewHelpActivity.this, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A network failure only shows the library's message, and the grid stays empty.
                ToastUtils.show(NewHelpActivity.this, msg);

            }
        });
    }


    @Override
    public void initListener() {
        // All clickable views go to this activity's onClick, which dispatches on view id.
        iv_back.setOnClickListener(this);

        iv_add_img1.setOnClickListener(this);
        iv_add_img2.setOnClickListener(this);
        iv_add_img3.setOnClickListener(this);
        iv_add_img4.setOnClickListener(this);

        button.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        tv_style.setOnClickListener(this);
    }


    /**
     * Dispatches clicks after BaseActivity has seen them. Each add-image case stores its slot
     * number in flag before opening the picture popup, because the upload and the preview
     * placement read flag once the picture returns. The submit case reads the four text fields and
     * checks them in order (address, title, content, reward), stopping at the first empty one with
     * a prompt. sendforHelp runs only when all four are non-empty.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_add_img1:
                hideKeyBoard(v);
                //照相的动作
                flag = 1;
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_add_img2:
                hideKeyBoard(v);

                flag = 2;
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_add_img3:
                hideKeyBoard(v);
                flag = 3;
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_add_img4:
                hideKeyBoard(v);
                flag = 4;
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_style:
                showMyDialog();
                break;

            case R.id.button:
                addressDetail = ed_addressdetail.getText().toString();  //详细地址
                helpTitle = ed_helpTitle.getText().toString();//求助题目必须写的信息

                content = et_contextDetail.getText().toString(); //求助内容

                reward = et_reward.getText().toString();//求助赏金

                // The user name is read from the local user table on each submit.
                userName = DbManager.getWUserDao(getApplicationContext()).getUser().getUserName();

                if (TextUtils.isEmpty(addressDetail)) {
                    MyToast("请输入详细地址");
                } else if (TextUtils.isEmpty(helpTitle)) {
                    MyToast("请输入求助标题");
                } else if (TextUtils.isEmpty(content)) {
                    MyToast("请输入详细内容" + content);
                } else if (TextUtils.isEmpty(reward)) {
                    MyToast("请填写悬赏金额，只能是数字哦");
                } else {

                    sendforHelp();

                }

                break;

        }
    }

    //展示悬赏类型的dialog
    private void showMyDialog() {

        // The commit button selects reward type 0 with the yuan unit, and the cancel button
        // selects type 1 with the other unit. In both cases the number passed back by the dialog
        // is shown in tv_style.
        DialogUtils.show(NewHelpActivity.this, "温馨提示", "请选择悬赏方式", "1", new DialogUtils.onDialogClickListener() {
            @Override
            public void onCommit(View v, String number) {

                rewardType = 0;
                tv_style.setText(number);
                moneyStyle = "元";

            }

            @Override
            public void onCancel(View v, String number) {

                rewardType = 1;
                tv_style.setText(number);
                moneyStyle = "粮票";

            }
        });

    }

    //发送求助请求
    private void sendforHelp() {

        // Shows the blocking loading dialog before the request. Both callbacks dismiss it.
        dialog();

        String url = "http://www.helpdesk.example/LblService/life/add.do";

        RequestParams params = new RequestParams();

        // The body uses the fields captured by the submit click, plus user id, mobile and village
        // id from initialisation. pics carries whatever uploads have answered by now, and may be
        // an empty string.
        params.addBodyParameter("lifeTitle", helpTitle);

        params.addBodyParameter("lfCatName", lfCatName);

        params.addBodyParameter("reward", reward);

        params.addBodyParameter("rewardType", rewardType + "");

        params.addBodyParameter("publishId", userId);

        params.addBodyParameter("contactMobile", contactMobile);

        params.addBodyParameter("address", addressDetail);

        params.addBodyParameter("pics", pics);

        params.addBodyParameter("content", content);

        params.addBodyParameter("villageId", villageId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // On 200 the activity closes. Any other code shows desc and keeps the form filled
                // for another try.
                dismiss();

                try {
                    JSONObject json = new JSONObject(new String(responseInfo.result.toString()));

                    System.out.println(json.toString());
                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();
                        MyToast("发布求助成功");

                        finish();
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyToast(msg);
                dismiss();
            }
        });

    }

    /**
     * Handles both picture sources the same way: upload the file, inflate a preview item tagged
     * with the current slot, wire its delete and tap-to-preview actions, then swap the slot's
     * placeholder in the container for the preview at index flag-1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTOTAKE:
                // 第一种情况照相取图片
                final String path = photoSavePath + photoSaveName;
                File bitmapFile = new File(path);

                try {
                    // The upload starts before the preview is built and finishes asynchronously.
                    // slotPics for this slot stays empty until the server answers.
                    uploadPicture(path);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }

                // The preview is added only when the capture file exists on disk. Otherwise the
                // slot keeps its placeholder.
                if (bitmapFile.exists()) {

                    Bitmap bitmap = MyBitmap.getInstance().reSizeBitmap(this, bitmapFile);

                    final View view = View.inflate(this, R.layout.item_add_image, null);

                    ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);

                    ImageView image = (ImageView) view.findViewById(R.id.iv_show_img);

                    // The slot is stored on the delete button because flag changes when another
                    // slot is tapped. The click handler reads it back from the tag.
                    iv_del.setTag(flag);

                    iv_del.setOnClickListener(new View.OnClickListener() {//删除图片的动作
                        @Override
                        public void onClick(View v) {

                            int tag = (Integer) v.getTag();

                            ll_container.removeView(view);

                            // Removes this slot's reference from pics. Example: pics a.png;b.png;
                            // with slotPics[3] = b.png; becomes a.png;. If the upload has not
                            // answered yet, slotPics[tag] is empty and pics is unchanged.
                            pics = pics.replace(slotPics[tag], "");

                            // Puts the slot's placeholder back at its original index (0 for slot 1
                            // through 3 for slot 4) so the slot can be filled again.
                            switch (tag) {

                                case 1:

                                    ll_container.addView(iv_add_img1, 0);

                                    break;
                                case 2:

                                    ll_container.addView(iv_add_img2, 1);

                                    break;

                                case 3:

                                    ll_container.addView(iv_add_img3, 2);

                                    break;

                                case 4:

                                    ll_container.addView(iv_add_img4, 3);

                                    break;

                            }

                        }
                    });
                    image.setImageBitmap(bitmap);

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 图片预览
                            Intent intent = new Intent(NewHelpActivity.this, PhotoShowActivity.class);

                            // The preview screen opens the capture through a file Uri built from
                            // the same path that was uploaded.
                            intent.putExtra("uriPath", Uri.fromFile(new File(path)).toString());

                            startActivity(intent);

                        }
                    });

                    // Replaces the placeholder for the current slot with the preview at index
                    // flag-1. A flag of 0 matches no case, and the preview is then never attached.
                    switch (flag) {

                        case 1:
                            ll_container.removeView(iv_add_img1);
                            ll_container.addView(view, 0);
                            break;
                        case 2:

                            ll_container.removeView(iv_add_img2);

                            ll_container.addView(view, 1);

                            break;

                        case 3:

                            ll_container.removeView(iv_add_img3);

                            ll_container.addView(view, 2);

                            break;

                        // The order is reversed here: the preview goes in at index 3 ahead of the
                        // placeholder, and removing the placeholder afterwards leaves the preview
                        // at index 3.
                        case 4:
                            ll_container.addView(view, 3);

                            ll_container.removeView(iv_add_img4);
                            break;

                    }

                }

                break;

            case PHOTOZOOM:

                // 第二种从相册取图片
                if (data == null) {
                    // A cancelled pick returns no intent, so nothing is uploaded or shown.
                    return;
                }
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();

                if (uri != null) {

                    try {

                        // The stream is opened and closed only to confirm that the Uri is
                        // readable. A failure lands in the catch below and shows the pick-failed
                        // toast.
                        InputStream is = cr.openInputStream(uri);
                        if (is != null) {
                            is.close();

                            // The content Uri is resolved to a file path so the image can be
                            // decoded and measured by path.
                            String selectedPhotoPath = BitmapUtils.getInstance().getPath(this,
                                    data.getData());

                            File bitmapFileGallery = new File(selectedPhotoPath);

                            // Decodes the image scaled against a 480 by 800 bound, then writes it
                            // as a small_-prefixed copy in the app cache directory. The upload
                            // sends that copy.
                            Bitmap compressBitmapGallery = BitmapUtils.LoadBigImg(selectedPhotoPath,480,800);

                            String small = new File(getCacheDir(), "small_" + bitmapFileGallery.getName()).getPath();

                            BitmapUtils.compressBmpToFile(compressBitmapGallery, small);//压缩图片（压成副本，相册原图不动）

                            try {
                                uploadPicture(small);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            final View view = View.inflate(this, R.layout.item_add_image, null);

                            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);

                            ImageView image = (ImageView) view.findViewById(R.id.iv_show_img);

                            // Tagged with the slot for the same reason as in the camera branch.
                            iv_del.setTag(flag);

                            iv_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    int tag = (Integer) v.getTag();

                                    ll_container.removeView(view);//删除占位的view

                                    pics = pics.replace(slotPics[tag], "");

                                    switch (tag) {

                                        case 1:

                                            ll_container.addView(iv_add_img1, 0);

                                            break;
                                        case 2:

                                            ll_container.addView(iv_add_img2, 1);

                                            break;

                                        case 3:

                                            ll_container.addView(iv_add_img3, 2);

                                            break;

                                        case 4:

                                            ll_container.addView(iv_add_img4, 3);

                                            break;

                                    }

                                }
                            });

                            // The thumbnail is decoded from the original gallery file, not from
                            // the cached copy.
                            if (bitmapFileGallery.exists()) {
                                Bitmap bitmap = BitmapUtils.getInstance().reSizeBitmap(this, bitmapFileGallery);
                                image.setImageBitmap(bitmap);
                            }

                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // 图片预览
                                    Intent intent = new Intent(NewHelpActivity.this, PhotoShowActivity.class);
                                    // The preview for a gallery pick uses the content Uri returned
                                    // by the picker.
                                    intent.putExtra("uriPath", uri.toString());
                                    startActivity(intent);

                                }
                            });

                            // Same placeholder swap as in the camera branch, driven by the slot
                            // recorded in flag.
                            switch (flag) {

                                case 1:
                                    ll_container.removeView(iv_add_img1);
                                    ll_container.addView(view, 0);
                                    break;
                                case 2:

                                    ll_container.removeView(iv_add_img2);

                                    ll_container.addView(view, 1);

                                    break;

                                case 3:

                                    ll_container.removeView(iv_add_img3);

                                    ll_container.addView(view, 2);

                                    break;

                                case 4:
                                    ll_container.addView(view, 3);

                                    ll_container.removeView(iv_add_img4);
                                    break;

                            }


                        }
                    } catch (Exception e) {
                        // Any exception thrown in this block ends here with a toast. Steps already
                        // done, such as a started upload, are not undone.
                        e.printStackTrace();
                        ToastUtils.show(this, "选择图片失败");
                    }
                }

                break;

            default:
                break;

        }


    }

    /**
     * Decodes a stream in two passes. The first pass, with inJustDecodeBounds, reads only the
     * image size into opts; calculateInSampleSize then picks a sample factor against the screen
     * width and height; the second pass decodes at that reduced size. The stream is read fully
     * into a byte array first so that the same bytes can be decoded twice.
     */
    private Bitmap parseBitmap(InputStream is) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        byte[] dataArr = CommonUtils.readStream(is);
        BitmapFactory.decodeByteArray(dataArr, 0, dataArr.length, opts);
        opts.inSampleSize = CommonUtils.calculateInSampleSize(opts,
                getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight());
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(dataArr, 0, dataArr.length, opts);
    }

    /**
     * 图片上传
     *
     * @param path
     * @throws FileNotFoundException
     */
    public void uploadPicture(String path) throws FileNotFoundException {

        // Sends the file as a multipart body field named file, with a dir query value in the URL.
        String url = "http://www.helpdesk.example/LblService/picture/upload.do?dir=life";

        RequestParams params = new RequestParams();

        HttpUtils httputils = new HttpUtils();

        File file = new File(path);

        params.addBodyParameter("file", file);

        // Copies flag now because the callback runs later, when flag may already name a different
        // slot.
        final int slot = flag;

        httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                try {
                    JSONObject json = new JSONObject(new String(result.result.toString()));
                    System.out.println(json.toString());

                    if ("200".equals(json.getString("response"))) {
                        Gson gson = new Gson();

                        // On 200, data is the stored picture reference. It is kept per slot with a
                        // trailing semicolon and appended to pics, so the delete action can later
                        // remove exactly that piece.
                        slotPics[slot] = json.getString("data") + ";";
                        pics += slotPics[slot];
                        MyToast("图片上传成功了");
                    } else {
                        MyToast(json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyToast(msg);
            }
        });
    }

    //隐藏键盘的动作
    public void hideKeyBoard(View v) {

        // Hides the soft keyboard for the window the given view belongs to, so any view in the
        // activity works.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Checks isShowing first, so calling dismiss without a visible dialog does nothing.
     */
    @Override
    protected void dismiss() {

        if (dialogLoading.isShowing()) {

            dialogLoading.dismiss();

        }
    }

    /**
     * Builds a fresh dialog with the activity context and the HKDialog style on each call, titled
     * as loading and not cancellable by touching outside it.
     */
    @Override
    protected void dialog() {

        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);

        dialogLoading.setTitle("加载中...");

        dialogLoading.setCanceledOnTouchOutside(false);

        dialogLoading.show();

    }
}
