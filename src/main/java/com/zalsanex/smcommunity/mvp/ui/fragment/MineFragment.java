/*
 * Renders the "Mine" tab: a profile header, the service hotline and menu entries that open other
 * activities, most of them through the host activity's startActivityForResult with
 * REQUEST_CODE_MAINACTIVITY_MINE. All shown user state comes from MainApplication. initData reads
 * the login state, phone, sex, nickname, avatar URL and role, and it runs again on every onResume,
 * so edits made in the opened activities appear on return. initView must run first because
 * initData and setHouseOwnerVisible touch the views it binds. The hotline is fetched through
 * IMinePresenterImpl, which answers through the IMineView callbacks. On success the label is
 * updated and the number is cached in MainApplication for later initData runs and the call dialog.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.UserInfoVo;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.presenter.IMinePresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.IMinePresenterImpl;
import com.zalsanex.smcommunity.mvp.ui.activity.FeedBackActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.HouseListActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.LoginActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.OwnerInfoActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.SetActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.UserInfoActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.WifiConfimdActivity;
import com.zalsanex.smcommunity.mvp.ui.base.BaseFragment;
import com.zalsanex.smcommunity.mvp.view.IMineView;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener, IMineView {

    private TextView mMineNameTv;
    private TextView mMinePhoneTv;
    private LinearLayout mine_set_lay;
    private LinearLayout mine_hotline_lay;
    private LinearLayout mine_set_802x;
    private LinearLayout mine_feed_back_lay;
    private RelativeLayout ll_Minefrag_userinfo;
    private ImageView mMineHeadIv;
    private String userName;
    private String nick;
    private Context context;

    private ImageView iv_minefrag_edit_nickName;
    private IMinePresenter iMinePresenter;
    private TextView tv_hot_line;
    private ImageView iv_minefrag_sex;
    /**
     * Held in a field so the item listener created with it can dismiss the same dialog.
     */
    private AlertView alertView;
    private LinearLayout mine_house_manager_lay;
    private LinearLayout mine_count_manager_lay;
    private LinearLayout mine_houseOwner_center_lay;
    private View divide_line_horizontal0;
    private View divide_line_horizontal1;
    private View divide_line_horizontal2;
    private View divide_line_horizontal3;
    private String TAG = "MineFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, null);
        // The host activity, used in onClick as the Intent context for SetActivity.
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {

        mine_set_lay = this.findView(view, R.id.mine_set_lay);
        mine_set_lay.setOnClickListener(this);
        mine_hotline_lay = this.findView(view, R.id.mine_hotline_lay);
        mine_hotline_lay.setOnClickListener(this);
        mine_feed_back_lay = this.findView(view, R.id.mine_feed_back_lay);
        mine_feed_back_lay.setOnClickListener(this);
        ll_Minefrag_userinfo = this.findView(view, R.id.ll_Minefrag_userinfo);
        ll_Minefrag_userinfo.setOnClickListener(this);
        mine_house_manager_lay = this.findView(view, R.id.mine_house_manager_lay);
        mine_house_manager_lay.setOnClickListener(this);
        mine_count_manager_lay = this.findView(view, R.id.mine_count_manager_lay);
        mine_set_802x=this.findView(view, R.id.mine_set_802x);
        mine_count_manager_lay.setOnClickListener(this);
        mine_set_802x.setOnClickListener(this);
        mMineHeadIv = this.findView(view, R.id.mine_head_iv);
        mMineNameTv = this.findView(view, R.id.tv_Minefrag_Nick_Name);
        iv_minefrag_sex = this.findView(view, R.id.iv_minefrag_sex);
        iv_minefrag_edit_nickName = this.findView(view, R.id.iv_minefrag_edit_nickName);
        iv_minefrag_edit_nickName.setOnClickListener(this);
        tv_hot_line = this.findView(view, R.id.tv_hot_line);
        mMinePhoneTv = this.findView(view, R.id.mMinePhoneTv);
        // The presenter gets this fragment as its view, and the hotline request is made once per
        // view creation; its answer arrives in getHotWirePhoneSuccess or getHorWirePhoneFailed.
        iMinePresenter = new IMinePresenterImpl(this, getContext());
        iMinePresenter.getHotWirePhone();
        tv_hot_line = this.findView(view, R.id.tv_hot_line);

        mine_houseOwner_center_lay = this.findView(view, R.id.mine_houseOwner_center_lay);
        divide_line_horizontal0 = this.findView(view, R.id.divide_line_horizontal0);
        divide_line_horizontal1 = this.findView(view, R.id.divide_line_horizontal1);
        divide_line_horizontal2 = this.findView(view, R.id.divide_line_horizontal2);
        divide_line_horizontal3 = this.findView(view, R.id.divide_line_horizontal3);
        // Role "2" shows the house-owner section. Here only the role decides, while initData also
        // hides the section for logged-out users.
        setHouseOwnerVisible(MainApplication.get().getRole().equals("2"));
    }

    public void initData() {
        // Runs from onResume as well, so it is skipped when the fragment is detached, since
        // getActivity and getResources are used below.
        if (isAdded() && getActivity() != null) {
            // Shows the cached hotline at once; a presenter answer that arrives later overwrites
            // it.
            tv_hot_line.setText(MainApplication.get().getHotLine());
            if (!StringUtils.isEmpty(MainApplication.get().getToken())) {
            }
            userName = MainApplication.get().getUserName();
            // The logged-in branch fills phone, sex, nickname, avatar and the owner section; the
            // else branch resets the header to the login prompt.
            if (!MainApplication.get().needLogin()) {
                mMinePhoneTv.setVisibility(View.VISIBLE);
                mMinePhoneTv.setText("Tel：" + userName);
                iv_minefrag_edit_nickName.setVisibility(View.VISIBLE);
                String sex = MainApplication.get().getSex();
                // The stored sex is matched against the localized sex_female and sex_male strings,
                // so it must be stored as that exact text. Any other value, or an empty one, hides
                // the icon.
                if (!StringUtils.isEmpty(sex) && sex.equals(getActivity().getResources().getString(R.string.sex_female))) {
                    iv_minefrag_sex.setImageResource(R.drawable.icon_me_female);
                    iv_minefrag_sex.setVisibility(View.VISIBLE);
                } else if (!StringUtils.isEmpty(sex) && sex.equals(getActivity().getResources().getString(R.string.sex_male))) {
                    iv_minefrag_sex.setImageResource(R.drawable.icon_me_male);
                    iv_minefrag_sex.setVisibility(View.VISIBLE);
                } else {
                    iv_minefrag_sex.setVisibility(View.GONE);
                }
                String nick = MainApplication.get().getNick();
                // An empty nickname falls back to the nick_default string.
                if (!StringUtils.isEmpty(nick)) {
                    mMineNameTv.setText("昵称：" + nick);
                } else if (StringUtils.isEmpty(nick)) {
                    mMineNameTv.setText(getResources().getString(R.string.nick_default));
                }
                String headUrl = MainApplication.get().getHeadUrl();
                if (!StringUtils.isEmpty(headUrl)) {
                    try {
                        // The application context is captured before the asynchronous load so the
                        // callback can build the drawable from its resources.
                        final Context context = getActivity().getApplicationContext();
                        Glide.with(getActivity()).
                                load(headUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(mMineHeadIv) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context
                                        .getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                mMineHeadIv.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    } catch (Exception e) {
                        // If the load cannot be started, the error is only printed and the image
                        // view keeps whatever it showed before.
                        e.printStackTrace();
                    }
                } else {
                    // With no avatar URL the default picture is used.
                    mMineHeadIv.setImageResource(R.drawable.pic_me_avatar_);
                }

                setHouseOwnerVisible(MainApplication.get().getRole().equals("2"));
            } else {
                // The login prompt replaces the nickname, and phone, sex and edit icons are hidden
                // so nothing from a previous session stays visible.
                mMineNameTv.setText(("注册/登录"));
                mMinePhoneTv.setVisibility(View.GONE);
                mMineHeadIv.setImageResource(R.drawable.pic_me_avatar_);
                iv_minefrag_sex.setVisibility(View.GONE);
                iv_minefrag_edit_nickName.setVisibility(View.GONE);
                setHouseOwnerVisible(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isAdded() && getActivity() != null) {
            // Clicked views are matched by identity against the bound fields rather than by id.
            if (mine_set_lay == v) {
                Intent intent = new Intent(context, SetActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
            } else if (mine_hotline_lay == v) {
                // Read at click time, so if the presenter fetch has finished, the number it cached
                // is the one dialled.
                final String hotLinePhone = MainApplication.get().getHotLine();
                if (StringUtils.isEmpty(hotLinePhone)) {
                    ToastUtil.showMiddle(getContext(), R.string.no_hotline);
                    return;
                }
                // An alert with a cancel label and one confirm item. Its listener gets a position,
                // and any value other than -1 places the call.
                alertView = new AlertView("拨打客服热线", hotLinePhone, "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position != -1) {
                            // ACTION_CALL dials directly instead of opening the dialer, which
                            // requires the CALL_PHONE permission to be granted.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotLinePhone));
                            startActivity(intent);
                            alertView.dismiss();
                        }
                    }
                });
                alertView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                alertView.show();
            } else if (mine_feed_back_lay == v) {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            } else if (ll_Minefrag_userinfo == v) {
                // A tap on the header leads to login only when there is no token or needLogin is
                // true; for a logged-in user the tap does nothing.
                if (StringUtils.isEmpty(MainApplication.get().getToken()) || MainApplication.get().needLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    if (isAdded()) {
                        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
                        // Makes the login screen slide in from the bottom.
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_null);
                    }
                }
            } else if (iv_minefrag_edit_nickName == v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
            } else if (mine_house_manager_lay == v) {
                Intent intent = new Intent(getActivity(), HouseListActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
            } else if (mine_count_manager_lay == v) {
                Intent intent = new Intent(getActivity(), OwnerInfoActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
            }else if (mine_set_802x == v) {
                Intent intent = new Intent(getActivity(), WifiConfimdActivity.class);
                getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_MAINACTIVITY_MINE);
            }
        }
    }

    /**
     * Shows or hides the three house-owner entries and the four divider lines together, so the
     * dividers never stay without their rows.
     */
    private void setHouseOwnerVisible(boolean isVisiable) {
        if (isVisiable) {
            mine_house_manager_lay.setVisibility(View.VISIBLE);
            mine_houseOwner_center_lay.setVisibility(View.VISIBLE);
            mine_count_manager_lay.setVisibility(View.VISIBLE);
            divide_line_horizontal0.setVisibility(View.VISIBLE);
            divide_line_horizontal1.setVisibility(View.VISIBLE);
            divide_line_horizontal2.setVisibility(View.VISIBLE);
            divide_line_horizontal3.setVisibility(View.VISIBLE);
        } else {
            mine_house_manager_lay.setVisibility(View.GONE);
            mine_houseOwner_center_lay.setVisibility(View.GONE);
            mine_count_manager_lay.setVisibility(View.GONE);
            divide_line_horizontal0.setVisibility(View.GONE);
            divide_line_horizontal1.setVisibility(View.GONE);
            divide_line_horizontal2.setVisibility(View.GONE);
            divide_line_horizontal3.setVisibility(View.GONE);
        }
    }

    @Override
    public void getHorWirePhoneFailed() {
    }

    @Override
    public void getHotWirePhoneSuccess(String phone) {
        tv_hot_line.setText(phone);
        // Caching the number lets initData and the hotline click use it without a new request.
        MainApplication.get().setHotLine(phone);
    }

    @Override
    public void getUserInfoFailed() {

    }

    @Override
    public void getUserInfoSuccess(UserInfoVo returnBean) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header after returning from the settings, login, profile or house
        // activities opened from this tab.
        initData();
    }
}
