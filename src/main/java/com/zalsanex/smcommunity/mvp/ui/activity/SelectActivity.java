/*
 * Lets the user pick a start and end validity date for an identity document and returns both to
 * the calling screen. The caller passes the document kind and any earlier dates. Kind "1" gets one
 * title and any other value gets the other. Tapping either date field opens a year-month-day wheel
 * picker, which writes the chosen date back as yyyy-MM-dd text. The complete button checks that
 * both dates are set and in order, then returns them with result code 3 and closes.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
*@ClassName SelectActivity
*@Description 选择证件有效期
**/
public class SelectActivity extends BaseActivity {
    private String startTime,endTime;
    private ImageView mTitleReturnIv;
    private TextView title_right_tv_complete;
    private TextView mTitleNameTv;
    private TextView tv_house_starttime,tv_house_endtime;
    /**
     * Document kind from the "type" extra. Only "1" is tested, so every other value, including a
     * missing extra, selects the other title.
     */
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        type = getIntent().getStringExtra("type");
        // If the "start" or "end" extra is absent the field is given null text. A TextView shows
        // that as empty, and the completion check rejects it.
        startTime= getIntent().getStringExtra("start");
        endTime= getIntent().getStringExtra("end");
        mTitleReturnIv = findView(R.id.title_return_iv);
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        if("1".equals(type)){
            mTitleNameTv.setText("身份证有效期");
        }else {
            mTitleNameTv.setText("居住证有效期");
        }
        tv_house_starttime = (TextView) findView(R.id.tv_house_starttime);
        tv_house_endtime = (TextView) findView(R.id.tv_house_endtime);
        tv_house_starttime.setText(startTime);
        tv_house_endtime.setText(endTime);
        tv_house_starttime.setOnClickListener(this);
        tv_house_endtime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity handles the click first, then this activity dispatches on the view id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.tv_house_starttime:
                startTimeSelect();
                break;
            case R.id.tv_house_endtime:
                endTimeSelect();
                break;
            case R.id.title_right_tv_complete:
            startTime = tv_house_starttime.getText()+"";
                endTime = tv_house_endtime.getText()+"";
                // A field counts as unset when it is empty or still shows the placeholder text.
                if (StringUtils.isEmpty(startTime) ||"请选择".equals(startTime)) {
                    ToastUtil.show("请输入证件有效开始日期");
                    return;
                }
                if (StringUtils.isEmpty(endTime) ||"请选择".equals(endTime)) {
                    ToastUtil.show("请输入证件有效结束日期");
                    return;
                }
                // Both dates are fixed-width yyyy-MM-dd strings, so string order matches date
                // order. For example, "2019-12-31".compareTo("2020-05-01") is negative and passes,
                // and equal dates also pass.
                if (startTime.compareTo(endTime) > 0) {
                    ToastUtil.show("有效结束日期不能小于开始日期，请重新选择");
                    return;
                }
                Intent intent = new Intent(SelectActivity.this, TeantInfoActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime",endTime);
                // Returns the two dates under the extras startTime and endTime with result code 3.
                setResult(3, intent);
            finish();
                break;
        }
    }

    /**
     * Opens a date-only picker for the start field. It starts on today and is limited to the range
     * from 1 January 1900 to the same day five years ahead.
     */
    public void startTimeSelect() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy ");
        // Each pattern has a trailing space, which Double.parseDouble trims, e.g. "08 " parses to
        // 8.0 and is cast to 8.
        int year = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("MM ");
        int month = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("dd ");
        int day = (int) Double.parseDouble(sdf.format(date));
        // 可选范围：1900-01-01 至五年后的今天
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so a formatted month of 8 is passed as 7. Only the date
        // fields are set, and the time of day stays at the current time.
        endDate.set(year + 5, month - 1, day);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(SelectActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_house_starttime.setText(getTime(date));
                tv_house_starttime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED) //设置选中项文字颜色
                .setTextColorOut(Color.BLUE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Moves the wheel to today once more after building, matching selectedDate.
        pvTime.setDate(Calendar.getInstance());
        // The picker opens from the tapped field. Its listener writes the chosen date back into
        // that field and turns the text black.
        pvTime.show(tv_house_starttime);
    }

    /**
     * Works like startTimeSelect, but for the end field and with an upper limit of today plus 45
     * years.
     */
    public void endTimeSelect() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy ");
        int year = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("MM ");
        int month = (int) Double.parseDouble(sdf.format(date));
        sdf = new SimpleDateFormat("dd ");
        int day = (int) Double.parseDouble(sdf.format(date));
        // 可选范围：1900-01-01 至四十五年后的今天
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year + 45, month - 1, day);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(SelectActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_house_endtime.setText(getTime(date));
                tv_house_endtime.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED) //设置选中项文字颜色
                .setTextColorOut(Color.BLUE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show(tv_house_endtime);

    }

    /**
     * Formats the chosen date as yyyy-MM-dd, the fixed-width form the completion check compares as
     * strings.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
