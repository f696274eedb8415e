/*
 * Shows a modal loading dialog built from an inflated layout, with an optional title and message.
 * The shorter overloads take their context from JYApplication.getInstance().currContext and pass
 * it on to the six-argument factory. That factory builds, configures and shows the dialog in one
 * call, then returns it so the caller can dismiss it later. A back key press closes a showing
 * dialog whatever the cancelable flag says.
 */
package com.garsalia.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;

/**
 * fragment 中展示dialog 要使用fragment.getActivity()或者 this.getActivity() 作为context
 * 
 * @className JYLoadingDialog
 * 
 */
public class JYLoadingDialog extends Dialog {

	/**
	 * @param context
	 * @param theme
	 */
	public JYLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param context
	 */
	public JYLoadingDialog(Context context) {
		// Applies R.style.Style_Dialog as the theme; every static factory creates its dialog
		// through this constructor.
		super(context, R.style.Style_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示一个不能取消的dialog
	 * @param title
	 * @param message
	 * @return
	 */
	public static JYLoadingDialog showLoadingDialog(CharSequence title, CharSequence message) {
		// The dialog is not cancelable and has no cancel listener. The context is read from the
		// application singleton's currContext field, so that field must hold a usable context when
		// this is called.
		return showLoadingDialog(JYApplication.getInstance().currContext, title, message, false, false, null);
	}

	/**
	 * 显示一个可以取消的dlaog
	 * @param title
	 * @param message
	 * @param calcelable 是否可以取消
	 * @return
	 */
	public static JYLoadingDialog showLoadingDialog(CharSequence title, CharSequence message, boolean calcelable) {

		return showLoadingDialog(JYApplication.getInstance().currContext, title, message, false, calcelable, null);
	}

	/**
	 * 显示一个不能取消的dialog,并增加取消监听
	 * @param title
	 * @param message
	 * @param cancelListener
	 * @return
	 */
	public static JYLoadingDialog showLoadingDialog(CharSequence title, CharSequence message, final OnCancelListener cancelListener) {
		return showLoadingDialog(JYApplication.getInstance().currContext, title, message, false, false, cancelListener);
	}

	/**
	 * 加载中提示界面
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            信息内容
	 * @param indeterminate
	 *            进度条类型，确定和非确定
	 * @param cancelable
	 *            是否可以取消
	 * @param cancelListener
	 *            取消监听事件
	 * @return JYLoadingDialog
	 */
	public  static JYLoadingDialog showLoadingDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, final OnCancelListener cancelListener) {
		// Steps run in this order: inflate, fill in the texts, set the content, set the cancel
		// flag and listener, then show. show() comes last so the dialog appears already
		// configured.
		JYLoadingDialog dialog = new JYLoadingDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loding, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
		View line = v.findViewById(R.id.line);
		// An empty or null title hides both the title view and the divider line, so a message-only
		// dialog shows no stray separator.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// An empty message leaves whatever text the layout itself puts in tv_content.
		if (!TextUtils.isEmpty(message)) {
			tv_content.setText(message);
		}

		dialog.setContentView(v);
		dialog.setCancelable(cancelable);
		// Back presses go through onKeyDown, which calls dismiss(), so they close the dialog
		// without going through this cancel listener.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/*
	 * 按下后退键直接关闭dialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default Dialog handling. Because
		// of this, BACK dismisses a showing dialog even after setCancelable(false).
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) { // 按下的如果是BACK
			dismiss();
		}
		return true;
	}
}
