/*
 * Lists the communities of the current city page by page, filters them by the keyword typed into
 * the search box, and stores the one the user picks in MainApplication. getCommunitys sends each
 * request, and its callback fills communityEntityListFresh, the list the adapter shows. The
 * callback either replaces that list (isSearch true) or appends to it, and moves the static
 * pageIndex forward when a full page arrives. Each edit of the search box calls search(), which
 * restarts at page 1 and holds back non-empty keywords for 500 ms through one reused Runnable;
 * load-more fetches the next page. Tapping an item saves it at once, or first asks for
 * confirmation when it differs from the located community.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mview.recyView.XRecyclerView;
import com.zalsanex.smcommunity.mvp.ui.adapter.CommunityAdapter;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 小区选择
 */

public class SelectCommunityActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {

    private TextView title_name_tv;
    private ImageView title_return_iv;//返回
    private XRecyclerView xRecyclerView;
    private EditText et_search;
    private TextView tv_current_community;//当前定位到小区名称
    private LinearLayout ll_location_warning;//定位失败提示信息

    private List<CommunityEntity> communityEntityList = new ArrayList<>();
    /**
     * The adapter's backing list; the request callback clears and refills it, so it must stay the
     * same instance the adapter was built with.
     */
    private List<CommunityEntity> communityEntityListFresh = new ArrayList<>();


    private LinearLayoutManager layoutManager;
    /**
     * Set at the end of each search() call and only written to the log.
     */
    private long lastSearchTime = 0;


    private CommunityAdapter communityAdapter;
    private int pageSize = 20;//默认每页数量为20
    /**
     * Static, so it outlives a single instance; initView and search() reset it to 1, and the
     * request callback increments it.
     */
    public static int pageIndex = 1;//默认页码为1
    /**
     * Size of the last successful page; comparing it with pageSize decides whether more pages may
     * exist.
     */
    private int currentPageSize = 0;//当前页面size

