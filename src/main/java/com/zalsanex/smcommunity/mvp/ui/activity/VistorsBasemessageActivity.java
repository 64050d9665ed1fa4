/*
 * Collects a visitor's name, phone, number of allowed door openings and a validity date range,
 * then requests a temporary authorization code for the doors passed in by the launching screen.
 * Door ids, door names and optional contract bounds arrive as intent extras, while user id, token
 * and community id come from MainApplication. The two date pickers and the preset buttons all
 * write the shared startDateStr and endDateStr fields, and the pickers restore those fields from
 * the date labels whenever a choice is refused. On submit the inputs are checked and the request
 * is sent. A success opens the result screen for a result, and when that screen reports completion
 * this one passes the completion back and closes.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.presenter.IGeneratePresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.GenerateAutorizedNumberImpl;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.view.IVistorBasemessage;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.DateUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 填写访客基本信息
 */

public class VistorsBasemessageActivity extends BaseActivity implements View.OnClickListener, IVistorBasemessage {

    /**
     * View references are bound in initView and read back by the getters, so the label and
     * edit-text contents are what the request actually sends.
     */
    private ImageView title_return_iv;
    private TextView title_name_tv;
    private TextView tv_get_temporary_number;
    private ImageView iv_subtract_times;
    private ImageView iv_add_times;
    private EditText et_times_number;
    private TextView tv_three_days;
    private TextView tv_five_days;
    private TextView tv_seven_days;
    private EditText et_vistor_name;
    private EditText et_vistor_phone;
    private TextView tv_start_date;
    private TextView tv_end_date;

    /**
     * Follows et_times_number (typed or set by the plus and minus buttons). The request sends the
     * field's text.
     */
    private int time_open = 1;


    /**
     * Captured once in initData; mYear, mMonth and mDay are read from it to build the upper picker
     * bound, and both picker builders receive it as their initial date before show resets the
     * wheel.
     */
    private Calendar calendar;
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private String uid = "";
    private String token = "";
    private String communityId = "";//小区ID
    private String doorIds;//哪个门的id
    private String doornames;
    /**
     * Contract bounds read from intent extras; when either one is empty by StringUtils.isEmpty,
     * both pickers skip the contract checks entirely.
     */
    private String minContractSt = "";//合同开始时间
    private String minContractEn = "";//合同结束时间
    /**
     * Working copies of the chosen dates in yyyy-MM-dd form; each picker writes its candidate here
     * first and copies the label text back on refusal, so between events these match tv_start_date
     * and tv_end_date.
     */
    private String startDateStr = "";
    private String endDateStr = "";
    /**
     * Lower and upper wheel limits shared by both pickers, set at the end of initData.
     */
    private Calendar startDate;
    private Calendar endDate;
    private Date nowDate = null;

