/*
 * Collects a tenant's rental contract start and end dates and submits the tenant record passed in
 * by the previous screen. initViews reads the Tenant and House extras, shows today as the start
 * and six months later minus one day as the end, and routes every clickable view to onClick. The
 * start and end pickers and the half-year, one-year and two-year presets update the date texts and
 * the shared fields start_house_date, select_start_date and select_end_date. After a picker
 * choice, isfun highlights whichever preset matches the current pair of dates. saveTenantInfo
 * reads both displayed dates back, checks their order and posts the tenant through
 * Api.loadTenantInfo.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 添加租户：设置租房合同时间
 */

public class TenantAddThreeActivity extends BaseActivity {
    private ImageView title_return_iv;//返回箭头
    private TextView title_name_tv;
    private TextView tv_house_starttime;//房屋合同开始时间
    private TextView tv_house_endtime;//房屋合同结束时间
    private TextView tv_house_ban;//房屋半年
    private TextView tv_house_one;//房屋一年
    private TextView tv_house_two;//房屋两年
    private Button btn_house_save;
    /**
     * Tenant from the "info" extra; saveTenantInfo fills in its contract dates, uid and houseId
     * and dereferences it without a null check, so the calling screen must supply it.
     */
    private Tenant info;
    /**
     * House from the "houseInfo" extra; its houseId goes into the tenant, and the object itself is
     * forwarded to TenantListActivity after a successful save.
     */
    private House houseInfo;
    private Context context;
    /**
     * Picker callbacks store a yyyy-MM-dd string here, but saveTenantInfo overwrites it from the
     * start text view before it is used.
     */
    private String houseStartTime;
    private String houseEndTime;
    /**
     * The start date isfun measures every preset span from; it is set in initViews and replaced by
     * the start picker.
     */
    private Date select_start_date;  //选择的开始时间
    /**
     * The end date isfun compares against; getNextyYear, getDate and the end picker all write it,
     * so it always reflects the last end value produced.
     */
    private Date select_end_date;   //选择的结束时间
    /**
     * Scratch strings that isfun rewrites before each of its three comparisons.
     */
    private String compared_date;  //按时长推算的结束时间
    private String compared_end_date;//截止时间
    /**
     * The base date for the preset buttons; only initViews and the start picker assign it, so
     * presets always count from the last chosen start.
     */
    private Date start_house_date = null;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_add_three);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // Hands this activity to MainApplication.addActivity; the success path of saveTenantInfo
        // later calls finshAll on the same application object.
        MainApplication.get().addActivity(this);
        context=this;
        // Runs after context is set, because the save callback uses context to build its Intent.
        initViews();
    }

    /**
     * 初始化所有控件
     */
    public void initViews() {
        // Both extras are read before any view is touched; nothing here checks them for null.
        info = (Tenant) getIntent().getSerializableExtra("info");
        houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
        title_name_tv = findView(R.id.title_name_tv);
        tv_house_starttime = (TextView)findView(R.id.tv_house_starttime);
        tv_house_endtime = (TextView)findView(R.id.tv_house_endtime);
        tv_house_ban = findView(R.id.tv_house_ban);
        tv_house_one = findView(R.id.tv_house_one);
        tv_house_two = findView(R.id.tv_house_two);
        btn_house_save = findView(R.id.btn_house_save);
        title_name_tv.setText("添加租户");
        title_return_iv = findView(R.id.title_return_iv);
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        title_return_iv.setOnClickListener(this);
        tv_house_starttime.setOnClickListener(this);
        tv_house_endtime.setOnClickListener(this);
        tv_house_ban.setOnClickListener(this);
        tv_house_one.setOnClickListener(this);
        tv_house_two.setOnClickListener(this);
        btn_house_save.setOnClickListener(this);
        // The button starts enabled, so the default dates can be saved without opening either
        // picker.
        btn_house_save.setEnabled(true);
        btn_house_save.setBackground(getResources().getDrawable(R.drawable.style_button_click));
        //设置初始默认时间
        String startTime = getTime(new Date());
        // getNextyYear also sets select_end_date, keeping the shared end date in step with the
        // displayed default.
        String endTime = getNextyYear();
        tv_house_starttime.setText(startTime);
        tv_house_endtime.setText(endTime);
        // Both start fields begin at the current moment; presets read start_house_date while isfun
        // reads select_start_date.
        select_start_date = new Date();
        start_house_date=new Date();
        //设置默认选中半年时间选中
        tv_house_ban.setTextColor(getResources().getColor(R.color.blue_409EFF));
        tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
        tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
        tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
        tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_return_iv://返回键
               finish();
                break;
            case R.id.tv_house_starttime:  //设置租房开始时间
                state="1";
                startTimeSelect();
                break;
            case R.id.tv_house_ban://半年
                // Code "1" makes getDate return six months minus one day after start_house_date,
                // e.g. a start on day 10 of month 3 gives day 9 of month 9; the highlight is set
                // by hand here rather than through isfun.
                String dete = getDate(start_house_date,"1");
                tv_house_endtime.setText(dete);
                tv_house_endtime.setTextColor(getResources().getColor(R.color.black));
                tv_house_ban.setTextColor(getResources().getColor(R.color.blue_409EFF));
                tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
                tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                break;
            case R.id.tv_house_one://一年
                // Code "2" gives one year minus one day, so a start on day 10 of month 3 ends on
                // day 9 of month 3 the next year.
                String dete1 = getDate(start_house_date,"2");
                tv_house_endtime.setText(dete1);
                tv_house_endtime.setTextColor(getResources().getColor(R.color.black));
                tv_house_one.setTextColor(getResources().getColor(R.color.blue_409EFF));
                tv_house_ban.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
                tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                break;
            case R.id.tv_house_two://两年
                // Code "3" gives two years minus one day after start_house_date.
                String dete2 = getDate(start_house_date,"3");
                tv_house_endtime.setText(dete2);
                tv_house_endtime.setTextColor(getResources().getColor(R.color.black));
                tv_house_two.setTextColor(getResources().getColor(R.color.blue_409EFF));
                tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_ban.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
                tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
                tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
                break;
            case R.id.tv_house_endtime: //设置租房结束时间
                endTimeSelect();
                break;
            case R.id.btn_house_save://保存租户信息
              saveTenantInfo();
                break;
        }
    }
