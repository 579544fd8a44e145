/*
 * Shows one image full screen, with an animated zoom from the spot it was opened from and back to
 * it. The caller passes the image URL, the source position and the source size as intent extras;
 * any missing int defaults to 0. onCreate gives these to SmoothImageView2, starts transformIn and
 * loads the image through Universal Image Loader. A tap or the back key starts transformOut, and
 * the activity finishes only when the transform listener reports mode 2.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.wdiget.imagView.SmoothImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图查看界面
 */
public class BigImageActivity extends Activity {
    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;
    private SmoothImageView2 imageView = null;
    private RelativeLayout.LayoutParams lp;
    private String giftUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftUrl = getIntent().getStringExtra("giftUrl");

        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new SmoothImageView2(this);
        imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        imageView.transformIn();
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // displayImage loads asynchronously, so the entry transform can start before the bitmap
        // arrives.
        ImageLoader.getInstance().displayImage(giftUrl, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only once closing begins, so completion of the opening
                // transform never reaches it.
                imageView.setOnTransformListener(new SmoothImageView2.OnTransformListener() {
                    @Override
                    public void onTransformComplete(int mode) {
                        if (mode == 2) {
                            finish();
                        }
                    }
                });
                imageView.transformOut();
            }
        });
    }


    @Override
    public void onBackPressed() {
        imageView.setOnTransformListener(new SmoothImageView2.OnTransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                if (mode == 2) {
                    finish();
                }
            }
        });
        imageView.transformOut();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While finishing, passing 0 for both animations turns off the window's exit animation, so
        // only the image's own transform is seen.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