    /**
     * Created in initView with this activity passed as its view.
     */
    private IGeneratePresenter generatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it, so the focused field stays visible when the soft
        // keyboard opens over the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_vistors_basemessage);
        // initView must run before initData, because initData writes default dates into
        // tv_start_date and tv_end_date.
        initView();
        initData();
        addListener();
    }

    private void initView(){
        // Tints the status bar to match the blue title bar.
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText(getResources().getString(R.string.vistors_authorized_title));
        tv_get_temporary_number = findView(R.id.tv_get_temporary_number);
        tv_get_temporary_number.setOnClickListener(this);
        iv_subtract_times = findView(R.id.iv_subtract_times);
        iv_subtract_times.setOnClickListener(this);
        iv_add_times = findView(R.id.iv_add_times);
        iv_add_times.setOnClickListener(this);
        tv_start_date = (TextView) findView(R.id.tv_start_date);
        tv_start_date.setOnClickListener(this);
        tv_end_date = (TextView) findView(R.id.tv_end_date);
        tv_end_date.setOnClickListener(this);
        tv_three_days = findView(R.id.tv_three_days);
        tv_three_days.setOnClickListener(this);
        tv_five_days = findView(R.id.tv_five_days);
        tv_five_days.setOnClickListener(this);
        tv_seven_days = findView(R.id.tv_seven_days);
        tv_seven_days.setOnClickListener(this);
        et_vistor_name = findView(R.id.et_vistor_name);
        et_vistor_phone = findView(R.id.et_vistor_phone);
        et_times_number = (EditText) findView(R.id.tv_times_number);
        // Places the cursor after the initial count text, so typing extends the existing digits.
        et_times_number.setSelection(et_times_number.getText().toString().length());
        generatePresenter = new GenerateAutorizedNumberImpl(this);
    }

    private void initData(){
        ////////////////////////得到uid token communityId
        uid = MainApplication.get().getUid();
        token = MainApplication.get().getToken();
        communityId = MainApplication.get().getCurrentCommunityId();
        Intent intent = getIntent();
        // Missing extras come back as null; doorIds is forwarded unchanged to the request, and
        // doornames only to the result screen.
        doorIds = intent.getStringExtra("doorIds");
        doornames = intent.getStringExtra("doornames");
        minContractSt = intent.getStringExtra("minStartDate");
        minContractEn = intent.getStringExtra("minEndDate");
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        nowDate = new Date();
        // Defaults: the start is today, and the end is today's text shifted by 1 through
        // DateUtils.getDateDelayStr, so the form can be submitted without opening a picker.
        tv_start_date.setText(getTime(nowDate));
        startDateStr = getTime(nowDate);
        tv_end_date = (TextView) findView(R.id.tv_end_date);
        endDateStr = DateUtils.getDateDelayStr(getTime(nowDate), 1);
        tv_end_date.setText(endDateStr);
        tv_end_date.setOnClickListener(this);
        startDate = Calendar.getInstance();
        // The picker range runs from the first day of 1900 to about five years after today; the
        // pickers' own checks narrow this further.
        startDate.set(1900, 0, 1);
        endDate = Calendar.getInstance();
        endDate.set(mYear + 5, mMonth - 1, mDay);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so each case must end in break to avoid
        // falling into the next handler.
        switch (view.getId()){
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.iv_subtract_times:
                // At a count of 1 the minus button only shows a toast, which keeps the button path
                // from reaching zero.
                if(time_open < 2){
                    ToastUtil.showMiddle(this, "至少可以开门一次");
                }else {
                    time_open -= 1;
                    et_times_number.setText(String.valueOf(time_open));
                }
                break;
            case R.id.iv_add_times:
                // The plus button has no cap of its own; the text watcher enforces it. For
                // example, 100 plus one sets the text to "101", the watcher shows the range toast
                // and resets the text to "1", and that reset runs the watcher again, which sets
                // time_open to 1.
                time_open += 1;
                et_times_number.setText(String.valueOf(time_open));
                break;
            case R.id.tv_start_date:
                TimePickerView pvCustomLunar = new TimePickerView.Builder(VistorsBasemessageActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The candidate goes into startDateStr first; every refusal below copies
                        // the label text back before returning.
                        startDateStr = getTime(date);
                        // These bounds are compared as text, which matches date order only while
                        // both sides use the same zero-padded yyyy-MM-dd form.
                        if(!StringUtils.isEmpty(minContractSt) && !StringUtils.isEmpty(minContractEn)){
                            if(minContractEn.compareTo(startDateStr) < 0){
                                startDateStr = (tv_start_date.getText()).toString();
                                ToastUtil.show("授权开始日期不能晚于合同结束日期");
                                return;
                            }
                            if(minContractSt.compareTo(startDateStr) > 0) {
                                startDateStr = (tv_start_date.getText()).toString();
                                ToastUtil.show("授权开始日期不能早于合同开始日期");
                                return;
                            }
                        }
                        Date dateSt = new Date();
                        // The first check compares today's formatted date with the candidate; when
                        // it fails, the else branch rejects a start earlier than today.
                        if(DateUtils.isLaterDate(getTime(dateSt), startDateStr)){
                            // The 30-day limit is checked only when this ordering test between
                            // start and end passes; beyond 30, the old start is restored.
                            if (DateUtils.isLaterDate(startDateStr, endDateStr)) {
                                int days = DateUtils.getGapDays(startDateStr, endDateStr);
                                if(days > 30){
                                    ToastUtil.show("开始日期与结束日期相差不能超过30天");
                                    startDateStr = tv_start_date.getText().toString();
                                    return;
                                }
                            }
                            // On acceptance the label is updated and the preset highlight is
                            // recomputed against the unchanged end date.
                            tv_start_date.setText(startDateStr);
                            int gstDays = DateUtils.getGapDays(startDateStr, endDateStr);
                            setDaysBack(gstDays);
                        }else{///开始时间早于当前时间
                            startDateStr = tv_start_date.getText().toString();
                            ToastUtil.showMiddle(VistorsBasemessageActivity.this, "开始日期请不要早于当前日期");
                        }
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setLabel("年", "月", "日", "", "", "")
                        .isCenterLabel(false)//是否显示为对齐样式
                        .setDividerColor(Color.RED)//设置分割线的颜色
                        .setTextColorCenter(Color.RED)//设置选中项的颜色
                        .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                        .setContentSize(21)//滚轮文字大小
                        .setDate(calendar)
                        .setLineSpacingMultiplier(1.2f)//设置两横线间距倍数,但是不能小于1.2f
                        .setTextXOffset(-10, 0, 10, 0, 0, 0)//设置x轴偏移量
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setDecorView(null)
                        .build();
                // Overrides the builder's setDate(calendar), so each time the picker opens it
                // shows the current date instead of the date captured in initData.
                pvCustomLunar.setDate(Calendar.getInstance());//弹出选择器时重新设置为当前时间
                pvCustomLunar.show(tv_start_date);
                break;
            case R.id.tv_end_date:
                TimePickerView pvCustomLunarEnd = new TimePickerView.Builder(VistorsBasemessageActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endDateStr = getTime(date);//先设置endDateStr， 因为进入判断的时候，计算开始日期与结束日期差事，要用此值
                        if(!StringUtils.isEmpty(minContractSt) && !StringUtils.isEmpty(minContractEn)){
                            // Same contract text comparison as the start picker, applied to the
                            // candidate end.
                            if(minContractEn.compareTo(endDateStr) < 0){
                                endDateStr = (tv_end_date.getText()).toString();
                                ToastUtil.show("授权结束日期不能晚于合同结束日期");
                                return;
                            }
                            if(minContractSt.compareTo(endDateStr) > 0) {
                                endDateStr = (tv_end_date.getText()).toString();
                                ToastUtil.show("授权结束日期不能早于合同开始日期");
                                return;
                            }
                        }
                        Date dateSt = new Date();
                        // A candidate end earlier than today is refused in the else branch, and
                        // the previous label text is restored.
                        if(DateUtils.isLaterDate(getTime(dateSt), endDateStr)){
                            if (DateUtils.isLaterDate(startDateStr, endDateStr)) {
                                int gstDays = DateUtils.getGapDays(startDateStr, endDateStr);
                                //过滤开始到结束的时间不能超过30天
                                if (gstDays > 30) {
                                    ToastUtil.showMiddle(VistorsBasemessageActivity.this, "日期设置不能超过30天,请重新设置");
                                    // An over-long range is not simply refused; the end is reset
                                    // relative to the current start through setEndDate(1).
                                    // setDaysBack then receives the gap above 30, so all three
                                    // preset buttons turn gray.
                                    setEndDate(1);
                                } else {
                                    tv_end_date.setText(endDateStr);
                                }
                                setDaysBack(gstDays);
                            } else {
                                ToastUtil.show("结束日期不能早于开始日期");
                                endDateStr = tv_end_date.getText().toString();
                            }
                        }else{///结束时间早于当前时间
                            ToastUtil.showMiddle(VistorsBasemessageActivity.this, "请不要早于当前日期");
                            endDateStr = tv_end_date.getText().toString();
                        }
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setLabel("年", "月", "日", "", "", "")
                        .isCenterLabel(false)//是否显示为对齐样式
                        .setDividerColor(Color.RED)//设置分割线的颜色
                        .setTextColorCenter(Color.RED)//设置选中项的颜色
                        .setTextColorOut(Color.BLUE)//设置没有被选中项的颜色
                        .setContentSize(21)//滚轮文字大小
                        .setDate(calendar)
                        .setLineSpacingMultiplier(1.2f)//设置两横线间距倍数,但是不能小于1.2f
                        .setTextXOffset(-10, 0, 10, 0, 0, 0)//设置x轴偏移量
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setDecorView(null)
                        .build();
                pvCustomLunarEnd.setDate(Calendar.getInstance());//弹出选择器时重新设置为当前时间
                pvCustomLunarEnd.show(tv_end_date);
                break;
            case R.id.tv_three_days:
                // Each preset passes the same offset to setEndDate and setDaysBack; 2, 4 and 6 are
                // the only values setDaysBack highlights, on the three-, five- and seven-day
                // buttons respectively.
                setEndDate(2);
                setDaysBack(2);
                break;
            case R.id.tv_five_days:
                setEndDate(4);
                setDaysBack(4);
                break;
            case R.id.tv_seven_days:
                setEndDate(6);
                setDaysBack(6);
                break;
            case R.id.tv_get_temporary_number:
                ////获取临时授权码
                if(StringUtils.isEmpty(getVistorName())){
                    ToastUtil.showMiddle(VistorsBasemessageActivity.this, "请输入访客姓名");
                }else if(!StringUtils.validatePhoneNumber(getVistorPhone())){
                    ToastUtil.showMiddle(VistorsBasemessageActivity.this, getResources().getString(R.string.enter_right_phone));
                }else if(!DateUtils.isLaterDate(startDateStr, endDateStr)){
                    ToastUtil.show("结束时间不能早于开始时间");
                }else {///网络请求开始授权按钮
                    // The dates sent are the label texts, which the refusal handling keeps equal
                    // to startDateStr and endDateStr.
                    getAuthorizedNum(uid, token, communityId, doorIds, getVistorName(), getVistorPhone(),
                            getStartTime(), getEndTime(), getTimes());
                    // The dialog is shown after the request is queued; both callbacks close it
                    // with closeDloag.
                    showDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 设置结束日期
     * @param days
     */
    private void setEndDate(int days){
        // Moves the end relative to startDateStr, not today, and updates the label together with
        // the field so the two stay in step.
        endDateStr = DateUtils.getDateDelayStr(startDateStr, days);
        tv_end_date.setText(endDateStr);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The completion is accepted only when the result code is
        // GENERATE_AUTHORIZED_NUMBER_ACTIVITY and the "type" extra is "complete". In that case
        // "complete" is passed back with the VISTORS_BASEMESSAGE_ACTIVITY result code and this
        // screen closes, so each screen in the flow can close in turn.
        if(data != null){
            String type = data.getStringExtra("type");
            if(resultCode == Constants.GENERATE_AUTHORIZED_NUMBER_ACTIVITY && !StringUtils.isEmpty(type) && type.equals("complete")){
                Intent intent = new Intent(VistorsBasemessageActivity.this, VistorsAuthorizedActivity.class);
                intent.putExtra("type", "complete");
                setResult(Constants.VISTORS_BASEMESSAGE_ACTIVITY, intent);
                finish();
            }
        }
    }

    /**
     * 获取临时授权码
     * @param uid
     * @param token
     * @param communityId
     * @param doorId
     * @param visitorName
     * @param visitorPhone
     * @param validateStart
     * @param validateEnd
     * @param visitorTimes
     */
    private void getAuthorizedNum(String uid, String token, String communityId, String doorId, String visitorName,
                                  String visitorPhone, String validateStart, String validateEnd, String visitorTimes){
        // Sends the request through the shared Api instance, and the callback drives the next
        // screen. Only status "000" opens GenerateAuthorizedNumberActivity for a result; any other
        // status shows the server's retMsg, and a null response or a transport error shows a
        // generic failure toast.
        Api.getInstance().getLiscenseCode(uid, token, communityId, doorId, visitorName,
                visitorPhone, validateStart, validateEnd, visitorTimes,
                new HttpCallBack<BaseResp<AuthorizedNumberEntity>>() {
                    @Override
                    public void onSuccess(BaseResp<AuthorizedNumberEntity> authorizedNumberEntityBaseResp) throws JSONException {
                        closeDloag();
                        if(authorizedNumberEntityBaseResp != null){
                            if(authorizedNumberEntityBaseResp.getRetStatus().equals("000")){
                                Intent intent = new Intent(VistorsBasemessageActivity.this, GenerateAuthorizedNumberActivity.class);
                                // The response body and the door names are handed on; the result
                                // screen's reply arrives in onActivityResult under the request
                                // code VISTORS_BASEMESSAGE_ACTIVITY.
                                intent.putExtra("authorizedNumber", authorizedNumberEntityBaseResp.getRetBody());
                                intent.putExtra("doornames", doornames);
                                startActivityForResult(intent, Constants.VISTORS_BASEMESSAGE_ACTIVITY);
                            }else {
                                ToastUtil.showMiddle(VistorsBasemessageActivity.this, authorizedNumberEntityBaseResp.getRetMsg());
                            }
                        }else {
                            ToastUtil.showMiddle(VistorsBasemessageActivity.this, "获取授权码失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        closeDloag();
                        ToastUtil.showMiddle(VistorsBasemessageActivity.this, "获取授权码失败");
                    }
                });
    }

    @Override
    public String getVistorName() {
        // Concatenating with "" turns the Editable into a String copy of the current text.
        return ""+et_vistor_name.getText();
    }

    @Override
    public String getVistorPhone() {
        return ""+et_vistor_phone.getText();
    }

    @Override
    public String getStartTime() {
        // Returns the label text, meaning the last accepted start date rather than any refused
        // candidate.
        return (tv_start_date.getText()).toString();
    }

    @Override
    public String getEndTime() {
        return (tv_end_date.getText()).toString();
    }

    @Override
    public String getTimes() {
        // Sends the field's raw text rather than time_open, so the request carries exactly what
        // the user sees.
        return et_times_number.getText().toString();
    }

    @Override
    public void generateSuccess() {

    }

    private void setDaysBack(int days){
        // Highlights at most one preset button. A gap of 2, 4 or 6 lights the three-, five- or
        // seven-day button, so a manually picked range with one of those gaps highlights that
        // button too, and any other value grays all three.
        if(days == 2){
            tv_three_days.setBackground(getResources().getDrawable(R.drawable.blue_tansport_tangle_selector));
            tv_five_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_seven_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
        }else if(days == 4){
            tv_three_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_five_days.setBackground(getResources().getDrawable(R.drawable.blue_tansport_tangle_selector));
            tv_seven_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
        }else if(days == 6){
            tv_three_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_five_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_seven_days.setBackground(getResources().getDrawable(R.drawable.blue_tansport_tangle_selector));
        }else{
            tv_three_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_five_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
            tv_seven_days.setBackground(getResources().getDrawable(R.drawable.gray_transport_tangle_selector));
        }
    }

    /**
     * 监听
     */
    private void addListener(){
        // Registered last in onCreate, after initView has bound et_times_number; only
        // afterTextChanged does any work.
        et_times_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String time_nums = "" + et_times_number.getText();
                // Empty text is skipped, so clearing the field leaves time_open at its previous
                // value until digits are typed again.
                if(!StringUtils.isEmpty(time_nums)){
                    int number_text = Integer.parseInt(time_nums);
                    time_open = number_text;
                    // time_open takes the parsed value before the range check. Any value outside 1
                    // to 100 then resets the text to "1", and the watcher's own re-run sets
                    // time_open to 1.
                    if(number_text < 1 || number_text > 100){
                        ToastUtil.showMiddle(VistorsBasemessageActivity.this, "请允许次数在1到100之间");
                        et_times_number.setText("1");
                    }
                }
            }
        });
    }

    /**
     * 格式化日期格式
     * @param date
     * @return
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is built on each call. Output is zero-padded yyyy-MM-dd in the default
        // time zone, the form that the contract text comparisons and DateUtils calls receive.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 格式化日期格式
     *
     * @param date
     * @return
     */
    private String getTime2(Date date) {//可根据需要自行截取数据显示
        // Produces the same yyyy-MM-dd text as getTime by the same steps.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
