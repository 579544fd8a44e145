package com.quaviro.heihei.ui.person.b;

import com.quaviro.heihei.data.response.PhotoResponse;

import java.util.List;

/**
 * A photo viewer, as ShowPhotoPresenter reports to it.
 */
public interface ShowPhotoView {

    /** One album item was loaded. */
    void onPhotoLoaded(PhotoResponse.PhotolistBean photoListItem);

    /** A whole album answer arrived. */
    void onPhotoResponse(PhotoResponse response);

    /** The album's items were loaded. */
    void onPhotoListLoaded(List<PhotoResponse.PhotolistBean> listBeans);

    /** The album's items were loaded for the request marked tag. */
    void onPhotoListTagged(List<PhotoResponse.PhotolistBean> bean, String tag);

    /** The details of one photo arrived. */
    void onPhotoDetailLoaded(PhotoResponse response);

    /** The like asked for was stored: the shown like state flips. */
    void onLikeToggled();

    /** A request failed; error is the message to show. */
    void showError(String error);
}
