/*
 * Runs a phone-and-password login screen: onCreate builds the views, fills in the last saved login
 * name, asks for storage permissions through MPermission and, when started with the kick-out
 * extra, shows which kind of client took the session. Text watchers cap the phone at 11 characters
 * and the password at 12. The OK button repeats the length checks before passing the trimmed
 * values to LoginPresenter. The presenter answers through the ILoginView callbacks, which show or
 * dismiss the shared loading dialog, toast errors or open MainActivity. Cancelling that dialog
 * sets an interrupt flag that is also pushed to the presenter.
 */
package com.quaviro.heihei.ui.login.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.EmptyTextWatcher;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.ui.main.MainActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * @Function：登录（手机号密码登录方式）
 */
public class LoginActivity extends UI implements View.OnClickListener, ILoginView {
    /**
     * Links requestBasicPermission to the annotated granted and failed handlers below; the
     * annotations carry the same value so MPermission can match them.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private Context mContext;
    private EditText et_phone;
    private TextView phone_line;
    private EditText et_pw;
    private CheckBox open_eye;
    private TextView btn_ok;
    private TextView forget_pwd;
    private ImageView back_btn;
    private LoadingDialog loadDialog;
    /**
     * Set when the user cancels the loading dialog and copied into the presenter; yunLoginSuccess
     * clears it after resetting login state.
     */
    private boolean isInterruptLog = false;//中断登录
    private final String[] BASIC_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    private LoginPresenter mLoginPresenter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Starts the screen with no extras, so onParseIntent shows no kick-out dialog for a launch
     * made this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created before the views exist; the presenter gets this activity as its ILoginView.
        mLoginPresenter = new LoginPresenter(this, mContext);

        setContentView(R.layout.activity_login_app);
        // initAllView must run before initData, because checkBtnUse reads et_phone and et_pw.
        // onParseIntent runs last, so the kick-out dialog opens over the finished layout.
        initAllView();

