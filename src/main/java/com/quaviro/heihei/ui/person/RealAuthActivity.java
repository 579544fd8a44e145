/*
 * Runs a real-name verification screen where the user picks a photo from the gallery and submits
 * it through RealAuthPresenter. When the stored bind flag is "0", the user must also enter an
 * 11-digit phone number and a 4-character code. Flags read from SharedPrefUtil decide at start
 * which sections show: "isbind" controls the phone row and "Isauth" chooses between the form and
 * the success panel. Each submit opens a loading dialog that the presenter's RealAuthView
 * callbacks, showError and onAuthSuccess, close. imagePath links the gallery result in
 * onActivityResult to the submit check in onClick.
 */
package com.quaviro.heihei.ui.person;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.common.SharedPrefUtil;
import com.quaviro.heihei.common.base.BaseActivity;
import com.quaviro.heihei.common.base.BasePresenter;
import com.quaviro.heihei.ui.person.a.RealAuthPresenter;
import com.quaviro.heihei.ui.person.b.RealAuthView;
import com.quaviro.heihei.util.Dialog.LoadingDialog;
import com.quaviro.heihei.util.EmptyCheckUtil;
import com.quaviro.heihei.util.ToastUtil;
import com.quaviro.heihei.util.UserInfoUtil;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Serves as its own click listener and as the RealAuthView the presenter calls back; each request
 * casts the presenter field to RealAuthPresenter, which holds because createPresenter returns that
 * type.
 */
public class RealAuthActivity extends BaseActivity implements View.OnClickListener, RealAuthView {

    private ImageView ivBack, ivRealClear, ivHeader;
    private TextView tvGetCode, tvCommit;
    private EditText etRealPhone, etRealCode;

    private CountdownView countdownView;

    /**
     * Resolved once in initView and passed both to the code request and to the bind-and-auth
     * submit.
     */
    private String userId;
    /**
     * Path of the photo picked in onActivityResult; it stays null until a pick succeeds, and both
     * submit branches stop with a toast while it is empty.
     */
    private String imagePath;

