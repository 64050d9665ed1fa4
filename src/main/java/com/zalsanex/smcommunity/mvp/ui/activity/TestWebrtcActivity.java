/*
 * Sets activity_test_webrtc as its content when created. It keeps no state, and initData has an
 * empty body.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalsanex.smcommunity.R;

public class TestWebrtcActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_webrtc);
    }

    public void initData() {
    }
}
