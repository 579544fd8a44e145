// Stand-in for the NetEase UIKit's CustomAlertDialog: a titled list of items, each running its own
// listener, shown as an android.app.AlertDialog list.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialog {

    /**
     * Run when its item is chosen; the dialog is closed first.
     */
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private CharSequence title;
    private final List<String> itemTitles = new ArrayList<String>();
    private final List<onSeparateItemClickListener> itemListeners = new ArrayList<onSeparateItemClickListener>();

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void addItem(String itemTitle, onSeparateItemClickListener listener) {
        itemTitles.add(itemTitle);
        itemListeners.add(listener);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(itemTitles.toArray(new String[itemTitles.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                onSeparateItemClickListener listener = itemListeners.get(which);
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
