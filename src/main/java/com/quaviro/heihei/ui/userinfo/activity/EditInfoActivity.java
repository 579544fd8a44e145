/*
 * Lets the signed-in user edit their profile: avatar, nickname, signature, chat ability, city and
 * birthday, starting from the session's UserDetail. An avatar goes from a prompt dialog to the
 * camera or gallery. Before Android N both results are cropped through UCrop and the crop is
 * uploaded by sendPersonalHeader. From N on the camera goes through TakePhotoActivity's
 * takeSuccess instead. City, birthday and ability edits go through editPersonal, which posts JSON
 * to the same update URL and adds nickname and signature when they differ from the session copy.
 * Leaving returns the nickname, and onDestroy posts any nickname or signature still pending.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.EmptyTextWatcher;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.login.view.CropActivity;
import com.quaviro.heihei.ui.takephoto.TImage;
import com.quaviro.heihei.ui.takephoto.TResult;
import com.quaviro.heihei.ui.takephoto.TakePhotoActivity;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.address.AddressPickerDialog;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.popup.WheelDatePopup;
import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑个人资料页面
 */
public class EditInfoActivity extends TakePhotoActivity implements View.OnClickListener, IUserInfoView {

    /**
     * Request code for RealAuthActivity; onActivityResult handles its result whatever the
     * resultCode is, by re-reading the session.
     */
    public static final int REQUEST_CODE_FACE = 12;
    /**
     * Request code for ChatAbilityActivity; its result is used only when a non-empty abilityId
     * comes back.
     */
    public static final int REQUEST_CODE_ABILITY = 103;

    /**
     * Gallery and camera request codes; onActivityResult acts on them only when resultCode is
     * RESULT_OK.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private InfoPresenter presenter;

    /**
     * When either of these permissions is granted, onRequestPermissionsResult retries the matching
     * action: read retries the gallery pick, write retries the camera.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    private ImageView back_btn;
    private LinearLayout ll_top;
    private RelativeLayout edit_header;
    private RoundedImageView img_personal;
    private RelativeLayout auth_layout;
    private TextView text_auth;
    private EditText nickName;
    private EditText text_sign;
    private RelativeLayout chat_ability;
    private TextView text_ability;
    private RelativeLayout edit_address;
    private TextView text_city;
    private RelativeLayout edit_birthday;
    private TextView text_birthday;

    /**
     * Null until the first header tap; once set, photoDialogPop skips the prompt and opens the
     * photo chooser directly.
     */
    private Dialog promptDialog;
    /**
     * Fixed crop destination in the cache dir, so each crop overwrites the previous one.
     */
    private Uri mDestinationUri;
    private String filepath;
    /**
     * Camera output file for the pre-N path; deleted once a crop result or crop error arrives.
     */
    private String mTempPhotoPath;

    private Context mContext;
    private LoadingDialog loadDialog = null;
    /**
     * Session snapshot; editPersonal and onDestroy compare the typed nickname and signature
     * against it to decide what to send.
     */
    private UserDetail userDetail;
    /**
     * Unregistered and cleared in onDestroy when non-null.
     */
    private BroadcastReceiver receiver;
    /**
     * Kept in a field so the popup's confirm listener can read the selected date from it.
     */
    private WheelDatePopup wheel;

    private int year;
    /**
     * Stored 1-based, converted from Calendar's 0-based month.
     */
    private int month;
    private int day;
    private String abilityId;
    /**
     * On a successful ability post, abilityText is also written into the session's login info.
     */
    private String abilityText;

