/*
 * Collects a six-character code through six single-character EditText boxes inflated into a
 * horizontal row. Each box's text watcher moves focus forward once the box holds one character and
 * records which boxes are filled in a six-bit mask. A shared key listener on boxes two to six
 * moves focus back when delete is pressed in an empty box. When the mask shows all six filled, the
 * OnPasswordInputFinish callback fires and, 800 ms later, every box is cleared and focus returns
 * to box one, so getPw yields the code only inside that window.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.interfaces.OnPasswordInputFinish;

public class PassWordView2 extends LinearLayout{

	private EditText editText1,editText2,editText3,editText4,editText5,editText6;
	private String pw = "888888";
	/**
	 * Bit i-1 is set while box i holds exactly one character, so all six filled is 0x3f (binary
	 * 111111).
	 */
	private byte flag = 0x00000000;
	private OnPasswordInputFinish onPasswordInputFinish;
	private Handler handler;

    /**
     * The one- and two-argument constructors inflate the boxes and create the handler; the
     * three-argument one leaves every box null.
     */
    public PassWordView2(Context context) {
        this(context, null);
    }

    public PassWordView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		//调用自己要写的初始化editText的方法
		//通过inflate去布局文件中初始化
		View view = View.inflate(context,R.layout.passwordview2,null);
		setOrientation(HORIZONTAL);
		// 初始化editext
		initView(view);
		// Posts to the main looper, so the delayed clear runs on the UI thread whatever thread
		// built the view.
		handler = new Handler(Looper.getMainLooper());
		addView(view);
    }

    public PassWordView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	private void initView(View view) {
		editText1 = view.findViewById(R.id.EditText01);
		editText2 = view.findViewById(R.id.EditText02);
		editText3 = view.findViewById(R.id.EditText03);
		editText4 = view.findViewById(R.id.EditText04);
		editText5 = view.findViewById(R.id.EditText05);
		editText6 = view.findViewById(R.id.EditText06);
		
		// Tags hold the 1-based box index that the delete listener reads back to find the previous
		// box.
		editText1.setTag(1);
		editText2.setTag(2);
		editText3.setTag(3);
		editText4.setTag(4);
		editText5.setTag(5);
		editText6.setTag(6);
		
		editText1.addTextChangedListener(new MyTextChangeWatcher(1));
		editText2.addTextChangedListener(new MyTextChangeWatcher(2));
		editText3.addTextChangedListener(new MyTextChangeWatcher(3));
		editText4.addTextChangedListener(new MyTextChangeWatcher(4));
		editText5.addTextChangedListener(new MyTextChangeWatcher(5));
		editText6.addTextChangedListener(new MyTextChangeWatcher(6));
		
		// 让其它editText监听KEYCODE_DEL按键
		editText2.setOnKeyListener(keyListener);
		editText3.setOnKeyListener(keyListener);
		editText4.setOnKeyListener(keyListener);
		editText5.setOnKeyListener(keyListener);
		editText6.setOnKeyListener(keyListener);
	}
	
	/**
	 * Focuses box one and returns it to the caller.
	 */
	public EditText getFocurs(){
		EditText editText = getEditTextFromIndex(1);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocusFromTouch();
		return editText;
	}
	
	public String getPw(){
		StringBuffer sbBuffer = new StringBuffer();
		// Returns an empty string unless all six bits are set; after the 800 ms clear it is empty
		// again.
		if(!checkHasNull()){
			sbBuffer.append(editText1.getText().toString());
			sbBuffer.append(editText2.getText().toString());
			sbBuffer.append(editText3.getText().toString());
			sbBuffer.append(editText4.getText().toString());
			sbBuffer.append(editText5.getText().toString());
			sbBuffer.append(editText6.getText().toString());			
		}
		return sbBuffer.toString();
	}
	
	/**
	 * 删除按键监听
	 */
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			DEBUG(" keyCode=" + keyCode + " event=" + event);
			DEBUG(" length=" + ((EditText)v).getText().length());
			// Only an empty box steps back, so delete in a filled box just erases its own
			// character first.
			if (((EditText)v).getText().toString() == null|| ((EditText)v).getText().toString().isEmpty()) {
				if (keyCode == KeyEvent.KEYCODE_DEL&& event.getAction() == KeyEvent.ACTION_DOWN) {
					v.clearFocus();
					// Tag 4, for example, moves focus to box 3.
					getEditTextFromIndex(Integer.parseInt(String.valueOf(v.getTag())) - 1).requestFocusFromTouch();
				}
			}
			// Returning false lets the EditText still handle the key itself.
			return false;
		}
	};

	/**
	 * editext内容变化监听
	 * 
	 */
	class MyTextChangeWatcher implements TextWatcher {
		private int index;

		public MyTextChangeWatcher(int index) {
			this.index = index;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			DEBUG("afterTextChanged --length=" + s.length());
			// Exactly one character counts as filled; any other length, including zero after a
			// delete or clear, takes the else branch and clears the bit.
			if (s != null && s.length() == 1) {
				// Box six has no next box, so focus stays put when it fills.
				if (index < 6) {
					getEditTextFromIndex(index).clearFocus();
					// 向下标增大的方向，一次切换下一个
					getEditTextFromIndex(index + 1).requestFocusFromTouch();
				}
				setFlag(false, index);
				// 判断密码是否输入完整
				if(checkHasNull() == false){
					if (onPasswordInputFinish != null) {
						onPasswordInputFinish.inputFinish();
					}
					
					// Only null when the three-argument constructor was used.
					if(handler == null){
						handler = new Handler(Looper.getMainLooper());
					}
					// The callback runs before this delay, giving the listener 800 ms to read
					// getPw before the boxes empty.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clearEditText();
						}
					},800);
				
				}
			} else {
				setFlag(true, index);
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
    
	/**
	 * The flag reads inversely: true clears the bit and false sets it. For box 3, b is 1 << 2 = 4,
	 * so filling does flag |= 4 and emptying clears that bit.
	 */
	private void setFlag(boolean set, int index) {
		byte b = (byte) (1 << (index - 1));
		if (set) {
			// 清除 b
			flag &= ~b;
		} else {
			// 添加 b
			flag |= b;
		}
	}

	private boolean checkHasNull() {
		return flag != 0x0000003f;
	}
	
	private void test() {
		for (int i = 0; i < 6; i++) {
			byte b = (byte) (1 << i);
			DEBUG("--b--");
			printByte(b);
			// 添加 b
			flag |= b;
			DEBUG("--flag--");
			printByte(flag);
		}
	}

	private void testClear() {
		byte b = (byte) (1 << 2);
		DEBUG("--b--");
		printByte((byte) ~b);
		// 清楚 b
		flag &= ~b;
		DEBUG("--flag-2-");
		printByte(flag);

		b = (byte) (1 << 4);
		DEBUG("--b--");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag-4-");
		printByte(flag);

		b = (byte) (1 << 3);
		DEBUG("--b--");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag-3-");
		printByte(flag);

		b = (byte) (1 << 0);
		DEBUG("--b-0-");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag--");
		printByte(flag);

		b = (byte) (1 << 5);
		DEBUG("--b-5-");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag--");
		printByte(flag);

		b = (byte) (1 << 2);
		DEBUG("--b--");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag-2-");
		printByte(flag);

		b = (byte) (1 << 1);
		DEBUG("--b-1-");
		printByte((byte) ~b);
		flag &= ~b;
		DEBUG("--flag--");
		printByte(flag);

	}

	/**
	 * Prints the eight bits from most to least significant, so 0x3f prints 00111111.
	 */
	public static void printByte(byte b) {
		for (int i = 7; i >= 0; i--) {
			System.out.print((b >> i) & 1);
		}
		System.out.println();
	}
	

	/**
	 * Maps 1 to 6 onto the boxes; any other index returns null.
	 */
	private EditText getEditTextFromIndex(int i){
		EditText edt = null;
		switch (i) {
		case 1:
			edt = editText1;
			break;
		case 2:
			edt = editText2;
			break;
		case 3:
			edt = editText3;
			break;
		case 4:
			edt = editText4;
			break;
		case 5:
			edt = editText5;
			break;
		case 6:
			edt = editText6;
			break;
		default:
			break;
		}		
		return edt;
	}
	
	public void clearEditText(){
		for(int i = 1;i < 7;i++){
			// Each setText("") fires that box's watcher with length zero, which clears its bit, so
			// the mask ends at zero.
			getEditTextFromIndex(i).setText("");
		}
		getEditTextFromIndex(1).requestFocusFromTouch();
	}
	
	public void setOnPasswordInputFinish(OnPasswordInputFinish onPasswordInputFinish) {
		this.onPasswordInputFinish = onPasswordInputFinish;
	}
	
	private  void DEBUG(String str){
		// The runtime class name serves as the log tag.
		Log.i(this.getClass().getName(), str);
	}
}
