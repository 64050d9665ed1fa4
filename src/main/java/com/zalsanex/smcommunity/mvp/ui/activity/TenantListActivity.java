/*
 * Shows the tenants of one house in a swipe-to-delete list and lets the user add, open or unbind
 * them. onResume picks the house from the "houseInfo" extra, or else from the application's
 * current house, and initData then asks the server for that house's tenants and refills the list
 * the adapter shows. Tapping a row opens TeantInfoActivity with that tenant and the house. The
 * delete action first opens a confirmation dialog, and confirming calls removeTenant, which asks
 * the server to remove the relation and drops the row at the same position. The title's right icon
 * starts TenantAddOneActivity for the same house, and because loading happens in onResume the list
 * is fetched again on return.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.OnItemClickListener;
import com.zalsanex.smcommunity.mview.RemoveItemRecyclerView;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mvp.ui.adapter.TenantAdaper;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 租户列表
 */

public class TenantListActivity extends BaseActivity {
    private Context context;
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private ImageView title_right_iv;
    private RemoveItemRecyclerView rlv_tenant_list;
    private TenantAdaper tenantAdaper;

    /**
     * This is the same list object handed to TenantAdaper, so it is changed in place with clear
     * and addAll and never reassigned. The click handlers index into it with adapter positions.
     */
    private List<Tenant> list = new ArrayList<>();
    /**
     * Holds the body of the last successful load. It is reassigned on each response and copied
     * into list, so the adapter's reference stays the same.
     */
    private List<Tenant> list_rsponse = new ArrayList<>();
    /**
     * The house whose tenants are listed. Its id keys both the list and remove requests, and the
     * whole object is forwarded to the detail and add screens.
     */
    private House houseInfo;
    private AlertView alertView;
    private TextView tv_list_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_list);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate means the tenants are fetched again each time
        // the screen comes back to the foreground, for example after adding or editing a tenant.
        houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
        if (houseInfo != null) {
            initData();
        } else {
            // When the screen is opened without the extra, the application-wide house is used
            // instead.
            houseInfo = MainApplication.get().getHouseInfo();
            initData();
        }
    }

    public void initViews() {
        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);

        title_right_iv = findView(R.id.title_right_iv);
        tv_list_show = findView(R.id.tv_list_show);

        title_right_iv.setVisibility(View.VISIBLE);
        mTitleNameTv.setText("租户列表");
        title_right_iv.setOnClickListener(this);


        rlv_tenant_list = findView(R.id.rlv_tenant_list);
        // The adapter receives list itself, so later changes to list show up after
        // notifyDataSetChanged.
        tenantAdaper = new TenantAdaper(list, this);
        rlv_tenant_list.setLayoutManager(new LinearLayoutManager(this));
        rlv_tenant_list.setAdapter(tenantAdaper);
        rlv_tenant_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, TeantInfoActivity.class);
                // The recycler position is used directly as an index into list, so list and
                // adapter must hold the same rows in the same order.
                intent.putExtra("info", (Serializable) list.get(position));
                intent.putExtra("houseInfo", houseInfo);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
                // Nothing is removed here. Only the confirmation dialog is opened, with the row
                // position captured for later.
                setAlertView(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.title_right_iv:
                //添加租户
                Intent intent = new Intent(this, TenantAddOneActivity.class);
                intent.putExtra("houseInfo", houseInfo);
                startActivity(intent);
                break;
        }
    }


    public void initData() {
        try {
            // The progress dialog is shown before the request. The success callback, the error
            // callback and the catch block each close it.
            showDialog();
            // The house id is turned into a String by joining it to an empty string, and is sent
            // with the user id and token.
            Api.getInstance().getListTenant("" + houseInfo.getHouseId(), MainApplication.get().getUid(), MainApplication.get().getToken(), new HttpCallBack<BaseResp<List<Tenant>>>() {
                @Override
                public void onSuccess(BaseResp<List<Tenant>> data) throws JSONException {

                    // "000" is the success status these screens check. On any other status the
                    // server message is shown and the current rows stay as they are.
                    if ("000".equals(data.getRetStatus())) {
                        list.clear();
                        list_rsponse = data.getRetBody();
                        list.addAll(list_rsponse);
                        // The adapter is always notified, so an empty answer clears the rows; the
                        // list label shows only when at least one tenant came back.
                        tenantAdaper.notifyDataSetChanged();
                        if (list != null && list.size() > 0) {
                            tv_list_show.setVisibility(View.VISIBLE);
                        } else {
                            tv_list_show.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show(data.getRetMsg());
                    }
                    closeDloag();
                }

                @Override
                public void onError(Call call, Exception e) {
                    closeDloag();
                }
            });

        } catch (Exception e) {
            closeDloag();
            e.printStackTrace();
        }
    }

    public void removeTenant(final Tenant item, final int position) {


        // The request sends the house id, tenant id and user id. Unlike getListTenant, it passes
        // no token.
        Api.getInstance().removeRelation("" + houseInfo.getHouseId(), item.getId(), MainApplication.get().getUid()
                , new HttpCallBack<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp data) throws JSONException {
                        if ("000".equals(data.getRetStatus())) {
                            ToastUtil.show("解绑成功！");
                            // On success the row is removed locally by position instead of
                            // reloading the list. The position is the one captured when the dialog
                            // opened.
                            tenantAdaper.removeItem(position);
                        } else {
                            ToastUtil.show(data.getRetMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a request error only a toast is shown, and the list is left
                        // unchanged.
                        ToastUtil.show("解绑失败！");
                    }
                });


    }

    //删除租户（解除租赁关系）
    public void setAlertView(final int position_item) {
        // The dialog has a cancel button and one "解绑" button.
        alertView = new AlertView("确定解除租赁关系？", "同时删除该租户所有信息", "取消", new String[]{"解绑"}
                , null, TenantListActivity.this, AlertView.Style.Alert, new com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A position of -1 does nothing. Any other value removes the tenant at
                // position_item, the row index captured when the dialog opened, not the button
                // position passed here.
                if (position != -1) {
                    removeTenant(list.get(position_item), position_item);
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();
    }
}
