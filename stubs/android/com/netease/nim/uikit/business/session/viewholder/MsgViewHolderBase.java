// Stand-in for the NetEase UIKit's MsgViewHolderBase: draws one message of a session. The base
// builds the item in code (a sender / time line over a frame, temp_layout, holding the subclass's
// content layout), aligns it by direction and hands the content to the subclass.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Method;

public abstract class MsgViewHolderBase {

    private static final String TAG = "MsgViewHolderBase";

    /** The adapter of the list the message is in. */
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole item. */
    protected View view;
    /** The frame holding the content layout (the message bubble). */
    protected FrameLayout temp_layout;
    /** The message being drawn. */
    protected IMMessage message;

    /** Long presses on the content run onItemLongClick. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick();
        }
    };

    private TextView headerView;
    private LinearLayout contentRow;
    private boolean systemMessage;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            this.context = adapter.getContext();
        }
    }

    /** The layout resource of the message's content, inflated into temp_layout. */
    protected abstract int getContentResId();

    /** Finds the content's views, once, after the content layout is inflated. */
    protected abstract void inflateContentView();

    /** Shows the current message in the content's views. */
    protected abstract void bindContentView();

    /** A click on the content; does nothing unless overridden. */
    protected void onItemClick() {
    }

    /** A long press on the content; returns whether it was handled (by default not). */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Whether the item is drawn in the middle (like a notice) instead of at a side. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** The bubble drawable of a received message; 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    /** The bubble drawable of a sent message; 0 for none. */
    protected int rightBackground() {
        return 0;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Draws the current message as a system notice: no sender / time line, no bubble, centred.
     * Holds until the next bind.
     */
    protected void setSystemGraphicMessage() {
        systemMessage = true;
        applyLayout();
    }

    /**
     * Opens the link a system message's attachment points to (its getTarget(), when it has one)
     * in whatever app views it.
     */
    protected class SystemMsgClickListener implements View.OnClickListener {

        private final MsgAttachment attachment;

        public SystemMsgClickListener(MsgAttachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            String target = targetOf(attachment);
            if (TextUtils.isEmpty(target)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "nothing opens " + target);
            }
        }
    }

    private static String targetOf(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        try {
            Method getter = attachment.getClass().getMethod("getTarget");
            Object target = getter.invoke(attachment);
            return target == null ? null : target.toString();
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            Log.w(TAG, "reading the target of " + attachment, e);
            return null;
        }
    }

    /**
     * Builds the item and inflates the content layout into it; called once per holder.
     */
    public View createView(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ScreenUtil.dip2px(8);
        root.setPadding(pad, pad / 2, pad, pad / 2);

        headerView = new TextView(context);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerView.setTextColor(Color.GRAY);
        root.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        temp_layout = new FrameLayout(context);
        contentRow.addView(temp_layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = root;
        LayoutInflater.from(context).inflate(getContentResId(), temp_layout, true);
        temp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        temp_layout.setOnLongClickListener(longClickListener);
        inflateContentView();
        view.setTag(this);
        return view;
    }

    /**
     * Shows a message in the item made by createView.
     */
    public void bind(IMMessage message) {
        this.message = message;
        systemMessage = false;
        String time = TimeUtil.getTimeShowString(message.getTime(), false);
        headerView.setText(isReceivedMessage()
                ? UserInfoHelper.getUserDisplayName(message.getFromAccount()) + "  " + time : time);
        applyLayout();
        bindContentView();
    }

    private void applyLayout() {
        boolean middle = systemMessage || isMiddleItem();
        int gravity = middle ? Gravity.CENTER_HORIZONTAL
                : isReceivedMessage() ? Gravity.START : Gravity.END;
        headerView.setVisibility(systemMessage ? View.GONE : View.VISIBLE);
        headerView.setGravity(gravity);
        contentRow.setGravity(gravity);
        int background = middle ? 0 : isReceivedMessage() ? leftBackground() : rightBackground();
        if (background != 0) {
            temp_layout.setBackgroundResource(background);
        } else {
            temp_layout.setBackground(null);
        }
    }
}
