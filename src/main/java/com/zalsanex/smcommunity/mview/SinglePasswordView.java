/*
 * A custom layout for entering a six-character password, one character per box, built from six
 * EditText fields inflated from a layout. Text watchers on the first five boxes move the focus
 * forward when an empty box gets a character. The key handler moves the focus back on delete when
 * the current box is empty. Both share the position field to know which box is current. Once
 * setEditTextOnFinishInput is called, a character in the sixth box joins all six boxes into
 * strPassword and notifies the listener, which can then read it through getStrPassword.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.interfaces.OnPasswordInputFinish;
import com.zalsanex.smcommunity.utils.StringUtils;

public class SinglePasswordView extends LinearLayout {

    /**
     * Holds the six boxes in screen order; only the two-argument constructor fills it.
     */
    private EditText etList[];
    /**
     * Stays empty until the sixth box receives a character.
     */
    private String strPassword = "";
    /**
     * Index of the field that has the focus: the one last edited, or the next one once it is
     * filled. It stays -1 until a watcher runs, and delete handling acts only for 1 to 5.
     */
    private int position = -1;

    private Context context;

    public SinglePasswordView(Context context) {
        super(context);
    }

    public SinglePasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Inflates with no parent and then attaches the view through addView.
        View mView = View.inflate(context, R.layout.view_password_single, null);
        etList = new EditText[6];
        etList[0] = mView.findViewById(R.id.et_pass1);
        etList[1] = mView.findViewById(R.id.et_pass2);
        etList[2] = mView.findViewById(R.id.et_pass3);
        etList[3] = mView.findViewById(R.id.et_pass4);
        etList[4] = mView.findViewById(R.id.et_pass5);
        etList[5] = mView.findViewById(R.id.et_pass6);

        setListerner();

        this.addView(mView);
    }

    public SinglePasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Covers boxes 0 to 4 only, since box 5 has no next box; its watcher comes from
     * setEditTextOnFinishInput.
     */
    private void setListerner() {
        for (int i = 0; i < 5; i++) {
            final int index = i;
            etList[index].addTextChangedListener(new TextWatcher() {
                String startStr = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    // Snapshot of the box text before the edit, so afterTextChanged can tell a
                    // first character from a replacement.
                    startStr = s + "";
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    position = index;
                    // Advances only when the box goes from empty to one character; typing over an
                    // existing character leaves the focus in place.
                    if (StringUtils.isEmpty(startStr) && s.length() == 1) {
                        // The next field takes the focus, so a delete there moves back to this one.
                        position = index + 1;
                        etList[index + 1].setFocusable(true);
                        etList[index + 1].setFocusableInTouchMode(true);
                        etList[index + 1].requestFocus();
                        etList[index + 1].findFocus();

                        // Every other box loses focusability, so input can only reach the current
                        // box until a delete makes an earlier one focusable again.
                        for (int j = 0; j < 6; j++) {
                            if (j != index + 1) {
                                etList[j].setFocusable(false);
                            }
                        }
                    }
                }
            });
        }
    }

    // On delete, move focus back to the previous field when the current one is empty
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The check does not look at the key action, so it runs for both the press and the
        // release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            switch (position) {
                case 1:
                    // For example, with position 3 and box 3 empty, box 2 takes the focus; the
                    // super call below then sends the delete to that newly focused box.
                    if (StringUtils.isEmpty(etList[1].getText().toString())) {
						etList[0].setFocusable(true);
                        etList[0].requestFocus();
                    }
                    break;
                case 2:
                    if (StringUtils.isEmpty(etList[2].getText().toString())) {
						etList[1].setFocusable(true);
                        etList[1].requestFocus();
                    }
                    break;
                case 3:
                    if (StringUtils.isEmpty(etList[3].getText().toString())) {
						etList[2].setFocusable(true);
                        etList[2].requestFocus();
                    }
                    break;
                case 4:
                    if (StringUtils.isEmpty(etList[4].getText().toString())) {
						etList[3].setFocusable(true);
                        etList[3].requestFocus();
                    }
                    break;
                case 5:
                    if (StringUtils.isEmpty(etList[5].getText().toString())) {
						etList[4].setFocusable(true);
                        etList[4].requestFocus();
                    }
                    break;
                case 0:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each call adds another watcher to the sixth box, so the listener runs once per registration.
     */
    public void setEditTextOnFinishInput(final OnPasswordInputFinish finishListener){
        etList[5].addTextChangedListener(new TextWatcher() {
            String startStr = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                startStr = s + "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                position = 5;
                // For example, boxes holding 1,2,3,4,5,6 give "123456"; earlier boxes are not
                // checked, so an empty one is simply left out of the joined string.
                if (s.toString().length() == 1) {

                    strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword += etList[i].getText().toString().trim();
                    }
                    finishListener.inputFinish();
				}
            }
        });
    }

    public String getStrPassword() {
        return strPassword;
    }
}
