/*
 * Countdown for a verification-code button. setButton must be called before start. Each tick
 * disables the button and shows whole seconds left, floored, so 59999 ms shows "59s". Finishing
 * restores the label and re-enables clicks.
 */
package com.garsalia.yyc.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {

    private Button btnShowCode;
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setButton(Button button){
        this.btnShowCode = button;
    }

    @Override
    public void onFinish() {
        btnShowCode.setText("获取验证码");
        btnShowCode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnShowCode.setClickable(false);
        btnShowCode.setText(millisUntilFinished / 1000 + "s");
    }
}
