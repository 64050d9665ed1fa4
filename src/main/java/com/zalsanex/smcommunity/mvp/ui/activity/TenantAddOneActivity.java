/*
 * Collects up to six tenant photos (avatar, both ID card sides, both residence permit sides and a
 * hand-held photo), uploads each one, and hands the stored image values and the ID card data read
 * by OCR to TenantAddTwoActivity. A tap on a slot sets type. ID card slots then open the OCR
 * camera, and the other slots open an album-or-camera action sheet. Results come back through
 * onActivityResult. Picked or taken images are saved, rotated when needed and cropped with UCrop,
 * while ID card shots go through recIDCard. Every route ends in setImageBitmap, which writes the
 * slot's field, updates the next button and starts uploadheadimage, whose reply swaps in the
 * server URL and redraws the slot through mHandler. The shared fields type, img_scale_type,
 * img_path and filePathCut carry state between these asynchronous steps, so a result is filed
 * under whichever slot was tapped last.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kevin.crop.UCrop;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.CardInfo;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.PicturePostVo;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.OkHttpFile;
import com.zalsanex.smcommunity.utils.BitmapUtils;
import com.zalsanex.smcommunity.utils.CameraPictureUtils;
import com.zalsanex.smcommunity.utils.FileUtil;
import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Every view registers this activity as its click listener, so all taps land in the onClick
 * override. The action sheet's choices arrive in onItemClick.
 */
