/*
 * Shows one tenant's details and the house they rent, both passed in as intent extras, and lets
 * most fields be edited through child screens. initData fills the views from the Tenant and House
 * objects. Each tap in onClick records which field it is for in a type field, then starts a picker
 * for a result. onActivityResult reads that type field to choose which Tenant property and view to
 * update, then calls updateInfo, which checks date order and uploads the whole Tenant. The Tenant
 * in info is the shared state: every edit changes it in place before it is sent.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class TeantInfoActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private ImageView iv_tenant_image;
    private ImageView iv_tenant_success;
    private ImageView iv_tenant_fail;
    private ImageView iv_card_front;
    private ImageView iv_card_back;
    private TextView tv_tenant_name;
    private TextView tv_tenant_cardno;
    private TextView tv_tenant_ylr;
    private TextView tv_tenant_click;
    private TextView tv_tenant_sex;
    private TextView tv_tenant_mz;
    private TextView tv_tenant_birthday;
    private TextView tv_tenant_address;
    private TextView tv_tenant_commetee;
    private TextView tv_house_name;
    private TextView tv_house_address;
    private TextView et_tenant_link_phone;
    private TextView et_tenant_cardstarttime;
    private TextView et_tenant_cardendtime;
    private TextView et_tenant_company;
    private TextView et_house_start_time;
    private TextView et_house_end_time;

    private TextView et_jzz_cardstarttime;
    private TextView et_jzz_cardendtime;

    private ImageButton img_btn_call;
    private LinearLayout lin_card_date;
    private RelativeLayout rel_tenant_link;
    private RelativeLayout rel_tenant_company;
    private RelativeLayout rel_house_start;
    private RelativeLayout rel_house_end;
    private LinearLayout lin_jzz_image;
    private LinearLayout lin_jzz_date;
    private ImageView iv_jzz_front;
    private ImageView iv_jzz_back;
    private ImageView iv_sc_card;
    private AlertView alertView;
    /**
     * Tenant being shown and edited. It is read from the intent once in initData, and each
     * accepted result changes it in place before updateInfo uploads it.
     */
    private Tenant info;
    private House houseInfo;

    public static final int SELECT_IMG_TX = 0;
    /**
     * Request codes for startActivityForResult. onActivityResult applies a result only when the
     * child's result code equals the same number. SELECT_IMG_TX serves four different images,
     * which iamgeType tells apart.
     */
    public static final int SELECT_IMG_FRONT_CARD = 1;
    /**
     * Has the same value as SELECT_IMG_FRONT_CARD, so front and back ID card results arrive with
     * identical codes. iamgeType ("5" front, "6" back) is what routes them in onActivityResult.
     */
    public static final int SELECT_IMG_BACK_CARD = 1;
    public static final int SELECT_PHONE = 2;
    public static final int SELECT_YXQ = 3;
    public static final int SELECT_START = 5;

    private String phoneType = "1";// 1联系电话，2工作单位
    /**
     * Which contract date a SetDateActivity result belongs to: "1" start, "2" end. It is set in
     * onClick just before the picker starts.
     */
    private String houseDateType = "1";
    /**
     * "1" for ID card validity, "2" for residence permit validity. It picks which pair of views
     * and Tenant fields receive a SelectActivity result.
     */
    private String zjDateType = "1";
    /**
     * Which image an ImageSelectActivity result updates: "1" avatar, "2" handheld ID photo, "3"
     * and "4" residence permit front and back, "5" and "6" ID card front and back. It keeps the
     * value from the most recent image tap.
     */
    private String iamgeType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teant_info);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData, which writes into the fields it fills.
        initViews();
        initData();
    }

    public void initViews() {
        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("租户个人信息");

        // 图片
        iv_tenant_image = findView(R.id.iv_tenant_image);
        iv_tenant_success = findView(R.id.iv_tenant_success);
        iv_tenant_fail = findView(R.id.iv_tenant_fail);
        iv_card_front = findView(R.id.iv_card_front);
        iv_card_back = findView(R.id.iv_card_back);
        // 文字
        tv_tenant_name = findView(R.id.tv_tenant_name);
        tv_tenant_cardno = findView(R.id.tv_tenant_cardno);
        tv_tenant_ylr = findView(R.id.tv_tenant_ylr);
        tv_tenant_click = findView(R.id.tv_tenant_click);
        tv_tenant_sex = findView(R.id.tv_tenant_sex);
        tv_tenant_mz = findView(R.id.tv_tenant_mz);
        tv_tenant_birthday = findView(R.id.tv_tenant_birthday);
        tv_tenant_address = findView(R.id.tv_tenant_address);
        tv_tenant_commetee = findView(R.id.tv_tenant_commetee);// 房屋
        tv_house_name = findView(R.id.tv_house_name);
        tv_house_address = findView(R.id.tv_house_address);
        et_tenant_link_phone = findView(R.id.et_tenant_link_phone);
        et_tenant_company = findView(R.id.et_tenant_company);
        et_tenant_cardstarttime = findView(R.id.et_tenant_cardstarttime);
        et_tenant_cardendtime = findView(R.id.et_tenant_cardendtime);
        et_house_start_time = findView(R.id.et_house_start_time);
        et_house_end_time = findView(R.id.et_house_end_time);
        img_btn_call = findView(R.id.img_btn_call);
        lin_card_date = findView(R.id.lin_card_date);
        rel_tenant_link = findView(R.id.rel_tenant_link);
        rel_tenant_company = findView(R.id.rel_tenant_company);
        rel_house_start = findView(R.id.rel_house_start);
        rel_house_end = findView(R.id.rel_house_end);
        lin_jzz_image = findView(R.id.lin_jzz_image);
        lin_jzz_date = findView(R.id.lin_jzz_date);
        iv_jzz_front = findView(R.id.iv_jzz_front);
        iv_jzz_back = findView(R.id.iv_jzz_back);
        iv_sc_card = findView(R.id.iv_sc_card);

        et_jzz_cardstarttime = findView(R.id.et_jzz_cardstarttime);
        et_jzz_cardendtime = findView(R.id.et_jzz_cardendtime);


        // 点击事件
        tv_tenant_click.setOnClickListener(this);
        lin_card_date.setOnClickListener(this);
        rel_tenant_link.setOnClickListener(this);
        rel_tenant_company.setOnClickListener(this);
        rel_house_start.setOnClickListener(this);
        rel_house_end.setOnClickListener(this);
        iv_tenant_image.setOnClickListener(this);
        iv_card_front.setOnClickListener(this);
        iv_card_back.setOnClickListener(this);
        iv_sc_card.setOnClickListener(this);
        lin_jzz_date.setOnClickListener(this);// 临时居住证
        iv_jzz_front.setOnClickListener(this);
        iv_jzz_back.setOnClickListener(this);

        tv_tenant_ylr.setOnClickListener(this);
        img_btn_call.setOnClickListener(this);
    }

    public void initData() {
        // One try covers the whole fill. A missing or wrongly typed extra stops it at the first
        // failing line, and every view after that keeps its layout content.
        try {
            info = (Tenant) getIntent().getSerializableExtra("info");
            houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
            LogUtil.d("租户个人信息", new Gson().toJson(info));
            // 图片
            Glide.with(this).load(info.getIconUrl()).centerCrop().error(R.drawable.icon_me_avatar).into(iv_tenant_image);
            Glide.with(this).load(info.getIdCardFrontImageUrl()).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_front);
            Glide.with(this).load(info.getIdCardBackImageUrl()).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_back);
            Glide.with(this).load(info.getIdCardHandheldImageUrl()).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_sc_card);

            // 文字
            tv_tenant_name.setText(info.getRealName());// 姓名
            tv_tenant_cardno.setText(info.getIdCard());// 身份证号

            // Only "1" marks the data as entered: the success icon and the "entered" link show.
            // Any other value, null included, shows the fail icon and the "enter data" link, so
            // exactly one of the two DocumentActivity links is visible.
            if (info.getWhetherInputCard() != null && "1".equals(info.getWhetherInputCard())) {
                iv_tenant_success.setVisibility(View.VISIBLE);
                tv_tenant_ylr.setVisibility(View.VISIBLE);
                iv_tenant_fail.setVisibility(View.GONE);
                tv_tenant_click.setVisibility(View.GONE);

            } else {
                iv_tenant_success.setVisibility(View.GONE);
                tv_tenant_ylr.setVisibility(View.GONE);
                iv_tenant_fail.setVisibility(View.VISIBLE);
                tv_tenant_click.setVisibility(View.VISIBLE);
            }
            // Only a non-null sex of 0 shows female. Null or any other number shows male.
            if (info.getSex() != null && info.getSex() == 0) {
                tv_tenant_sex.setText("女");
            } else {
                tv_tenant_sex.setText("男");
            }
            tv_tenant_mz.setText(info.getNationality());// 民族
            tv_tenant_birthday.setText(info.getBirthday());
            tv_tenant_address.setText(info.getNativePlace());
            et_tenant_cardstarttime.setText(info.getIdCardStartTime());// 身份证有效期开始日期
            et_tenant_cardendtime.setText(info.getIdCardValidTime());// 结束日期
            et_tenant_link_phone.setText(info.getMobile());// 联系电话
            et_tenant_company.setText(info.getCompany());// 工作单位

            // 房屋
            tv_tenant_commetee.setText(houseInfo.getCommitteeName());// 居委会
            tv_house_name.setText(houseInfo.getHouseName());// 名称
            tv_house_address.setText(houseInfo.getHouseAddress());// 地址
            et_house_start_time.setText(info.getContractStartTime());// 房屋合同期限
            et_house_end_time.setText(info.getContractEndTime());
            // The residence permit block is shown only when the back image URL and the end date
            // are both non-empty. The front URL and start date are not checked, so they may show
            // the placeholder or empty text. Otherwise these layouts keep whatever visibility the
            // layout file gives them.
            if (!StringUtils.isEmpty(info.getResidencePermitBackImageUrl()) && !StringUtils.isEmpty(info.getResidencePermitValidTime())) {
                lin_jzz_image.setVisibility(View.VISIBLE);
                lin_jzz_date.setVisibility(View.VISIBLE);
                Glide.with(this).load(info.getResidencePermitFrontImageUrl()).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_jzz_front);
                Glide.with(this).load(info.getResidencePermitBackImageUrl()).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_jzz_back);
                et_jzz_cardstarttime.setText(info.getResidencePermitStartTime());// 开始日期
                et_jzz_cardendtime.setText(info.getResidencePermitValidTime());// 结束日期
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each picker case sets its type field before starting the child, because onActivityResult
        // reads that field later to route the returned value.
        switch (view.getId()) {
            case R.id.title_return_iv://返回
                finish();
                break;
            case R.id.tv_tenant_click://录入数据
                // Both data-entry links start DocumentActivity with the same extras and type "1".
                // initData shows only one of them at a time.
                Intent record = new Intent(this, DocumentActivity.class);
                record.putExtra("info", info);
                record.putExtra("houseInfo", houseInfo);
                record.putExtra("type", "1");
                startActivity(record);
                break;
            case R.id.tv_tenant_ylr://已录入数据
                Intent document = new Intent(this, DocumentActivity.class);
                document.putExtra("info", info);
                document.putExtra("houseInfo", houseInfo);
                document.putExtra("type", "1");
                startActivity(document);
                break;
            case R.id.iv_card_front://图片
                iamgeType = "5";// 区分身份证正反面的返回结果
                Intent frontCard = new Intent(this, ImageSelectActivity.class);
                frontCard.putExtra("type", "2");
                // The current URL goes out as "path" so the picker knows which image is being
                // replaced. The new one comes back under the same key.
                frontCard.putExtra("path", info.getIdCardFrontImageUrl());
                frontCard.putExtra("state", "1");
                startActivityForResult(frontCard, SELECT_IMG_FRONT_CARD);
                break;
            case R.id.iv_card_back://图片
                iamgeType = "6";
                Intent backCard = new Intent(this, ImageSelectActivity.class);
                backCard.putExtra("type", "2");
                backCard.putExtra("path", info.getIdCardBackImageUrl());
                backCard.putExtra("state", "2");
                startActivityForResult(backCard, SELECT_IMG_BACK_CARD);
                break;
            case R.id.iv_tenant_image://图片
                iamgeType = "1";
                Intent image = new Intent(this, ImageSelectActivity.class);
                image.putExtra("type", "1");
                image.putExtra("path", info.getIconUrl());
                startActivityForResult(image, SELECT_IMG_TX);
                break;
            // The handheld photo shares request code SELECT_IMG_TX with the avatar and both
            // residence permit images. Only iamgeType "2" routes its result here.
            case R.id.iv_sc_card:// 手持身份证照片
                iamgeType = "2";
                Intent scCard = new Intent(this, ImageSelectActivity.class);
                scCard.putExtra("type", "3");
                scCard.putExtra("path", info.getIdCardHandheldImageUrl());
                startActivityForResult(scCard, SELECT_IMG_TX);
                break;
            // ID card and residence permit dates both use SelectActivity with SELECT_YXQ.
            // zjDateType decides which pair the returned start and end dates update.
            case R.id.lin_card_date://身份证时间
                zjDateType = "1";
                Intent card = new Intent(this, SelectActivity.class);
                card.putExtra("start", info.getIdCardStartTime());
                card.putExtra("end", info.getIdCardValidTime());
                card.putExtra("type", "1");
                startActivityForResult(card, SELECT_YXQ);
                break;
            case R.id.lin_jzz_date://居住证时间
                zjDateType = "2";
                Intent jzz = new Intent(this, SelectActivity.class);
                jzz.putExtra("start", info.getResidencePermitStartTime());
                jzz.putExtra("end", info.getResidencePermitValidTime());
                jzz.putExtra("type", "2");
                startActivityForResult(jzz, SELECT_YXQ);
                break;
            case R.id.iv_jzz_back://图片
                iamgeType = "4";
                Intent jzzBack = new Intent(this, ImageSelectActivity.class);
                jzzBack.putExtra("type", "5");
                jzzBack.putExtra("path", info.getResidencePermitBackImageUrl());
                startActivityForResult(jzzBack, SELECT_IMG_TX);
                break;
            case R.id.iv_jzz_front://图片
                iamgeType = "3";
                Intent jzzFrot = new Intent(this, ImageSelectActivity.class);
                jzzFrot.putExtra("type", "4");
                jzzFrot.putExtra("path", info.getResidencePermitFrontImageUrl());
                startActivityForResult(jzzFrot, SELECT_IMG_TX);
                break;
            // Phone and company both use SetPhoneActivity with SELECT_PHONE. The current value
            // goes out as "info", and the edited text is read back under "info".
            case R.id.rel_tenant_link://联系电话
                phoneType = "1";
                Intent link = new Intent(this, SetPhoneActivity.class);
                link.putExtra("info", info.getMobile());
                link.putExtra("type", "1");
                startActivityForResult(link, SELECT_PHONE);
                break;
            case R.id.rel_tenant_company://单位
                phoneType = "2";
                Intent company = new Intent(this, SetPhoneActivity.class);
                company.putExtra("info", info.getCompany());
                company.putExtra("type", "2");
                startActivityForResult(company, SELECT_PHONE);
                break;
            // Contract start and end both use SetDateActivity with SELECT_START. houseDateType
            // separates them when the single "info" date returns.
            case R.id.rel_house_start://合同开始时间
                houseDateType = "1";
                Intent yexqStart = new Intent(this, SetDateActivity.class);
                yexqStart.putExtra("info", info.getContractStartTime());
                yexqStart.putExtra("type", "1");
                startActivityForResult(yexqStart, SELECT_START);
                break;
            case R.id.rel_house_end://合同结束时间
                houseDateType = "2";
                Intent yexqEnd = new Intent(this, SetDateActivity.class);
                yexqEnd.putExtra("info", info.getContractEndTime());
                yexqEnd.putExtra("type", "2");
                startActivityForResult(yexqEnd, SELECT_START);
                break;
            case R.id.img_btn_call:// 点击拨打电话
                // The dialog shows the tenant's mobile number as its message, with a cancel button
                // and a single confirm button.
                alertView = new AlertView("是否拨打租户电话？", info.getMobile(), "取消", new String[]{"确定"}, null, TeantInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // -1 为取消按钮
                        if (position != -1) {
                            // Any position other than -1 can only be the one confirm button, at
                            // position 0. It opens the dialer and then closes the dialog.
                            call(info.getMobile());
                            alertView.dismiss();
                        }
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    // Nothing runs on dismiss. The listener is only attached through the
                    // builder-style call.
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                alertView.show();
                break;

            default:
                break;
        }
    }

    /**
     * 调用系统电话
     */
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call. The new-task flag starts it as a separate task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when a child closes without setting a result, is ignored. Every
        // branch below also requires the result code to equal the request code.
        if (data != null) {
            try {
                // Example: tapping the handheld photo sets iamgeType "2" and starts request 0. The
                // child returns code 0 with a path, so the handheld URL and image update and the
                // tenant is uploaded. With iamgeType "5" or "6", nothing in this branch matches.
                if (requestCode == SELECT_IMG_TX && resultCode == SELECT_IMG_TX) {
                    String path = data.getStringExtra("path");// 接收到地址，刷新显示
                    // Each image case stores the new URL in info, reloads the view from it, then
                    // uploads.
                    if ("1".equals(iamgeType)) {
                        info.setIconUrl(path);
                        Glide.with(this).load(path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_tenant_image);
                        updateInfo();
                    } else if ("2".equals(iamgeType)) {
                        info.setIdCardHandheldImageUrl(path);
                        Glide.with(this).load(path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_sc_card);
                        updateInfo();
                    } else if ("3".equals(iamgeType)) {
                        info.setResidencePermitFrontImageUrl(path);
                        Glide.with(this).load(path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_front);
                        updateInfo();
                    } else if ("4".equals(iamgeType)) {
                        info.setResidencePermitBackImageUrl(path);
                        Glide.with(this).load(path).centerCrop().error(R.drawable.icon_me_avatar).into(iv_jzz_back);
                        updateInfo();
                    }
                } else if (requestCode == SELECT_IMG_FRONT_CARD && resultCode == SELECT_IMG_FRONT_CARD && !"6".equals(iamgeType)) {
                    String path = data.getStringExtra("path");// 接收到地址，刷新显示
                    info.setIdCardFrontImageUrl(path);
                    Glide.with(this).load(path).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_front);
                    updateInfo();
                } else if (requestCode == SELECT_IMG_BACK_CARD && resultCode == SELECT_IMG_BACK_CARD) {
                    String path = data.getStringExtra("path");// 接收到地址，刷新显示
                    info.setIdCardBackImageUrl(path);
                    Glide.with(this).load(path).centerCrop().error(R.mipmap.pic_addtenant_loadpic2).into(iv_card_back);
                    updateInfo();
                } else if (requestCode == SELECT_PHONE && resultCode == SELECT_PHONE) {
                    String phone = data.getStringExtra("info");
                    if (!StringUtils.isEmpty(phone) && "1".equals(phoneType)) {
                        et_tenant_link_phone.setText(phone);
                        info.setMobile(phone);
                        updateInfo();
                    } else {
                        info.setCompany(phone);
                        et_tenant_company.setText(phone);
                        updateInfo();
                    }
                } else if (requestCode == SELECT_START && resultCode == SELECT_START) {// 开始时间,结束时间
                    String date = data.getStringExtra("info");
                    if (!StringUtils.isEmpty(date) && "1".equals(houseDateType)) {
                        et_house_start_time.setText(date);
                        info.setContractStartTime(date);
                        updateInfo();
                    } else {
                        et_house_end_time.setText(date);
                        info.setContractEndTime(date);
                        updateInfo();
                    }
                } else if (requestCode == SELECT_YXQ && resultCode == SELECT_YXQ) {
                    // Both extras are applied as returned; SelectActivity sends them only once both
                    // dates are picked.
                    String startTime = data.getStringExtra("startTime");
                    String endTime = data.getStringExtra("endTime");

                    // "1" writes the ID card validity pair, and any other value writes the
                    // residence permit pair. Both views and Tenant fields change before the
                    // upload.
                    if ("1".equals(zjDateType)) {
                        et_tenant_cardstarttime.setText(startTime);// 身份证有效期
                        et_tenant_cardendtime.setText(endTime);
                        info.setIdCardStartTime(startTime);
                        info.setIdCardValidTime(endTime);
                        updateInfo();
                    } else {
                        et_jzz_cardstarttime.setText(startTime);// 居住证有效期
                        et_jzz_cardendtime.setText(endTime);
                        info.setResidencePermitStartTime(startTime);
                        info.setResidencePermitValidTime(endTime);
                        updateInfo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改租户信息
     */
    public void updateInfo() {
        // The dates are compared as plain strings, so the check is only correct for fixed-width,
        // zero-padded, year-first text. A pair with a date not set yet is not compared.
        // The ID card check runs only after the contract check passes, and the residence permit
        // dates are not checked.
        if (!StringUtils.isEmpty(info.getContractStartTime()) && !StringUtils.isEmpty(info.getContractEndTime())
                && info.getContractStartTime().compareTo(info.getContractEndTime()) > 0) {
            // The upload is skipped, but the caller has already written the new value into info
            // and the screen, so it stays shown until edited again.
            ToastUtil.show("合同结束日期不能小于开始日期，请重新编辑");
        } else if (!StringUtils.isEmpty(info.getIdCardStartTime()) && !StringUtils.isEmpty(info.getIdCardValidTime())
                && info.getIdCardStartTime().compareTo(info.getIdCardValidTime()) > 0) {
            ToastUtil.show("身份证有效结束日期不能小于开始日期，请重新编辑");
        } else {
            // The progress dialog opens before the request and is closed in both callbacks.
            showDialog();
            LogUtil.d("上传数据", new Gson().toJson(info));
            // The whole Tenant object is sent, not just the changed field.
            Api.getInstance().updateTenantInfo(null, info, new HttpCallBack<BaseResp>() {
                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                    // The server's status and message are only logged. A response that reports
                    // failure still just closes the dialog, and info keeps the edited values.
                    LogUtil.d("服务器返回", baseResp.getRetMsg() + ":" + baseResp.getRetStatus());
                    closeDloag();
                }

                @Override
                public void onError(Call call, Exception e) {
                    // On a network or parse error the dialog closes and the exception is logged.
                    // The user sees no message, and the local edits remain in info.
                    closeDloag();
                    LogUtil.d("异常日志", e.toString());
                }
            });
        }


    }

}
