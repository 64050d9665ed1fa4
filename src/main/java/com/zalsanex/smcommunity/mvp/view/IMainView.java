/*
 * Main screen receives the UpdateVo from a successful update check, plus inherited error codes.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.UpdateVo;

public interface IMainView extends IBaseView{

    void checkUpdateSuccess(UpdateVo updateVo);
}
