/*
 * Static helpers shared across the app: version lookup, number and text formatting, phone checks,
 * contact-name and send-status text, a pinyin LIKE clause, screen measurements, keyboard-aware
 * scrolling and a two-button confirm dialog. Most methods stand alone and turn null or empty input
 * into an empty string, zero or a default. getVersion and getVersionCode share getPackageInfo,
 * which falls back to the application instance when no context is given. The only shared state is
 * KEYBOARD_LISTENERS. It links controlKeyboardLayout, which registers at most one layout listener
 * per root view, with removeControlKeyboardLayout, which unregisters that listener and resets the
 * scroll.
 */
package com.galnovex.elx.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.imp.AlertClickCallback;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通用工具类
 */
public class CommUtil {

	/** 星期文字，下标为Calendar.DAY_OF_WEEK-1 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 头像背景色（不透明） */
	private static final int[] ICON_COLORS = { 0xFF4FC1E9, 0xFF48CFAD, 0xFFA0D468, 0xFFFFCE54, 0xFFFC6E51, 0xFFED5565,
			0xFFAC92EC, 0xFFEC87C0, 0xFF5D9CEC, 0xFF37BC9B };

	/** 键盘监听，按根视图保存，避免重复注册 */
	private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> KEYBOARD_LISTENERS = new WeakHashMap<View, ViewTreeObserver.OnGlobalLayoutListener>();