    /**
     * Trimmed keyword sent with every request and handed to the adapter after each successful
     * response.
     */
    private String searchContent = "";//搜索关键字
    private Context context;
    private Handler handler;
    /**
     * Name shown as the current community; onItemClick compares the tapped name with it to decide
     * whether to ask first.
     */
    private String nearCommunity = "";//最近的定位到的小区
    /**
     * When true, the next successful response clears the list before adding, so a new keyword does
     * not mix with earlier results.
     */
    private boolean isSearch = false;
    private AlertView alertView;
    private boolean isLocationSuccess = false;//定位是否成功
    private boolean isfirstSearch = true;
    /**
     * Created once and reused; it reads searchContent and pageIndex when it runs, so it always
     * sends the latest keyword.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        initView();
        initData();
        setListenner();
        handler = new Handler();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // Reset here because the static counter may still hold the page reached by an earlier
        // instance of this screen.
        pageIndex = 1;
        xRecyclerView = findView(R.id.xrecyclerView);
        layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setLayoutManager(layoutManager);
        // Only loading more at the bottom is used; pull-to-refresh is off, so onRefresh stays
        // empty.
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the next page for the current keyword. Setting isSearch to
                // false makes the response be appended instead of replacing the list, as long as
                // the response is handled after this line runs.
                getCommunitys(pageSize, pageIndex, searchContent);
                isSearch = false;
            }

        });
        et_search = findView(R.id.et_search);

        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("选择小区");

        tv_current_community = findView(R.id.tv_current_community);
        ll_location_warning = findView(R.id.ll_location_warning);
        handler = new Handler();
        // Kept for the text watcher, which needs it to reach the input method service.
        context = this;
    }

    private void initData() {
        // The adapter wraps communityEntityListFresh directly, so changes made by the callback
        // show after notifyDataSetChanged.
        communityAdapter = new CommunityAdapter(this, communityEntityListFresh);
        xRecyclerView.setAdapter(communityAdapter);
        communityAdapter.setOnItemClickListener(this);
        // First load uses page 1 with no keyword; with isSearch false the reply is added to the
        // still empty list.
        getCommunitys(pageSize, pageIndex, "");
        isSearch = false;
        showDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_return_iv:
                finish();
                break;
        }
    }

    private void setListenner() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("editTEXT", "before" + s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("editTEXT", "change" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("editTEXT", "afterchange" + s.toString());
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                Log.e("selectCommunityActivity", s.toString() + "时间" + lastSearchTime);
                searchContent = "";
                search();

            }
        });

    }


    /**
     * 搜索小区数据
     */
    private void search() {
        // The keyword is read fresh from the field and trimmed, e.g. "  abc " becomes "abc".
        searchContent = et_search.getText().toString().trim();
        isSearch = true;
        if (isSearch) {
            // A new keyword restarts paging at page 1 and turns load-more back on, since an
            // earlier short page may have switched it off.
            pageIndex = 1;
            xRecyclerView.setNoMore(false);
        }
        // An empty keyword fetches the unfiltered list right away, without the delay.
        if (StringUtils.isEmpty(searchContent)) {
            getCommunitys(pageSize, pageIndex, searchContent);//直接拉取数据
            showDialog();
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            // Removing the pending post means typing "a", "ab", "abc" within 500 ms of each other
            // sends a single request for "abc", 500 ms after the last keystroke.
            handler.removeCallbacks(runnable);
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        //等0.5秒钟再进行发送请求
                        getCommunitys(pageSize, pageIndex, searchContent);
                        showDialog();
                    }
                };
            }
            //在设定的时间内如果有起新的任务则会被移除
            handler.postDelayed(runnable, 500);

        }
        lastSearchTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onItemClick(Object object, int position) {
        // A direct save happens when no located community is known or the tapped one matches it;
        // otherwise a confirmation dialog is shown.
        if (StringUtils.isEmpty(nearCommunity) || nearCommunity.equals(((CommunityEntity) object).getName())) {
            MainApplication.get().setCurrentCommunityName(((CommunityEntity) object).getName());
            MainApplication.get().setCurrentCommunityId(((CommunityEntity) object).getId());
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            finish();
        } else {
            String manualLocation = "目前定位到" + nearCommunity + ",请确认是否切换至" + ((CommunityEntity) object).getName() + "?";
            alertView = new AlertView("温馨提示", manualLocation, "取消", new String[]{"确定"}, null,
                    this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Any position other than -1 saves the choice, updates the label, hides the
                    // keyboard and closes the screen; -1 does nothing here.
                    if (position != -1) {
                        tv_current_community.setText(((CommunityEntity) object).getName());
                        MainApplication.get().setCurrentCommunityName(((CommunityEntity) object).getName());
                        MainApplication.get().setCurrentCommunityId(((CommunityEntity) object).getId());
                        alertView.dismiss();
                        InputMethodManager inputManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                        finish();
                    }
                }
            });
            alertView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
            alertView.show();
        }

    }

    /**
     * 获取小区列表
     */
    private void getCommunitys(final int pageSize, final int pageIndex, String communityName) {

        // The token and current city come from MainApplication and are sent with every page
        // request.
        String token = MainApplication.get().getToken();

        String currentCity = MainApplication.get().getCurrentCity();

        Api.getInstance().getCommunityList(pageSize, pageIndex, communityName, currentCity, token, new HttpCallBack<BaseResp<ArrayList<CommunityEntity>>>() {
            @Override
            public void onSuccess(BaseResp<ArrayList<CommunityEntity>> result) throws JSONException {
                closeDloag();
                if (result != null) {
                    // "000" marks a successful reply; any other status shows the server message
                    // and turns load-more back on.
                    if (!StringUtils.isEmpty(result.getRetStatus()) && result.getRetStatus().equals("000")) {
                        currentPageSize = result.getRetBody().size();
                        if (isSearch) {
                            communityEntityListFresh.clear();
                        }
                        // Example: with pageSize 20, a page of 20 moves pageIndex from 1 to 2 for
                        // the next load-more; a page of 7 leaves it and sets no-more, which stops
                        // further loading.
                        if (currentPageSize >= pageSize) {
                            SelectCommunityActivity.pageIndex++;
                        }

                        if (currentPageSize < pageSize) {
                            xRecyclerView.setNoMore(true);
                        }

                        communityEntityListFresh.addAll(result.getRetBody());
                        communityAdapter.setSearchContent(searchContent);
                        communityAdapter.notifyDataSetChanged();

                        // With locating on, the first item of the current list is taken as the
                        // nearby community; otherwise the name stored in MainApplication is shown.
                        if (MainApplication.get().getIsLocate()) {
                            if (!communityEntityListFresh.isEmpty()) {
                                nearCommunity = communityEntityListFresh.get(0).getName();
                                tv_current_community.setText(nearCommunity);
                            }
                        } else {
                            nearCommunity = MainApplication.get().getCurrentCommunityName();
                            tv_current_community.setText(nearCommunity);
                        }


                    } else {
                        xRecyclerView.setNoMore(false);
                        ToastUtil.showMiddle(SelectCommunityActivity.this, result.getRetMsg());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                closeDloag();
                // A failed request turns load-more back on so scrolling down can retry.
                xRecyclerView.setNoMore(false);
                ToastUtil.showMiddle(SelectCommunityActivity.this, "获取小区列表失败");
            }
        });

    }

    @Override
    public void onDestroy() {
        // A delayed search still queued would run after the screen is gone, so it is removed
        // before the references are dropped.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
        handler = null;
        super.onDestroy();
    }
}
