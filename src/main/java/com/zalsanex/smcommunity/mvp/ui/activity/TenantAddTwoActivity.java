/*
 * Pre-fills a tenant identity form from a CardInfo passed in the launching intent, lets the user
 * edit it and pick dates, checks the input, then copies the values into the incoming Tenant and
 * forwards it, with the House, to TenantAddThreeActivity. onCreate runs initViews before initData,
 * because initData writes into the views that initViews looks up. A stored jz_front_path value
 * switches on the residence-permit part: when it is non-empty, that section is shown, its two
 * dates are required, and they are copied into the Tenant. Five date pickers write yyyy-MM-dd text
 * into their fields. Focus changes call isNextNull, while the next button calls nextClick, which
 * reads every field again and stops at the first failing check with a toast.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.CardInfo;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.CardUtils;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 社区 移动端 租户添加页
 */
public class TenantAddTwoActivity extends BaseActivity {

    /**
     * View references assigned once in initViews. isNextNull and nextClick read them back as text.
     */
    private TextView title_name_tv;
    private ImageView title_return_iv;
    private LinearLayout lin_tenant_jzz;
    private EditText et_tenant_name;
    private EditText et_tenant_cardno;
    /**
     * Declared as TextView despite the et_ prefix: the card dates and the birthday are filled by
     * date pickers, and initData sets the card's values first.
     */
    private TextView et_tenant_cardstarttime;
    private TextView et_tenant_cardendtime;
    private TextView tv_tenant_jzzsttarttime;
    private TextView tv_tenant_jzzendtime;
    private EditText et_tenant_address;
    private RelativeLayout rel_tenant_sex;
    /**
     * An EditText, so gender can be typed. initData fills it from the card, and nextClick maps its
     * text to the Tenant's numeric sex code.
     */
    private EditText tv_tenant_sex_select;
    private RelativeLayout rel_tenant_mz;
    private EditText tv_tenant_nathion_select;
    private EditText et_tenant_phone;
    private EditText et_tenant_company;
    private Button btn_tenant_two_next;
    private TextView et_tenant_birthday;