/**********************************************************************点击事件结束******************************************************/
    /**
     * 设置开始时间
     * ***/
    public void startTimeSelect() {
        Date date = new Date(System.currentTimeMillis());
        // Each part is formatted with a trailing space; Double.parseDouble ignores surrounding
        // whitespace, so the padded text still parses to the plain number.
        SimpleDateFormat format = new SimpleDateFormat("yyyy ");
        String year = format.format(date);
        SimpleDateFormat format1 = new SimpleDateFormat("MM ");
        String month = format1.format(date);
        SimpleDateFormat format2 = new SimpleDateFormat("dd ");
        String day = format2.format(date);
        //设置默认时间(系统当前时间)
        Calendar selectedDate = Calendar.getInstance();
        //设置可选日期范围（1900年0月1日到（当前年+5）年（当前月数-1）月（当前日期）日）
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        int y = (int) Double.parseDouble(year);
        int m = (int) Double.parseDouble(month);
        int d = (int) Double.parseDouble(day);
        // Calendar months are zero-based, hence m - 1. The selectable range runs from the start of
        // 1900 to the same day five years ahead, e.g. today being day 15 of month 3 caps the wheel
        // at day 15 of month 3 five years on.
        endDate.set(y + 5, m - 1, d);
        //时间选择器 ，自定义控件内容，不需要和默认一致，
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both start fields move together so that later presets and isfun count from the
                // same chosen day.
                start_house_date=date;//记录用户选择的时间
                tv_house_starttime.setText(getTime(date));
                tv_house_starttime.setTextColor(getResources().getColor(R.color.black));
                houseStartTime=getTime2(date);
                select_start_date = date;
                // The end date is not recalculated here; isfun only re-highlights, so every preset
                // ends up grey if the old end no longer matches a span from the new start.
                isNull();
                isfun();
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED)//设置选中项文字颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项文字的颜色
                .setContentSize(21)//滚轮文字大小
                .setDate(selectedDate)
                .setLineSpacingMultiplier((float) 1.2)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)//设置X轴倾斜角度[ -90 , 90°]
                .setRangDate(startDate, endDate)
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();
        // Each opening resets the wheels to today instead of the previously chosen start.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show(tv_house_starttime);
    }
    /***设置结束时间*/
    public void endTimeSelect() {
        Date date_time = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy ");
        String year = format.format(date_time);
        SimpleDateFormat format1 = new SimpleDateFormat("MM ");
        String month = format1.format(date_time);
        SimpleDateFormat format2 = new SimpleDateFormat("dd ");
        String day = format2.format(date_time);
        //设置默认时间(系统当前时间)
        Calendar selectedDate = Calendar.getInstance();
        //设置可选日期范围（1900年0月1日到（当前年+5）年（当前月数-1）月（当前日期）日）
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // The same padded-text parsing and five-year upper limit as the start picker apply to the
        // end date.
        int y = (int) Double.parseDouble(year);
        int m = (int) Double.parseDouble(month);
        int d = (int) Double.parseDouble(day);
        endDate.set(y + 5, m - 1, d);
        //时间选择器 ，自定义控件内容，不需要和默认一致，
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the end fields change here; start_house_date stays put, so presets still
                // count from the earlier start.
                tv_house_endtime.setText(getTime(date));
                tv_house_endtime.setTextColor(getResources().getColor(R.color.black));
                houseEndTime=getTime2(date);
                select_end_date = date;
                isNull();
                // Lets a hand-picked end that equals a preset span, such as exactly one year minus
                // a day after the start, light that preset.
                isfun();
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED)//设置选中项文字颜色
                .setTextColorOut(Color.BLUE)//设置没有被选中项文字的颜色
                .setContentSize(21)//滚轮文字大小
                .setDate(selectedDate)
                .setLineSpacingMultiplier((float) 1.2)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)//设置X轴倾斜角度[ -90 , 90°]
                .setRangDate(startDate, endDate)
                .setDecorView(null)//非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show(tv_house_endtime);
    }
    /**选择时间   xxxx-xx-xx
     */
    private String getTime(Date date) {
        // The pattern is zero-padded and fixed width, so comparing two results as strings orders
        // them by date; saveTenantInfo and isfun rely on this.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");            //可根据需要自行截取数据显示
        return sdf.format(date);
    }

    /**选择时间   xxxx-xx-xx
     * 后台需要的时间;*/
    private String getTime2(Date date) {
        // Produces exactly the same text as getTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");            //可根据需要自行截取数据显示
        return sdf.format(date);
    }


    /**
     * 显示半年后的前一天作为结束时间
     */
    private String getNextyYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add clamps the day to the target month's length, so day 31 of month 8 becomes
        // the last day of month 2 and then one day earlier.
        calendar.add(Calendar.MONTH, 6);// 6个月
        calendar.add(Calendar.DATE, -1); //减一天
        // Writes the shared end date as a side effect, which initViews relies on before isfun ever
        // runs.
        select_end_date = calendar.getTime();
        String  thisDateString = getTime(calendar.getTime());
        return thisDateString;
    }

    /**
     * The state codes are "1" for six months, "2" for one year and "3" for two years, each minus
     * one day. Any other code returns the start date unchanged, and a null date returns an empty
     * string. Like getNextyYear it also sets select_end_date, which isfun compares with.
     */
    public String getDate(Date date, String state){
        // Logs the incoming start date before the null check, so a null start still appears in the
        // log.
        com.baidu.ocr.sdk.utils.LogUtil.d("date",""+date);
        if(date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The comparisons use the state parameter, not the field of the same name.
        if("1".equals(state)) {
            cal.add(Calendar.MONTH, 6);// 6个月
            cal.add(Calendar.DATE, -1); //减一天
        }else if("2".equals(state)){
            cal.add(Calendar.YEAR,1);
            cal.add(Calendar.DATE, -1); //减一天
        }else if("3".equals(state)){
            cal.add(Calendar.YEAR,2);
            cal.add(Calendar.DATE, -1); //减一天
        }
        // Stored before formatting so isfun later compares against the same end the presets
        // produced.
        select_end_date = cal.getTime();
        String last = getTime(cal.getTime());
        isNull();
        return last;
    }

    /**
     * 保存租户信息
     */
   public void saveTenantInfo(){
       // Reads the text views rather than the picker fields, so whatever is displayed, from
       // defaults, presets or pickers, is what gets sent; appending "" turns the CharSequence into
       // a String.
       houseStartTime=tv_house_starttime.getText()+"";
       houseEndTime=tv_house_endtime.getText()+"";
       if(StringUtils.isEmpty(houseStartTime)){
           ToastUtil.show("请选择租房合同开始时间");
           return;
       }
       if(StringUtils.isEmpty(houseEndTime)){
           ToastUtil.show("请选择租房合同结束时间");
           return;
       }
           // Zero-padded yyyy-MM-dd text compares character by character in date order; an end
           // earlier than the start is rejected, while equal dates are accepted.
           if(houseStartTime.compareTo(houseEndTime)>0){
               ToastUtil.show("合同结束日期不能小于开始日期，请重新选择");
           }else{
               info.setContractStartTime(houseStartTime);
               info.setContractEndTime(houseEndTime);
               // The uid comes from MainApplication, not from the incoming tenant.
               info.setUid(MainApplication.get().getUid());
               info.setHouseId(houseInfo.getHouseId()+"");
               LogUtil.d("租户数据",new Gson().toJson(info));
               // The progress dialog is closed in both callbacks, on success and on error.
               showDialog();
               Api.getInstance().loadTenantInfo(info, new HttpCallBack<BaseResp>() {
                   @Override
                   public void onSuccess(BaseResp object) throws JSONException {
                       LogUtil.d("返回的数据",object.getRetMsg()+":"+object.getRetStatus());
                       // Only retStatus "000" counts as success; any other status shows retMsg and
                       // keeps the user on this screen.
                       if("000".equals(object.getRetStatus())){
                           ToastUtil.show(object.getRetMsg());
                           // The tenant list is started before finshAll runs, which closes the
                           // add-tenant screens.
                           Intent intent=new Intent(context,TenantListActivity.class);
                           intent.putExtra("houseInfo",houseInfo);
                           startActivity(intent);
                           MainApplication.get().finshAll();//跳转入租户列表销毁添加租户相关所有页面
                       }else{
                           ToastUtil.show(object.getRetMsg());
                       }
                       // Runs after both the success and the failure branch.
                       closeDloag();
                   }
                   @Override
                   public void onError(Call call, Exception e) {
                       // Network or parsing failures show a fixed message instead of a server
                       // message.
                       ToastUtil.show("添加租户失败");
                       closeDloag();
                   }
               });
           }
   }

    /**
     * 判空
     */
    public void isNull() {
        // The button is enabled only when StringUtils.isEmpty holds for both strings; in that case
        // the placeholder checks add no further restriction, since neither string can equal the
        // placeholder text.
        if (StringUtils.isEmpty(houseStartTime) && !"请选择".equals(houseStartTime)
                && StringUtils.isEmpty(houseEndTime) && !"请选择".equals(houseEndTime)) {
            btn_house_save.setEnabled(true);
            btn_house_save.setBackground(getResources().getDrawable(R.drawable.style_button_click));
        }
    }
    /**  判断点亮哪个按钮*/
    public void isfun(){
        // Needs select_start_date and select_end_date to be non-null; initViews sets both before
        // any picker can call this.
        Calendar cal = Calendar.getInstance();
        cal.setTime(select_start_date);
        cal.add(Calendar.MONTH, 6);// 6个月
        cal.add(Calendar.DATE, -1); //减一天
        // Dates are compared as formatted text, so time of day is ignored.
        compared_date = getTime(cal.getTime());

        compared_end_date=getTime(select_end_date);
        // A start on day 10 of month 3 and an end on day 9 of month 9 match here, lighting the
        // half-year preset.
        if(compared_date.compareTo(compared_end_date)==0){
            tv_house_ban.setTextColor(getResources().getColor(R.color.blue_409EFF));
            tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
            tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
            tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        }else{
            // A mismatch greys only its own preset, so a match found by an earlier block survives
            // the later ones.
            tv_house_ban.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        }
        Calendar calOne = Calendar.getInstance();
        calOne.setTime(select_start_date);
        calOne.add(Calendar.YEAR, 1);// 1年
        calOne.add(Calendar.DATE, -1); //减一天
        compared_date = getTime(calOne.getTime());
        compared_end_date=getTime(select_end_date);
        // The six-month and one-year spans always yield different end days, so at most one preset
        // is left highlighted after all three checks.
        if(compared_date.compareTo(compared_end_date)==0){
            tv_house_one.setTextColor(getResources().getColor(R.color.blue_409EFF));
            tv_house_ban.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
            tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
            tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        }else{
            tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        }
        Calendar calTwo = Calendar.getInstance();
        calTwo.setTime(select_start_date);
        calTwo.add(Calendar.YEAR, 2);// 2 年
        calTwo.add(Calendar.DATE, -1); //减一天
        compared_date = getTime(calTwo.getTime());
        compared_end_date=getTime(select_end_date);
        // If none of the three spans matches, all presets end up grey.
        if(compared_date.compareTo(compared_end_date)==0){
            tv_house_two.setTextColor(getResources().getColor(R.color.blue_409EFF));
            tv_house_one.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_ban.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_ban.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
            tv_house_one.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
            tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border));
        }else{
            tv_house_two.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
            tv_house_two.setBackground(getResources().getDrawable(R.drawable.bg_item_border_nomal));
        }
    }
}