public class TenantAddOneActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Storage and camera permissions, checked when the screen is created and again before the
     * album is opened. Any missing one is passed to requstPermissions.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Built with this activity. openCamera uses it to prepare the capture file and the output uri
     * that it hands back in takePictureSuccess.
     */
    private CameraPictureUtils cameraPictureUtils = new CameraPictureUtils(this);
    /**
     * Request codes tell onActivityResult which screen answered: 0 for the album pick, 2 for the
     * system camera and 102 for the OCR camera. Crop results arrive under UCrop.REQUEST_CROP.
     */
    private static final int SELECT_IMG = 0;
    /**
     * Read once when the activity is constructed. onActivityResult and openCamera compare it
     * against API levels.
     */
    private int currentapiVersion = Build.VERSION.SDK_INT;
    private Context context;
    private AlertView alertView;
    /**
     * Path of the image being handled. The camera callback sets it, a path resolved from a picked
     * uri replaces it, and a saved rotated copy replaces it again.
     */
    private String img_path = "";
    /**
     * Output uri of the last system-camera capture. Its scheme decides whether onActivityResult
     * takes the path from the uri or keeps the one already in img_path.
     */
    private Uri saveImageUri = null;
    Uri imageUri;
    /**
     * Selects the photo slot: "1" avatar, "2" ID card front, "3" ID card back, "4" residence
     * permit front, "5" residence permit back, "6" hand-held photo. It is set on click and read by
     * every later callback; an upload keeps the slot it was started for.
     */
    private String type = "";
    private ImageView img_add_headimage;
    private ImageView img_add_front_card;
    private ImageView img_add_back__card;
    private ImageView img_add_front_jzz;
    private ImageView img_add_back__jzz;
    private ImageView img_add_image_sc;
    private Button btn_next;
    /**
     * Per-slot values, empty until filled. Each holds a local file path after setImageBitmap and
     * the server URL after a successful upload. isnext checks four of them.
     */
    private String head_image_path = "";
    private String card_front_path = "";
    private String card_back_path = "";
    private String jz_front_path = "";
    private String jz_back_path = "";
    private String head_image_path_sc = "";
    /**
     * Filled by recIDCard from OCR results and forwarded unchanged to the next screen.
     */
    private CardInfo cardInfo;
    private TextView title_name_tv;
    private ImageView title_return_iv;
    private Tenant info = new Tenant();
    /**
     * Arrives as the houseInfo extra and is forwarded as is to TenantAddTwoActivity.
     */
    private House house;
    /**
     * A single fixed crop output file in the cache directory, so each crop overwrites the previous
     * one.
     */
    private Uri mDestinationUri;
    private final static int OPEN_CAMERA = 2;
    private final static int CUT_IMG = 1;
    private final static int REQUEST_CODE_CAMERA = 102;
    /**
     * Source file for the next crop. It must be set before startCropActivity, which builds its
     * input uri from it.
     */
    private String filePathCut;
    /**
     * 图片裁剪的比例类型：
     * 1、6 按 1:1 裁剪为 640*640，其余按 1.5:1 裁剪为 856*540
     */
    private String img_scale_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_add_one);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        context = this;
        cardInfo = new CardInfo();
        initViews();
        // Asks for any missing permission up front. The screen finishes loading whatever the
        // answer.
        if (!checkPermissionAllGranter(permissions)) {
            requstPermissions(permissions);
        }
        MainApplication.get().addActivity(this);
    }

    /**
     * This handler is created on the main thread together with the activity, so the Glide calls
     * run there. Upload replies arrive on an OkHttp thread and reach the views only through
     * message 1, which carries the slot of the upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The slot travels in msg.obj because type may have moved on. The field is read at
                // this point, so the view shows whatever that slot holds when the message is
                // handled.
                String slot = (String) msg.obj;
                if("1".equals(slot)){
                    // Every slot falls back to the avatar icon when Glide cannot load the value.
                    Glide.with(context).load(head_image_path).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_headimage);
                }else if("2".equals(slot)){
                    Glide.with(context).load(card_front_path).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_front_card);
                }else if("3".equals(slot)){
                    Glide.with(context).load(card_back_path).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_back__card);
                }else if("4".equals(slot)){
                    Glide.with(context).load(jz_front_path).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_front_jzz);
                }else if("5".equals(slot)){
                    Glide.with(context).load(jz_back_path).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_back__jzz);
                }else if("6".equals(slot)){
                    Glide.with(context).load(head_image_path_sc).
                            centerCrop().
                            error(R.drawable.icon_me_avatar).
                            into(img_add_image_sc);
                }
            }
        }
    };


    public void initViews() {
        // getSerializableExtra returns null when the caller sent no houseInfo. The value is only
        // forwarded, never read here.
        house = (House) getIntent().getSerializableExtra("houseInfo");
        img_add_headimage = findView(R.id.img_add_headimage);
        img_add_front_card = findView(R.id.img_add_front_card);
        img_add_back__card = findView(R.id.img_add_back__card);
        img_add_front_jzz = findView(R.id.img_add_front_jzz);
        img_add_back__jzz = findView(R.id.img_add_back__jzz);
        img_add_image_sc = findView(R.id.img_add_image_sc);
        btn_next = findView(R.id.btn_next);
        // All six slots, the next button and the back arrow share one onClick dispatcher.
        img_add_headimage.setOnClickListener(this);
        img_add_front_card.setOnClickListener(this);
        img_add_back__card.setOnClickListener(this);
        img_add_front_jzz.setOnClickListener(this);
        img_add_back__jzz.setOnClickListener(this);
        img_add_image_sc.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("添加租户");
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);

        // Action sheet with the album at index 0 and the camera at index 1. These positions are
        // the cases handled in onItemClick.
        alertView = new AlertView("头像", null, "取消", null,
                new String[]{"相册", "拍照"},
                context, AlertView.Style.ActionSheet, this);
        //初始化本地质量控制模型,释放代码在onDestory中
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    // onError is empty, so a failed model setup goes unreported here.
                    @Override
                    public void onError(int errorCode, Throwable e) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next: //点击下一步
                goNext();
                break;
            case R.id.title_return_iv:
                finish();
                break;
            // Slots 1, 4, 5 and 6 also set img_scale_type because only they are cropped. The ID
            // card slots leave it as it was.
            case R.id.img_add_headimage://头像
                type = "1";
                img_scale_type = "1";
                alertView.show();
                break;
            case R.id.img_add_front_card://身份证正面
                type = "2";
                // ID card sides skip the action sheet and use the OCR camera. It writes to one
                // shared save file, which onActivityResult reads back.
                Intent intent = new Intent(TenantAddOneActivity.this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                        true);
                // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
                // 请手动使用CameraNativeHelper初始化和释放模型
                intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                        true);
                // The content type comes back in the result intent and decides which side
                // recIDCard reads.
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                // Front and back share request code 102, so only the returned content type tells
                // them apart.
                startActivityForResult(intent,REQUEST_CODE_CAMERA);
                break;
            case R.id.img_add_back__card://身份证背面
                type = "3";
                Intent backCardIntent = new Intent(TenantAddOneActivity.this, CameraActivity.class);
                backCardIntent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                backCardIntent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                        true);
                // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
                // 请手动使用CameraNativeHelper初始化和释放模型
                backCardIntent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                        true);
                backCardIntent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                startActivityForResult(backCardIntent,REQUEST_CODE_CAMERA);
                break;
            case R.id.img_add_front_jzz://居住证正面
                type = "4";
                img_scale_type = "4";
                alertView.show();
                break;
            case R.id.img_add_back__jzz://居住证背面
                type = "5";
                img_scale_type = "5";
                alertView.show();
                break;
            case R.id.img_add_image_sc://人与卡片身份证
                type = "6";
                img_scale_type = "6";
                alertView.show();
                break;
        }
    }


    @Override
    public void onItemClick(Object o, int position) {
        switch (position) {
            case 0:
                if (!checkPermissionAllGranter(permissions)) {
                    requstPermissions(permissions);
                }
                // Album choice: picks from the external image store. The result returns under
                // SELECT_IMG.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_IMG);
                break;
            case 1:
                final Intent intentCameral = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // openCamera prepares the output target. Only on success does the callback record
                // the path and uri and start the capture, whose result returns as OPEN_CAMERA.
                cameraPictureUtils.openCamera(currentapiVersion, intentCameral, new CameraPictureUtils.CameralCallBack() {
                    @Override
                    public void takePictureSuccess(String filePath, Uri outUri) {
                        img_path = filePath;
                        saveImageUri = outUri;
                        startActivityForResult(intentCameral, OPEN_CAMERA);
                    }

                    @Override
                    public void takePictureFailed() {
                        // On failure nothing is launched, and img_path and saveImageUri keep their
                        // earlier values.
                        ToastUtil.showMiddle(TenantAddOneActivity.this, R.string.take_Picture_Faile);
                    }
                });
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any exception while handling a result is caught and printed at the end. That stops work
        // on that result without ending the activity.
        try {
            if (requestCode == SELECT_IMG && resultCode == RESULT_OK) {//选择相册回来的图片
                // Up to API 19 the picked image is not cropped. The bitmap is saved and passed
                // straight to setImageBitmap.
                if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                    if (intent != null && intent.getData() != null) {
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        filePathCut = FileUtil.getPath(bitmap);
                        setImageBitmap(bitmap);
                    } else {
                        ToastUtil.showMiddle(this, "图片选择失败。");
                    }
                } else {
                    // Above API 19 the returned uri is resolved to a path, which
                    // handleImageOnKitKat then saves, shows, uploads and crops.
                    handleImageOnKitKat(intent);
                }
            } else if (requestCode == OPEN_CAMERA && resultCode == RESULT_OK) {//拍照回来的图片
                // Without a recorded output uri, the capture result is dropped.
                if (saveImageUri != null) {
                    // A file uri gives the path directly. Otherwise the img_path set by
                    // takePictureSuccess is used. Both branches then do the same work.
                    if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(saveImageUri.getScheme())) {
                        img_path = saveImageUri.getPath();
                        int imgRotate = BitmapUtils.getBitmapRotateAngle(img_path);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        // When a rotation angle is reported, the loaded bitmap is saved first and
                        // creatBitmap rebuilds it rotated from that file. The rotated copy becomes
                        // the crop source.
                        if (imgRotate > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            Bitmap bitmapCreat = BitmapUtils.creatBitmap(img_path, imgRotate);
                            filePathCut = FileUtil.getPath(bitmapCreat);
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    } else {
                        int imgRotate = BitmapUtils.getBitmapRotateAngle(img_path);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        if (imgRotate > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            Bitmap bitmapCreat = BitmapUtils.creatBitmap(img_path, imgRotate);
                            filePathCut = FileUtil.getPath(bitmapCreat);
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    }
                    if("1".equals(img_scale_type)||"6".equals(img_scale_type)) {
                        // Slots 1 and 6 get a square crop.
                        startCropActivity(1.0f, 1.0f, 640, 640); // 裁剪图片
                    }else {
                        // For the 1.5:1 ratio the height cap binds first: 540 × 1.5 = 810, which
                        // is under the 856 width cap. The crop therefore comes out at most 810 ×
                        // 540.
                        startCropActivity(1.5f, 1.0f, 856, 540); // 裁剪图片
                    }

                }
            }
            else if(requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK){
                // The OCR camera saved its shot to FileUtil.getSaveFile, the same path given in
                // onClick, so the image is read from there rather than from the intent.
                if (intent != null) {
            //保存地址下的图片显示到页面
                    String contentType = intent.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                    String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                    // An empty or unrecognised content type leaves the shot unused.
                    if (!TextUtils.isEmpty(contentType)) {
                        if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                        } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                            //发送到身份证识别接口
                            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                        }
                    }
                }
            }else if(requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                ToastUtil.show("图片剪切失败");
            }else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                // The output uri names the crop file. It is decoded through the content resolver
                // and filed under the current type.
                final Uri resultUri = UCrop.getOutput(intent);
                //裁剪后的图片
                Bitmap bitmap = null;
                if (resultUri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setImageBitmap(bitmap);
                } else {
                    ToastUtil.show("图片剪切失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 调用识别身份证插件接口
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);
        // Both result branches read type as it is when the reply arrives, not as it was when
        // recognition started.
        OCR.getInstance(this).recognizeIDCard(param,
                new OnResultListener<IDCardResult>() {
                    @Override
                    public void onResult(IDCardResult result) {
                        LogUtil.d("IDCardResult", result.toString());
                        // Only the front side (type 2) supplies identity fields. Any other type
                        // takes just the issue and expiry dates. Concatenating with "" turns a
                        // null value into the text null.
                        if(result != null && "2".equals(type)){
                            cardInfo.setAddress(""+result.getAddress());
                            cardInfo.setBirthday(""+result.getBirthday());
                            cardInfo.setGender(""+result.getGender());
                            cardInfo.setNumber(""+result.getIdNumber());
                            cardInfo.setName(""+result.getName());
                            cardInfo.setSignDate(""+result.getSignDate());
                            cardInfo.setEthnic(""+result.getEthnic());
                            cardInfo.setExpiryDate(""+result.getExpiryDate());
                        }else {
                            cardInfo.setSignDate(""+result.getSignDate());
                            cardInfo.setExpiryDate(""+result.getExpiryDate());
                        }
                        // The captured file is decoded again and passed to setImageBitmap, which
                        // saves and uploads it for the current slot.
                        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        setImageBitmap(bitmap);
                    }
                    @Override
                    public void onError(OCRError error) {
                        // On error the shot is neither shown nor uploaded, so the slot keeps its
                        // earlier value.
                        ToastUtil.show("扫描信息获取失败！");
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        // Reset first, so a uri that matches no branch leaves null rather than an earlier path.
        img_path = null;
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids join a kind and a number with a colon. For "image:42" this
                // takes 42, giving the selection _id=42.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                img_path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // Download documents carry a numeric id, which is appended to the public downloads
                // uri. A non-numeric id makes Long.valueOf throw, and the catch in
                // onActivityResult absorbs it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                img_path = getImagePath(contentUri, null);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(imageUri.getScheme())) {
            //如果是content类型的Uri，则使用普通方式处理
            img_path = getImagePath(imageUri, null);
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(imageUri.getScheme())) {
            //如果是 file 类型的uri,直接获取图片对应的路径
            img_path = imageUri.getPath();
        }
        // Same rotate-and-save steps as the camera branch, except the result also goes to
        // setImageBitmap here, before cropping. The crop result later passes through
        // setImageBitmap again.
        int imgRotate = BitmapUtils.getBitmapRotateAngle(img_path);
        Bitmap bitmap = BitmapUtils.getimage(img_path);
        if (imgRotate > 0) {
            img_path = FileUtil.getPath(bitmap);
            Bitmap bitmapCreat = BitmapUtils.creatBitmap(img_path, imgRotate);
            filePathCut = FileUtil.getPath(bitmapCreat);
            setImageBitmap(bitmapCreat);
        } else {
            filePathCut = FileUtil.getPath(bitmap);
            setImageBitmap(bitmap);
        }
        if("1".equals(img_scale_type)||"6".equals(img_scale_type)) {
            startCropActivity(1.0f, 1.0f, 640, 640); // 裁剪图片
        }else {
            startCropActivity(1.5f, 1.0f, 856, 540); // 裁剪图片
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startCropActivity(float rect_x,float rect_y,int size_x,int size_y) {
        // UCrop reads filePathCut and writes to mDestinationUri. CropActivity hosts the crop
        // screen, and its result returns as UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(filePathCut)), mDestinationUri)
                .withAspectRatio(rect_x, rect_y) //设置裁剪图片的宽高比
                .withMaxResultSize(size_x, size_y)//设置裁剪后图片的最大宽高
                .withTargetActivity(CropActivity.class) //选择裁剪页面
                .start(this);
    }

    /**
     * Reads the DATA column of the first matching row. Returns null when there is no cursor, no
     * row or no DATA column, and the cursor is closed in every case where one was returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过URI和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Each slot first holds the local file path written here. uploadheadimage replaces it with the
     * server URL only when the server answers "000", and empties it when the request fails. goNext
     * passes on whatever the slot holds at that moment.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Each branch overwrites the slot's field with a newly saved file and starts the upload at
        // once. isnext runs before the upload, so the next button can turn on while uploads are
        // still pending.
        if ("1".equals(type)) {
            head_image_path = FileUtil.getPath(bitmap);
            isnext();
            uploadheadimage(head_image_path);
        } else if ("2".equals(type)) {
            card_front_path = FileUtil.getPath(bitmap);
            isnext();
            uploadheadimage(card_front_path);
        } else if ("3".equals(type)) {
            card_back_path = FileUtil.getPath(bitmap);
            isnext();
            uploadheadimage(card_back_path);
        } else if ("4".equals(type)) {
            jz_front_path = FileUtil.getPath(bitmap);
            uploadheadimage(jz_front_path);
        } else if ("5".equals(type)) {
            jz_back_path = FileUtil.getPath(bitmap);
            uploadheadimage(jz_back_path);
        } else if ("6".equals(type)) {
            head_image_path_sc = FileUtil.getPath(bitmap);
            isnext();
            uploadheadimage(head_image_path_sc);
        }
    }

    /**
     * Only the avatar, both ID card sides and the hand-held photo are required. Residence permit
     * slots 4 and 5 call this only when their upload fails. The button is disabled again when a
     * failed upload has emptied a required slot.
     */
    public void isnext() {
        // Only emptiness is checked, not whether the value is a URL, so local paths count as
        // filled.
        if (!StringUtils.isEmpty(head_image_path_sc) && !StringUtils.isEmpty(head_image_path) && !StringUtils.isEmpty(card_front_path) && !StringUtils.isEmpty(card_back_path)) {
            // Logged only when all four required slots hold a value.
            LogUtils.d("paths:", head_image_path + ":" + card_front_path + ":" + card_back_path + ":" + jz_back_path + ":" + jz_front_path + "：" + head_image_path_sc);
            btn_next.setEnabled(true);
            btn_next.setBackground(getResources().getDrawable(R.drawable.style_button_click));
        } else {
            btn_next.setEnabled(false);
            btn_next.setBackground(getResources().getDrawable(R.drawable.shap_button_gray));
        }
    }


    public void goNext() {
        // Each value is also stored under a key named after its field. The same values go into the
        // Tenant and on to TenantAddTwoActivity.
        SPUtils.putForAgr("head_image_path", head_image_path);
        SPUtils.putForAgr("card_front_path", card_front_path);
        SPUtils.putForAgr("card_back_path", card_back_path);
        SPUtils.putForAgr("jz_front_path", jz_front_path);
        SPUtils.putForAgr("jz_back_path", jz_back_path);
        SPUtils.putForAgr("head_image_path_sc", head_image_path_sc);
        info.setAvatarURL(head_image_path);
        info.setIdCardFrontImageUrl(card_front_path);
        info.setIdCardBackImageUrl(card_back_path);
        info.setResidencePermitFrontImageUrl(jz_front_path);
        info.setResidencePermitBackImageUrl(jz_back_path);
        info.setIdCardHandheldImageUrl(head_image_path_sc);

        // This activity stays open behind the next screen, so its fields are still there if the
        // user comes back.
        Intent intent = new Intent(this, TenantAddTwoActivity.class);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra("info", info);
        intent.putExtra("houseInfo",house);
        startActivity(intent);
    }

    /**
     * 释放本地质控模型
     */
    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, pairing with the init in initViews. The release is
        // needed because the OCR camera intents set KEY_NATIVE_MANUAL.
        CameraNativeHelper.release();
        super.onDestroy();
    }


    /**
     * 图片上传
     */
    public void uploadheadimage(final String path) {
        // A missing file is reported and nothing is sent. The slot keeps its local path.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        // The slot is taken now, so a reply that lands after the user has picked another slot
        // still goes to this one.
        final String slot = type;
        // A failed request empties the slot if it still holds this file, so no local path is
        // passed on as an image URL, and the photo is to be picked again.
        new OkHttpFile().postFile(file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so the toast and isnext, which touch
                // views, go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("图片上传失败，请重新选择");
                        // Comparing with path clears only slots still holding this file. If slot 2
                        // was re-picked in the meantime, for example, its newer path is kept.
                        head_image_path = path.equals(head_image_path) ? "" : head_image_path;
                        card_front_path = path.equals(card_front_path) ? "" : card_front_path;
                        card_back_path = path.equals(card_back_path) ? "" : card_back_path;
                        jz_front_path = path.equals(jz_front_path) ? "" : jz_front_path;
                        jz_back_path = path.equals(jz_back_path) ? "" : jz_back_path;
                        head_image_path_sc = path.equals(head_image_path_sc) ? "" : head_image_path_sc;
                        isnext();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp thread. The body is read once and parsed into PicturePostVo.
                Gson gson = new Gson();
                PicturePostVo vo = gson.fromJson(response.body().string(), PicturePostVo.class);
                String ret_status = vo.getRetStatus();
                // Any status other than 000 leaves the local path in place and sends no message.
                if (!StringUtils.isEmpty(ret_status) && ret_status.equals("000")) {
                    LogUtil.d("返回的url", vo.getRetBody().getPhotoUrl());
                    if ("1".equals(slot)) {
                        head_image_path = vo.getRetBody().getPhotoUrl();
                    } else if ("2".equals(slot)) {
                        card_front_path = vo.getRetBody().getPhotoUrl();
                    } else if ("3".equals(slot)) {
                        card_back_path = vo.getRetBody().getPhotoUrl();
                    } else if ("4".equals(slot)) {
                        jz_front_path = vo.getRetBody().getPhotoUrl();
                    } else if ("5".equals(slot)) {
                        jz_back_path = vo.getRetBody().getPhotoUrl();
                    } else if ("6".equals(slot)) {
                        head_image_path_sc = vo.getRetBody().getPhotoUrl();
                    }
                    // Views are not touched here. Message 1 carrying the slot asks mHandler to
                    // redraw on the main thread.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = slot;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

}
