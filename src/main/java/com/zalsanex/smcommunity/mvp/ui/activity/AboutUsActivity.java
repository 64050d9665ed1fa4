/*
 * Shows the About Us screen: a title bar with a back button, a link that opens the user service
 * agreement in WebViewActivity, and body text fetched from the server. onCreate binds the views,
 * starts the content request and then shows a loading dialog. Both request callbacks close that
 * dialog and write into the content view either the fetched text or a fixed failure message.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.AboutContent;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;

import okhttp3.Call;

import org.json.JSONException;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private TextView about_tv_xieyi;
    private String strContent = "";
    private TextView tv_about_us_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));

        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);

        mTitleNameTv = findView(R.id.title_name_tv);
        about_tv_xieyi = findView(R.id.about_tv_xieyi);
        about_tv_xieyi.setOnClickListener(this);

        mTitleNameTv.setText("关于我们");
        tv_about_us_content = findView(R.id.tv_about_us_content);

        // Both callbacks of this request call closeDloag, which pairs with the showDialog call
        // that follows.
        getUsContent();
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;

            case R.id.about_tv_xieyi:
                // Opens the agreement page through the overload below, which passes the title and
                // address as Intent extras.
                startActivity(WebViewActivity.class, "用户服务协议", "http://app.example:81/user/service.html");
                break;
            default:
                break;
        }

    }

    /**
     * Puts title and url into the Intent under exactly the keys "title" and "url", so the started
     * activity receives them by those names.
     */
    public void startActivity(Class cls, String title, String url) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 获取关于我们的内容
     */
    private void getUsContent() {
        Api.getInstance().getContent(new HttpCallBack<BaseResp<AboutContent>>() {
            @Override
            public void onSuccess(BaseResp<AboutContent> baseResp) throws JSONException {
                // The dialog is closed first, so it goes away on every success path, including a
                // null or rejected response.
                closeDloag();
                if (baseResp != null) {
                    if (!StringUtils.isEmpty(baseResp.getRetStatus()) && baseResp.getRetStatus().equals("000")) {
                        String str = baseResp.getRetBody().getContent();
                        // If the server returns empty content, strContent keeps its previous
                        // value, which is empty on the first load, and the view shows that.
                        if (!StringUtils.isEmpty(str)) {
                            // "#DG#" marks a paragraph indent
                            strContent = str.replace("#DG#", "        ");
                        }
                    } else {
                        strContent = "获取关于我们的信息失败";
                    }
                } else {
                    strContent = "获取关于我们的信息失败";
                }

                // Every success branch ends here, so the view is always updated even when the
                // reply is rejected.
                tv_about_us_content.setText(strContent);
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a transport error the dialog is closed and the same fixed failure text as a
                // rejected reply is shown.
                closeDloag();
                Log.e("AboutUsActivity", String.valueOf(e.getMessage()));
                strContent = "获取关于我们的信息失败";
                tv_about_us_content.setText(strContent);
            }
        });
    }


}