	/**
	 * 是否为空(null或"")
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 获取版本名称；context为空时使用应用上下文
	 */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns "" instead of null when the lookup failed or the package declares no
		// versionName, so callers can concatenate the result directly.
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 stands in for a failed lookup.
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Queries the app's own package with no extra flags. Any exception, such as
	 * PackageManager.NameNotFoundException, is logged as a warning and becomes null, which both
	 * callers map to a default.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		Context ctx = context != null ? context : JYApplication.getInstance();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception e) {
			LogUtil.w("获取版本信息异常：" + e.getMessage());
			return null;
		}
	}

	/**
	 * 当前登录用户的首选项键：key+用户账号
	 */
	public static String getCurrUserTag(String key) {
		UserInfo info = JYApplication.getInstance().loginUserInfo();
		// With no logged-in user the bare key is returned. Example: key "draft" and user id 42
		// give "draft42".
		return info != null ? key + info.getUserId() : key;
	}

	/**
	 * 用逗号连接号码，如 "a,b"
	 */
	public static String joinArray(String[] arr) {
		// A null array gives ""; otherwise elements are joined with "," as separators, e.g.
		// {"a","b","c"} -> "a,b,c". StringBuilder writes null elements as the text "null".
		StringBuilder sb = new StringBuilder();
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (i != 0)
					sb.append(",");
				sb.append(arr[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isPhone(String str) {
		// A null string short-circuits to false before MobileFormat is built.
		return str != null && new MobileFormat(str).isMobile();
	}

	/**
	 * 是否有效的电话号码（手机或座机，座机可带区号及#分机号）
	 */
	public static boolean isTelNumber(String str) {
		if (isEmpty(str))
			return false;
		// Passes when either the MobileFormat isLawful check or the static isZuoji check accepts
		// the string. Empty input is rejected before either check runs.
		return new MobileFormat(str).isLawful() || MobileFormat.isZuoji(str);
	}

	/**
	 * 补足两位，如 5 -> "05"
	 */
	public static String getDoubleLengthString(int num) {
		// Only 0..9 get a leading zero. Negative and larger values pass through unchanged, e.g. -5
		// -> "-5", 123 -> "123".
		return num >= 0 && num < 10 ? "0" + num : String.valueOf(num);
	}

	/**
	 * 获取日期对应的星期，如 "星期一"
	 */
	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null)
			cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS
		// directly. A null date uses the current time from Calendar.getInstance().
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 根据号码(逗号分隔)获取联系人名称，以"、"连接；找不到的显示号码。
	 * 名称取自 contactNames(LoadContactsService 载入的本地及企业通讯录)，不查数据库：
	 * DBManager 在写入事务中也调用本方法。
	 */
	public static String getUserNames(Context context, String phones) {
		if (isEmpty(phones))
			return "";
		StringBuilder sb = new StringBuilder();
		// Empty segments from doubled commas are skipped, and "、" is added only when text already
		// precedes it. Example: "111,,222" with only 222 known as "X" gives "111、X".
		for (String phone : phones.split(",")) {
			if (isEmpty(phone))
				continue;
			if (sb.length() != 0)
				sb.append("、");
			// The map is looked up with each segment exactly as split, without trimming.
			String name = JYApplication.getInstance().contactNames.get(phone);
			sb.append(isEmpty(name) ? phone : name);
		}
		return sb.toString();
	}

	/**
	 * 通知发送状态文字；失败时有原因则显示原因
	 */
	public static String getState(String sendStatus, String callReason) {
		// Codes "1", "2"/"6", "3" and "-1" get fixed labels. "4" and every other value, null
		// included, count as failures.
		String state;
		boolean failed = false;
		if ("1".equals(sendStatus)) {
			state = "已接听";
		} else if ("2".equals(sendStatus) || "6".equals(sendStatus)) {
			state = "已发送";
		} else if ("3".equals(sendStatus)) {
			state = "已送达";
		} else if ("-1".equals(sendStatus)) {
			state = "发送中";
		} else if ("4".equals(sendStatus)) {
			state = "未接听";
			failed = true;
		} else {
			state = "发送失败";
			failed = true;
		}
		// Only failure states are replaced by callReason, and the literal text "null" counts as
		// absent. Example: ("4","busy") -> "busy", but ("3","busy") stays "已送达".
		if (failed && !isEmpty(callReason) && !"null".equals(callReason)) {
			state = callReason;
		}
		return state;
	}

	/**
	 * 根据号码得到固定的头像背景色
	 */
	public static int getColor(String number) {
		if (isEmpty(number))
			return ICON_COLORS[0];
		// Masking the sign bit keeps the hash non-negative (Math.abs would leave Integer.MIN_VALUE
		// negative), so the index is 0..9. The same number therefore always gets the same color.
		int index = (number.hashCode() & 0x7fffffff) % ICON_COLORS.length;
		return ICON_COLORS[index];
	}

	/**
	 * 拼音模糊匹配条件：column LIKE '%t%e%x%t%'
	 */
	public static String getPYSQL(String text, String column) {
		// Each non-whitespace character is followed by %. So text "zs" on column py gives py LIKE
		// '%z%s%', which matches values containing z and later s. Null or empty text gives LIKE
		// '%'.
		StringBuilder sb = new StringBuilder(column).append(" LIKE '%");
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// A single quote is doubled per SQL string-literal rules so the literal stays
				// closed; no % is added after it. Whitespace is dropped entirely.
				if (c == '\'')
					sb.append("''");
				else if (!Character.isWhitespace(c))
					sb.append(c).append('%');
			}
		}
		return sb.append("'").toString();
	}

	/**
	 * 秒数转为 "mm:ss"
	 */
	public static String timeLengthToString(int seconds) {
		if (seconds < 0)
			seconds = 0;
		// Negative input clamps to 0, and minutes are not capped at 59, e.g. 3725 -> "62:05".
		return getDoubleLengthString(seconds / 60) + ":" + getDoubleLengthString(seconds % 60);
	}

	/**
	 * 十六进制字符串转字节
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (isEmpty(hex))
			return new byte[0];
		// Null or empty input gives an empty array without decoding. Otherwise surrounding
		// whitespace is trimmed, and the IllegalArgumentException documented on Hex.decodeHex
		// passes through to the caller.
		return Hex.decodeHex(hex.trim().toCharArray());
	}

	/**
	 * 去掉号码中的非数字字符
	 */
	public static String filterUnNumber(String str) {
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// Keeps only ASCII digits, e.g. "+86 138-0000" -> "861380000".
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9')
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 状态栏高度(px)
	 */
	public static int getBarHeight(Context context) {
		// First tries the framework's status_bar_height dimension. Without it, an Activity falls
		// back to the top of its decor view's visible display frame, and any other context gets 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
			return context.getResources().getDimensionPixelSize(resId);
		if (context instanceof Activity) {
			Rect frame = new Rect();
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			return frame.top;
		}
		return 0;
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowWidth(Context context) {
		// Activities go through JYTools.getScreenW; any other context reads the resource display
		// metrics.
		if (context instanceof Activity)
			return JYTools.getScreenW(context);
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputSoft(Context context) {
		// The window token comes from the focused view, so this needs an Activity that has one;
		// otherwise it returns without doing anything.
		if (!(context instanceof Activity))
			return;
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		if (focus == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 软键盘弹出时滚动根布局，使scrollToView显示在键盘之上
	 */
	public static void controlKeyboardLayout(final View root, final View scrollToView) {
		// A second registration for the same root is ignored because the map already holds its
		// listener. To target a different view, call removeControlKeyboardLayout first.
		if (root == null || scrollToView == null || KEYBOARD_LISTENERS.containsKey(root))
			return;
		// WeakHashMap holds its values strongly, so a listener capturing root strongly would keep
		// its own key alive. Once either view has been collected, the callback returns without
		// acting.
		final WeakReference<View> rootRef = new WeakReference<View>(root);
		final WeakReference<View> scrollRef = new WeakReference<View>(scrollToView);
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View root = rootRef.get();
				View scrollToView = scrollRef.get();
				if (root == null || scrollToView == null)
					return;
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				// 被遮挡的高度，大于100px视为键盘弹出
				int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
				if (invisibleHeight > 100) {
					int[] location = new int[2];
					scrollToView.getLocationInWindow(location);
					// Scroll needed to bring the view's bottom up to the visible frame's bottom.
					// Adding scrollY cancels the shift already applied, because
					// getLocationInWindow reports the scrolled position. Example: bottom at 900
					// after a scroll of 100, frame bottom 700 -> 900+100-700 = 300. Negative
					// results become 0.
					int scrollHeight = (location[1] + scrollToView.getHeight() + root.getScrollY()) - rect.bottom;
					root.scrollTo(0, scrollHeight > 0 ? scrollHeight : 0);
				} else {
					// Keyboard hidden, so the original position is restored.
					root.scrollTo(0, 0);
				}
			}
		};
		KEYBOARD_LISTENERS.put(root, listener);
		root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * 取消controlKeyboardLayout注册的监听并还原位置
	 */
	@SuppressWarnings("deprecation")
	public static void removeControlKeyboardLayout(View root) {
		if (root == null)
			return;
		// Removing the entry from the map lets the same root be registered again later. The scroll
		// is reset even when no listener was registered.
		ViewTreeObserver.OnGlobalLayoutListener listener = KEYBOARD_LISTENERS.remove(root);
		if (listener != null)
			root.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		root.scrollTo(0, 0);
	}

	/**
	 * 确认对话框：确定回调ok()，取消回调cancel()
	 */
	public static Dialog showAlert(Context context, String msg, final AlertClickCallback callback) {
		// Inflates n_alert_dialog into a themed Dialog and shows it immediately; the returned
		// instance lets the caller dismiss it.
		final Dialog dialog = new Dialog(context, R.style.UmengUpdateDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.n_alert_dialog, null);
		((TextView) view.findViewById(R.id.n_alert_msg_textview)).setText(msg);
		view.findViewById(R.id.n_meet_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() does not fire the OnCancelListener, so each button press reaches
				// exactly one callback. Back-key or outside-touch cancellation reaches cancel()
				// through the listener below.
				dialog.dismiss();
				if (callback != null)
					callback.ok();
			}
		});
		view.findViewById(R.id.n_cancel_meet_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null)
					callback.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (callback != null)
					callback.cancel();
			}
		});
		// Content width is 90% of getWindowWidth, e.g. 1080px -> 972px; the height wraps the
		// layout.
		dialog.setContentView(view, new LinearLayout.LayoutParams((int) (getWindowWidth(context) * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}
}
