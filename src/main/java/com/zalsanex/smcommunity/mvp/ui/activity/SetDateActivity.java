/*
 * Lets the user pick one rental date, either the start or the end date depending on the caller's
 * "type" extra, and returns it as a yyyy-MM-dd string. onCreate labels the screen and shows the
 * incoming "info" text. Tapping that text opens a year-month-day picker through startTimeSelect,
 * and the picker's callback writes the chosen date back into the same TextView. That TextView is
 * the only holder of the selection: the complete button reads it and hands it back with result
 * code 5, while the return icon closes the screen without setting a result.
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
 *  时间选择，可用于租房 租房开始时间和结束时间
 */
public class SetDateActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private TextView title_right_tv_complete;  //提交按钮
    private TextView tv_date_select;   //当前选择时间
    private TextView tv_date_name;

    private String type; // 1起租时间  其他为到租日期
    private String info;  //传入的日期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_date);
        StatusBarColor.compat(this,getResources().getColor(R.color.blue_409EFF));
        type = getIntent().getStringExtra("type");
        info = getIntent().getStringExtra("info");

        mTitleReturnIv = findView(R.id.title_return_iv);
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        mTitleReturnIv.setOnClickListener(this);

        mTitleNameTv = findView(R.id.title_name_tv);
        tv_date_name = findView(R.id.tv_date_name);
        tv_date_select = findView(R.id.tv_date_select);
        // Only the exact string "1" selects the start-date labels, and null or any other value
        // gets the end-date labels.
        if ("1".equals(type)){
            mTitleNameTv.setText("起租时间");
            tv_date_name.setText("起租时间");
        }else {
            mTitleNameTv.setText("到租日期");
            tv_date_name.setText("到租日期");
        }
        // info is shown as it arrives, so the caller decides the placeholder. If the caller passes
        // "请选择", the complete button refuses it until a date is picked.
        tv_date_select.setText(info);
        tv_date_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.title_right_tv_complete:
                // Appending "" turns the CharSequence into a String. The check rejects both an
                // empty view and the placeholder, so the result is either the text passed in as
                // info or a picked date.
                String str_time = tv_date_select.getText()+"";
                if (StringUtils.isEmpty(str_time) || "请选择".equals(str_time)){
                    ToastUtil.show("请选择日期");
                    return;
                }
                Intent intent = new Intent(this,TeantInfoActivity.class);
                intent.putExtra("info",str_time);
                // The caller receives result code 5 with the date text under the "info" extra.
                setResult(5,intent);
                finish();
                break;
            case R.id.tv_date_select:
                startTimeSelect();
                break;
        }
    }

    public void startTimeSelect(){
        //初始化时间选择器
        //当前日期
        Date current_date = new Date(System.currentTimeMillis());
        // Each field is formatted with a trailing space, and Double.parseDouble strips that
        // whitespace. For example, a month formatted as "07 " parses to 7.0 and casts to 7.
        final int year_now = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(current_date));
        final int month_now = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(current_date));
        final int day_now = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(current_date));

        //默认选中时间
        Calendar calendar = Calendar.getInstance();

        //开始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1900, 0, 1) is the first day of 1900, which is the
        // earliest date the picker allows.
        startDate.set(1900,0,1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // The latest selectable day is today's date five years ahead. Subtracting 1 from month_now
        // turns the 1-based formatted month back into Calendar's zero-based index, so month 7
        // becomes index 6 in year_now + 5.
        endDate.set(year_now+5,month_now-1,day_now);

        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            // Runs when the user confirms a date. The picked date replaces the displayed text in
            // yyyy-MM-dd form and the text turns black, and this is the value the complete button
            // later reads.
            @Override public void onTimeSelect(Date date, View v) {
                tv_date_select.setText(getTime(date));
                tv_date_select.setTextColor(getResources().getColor(R.color.black));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)
                .setTextColorCenter(Color.RED) //设置选中项的颜色
                .setTextColorOut(Color.BLUE) //设置没有被选中项的颜色
                .setContentSize(21)
                .setDate(calendar)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // The picker opens on today's date, not on the date already shown in tv_date_select.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show(tv_date_select);
    }

    /**
     * Formats a date as year, zero-padded month and zero-padded day joined by dashes, so the 3rd
     * day of month 9 ends in "-09-03".
     */
    private  String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
