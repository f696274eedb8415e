/*
 * Title bar that inflates its own layout and exposes the title text, a back button, a right image
 * button and a submit button. By default the back button finishes the hosting Activity. Callers
 * can replace that listener, show or hide each button and change the texts. Every accessor relies
 * on the views looked up in initView, which each constructor runs.
 */
package com.galnovex.elx.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.yyc.R;

public class TitleView extends RelativeLayout {

    View mainview = null;
    Context _context = null;

    private TextView tv_title;
    private RelativeLayout layout_head;
    private ImageButton btnBack;
    private ImageButton iv_right_btn;
    private Button btn_submit;

    public TitleView(Context context) {
        super(context);
        Log.e("TAG", "TitleView 1 PARAMS");
        // Inflated without a parent, so full-width, wrap-content params are set before addView;
        // all three constructors repeat this and log which one ran.
        mainview = LayoutInflater.from(context).inflate(R.layout.n_title_fragment,null);
        android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mainview.setLayoutParams(relLayoutParams);
        _context = context;
        addView(mainview);
        initView();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("TAG", "TitleView 2 PARAMS");
        mainview = LayoutInflater.from(context).inflate(R.layout.n_title_fragment,null);
        android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mainview.setLayoutParams(relLayoutParams);
        _context = context;
        addView(mainview);
        initView();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.e("TAG","TitleView 3 PARAMS");
        mainview = LayoutInflater.from(context).inflate(R.layout.n_title_fragment,null);
        android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mainview.setLayoutParams(relLayoutParams);
        _context = context;
        addView(mainview);
        initView();
    }

    public void initView() {
        tv_title = (TextView) mainview.findViewById(R.id.tv_title);
        iv_right_btn = (ImageButton) mainview.findViewById(R.id.iv_right_btn);
        btn_submit = (Button) mainview.findViewById(R.id.btn_commit);
        layout_head = (RelativeLayout)mainview.findViewById(R.id.layout_head);
        btnBack = (ImageButton) mainview.findViewById(R.id.iv_back);// 返回键
        // Default back action: it only finishes when the context passed to the constructor is an
        // Activity, and any other context makes the tap do nothing beyond logging.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","BACK BTN CLICK .....");
                //关闭
                if(_context instanceof Activity){
                    Activity a = (Activity) _context;
                    a.finish();
                }
            }
        });
    }

    /**
     * Exposes the title TextView for styling beyond what the setters offer.
     */
    public TextView getTitleView() {
        return tv_title;
    }

    public void setTitleText(CharSequence text) {
        tv_title.setText(text);
    }

    public void setTitleText(int resId) {
        tv_title.setText(resId);
    }
    
    // 获得当前标题栏高度
    public int getTitleHeight(){
        // Measured height of the header layout, so it reads 0 until the view has been laid out.
        return layout_head.getHeight();
    }
    
    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    public void showBackBtn() {
        btnBack.setVisibility(View.VISIBLE);
    }

    // 设置返回键监听事件
    public void setBackClickLisntener(android.view.View.OnClickListener listener) {
        // A null listener is ignored, keeping the current one, which is the finish-Activity
        // default unless it was replaced earlier.
        if(listener!=null)
        btnBack.setOnClickListener(listener);
    }

    // 显示右边按钮
    public void showRightImageBtn() {
        iv_right_btn.setVisibility(View.VISIBLE);
    }

    // 显示右边按钮并增加事件
    public void showRightImageBtn(android.view.View.OnClickListener listener) {
        // Shows the right button; a null listener leaves any earlier listener in place.
        iv_right_btn.setVisibility(View.VISIBLE);
        if(listener!=null)
        iv_right_btn.setOnClickListener(listener);
    }

    // 显示右边按钮并增加事件
    public void showRightImageBtn(int srcId, android.view.View.OnClickListener listener) {
        // Sets the image from a drawable resource id before showing it; null listener handling
        // matches the overload above.
        iv_right_btn.setImageResource(srcId);
        iv_right_btn.setVisibility(View.VISIBLE);
        if(listener!=null)
        iv_right_btn.setOnClickListener(listener);
    }

    /**
     * 显示提交按钮
     */
    public void showSubmitBtn(android.view.View.OnClickListener listener) {
        // Makes the submit button visible; null keeps its current listener.
        btn_submit.setVisibility(View.VISIBLE);
        if (listener != null){
            btn_submit.setOnClickListener(listener);
        }
    }

    /**
     * 显示隐藏按钮
     */
    public void visibilitySubmitBtn(boolean isShow){
        // False uses GONE, so the button frees its space instead of leaving a gap.
        btn_submit.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * 设置提交按钮内容
     */
    public void setSubmitText(CharSequence text) {
        // Skips when the button was not found or when the text is null or empty, leaving the
        // existing label.
        if (btn_submit != null) {
            if (!TextUtils.isEmpty(text)) {
                btn_submit.setText(text);
            }
        }
    }

    // 隐藏右边按钮
    public void hideRightImageBtn() {
        iv_right_btn.setVisibility(View.GONE);
    }

    /**
     * Hides the whole title bar with GONE.
     */
    public void hiden(){
        this.setVisibility(View.GONE);
    }
}
