package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.login.view.CropActivity;
import com.quaviro.heihei.ui.takephoto.TImage;
import com.quaviro.heihei.ui.takephoto.TResult;
import com.quaviro.heihei.ui.takephoto.TakePhotoActivity;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 1 上传实名认证图片
 * 2 拍照
 */

public class RealAuthActivity extends TakePhotoActivity implements View.OnClickListener, IUserInfoView {


    /**
     * Where UCrop writes the cropped image, inside the app cache directory. The name is fixed, so
     * each crop overwrites the last one, and handleCropResult reads it back through
     * UCrop.getOutput.
     */
    private Uri mDestinationUri;

    /**
     * Full-size camera output used only by the pre-API-24 path. The camera intent writes it,
     * onActivityResult crops from it, and deleteTempPhotoFile removes it after a crop succeeds or
     * fails.
     */
    private String mTempPhotoPath;

    private Context mContext;

    /**
     * Handled in onRequestPermissionsResult, which retries takePhoto when the first result is
     * granted.
     */
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private static final int CAMERA_REQUEST_CODE = 1;

    private RoundedImageView img_personal;
    private ImageView back_btn;
    private TextView btn_ok;
    private String filepath;

    private LoginInfo2 loginInfo;

    private InfoPresenter presenter;
    private UserInfo user;

    private UserDetail userDetail;

