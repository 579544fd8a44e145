/*
 * Registration screen that collects an 11-digit phone number, a verification code of at most 4
 * characters and a 6–12 character password, trims input that grows past those limits as it is
 * typed, then checks the fields in order on submit and hands them to LoginPresenter together with
 * the latitude, longitude and address last stored in SessionManager. The presenter calls back
 * through the ILoginView methods: loginFirst starts a 60-second resend countdown, loginError
 * re-enables the code button, and loginSuccess opens MainActivity. onCreate asks for location
 * permission and then starts location tracking, and each fix is reverse-geocoded into
 * SessionManager. onDestroy cancels the countdown and removes the location listener.
 */
package com.quaviro.heihei.ui.login.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.login.presenter.LoginPresenter;
import com.quaviro.heihei.ui.main.MainActivity;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.netease.nim.uikit.common.activity.UI;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click handler for its own buttons and as the view the presenter reports back to, so
 * form state and presenter callbacks meet in one object.
 */
public class RegiterActivity extends UI implements View.OnClickListener, ILoginView {

    private Context mContext;
    private EditText et_phone;//手机
    private EditText et_chek;//验证码
    private EditText et_psw;//密码
    private ImageView back_btn;

    private LoadingDialog loadDialog;
    private TextView btn_checkno;
    private TextView btn_ok;

    private LoginPresenter presenter;

    /**
     * Set to true once the user cancels the loading dialog and passed on to the presenter. Nothing
     * here sets it back to false.
     */
    private boolean isInterruptLog = false;

    /**
     * Holds the running resend countdown, or null when none is running; cancelTimer clears it.
     */
    private CountDownTimer mCountTimer;

    private LocationManager locationManager;
    /**
     * Chosen in InitLocation, with GPS preferred over the network provider; it stays null when
     * neither is enabled.
     */
    private String locationProvider;
    private CheckBox open_eye;

    /**
     * Starts the screen with no extras. loginSuccess copies any extras of the launching intent to
     * MainActivity, so callers that build their own Intent can pass data through.
     */
    public static void startRegiterAct(Context context) {
        Intent intent = new Intent(context, RegiterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiter);

        presenter = new LoginPresenter(this, this);

        // The permission request, InitLocation and the text watchers read mContext, so it must be
        // set before them.
        mContext = this;
        // Uses request code Permission_ACCESS_FINE_LOCATION (3). InitLocation runs straight after
        // without waiting for the user's answer, so if neither location permission is granted yet,
        // it returns before reading any location.
        SessionManager.getInstance().requestPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION, Permission_ACCESS_FINE_LOCATION);
        InitLocation();
        initView();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_chek = (EditText) findViewById(R.id.et_chek);
        et_psw = (EditText) findViewById(R.id.et_psw);

        et_phone.addTextChangedListener(phoneTextWatcherImpl);
        et_chek.addTextChangedListener(checkNoTextWatcherImpl);
        et_psw.addTextChangedListener(newPswTextWatcherImpl);
        btn_checkno = (TextView) findViewById(R.id.btn_checkno);
        btn_checkno.setOnClickListener(this);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        open_eye = (CheckBox) findViewById(R.id.img_eye);

