/*
 * Shows the outcome of a door-open attempt as a status line plus up to two detail lines. The
 * attribute constructor inflates view_authorized_state, keeps its three text views and adds the
 * layout as a child; setData then switches between a success look and a failure look. Success
 * colors the status green with a tick icon and, when an authorization entity is given, shows its
 * end time and usage counts. Failure colors it red and shows a network hint.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.utils.StringUtils;

/**
 * 说明：开门结果View
 */

public class OpenDoorResultView extends LinearLayout {

    Context context;
    TextView tv_open_result,tv_number_end_time,tv_used_time;
    public OpenDoorResultView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout, so the text view fields are set only when the
     * view is built with attributes, as from XML.
     */
    public OpenDoorResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.view_authorized_state, null);
        tv_open_result = view.findViewById(R.id.tv_open_result);
        tv_number_end_time = view.findViewById(R.id.tv_number_end_time);
        tv_used_time = view.findViewById(R.id.tv_used_time);
        addView(view);
    }

    public void setData(AuthorizedNumberEntity srbean,String openDoorType){
       // Only the exact string "openSuccess" counts as success; every other value takes the
       // failure branch.
       if(openDoorType.equals("openSuccess")){
           tv_open_result.setText("开门成功");
           tv_open_result.setTextColor(getResources().getColor(R.color.green_3fde86));
           tv_open_result.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_doorlist_right),null,null,null);
           if(srbean!=null){
               tv_number_end_time.setVisibility(View.VISIBLE);
               String endtime = "授权将于  "+srbean.getEndTime()+"  到期";
               StringUtils.StringInterceptionChangeRed(tv_number_end_time,endtime,srbean.getEndTime(),null,getResources().getString(R.string.orange_color));
               // Remaining uses are derived from the entity's total and used counts, as strings,
               // by StringUtils.subStractStr.
               String remainingTimes = StringUtils.subStractStr(srbean.getTotalTimes(),srbean.getUsedTimes());
               String usageText = "授权码已使用  "+srbean.getUsedTimes()+"  次  剩余  "+remainingTimes+"  次";
               tv_used_time.setVisibility(View.VISIBLE);
               StringUtils.StringInterceptionChangeRed(tv_used_time,usageText,srbean.getUsedTimes(),remainingTimes,getResources().getString(R.string.orange_color));
           }else{
               tv_number_end_time.setVisibility(View.GONE);
               tv_used_time.setVisibility(View.GONE);
           }
       }else{
           tv_open_result.setText("开门失败");
           tv_open_result.setTextColor(getResources().getColor(R.color.red_ff5454));
           tv_open_result.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_doorlist_error),null,null,null);
           tv_number_end_time.setVisibility(View.VISIBLE);
           tv_number_end_time.setText("请检查网络是否正常");
           tv_used_time.setVisibility(View.GONE);
       }
    }

}
