/*
 * Base DialogFragment that implements IBaseView by showing errors as a toast, and that offers
 * findView, a typed findViewById helper.
 */
package com.zalsanex.smcommunity.mvp.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanex.smcommunity.mvp.view.IBaseView;
import com.zalsanex.smcommunity.utils.ToastUtil;

public class BaseDialogFragment extends DialogFragment implements IBaseView {
    protected int mLoadingCount = 0;

    /**
     * The return type is inferred from the assignment, so a wrong target type fails with a
     * ClassCastException at the caller.
     */
    protected <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showError(int msg) {
        ToastUtil.showError(getActivity(), msg);
    }


}
