/*
 * Gives every fragment that extends it a shared loading dialog and error toast for the IBaseView
 * contract. The dialog is built on first show and thrown away on close. onDestroy closes it, so a
 * dialog left open cannot outlive its fragment. findView is a typed shortcut that lets callers
 * skip the cast.
 */
package com.zalsanex.smcommunity.mvp.ui.base;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalsanex.smcommunity.mview.ACProgressConstant;
import com.zalsanex.smcommunity.mview.loading.ACProgressFlower;
import com.zalsanex.smcommunity.mvp.view.IBaseView;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * Fragment 基类：findView、加载框（showDloag / closeDloag）和 showError
 */
public class BaseFragment extends Fragment implements IBaseView {

    /**
     * Null whenever no dialog is open, because closeDloag drops it after dismissing. So the next
     * show builds a fresh dialog tied to the current activity.
     */
    private ACProgressFlower acProgressFlower;

    protected <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * 显示加载中（已经在显示就不再弹）
     */
    public void showDloag() {
        if (acProgressFlower == null) {
            // Built lazily from getActivity(), so this must run while the fragment is attached to
            // an activity.
            acProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE).text("请稍后...").fadeColor(Color.DKGRAY)
                    .build();
        }
        // Repeated calls while loading is on screen do nothing, so nested requests don't stack
        // dialogs.
        if (!acProgressFlower.isShowing()) {
            acProgressFlower.show();
        }
    }

    /**
     * 关闭加载中，没在显示时什么也不做
     */
    public void closeDloag() {
        if (acProgressFlower != null && acProgressFlower.isShowing()) {
            acProgressFlower.dismiss();
            // Clearing the reference is what makes the next showDloag build a new dialog instead
            // of reusing a dismissed one.
            acProgressFlower = null;
        }
    }

    @Override
    public void showError(int err) {
        // The int error code is handed to ToastUtil as is, with the host activity as the context.
        ToastUtil.showError(getActivity(), err);
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy so the dialog is dismissed while its activity is still
        // around.
        closeDloag();
        super.onDestroy();
    }
}
