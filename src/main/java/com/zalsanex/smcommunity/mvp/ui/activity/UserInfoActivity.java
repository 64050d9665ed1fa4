/*
 * Lets the signed-in user edit their avatar, nickname and sex, then saves them through the
 * user-info presenter. Tapping the avatar opens an action sheet. A gallery pick or a camera shot
 * becomes a source path in img_path, is cropped to a square of at most 300x300, and the cropped
 * bitmap's file path is kept in filePathCut. Save uploads that file first, takes the returned
 * photo URL into headUrl, and then submits uid, headUrl, nickname, sex and token. When the
 * presenter reports success, updateAppUserSuccess copies the values into MainApplication and
 * closes the screen. The chosen sex comes back from SexSetActivity through onActivityResult.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.kevin.crop.UCrop;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.ImageUploadVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.presenter.IUserInfoPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.UserInfoPresenterImpl;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.view.IUserInfoView;
import com.zalsanex.smcommunity.okhttp.OkHttpFile;
import com.zalsanex.smcommunity.utils.BitmapUtils;
import com.zalsanex.smcommunity.utils.CameraPictureUtils;
import com.zalsanex.smcommunity.utils.FileUtil;
import com.zalsanex.smcommunity.model.PicturePostVo;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, IUserInfoView {
    private LinearLayout title_left_lay;
    private ImageView img_info_headImage;
    private AlertView alertView;
    private ImageView img_info_sex;
    private RelativeLayout rel_info_sex;
    private TextView tv_info_sex;
    private EditText et_info_nickName;
    private Button btn_info_save;
    private String headUrl;
    private String nickName;
    /**
     * Starts as "2", which is also the value getSex falls back to when sex is empty; initData
     * replaces it with the value stored in MainApplication.
     */
    private String sex = "2";
    private Context context;
    /**
     * Fixed crop output file in the cache dir, so each UCrop run overwrites the previous result;
     * onCreate sets it before any crop can start.
     */
    private Uri mDestinationUri;
    Uri imageUri;

    private IUserInfoPresenter userInfoPresenter;

    /**
     * Request codes for gallery, legacy crop and camera. onActivityResult also dispatches on
     * Constants.USER_INFO_ACTIVITY and UCrop.REQUEST_CROP, so these values must not collide with
     * them.
     */
    private static final int SELECT_IMG = 0;
    private static final int CUT_IMG = 1;
    private static final int OPEN_CAMERA = 2;
    private Uri saveImageUri = null;
    /**
     * Local file to upload on save. While it is null or empty, uploadheadimage skips the upload
     * and submits the profile with the current headUrl.
     */
    private String filePathCut;
    /**
     * Read once per instance; onActivityResult uses it to choose between the legacy picker/crop
     * path (19 and below, or below 24 for the crop result) and the UCrop path.
     */
    private int currentapiVersion = Build.VERSION.SDK_INT;
    private String TAG = "userinfoActivity";
    private CameraPictureUtils cameraPictureUtils = new CameraPictureUtils(this);
    private String [] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};


    /**
     * Source file for startCropActivity, set either by the camera callback or by
     * handleImageOnKitKat.
     */
    private String img_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must run before initViews and any crop, because startCropActivity passes mDestinationUri
        // to UCrop as the output.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        context = UserInfoActivity.this;
        initViews();
        initData();
        setListenr();
        // Requests storage and camera permissions up front; the screen does not wait for the
        // answer.
        if (!checkPermissionAllGranter(permissions)) {
            requstPermissions(permissions);
        }
    }


    public void initViews() {
        ((TextView) findView(R.id.title_name_tv)).setText(getResources().getString(R.string.personale_data));
        title_left_lay = findView(R.id.title_left_lay);
        img_info_headImage = findViewById(R.id.img_info_headImage);
        img_info_sex = findViewById(R.id.img_info_sex);
        rel_info_sex = findViewById(R.id.rel_info_sex);
        tv_info_sex = findViewById(R.id.tv_info_sex);
        et_info_nickName = findViewById(R.id.et_info_nickName);
        btn_info_save = findViewById(R.id.btn_info_save);
        img_info_headImage.setOnClickListener(this);
        img_info_sex.setOnClickListener(this);
        rel_info_sex.setOnClickListener(this);
        tv_info_sex.setOnClickListener(this);
        et_info_nickName.setOnClickListener(this);
        btn_info_save.setOnClickListener(this);
        title_left_lay.setOnClickListener(this);
        // The presenter receives this activity as both context and view, and later calls back
        // updateAppUserSuccess or uploadPhotoSuccess.
        userInfoPresenter = new UserInfoPresenterImpl(this, this);
        // Item order defines onItemClick positions: index 0 is the gallery and index 1 is the
        // camera.
        alertView = new AlertView("修改头像", null, "取消",
                null, new String[]{"相册", "拍照"}, context, AlertView.Style.ActionSheet, this);

    }

    public void initData() {
        headUrl = MainApplication.get().getHeadUrl();
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        if (!StringUtils.isEmpty(headUrl)) {
            final Context appContext = getApplicationContext();
            // Loads the saved avatar URL as a bitmap and overrides setResource so the image shows
            // as a circle rather than a square.
            Glide.with(this)
                    .load(headUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(img_info_headImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            img_info_headImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            img_info_headImage.setImageResource(R.drawable.pic_me_avatar_);
        }
        // The stored nickname is shown only when non-empty; otherwise the field keeps its layout
        // text.
        nickName = MainApplication.get().getNick();
        if (!StringUtils.isEmpty(nickName)) {
            et_info_nickName.setText(nickName);
            et_info_nickName.setTextColor(getResources().getColor(R.color.black));
        }
        sex = MainApplication.get().getSex();
        setSex();
    }

    private void setListenr() {
        // When the field gains focus, the placeholder text "昵称" is cleared; any real name instead
        // gets the cursor moved to its end.
        et_info_nickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String name = et_info_nickName.getText().toString().trim();
                    if ("昵称".equals(name)) {
                        et_info_nickName.setText("");
                    } else {
                        et_info_nickName.setSelection(name.length());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only five ids have a case here; clicks on the other registered views fall through with
        // no effect.
        switch (v.getId()) {
            case R.id.title_left_lay:
                finish();
                break;
            case R.id.img_info_headImage:
                alertView.show();
                break;
            case R.id.rel_info_sex:
                Intent it = new Intent(this, SexSetActivity.class);
                // SexSetActivity is expected to answer with result code Constants.SEX_SET_ACTIVITY
                // and a "SEX" extra, which onActivityResult reads.
                startActivityForResult(it, Constants.USER_INFO_ACTIVITY);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_null);
                break;
            case R.id.et_info_nickName:
                int len = et_info_nickName.getText().toString().length();
                et_info_nickName.setSelection(len);
                break;
            case R.id.btn_info_save:
                // Save always goes through uploadheadimage. With no cropped file it goes straight
                // to uploadAppInfo, so nickname and sex can be saved without a new avatar.
                uploadheadimage(filePathCut, getToken());
                break;

        }
    }

    @Override
    public void onItemClick(Object o, final int position) {

        switch (position) {
            case 0:
                // The permission request is asynchronous, so the gallery picker is launched
                // immediately whatever the outcome.
                if (!checkPermissionAllGranter(permissions)) {
                    requstPermissions(permissions);
                }
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_IMG);

                break;

            case 1:
                final Intent intentCameral = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // openCamera reports the target path and Uri through the callback. The capture
                // intent is started only on success, and its result arrives as OPEN_CAMERA with
                // img_path and saveImageUri already set.
                cameraPictureUtils.openCamera(currentapiVersion, intentCameral, new CameraPictureUtils.CameralCallBack() {
                    @Override
                    public void takePictureSuccess(String imagePath, Uri uri) {
                        img_path = imagePath;
                        saveImageUri = uri;
                        startActivityForResult(intentCameral, OPEN_CAMERA);
                    }

                    @Override
                    public void takePictureFailed() {
                        ToastUtil.showMiddle(UserInfoActivity.this, R.string.take_Picture_Faile);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not RESULT_OK, marks a sex selection. An empty extra leaves the
        // displayed sex unchanged.
        if (requestCode == Constants.USER_INFO_ACTIVITY && resultCode == Constants.SEX_SET_ACTIVITY) {
            sex = data.getStringExtra("SEX");
            if (!StringUtils.isEmpty(sex)) {
                setSex();
            }
        } else if (requestCode == SELECT_IMG && resultCode == Activity.RESULT_OK) {
            // On API 19 and below, the picker Uri goes straight to cameraPictureUtils.cropImg and
            // the result returns as CUT_IMG. Newer versions resolve a file path and crop with
            // UCrop instead.
            if (currentapiVersion <= 19) {
                if (data == null || data.getData() == null) {
                    ToastUtil.showMiddle(UserInfoActivity.this, "图片选择失败。");
                    return;
                }
                Uri uri = data.getData();
                Intent intent1 = cameraPictureUtils.cropImg(uri);
                startActivityForResult(intent1, CUT_IMG);
            } else {
                handleImageOnKitKat(data);
            }
        } else if (requestCode == CUT_IMG && resultCode == Activity.RESULT_OK) {
            // Below API 24 the cropped bitmap arrives in the "data" extra. Otherwise the image is
            // decoded from img_path, and nothing happens if that file is missing.
            if (currentapiVersion < 24) {
                if (data != null) {
                    Bitmap photo = data.getParcelableExtra("data");
                    Bitmap bitmap = BitmapUtils.small(photo);
                    // The path that FileUtil.getPath returns for the bitmap becomes the file
                    // uploaded on save.
                    filePathCut = FileUtil.getPath(photo);
                    img_info_headImage.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showMiddle(UserInfoActivity.this, R.string.get_img_failed);
                }
            } else if (new File(img_path).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(img_path);
                filePathCut = FileUtil.getPath(bitmap);
                img_info_headImage.setImageBitmap(bitmap);
            }
        } else if (OPEN_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
            // Camera results are cropped from img_path with a 1:1 ratio and a 300x300 cap. This
            // happens only if the camera callback stored a Uri.
            if (saveImageUri != null) {
                startCropActivity(1f, 1f, 300, 300);
            }
        } else if (UCrop.REQUEST_CROP == requestCode && resultCode == Activity.RESULT_OK) {
            // UCrop wrote its output to mDestinationUri. If reading the bitmap back throws, photo
            // stays null and filePathCut keeps its previous value.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                Bitmap photo = null;
                try {
                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    filePathCut = FileUtil.getPath(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_info_headImage.setImageBitmap(photo);
            } else {
                ToastUtil.show("图片剪切失败");
            }
        } else if (UCrop.REQUEST_CROP == requestCode && resultCode == UCrop.RESULT_ERROR) {
            ToastUtil.show("图片剪切失败");
        }

    }
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // Cleared first so a path left over from an earlier camera or gallery pick is never
        // cropped. If the Uri matches no branch below or no path is found, it stays null and
        // nothing is cropped.
        img_path = null;
        // The branches below cover a media or downloads document Uri, a plain content Uri and a
        // file Uri. Any other Uri leaves img_path null.
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids have the form "type:number". For example, "image:42" gives id
                // "42" and the selection "_id=42" against the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                img_path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                // Numeric download document ids are appended to the public downloads Uri before
                // the DATA column is looked up; other ids leave no path.
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                img_path = getImagePath(uri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // A non-document content Uri is queried directly for its DATA column; a file Uri
            // already carries the path.
            img_path = getImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            img_path = imageUri.getPath();
        }
        if (img_path == null) {
            ToastUtil.showMiddle(UserInfoActivity.this, "图片选择失败。");
            return;
        }
        // Reached only with a resolved path; the crop result returns through UCrop.REQUEST_CROP.
        startCropActivity(1f, 1f, 300, 300);
    }

    /**
     * Crops img_path into mDestinationUri at ratio x:y, limits the output to width by height, and
     * uses CropActivity as the crop screen. Callers must set img_path to an existing file first.
     */
    public void startCropActivity(float x, float y, int width, int height) {
        UCrop.of(Uri.fromFile(new File(img_path)), mDestinationUri)
                .withAspectRatio(x, y)
                .withMaxResultSize(width, height).withTargetActivity(CropActivity.class)
                .start(this);
    }

    /**
     * Compares sex with the sex_male and sex_female string resources. An empty value, or one
     * matching neither, hides the icon and shows the never_write text.
     */
    private void setSex() {
        if (!StringUtils.isEmpty(sex)) {
            if (sex.equals(getResources().getString(R.string.sex_male))) {
                img_info_sex.setVisibility(View.VISIBLE);
                img_info_sex.setImageResource(R.drawable.icon_me_male);
                tv_info_sex.setText("男");
                tv_info_sex.setTextColor(getResources().getColor(R.color.black));
            } else if (sex.equals(getResources().getString(R.string.sex_female))) {
                img_info_sex.setVisibility(View.VISIBLE);
                img_info_sex.setImageResource(R.drawable.icon_me_female);
                tv_info_sex.setText("女");
                tv_info_sex.setTextColor(getResources().getColor(R.color.black));
            } else {
                img_info_sex.setVisibility(View.GONE);
                tv_info_sex.setText(getResources().getString(R.string.never_write));
            }
        } else {
            img_info_sex.setVisibility(View.GONE);
            tv_info_sex.setText(getResources().getString(R.string.never_write));
        }
    }

    /**
     * These getters return "" instead of null so the presenter always receives strings. getSex
     * falls back to "2".
     */
    @Override
    public String getHeadurl() {
        if (!StringUtils.isEmpty(headUrl)) {
            return headUrl;
        }
        return "";
    }

    @Override
    public String getNickName() {
        String name = et_info_nickName.getText().toString();
        if (!StringUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    @Override
    public String getSex() {
        if (!StringUtils.isEmpty(sex)) {
            return sex;
        }
        return "2";
    }

    @Override
    public String getToken() {
        return MainApplication.get().getToken();
    }

    @Override
    public void updateAppUserSuccess() {
        MainApplication.get().setHeadUrl(getHeadurl());
        MainApplication.get().setNick(getNickName());
        MainApplication.get().setSex(getSex());
        setResult(Constants.USER_INFO_ACTIVITY, new Intent(UserInfoActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void uploadPhotoSuccess(ImageUploadVo vo) {
        // The toast is shown even when vo is null; headUrl changes only for a non-null vo.
        ToastUtil.showMiddle(UserInfoActivity.this, getResources().getString(R.string.upload_Photo_Success));
        if (vo == null) return;
        headUrl = vo.photoUrl;
    }

    @Override
    public void onKeyDownBack() {
        super.onKeyDownBack();
        finish();
    }

    /**
     * Uploads the cropped file and then always submits the profile, except when the file path
     * names a missing file. In that case only a toast is shown and nothing is saved.
     */
    public void uploadheadimage(final String filePath, final String token) {
        if (StringUtils.isEmpty(filePath)) {
            uploadAppInfo();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }

        final OkHttpFile client = new OkHttpFile();
        // Both callbacks use runOnUiThread for toasts. A failed upload still submits the profile
        // with the previous headUrl.
        client.postFile(file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("上传失败");
                        uploadAppInfo();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //接口返回的数据
                PicturePostVo picturePostVo = new Gson().fromJson(response.body().string(), PicturePostVo.class);
                final String retStatus = picturePostVo.getRetStatus();
                if ((!StringUtils.isEmpty(retStatus)) && (retStatus.equals("000"))) {
                    headUrl = picturePostVo.getRetBody().getPhotoUrl();
                    LogUtil.d("图片URL地址", headUrl);
                } else {
                    final PicturePostVo finalPicturePostVo = picturePostVo;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMiddle(UserInfoActivity.this, finalPicturePostVo.getRetMsg());
                        }
                    });
                }
                // Reached on both status branches, so the profile is submitted after every
                // response that parses.
                uploadAppInfo();
            }
        });


    }


    /**
     * 提交用户信息
     */
    private void uploadAppInfo() {
        // A missing token or uid ends the save with only a log entry, so the user sees no message.
        String AppUserId = MainApplication.get().getUid();
        if (StringUtils.isEmpty(getToken()) || StringUtils.isEmpty(AppUserId)) {
            Log.e("userInfoActivity", "没有登录");
            return;
        } else {
            // Sends the current values: headUrl after any upload, the raw nickname text, and sex
            // with its "2" fallback.
            userInfoPresenter.updateAppUser(AppUserId, getHeadurl(), getNickName(), getSex(), getToken());
            Log.e(TAG, "开始更新用户信息");
        }
    }


    public boolean hasSdcard() {
        // Returns true only when external storage reports MEDIA_MOUNTED; every other state, such
        // as read-only, gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the query yields no cursor, no rows or no DATA column. The cursor is closed
     * either way.
     */
    private String getImagePath(Uri contentUri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(contentUri, null, selection, null, null);
        if (cursor != null) {
            // The column index is checked before reading, so getString is never called with -1.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