    private RelativeLayout srccess_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_auth);

        mDestinationUri = Uri.fromFile(new File(this.getCacheDir(), "cropImage.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        // The loadDialog field further down is initialised to null, so it only becomes usable once
        // this assignment runs. Every later use dereferences it without a null check.
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在上传...");
        loadDialog.setCancelable(true);
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        initView();
        presenter = new InfoPresenter(this, this);
        userDetail = SessionManager.getInstance().getUserDetail();
        if (userDetail != null) {
            // "2" is the same value written after a successful upload, so the success layout
            // appears both right after uploading and on any later visit.
            if (userDetail.isauth.equals("2")) {
                srccess_layout.setVisibility(View.VISIBLE);
            }
        }
        mContext = this;
    }


    /**
     * Queries the local UserInfo table for the current session user id, using the "userid" key,
     * and keeps the first match in user.
     */
    private void initView() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SessionManager.getInstance().getUserId());
        user = UserInfoManager.getInstance().queryFirst(map);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        loginInfo = SessionManager.getInstance().getLoginInfo();
        img_personal = (RoundedImageView) findViewById(R.id.img_personal);
        img_personal.setOnClickListener(this);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        srccess_layout = (RelativeLayout) findViewById(R.id.srccess_layout);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_ok:
                if (filepath == null || "".equals(filepath)) {
                    ToastUtils.showToast(this, "您还没有拍照！");
                    return;
                }
                // sendPersonalHeader dismisses and re-shows the dialog itself, so showing it here
                // as well leaves exactly one dialog visible.
                loadDialog.show();
                sendPersonalHeader(filepath);
                break;
            case R.id.img_personal:
                takePhoto();
                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }

    }


    private void takePhoto() {
        if (!checkCameraPermission()) {
            showTip("摄像头权限未打开，请打开后再试");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onCamerClick(getTakePhoto(), true);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to mTempPhotoPath, and the result comes back to
            // onActivityResult under CAMERA_REQUEST_CODE.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 跳转到剪切图片界面
     */
    public void startCropActivity(Uri sourceUri) {
        // Forces a 1:1 square of at most 512x512 and shows it in CropActivity. The result returns
        // to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, mDestinationUri).withAspectRatio(1.0F, 1.0F).withMaxResultSize(512, 512).withTargetActivity(CropActivity.class).start(this);
    }


    /**
     * 处理剪切成功的返回值
     */
    private void handleCropResult(Intent result) {
        // The temporary camera file is deleted before the output is checked, so it is removed
        // whether or not a crop URI comes back.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                // If decoding fails, bitmap stays null. onPictureSelected then clears the preview
                // but still records the path, so the cropped file can still be uploaded.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理剪切失败的返回值
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Logger.getInstance().debug("handleCropError: " + cropError);
            Toast.makeText(mContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
        img_personal.setImageBitmap(bitmap);
        filepath = Uri.decode(fileUri.getEncodedPath());
        filepath = "file://" + filepath;
    }

    //判断用户是否授权打开相机
    private boolean checkCameraPermission() {
        // Checking with this process's own pid and uid gives the same answer as a self-permission
        // check for CAMERA.
        int cameraPermission = this.checkPermission("android.permission.CAMERA", Process.myPid(), Process.myUid());
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent result) {
        Logger.getInstance().info("onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Cancelled results are ignored here but still passed to super below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The crop source is the temporary file written by the camera, not the data in
                    // the returned intent.
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                // 剪切成功
                case UCrop.REQUEST_CROP:
                    handleCropResult(result);
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) { // 剪切失败
            handleCropError(result);
        }
        super.onActivityResult(requestCode, resultCode, result);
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
        super.takeSuccess(result);
        // On the API 24+ path no cropping happens; the compressed image from the base class is
        // used directly.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        filepath = "file://" + images.get(0).getCompressPath();
        Glide.with(this).load(new File(images.get(0).getCompressPath()))
                .into(img_personal);
    }

    private LoadingDialog loadDialog = null;

    public void sendPersonalHeader(String file) {
        try {
            if (loadDialog.isShowing())
                loadDialog.dismiss();

            loadDialog.show();

            // Decodes the chosen image and writes it again as quality-100 JPEG into a new file, so
            // the upload always gets a JPEG no matter which capture path produced it.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    mContext.getContentResolver(), Uri.parse(file));

            String dir = StorageUtil2.getStoragePath()
                    + "/bg_image/";

            File dirFile = new File(dir);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // The name comes from the current time in milliseconds, e.g. 1700000000000.jpg, so a
            // second upload in the same millisecond would reuse the name.
            String fileName = System.currentTimeMillis() + ".jpg";

            final File myCaptureFile = new File(dirFile, fileName);

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();

            Map<String, String> params = new HashMap();
            // The request gets the absolute path of the new JPEG under the key "auth".
            params.put("auth", myCaptureFile.getAbsolutePath());

            HttpHandler.getInstance().uploadFile(null,
                    ApiUrls.updateUserUrl, params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result, String status) {
                            if (loadDialog.isShowing())
                                loadDialog.dismiss();
                            // Success shows the verified layout and stores isauth "2" in memory,
                            // in the local database and in the session, so the next onCreate shows
                            // it too. The JPEG is deleted only here; after onException or onError
                            // it stays in bg_image.
                            srccess_layout.setVisibility(View.VISIBLE);
                            if (userDetail != null) {
                                userDetail.isauth = "2";
                                UserDetailManager.getInstance().insert(userDetail);
                                SessionManager.getInstance().setUserDetail(userDetail);
                            }
                            Logger.getInstance().info("上传认证图片 result ："+result);
                            if (myCaptureFile.exists())
                                myCaptureFile.delete();
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            Logger.getInstance().info("上传认证图片 errorCode ："+errorCode+"   errorMsg :"+errorMsg);
                            if (loadDialog.isShowing())
                                loadDialog.dismiss();
                            // Only onException shows the server's message; onError just closes the
                            // dialog.
                            ToastUtils.showToast(mContext, errorMsg);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (loadDialog.isShowing())
                                loadDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            // Catches failures in decoding or writing the file before any request is sent, and
            // closes the dialog.
            if (loadDialog.isShowing())
                loadDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void loginSuccess(UserInfoBean result) {

    }

    @Override
    public void loginError(String error) {

    }

    @Override
    public void left() {
        // Called through IUserInfoView to close the screen.
        finish();
    }


    private void showTip(String s) {
        ToastUtils.showToast(mContext, s);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
