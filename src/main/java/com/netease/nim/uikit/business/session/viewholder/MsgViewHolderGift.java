/*
 * Message-list row that draws a gift message in one of two layouts, left for received and right
 * for sent, and hides the other. inflateContentView finds the views; bindContentView then casts
 * the attachment to GiftAttachment, loads its image through SessionManager.passThrough and
 * ImageLoader, and shows the count as X followed by the number. Tapping either image broadcasts
 * the gift URL plus the image's screen position and size. Both bubble backgrounds are zero.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.message.GiftAttachment;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgViewHolderGift extends MsgViewHolderBase {

    /**
     * Views for both directions are held, and only the pair that matches the message direction is
     * visible at any time.
     */
    private RelativeLayout recive_gift_layout;//接收到的礼物布局
    private RoundedImageView gift_left_img;//接收到的礼物图標
    private TextView gift_name_left;//接收到的礼物名字
    private TextView gift_prompt_left;//接收到的礼物提示描述
    private RelativeLayout send_gift_layout;//发送出去的礼物布局
    private RoundedImageView gift_right_img;//发送出去的礼物图标
    private TextView gift_name_right;//发送出去的礼物名字
    private TextView gift_prompt_right;//发送出去的礼物提示描述

    /**
     * Reassigned on each bind; the click listeners read this field when tapped, so they use the
     * attachment of the message bound at that moment.
     */
    private GiftAttachment giftAttachment;//礼物信息

    public MsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_gift;
    }

    @Override
    protected void inflateContentView() {
        recive_gift_layout= (RelativeLayout) findViewById(R.id.recive_gift_layout);
        gift_left_img= (RoundedImageView) findViewById(R.id.gift_left_img);
        gift_name_left= (TextView) findViewById(R.id.gift_name_left);
        gift_prompt_left= (TextView) findViewById(R.id.gift_prompt_left);
        send_gift_layout= (RelativeLayout) findViewById(R.id.send_gift_layout);
        gift_right_img= (RoundedImageView) findViewById(R.id.gift_right_img);
        gift_name_right= (TextView) findViewById(R.id.gift_name_right);
        gift_prompt_right= (TextView) findViewById(R.id.gift_prompt_right);
    }

    @Override
    protected void bindContentView() {
        // Padding is set before the attachment check, so it applies even if the attachment is
        // missing.
        layoutDirection();
        Logger.getInstance().log("MsgViewHolderGift----------"+message.getAttachment().toString());
        // The cast assumes this holder is only bound to messages whose attachment is a
        // GiftAttachment.
        giftAttachment= (GiftAttachment) message.getAttachment();
        if(giftAttachment!=null){
            if(isReceivedMessage()){
                recive_gift_layout.setVisibility(View.VISIBLE);
                send_gift_layout.setVisibility(View.GONE);
                // The name is set only along with the image, so a gift without a URL gets no new
                // title, while the count line below is always set.
                if(giftAttachment.getGiftUrl() != null && !"".equals(giftAttachment.getGiftUrl())){
                    // The stored URL goes through SessionManager.passThrough before loading, the
                    // same step the tap handler repeats.
                    String gift_url=SessionManager.getInstance().passThrough(giftAttachment.getGiftUrl());
                    ImageLoader.getInstance().displayImage(gift_url, gift_left_img);
                    gift_name_left.setText(giftAttachment.getGiftTitle());
                }
                // For example, a gift sent by GiftAction shows X1.
                gift_prompt_left.setText("X"+giftAttachment.getGiftNums());
            }else{
                recive_gift_layout.setVisibility(View.GONE);
                send_gift_layout.setVisibility(View.VISIBLE);
                if(giftAttachment.getGiftUrl() != null && !"".equals(giftAttachment.getGiftUrl())){
                    String gift_url=SessionManager.getInstance().passThrough(giftAttachment.getGiftUrl());
                    ImageLoader.getInstance().displayImage(gift_url, gift_right_img);
                    gift_name_right.setText(giftAttachment.getGiftTitle());
                }
                gift_prompt_right.setText("X"+giftAttachment.getGiftNums());
            }
            // Listeners go on both images whatever the direction, but only the visible one can be
            // tapped, since the other layout is GONE.
            gift_left_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLocationOnScreen fills x then y in screen pixels, so the receiver learns
                    // where the icon sits, along with its width and height.
                    int[] location = new int[2];
                    gift_left_img.getLocationOnScreen(location);
                    Intent intent = new Intent("com.and.show.gift");
                    intent.putExtra("giftUrl", SessionManager.getInstance().passThrough(giftAttachment.getGiftUrl()));
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", gift_left_img.getWidth());
                    intent.putExtra("height", gift_left_img.getHeight());
                    context.sendBroadcast(intent);
                }
            });
            gift_right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    gift_right_img.getLocationOnScreen(location);
                    Intent intent = new Intent("com.and.show.gift");
                    intent.putExtra("giftUrl", SessionManager.getInstance().passThrough(giftAttachment.getGiftUrl()));
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", gift_right_img.getWidth());
                    intent.putExtra("height", gift_right_img.getHeight());
                    context.sendBroadcast(intent);
                }
            });

        }
    }
    //显示布局：区分接收与发送的不同布局缩进.
    private void layoutDirection() {
        // Made visible on every bind, before the padding is chosen.
        temp_layout.setVisibility(View.VISIBLE);
        if (isReceivedMessage()) {//接收
            // Received rows get 15dp left and 10dp right padding, and sent rows get 5dp left and
            // 15dp right, with 8dp top and bottom either way; only the visible layout is padded.
            recive_gift_layout.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {//发送的
            send_gift_layout.setPadding(ScreenUtil.dip2px(5), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
