// Stand-in for the NetEase IM SDK (sign-in and IM cloud, which can't be had here): a file carried by a message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file carried by a message (a picture, for example): where it lies on this phone and where
 * its thumbnail lies.
 */
public class FileAttachment implements MsgAttachment {

    private final String path;
    private final String thumbPath;

    public FileAttachment(String path, String thumbPath) {
        this.path = path;
        this.thumbPath = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("thumbPath", thumbPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