    /**
     * Identity data from the launching intent. Only initData reads it, to pre-fill the form.
     */
    private CardInfo cardInfo;
    /**
     * Snapshot strings of the form. Both isNextNull and nextClick rewrite them from the views
     * before using them, so each check works on freshly read text.
     */
    private String name;
    private String cardno;
    private String card_start;
    private String card_end;
    private String jzz_start;
    private String jzz_end;
    private String sex;
    private String nation;
    private String address;
    private String phone;
    private String company;
    private String birthday;
    /**
     * Tenant passed in by the caller. nextClick writes the form values into this same object and
     * forwards it, so a missing "info" extra makes nextClick throw inside its try block and
     * nothing is forwarded.
     */
    private Tenant info;
    /**
     * Read from the intent and handed unchanged to the next activity.
     */
    private House houseInfo;
    /**
     * Read in initData. A non-empty value shows the residence-permit section and makes its two
     * dates required and saved.
     */
    private String jz_front_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_add_two);
        //沉浸状态栏的颜色
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        MainApplication.get().addActivity(this);
        // initViews has to run first: initData writes into the view fields it assigns, and would
        // otherwise hit null references, which its try block only prints.
        initViews();
        initData();
    }

    /**
     * Binds every view, points click listeners at this activity's onClick, and hooks focus changes
     * on the text fields to isNextNull.
     */
    public void initViews() {
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("添加租户");
        title_return_iv = findView(R.id.title_return_iv);

        // The activity itself is the listener, and onClick dispatches by view id.
        title_return_iv.setOnClickListener(this);

        tv_tenant_jzzsttarttime = (TextView) findView(R.id.tv_tenant_jzzsttarttime);
        tv_tenant_jzzendtime = (TextView) findView(R.id.tv_tenant_jzzendtime);
        tv_tenant_sex_select = findView(R.id.tv_tenant_sex_select);
        tv_tenant_nathion_select = findView(R.id.tv_tenant_nathion_select);
        lin_tenant_jzz = findView(R.id.lin_tenant_jzz);
        et_tenant_name = findView(R.id.et_tenant_name);
        et_tenant_cardno = findView(R.id.et_tenant_cardno);
        et_tenant_cardstarttime = (TextView) findView(R.id.et_tenant_cardstarttime);
        et_tenant_cardendtime = (TextView) findView(R.id.et_tenant_cardendtime);
        et_tenant_address = findView(R.id.et_tenant_address);
        et_tenant_phone = findView(R.id.et_tenant_phone);
        et_tenant_company = findView(R.id.et_tenant_company);
        rel_tenant_sex = findView(R.id.rel_tenant_sex);
        rel_tenant_mz = findView(R.id.rel_tenant_mz);
        btn_tenant_two_next = findView(R.id.btn_tenant_two_next);
        et_tenant_birthday = findView(R.id.et_tenant_birthday);

        rel_tenant_sex.setOnClickListener(this);
        rel_tenant_mz.setOnClickListener(this);
        btn_tenant_two_next.setOnClickListener(this);

        tv_tenant_jzzsttarttime.setOnClickListener(this);
        tv_tenant_jzzendtime.setOnClickListener(this);

        et_tenant_cardstarttime.setOnClickListener(this);
        et_tenant_cardendtime.setOnClickListener(this);
        et_tenant_birthday.setOnClickListener(this);

        // Enabled from the start. isNextNull only ever sets the button enabled and never disables
        // it, so the checks that stop an incomplete form are the ones in nextClick.
        btn_tenant_two_next.setEnabled(true);
        btn_tenant_two_next.setBackground(getResources().getDrawable(R.drawable.style_button_click));
        // Every gain or loss of focus re-runs isNextNull. In the listeners below, both branches
        // make the same call.
        et_tenant_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isNextNull();
            }
        });

        et_tenant_cardno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        et_tenant_cardstarttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        et_tenant_cardendtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        // A second listener on the card end-date view. setOnFocusChangeListener keeps only the
        // latest one, and it does the same as the one above.
        et_tenant_cardendtime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        et_tenant_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        et_tenant_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });
        et_tenant_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断焦点
                if (hasFocus) {
                    isNextNull();
                } else {
                    //失去焦点
                    isNextNull();
                }
            }
        });

    }

    /**
     * Reads the three intent extras and the stored jz_front_path, then fills the form from
     * cardInfo. Everything sits in one try block: a null cardInfo, or a date string shorter than
     * eight characters, throws. The stack trace is printed, and every field after the failing line
     * keeps its layout default.
     */
    public void initData() {
        try {
            cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
            info = (Tenant) getIntent().getSerializableExtra("info");
            houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
            jz_front_path = SPUtils.get(this, "jz_front_path", null);
            // Only a non-empty stored path reveals the permit section. Otherwise the section keeps
            // the visibility the layout gives it.
            if (!StringUtils.isEmpty(jz_front_path)) {
                lin_tenant_jzz.setVisibility(View.VISIBLE);
            }

            //赋值  身份信息
            et_tenant_name.setText(cardInfo.getName());
            et_tenant_cardno.setText(cardInfo.getNumber());
            // Keeps the address up to and including the first "市", or failing that the first "县",
            // but only when it falls within the first ten characters (all of a shorter address). If
            // "市" sits at index 5, the field gets the first six characters. With neither, the
            // address field stays empty.
            if (cardInfo.getAddress().substring(0, Math.min(10, cardInfo.getAddress().length())).contains("市")) {
                et_tenant_address.setText(cardInfo.getAddress().substring(0, cardInfo.getAddress().indexOf("市")) + "市");
            } else if (cardInfo.getAddress().substring(0, Math.min(10, cardInfo.getAddress().length())).contains("县")) {
                et_tenant_address.setText(cardInfo.getAddress().substring(0, cardInfo.getAddress().indexOf("县")) + "县");
            }
            // Gender and ethnicity are copied as the card reports them, so nextClick's sex mapping
            // sees the card's wording unless the user edits it.
            tv_tenant_sex_select.setText(cardInfo.getGender());
            tv_tenant_nathion_select.setText(cardInfo.getEthnic());
            // StringToDate expects yyyyMMdd. An expiry of "长期" passes through unchanged, and the
            // date-order check in nextClick still accepts it as an end date.
            et_tenant_cardstarttime.setText(StringToDate(cardInfo.getSignDate()));
            et_tenant_cardendtime.setText(StringToDate(cardInfo.getExpiryDate()));
            et_tenant_birthday.setText(StringToDate(cardInfo.getBirthday()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断是否为空
    public void isNextNull() {
        // Reads every field into the snapshot strings. When all required strings are non-empty, it
        // enables the next button with its clickable style. With a stored permit path, all eleven
        // are required. Without one, the nine in the second condition are, which omit card_end and
        // jzz_start and include jzz_end. Birthday is not read here. Appending "" turns each
        // CharSequence into a String.
        name = et_tenant_name.getText() + "";
        cardno = et_tenant_cardno.getText() + "";
        card_start = et_tenant_cardstarttime.getText() + "";
        card_end = et_tenant_cardendtime.getText() + "";
        jzz_start = tv_tenant_jzzsttarttime.getText() + "";
        jzz_end = tv_tenant_jzzendtime.getText() + "";
        sex = tv_tenant_sex_select.getText() + "";
        nation = tv_tenant_nathion_select.getText() + "";
        address = et_tenant_address.getText() + "";
        phone = et_tenant_phone.getText() + "";
        company = et_tenant_company.getText() + "";
        if (!StringUtils.isEmpty(jz_front_path)) {
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(cardno) && !StringUtils.isEmpty(card_start) &&
                    !StringUtils.isEmpty(card_end) && !StringUtils.isEmpty(jzz_start) && !StringUtils.isEmpty(jzz_end) &&
                    !StringUtils.isEmpty(sex) && !StringUtils.isEmpty(nation) && !StringUtils.isEmpty(address) &&
                    !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(company)) {
                btn_tenant_two_next.setEnabled(true);
                btn_tenant_two_next.setBackground(getResources().getDrawable(R.drawable.style_button_click));
            }
        } else {
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(cardno) && !StringUtils.isEmpty(card_start) &&
                    !StringUtils.isEmpty(jzz_end) && !StringUtils.isEmpty(sex) && !StringUtils.isEmpty(nation) &&
                    !StringUtils.isEmpty(address) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(company)) {
                btn_tenant_two_next.setEnabled(true);
                btn_tenant_two_next.setBackground(getResources().getDrawable(R.drawable.style_button_click));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first, then the switch acts on the id of the tapped view.
        super.onClick(v);
        switch (v.getId()) {
            // The only route to nextClick. The button stays enabled, so this runs even when fields
            // are empty.
            case R.id.btn_tenant_two_next:
                nextClick();
                break;
            case R.id.tv_tenant_jzzsttarttime:
                jzzStartTimeSelect();
                break;
            case R.id.tv_tenant_jzzendtime:
                jzzendTimeSelect();
                break;
            case R.id.et_tenant_cardstarttime:
                cardStartTimeSelect();
                break;
            case R.id.et_tenant_cardendtime:
                cradendTimeSelect();
                break;
            case R.id.et_tenant_birthday:
                birthdayStartTimeSelect();
                break;
            case R.id.title_return_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 生日日期选择
     **/
    public void birthdayStartTimeSelect() {
        //时间选择器
        Date currentDate = new Date(System.currentTimeMillis());
        // Today's year, month and day are taken by formatting with patterns that end in a space.
        // Double.parseDouble ignores that trailing whitespace, so "03 " for the third month parses
        // to 3.
        int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(currentDate));
        int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(currentDate));
        int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(currentDate));
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January of 1900, the earliest
        // selectable day.
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        // Upper bound five years ahead. month - 1 turns the one-based month back into Calendar's
        // index, e.g. month 3 becomes index 2. The time of day from getInstance is left in place
        // by set.
        endCalendar.set(year + 5, month - 1, day);
        // On selection, getTime writes the picked day as yyyy-MM-dd and the text turns black,
        // replacing whatever the field held.
        TimePickerView pt = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                et_tenant_birthday.setText(getTime(date));
                et_tenant_birthday.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")// 默认设置为年月日时分秒
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)  //设置分割线的颜色
                .setTextColorCenter(Color.RED)//设置选中项的颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                .setContentSize(21) //字体大小
                .setDate(currentCalendar) //如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier((float) 1.2)  //设置两横线之间的间隔倍数
                .setTextXOffset(-10, 0, 10, 0, 0, 0) //设置x轴偏移量
                .setRangDate(startCalendar, endCalendar)  //起始终止年月日设定
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerview将会add到此ViewGroup中
                .build();
        // Opens on today, whatever date the field already shows, and is shown for the birthday
        // view.
        pt.setDate(Calendar.getInstance());//设置当前日期
        pt.show(et_tenant_birthday);
    }

    /**
     * Same picker set-up as the birthday one, writing into the card start-date view. The range
     * runs from 1900 to five years past today.
     */
    public void cardStartTimeSelect() {
        //时间选择器
        Date currentDate = new Date(System.currentTimeMillis());
        int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(currentDate));
        int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(currentDate));
        int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(currentDate));
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(year + 5, month - 1, day);
        TimePickerView pt = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                et_tenant_cardstarttime.setText(getTime(date));
                et_tenant_cardstarttime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")// 默认设置为年月日时分秒
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)  //设置分割线的颜色
                .setTextColorCenter(Color.RED)//设置选中项的颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                .setContentSize(21) //字体大小
                .setDate(currentCalendar) //如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier((float) 1.2)  //设置两横线之间的间隔倍数
                .setTextXOffset(-10, 0, 10, 0, 0, 0) //设置x轴偏移量
                .setRangDate(startCalendar, endCalendar)  //起始终止年月日设定
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerview将会add到此ViewGroup中
                .build();
        pt.setDate(Calendar.getInstance());//设置当前日期
        pt.show(et_tenant_cardstarttime);
    }

    /**
     * Card end-date picker, the only one whose upper bound is twenty-five years past today rather
     * than five.
     */
    public void cradendTimeSelect() {
        //时间选择器
        Date currentDate = new Date(System.currentTimeMillis());
        int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(currentDate));
        int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(currentDate));
        int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(currentDate));
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        // If today's year is Y, the last selectable day is the same month and day in year Y + 25.
        endCalendar.set(year + 25, month - 1, day);
        TimePickerView pt = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                et_tenant_cardendtime.setText(getTime(date));
                et_tenant_cardendtime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")// 默认设置为年月日时分秒
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)  //设置分割线的颜色
                .setTextColorCenter(Color.RED)//设置选中项的颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                .setContentSize(21) //字体大小
                .setDate(currentCalendar) //如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier((float) 1.2)  //设置两横线之间的间隔倍数
                .setTextXOffset(-10, 0, 10, 0, 0, 0) //设置x轴偏移量
                .setRangDate(startCalendar, endCalendar)  //起始终止年月日设定
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerview将会add到此ViewGroup中
                .build();
        pt.setDate(Calendar.getInstance());//设置当前日期
        pt.show(et_tenant_cardendtime);
    }

    /**
     * Residence-permit start picker, with the same 1900-to-five-years range as the card start.
     */
    public void jzzStartTimeSelect() {
        //时间选择器
        Date currentDate = new Date(System.currentTimeMillis());
        int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(currentDate));
        int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(currentDate));
        int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(currentDate));
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(year + 5, month - 1, day);
        TimePickerView pt = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_tenant_jzzsttarttime.setText(getTime(date));
                tv_tenant_jzzsttarttime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")// 默认设置为年月日时分秒
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)  //设置分割线的颜色
                .setTextColorCenter(Color.RED)//设置选中项的颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                .setContentSize(21) //字体大小
                .setDate(currentCalendar) //如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier((float) 1.2)  //设置两横线之间的间隔倍数
                .setTextXOffset(-10, 0, 10, 0, 0, 0) //设置x轴偏移量
                .setRangDate(startCalendar, endCalendar)  //起始终止年月日设定
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerview将会add到此ViewGroup中
                .build();
        pt.setDate(Calendar.getInstance());//设置当前日期
        pt.show(tv_tenant_jzzsttarttime);
    }

    /**
     * Residence-permit end picker. nextClick rejects the pair when this value sorts before the
     * start.
     */
    public void jzzendTimeSelect() {
        //时间选择器
        Date currentDate = new Date(System.currentTimeMillis());
        int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(currentDate));
        int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(currentDate));
        int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(currentDate));
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(year + 5, month - 1, day);
        TimePickerView pt = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_tenant_jzzendtime.setText(getTime(date));
                tv_tenant_jzzendtime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")// 默认设置为年月日时分秒
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)  //设置分割线的颜色
                .setTextColorCenter(Color.RED)//设置选中项的颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                .setContentSize(21) //字体大小
                .setDate(currentCalendar) //如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier((float) 1.2)  //设置两横线之间的间隔倍数
                .setTextXOffset(-10, 0, 10, 0, 0, 0) //设置x轴偏移量
                .setRangDate(startCalendar, endCalendar)  //起始终止年月日设定
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerview将会add到此ViewGroup中
                .build();
        pt.setDate(Calendar.getInstance());//设置当前日期
        pt.show(tv_tenant_jzzendtime);
    }

    /**
     * The zero-padded yyyy-MM-dd output is what lets nextClick compare dates as plain strings: a
     * ninth month gives "09", which sorts before "10" just as it does in time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Turns an eight-character yyyyMMdd string into yyyy-MM-dd by inserting dashes after the
     * fourth and sixth characters. Characters past the eighth are dropped. A long-term card's
     * expiry "长期" is kept as it is; any other shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private String StringToDate(String str) {
        if ("长期".equals(str)) {
            return str;
        }
        return str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
    }

    //点击下一步
    public void nextClick() {
        // Reads the form again and runs the checks in a fixed order, showing a toast for the first
        // failure. The order is: permit dates (only with a stored path), then each required field
        // for emptiness, then phone format, ID number and card date order. Only when all pass is
        // the Tenant filled and sent on with houseInfo. This activity does not call finish, so it
        // stays beneath the next one.
        try {
            name = et_tenant_name.getText() + "";
            cardno = et_tenant_cardno.getText() + "";
            card_start = et_tenant_cardstarttime.getText() + "";
            card_end = et_tenant_cardendtime.getText() + "";
            jzz_start = tv_tenant_jzzsttarttime.getText() + "";
            jzz_end = tv_tenant_jzzendtime.getText() + "";
            sex = tv_tenant_sex_select.getText() + "";
            nation = tv_tenant_nathion_select.getText() + "";
            address = et_tenant_address.getText() + "";
            phone = et_tenant_phone.getText() + "";
            company = et_tenant_company.getText() + "";
            // Birthday is read only here and has no emptiness check, so whatever the field holds,
            // empty included, is saved.
            birthday = et_tenant_birthday.getText() + "";

            if (!StringUtils.isEmpty(jz_front_path)) {  //如果居住证不为null
                // The permit dates are not in the emptiness checks further down. A value equal to
                // "请选择" is what marks them as unpicked here.
                if ("请选择".equals(jzz_start)) {
                    ToastUtil.show("请选择居住证有效期");
                    return;
                }
                if ("请选择".equals(jzz_end)) {
                    ToastUtil.show("请选择居住证有效期");
                    return;
                }

                // Both values come from getTime as yyyy-MM-dd, so a positive compareTo means the
                // start is later. Equal dates pass.
                if (jzz_start.compareTo(jzz_end) > 0) {
                    ToastUtil.show("有效结束日期不能小于开始日期，请重新选择");
                    return;
                }
            }

            // Each emptiness check returns right after its toast, so only the first missing field
            // is reported, in the order listed here.
            if (StringUtils.isEmpty(name)) {
                ToastUtil.show("请输入租户姓名");
                return;
            }
            if (StringUtils.isEmpty(cardno)) {
                ToastUtil.show("请输入证件号码");
                return;
            }
            if (StringUtils.isEmpty(card_start)) {
                ToastUtil.show("请输入身份证有效期");
                return;
            }
            if (StringUtils.isEmpty(card_end)) {
                ToastUtil.show("请输入身份证有效期");
                return;
            }
            if (StringUtils.isEmpty(sex)) {
                ToastUtil.show("请输入性别");
                return;
            }
            if (StringUtils.isEmpty(nation)) {
                ToastUtil.show("请输入民族");
                return;
            }
            if (StringUtils.isEmpty(address)) {
                ToastUtil.show("请输入籍贯信息");
                return;
            }
            if (StringUtils.isEmpty(phone)) {
                ToastUtil.show("请输入联系手机号码");
                return;
            }
            if (StringUtils.isEmpty(company)) {
                ToastUtil.show("请输入工作单位");
                return;
            }
            //验证手机号码
            if (!CardUtils.isPhone(phone)) {
                // Format rules live in CardUtils.isPhone and IDCardValidate. A failure in this
                // chain shows its toast and skips the final else, so nothing is saved or
                // forwarded.
                ToastUtil.show("请输入正确的手机号码");
            } else if (!CardUtils.IDCardValidate(cardno)) {
                //验证身份证号码
                ToastUtil.show("请输入正确的身份证号码");
            } else if ((card_start.compareTo(card_end)) > 0) {
                //验证结束日期
                ToastUtil.show("有效结束日期不能小于开始日期，请重新选择");
            } else {
                // Reached only after every check passes. The card date check just above accepts an
                // expiry of "长期": '长' has a higher code point than any digit, so
                // card_start.compareTo("长期") is negative.
                info.setRealName(name);
                info.setIdCard(cardno);
                info.setIdCardStartTime(card_start);
                info.setIdCardValidTime(card_end);
                // Permit dates are stored only when a permit path exists. Otherwise the Tenant
                // keeps whatever those two fields held on arrival.
                if (!StringUtils.isEmpty(jz_front_path)) {  //如果居住证不为null
                    info.setResidencePermitStartTime(jzz_start);
                    info.setResidencePermitValidTime(jzz_end);
                }
                // Sex code: "男" gives 1, "女" gives 0, and any other text, including a typed
                // variant or empty-looking spacing, gives 2.
                if ("男".equals(sex)) {
                    info.setSex(1);
                } else if ("女".equals(sex)) {
                    info.setSex(0);
                } else {
                    info.setSex(2);
                }

                info.setNationality(nation);
                // The address, trimmed by initData unless the user edited it, is stored as the
                // native place.
                info.setNativePlace(address);
                info.setMobile(phone);
                info.setCompany(company);
                info.setBirthday(birthday);

                // Logs the whole Tenant, serialized with Gson, before moving on.
                LogUtil.d("租户数据", new Gson().toJson(info));

                // Tenant and House travel as Serializable extras under the same keys this screen
                // read them from.
                Intent intent = new Intent(this, TenantAddThreeActivity.class);
                intent.putExtra("info", info);
                intent.putExtra("houseInfo", houseInfo);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Exceptions are only printed. The user sees no toast, and the screen stays as it was.
            e.printStackTrace();
        }
    }


}