        registerBrodcat();
        initData();
        requestBasicPermission();
        onParseIntent();
    }

    private void requestBasicPermission() {
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermission, which calls the method annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        Logger.getInstance().log("LoginActivity-------授权成功");
    }

    /**
     * Both a plain denial and a never-ask-again denial end here, and the only effect is a log
     * line.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Logger.getInstance().log("LoginActivity-------授权失败");
    }


    //------------
    // 被踢下线
    //------------
    private final static String KICK_OUT = "KICK_OUT";

    private void onParseIntent() {
        // With the default of false, a normal launch skips the dialog.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {

            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            // Codes 16, 4 and 32 each get their own label. Any other value falls to the
            // mobile-client label. The chosen label is then formatted into kickout_content.
            switch (type) {
                case 16:
                    client = "网页端";
                    break;
                case 4:
                    client = "电脑端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // One-button dialog; with a null listener, tapping OK only closes it.
            EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok),
                    true, null);
        }
    }

    private void initData() {

        checkBtnUse();
    }

    private void initAllView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        phone_line = (TextView) findViewById(R.id.phone_line);
        et_pw = (EditText) findViewById(R.id.et_checkNo);
        open_eye = (CheckBox) findViewById(R.id.img_eye);
        // Switches the password between visible and masked. Each branch moves the cursor back to
        // the end after the input type changes.
        open_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pw.setSelection(et_pw.getText().length());
                } else {
                    // Restores the masked mode using the raw value 129 rather than a named
                    // constant.
                    et_pw.setInputType(129);
                    et_pw.setSelection(et_pw.getText().length());
                }
            }
        });
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        et_pw.addTextChangedListener(checkNoTextWatcherImpl);
        et_phone.addTextChangedListener(phoneTextWatcherImpl);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        loadDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadDialog.setLabelRes(R.string.login_load_text);
        loadDialog.setCancelable(true);
        // Dismisses the dialog and marks the login as interrupted, both locally and in the
        // presenter, so a later success in yunLoginSuccess resets state instead of finishing.
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                isInterruptLog = true;
                mLoginPresenter.setInterruptLog(isInterruptLog);
            }
        });

        // The phone watcher is registered before this setText, so it fires here: an 11-character
        // saved name enables the password field at once.
        String phone = PreferenceStore.getString("KEY_LOGIN_NAME");
        if (!StringUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ll_top:
                // Hides the soft keyboard using the decor view's window token.
                View view = getWindow().peekDecorView();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.btn_ok: {
                // Checks run in order on the trimmed text, and the first failure toasts and
                // returns: empty phone, phone length other than 11, empty password, password
                // outside 6 to 12. For example, a 10-digit phone fails the second check, and the
                // password "12345" fails the last. Only when the network check passes are the
                // values handed to the presenter.
                if (!DensityUtil.isFastDoubleClick()) {
                    String phone = et_phone.getText().toString().trim();
                    String password = et_pw.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShortToast(mContext, "请输入手机号");
                        return;
                    }
                    if (phone.length() != 11) {
                        ToastUtils.showShortToast(mContext, "请输入正确的手机号码");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShortToast(mContext, "请输入密码");
                        return;
                    }
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtils.showShortToast(mContext, "请输入正确的密码");
                        return;
                    }
                    if (DensityUtil.checkNetwork(this)) {
                        mLoginPresenter.goLogin(phone, password, true);
                    }
                }
                break;
            }
            case R.id.forget_pwd:
                ForgetPwdActivity.startForgetPswAct(mContext);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void checkBtnUse() {
        String phone = et_phone.getText().toString().trim();
        String password = et_pw.getText().toString().trim();
    }

    /**
     * The password field is enabled only at exactly 11 characters. Pasting 12 digits toasts and
     * truncates to 11; that setText runs this watcher again with 11 characters, which then enables
     * the password field.
     */
    private EmptyTextWatcher phoneTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phone = et_phone.getText().toString().trim();
            if (phone.length() == 11) {
                et_pw.setEnabled(true);
            } else {
                et_pw.setEnabled(false);
            }
            if (phone.length() > 11) {
                ToastUtils.showShortToast(mContext, "请输入正确的手机号码！");
                et_phone.setText(phone.substring(0, 11));
                et_phone.setSelection(et_phone.getText().toString().length());
            }
        }
    };

    /**
     * Over 12 characters the text is cut to its first 12, and the repeated watcher call then
     * stops. Because the trimmed text is written back, surrounding spaces are dropped whenever
     * truncation happens.
     */
    private EmptyTextWatcher checkNoTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String password = et_pw.getText().toString().trim();
            if (password.length() > 12) {
                ToastUtils.showShortToast(mContext, "密码长度6-12位！");
                et_pw.setText(password.substring(0, 12));
                et_pw.setSelection(et_pw.getText().toString().length());
            }
            checkBtnUse();
        }
    };

    private BroadcastReceiver receiver;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter();
        registerReceiver(receiver, filter);

    }


    //登录成功
    private void yunLoginSuccess() {
        dismissPostingDialog();
        // An interrupted login clears the flag and resets login state instead of continuing.
        // Otherwise it loads the session's login info, logs, and finishes with a result.
        if (isInterruptLog) {
            isInterruptLog = false;
            DensityUtil.resetLoginState();
        } else {
            SessionManager.getInstance().getLoginInfo();
            Logger.getInstance().log("login ACTION_SDK_CONNECT success");
            doLauncherAction();
        }
    }

    private void doLauncherAction() {

        try {
            // Returns the launching intent as result data with RESULT_OK to whichever caller
            // started this activity for a result.
            setResult(RESULT_OK, getIntent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by dismissLoadDialog, yunLoginSuccess and the delayed task in loginSuccess.
     */
    private void dismissPostingDialog() {
        synchronized (loadDialog) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The receiver is only assigned in registerBrodcat, so the null check covers the case
        // where onCreate did not reach that step.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void showLoadDialog() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    @Override
    public void dismissLoadDialog() {
        dismissPostingDialog();
    }

    @Override
    public void loginSuccess() {
        // Waits 200 ms, then dismisses the dialog and opens MainActivity with launcher_from set to
        // 1. Any extras this activity received, such as the kick-out flag, are copied onto the new
        // intent. This activity then finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissPostingDialog();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("launcher_from", 1);
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    LoginActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void loginFirst() {

    }

    @Override
    public void loginError(String msg) {
        // Shows the presenter's message as a toast; the loading dialog is left as it is.
        ToastUtils.getInstance().showToast(mContext, msg);
    }

}
