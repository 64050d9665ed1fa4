/*
 * Implements the authorized-number presenter contract around a view passed at construction.
 * generateAuthorizedNumber and onDestroy return without acting on their arguments or the view.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import com.zalsanex.smcommunity.mvp.presenter.IGeneratePresenter;
import com.zalsanex.smcommunity.mvp.view.IVistorBasemessage;

public class GenerateAutorizedNumberImpl implements IGeneratePresenter {

    private IVistorBasemessage view;

    public GenerateAutorizedNumberImpl(IVistorBasemessage view) {
        this.view = view;
    }

    @Override
    public void generateAuthorizedNumber(String userId, String token, String doorId, String phone, int validHours) {
    }

    @Override
    public void onDestroy() {
    }


}
