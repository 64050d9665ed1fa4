/*
 * Shows a landlord's profile and lets them change their email, avatar and four identity photos,
 * saving each change back to the server. initData fetches the Owner, setOwer fills the views, and
 * each save sends the whole Owner and then calls initData to reload it. A photo slot with a stored
 * URL opens ImageSelectActivity, while an empty slot shows an album-or-camera sheet. A picked or
 * taken photo is straightened, cropped with UCrop, uploaded, and its returned URL written into
 * owner. Several fields (type, imgType, img_scale_type and the path fields) are set when a slot is
 * clicked and read again when the launched activity or the upload answers, so they tie each result
 * to its slot.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kevin.crop.UCrop;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.Owner;
import com.zalsanex.smcommunity.model.PicturePostVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.OkHttpFile;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.BitmapUtils;
import com.zalsanex.smcommunity.utils.CameraPictureUtils;
import com.zalsanex.smcommunity.utils.FileUtil;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class OwnerInfoActivity extends BaseActivity implements OnItemClickListener {
    private TextView mTitleNameTv;
    private ImageView mTitleReturnIv;
    private RelativeLayout rel_house_end;  //邮箱
    private ImageView iv_tenant_image;  //头像
    private ImageView iv_tenant_success; //已录入身份证
    private ImageView iv_tenant_fail; //未录入身份证
    private ImageView item_img_fail;
    private TextView item_tv_fail;
    private ImageView iv_card_front; //身份证正面
    private ImageView iv_card_back; //身份证反面
    private ImageView iv_jzz_front; //居住证正面
    private ImageView iv_jzz_front_back; //居住证反面
    private EditText et_owner_email;

    private TextView tv_tenant_name; //姓名(身份证)
    private TextView tv_tenant_cardno;  //手机号
    private TextView tv_tenant_ylr;
    private TextView tv_tenant_click;  //提交身份证

    private Context context;
    /**
     * Stays null until initData gets a "000" reply, and onClick refuses every click except back
     * while it is null. The result handlers and the upload callback write into it, and
     * updateLandrdInfo sends it whole.
     */
    private Owner owner;
    /**
     * Set only when a slot with a stored URL opens ImageSelectActivity. It tells onActivityResult
     * which owner field and view to update when that activity returns. The numbering differs from
     * type: "1" avatar, "2" residence front, "3" residence back, "4" ID front, "5" ID back.
     */
    private String imgType = "1";


    /**
     * Every crop writes to this one cache file, so each new crop overwrites the last one.
     */
    private Uri mDestinationUri;


    public static final int SELECT_IMG_TX = 0; //头像
    public static final int SELECT_IMG_FRONT_CARD = 1; //身份证正面
    public static final int SELECT_IMG_BACK_CARD = 1; //身份证反面
    /**
     * Shares the value 2 with OPEN_CAMERA; onActivityResult tells the two apart by result code, 2
     * for the email screen and RESULT_OK for the camera.
     */
    public static final int SELECT_EMAIL = 2;

    /**
     * Set before the album/camera sheet opens and read again by setImageBitmap, by the upload
     * callback and by mHandler. It must keep the slot's value until the upload's view refresh has
     * run.
     */
    private String type = "1";  //用来标识上传的图片 1头像 2身份证正面 3身份证反面 4居住证正面 5居住证反面


    /**
     * Checked and requested only when the album is chosen in onItemClick.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};


    private AlertView alertView; //列表弹窗
    /**
     * Built during field initialization with this activity; onItemClick uses it to start the
     * camera.
     */
    private CameraPictureUtils cameraPictureUtils = new CameraPictureUtils(OwnerInfoActivity.this);
    /**
     * Read once when the activity is built and used both to pick the gallery path handling and to
     * start the camera.
     */
    private int currentapiVersion = Build.VERSION.SDK_INT;


    Uri imageUri;


    /**
     * SELECT_IMG has the same value as the request code used for ImageSelectActivity; the two are
     * told apart by result code, RESULT_OK for the gallery and 0 for the viewer.
     */
    private static final int SELECT_IMG = 0;
    private static final int CUT_IMG = 1;
    private static final int OPEN_CAMERA = 2;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * The source image file. The camera callback or the gallery handling sets it, and it is
     * replaced by a compressed copy when the photo needs rotating.
     */
    private String img_path = "";
    /**
     * The file UCrop reads from, so it must be set before startCropActivity runs.
     */
    private String filePathCut;
    /**
     * Set by the camera callback. While it is null, a camera result is ignored.
     */
    private Uri saveImageUri = null;

    /**
     * Each path first holds the local file saved for upload. On a successful upload it is replaced
     * by the server URL, which mHandler then loads into the matching view.
     */
    private String head_image_path = "";
    private String card_front_path = ""; //身份证正面
    private String card_back_path = ""; //身份证反面
    private String jz_front_path = ""; //居住证正面
    private String jz_back_path = ""; //居住证反面


    /**
     * Chooses the crop shape: "1" is square and anything else is the wide card shape. Every click
     * resets it; only the avatar click sets "1".
     */
    private String img_scale_type = "0";


    /**
     * The crop destination is fixed before any click can start a crop, and initData runs after
     * initView so that setOwer finds its views bound.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_info);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        context = OwnerInfoActivity.this;
        initView();
        initData();



    }

    /**
     * Binds the views and sends every clickable one to onClick.
     */
    public void initView() {
        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("房东个人信息");

        rel_house_end = findView(R.id.rel_house_end);

        iv_tenant_image = findView(R.id.iv_tenant_image);

        iv_tenant_success = findView(R.id.iv_tenant_success);  //已录入身份证信息 不需要提交
        iv_tenant_fail = findView(R.id.iv_tenant_fail);  //未录入身份证信息
        item_img_fail = findView(R.id.item_img_fail);
        item_tv_fail = findView(R.id.item_tv_fail);
        iv_card_front = findView(R.id.iv_card_front);
        iv_card_back = findView(R.id.iv_card_back);
        iv_jzz_front = findView(R.id.iv_jzz_front); //居住证正面
        iv_jzz_front_back = findView(R.id.iv_jzz_front_back);
        rel_house_end = findView(R.id.rel_house_end);
        et_owner_email = findView(R.id.et_owner_email);

        tv_tenant_name = findView(R.id.tv_tenant_name);
        tv_tenant_cardno = findView(R.id.tv_tenant_cardno);
        tv_tenant_ylr = findView(R.id.tv_tenant_ylr);
        tv_tenant_click = findView(R.id.tv_tenant_click);
        tv_tenant_ylr.setOnClickListener(this);
        rel_house_end.setOnClickListener(this);
        iv_tenant_image.setOnClickListener(this);
        iv_card_front.setOnClickListener(this);
        iv_card_back.setOnClickListener(this);
        iv_jzz_front.setOnClickListener(this);
        iv_jzz_front_back.setOnClickListener(this);
        tv_tenant_click.setOnClickListener(this);


        // One sheet serves all five photo slots, and its title stays the same for each. Because
        // this activity is the listener, a choice reaches onItemClick with position 0 for the
        // album and 1 for the camera.
        alertView = new AlertView("头像", null, "取消", null, new
                String[]{"相册", "拍照"}, context, AlertView.Style.ActionSheet, this);
    }

    /**
     * Needs a non-null owner and bound views, so it is called only after a "000" reply in
     * initData.
     */
    public void setOwer() {

        tv_tenant_name.setText(owner.getRealName()); //姓名
        tv_tenant_cardno.setText(owner.getMobile());  //手机号

        // Leaves the email field as it is when the email is empty or the literal text "null".
        if (!StringUtils.isEmpty(owner.getEmail()))
            if (!"null".equals(owner.getEmail())) {
                et_owner_email.setText(owner.getEmail());

            }
        // A null or failing URL shows the slot's placeholder image instead.
        Glide.with(this).load(owner.getIconUrl()).centerCrop().error(R.drawable.icon_me_avatar).placeholder(R.drawable.icon_me_avatar).into(iv_tenant_image);
        Glide.with(this).load(owner.getIdCardFrontImageUrl()).centerCrop().error(R.mipmap.pic_landlord_idcard1).placeholder(R.mipmap.pic_landlord_idcard1).into(iv_card_front);
        Glide.with(this).load(owner.getIdCardBackImageUrl()).centerCrop().error(R.mipmap.pic_landlord_idcard2).placeholder(R.mipmap.pic_landlord_idcard2).into(iv_card_back);
        Glide.with(this).load(owner.getResidencePermitFrontImageUrl()).centerCrop().error(R.mipmap.pic_landlord_idcard1).placeholder(R.mipmap.pic_landlord_idcard1).into(iv_jzz_front);
        Glide.with(this).load(owner.getResidencePermitBackImageUrl()).centerCrop().error(R.mipmap.pic_landlord_idcard3).placeholder(R.mipmap.pic_landlord_idcard3).into(iv_jzz_front_back);


        // "1" shows the entered state with the edit link; any other value, null included, shows
        // the submit link. Exactly one of tv_tenant_ylr and tv_tenant_click is visible at a time.
        if (owner.getWhetherInputCard() != null && "1".equals(owner.getWhetherInputCard())) {
            iv_tenant_success.setVisibility(View.VISIBLE); //已录入
            tv_tenant_ylr.setVisibility(View.VISIBLE);
            iv_tenant_fail.setVisibility(View.GONE); //未录入
            tv_tenant_click.setVisibility(View.GONE);
        } else {
            iv_tenant_success.setVisibility(View.GONE); //已录入
            tv_tenant_ylr.setVisibility(View.GONE);
            iv_tenant_fail.setVisibility(View.VISIBLE); //未录入
            tv_tenant_click.setVisibility(View.VISIBLE);
        }
        // Only the value "0" shows the failure marker; null and every other value hide it.
        if (owner.getIsFacedown() != null && "0".equals(owner.getIsFacedown())) {
            item_img_fail.setVisibility(View.VISIBLE);
            item_tv_fail.setVisibility(View.VISIBLE);
        } else {
            item_img_fail.setVisibility(View.GONE);
            item_tv_fail.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while a login is needed, so owner stays null and clicks stay blocked. It runs
     * again after every update so that the screen shows what the server stored.
     */
    public void initData() {

        if (!MainApplication.get().needLogin()) {
            Api.getInstance().getLandlorInfo(MainApplication.get().getUid(), MainApplication.get().getToken(), new HttpCallBack<BaseResp<Owner>>() {
                @Override
                public void onSuccess(BaseResp<Owner> resp) throws JSONException {
                    String retStatus = resp.getRetStatus();
                    // "000" marks success. The reply replaces owner as a whole, so unsent local
                    // edits are dropped.
                    if ("000".equals(retStatus)) {
                        owner = resp.getRetBody();
                        setOwer();
                    } else {
                        ToastUtil.show(resp.getRetMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }
    }


    /**
     * The crop shape resets on every click, so a crop started from any slot but the avatar uses
     * the wide shape.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        img_scale_type = "0";
        // Until the owner's details have loaded, only the back arrow works.
        if (owner == null && view.getId() != R.id.title_return_iv) {
            ToastUtil.show("未获取到房东信息");
            return;
        }
        switch (view.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.rel_house_end:  //房东邮箱
                // Passes the stored email, or if that is empty the field's text. The new value
                // comes back under SELECT_EMAIL with result code 2.
                Intent intent = new Intent(OwnerInfoActivity.this, SetPhoneActivity.class);
                if (!StringUtils.isEmpty(owner.getEmail())) {

                    intent.putExtra("info", owner.getEmail());
                } else {
                    intent.putExtra("info", "" + et_owner_email.getText());
                }
                intent.putExtra("type", "3");
                startActivityForResult(intent, SELECT_EMAIL);
                break;
            case R.id.iv_tenant_image: //上传头像
                img_scale_type = "1";
                // A stored URL opens the viewer and skips the sheet. A null or empty URL sets type
                // and shows the sheet. The same pattern repeats for each slot with its own codes.
                if (owner.getIconUrl() != null) {
                    if (!StringUtils.isEmpty(owner.getIconUrl())) {
                        imgType = "1";
                        Intent imageIntent = new Intent(OwnerInfoActivity.this, ImageSelectActivity.class);
                        imageIntent.putExtra("path", owner.getIconUrl());
                        imageIntent.putExtra("type", "1");

                        startActivityForResult(imageIntent, 0);
                    } else {
                        type = "1";
                        alertView.show();
                    }
                } else {
                    type = "1";
                    alertView.show();
                }
                break;
            case R.id.iv_card_front: //上传身份证正面
                // Example: tapping the ID front with a stored URL sets imgType to "4" and sends
                // type "6". When the viewer returns with result 0, onActivityResult saves the path
                // to idCardFront and reloads iv_card_front.
                if (owner.getIdCardFrontImageUrl() != null) {
                    if (!StringUtils.isEmpty(owner.getIdCardFrontImageUrl())) {
                        imgType = "4";
                        Intent imageIntent = new Intent(OwnerInfoActivity.this, ImageSelectActivity.class);
                        imageIntent.putExtra("path", owner.getIdCardFrontImageUrl());
                        imageIntent.putExtra("type", "6");
                        startActivityForResult(imageIntent, 0);
                    } else {
                        type = "2";
                        alertView.show();
                    }
                } else {
                    type = "2";
                    alertView.show();
                }
                break;
            case R.id.iv_card_back: //上传身份证反面
                if (owner.getIdCardBackImageUrl() != null) {
                    if (!StringUtils.isEmpty(owner.getIdCardBackImageUrl())) {
                        imgType = "5";
                        Intent imageIntent = new Intent(OwnerInfoActivity.this, ImageSelectActivity.class);
                        imageIntent.putExtra("path", owner.getIdCardBackImageUrl());
                        imageIntent.putExtra("type", "7");
                        startActivityForResult(imageIntent, 0);
                    } else {
                        type = "3";
                        alertView.show();
                    }
                } else {
                    type = "3";
                    alertView.show();
                }
                break;
            case R.id.iv_jzz_front: //上传居住证正面
                if (owner.getResidencePermitFrontImageUrl() != null) {
                    if (!StringUtils.isEmpty(owner.getResidencePermitFrontImageUrl())) {
                        imgType = "2";
                        Intent imageIntent = new Intent(OwnerInfoActivity.this, ImageSelectActivity.class);
                        imageIntent.putExtra("path", owner.getResidencePermitFrontImageUrl());
                        imageIntent.putExtra("type", "4");
                        startActivityForResult(imageIntent, 0);
                    } else {
                        type = "4";
                        alertView.show();
                    }
                } else {
                    type = "4";
                    alertView.show();
                }
                break;
            case R.id.iv_jzz_front_back: //上传居住证反面
                if (owner.getResidencePermitBackImageUrl() != null) {
                    if (!StringUtils.isEmpty(owner.getResidencePermitBackImageUrl())) {
                        imgType = "3";
                        Intent imageIntent = new Intent(OwnerInfoActivity.this, ImageSelectActivity.class);
                        imageIntent.putExtra("path", owner.getResidencePermitBackImageUrl());
                        imageIntent.putExtra("type", "5");
                        startActivityForResult(imageIntent, 0);
                    } else {
                        type = "5";
                        alertView.show();
                    }
                } else {
                    type = "5";
                    alertView.show();
                }
                break;
            // Submitting and editing (the next case) start the same screen with the same extra;
            // setOwer shows only one of the two links.
            case R.id.tv_tenant_click: //提交身份证
                Intent submitCardIntent = new Intent(OwnerInfoActivity.this, DocumentActivity.class);
                submitCardIntent.putExtra("type", "2");
                startActivity(submitCardIntent);
                break;
            case R.id.tv_tenant_ylr: //修改身份证
                Intent editCardIntent = new Intent(OwnerInfoActivity.this, DocumentActivity.class);
                editCardIntent.putExtra("type", "2");
                startActivity(editCardIntent);
                break;
        }
    }

    /**
     * The whole body sits in one try, so any exception from a branch is printed and the result is
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // ImageSelectActivity answers with result code 0 and a "path" extra. The slot chosen
            // by imgType gets the new path before the whole owner is sent.
            if (requestCode == 0 && resultCode == 0) {
                String imgPath = data.getStringExtra("path");
                if ("1".equals(imgType)) {
                    owner.setIconUrl(imgPath);
                    Glide.with(this).load(imgPath).centerCrop().error(R.drawable.icon_me_avatar).into(iv_tenant_image);
                } else if ("2".equals(imgType)) {
                    owner.setResidencePermitFrontImageUrl(imgPath);
                    Glide.with(this).load(imgPath).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_front);

                } else if ("3".equals(imgType)) {
                    owner.setResidencePermitBackImageUrl(imgPath);
                    Glide.with(this).load(imgPath).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_front_back);
                } else if ("4".equals(imgType)) {
                    owner.setIdCardFrontImageUrl(imgPath);
                    Glide.with(this).load(imgPath).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_front);
                } else if ("5".equals(imgType)) {
                    owner.setIdCardBackImageUrl(imgPath);
                    Glide.with(this).load(imgPath).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_back);
                }
                updateLandrdInfo();
            } else if (requestCode == SELECT_EMAIL && resultCode == 2) {
                // The email screen's answer goes to the field and to owner, then it is saved.
                String info = data.getStringExtra("info");
                et_owner_email.setText(info);
                owner.setEmail(info);
                updateLandrdInfo();
            } else if (requestCode == SELECT_IMG && resultCode == RESULT_OK) {
                // 判断手机系统版本号
                if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                    // 4.4以下系统使用这个方法处理图片
                    if (data != null && data.getData() != null) {
                        // On the older path, the picked image is compressed, saved and uploaded
                        // directly with no cropping.
                        img_path = getImagePath(data.getData(), null);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        filePathCut = FileUtil.getPath(bitmap);
                        setImageBitmap(bitmap);
                    } else {
                        ToastUtil.showMiddle(OwnerInfoActivity.this, "图片选择失败。");
                    }
                } else {
                    // 4.4及以上系统使用这个方法处理图片
                    handleImageOnKitKat(data);
                }
            } else if (requestCode == OPEN_CAMERA && resultCode == RESULT_OK) {
                // Both branches work the same way on img_path. A file URI first replaces img_path
                // with its own path, while any other URI keeps the path the camera callback
                // stored.
                if (saveImageUri != null) {
                    if ("file".equalsIgnoreCase(saveImageUri.getScheme())) {
                        img_path = saveImageUri.getPath();
                        int bitmapDegree = BitmapUtils.getBitmapRotateAngle(img_path);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        // Example: a photo at 90 degrees is saved as a compressed copy, that copy
                        // is turned by 90 and saved again, and the turned file is what gets
                        // cropped. At 0 degrees the compressed copy is cropped as it is.
                        if (bitmapDegree > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            filePathCut = FileUtil.getPath(BitmapUtils.creatBitmap(img_path, bitmapDegree));
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    } else {
                        int bitmapDegree = BitmapUtils.getBitmapRotateAngle(img_path);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        if (bitmapDegree > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            filePathCut = FileUtil.getPath(BitmapUtils.creatBitmap(img_path, bitmapDegree));
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    }
                    // The avatar is cropped 1:1 at up to 640x640; every other slot is cropped
                    // 1.5:1 at up to 856x540.
                    if ("1".equals(img_scale_type)) {
                        startCropActivity(1f, 1f, 640, 640);
                    } else {
                        startCropActivity(1.5f, 1f, 856, 540);
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                // 裁剪完成
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped file is read back as a bitmap and handed to setImageBitmap, which
                // saves it again and uploads it. If the read throws, only the stack trace is
                // printed and a null bitmap is passed on.
                if (resultUri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setImageBitmap(bitmap);
                } else {
                    ToastUtil.show("图片剪切失败");
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                // UCrop reports a failed crop with its own result code, and the user is told it
                // failed.
                ToastUtil.show("图片剪切失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the picked URI into a file path in one of three ways, then straightens, saves and
     * crops it in the same way as a camera photo.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        // img_path is cleared first, so a URI that matches no branch leaves it null and does not
        // reuse an older path.
        img_path = null;
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Example: a document id "image:42" gives the selection "_id=42" against the
                // external images table.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                img_path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // The document id is parsed as a number. A non-numeric id throws, and the outer
                // try in onActivityResult catches it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                img_path = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            img_path = getImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            img_path = imageUri.getPath();
        }
        // The rotation is read before compressing, because the compressed copy is what creatBitmap
        // turns.
        int bitmapDegree = BitmapUtils.getBitmapRotateAngle(img_path);
        Bitmap bitmap = BitmapUtils.getimage(img_path);
        if (bitmapDegree > 0) {
            img_path = FileUtil.getPath(bitmap);
            filePathCut = FileUtil.getPath(BitmapUtils.creatBitmap(img_path, bitmapDegree));
        } else {
            filePathCut = FileUtil.getPath(bitmap);
        }
        // The same shape rule as the camera path, taken from the img_scale_type that the last
        // click set.
        if ("1".equals(img_scale_type)) {
            startCropActivity(1f, 1f, 640, 640);
        } else {
            startCropActivity(1.5f, 1f, 856, 540);
        }
    }


    /**
     * Reads filePathCut and writes to mDestinationUri, using CropActivity as the screen. UCrop
     * reports back under UCrop.REQUEST_CROP.
     */
    public void startCropActivity(float x, float y, int widt, int height) {
        UCrop.of(Uri.fromFile(new File(filePathCut)), mDestinationUri)
                .withAspectRatio(x, y) //比例
                .withMaxResultSize(widt, height) //最大宽高
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    @SuppressWarnings("deprecation")
    private String getImagePath(Uri uri, String selection) {
        ContentResolver contentResolver = getContentResolver();
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = contentResolver.query(uri, null, selection, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                // Reads the file path column of the first row only. The result is null when the
                // query gives no cursor, no rows or no such column.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Receives the choice from the album/camera sheet; type was already set by the click that
     * opened it.
     */
    @Override
    public void onItemClick(Object o, int position) {
        switch (position) {
            case 0:
                // 打开相册
                if (!checkPermissionAllGranter(permissions)) {
                    // 动态申请权限
                    requstPermissions(permissions); // 请求权限方法
                }
                // The picker starts right after the permission request, without waiting for the
                // user's answer.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg ，image/png等的类型
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_IMG);
                break;
            case 1:
                // 打开相机
                // 跳转到调用系统相机
                final Intent intentCameral = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The helper gets the SDK level and the capture intent. On success it returns a
                // file path and URI, which are stored before the camera starts so that the
                // OPEN_CAMERA result can find the photo.
                cameraPictureUtils.openCamera(currentapiVersion, intentCameral, new CameraPictureUtils.CameralCallBack() {
                    @Override
                    public void takePictureSuccess(String path, Uri uri) {
                        img_path = path;
                        saveImageUri = uri;
                        startActivityForResult(intentCameral, OPEN_CAMERA);
                    }

                    @Override
                    public void takePictureFailed() {
                        // If the helper cannot prepare the capture, the camera never starts and
                        // only a message is shown.
                        ToastUtil.showMiddle(OwnerInfoActivity.this, R.string.take_Picture_Faile);
                    }
                });
                break;
        }
    }

    /**
     * Saves the bitmap to a file in the path field that type selects and uploads that file. A type
     * outside "1" to "5" does nothing.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if ("1".equals(type)) {
            head_image_path = FileUtil.getPath(bitmap);
            uploadheadimage(head_image_path);
        } else if ("2".equals(type)) {
            card_front_path = FileUtil.getPath(bitmap);
            uploadheadimage(card_front_path);
        } else if ("3".equals(type)) {
            card_back_path = FileUtil.getPath(bitmap);
            uploadheadimage(card_back_path);
        } else if ("4".equals(type)) {
            jz_front_path = FileUtil.getPath(bitmap);
            uploadheadimage(jz_front_path);
        } else if ("5".equals(type)) {
            jz_back_path = FileUtil.getPath(bitmap);
            uploadheadimage(jz_back_path);
        }
    }


    /**
     * Stops before any request if the file is missing. OkHttp calls back on a background thread,
     * so the failure message goes through runOnUiThread and the view refresh through mHandler.
     */
    public void uploadheadimage(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        OkHttpFile okHttpFile = new OkHttpFile();
        okHttpFile.postFile(file, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("图片上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is kept in a string before parsing.
                String body = response.body().string();
                PicturePostVo picturePostVo = null;
                try {
                    picturePostVo = new Gson().fromJson(body, PicturePostVo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An error page or an empty body is a failed upload.
                if (picturePostVo == null) {
                    // An unparseable reply reuses the failure path, so the user sees the same
                    // upload-failed message.
                    onFailure(call, new IOException(response.code() + " " + response.message()));
                    return;
                }
                String retStatus = picturePostVo.getRetStatus();
                // Only status "000" updates owner and refreshes the image. Other statuses leave
                // owner and the screen unchanged; network failures also show a toast.
                if (!StringUtils.isEmpty(retStatus) && retStatus.equals("000")) {

                    // The returned URL replaces the local path and is stored on owner, then the
                    // whole owner is saved.
                    LogUtil.d("返回的url", picturePostVo.getRetBody().getPhotoUrl());
                    if ("1".equals(type)) {
                        head_image_path = picturePostVo.getRetBody().getPhotoUrl();
                        owner.setIconUrl(head_image_path);
                    } else if ("2".equals(type)) {
                        card_front_path = picturePostVo.getRetBody().getPhotoUrl();
                        owner.setIdCardFrontImageUrl(card_front_path);
                    } else if ("3".equals(type)) {
                        card_back_path = picturePostVo.getRetBody().getPhotoUrl();
                        owner.setIdCardBackImageUrl(card_back_path);
                    } else if ("4".equals(type)) {
                        jz_front_path = picturePostVo.getRetBody().getPhotoUrl();
                        owner.setResidencePermitFrontImageUrl(jz_front_path);
                    } else if ("5".equals(type)) {
                        jz_back_path = picturePostVo.getRetBody().getPhotoUrl();
                        owner.setResidencePermitBackImageUrl(jz_back_path);
                    }
                    updateLandrdInfo(); //更新房东信息


                    // 回到主线程刷新图片
                    Message message = new Message();
                    message.what = 1;
                    OwnerInfoActivity.this.mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends the entire owner, not just the changed field.
     */
    public void updateLandrdInfo() {

        LogUtil.d("上传数据", new Gson().toJson(owner));
        Api.getInstance().updateLandlorInfo(owner, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) throws JSONException {
                LogUtil.d("返回的日志数据", resp.getRetMsg() + ":" + resp.getRetStatus());
                // Reloads after any reply, whatever its status, so the screen shows what the
                // server holds.
                initData();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * its Glide calls run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Picks the view from type as it stands when the message is handled; nothing is loaded
            // once the screen is destroyed.
            if (msg.what == 1 && !isDestroyed()) {
                if ("1".equals(type)) {
                    Glide.with(context).load(head_image_path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_tenant_image);
                } else if ("2".equals(type)) {
                    Glide.with(context).load(card_front_path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_card_front);
                } else if ("3".equals(type)) {
                    Glide.with(context).load(card_back_path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_card_back);
                } else if ("4".equals(type)) {
                    Glide.with(context).load(jz_front_path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_front);
                } else if ("5".equals(type)) {
                    Glide.with(context).load(jz_back_path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_front_back);
                }
            }
        }
    };

}
