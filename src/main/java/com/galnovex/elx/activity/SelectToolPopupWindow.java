/*
 * Acts as a small options menu shown as its own activity, offering logoff, exit and cancel
 * entries. The caller can hide entries by passing their indexes in the hidenToolIndexs extra.
 * Clicks are routed through the activity's own onClick: exit clears the saved login flag and asks
 * JYApplication to close the app, and cancel closes only this menu. The activity registers with
 * JYApplication when created and unregisters when destroyed. The static reBootApp helper
 * relaunches the package's launch activity.
 */
package com.galnovex.elx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;

/**
 * 显示个设置changjing
 *
 */

public class SelectToolPopupWindow extends Activity implements View.OnClickListener {
	SharedPreferences sharedPreferences = null;
	String savepath = null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_show_select_tool_dialog);
		JYApplication.getInstance().addActivity(this);

		TextView pop_select_menu_logoff = (TextView) findViewById(R.id.pop_select_menu_logoff);

		TextView pop_select_menu_exit =  (TextView) findViewById(R.id.pop_select_menu_exit);

		TextView pop_select_menu_cencel =  (TextView) findViewById(R.id.pop_select_menu_cencel);
		
		// The array order fixes the meaning of hidenToolIndexs: 0 is logoff, 1 is exit and 2 is
		// cancel, so an extra of [0] hides only logoff; an index outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		TextView[] tools = new TextView[]{pop_select_menu_logoff,pop_select_menu_exit,pop_select_menu_cencel};
		
		ArrayList<Integer> hidenToolIndexs = getIntent().getIntegerArrayListExtra("hidenToolIndexs");
		if(hidenToolIndexs != null){
			for(Integer index:hidenToolIndexs){
				tools[index].setVisibility(View.GONE);
			}
		}
		
		pop_select_menu_logoff.setOnClickListener(this);
		pop_select_menu_exit.setOnClickListener(this);
		pop_select_menu_cencel.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	 

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed, so tapping
		// outside the option rows closes the menu; returning true marks the event handled.
		finish();
		return true;
	}
 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_select_menu_exit:	
			// The login flag is written before AppExit, so it is already saved by the time the
			// application starts closing.
			SPUtils.setLogin(false);
			// 退出程序
			JYApplication.getInstance().AppExit();

			break;
		case R.id.pop_select_menu_cencel:
			finish();
			break;
			
		default:
			break;
		}

	}

	public static void reBootApp(Context context) {
		// getLaunchIntentForPackage returns null for a package with no launcher activity, and the
		// putExtra below then throws.
		Intent i = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		i.putExtra("isrest", true);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the launch activity is already in the task, the
		// activities above it are closed instead of stacking a new copy; the launched activity
		// receives isrest=true.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(JYApplication.isExit){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the addActivity call in onCreate.
		JYApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
