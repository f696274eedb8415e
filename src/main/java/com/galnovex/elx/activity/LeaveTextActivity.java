/*
 * Text-leave compose screen built on LeaveBaseActivity. Before the shared setup runs, it picks its
 * layout, the "TEXT.LEAVE" source tag, the application's text-leave contact list and the content
 * field. It refreshes the selected contacts on every resume and fills the content from loaded
 * data. After a successful send it clears the contacts, updates the adapter and empties the text.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.HintEditText;

public class LeaveTextActivity extends LeaveBaseActivity {
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_commit:
                    Intent it = new Intent(getActivity(), LeaveHistoryActivity.class);
                    it.putExtra("selectSource", selectSource);
                    startActivity(it);
                    break;
            }
            // Runs after the switch for every click, so opening the history screen also closes
            // this one.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.n_textleave_layout);
        selectSource = "TEXT.LEAVE";
        // This is the same list object the application holds, so clearing it in
        // startSuccessCallback also empties the application's text-leave selection.
        leaveSelectContacts = JYApplication.getInstance().textLeaveSelectContacts;
        contentEditText = (HintEditText) findView(R.id.content_textview);
        super.onCreate(savedInstanceState);
        titleView.setTitleText(R.string.n_textleave_title);
        // While the content field has focus, CommUtil is given the main content layout and the
        // button bar; losing focus removes that handling.
        this.contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CommUtil.controlKeyboardLayout(findViewById(R.id.main_content_layout), findViewById(R.id.n_button_content));
                } else {
                    CommUtil.removeControlKeyboardLayout(findViewById(R.id.main_content_layout));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JYApplication.isExit) {
            finish();
        }
        // Runs even when finish was just called above.
        reflushSelectContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void refreshInformation(JSONObject data) {//刷新界面
        contentEditText.setText(data.getString("content"));
    }

    @Override
    void refreshHistoryInformation() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void startSuccessCallback() {
        // Contacts are cleared before the adapter is notified, so the list redraws empty.
        leaveSelectContacts.clear();
        adapter.notifyDataSetChanged();
        contentEditText.setText(null);
        formatText();
    }
}
