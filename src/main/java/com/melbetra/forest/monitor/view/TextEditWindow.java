/*
 * Shows a full-screen, focusable popup in which the user types a message, and opens the soft
 * keyboard when it is built. After every edit the text box scrolls so its last line stays above
 * the keyboard height given by the caller. Confirming appends the trimmed, non-empty text to the
 * message list in SharedPreferencesUtil and closes the window. Cancelling closes it without
 * saving.
 */
package com.melbetra.forest.monitor.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.InputMethodManagerUtils;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.ToastUtils;

import java.util.List;

/**
 * Description:文字编辑窗
 */
public class TextEditWindow extends PopupWindow implements View.OnClickListener {
	private Activity mContext;// 上下文
	private View mContentView;// 窗口内容
	private EditText mEditText;// 编辑文本框
	/**
	 * Keyboard height in pixels, taken away from the text box height when deciding how far to
	 * scroll.
	 */
	private int mKeyBoardHeight;// 软键盘高度

	public TextEditWindow(Activity context, int keyboardHeight) {
		this.mContext = context;
		this.mKeyBoardHeight = keyboardHeight;
		// 弹出键盘
		InputMethodManagerUtils.openInputMethod(context);
		// 获取自定义布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		mContentView = inflater.inflate(R.layout.text_edit_window, null);
		// 获取屏幕宽高
		int width, height;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 设置窗口内容
		this.setContentView(mContentView);
		// 设置窗口的宽高
		this.setWidth(width);
		this.setHeight(height);
		// 设置窗口可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 监听点击控件
		mContentView.findViewById(R.id.text_edit_cancel_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.text_edit_ok_btn).setOnClickListener(this);
		// 文本框
		mEditText = mContentView.findViewById(R.id.text_edit_et);
		// Each edit, typed or pasted, ends in scrollEditTextContent.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				scrollEditTextContent();
			}
		});
	}

	/**
	 * 监听编辑文本框内容改变 滚动
	 */
	private void scrollEditTextContent() {
		// The scrolling movement method lets the user also scroll the text by hand.
		mEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 计算编辑控件全部内容的高度
		int linesHeight = mEditText.getLineCount() * mEditText.getLineHeight();
		// 计算除去软键盘以外的高度
		int editTextHeight = mEditText.getHeight() - mKeyBoardHeight;
		// 如果全部内容的高度>去除软键盘以外的高度，让其滚动
		if (linesHeight > editTextHeight) {
			// Example: 10 lines of 40 px give 400 px. A 500 px box less a 300 px keyboard leaves
			// 200 px. So the box scrolls to y = 200 and the last lines sit above the keyboard.
			// When the content fits, no scroll is applied.
			mEditText.scrollTo(0, linesHeight - editTextHeight);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_edit_cancel_btn:// 取消
				this.dismiss();
			break;
		case R.id.text_edit_ok_btn:// 确定
				String content = mEditText.getText().toString().trim();
				// Text made only of spaces trims to empty. It shows a toast and leaves the window
				// open, with nothing saved.
				if (content.length() == 0) {
					ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.message_add_input_content));
					return;
				}
				// 保存列表
				List<String> messageList = SharedPreferencesUtil.getInstance().getMessageList();
				// New messages go to the end of the list, and duplicates are kept. The whole list
				// is then written back.
				messageList.add(content);
				SharedPreferencesUtil.getInstance().putMessageList(messageList);
				this.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示窗口
	 */
    public void showWindow() {
        // Toggles the window. A hidden window is shown at the bottom of the screen, and a shown
        // one is dismissed.
        if (!isShowing()) {
            this.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
