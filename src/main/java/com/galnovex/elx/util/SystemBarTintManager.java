/*
 * Paints colored strips under a translucent status bar and navigation bar by adding plain views to
 * the activity's decor view. The constructor reads the window's translucent flags once (API 19+)
 * and sizes each strip from framework dimension resources. Each strip is created hidden. The
 * setters only act on bars found available, so set the translucent flags on the window before
 * constructing this manager.
 */
package com.galnovex.elx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏/导航栏着色：在透明状态栏(导航栏)下方放一块有色视图。SDK 19以上且窗口设置了透明标志时才生效
 */
public class SystemBarTintManager {
	private boolean statusBarAvailable;
	private boolean navBarAvailable;
	private View statusBarTintView;
	private View navBarTintView;

	@TargetApi(19)
	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		if (Build.VERSION.SDK_INT >= 19) {
			int flags = win.getAttributes().flags;
			statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
			navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		}
		Resources res = activity.getResources();
		if (statusBarAvailable) {
			int height = getDimen(res, "status_bar_height");
			statusBarTintView = new View(activity);
			// Full-width strip, status-bar tall; gravity TOP pins it to the top of the decor view.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.gravity = Gravity.TOP;
			statusBarTintView.setLayoutParams(params);
			statusBarTintView.setVisibility(View.GONE);
			decorViewGroup.addView(statusBarTintView);
		}
		if (navBarAvailable) {
			boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			// The height is read for the orientation at construction time only.
			int height = getDimen(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
			if (height > 0) {
				navBarTintView = new View(activity);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				params.gravity = Gravity.BOTTOM;
				navBarTintView.setLayoutParams(params);
				navBarTintView.setVisibility(View.GONE);
				decorViewGroup.addView(navBarTintView);
			} else {
				// A missing or zero navigation bar height disables navigation tinting, so
				// navBarTintView stays null and the setters skip it.
				navBarAvailable = false;
			}
		}
	}

	private static int getDimen(Resources res, String name) {
		// Returns 0 when the framework has no dimension with that name.
		int resId = res.getIdentifier(name, "dimen", "android");
		return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		// Guarded by the availability flag because the tint view is null whenever its bar is
		// unavailable.
		if (statusBarAvailable)
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否显示导航栏着色
	 */
	public void setNavigationBarTintEnabled(boolean enabled) {
		if (navBarAvailable)
			navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置状态栏和导航栏的颜色
	 */
	public void setTintColor(int color) {
		if (statusBarAvailable)
			statusBarTintView.setBackgroundColor(color);
		if (navBarAvailable)
			navBarTintView.setBackgroundColor(color);
	}
}
