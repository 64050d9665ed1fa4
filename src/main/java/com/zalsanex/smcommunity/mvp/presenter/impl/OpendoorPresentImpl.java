/*
 * Drives door access: it lists doors, opens a door and adds a door through the Api singleton,
 * translating each asynchronous reply into IOpenDoorView callbacks. All three requests share one
 * pattern: retStatus "000" means success, and anything else or a transport error means failure.
 * The view reference is null-checked before each call, so onDestroy, which clears it, drops late
 * replies. getDoors and addDoor also show toasts on failure, using the server's retMsg when a
 * reply exists. openDoor reports failures to the view without any toast.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.util.Log;

import com.zalsanex.smcommunity.model.AuthorizedNumberEntityResult;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.mvp.presenter.IOpendoorPresenter;
import com.zalsanex.smcommunity.mvp.view.IOpenDoorView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Opendoor 的P层  具体实现ipresent的逻辑方法
 */
public class OpendoorPresentImpl implements IOpendoorPresenter {

    /**
     * Package-private and nulled by onDestroy; every callback below checks it first.
     */
    IOpenDoorView view;
    private String TAG = "opendoorPresentImpl";

    public OpendoorPresentImpl(IOpenDoorView view) {
        this.view = view;
    }

    @Override
    public void getDoors(String userId, String token, String macId, String doorId) {
        // The fourth parameter, named doorId here and sort in the interface, is forwarded
        // unchanged as the fourth argument of getListDoor.
        Api.getInstance().getListDoor(userId, token, macId, doorId,  new HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>>() {
            @Override
            public void onSuccess(BaseResp<ArrayList<DoorLockEntity>> resp) throws JSONException {
                if (resp != null) {
                    // A non-"000" reply toasts the server's retMsg; a null response uses a fixed
                    // failure toast instead.
                    if (resp.getRetStatus().equals("000")) {

                        if (view != null) {
                            view.getDoorsSuccess(resp.getRetBody());
                        }
                    } else {
                        ToastUtil.show(resp.getRetMsg());
                        if (view != null) {
                            view.getDoorsFailed();
                        }
                    }
                } else {
                    ToastUtil.show("获取门禁列表失败");
                    if (view != null) {
                        view.getDoorsFailed();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show("获取门禁列表失败");
                Log.e(TAG, "获取门禁列表失败");
                if (view != null) {
                    view.getDoorsFailed();
                }
            }
        });

    }

    @Override
    public void openDoor(String userId, String token, String doorId, String deviceId, String time, String sign) {
        Api.getInstance().openDoor(userId, token, doorId, deviceId, time, sign, new HttpCallBack<BaseResp<AuthorizedNumberEntityResult>>() {
            @Override
            public void onSuccess(BaseResp<AuthorizedNumberEntityResult> resp) throws JSONException {
                if (resp != null) {
                    if (resp.getRetStatus().equals("000")) {
                        AuthorizedNumberEntityResult body = resp.getRetBody();

                        if (view != null) {
                            // Success is reported even without an authorized number: a null body
                            // or number yields openDoorSuccess(null), so the view must handle
                            // null.
                            if (body != null && body.getAutuorizedNumber() != null) {

                                view.openDoorSuccess(body.getAutuorizedNumber());
                            } else {
                                view.openDoorSuccess(null);
                            }
                        }
                    } else {
                        // Non-"000" statuses fail without a toast, leaving any message to the
                        // view.
                        if (view != null) {
                            view.openDoorFailed();
                        }
                    }


                } else {
                    if (view != null) {
                        view.openDoorFailed();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                if (view != null) {
                    view.openDoorFailed();
                }
            }
        });
    }

    @Override
    public void addDoor(String userId, String token, String macId, String doorName) {
        Api.getInstance().addDoor(userId, token, macId, doorName,   new HttpCallBack<BaseResp<CommunityEntity>>() {
            // The callback is declared with the raw BaseResp type, so getRetBody returns Object
            // and must be cast to CommunityEntity below.
            @Override
            public void onSuccess(BaseResp resp) throws JSONException {
                if (resp != null) {

                    // Unlike getDoors, an empty status is tested first, so it lands in the failure
                    // branch with the server's retMsg toasted.
                    if (!StringUtils.isEmpty(resp.getRetStatus()) && resp.getRetStatus().equals("000")) {
                        // A "000" reply with no body still counts as success and yields
                        // addDoorSuccess(null).
                        if (resp.getRetBody() != null) {
                            if (view != null) {
                                view.addDoorSuccess((CommunityEntity) resp.getRetBody());
                            }
                        }else if (view != null) {
                            view.addDoorSuccess(null);
                        }
                    } else {
                        ToastUtil.show(resp.getRetMsg());
                        if (view != null) {
                            view.addDoorFailed();
                        }
                    }

                } else {
                    // A null response falls back to a fixed failure toast, as does a transport
                    // error below.
                    ToastUtil.show("添加门禁失败");
                    if (view != null) {
                        view.addDoorFailed();
                    }

                }

            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastUtil.show("添加门禁失败");
                if (view != null) {
                    view.addDoorFailed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
    }
}
