/*
 * Provides the title bar shown at the top of a screen. It inflates the bar, keeps references to
 * the title, back, help and submit views, and exposes methods that host screens call to set the
 * title and to show, hide or rewire the buttons. By default the back button finishes the host
 * activity, and the exit animation depends on whether the activity was started with the homeAction
 * extra. Every method except replaceSubmitText uses those views without a null check, so it must
 * be called after onCreateView.
 */
package com.garsalia.yyc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.yyc.R;

public class TitleFragment_Login extends Fragment {
    private  ImageButton btnBack;
    private  ImageButton iv_help;
    private  Button btn_submit;
    private TextView tv_title;
    private RelativeLayout layout_head;
    
    public TitleFragment_Login() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_login_fragment, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_help = (ImageButton) view.findViewById(R.id.iv_help);   
        btn_submit = (Button) view.findViewById(R.id.btn_commit);
        layout_head = (RelativeLayout) view.findViewById(R.id.layout_head);
        btnBack = (ImageButton) view.findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Activities started with homeAction set to true leave with the slide-out
				// animations, and all others use the standard in/out pair.
				boolean isComeFromPush = getActivity().getIntent().getBooleanExtra("homeAction", false);
				if (isComeFromPush) {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.activity_slide_out_stay, R.anim.activity_slide_out_from_top);
				}else {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
				}
				
			}
		});
        return view;
    }

    public TextView getTitleView() {
        return tv_title;
    }

    public void setTitleText(CharSequence text) {
        tv_title.setText(text);
    }
    
    public void setTitleText(int resId) {
        tv_title.setText(resId);
    }
    
    /**
     * Returns 0 until the bar has gone through layout.
     */
    public int getTitleHeight() {
    	return layout_head.getHeight();
    }

    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    /**
     * A null listener is ignored, so the default finish behaviour stays in place.
     */
    public void setBackClickLisntener(View.OnClickListener l) {
        if (l != null) {
            btnBack.setOnClickListener(l);
        }
    }

    /**显示帮助按钮并设置点击监听*/
    public void showQuestion(View.OnClickListener listener){
    	iv_help.setVisibility(View.VISIBLE);
        if(listener != null){
        	iv_help.setOnClickListener(listener);
        }
    }
    
    /**
     * Same as the one-argument version, but first swaps the help icon. A null listener keeps
     * whatever listener was already set.
     */
    public void showQuestion(int resId, View.OnClickListener listener){
    	iv_help.setImageResource(resId);
    	iv_help.setVisibility(View.VISIBLE);
    	if (listener != null) {
    		iv_help.setOnClickListener(listener);
		}
    	
    }
    

    
	public void showSubmitBtn(View.OnClickListener listener) {
		btn_submit.setVisibility(View.VISIBLE);
		if (null != listener) {
			btn_submit.setOnClickListener(listener);
		}
	}
	
	/**
	 * Unlike the other methods, this one tolerates a missing button. Null or empty text leaves the
	 * current label.
	 */
	public void replaceSubmitText(CharSequence text) {
		if (btn_submit !=null && !TextUtils.isEmpty(text)) {
			btn_submit.setText(text);
		}
	}
	
	/**
	 * true uses INVISIBLE rather than GONE, so the hidden button still takes up its space.
	 */
	public void hideRight(boolean is){
		int visibility = is?View.INVISIBLE:View.VISIBLE;
		btn_submit.setVisibility(visibility);
	}

}
