/*
 * Shows one photo full screen, in one of two modes chosen from the launching Intent. If a
 * "message" URL or a "base64" string is passed, only that image shows and the title, like and chat
 * controls are hidden. Otherwise the photo item arrives as a sticky EventBus event in getItem,
 * which sets the title and like count and starts the load. Tapping the like row calls
 * ShowPhotoPresenter, whose onLikeToggled callback flips isLiked and adjusts the shown count. The
 * progress bar is shown in findViews and hidden by whichever Glide listener callback fires.
 */
package com.quaviro.heihei.ui.person;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.common.UserManager;
import com.quaviro.heihei.common.base.BaseActivity;
import com.quaviro.heihei.common.base.BasePresenter;
import com.quaviro.heihei.data.response.PhotoResponse;
import com.quaviro.heihei.ui.person.a.ShowPhotoPresenter;
import com.quaviro.heihei.ui.person.b.ShowPhotoView;
import com.quaviro.heihei.util.BitmapUtil;
import com.quaviro.heihei.util.EmptyCheckUtil;
import com.quaviro.heihei.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener, ShowPhotoView {

    private ImageView ivBack, ivLike;
    private TextView tvTitle, tvLikeCount;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private LinearLayout llLike,llSendMsg;

    /**
     * userId comes from the "userid" extra; getItem compares it with the signed-in user, and it is
     * used for liking and for the chat target.
     */
    private String userId,nickname;

    /**
     * Whether the current user has liked the photo; it is set from the item in getItem and flipped
     * only after the presenter confirms a toggle.
     */
    private boolean isLiked = false;
    /**
     * Set only by getItem; it stays null in the direct-image mode, and the null check in onClick
     * then keeps like taps from reaching the presenter.
     */
    private PhotoResponse.PhotolistBean photoItem;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected void initView() {

        userId = getIntent().getStringExtra("userid");
        nickname = getIntent().getStringExtra("nickname");
        findViews();
        // Registering comes after userId is read and the views are found because EventBus hands a
        // pending sticky event to getItem during register, and getItem uses both.
        EventBus.getDefault().register(this);
        String defaultUrl = getIntent().getStringExtra("message");
        String base64 = getIntent().getStringExtra("base64");
        // a single image passed directly is shown without the like and chat controls
        if (!EmptyCheckUtil.isEmpty(defaultUrl) || !EmptyCheckUtil.isEmpty(base64)) {
            tvTitle.setVisibility(View.INVISIBLE);
            llLike.setVisibility(View.GONE);
            llSendMsg.setVisibility(View.GONE);
            if (!EmptyCheckUtil.isEmpty(defaultUrl)) {
                loadImage(defaultUrl);
            } else if (!EmptyCheckUtil.isEmpty(base64)) {
                loadBitmap(BitmapUtil.base64ToBitmap(base64));
            }
        }

    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        photoView = (PhotoView) findViewById(R.id.pv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        tvLikeCount = (TextView) findViewById(R.id.tv_fabulous);
        ivLike = (ImageView) findViewById(R.id.iv_fabulous);
        llLike = (LinearLayout) findViewById(R.id.ll_fabulous);
        llSendMsg = (LinearLayout) findViewById(R.id.ll_send_msg);

        progressBar.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        llLike.setOnClickListener(this);
        llSendMsg.setOnClickListener(this);
    }

    protected ShowPhotoPresenter newPresenter() {
        return new ShowPhotoPresenter();
    }

    /**
     * Sticky delivery means an item posted before this screen registered still arrives; removing
     * it at the end keeps a later registration from receiving it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getItem(PhotoResponse.PhotolistBean item) {
        if (item != null) photoItem = item;
        // On one's own album the chat row hides and liking is disabled; for anyone else the chat
        // row shows.
        if (userId.equals(UserManager.getInstance().getUserId())) {
            llSendMsg.setVisibility(View.GONE);
            llLike.setEnabled(false);
            tvTitle.setText("我的相册");
        }else {
            llSendMsg.setVisibility(View.VISIBLE);
            tvTitle.setText("相册");
        }
        // The like row hides when the item's like value is empty.
        if (EmptyCheckUtil.isEmpty(item.getLike())) {
            llLike.setVisibility(View.GONE);
        } else {
            llLike.setVisibility(View.VISIBLE);
        }
        tvLikeCount.setText(item.getLike() + "");
        loadImage(item.getLarge());
        // Copying the item's flag means the next like tap asks the presenter for the opposite
        // state.
        isLiked = item.isIslike();
        EventBus.getDefault().removeStickyEvent(item);
    }

    private void loadImage(String big) {
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.img_error_1);
        Glide.with(this)
                .load(big)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        progressBar.setVisibility(View.GONE);
                        ToastUtil.show(ShowPhotoActivity.this, "加载失败");

                        // Returning false lets Glide still place the error drawable on the view;
                        // the listener only hides the progress bar and shows a toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide display the image as usual after the progress
                        // bar is hidden.
                        return false;
                    }
                })
                .into(photoView);

    }

    /**
     * Works like loadImage but takes a Bitmap decoded from the base64 extra.
     */
    private void loadBitmap(Bitmap bigMap) {
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.img_error_1);
        Glide.with(this)
                .load(bigMap)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        progressBar.setVisibility(View.GONE);
                        ToastUtil.show(ShowPhotoActivity.this, "加载失败");

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);

    }

    @Override
    protected void onStop() {
        // Stops event delivery when the screen is no longer visible.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fabulous:

                // Requests the opposite of the current state, and only once getItem has supplied
                // an item.
                if (photoItem != null && userId != null) {
                    ((ShowPhotoPresenter) presenter).likePhoto(photoItem.getPicid(), userId, !isLiked);
                }

                break;
            case R.id.ll_send_msg:
                // The chat target id is userId with the "heihei" prefix, and nickname is passed as
                // the chat title.
                RongIM.getInstance().startPrivateChat(this, "heihei" + userId, nickname);
                break;
        }
    }

    /**
     * These ShowPhotoView callbacks do nothing here; only onLikeToggled and showError act on this
     * screen.
     */
    @Override
    public void onPhotoLoaded(PhotoResponse.PhotolistBean photoListItem) {

    }

    @Override
    public void onPhotoResponse(PhotoResponse response) {

    }

    @Override
    public void onPhotoListLoaded(List<PhotoResponse.PhotolistBean> listBeans) {

    }

    @Override
    public void onPhotoListTagged(List<PhotoResponse.PhotolistBean> bean, String tag) {

    }

    @Override
    public void onPhotoDetailLoaded(PhotoResponse response) {

    }

    @Override
    public void onLikeToggled() {
        // Flips the state first, then parses the stored count, moves it by one in the new
        // direction and writes it back to the item. For example, liking "5" shows 6 and stores
        // "6", and unliking "5" gives 4. If the count does not parse, the display falls back to 1
        // or 0 and the item keeps its old text.
        isLiked = !isLiked;
        int num = 0;
        if (isLiked) {
            try {
                num = Integer.parseInt(photoItem.getLike());
                num += 1;
                photoItem.setLike(num + "");
            } catch (NumberFormatException e) {
                num = 1;
            }

            tvLikeCount.setText(num + "");
        } else {
            try {
                num = Integer.parseInt(photoItem.getLike());
                num -= 1;
                photoItem.setLike(num + "");
            } catch (NumberFormatException e) {
                num = 0;
            }

            tvLikeCount.setText(num + "");

        }
    }

    @Override
    public void showError(String error) {

        ToastUtil.show(this, "" + error);
    }
}
