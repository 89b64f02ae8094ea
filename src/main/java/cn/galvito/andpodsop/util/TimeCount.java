/*
 * Runs a resend countdown on a TextView: each tick disables it and shows the whole seconds left,
 * and finishing re-enables it with its fixed prompt text.
 */
package cn.galvito.andpodsop.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private TextView textView;

    public TimeCount(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(textView!=null){
            textView.setClickable(false);
            textView.setEnabled(false);
            // Integer division truncates, so 4999 ms left shows as 4s.
            textView.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onFinish() {
        if(textView!=null) {
            textView.setClickable(true);
            textView.setEnabled(true);
            textView.setText("获取验证码");
        }
    }
}
