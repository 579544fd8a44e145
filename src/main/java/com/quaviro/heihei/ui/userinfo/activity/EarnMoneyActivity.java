package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaviro.heihei.R;
import com.netease.nim.uikit.common.activity.UI;

/**
 * "赚取黑币" (the side menu's task item): tells how a user earns income, from answered voice and
 * video calls at the user's own per-minute price and from the gifts received, and where it is
 * withdrawn.
 */
public class EarnMoneyActivity extends UI {

    public static void start(Context context) {
        Intent intent = new Intent(context, EarnMoneyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money);
        findViewById(R.id.earn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