    private LinearLayout llRealPhone, llForm, llSuccess;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_real_auth;
    }

    @Override
    protected void initView() {

        findViews();
        // Falls back to the stored "userid" preference when UserInfoUtil yields nothing; appending
        // "" turns whatever get returns into a String.
        userId = UserInfoUtil.getUserId(this);
        if (EmptyCheckUtil.isEmptyObject(userId)) {
            userId = SharedPrefUtil.get("userid") + "";
        }

    }

    private void findViews() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        llForm = (LinearLayout) findViewById(R.id.ll_form);
        llRealPhone = (LinearLayout) findViewById(R.id.ll_real_phone);
        etRealPhone = (EditText) findViewById(R.id.et_real_phone);
        ivRealClear = (ImageView) findViewById(R.id.iv_real_clear);
        etRealCode = (EditText) findViewById(R.id.et_real_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        countdownView = (CountdownView) findViewById(R.id.countdown);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        tvCommit = (TextView) findViewById(R.id.tv_commit);

        ivBack.setOnClickListener(this);
        ivRealClear.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        etRealPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the phone field holds text; a length over 11
                // only raises a toast and leaves the text as typed, whereas the code field below
                // is cut back.
                String str = etRealPhone.getText().toString();
                if (str.length() > 0) {
                    ivRealClear.setVisibility(View.VISIBLE);

                } else {
                    ivRealClear.setVisibility(View.GONE);
                }

                if (str.length() > 11) {
                    ToastUtil.show(RealAuthActivity.this, "请检查手机号");
                }
            }
        });

        etRealCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etRealCode.getText().toString();
                // verification codes are 4 characters long
                if (str.length() > 4) {
                    ToastUtil.show(RealAuthActivity.this, "请输入正确的验证码");
                    // Cutting to four characters fires afterTextChanged again, but the new length
                    // is 4, so the check fails and the recursion stops; for example "12345" is
                    // reset to "1234".
                    etRealCode.setText(str.substring(0, 4));

                }
            }
        });

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                // When the countdown ends, the code button takes the timer's place again.
                tvGetCode.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);

            }
        });


        // The phone row shows only when "isbind" is exactly "0"; any other value hides it.
        if (SharedPrefUtil.get("isbind").equals("0")) {

            llRealPhone.setVisibility(View.VISIBLE);
        } else {
            llRealPhone.setVisibility(View.GONE);
        }

        // auth states "0" and "3" still show the form
        if (SharedPrefUtil.get("Isauth").equals("0") || SharedPrefUtil.get("Isauth").equals("3")) {

            llForm.setVisibility(View.VISIBLE);
            llSuccess.setVisibility(View.GONE);
        } else {
            llForm.setVisibility(View.GONE);
            llSuccess.setVisibility(View.VISIBLE);
        }


    }

    protected RealAuthPresenter newPresenter() {
        return new RealAuthPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Requires exactly 11 characters after trim, then hides the button and runs a
                // 60000 ms (60 s) countdown, so no new code can be requested until onEnd brings
                // the button back.
                String phone = etRealPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtil.show(this, "请检查手机号");
                    return;
                }
                tvGetCode.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(60000);

                ((RealAuthPresenter) presenter).sendVerifyCode(2, phone, userId);

                break;
            case R.id.iv_real_clear:
                etRealPhone.setText("");
                break;
            case R.id.iv_header:

                // 188 is the request code handled in onActivityResult
                PictureSelector.create(this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .forResult(188);
                break;
            case R.id.tv_commit:

                // Matches initView: with "isbind" "0", checks run in this order: empty phone,
                // empty code, phone length 11, code length 4, photo; the first failure shows a
                // toast and stops. Otherwise only the photo is required.
                if (SharedPrefUtil.get("isbind").equals("0")) {
                    String phoneText = etRealPhone.getText().toString().trim();
                    String codeText = etRealCode.getText().toString().trim();


                    if (EmptyCheckUtil.isEmpty(phoneText)) {
                        ToastUtil.show(this, "请输入手机号");
                        return;
                    }
                    if (EmptyCheckUtil.isEmpty(codeText)) {
                        ToastUtil.show(this, "请输入验证码");
                        return;
                    }
                    if (phoneText.length() != 11) {
                        ToastUtil.show(this, "请输入正确手机号");
                        return;
                    }
                    if (codeText.length() != 4) {
                        ToastUtil.show(this, "请输入正确验证码");
                        return;
                    }
                    if (EmptyCheckUtil.isEmptyObject(imagePath)) {
                        ToastUtil.show(this, "还没有上传照片哟");
                        return;
                    }
                    // The dialog opened here is closed only in showError or onAuthSuccess, so the
                    // presenter must call one of them for every submit.
                    LoadingDialog.show(this);
                    ((RealAuthPresenter) presenter).bindPhoneAndAuth(userId, SharedPrefUtil.get("login_openid"), phoneText, codeText, imagePath);
                } else {
                    if (EmptyCheckUtil.isEmptyObject(imagePath)) {
                        ToastUtil.show(this, "还没有上传照片哟");
                        return;
                    }
                    LoadingDialog.show(this);
                    ((RealAuthPresenter) presenter).submitAuth(imagePath);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so imagePath keeps any earlier choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Only the first selected item is used; its path is kept for submission
                        // and previewed in the header image.
                        imagePath = selectList.get(0).getPath();
                        Glide.with(this).load(imagePath).into(ivHeader);
                    }
                    break;
            }

        }
    }

    @Override
    public void showError(String error) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, error);
    }

    @Override
    public void onAuthSuccess() {

        LoadingDialog.dismiss(this);
        // Storing "2", which is neither "0" nor "3", makes initView show the success panel on
        // later visits, matching the switch made here.
        SharedPrefUtil.put("Isauth","2");
        llForm.setVisibility(View.GONE);
        llSuccess.setVisibility(View.VISIBLE);

    }
}
