/*
 * Message-list row for a picture-and-text custom message. Binding casts the attachment to
 * GraphicAttachment, loads its image with ImageLoader, sets its text and then calls
 * setSystemGraphicMessage. The image and the details label each open a SystemMsgClickListener for
 * the attachment, while the layout, image and label all share the base long-click handler.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.message.GraphicAttachment;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgViewHolderGraphic extends MsgViewHolderBase {

    private ImageView system_msg_image;//图片
    private TextView system_message_text;//信息描述
    private TextView event_details;//事件详情
    private LinearLayout system_message_layout;//view解析布局

    /**
     * Replaced on each bind.
     */
    private GraphicAttachment graphicAttachment;//图文消息

    public MsgViewHolderGraphic(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_graphic;
    }

    @Override
    protected void inflateContentView() {
        system_message_layout= (LinearLayout) findViewById(R.id.system_message_layout);
        system_msg_image=(ImageView) findViewById(R.id.system_msg_image);
        system_message_text=(TextView)findViewById(R.id.system_message_text);
        event_details=(TextView)findViewById(R.id.event_details);
    }

    @Override
    protected void bindContentView() {
        // Padding is chosen by direction before the attachment is read.
        layoutDirection();
        Logger.getInstance().log("MsgViewHolderGraphic----------"+message.getAttachment().toString());
        graphicAttachment= (GraphicAttachment) message.getAttachment();
        if(graphicAttachment!=null){
            // Each view gets the shared long-click handler, since a press on the clickable image
            // or label does not reach the layout's own listener.
            system_message_layout.setOnLongClickListener(longClickListener);
            system_msg_image.setOnLongClickListener(longClickListener);
            event_details.setOnLongClickListener(longClickListener);
            // Two separate listener instances, both built on the same attachment.
            system_msg_image.setOnClickListener(new SystemMsgClickListener(graphicAttachment));
            event_details.setOnClickListener(new SystemMsgClickListener(graphicAttachment));
            ImageLoader.getInstance().displayImage(graphicAttachment.getImage(), system_msg_image);
            system_message_text.setText(graphicAttachment.getMsg());
            setSystemGraphicMessage();
        }
    }
    //显示布局：区分接收与发送的不同布局缩进.
    private void layoutDirection() {
        if (isReceivedMessage()) {//接收
            // Received rows get 15dp left and 10dp right, and sent rows get 5dp left and 15dp
            // right, with 8dp top and bottom either way.
            system_message_layout.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {//发送的
            system_message_layout.setPadding(ScreenUtil.dip2px(5), ScreenUtil.dip2px(8),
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
