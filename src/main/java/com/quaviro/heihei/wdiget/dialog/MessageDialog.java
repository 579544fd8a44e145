/*
 * Supplies an inflated message_dialog layout as the content view of a BaseDialog, and setMessage
 * writes into its tv_message text. The cancelable flag set by the two-argument constructor decides
 * both how outside touches behave and whether back and search keys are consumed.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.heihei.R;

public class MessageDialog extends BaseDialog {
    private View messageView;
    private TextView messageText;
    private boolean cancelable;

    public MessageDialog(Context context) {
        super(context);
        messageView = LayoutInflater.from(getContext()).inflate(
                R.layout.message_dialog, null);
        messageText = (TextView) messageView.findViewById(R.id.tv_message);
    }

    /**
     * With cancelable true, outside touches leave the dialog open and onKeyDown swallows back and
     * search. With false, outside touches close it and those keys fall through to the default
     * handling.
     */
    public MessageDialog(Context context, boolean cancelable) {
        this(context);
        this.cancelable = cancelable;
        if (cancelable) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public View getContentView() {
        return messageView;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
                && cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