    /**
     * Starts the screen with no extras, so the "sign" branch in initView is not taken on this
     * path.
     */
    public static void startEditPersonalAct(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
        // Both paths are set before initView wires any click, so startCropActivity and the camera
        // always have a target.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        // Read before initView, which pre-fills every field from it.
        userDetail = SessionManager.getInstance().getUserDetail();
        loadDialog = new LoadingDialog(this);
        presenter = new InfoPresenter(this, this);
        // Must be set before initView, because the dp2px call there uses mContext.
        mContext = this;
        initView();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        edit_header = (RelativeLayout) findViewById(R.id.edit_header);
        edit_header.setOnClickListener(this);
        img_personal = (RoundedImageView) findViewById(R.id.img_personal);
        // Corner radius of 60dp converted to pixels, which makes the avatar view round.
        img_personal.setCornerRadius(DensityUtil.dp2px(mContext, 60.0F));
        img_personal.setScaleType(ImageView.ScaleType.FIT_XY);
        auth_layout = (RelativeLayout) findViewById(R.id.auth_layout);
        auth_layout.setOnClickListener(this);
        text_auth = (TextView) findViewById(R.id.text_auth);
        nickName = (EditText) findViewById(R.id.nickName);
        // The watcher trims the nickname and caps it at 8 characters.
        nickName.addTextChangedListener(nickTextWatcherImpl);
        text_sign = (EditText) findViewById(R.id.text_sign);
        chat_ability = (RelativeLayout) findViewById(R.id.chat_ability);
        text_ability = (TextView) findViewById(R.id.text_ability);
        chat_ability.setOnClickListener(this);
        edit_address = (RelativeLayout) findViewById(R.id.edit_address);
        edit_address.setOnClickListener(this);
        text_city = (TextView) findViewById(R.id.text_city);
        edit_birthday = (RelativeLayout) findViewById(R.id.edit_birthday);
        edit_birthday.setOnClickListener(this);
        text_birthday = (TextView) findViewById(R.id.text_birthday);

        // With no session detail, nothing is pre-filled and the fields keep their layout defaults.
        if (userDetail != null) {
            ImageLoader.getInstance().displayImage(userDetail.icon, img_personal);
            // isauth codes "0" to "3" map to four status labels; any other value leaves the label
            // as laid out.
            if ("0".equals(userDetail.isauth)) {
                text_auth.setText("未认证");
            } else if ("1".equals(userDetail.isauth)) {
                text_auth.setText("已认证");
            } else if ("2".equals(userDetail.isauth)) {
                text_auth.setText("认证中");
            } else if ("3".equals(userDetail.isauth)) {
                text_auth.setText("重认证");
            }
            nickName.setText(userDetail.nickname);
            // Puts the caret after the pre-filled text.
            nickName.setSelection(nickName.getText().length());

            text_sign.setText(userDetail.txtsign);
            text_sign.setSelection(text_sign.getText().length());

            text_ability.setText(userDetail.chatability);
            text_city.setText(userDetail.city);
            text_birthday.setText(userDetail.birthday);
            //设置签名
            if (getIntent().getStringExtra("sign") != null) {
                nickName.setFocusable(false);
                text_sign.setFocusable(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                left();
                break;

            // The verification outcome is picked up in onActivityResult under REQUEST_CODE_FACE.
            case R.id.auth_layout://实人验证
                Intent intent = new Intent(EditInfoActivity.this, RealAuthActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FACE);
                break;

            case R.id.edit_header://修改头像
                photoDialogPop();
                break;

            case R.id.chat_ability://聊天才艺
                Intent abilityIntent = new Intent(this, ChatAbilityActivity.class);
                // Sends an empty abilityJson extra.
                abilityIntent.putExtra("abilityJson", "");
                startActivityForResult(abilityIntent, REQUEST_CODE_ABILITY);
                break;

            case R.id.edit_address://选择城市
                showCity();
                break;

            case R.id.edit_birthday://选择生日时间
                showWheelView();
                break;

            default:
                break;
        }
    }

    /**
     * 展示修改头像得对话框
     */
    public void showPromptDialog(Context ctx) {
        // ctx is cast to Activity, so a non-Activity context throws here.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            promptDialog = new Dialog(ctx, R.style.dialog);
            View promptView = LayoutInflater.from(ctx).inflate(R.layout.dialog_complete_prompt, null);
            promptDialog.setContentView(promptView);
            TextView btn_ok = (TextView) promptView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser's label is compared with the take_pictuire string; any other
                    // choice goes to the gallery.
                    PopupDialogs.showPhotoDialog(EditInfoActivity.this, new PopupDialogs.PhotoSelectListener() {
                        @Override
                        public void confirm(String photo) {
                            if (photo.equals(EditInfoActivity.this.getResources().getString(R.string.take_pictuire))) {
                                takePhoto();
                            } else {
                                pickFromGallery();
                            }

                        }
                    });
                    // Cancelling leaves promptDialog non-null, so later header taps skip this
                    // prompt.
                    promptDialog.cancel();
                }
            });
            // Neither a touch outside nor back closes it; only the OK button does.
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
    }

    public void photoDialogPop() {
        // The first tap shows the prompt dialog; every later tap opens the photo chooser directly.
        if (promptDialog == null) {
            showPromptDialog(this);
        } else {
            PopupDialogs.showPhotoDialog(this, new PopupDialogs.PhotoSelectListener() {

                @Override
                public void confirm(String photo) {
                    if (photo.equals(EditInfoActivity.this.getResources().getString(R.string.take_pictuire))) {
                        takePhoto();
                    } else {
                        pickFromGallery();
                    }

                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Only grantResults[0] is checked; a denial does nothing further.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                // Any other request code is left to TakePhotoActivity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 相机拍照上传照片
     */
    private void takePhoto() {
        // The camera permission is only checked here, not requested; a missing permission ends in
        // a toast.
        if (!checkCameraPermission()) {
            showTip("摄像头权限未打开，请打开后再试");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onCamerClick(getTakePhoto(), true);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to mTempPhotoPath; the CAMERA_REQUEST_CODE result
            // then crops that file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));

            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 从相册中上传照片
     */
    private void pickFromGallery() {
        // Picks from external images; the chosen content Uri comes back through data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * Opens the crop screen
     *
     * @param galleryResultUri Source image URI
     */
    public void startCropActivity(Uri galleryResultUri) {
        // Square crop at most 512x512 px written to mDestinationUri and shown in CropActivity; the
        // result returns under UCrop.REQUEST_CROP.
        UCrop.of(galleryResultUri, mDestinationUri)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    /**
     * Handles the cropped result
     *
     * @param data provided by startActivityForResult()
     */
    private void handleCropResult(Intent data) {
        // The camera temp file is deleted first, whether or not a crop output exists.
        deleteTempPhotoFile();
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            Bitmap croppedBitmap = null;
            try {
                // If decoding fails, the bitmap stays null and the view is cleared, but the upload
                // still runs, since it re-reads the image from the Uri.
                croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onPictureSelected(resultUri, croppedBitmap);

        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the crop error
     *
     * @param data provided by startActivityForResult()
     */
    private void handleCropError(Intent data) {
        deleteTempPhotoFile();
        Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Logger.getInstance().debug("handleCropError: " + cropError);
            Toast.makeText(mContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        // Deletes only an existing regular file, so a missing file or a directory at that path is
        // left alone.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Callback fired when an image has been selected from the Gallery / Camera
     *
     * @param imageUri      Source Uri of the selected Image
     * @param selectedImage The selected Image as {@link Bitmap}
     */
    public void onPictureSelected(Uri imageUri, Bitmap selectedImage) {
        img_personal.setImageBitmap(selectedImage);
        String tempfilepath = imageUri.getEncodedPath();
        filepath = Uri.decode(tempfilepath);
        filepath = "file://" + filepath;
        sendPersonalHeader(filepath);
        Logger.getInstance().info("图片剪切返回 : " + tempfilepath);
        Logger.getInstance().info("图片已经保存到 : " + filepath);
    }

    private EmptyTextWatcher nickTextWatcherImpl = new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(Editable e) {
            String nickNameStr = nickName.getText().toString().trim();
            // Trimming happens before the length check, so spaces count only inside the text;
            // typing "abcdefghi" (9 chars) shows a toast and leaves "abcdefgh". setText fires the
            // watcher again, but at 8 chars it stops.
            if (nickNameStr.length() > 8) {
                ToastUtils.showToast(mContext, "您输入的昵称过长（限8个字符）！");
                nickName.setText(nickNameStr.substring(0, 8));
                nickName.setSelection(nickName.getText().length());
            }

        }
    };

    /**
     * 检查是否具有相机权限。
     */
    private boolean checkCameraPermission() {
        // Checks CAMERA for this process's own pid and uid.
        int camera = checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid());
        return (camera == PackageManager.PERMISSION_GRANTED) ? true : false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.getInstance().info("onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        // The ability and face results are handled whatever the resultCode is. An ability result
        // is skipped when no labels come back (the picker was left without confirming).
        if (requestCode == REQUEST_CODE_ABILITY) {
            // Returning here skips the super.onActivityResult call at the end.
            if (data == null || StringUtils.isEmpty(data.getStringExtra("abilityId"))) {
                return;
            }
            // The ability label is shown at once, then posted as type 4.
            abilityId = data.getStringExtra("abilityId");
            abilityText = data.getStringExtra("abilityText");
            text_ability.setText(abilityText);
            editPersonal(abilityId, 4);
            Logger.getInstance().info("onActivityResult abilityId :" + abilityId + "   abilityText:" + abilityText);
        } else if (requestCode == REQUEST_CODE_FACE) {//刷人脸返回实时更新状态
            // Re-reads the session after verification; only the "in progress" state ("2") changes
            // the label.
            userDetail = SessionManager.getInstance().getUserDetail();
            if (userDetail == null) {
                return;
            }
            if ("2".equals(userDetail.isauth)) {
                text_auth.setText("认证中");
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) { // crop failed
            handleCropError(data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // Gallery picks go to the cropper, then to handleCropResult.
                    startCropActivity(data.getData());
                    break;

                case UCrop.REQUEST_CROP: // crop finished
                    handleCropResult(data);
                    break;

                case CAMERA_REQUEST_CODE:
                    // Pre-N camera shots are cropped from the temp file, which the crop handlers
                    // then delete.
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;

                default:
                    break;
            }
        }
        // Reached for every request except the two early returns above, so TakePhotoActivity still
        // sees its own results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传个人头像
     *
     * @param filepath1 需要上传的照片
     */
    public void sendPersonalHeader(String filepath1) {
        try {
            // A dialog that is already showing is dismissed first, so it is shown again with the
            // upload label.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog.setLabel("正在上传...");
            loadDialog.show();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(filepath1));
            //需要文件夹，创建/bg_image保存文件

            String path = StorageUtil2.getRootPath() + "/bg_image/";
            // Upload copies go in a bg_image folder under StorageUtil2's root, created if missing.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Named after the current milliseconds, so successive uploads get distinct files.
            String sendfilepath = System.currentTimeMillis() + ".jpg";
            File bf = new File(file, sendfilepath);
            FileOutputStream out = new FileOutputStream(bf);
            // Re-encodes as JPEG at quality 100 before uploading.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            Map<String, String> params = new HashMap<>();
            // The local copy's absolute path is passed to uploadFile under the key "pic".
            params.put("pic", bf.getAbsolutePath());
            HttpHandler.getInstance().uploadFile(null, ApiUrls.updateUserUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    String userId = SessionManager.getInstance().getUserId();
                    // Asks the presenter to reload the user's info after the change.
                    presenter.getOtherPersonInfo(userId, "userinfo");
                    ToastUtils.showToast(mContext, "修改个人头像成功");
                    Logger.getInstance().info("修改头像 result ：" + values);
                    // The local copy is removed only on success; on exception or error it stays in
                    // bg_image.
                    if (bf.exists()) {
                        bf.delete();
                    }

                }

                @Override
                public void onException(String status, String message) {
                    Logger.getInstance().info("errorCode : " + status + "  errorMsg : " + message);
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.showToast(mContext, message);
                }

                @Override
                public void onError(Exception e) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.showToast(mContext, "修改个人头像失败");

                }
            });

        } catch (Exception e) {
            // Any local failure (decode, folder, write) closes the dialog and shows the failure
            // toast.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            ToastUtils.showToast(mContext, "修改个人头像失败");
            e.printStackTrace();
        }
    }

    @Override
    public void left() {
        // Hands the nickname as typed to the caller (MainActivity's drawer) before closing.
        setResult(RESULT_OK, new Intent().putExtra("nick_name", nickName.getText().toString().trim()));
        finish();
    }

    /**
     * 展示selecte生日界面
     */
    public void showWheelView() {
        // The confirm listener reads the date back from the wheel field.
        wheel = new WheelDatePopup(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectDate = wheel.getSelectedDate();
                year = selectDate.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so March gives 2 and is stored as 3. Parts are not
                // zero-padded: the 5th of March 2000 becomes "2000-3-5".
                month = selectDate.get(Calendar.MONTH) + 1;
                day = selectDate.get(Calendar.DAY_OF_MONTH);
                text_birthday.setText(year + "-" + month + "-" + day);
                // Shown at 15 right away; a successful post resets it to 13.
                text_birthday.setTextSize(15);
                editPersonal(year + "-" + month + "-" + day, 3);
            }
        });
        wheel.showAtLocation(ll_top, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 城市地址选择器
     */
    public void showCity() {
        AddressPickerDialog cityDialog = new AddressPickerDialog(this);
        // The picker opens at Guangdong / Shenzhen with no area.
        cityDialog.setDefaultAddress("广东", "深圳", null);
        cityDialog.setAddresskListener(new AddressPickerDialog.OnAddressListener() {
            @Override
            public void onClick(String province, String city, String area) {
                String cityName = "";
                // Province without 省 gets it appended and city without 市 or 县 gets 市, joined by a
                // space: "广东" and "深圳" give "广东省 深圳市". The area is ignored.
                if (!province.trim().contains("省")) {
                    cityName = province.trim() + "省";
                } else {
                    cityName = cityName + province.trim();
                }

                if (!city.contains("市") && !city.contains("县")) {
                    cityName = cityName + " " + city + "市";
                } else {
                    cityName = cityName + " " + city;
                }
                text_city.setText(cityName);
                editPersonal(cityName, 1);
            }
        });
        cityDialog.showAtLocation(ll_top, Gravity.BOTTOM, 0, 0);
    }

    //0清空请求字段，这里用于用户修改昵称和签名，然后返回按钮操作，更新个人中心信息
    public void editPersonal(final String data, final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Type 1 sends city, 3 birthday and 4 ability; any other type, such as the 0 from
            // onDestroy, adds no field, so only nickname and signature differences are sent.
            if (type == 1) {
                jsonObject.put("city", data);
            } else if (type == 3) {
                jsonObject.put("birthday", data);
            } else if (type == 4) {
                jsonObject.put("ability", data);
            }
            // Needs userDetail and its nickname and txtsign to be non-null; otherwise the
            // exception lands in the outer catch and nothing is posted.
            if (!userDetail.nickname.equals(nickName.getText().toString().trim()))
                jsonObject.put("nickname", nickName.getText().toString().trim());
            if (!userDetail.txtsign.equals(text_sign.getText().toString().trim()))
                jsonObject.put("txtsign", text_sign.getText().toString().trim());
            // Same endpoint as the avatar upload, but posted as a JSON body.
            HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    Logger.getInstance().info("editPersonal : onSuccess");
                    presenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(), "userinfo");
                    // On success, the city or birthday shown is reset to the posted value at text
                    // size 13.
                    if (type == 1) {
                        text_city.setText(data);
                        text_city.setTextSize(13);
                    } else if (type == 3) {
                        text_birthday.setText(data);
                        text_birthday.setTextSize(13);
                    } else if (type == 4) {
                        // Writes the ability label into the session's login info so that other
                        // screens read the new value.
                        SessionManager.getInstance().getLoginInfo().getUserinfo().setChatability(abilityText);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().info("editPersonal  onException  errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    ToastUtils.showToast(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The presenter's refresh results are not used by this screen; both view callbacks do nothing.
     */
    @Override
    public void loginSuccess(UserInfoBean userInfo) {
    }

    @Override
    public void loginError(String error) {
    }

    private void showTip(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Reached only through the Android N+ TakePhoto camera path.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> list) {
        // Uses the first image's compressed file, so the list must hold at least one image.
        filepath = "file://" + list.get(0).getCompressPath();
        Glide.with(this).load(new File(list.get(0).getCompressPath())).into(img_personal);
        sendPersonalHeader(filepath);
    }

    /**
     * 离开页面清空请求字段，这里用于用户修改昵称和签名，然后返回按钮操作，更新个人中心信息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only if a receiver was set.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // On teardown, any nickname or signature that differs from the session snapshot is posted
        // as type 0.
        if (userDetail != null && (!userDetail.nickname.equals(nickName.getText().toString().trim()) || !userDetail.txtsign.equals(text_sign.getText().toString().trim())))
            editPersonal("", 0);
    }
}
