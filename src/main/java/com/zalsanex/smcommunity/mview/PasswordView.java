/*
 * Wraps the caller's finish listener: when the superclass reports all cells filled, the wrapper
 * first copies the entered code from getPw into strPassword and only then calls the caller's
 * listener, so the value is ready inside that callback.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zalsanex.smcommunity.mvp.interfaces.OnPasswordInputFinish;

/**
 * 六位授权码输入框。与 PassWordView2、SinglePasswordView 是同一个控件（六个一位的格子，输满回调
 * OnPasswordInputFinish），这里用其中最完整的 PassWordView2（布局 passwordview2），只换成开门界面
 * 用的叫法：setOnFinishInput 即 setOnPasswordInputFinish；getStrPassword 返回最近一次输满时的六位码
 * （格子在输满 800ms 后会清空，这个值不随之清掉）。
 */
public class PasswordView extends PassWordView2 {

    /**
     * Starts empty, so getStrPassword returns "" until the first complete entry.
     */
    private String strPassword = "";

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 六位都输完时回调，回调里用 getStrPassword() 取输入的授权码
     */
    public void setOnFinishInput(final OnPasswordInputFinish finishListener) {
        setOnPasswordInputFinish(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                strPassword = getPw();
                // A null finishListener throws only here, when input finishes, not when it is
                // registered.
                finishListener.inputFinish();
            }
        });
    }

    public String getStrPassword() {
        return strPassword;
    }
}
