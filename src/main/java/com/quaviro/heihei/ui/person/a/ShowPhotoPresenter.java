/*
 * Sends the like or unlike of one photo and reports back through the attached view. Every failure,
 * whether building the JSON, a backend status or a transport error, ends in showError with a
 * non-empty text, and a result that arrives after the view is gone is dropped.
 */
package com.quaviro.heihei.ui.person.a;

import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.common.base.BasePresenter;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.person.b.ShowPhotoView;
import com.quaviro.heihei.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the photo viewer.
 */
public class ShowPhotoPresenter extends BasePresenter<ShowPhotoView> {

    /**
     * Likes (like true) or unlikes photo picId of user userId. Like and unlike share one endpoint;
     * "category" tells which. On success the view hears onLikeToggled, otherwise showError.
     */
    public void likePhoto(String picId, String userId, boolean like) {
        JSONObject param = new JSONObject();
        try {
            param.put("picid", picId);
            param.put("touserid", userId);
            param.put("category", like ? "like" : "unlike");
        } catch (JSONException e) {
            error(like ? "点赞失败" : "取消点赞失败");
            return;
        }
        // Same text as the JSON branch above; final so the anonymous callback can read it.
        final String failMessage = like ? "点赞失败" : "取消点赞失败";
        Logger.getInstance().log("likePhoto : " + param);
        HttpHandler.getInstance().postJson(ApiUrls.photoLikeUrl, param, new HttpCallback() {
            @Override
            public void onSuccess(String values, String status) {
                ShowPhotoView view = getView();
                if (view != null) {
                    view.onLikeToggled();
                }
            }

            @Override
            public void onException(String status, String message) {
                Logger.getInstance().log("likePhoto onException " + status + " " + message);
                // The backend's own message is shown when it has one; a null or empty message
                // falls back to failMessage.
                error(message == null || message.length() == 0 ? failMessage : message);
            }

            @Override
            public void onError(Exception e) {
                Logger.getInstance().log("likePhoto onError " + e);
                // A transport error carries no text for the user, so only the fallback is shown.
                error(failMessage);
            }
        }, true);
    }

    private void error(String message) {
        // getView is null once the screen has let go of the presenter; the answer is then dropped.
        ShowPhotoView view = getView();
        if (view != null) {
            view.showError(message);
        }
    }
}
