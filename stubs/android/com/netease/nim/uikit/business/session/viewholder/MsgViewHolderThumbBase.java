// Stand-in for the NetEase UIKit's MsgViewHolderThumbBase: a message view holder showing the
// thumbnail of the message's file (FileAttachment) in the first ImageView of its content layout;
// in this app it also charges for opening a paid picture (getDecode, through the app's server).
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    private static final String TAG = "MsgViewHolderThumbBase";

    /** The longest side of a thumbnail, in dp. */
    private static final int THUMB_SIZE_DP = 140;

    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * The image file to show for a message that has no thumbnail file of its own, made from (or
     * being) the source file at path.
     */
    protected abstract String thumbFromSourceFile(String path);

    /**
     * The thumbnail goes into the content layout's first ImageView; one is added when it has none.
     */
    @Override
    protected void inflateContentView() {
        thumbnail = firstImageView(temp_layout);
        if (thumbnail == null) {
            thumbnail = new ImageView(context);
            temp_layout.addView(thumbnail);
        }
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Shows the attachment's thumbnail file, else the picture thumbFromSourceFile gives for its
     * file; nothing when neither file is there.
     */
    @Override
    protected void bindContentView() {
        thumbnail.setImageDrawable(null);
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return;
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String file = null;
        if (exists(attachment.getThumbPath())) {
            file = attachment.getThumbPath();
        } else if (exists(attachment.getPath())) {
            file = thumbFromSourceFile(attachment.getPath());
        }
        if (exists(file)) {
            Bitmap bitmap = decodeScaled(file, ScreenUtil.dip2px(THUMB_SIZE_DP));
            if (bitmap != null) {
                thumbnail.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Charges the signed-in user for opening a paid picture: posts to the app server's
     * ApiUrls.decodeUrl the JSON {"touserid": owner's user id, "money": price in gold, "type":
     * kind of charge ("9" a private photo)}. The answer is only logged; the caller lowers the
     * local balance itself.
     */
    protected void getDecode(final String touserid, final String money, final String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("touserid", touserid);
            params.put("money", money);
            params.put("type", type);
        } catch (JSONException e) {
            Log.w(TAG, "decode params", e);
            return;
        }
        HttpHandler.getInstance().postJson(ApiUrls.decodeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String values, String status) {
                Log.i(TAG, "charged " + money + " (type " + type + ") for a picture of " + touserid);
            }

            @Override
            public void onException(String status, String message) {
                Log.w(TAG, "charge refused: " + status + " " + message);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "charge failed", e);
            }
        }, true);
    }

    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static ImageView firstImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = firstImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
