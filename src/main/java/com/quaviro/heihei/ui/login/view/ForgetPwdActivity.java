/*
 * Lets a user reset a forgotten password with a phone number, a verification code and a new
 * password, acting as the ILoginView for a LoginPresenter built in onCreate. As the user types,
 * text watchers cap the three inputs at 11, 4 and 12 characters, and the code button is enabled
 * once the phone number reaches exactly 11. Tapping the code button sends the number to
 * presenter.getForgetCheckNo. Through the view callbacks, loginFirst then starts a 60-second
 * resend countdown and loginError re-enables the button. Tapping OK validates all fields and calls
 * presenter.findNewPsw, and loginSuccess returns to LoginActivity after a short delay.
 */
package com.quaviro.heihei.ui.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.EmptyTextWatcher;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends UI implements View.OnClickListener, ILoginView {

    private ImageView back_btn;
    private EditText re_phone;
    private EditText for_check;
    private TextView btn_checkno;
    private TextView btn_ok;
    private CheckBox open_eye;
    private EditText re_psw;
    Context mContext;

    /**
     * Starts this screen without extras, so when it is opened this way loginSuccess has no
     * incoming bundle to forward to LoginActivity.
     */
    public static void startForgetPswAct(Context context){
        context.startActivity(new Intent(context,ForgetPwdActivity.class));
    }

    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        mContext=this;
        // The presenter is created before initView wires the click listeners, so it is never null
        // by the time onClick can call it.
        presenter = new LoginPresenter(this, mContext);
        initView();
        initData();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        re_phone = (EditText) findViewById(R.id.re_phone);
        for_check = (EditText) findViewById(R.id.for_check);

        btn_checkno = (TextView) findViewById(R.id.btn_checkno);
        btn_checkno.setOnClickListener(this);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // 密码是否现实明文
        re_psw = (EditText) findViewById(R.id.re_psw);
        open_eye = (CheckBox) findViewById(R.id.img_eye);
        // Switches the password field between visible and masked input; changing the input type
        // can reset the cursor, so both branches move it back to the end of the text.
        open_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    re_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    re_psw.setSelection(re_psw.getText().length());
                } else {
                    re_psw.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    re_psw.setSelection(re_psw.getText().length());
                }
            }
        });

        // The watchers are attached only after all three fields are found, because each watcher
        // reads its field directly rather than the Editable it is given.
        re_phone.addTextChangedListener(phoneTextWatcherImpl);
        for_check.addTextChangedListener(checkNoTextWatcherImpl);
        re_psw.addTextChangedListener(newPswTextWatcherImpl);
    }

    private void initData() {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Enables the code button at exactly 11 trimmed characters. Above 11 it disables the button,
     * shows an error toast and keeps the first 11 characters of the trimmed text, so 12 digits
     * become their first 11. That setText fires this watcher again, which now takes the
     * 11-character branch and re-enables the button.
     */
    private EmptyTextWatcher phoneTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phone = re_phone.getText().toString().trim();
            if (phone.length() == 11) {
                btn_checkno.setEnabled(true);
                btn_checkno.setTextColor(Color.parseColor("#00FBFE"));
                btn_checkno.setBackgroundResource(R.drawable.bg_00fbfe_border);
            } else if (phone.length() > 11) {
                btn_checkno.setEnabled(false);
                btn_checkno.setTextColor(Color.parseColor("#9EA2AD"));
                btn_checkno.setBackgroundResource(R.drawable.bg_9ea2ad_border);
                ToastUtils.showToast(mContext, "请输入正确的手机号码！");
                re_phone.setText(phone.substring(0, 11));
                re_phone.setSelection(re_phone.getText().toString().length());
            }
        }
    };

    /**
     * Limits the verification code to 4 trimmed characters: a fifth character brings a toast and a
     * reset to the first 4, which re-runs this watcher once with a 4-character value.
     */
    private EmptyTextWatcher checkNoTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String checkNo = for_check.getText().toString().trim();
            if (checkNo.length() > 4) {
                ToastUtils.showToast(mContext, "请输入正确的验证码！");
                for_check.setText(checkNo.substring(0, 4));
                for_check.setSelection(for_check.getText().toString().length());
            }
            checkBtnUse();
        }
    };

    /**
     * Truncates the new password at 12 characters in the same way; the 6-character minimum named
     * in the toast is only checked on submit in onClick.
     */
    private EmptyTextWatcher newPswTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String newPsw = re_psw.getText().toString().trim();
            if (newPsw.length() > 12) {
                ToastUtils.showToast(mContext, "密码长度6-12位！");
                re_psw.setText(newPsw.substring(0, 12));
                re_psw.setSelection(re_psw.getText().toString().length());
            }
            checkBtnUse();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down, so no later tick updates views of
        // a destroyed screen.
        cancelTimer();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void checkBtnUse() {
        String phone = re_phone.getText().toString().trim();
        String checkNo = for_check.getText().toString().trim();
        String pws = re_psw.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Checks stop at the first failing field, in the order phone, code, password. The
            // password must be 6 to 12 trimmed characters, so 5 characters is rejected here; 13
            // can't reach this point because the watcher already truncates it.
            case R.id.btn_ok:
                String phone = re_phone.getText().toString().trim();
                String checkNo = for_check.getText().toString().trim();
                String pws = re_psw.getText().toString().trim();
                // 手机号码为空
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast(mContext, "请输入手机号");
                    return;
                } else if (phone.length() != 11) {
                    ToastUtils.showToast(mContext, "请输入正确的手机号码");
                    return;
                }
                if (StringUtils.isEmpty(checkNo)) {
                    ToastUtils.showToast(mContext, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pws)) {
                    ToastUtils.showToast(mContext, "请输入密码");
                    return;
                } else if (pws.length() < 6 || pws.length() > 12) {
                    ToastUtils.showToast(mContext, "请输入正确的密码");
                    return;
                }
                presenter.findNewPsw(phone, checkNo, pws);
                break;
            case R.id.btn_checkno:// 发送验证码到手机
                String phoneNo = re_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phoneNo) || phoneNo.length() != 11) {
                    ToastUtils.showToast(mContext, "请输入正确的手机号");
                    return;
                } else {
                    Logger.getInstance().log("btn_checkno  获取验证码");
                    // Disabled at once so repeated taps don't send several requests; loginError or
                    // the countdown's onFinish enables it again.
                    btn_checkno.setEnabled(false);
                    presenter.getForgetCheckNo(phoneNo);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoadDialog() {
    }

    @Override
    public void dismissLoadDialog() {
    }

    @Override
    public void loginError(String msg) {
        // Re-enables the code button that onClick disabled before requesting a code, so the user
        // can try again.
        btn_checkno.setEnabled(true);
        Logger.getInstance().log("loginError : " + msg);
        ToastUtils.getInstance().show(mContext, msg);
    }

    @Override
    public void loginFirst() {
        startTimer();
    }

    /**
     * 重置密码成功后返回登录页
     */
    @Override
    public void loginSuccess() {
        ToastUtils.showToast(this, "重置密码成功，请牢记新密码");
        // The 200 ms delay lets the success toast appear before this screen closes. The
        // LoginActivity intent carries launcher_from = 1 plus any extras this activity was started
        // with. Exceptions are caught and printed, so a failed start leaves this screen open.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                    intent.putExtra("launcher_from", 1);
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    ForgetPwdActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },200);
    }




    /**
     * Countdown for the resend button; it is null whenever no countdown is running, and
     * cancelTimer relies on that.
     */
    private CountDownTimer mCountTimer;

    protected void startTimer() {
        // Any running countdown is stopped first, so two timers never update the button at the
        // same time.
        cancelTimer();
        // Runs for 60 000 ms and ticks every 1 000 ms. Each tick shows the whole seconds left
        // using integer division (59 500 ms left shows 59) and locks the phone field so the number
        // can't change mid-countdown.
        mCountTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_checkno.setText(millisUntilFinished/1000+"秒后重发");
                btn_checkno.setBackgroundResource(R.drawable.bg_9ea2ad_border);
                btn_checkno.setTextColor(Color.parseColor("#9EA2AD"));
                btn_checkno.setClickable(false);
                re_phone.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btn_checkno.setText("获取验证码");
                btn_checkno.setTextColor(Color.parseColor("#00FBFE"));
                btn_checkno.setBackgroundResource(R.drawable.bg_00fbfe_border);
                btn_checkno.setClickable(true);
                btn_checkno.setEnabled(true);
                re_phone.setEnabled(true);
            }
        }.start();
    }

    private void cancelTimer() {
        if (mCountTimer != null) {
            // CountDownTimer.cancel stops the ticks without running onFinish, so onFinish is
            // called by hand first to restore the button and phone field before the reference is
            // cleared.
            mCountTimer.onFinish();
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

}
