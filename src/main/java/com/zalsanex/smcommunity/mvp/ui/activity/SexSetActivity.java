/*
 * Lets the user choose male or female and returns the choice to the caller. initView reads the
 * current value from MainApplication and shows the check mark for whichever of the two resource
 * strings it equals. Tapping a row moves the mark and stores that row's resource string in sex.
 * The complete button returns sex under the "SEX" extra with result code
 * Constants.SEX_SET_ACTIVITY. Each close in this class goes through the overridden finish, which
 * plays a slide-out-to-bottom transition.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.StringUtils;

public class SexSetActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout title_left_lay;
	private TextView title_name_tv;
	private TextView title_right_tv_complete;

	private RelativeLayout rel_info_sex_male;
	private RelativeLayout rel_info_sex_femal;
	
	/**
	 * Holds the current choice. It starts as the value stored in MainApplication and is then
	 * replaced by the sex_male or sex_female resource string when a row is tapped; empty means
	 * nothing has been chosen.
	 */
	private String sex = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sexset);

		initView();
	}
	
	private void initView() {
		
		title_left_lay = findView(R.id.title_left_lay);
		title_left_lay.setOnClickListener(this);
		title_name_tv = findView(R.id.title_name_tv);
		title_name_tv.setText(getResources().getString(R.string.personale_data));
		title_right_tv_complete = findView(R.id.title_right_tv_complete);
		title_right_tv_complete.setVisibility(View.VISIBLE);
		title_right_tv_complete.setOnClickListener(this);
		
		rel_info_sex_male = findView(R.id.rel_info_sex_male);
		rel_info_sex_male.setOnClickListener(this);
		rel_info_sex_femal = findView(R.id.rel_info_sex_femal);
		rel_info_sex_femal.setOnClickListener(this);
		
		StatusBarColor.compat(this,getResources().getColor(R.color.blue_409EFF));
		sex = MainApplication.get().getSex();
		// When the stored value is empty, both marks keep the layout's default visibility and sex
		// stays empty until a row is tapped.
		if(StringUtils.isEmpty(sex)){
			return;
		}
		// The stored value is compared with the resource text, so a value equal to neither string
		// matches no branch and leaves both marks unchanged.
		if(sex.equals(getResources().getString(R.string.sex_male))){
			findView(R.id.img_info_sex_male).setVisibility(View.VISIBLE);
			findView(R.id.img_info_sex_female).setVisibility(View.GONE);
		}else if(sex.equals(getResources().getString(R.string.sex_female))){
			findView(R.id.img_info_sex_male).setVisibility(View.GONE);
			findView(R.id.img_info_sex_female).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_lay:
			finish();
			break;
		case R.id.title_right_tv_complete:
			Intent intent = new Intent(SexSetActivity.this, UserInfoActivity.class);
			
			// With no choice the SEX extra is left out, but the result code is still sent.
			if(!StringUtils.isEmpty(sex)){
				intent.putExtra("SEX", sex);
			}
			
			setResult(Constants.SEX_SET_ACTIVITY, intent);
			finish();
			break;
		case R.id.rel_info_sex_male:
			// The two rows exclude each other: each tap shows its own mark, hides the other one
			// and overwrites sex, so the last tap decides the result.
			findView(R.id.img_info_sex_male).setVisibility(View.VISIBLE);
			findView(R.id.img_info_sex_female).setVisibility(View.GONE);
			sex = getResources().getString(R.string.sex_male);
			break;
		case R.id.rel_info_sex_femal:
			findView(R.id.img_info_sex_male).setVisibility(View.GONE);
			findView(R.id.img_info_sex_female).setVisibility(View.VISIBLE);
			sex = getResources().getString(R.string.sex_female);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onKeyDownBack() {
		// Finishes after the base handling, so the back key also gets the custom exit animation
		// set in finish.
		super.onKeyDownBack();
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so this transition replaces the default for this close:
		// slide_out_null applies to the screen coming back and slide_out_bottom to this one.
		overridePendingTransition(R.anim.slide_out_null,R.anim.slide_out_bottom);
	}
}
