// Stand-in for the NetEase UIKit's P2P session screen (P2PMessageActivity): the messages of the
// session with one account, each drawn by the view holder registered for its attachment (plain
// text otherwise), a text box to send text, and the session's actions as buttons. Built in code.
// It also takes the app's broadcasts addressed to the session screen: a greeting phrase to send
// (ChatHiActivity), a gift picture to show (MsgViewHolderGift), the gift action to run (the call
// prompt's 去送礼).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.session.action.GiftAction;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.LocalCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quaviro.heihei.ui.message.view.SpaceImageActivity;

import java.util.ArrayList;
import java.util.List;

public class P2PMessageActivity extends Activity implements ModuleProxy {

    private static final String TAG = "P2PMessageActivity";

    /** The other side's account, as an Intent extra. */
    public static final String EXTRA_ACCOUNT = "account";

    /** The app's broadcasts to the session screen (extra chat_hi: the phrase to send). */
    private static final String ACTION_SEND_HI = "com.quaviro.heihei.msg_send_hi";
    private static final String ACTION_SHOW_GIFT = "com.and.show.gift";
    private static final String ACTION_SEND_GIFT = "com.quaviro.heihei.msg_send_gift";

    private String account;
    private List<BaseAction> actions = new ArrayList<BaseAction>();
    private MsgAdapter adapter;
    private ListView messageList;
    private EditText input;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (account.equals(message.getSessionId())) {
                    refreshMessages();
                    return;
                }
            }
        }
    };

    private final BroadcastReceiver appRequests = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SEND_HI.equals(intent.getAction())) {
                String text = intent.getStringExtra("chat_hi");
                if (!TextUtils.isEmpty(text)) {
                    sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text));
                }
            } else if (ACTION_SHOW_GIFT.equals(intent.getAction())) {
                startActivity(new Intent(P2PMessageActivity.this, SpaceImageActivity.class).putExtras(intent));
            } else {
                for (int i = 0; i < actions.size(); i++) {
                    if (actions.get(i) instanceof GiftAction) {
                        runAction(actions.get(i), i);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            account = "";
        }
        setTitle(account);
        SessionCustomization customization = NimUIKitImpl.getCommonP2PSessionCustomization();
        if (customization != null && customization.actions != null) {
            actions = new ArrayList<BaseAction>(customization.actions);
        }
        setContentView(buildContent());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        IntentFilter filter = new IntentFilter(ACTION_SEND_HI);
        filter.addAction(ACTION_SHOW_GIFT);
        filter.addAction(ACTION_SEND_GIFT);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(appRequests, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appRequests, filter);
        }
        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        unregisterReceiver(appRequests);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    private View buildContent() {
        int pad = ScreenUtil.dip2px(8);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(account);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new MsgAdapter(this);
        messageList = new ListView(this);
        messageList.setDivider(null);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Every action sits in one always-visible row that scrolls sideways; the kit instead shows
        // its actions in a paged grid that opens from the input panel's "more" button.
        HorizontalScrollView actionScroll = new HorizontalScrollView(this);
        LinearLayout actionBar = new LinearLayout(this);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < actions.size(); i++) {
            actionBar.addView(actionButton(actions.get(i), i));
        }
        actionScroll.addView(actionBar);
        root.addView(actionScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setPadding(pad, 0, pad, pad);
        input = new EditText(this);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * A button labelled with the action's title (its class name when the title resource is
     * missing) that runs the action in this session.
     */
    private Button actionButton(final BaseAction action, final int index) {
        Button button = new Button(this);
        String label;
        try {
            label = getString(action.getTitleId());
        } catch (Resources.NotFoundException e) {
            label = action.getClass().getSimpleName();
        }
        button.setText(label);
        try {
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
        } catch (Resources.NotFoundException e) {
            // no icon: the label alone
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(action, index);
            }
        });
        return button;
    }

    private void runAction(BaseAction action, int index) {
        action.setContainer(new Container(this, account, SessionTypeEnum.P2P, this));
        action.setIndex(index);
        action.onClick();
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text))) {
            input.setText("");
        }
    }

    private void refreshMessages() {
        if (adapter == null) {
            return;
        }
        // Messages come from the LocalCloud store, and each refresh replaces the whole list and
        // jumps to the last item; the kit's session screen instead loads history from the SDK's
        // message service page by page.
        adapter.setNewData(LocalCloud.messagesOf(account));
        messageList.setSelection(adapter.getCount() - 1);
    }

    /**
     * Adds the push text and payload of the custom push content provider, if one is set, and
     * sends the message.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        CustomPushContentProvider provider = NimUIKitImpl.getCustomPushContentProvider();
        if (provider != null) {
            message.setPushContent(provider.getPushContent(message));
            message.setPushPayload(provider.getPushPayload(message));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        refreshMessages();
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void shouldCollapseInputPanel() {
        // This only takes focus from the text box, which by itself does not hide the soft
        // keyboard; the kit's own collapse hides the keyboard and any open input panels.
        input.clearFocus();
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }

    /**
     * The session's messages: view type 0 is plain text, the others are the registered view
     * holders (as registered when the screen opened).
     */
    private static class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

        private final List<Class<? extends MsgViewHolderBase>> holderTypes;

        MsgAdapter(Context context) {
            super(context);
            holderTypes = NimUIKitImpl.getMsgItemViewHolders();
        }

        @Override
        public int getViewTypeCount() {
            return holderTypes.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            Class<? extends MsgViewHolderBase> holder =
                    NimUIKitImpl.getMsgItemViewHolder(getItem(position).getAttachment());
            return holder == null ? 0 : holderTypes.indexOf(holder) + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage message = getItem(position);
            int type = getItemViewType(position);
            if (type > 0) {
                MsgViewHolderBase holder = convertView != null && convertView.getTag() instanceof MsgViewHolderBase
                        ? (MsgViewHolderBase) convertView.getTag() : null;
                View item = convertView;
                try {
                    if (holder == null) {
                        holder = holderTypes.get(type - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class)
                                .newInstance(this);
                        item = holder.createView(parent);
                    }
                    holder.bind(message);
                    return item;
                } catch (Exception e) {
                    Log.e(TAG, "view holder " + holderTypes.get(type - 1).getName() + " failed", e);
                }
            }
            return textItem(message, parent);
        }

        /**
         * The message's text (or its attachment's kind) with a sender / time line, on the side it
         * came from.
         */
        private View textItem(IMMessage message, ViewGroup parent) {
            Context context = parent.getContext();
            boolean received = message.getDirect() == MsgDirectionEnum.In;
            int gravity = received ? Gravity.START : Gravity.END;
            int pad = ScreenUtil.dip2px(8);

            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            item.setGravity(gravity);

            TextView header = new TextView(context);
            String time = TimeUtil.getTimeShowString(message.getTime(), false);
            header.setText(received ? UserInfoHelper.getUserDisplayName(message.getFromAccount()) + "  " + time : time);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            header.setTextColor(Color.GRAY);
            item.addView(header);

            TextView text = new TextView(context);
            String content = message.getContent();
            if (content == null) {
                content = message.getAttachment() == null ? ""
                        : "[" + message.getAttachment().getClass().getSimpleName() + "]";
            }
            text.setText(content);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            text.setBackgroundColor(received ? Color.rgb(0xee, 0xee, 0xee) : Color.rgb(0xc8, 0xe6, 0xc9));
            item.addView(text);
            return item;
        }
    }
}