        // Checked shows the password as plain text, unchecked masks it. Both branches move the
        // cursor to the end so it stays after the last character once the input type changes.
        open_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_psw.setSelection(et_psw.getText().length());
                } else {
                    et_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_psw.setSelection(et_psw.getText().length());
                }
            }
        });

        // The dialog can be cancelled with back; cancelling only flags the presenter to interrupt,
        // and any request already sent is left to the presenter.
        loadDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadDialog.setLabel("注册中...");
        loadDialog.setCancelable(true);
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                isInterruptLog = true;
                presenter.setInterruptLog(isInterruptLog);
            }
        });
    }

    /**
     * Exactly 11 characters highlights and enables the code button. More than 11 disables it,
     * warns and cuts the text to its first 11 characters. That setText fires this watcher again
     * with length 11, so pasting "123456789012" ends with "12345678901" and an enabled button.
     * Shorter lengths leave the button as it was, which is why onClick checks the length again.
     */
    private EmptyTextWatcher phoneTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phone = et_phone.getText().toString().trim();
            if (phone.length() == 11) {
                btn_checkno.setEnabled(true);
                btn_checkno.setTextColor(Color.parseColor("#00FBFE"));
                btn_checkno.setBackgroundResource(R.drawable.bg_00fbfe_border);
            } else if (phone.length() > 11) {
                btn_checkno.setEnabled(false);
                btn_checkno.setTextColor(Color.parseColor("#9EA2AD"));
                btn_checkno.setBackgroundResource(R.drawable.bg_9ea2ad_border);
                ToastUtils.showWarning(mContext, "请输入正确的手机号码！");
                et_phone.setText(phone.substring(0, 11));
                et_phone.setSelection(et_phone.getText().toString().length());
            }

        }
    };
    /**
     * Cuts the code to its first 4 characters after a warning; the shortened text fires the
     * watcher once more, and that pass stays under the limit.
     */
    private EmptyTextWatcher checkNoTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String checkNo = et_chek.getText().toString().trim();
            if (checkNo.length() > 4) {
                ToastUtils.showWarning(mContext, "请输入正确的验证码！");
                et_chek.setText(checkNo.substring(0, 4));
                et_chek.setSelection(et_chek.getText().toString().length());
            }
            checkBtnUse();
        }
    };
    /**
     * Only the 12-character maximum is enforced while typing; the 6-character minimum is checked
     * in onClick.
     */
    private EmptyTextWatcher newPswTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String psw = et_psw.getText().toString().trim();
            if (psw.length() > 12) {
                ToastUtils.showWarning(mContext, "密码长度6-12位！");
                et_psw.setText(psw.substring(0, 12));
                et_psw.setSelection(et_psw.getText().toString().length());
            }
            checkBtnUse();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_ok:
                // When DensityUtil.isFastClick() returns true, the tap is ignored, so rapid double
                // taps send at most one registration.
                if (!DensityUtil.isFastClick()) {
                    String phone = et_phone.getText().toString().trim();
                    String checkNo = et_chek.getText().toString().trim();
                    String psw = et_psw.getText().toString().trim();
                    // Checks run in order and only the first failure is shown. For example, an
                    // 11-digit phone, code "12" and password "abc12" pass the first four checks
                    // and stop at the password-length warning. The code is only checked for being
                    // non-empty, because the watcher already caps it at 4.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showWarning(mContext, "请输入手机号！");
                    } else if (phone.length() != 11) {
                        ToastUtils.showWarning(mContext, "请输入正确的手机号码！");
                    } else if (TextUtils.isEmpty(checkNo)) {
                        ToastUtils.showWarning(mContext, "请输入验证码！");
                    } else if (TextUtils.isEmpty(psw)) {
                        ToastUtils.showWarning(mContext, "请输入密码！");
                    } else if (psw.length() < 6 || psw.length() > 12) {
                        ToastUtils.showWarning(mContext, "请输入6到12位密码！");
                    } else if (DensityUtil.isNetworkAvailable(this)) {
                        // Location values are read from SessionManager at tap time, so they
                        // reflect whatever the location listener stored most recently.
                        presenter.regiterNo(phone, checkNo, psw, SessionManager.getInstance().getLatitude(),SessionManager.getInstance().getLongitude(),SessionManager.getInstance().getAddress());
                    }
                }
                break;
            case R.id.btn_checkno:

                String phone = et_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showWarning(mContext, "请输入正确的手机号");
                } else {
                    Logger.getInstance().log("CheckNo btn_checkno  获取验证码");
                    // The button is disabled before the request so repeated taps cannot send
                    // duplicates. loginError or the countdown's onFinish enables it again.
                    btn_checkno.setEnabled(false);
                    presenter.getCheckNo(phone);
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public void checkBtnUse() {

        String phone = et_phone.getText().toString().trim();
        String checkNo = et_chek.getText().toString().trim();

        String psw = et_psw.getText().toString().trim();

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
    public void loginError(String tips) {
        btn_checkno.setEnabled(true);
        ToastUtils.showWarning(mContext, tips);
    }

    @Override
    public void loginFirst() {

        startTimer();
    }

    @Override
    public void loginSuccess() {
        ToastUtils.showSuccess(mContext, "注册成功");
        final Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissPostingDialog();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("launcher_from", 1);
                    Bundle toMainBundle = getIntent().getExtras();
                    if (toMainBundle != null) {
                        intent.putExtras(toMainBundle);
                    }
                    startActivity(intent);
                    finish();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    /**
     * Shared by dismissLoadDialog and the success path.
     */
    private void dismissPostingDialog() {
        synchronized (loadDialog) {
            if (loadDialog != null)
                loadDialog.dismiss();
        }
    }

    /**
     * 开启计时器
     */

    protected void startTimer() {
        // Any earlier countdown is cleared first, so only one runs at a time. It lasts 60000 ms
        // with a tick every 1000 ms. Each tick shows the whole seconds left, for example 45300 ms
        // gives "45", and keeps the button greyed and the phone field locked so the number cannot
        // change while a code is pending.
        cancelTimer();
        mCountTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_checkno.setText(millisUntilFinished / 1000L + "秒后重发");
                btn_checkno.setBackgroundResource(R.drawable.bg_9ea2ad_border);
                btn_checkno.setTextColor(Color.parseColor("#9EA2AD"));
                btn_checkno.setClickable(false);
                et_phone.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btn_checkno.setText("获取验证码");
                btn_checkno.setTextColor(Color.parseColor("#00FBFE"));
                btn_checkno.setBackgroundResource(R.drawable.bg_00fbfe_border);
                btn_checkno.setClickable(true);
                btn_checkno.setEnabled(true);
                et_phone.setEnabled(true);
            }
        }.start();
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        if (mCountTimer != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called here by hand. That way
            // replacing or destroying a countdown still restores the button and phone field.
            mCountTimer.onFinish();
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    /**
     * 为了获取定位
     **/
    private void InitLocation() {
        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // getProviders(true) lists only enabled providers. If neither GPS nor network is enabled,
        // the method returns without reading a location or registering the listener.
        if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }

        // On Android 6.0 and later, either the fine or the coarse permission is enough to
        // continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Can be null when the provider has no cached fix; the listener then supplies the first
        // position.
        Location location = locationManager.getLastKnownLocation(locationProvider);

        if (location != null) {
            updateWithNewLocation(location);
            SessionManager.getInstance().setLatitude(location.getLatitude());
            SessionManager.getInstance().setLongitude(location.getLongitude());
            Logger.getInstance().log("定位 ： " + location.getLatitude() + "   " + location.getLongitude());
        }
        // Updates arrive at least 3000 ms apart and only after a move of at least 1 metre.
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
    }

    /**
     * Request code passed with the permission request in onCreate.
     */
    public static final int Permission_ACCESS_FINE_LOCATION = 3;

    /**
     * Only onLocationChanged does any work; it stores each fix the same way InitLocation stores
     * the last known one.
     */
    LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
            SessionManager.getInstance().setLatitude(location.getLatitude());
            SessionManager.getInstance().setLongitude(location.getLongitude());
            Logger.getInstance().log("定位 ： " + location.getLatitude() + "   " + location.getLongitude());
        }
    };

    /**
     * Reverse-geocodes the fix and keeps only the first result. It stores
     * "locality·subLocality·thoroughfare" in SessionManager; string concatenation writes a missing
     * part as "null", so locality "A" with no sub-locality and thoroughfare "B" is stored as
     * "A·null·B". On IOException, or when there are no results, the stored address is left
     * unchanged.
     */
    private void updateWithNewLocation(Location location) {

        double lat;
        double lng;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();

            // 反向地理编码，只取第一条结果
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            try {
                List<Address> locationAddress = geocoder.getFromLocation(lat, lng, 1);
                if (locationAddress != null && locationAddress.size() > 0) {
                    Address address = locationAddress.get(0);
                    Logger.getInstance().log("定位 ： " + address.getAdminArea() + "  " + address.getLocality() + "   " + address.getSubLocality() + "  " + address.getThoroughfare());
                    SessionManager.getInstance().setAddress(address.getLocality() + "·" + address.getSubLocality() + "·" + address.getThoroughfare());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTimer calls onFinish, so the code button and phone field are reset as the screen
        // closes.
        cancelTimer();

        // On Android 6.0 and later, updates are removed only when a location permission is
        // granted, which is the same condition InitLocation needs before it registers the
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }


    }
}
