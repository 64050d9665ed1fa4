/*
 * Lets the user pick a gallery image, take a photo, or scan an ID card with the OCR camera, then
 * uploads the result and returns the server's photo URL to the caller. The intent's type decides
 * the title, which button panel shows and the crop aspect. Gallery and photo results are rotated
 * if needed, written to the file in filePathCut and sent to startCropActivity; the crop result,
 * the gallery result on API 19 and below, and each scan OCR recognises all go through
 * setImageBitmap to uploadheadimage. A successful upload replaces path with the server URL and
 * posts to mHandler, which shows that URL; the complete button returns path to the caller.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kevin.crop.UCrop;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.CardInfo;
import com.zalsanex.smcommunity.model.PicturePostVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.OkHttpFile;
import com.zalsanex.smcommunity.utils.BitmapUtils;
import com.zalsanex.smcommunity.utils.CameraPictureUtils;
import com.zalsanex.smcommunity.utils.FileUtil;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//图片选择
public class ImageSelectActivity extends BaseActivity {
    private TextView mTitleNameTv;
    private ImageView mTitleReturnIv;


    /**
     * Panel with the camera and gallery buttons; initViews shows it for every known type except
     * "2".
     */
    private LinearLayout lin_content_image;
    /**
     * Panel with the ID card scan button, shown only for type "2".
     */
    private LinearLayout lin_content_sm;
    private TextView tv_take_phone;
    private TextView tv_take_xc;
    private TextView tv_take_sm;
    private ImageView iv_select;
    private ImageView iv_select_zj;
    private TextView title_right_tv_complete;

    /**
     * onActivityResult tells its branches apart by these request codes: SELECT_IMG, OPEN_CAMERA,
     * this one for the OCR camera, and UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Built as a field initialiser with this, before onCreate runs; only the take-photo button
     * uses it.
     */
    private CameraPictureUtils cameraPictureUtils = new CameraPictureUtils(this);
    private static final int OPEN_CAMERA = 2; // 拍照
    private static final int SELECT_IMG = 0; // 相册选择
    /**
     * Read once; on API 19 and below the gallery image is decoded and uploaded directly with no
     * crop.
     */
    private int currentapiVersion = Build.VERSION.SDK_INT; // 获取当前安卓系统的版本
    private static final int CUT_IMG = 1;
    /**
     * Source image path; the rotation steps move it to a saved copy when the image has a rotation
     * angle.
     */
    private String img_path = "";
    Uri imageUri;

    /**
     * Set by the camera callback before the camera starts, so the OPEN_CAMERA result can find the
     * photo.
     */
    private Uri saveImageUri = null;
    /**
     * Extras read in initViews: type picks the layout and crop, state "1" means the front of an ID
     * card, and path is the image first shown.
     */
    private String type;
    private String state;
    private String path;
    /**
     * File the crop reads; each branch sets it before calling startCropActivity.
     */
    private String filePathCut;

    /**
     * Held so mHandler can pass it to Glide.
     */
    private Context context;
    private TextView mTv;

    /**
     * One fixed cache file, so each crop writes over the last one.
     */
    private Uri mDestinationUri;

    /**
     * Filled only by the OCR result listener in recIDCard.
     */
    private CardInfo cardInfo = new CardInfo();

    /**
     * Storage and camera permissions; onCreate asks for them when any one of them is missing.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // Set before any button can start a crop, because startCropActivity writes the crop to
        // this Uri.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        context = this;
        initViews();

        // checkPermissionAllGranter and requstPermissions are inherited from BaseActivity.
        if (!checkPermissionAllGranter(permissions)) {
            requstPermissions(permissions);
        }
    }

    public void initViews() {

        // type, state and path come from the launching intent; with no extras, all three are null.
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        path = getIntent().getStringExtra("path");


        mTitleReturnIv = findView(R.id.title_return_iv);
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        iv_select = findView(R.id.iv_select);
        iv_select_zj = findView(R.id.iv_select_zj);


        mTitleReturnIv.setOnClickListener(this);

        mTitleNameTv = findView(R.id.title_name_tv);


        lin_content_image = findView(R.id.lin_content_image);
        lin_content_sm = findView(R.id.lin_content_sm);
        tv_take_phone = findView(R.id.tv_take_phone);
        tv_take_xc = findView(R.id.tv_take_xc);
        tv_take_sm = findView(R.id.tv_take_sm);


        lin_content_image.setOnClickListener(this);
        lin_content_sm.setOnClickListener(this);


        tv_take_phone.setOnClickListener(this);
        tv_take_xc.setOnClickListener(this);
        tv_take_sm.setOnClickListener(this);

        // Types "1" and "3" give the preview a fixed height of 900 pixels; other types keep the
        // height set in the layout.
        ViewGroup.LayoutParams layoutParams = iv_select.getLayoutParams();

        // An unknown or missing type matches no branch, so the title and both panels keep their
        // layout defaults. Example: type "2" with state "0" gets the ID card back title and the
        // scan panel.
        if ("1".equals(type)) {
            mTitleNameTv.setText("头像");
            lin_content_image.setVisibility(View.VISIBLE);

            layoutParams.height = 900;
            iv_select.setLayoutParams(layoutParams);
        } else if ("2".equals(type)) {
            if ("1".equals(state)) {
                mTitleNameTv.setText("身份证人像面");
            } else {
                mTitleNameTv.setText("身份证国徽面");
            }
            lin_content_sm.setVisibility(View.VISIBLE);
        } else if ("3".equals(type)) {
            mTitleNameTv.setText("手持证件照");
            lin_content_image.setVisibility(View.VISIBLE);
            layoutParams.height = 900;
            iv_select.setLayoutParams(layoutParams);
        } else if ("4".equals(type)) {
            mTitleNameTv.setText("居住证正面");
            lin_content_image.setVisibility(View.VISIBLE);
        } else if ("5".equals(type)) {
            mTitleNameTv.setText("居住证背面");
            lin_content_image.setVisibility(View.VISIBLE);
        } else if ("6".equals(type)) {
            mTitleNameTv.setText("身份证人像面");
            lin_content_image.setVisibility(View.VISIBLE);
        } else if ("7".equals(type)) {
            mTitleNameTv.setText("身份证国徽面");
            lin_content_image.setVisibility(View.VISIBLE);
        }

        if ("8".equals(type)) {
            mTitleNameTv.setText("房屋图片");
            lin_content_image.setVisibility(View.VISIBLE);

        }


        // path is the image the caller passed in; when it is null or fails to load, the
        // placeholder drawable is shown.
        Glide.with(this).load(path)
                .centerCrop()
                .error(R.mipmap.pic_addtenant_loadpic2).into(iv_select);


    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then the switch handles this screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_take_phone:
                // The same intent object goes to openCamera and is then started in the callback,
                // so anything openCamera puts on it reaches the camera.
                final Intent intentCameral = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraPictureUtils.openCamera(currentapiVersion, intentCameral, new CameraPictureUtils.CameralCallBack() {

                    @Override
                    public void takePictureSuccess(String path, Uri uri) {
                        // Both values are stored before the camera opens, because the OPEN_CAMERA
                        // branch of onActivityResult reads them.
                        img_path = path;
                        saveImageUri = uri;
                        startActivityForResult(intentCameral, OPEN_CAMERA);
                    }

                    @Override
                    public void takePictureFailed() {
                        ToastUtil.showMiddle(ImageSelectActivity.this, R.string.take_Picture_Faile);
                    }
                });
                break;

            case R.id.tv_take_xc:
                // Picks from external images; the result comes back under SELECT_IMG.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, SELECT_IMG);
                break;

            case R.id.tv_take_sm:
                // The two branches differ only in contentType: state "1" asks for the front, any
                // other state for the back.
                if ("1".equals(state)) {
                    Intent intentImage = new Intent(this, CameraActivity.class);
                    intentImage.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intentImage.putExtra("nativeEnable",
                            true);
                    intentImage.putExtra("nativeEnableManual",
                            true);
                    intentImage.putExtra("contentType",
                            "IDCardFront");
                    startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
                } else {
                    Intent intentImage = new Intent(this, CameraActivity.class);
                    intentImage.putExtra("outputFilePath",
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intentImage.putExtra("nativeEnable",
                            true);
                    intentImage.putExtra("nativeEnableManual",
                            true);
                    intentImage.putExtra("contentType",
                            "IDCardBack");
                    startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
                }
                break;
            case R.id.title_return_iv:
                finish();
                break;

            case R.id.title_right_tv_complete:
                // path is the server URL once an upload has succeeded. The result code is 1 for
                // types "2" and "8" whatever the state, and 0 for every other type.
                Intent resultIntent = new Intent(this, TeantInfoActivity.class);
                resultIntent.putExtra("path", path);
                if ("2".equals(type)) {
                    if ("1".equals(state)) {
                        setResult(1, resultIntent);
                    } else {
                        setResult(1, resultIntent);
                    }
                } else if ("8".equals(type)) {
                    setResult(1, resultIntent);
                } else {
                    setResult(0, resultIntent);
                }

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer try catches any exception from decoding, path lookup or cropping and only
        // prints it, so a failure shows no message.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results other than RESULT_OK, such as a cancelled picker, match no branch and are
            // ignored.
            if (requestCode == SELECT_IMG && resultCode == RESULT_OK) {
                // On API 19 and below the picked Uri is queried directly and the decoded bitmap is
                // uploaded with no crop step.
                if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                    if ((data != null) && (null != data.getData())) {
                        img_path = getImagePath(data.getData(), null);
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        filePathCut = FileUtil.getPath(bitmap);
                        setImageBitmap(bitmap);
                    } else {

                        ToastUtil.showMiddle(this, "图片选择失败。");
                    }
                } else {
                    // Above API 19 the picked Uri may also be a document Uri, which this resolves.
                    handleImageOnKitKat(data);

                }
            } else if (requestCode == OPEN_CAMERA && resultCode == RESULT_OK) {

                // If saveImageUri is null the rotation step is skipped, but the crop below still
                // starts with whatever filePathCut already holds.
                if (saveImageUri != null) {
                    // A file Uri gives the path directly; otherwise img_path keeps the path the
                    // camera callback stored.
                    if ("file".equalsIgnoreCase(saveImageUri.getScheme())) {

                        img_path = saveImageUri.getPath();

                        // When the photo is rotated, the decoded bitmap is first saved to a new
                        // file, img_path moves to that file, and the rotated copy is saved again
                        // into filePathCut, which the crop reads.
                        int degree = BitmapUtils.getBitmapRotateAngle(img_path); // 判断图片是否翻转了和旋转的角度
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        if (degree > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            Bitmap correctBmp = BitmapUtils.creatBitmap(img_path, degree);
                            filePathCut = FileUtil.getPath(correctBmp);
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    } else {
                        int degree = BitmapUtils.getBitmapRotateAngle(img_path);// 判断图片是否翻转了和旋转的角度
                        Bitmap bitmap = BitmapUtils.getimage(img_path);
                        if (degree > 0) {
                            img_path = FileUtil.getPath(bitmap);
                            Bitmap correctBmp = BitmapUtils.creatBitmap(img_path, degree);
                            filePathCut = FileUtil.getPath(correctBmp);
                        } else {
                            filePathCut = FileUtil.getPath(bitmap);
                        }
                    }
                }

                // Types "1" and "3" get a square crop capped at 640×640, type "8" a 2:1 crop
                // capped at 800×400, and the rest 1.5:1 capped at 856×540; for example type "4"
                // gets the 1.5:1 crop.
                if ("1".equals(type) || "3".equals(type)) {
                    startCropActivity(1f, 1f, 640, 640);
                } else if ("8".equals(type)) {
                    startCropActivity(2f, 1f, 800, 400);
                } else {
                    startCropActivity(1.5f, 1f, 856, 540);
                }

            } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
                // The scanned file is read from the path FileUtil.getSaveFile gives, the same call
                // that supplied outputFilePath; a missing or unknown contentType does nothing.
                if (data != null) {
                    String contentType = data.getStringExtra("contentType");
                    String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                    if (!TextUtils.isEmpty(contentType)) {
                        if ("IDCardFront".equals(contentType)) {
                            recIDCard("front", filePath);
                        } else if ("IDCardBack".equals(contentType)) {
                            recIDCard("back", filePath);
                        }
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                // The cropped image is read from the Uri UCrop returns; if decoding fails, the
                // error is only printed and setImageBitmap still runs with a null bitmap.
                final Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setImageBitmap(bitmap);
                } else {
                    ToastUtil.show("图片剪切失败");
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
                ToastUtil.show("图片剪切失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 识别身份证
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Recognition settings: the scanned file, the card side ("front" or "back"), direction
        // detection, and compression quality 20.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        // Recognition runs asynchronously; the image is uploaded only in onResult, so when
        // recognition fails the user sees a toast and nothing is uploaded.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                LogUtil.d("IDCardResult", result.toString());
                // Type "2" copies every field; any other case copies only the sign and expiry
                // dates. Adding "" turns a null field into the text "null".
                if (result != null && "2".equals(type)) {
                    cardInfo.setAddress(result.getAddress() + "");
                    cardInfo.setBirthday(result.getBirthday() + "");
                    cardInfo.setGender(result.getGender() + "");
                    cardInfo.setNumber(result.getIdNumber() + "");
                    cardInfo.setName(result.getName() + "");
                    cardInfo.setSignDate(result.getSignDate() + "");
                    cardInfo.setEthnic(result.getEthnic() + "");
                    cardInfo.setExpiryDate(result.getExpiryDate() + "");

                } else {
                    cardInfo.setSignDate(result.getSignDate() + "");
                    cardInfo.setExpiryDate(result.getExpiryDate() + "");
                }
                // The uploaded image is the file OCR read, not a cropped copy.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                setImageBitmap(bitmap);
            }

            @Override
            public void onError(OCRError error) {
                ToastUtil.show("扫描信息获取失败！");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        // Cleared first, so a Uri that matches none of the branches leaves img_path null.
        img_path = null;
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // A media document id has the form "image:42"; the part after the colon gives the
                // selection "_id=42" on external images.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                img_path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // A downloads document id is parsed as a number; a non-numeric id throws
                // NumberFormatException, which the catch in onActivityResult handles.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                img_path = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {// 如果是content类型的Uri，则使用普通方式处理
            img_path = getImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {// 如果是File类型的Uri，直接获取图片对应的路径
            img_path = imageUri.getPath();
        }
        // Same rotation handling as the photo branch of onActivityResult: a rotated image is
        // saved, rotated, and the corrected copy becomes filePathCut.
        int degree = BitmapUtils.getBitmapRotateAngle(img_path); // 判断图片是否翻转了和旋转的角度
        Bitmap bitmap = BitmapUtils.getimage(img_path);
        if (degree > 0) {
            img_path = FileUtil.getPath(bitmap);
            Bitmap correctBmp = BitmapUtils.creatBitmap(img_path, degree);
            filePathCut = FileUtil.getPath(correctBmp);
        } else {
            filePathCut = FileUtil.getPath(bitmap);
        }
        // Same crop choice per type as the photo branch.
        if ("1".equals(type) || "3".equals(type)) {
            startCropActivity(1f, 1f, 640, 640);
        } else if ("8".equals(type)) {
            startCropActivity(2f, 1f, 800, 400);

        } else {
            startCropActivity(1.5f, 1f, 856, 540);
        }

    }

    //跳转裁切图片界面
    public void startCropActivity(float x, float y, int maxX, int maxY) {

        // The crop source is whatever filePathCut holds at this point (the rotated copy when the
        // image had a rotation angle), so every caller must set it first; a null filePathCut makes
        // new File throw a NullPointerException.
        UCrop.of(Uri.fromFile(new File(filePathCut)), mDestinationUri)
                .withAspectRatio(x, y)
                .withMaxResultSize(maxX, maxY)
                .withTargetActivity(CropActivity.class)
                .start(ImageSelectActivity.this);
    }


    /**
     * Reads the DATA column of the first matching row. It returns null when the query gives no
     * cursor, no rows or no DATA column, and it always closes any cursor it got.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (null != cursor) {
            // The column index is checked before reading, because some providers have no DATA
            // column and getColumnIndex then returns -1.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    /**
     * The bitmap is written to a file first because the upload takes a file; path keeps the image
     * the screen was opened with until the server answers with the new one's URL.
     */
    public void setImageBitmap(Bitmap bitmap) {
        String fileName = FileUtil.getPath(bitmap);
        uploadheadimage(fileName);
    }

    /**
     * 上传图片
     */
    public void uploadheadimage(String path) {

        // A missing file shows a toast and nothing is sent.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
        } else {
            // The callbacks touch no views directly: onFailure shows its toast through
            // runOnUiThread, and success goes through mHandler.
            new OkHttpFile().postFile(file, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ImageSelectActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("图片上传失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body can be read only once, so it is kept as a string for parsing.
                    String body = response.body().string();
                    PicturePostVo picturePostVo = null;
                    try {
                        picturePostVo = new Gson().fromJson(body, PicturePostVo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // An error page or an empty body is a failed upload.
                    if (picturePostVo == null) {
                        // A body that parses to null takes the failure path, and the toast shows
                        // the HTTP code and message.
                        onFailure(call, new IOException(response.code() + " " + response.message()));
                        return;
                    }
                    String retStatus = picturePostVo.getRetStatus();

                    // Only the status "000" counts as success; any other status, or an empty one,
                    // ends with no message to the user.
                    if (!StringUtils.isEmpty(retStatus)) {
                        if (retStatus.equals("000")) {
                            LogUtil.d("返回的url",picturePostVo.getRetBody().getPhotoUrl());
                            // path becomes the server's photo URL here, so the complete button
                            // returns that URL once an upload has succeeded and the image the
                            // screen was opened with before then.
                            ImageSelectActivity.this.path = picturePostVo.getRetBody().getPhotoUrl();
                            // what 1 is the only message mHandler acts on.
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            });


        }
    }

    /**
     * Created while the activity is built, so this Handler is bound to the main thread's looper
     * and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 图片上传成功后，服务器返回找那个路径


            if (msg.what == 1 && !isDestroyed()) {
                // Loads the server URL that path now holds, unless the screen was left meanwhile.
                Glide.with(context).load(path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_select);
            }
        }
    };

}
