/*
 * Entry screen before sign-in: it plays an animated GIF logo and sends the user to registration,
 * login or the registration licence agreement. onCreate binds the views, starts the GIF from a
 * drawable resource and wires one click listener to each of the three text views, each of which
 * opens another activity.
 */
package com.quaviro.heihei.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.ui.userinfo.activity.HelpActivity;
import com.quaviro.heihei.wdiget.GifView;
import com.netease.nim.uikit.common.activity.UI;

public class LoadingActivity extends UI{
    private VideoView videoView;

    private TextView regiter_btn,login_btn,protocol_text;
    private Typeface mTypeface;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        context.startActivity(intent);
    }
    private GifView gifView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        videoView = (VideoView) findViewById(R.id.videoView);
        regiter_btn = (TextView) findViewById(R.id.regiter_btn);
        login_btn = (TextView) findViewById(R.id.login_btn);
        protocol_text = (TextView) findViewById(R.id.protocol_text);
        gifView = (GifView) findViewById(R.id.gifView);
        gifView.setPaused(false);
        gifView.setMovieResource(R.drawable.logingif);


        // None of the three handlers calls finish, so pressing back from registration, login or
        // the agreement page returns to this screen.
        regiter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegiterActivity.startRegiterAct(LoadingActivity.this);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(LoadingActivity.this);
            }
        });

        protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HelpActivity with the title "User registration licence agreement" and the
                // agreement address held in ApiUrls.protocolUrl.
                HelpActivity.start(LoadingActivity.this,"用户注册许可协议", ApiUrls.protocolUrl);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
