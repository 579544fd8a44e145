/*
 * Plays one user's video in a looping square VideoView and layers social actions over it: like and
 * unlike, follow, a barrage of gift messages, gift sending and sharing. onCreate reads the extras
 * written by start, shows a loading dialog that onPrepared dismisses, and fires several
 * asynchronous requests (profile through the presenter, coin balance, gift catalogue, share text).
 * Those callbacks fill fields that the click handlers read later. Gifts flow from getGiftData,
 * which splits the catalogue into pages of eight, to showPopupWindow, where a page, item and count
 * are picked, to sendGift, which posts the choice, deducts the balance locally and re-requests the
 * profile. onPause saves the playback position and onResume restores it.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.GiftViewPageAdapter;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.barrage.BarrageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.quaviro.heihei.wdiget.recyleBanner.Vp.SviewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 播放视频activity
 */
public class PlayVideoActivity extends UI implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, IUserInfoView {

    private ImageView back_btn, img_share;
    private ImageView bg_background;  //背景
    private Context mContext;
    private VideoView videoView;
    private MediaController mediaController;
    private RoundedImageView img_person;
    private TextView person_name; //昵称
    private TextView btn_care;
    private LoadingDialog loadDialog;
    /**
     * Saved playback position in milliseconds, or -1 when nothing is saved; onPause writes it and
     * onResume consumes it and resets it to -1.
     */
    private int intPositionWhenPause = -1;
    private RelativeLayout rl_video;
    private String icon;
    private String nickname;
    private ImageView img_like;
    private TextView likeCount;
    private ImageView barragebtn;
    private BarrageView barrageView;
    private String userId; //视频所属用户的id
    /**
     * Both share fields keep these defaults until getShareImgUrl succeeds and replaces them with
     * text split from the server response.
     */
    private String shareUrl = "http://share.app.example"; //分享链接
    private String shareContent = "{形象视频}，聊天交友新玩法";
    /**
     * Seeded from preferences in initView and changed only inside the like request's callbacks,
     * never on the tap itself.
     */
    private Boolean isLike = false;
    /**
     * True means the barrage is hidden; onClick flips it together with the barrage visibility and
     * the button icon.
     */
    private Boolean isBarrage = false;   //弹幕是否关闭
    private RelativeLayout container_layout;
    private RelativeLayout rechare_layout;
    private ImageView img_gift;
    private TextView recharge_money;
    private PopupWindow mPopWindow;
    private SviewPager viewpager;
    /**
     * Pages of at most eight gifts each, built by getGiftData; it stays empty until that request
     * returns, so an early popup shows no gifts.
     */
    private List<List<GiftBean>> giftList;
    private Dialog outDialog;
    private InfoPresenter presenter;
    private TextView giftCountText;
    /**
     * Thumbnail used by every share row; starts from the avatar URL, or empty when none was
     * passed, and loginSuccess overwrites it with the video picture.
     */
    private String videoPic = "";
    /**
     * Page index and item index of the selected gift, set by the adapter callback in
     * showPopupWindow; both start at 0, the first gift of the first page.
     */
    private int mPosition = 0;
    private int itemPosition = 0;
    private String videoPath;  //视频路径
    private SpannableString spannable = null;
    /**
     * Number of gifts to send; showPopupWindow resets it to 1 on every open and the count dialog
     * changes it.
     */
    private int giftCount = 1;

    /**
     * Reads the cached balance string from the session and parses it; getMoneyNumber and sendGift
     * update that cache through setMoney.
     */
    private Double getMoney() {  //获取用户金额
        return Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
    }

    /**
     * Extra keys written here must match the ones onCreate reads with getStringExtra.
     */
    public static void start(Context context, String path, String userId, String isCare, String icon, String nickname) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("userId", userId);
        intent.putExtra("isCare", isCare);
        intent.putExtra("icon", icon);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vedio);
        presenter = new InfoPresenter(this, this);
        mContext = this;
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        videoPath = getIntent().getStringExtra("path");
        Logger.getInstance().debug("videoPath : " + videoPath);
        userId = getIntent().getStringExtra("userId");
        icon = getIntent().getStringExtra("icon");
        nickname = getIntent().getStringExtra("nickname");
        // Gives sharing a thumbnail before the profile response arrives.
        videoPic = icon == null ? "" : icon;
        // Shown before playback starts and dismissed in onPrepared; it is cancelable so the user
        // can close it if preparation stalls.
        loadDialog = new LoadingDialog(mContext, R.style.DialogNoTitleStyle);
        loadDialog.setLabel("加载中");
        loadDialog.setCancelable(true);
        loadDialog.show();
        initView();
        // Assigns videoView and barrageView, which onClick, loginSuccess and the lifecycle methods
        // all use.
        initVideoView();
        // Refreshes the cached balance so the gift popup's balance check and label use a current
        // value.
        getMoneyNumber();
        getGiftData();   //获取礼物列表
        // Requests share text and link for this video owner in the "Video" category; the result is
        // only stored, not shown.
        getShareImgUrl(userId, "Video");
    }

    /**
     * Binds the overlay views, fills name and avatar from the intent extras, registers this
     * activity as the click listener, requests the owner's profile and restores the saved like
     * state.
     */
    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bg_background = (ImageView) findViewById(R.id.bg_background);
        barragebtn = (ImageView) findViewById(R.id.barragebtn);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_person = (RoundedImageView) findViewById(R.id.img_person);
        person_name = (TextView) findViewById(R.id.person_name);
        person_name.setText(nickname);
        btn_care = (TextView) findViewById(R.id.btn_care);
        // Hidden until loginSuccess learns whether the viewer already follows the owner.
        btn_care.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(icon, img_person);
        img_person.setCornerRadius(DensityUtil.dipToPx(mContext, 28.0F));
        img_person.setScaleType(ImageView.ScaleType.FIT_XY);
        img_like = (ImageView) findViewById(R.id.img_like);
        likeCount = (TextView) findViewById(R.id.likeCount);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        giftCountText = (TextView) findViewById(R.id.giftCount);
        back_btn.setOnClickListener(this);
        barragebtn.setOnClickListener(this);
        img_person.setOnClickListener(this);
        btn_care.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_like.setOnClickListener(this);
        img_gift.setOnClickListener(this);
        // Asks the presenter for the owner's profile; the view callback loginSuccess applies the
        // result.
        presenter.getOtherPersonInfo(userId, "userinfo");
        // Like state is stored per video owner under "video_like" plus the user id, defaulting to
        // not liked.
        if (PreferenceStore.getBoolean("video_like" + userId, false)) {
            img_like.setImageResource(R.drawable.voide_icon_fabulous_s);
            isLike = true;
        }
    }

    /**
     * Routes clicks by view id; every listener set to this in initView lands here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Clearing the reference before finish makes onPause and onDestroy skip their
                // null-checked work on this activity.
                if (videoView != null) {
                    videoView = null;
                }
                finish();
                break;
            case R.id.img_person:
                PersonInfoActivity.startPersonInfoAct(mContext, userId);
                break;
            case R.id.btn_care:   //关注
                onTakeCare();
                break;
            case R.id.img_share:
                showShareDialog();
                break;
            case R.id.barragebtn:
                // Toggle: first tap hides the barrage and shows the off icon, the next tap shows
                // it again.
                if (!isBarrage) {
                    isBarrage = true;
                    barrageView.setVisibility(View.GONE);
                    barragebtn.setImageResource(R.drawable.video_icon_barrage_off);
                } else {
                    isBarrage = false;
                    barrageView.setVisibility(View.VISIBLE);
                    barragebtn.setImageResource(R.drawable.video_icon_barrage_on);
                }
                break;
            case R.id.img_like: //点赞
                // Likes on the viewer's own video are ignored; userId from the intent must be
                // non-null because equals is called on it.
                if (!userId.equals(SessionManager.getInstance().getUserId())) {  //不能给自己点赞
                    // The mode only decides which request is sent; isLike, the count and the icon
                    // change only when the response arrives.
                    if (isLike) {  //已点赞 取消点赞
                        PrasieSomeOne("unlike");
                    } else {
                        PrasieSomeOne("like");
                    }
                }
                break;
            case R.id.img_gift: //送礼
                // Gifts cannot be sent to oneself, so the popup opens only for another user's
                // video.
                if (!userId.equals(SessionManager.getInstance().getUserId())) {
                    showPopupWindow();
                }
                break;
        }
    }

    /**
     * Applies the profile response: follow button visibility, like count, gift messages for the
     * barrage, and a blurred copy of the video picture as the background.
     */
    @Override
    public void loginSuccess(UserInfoBean info) {
        final UserInfo2 userInfo2 = info.getUserinfo();
        if (userInfo2 != null) {
            // "1" means already followed, so the button hides; the own-video check runs after so
            // it overrides a visible button.
            if ("1".equals(userInfo2.getIsfollow()))
                btn_care.setVisibility(View.GONE);
            else
                btn_care.setVisibility(View.VISIBLE);
            if (userId.equals(SessionManager.getInstance().getUserId()))
                btn_care.setVisibility(View.GONE);
            // This text is later parsed as an integer by the like callbacks, which add or subtract
            // one.
            likeCount.setText(userInfo2.getVideolike());
            // Each gift entry becomes one barrage message and the gift counter shows the entry
            // count; for example three entries give the text "3" and a three-slot messages array.
            // The barrage appears only when there is at least one entry.
            if (userInfo2.getVideogift() != null && userInfo2.getVideogift().size() > 0) {
                Logger.getInstance().debug("videoPath : " + userInfo2.getVideogift().size());
                giftCountText.setText("" + userInfo2.getVideogift().size());
                barrageView.messages = new String[userInfo2.getVideogift().size()];
                for (int i = 0; i < userInfo2.getVideogift().size(); i++) {
                    barrageView.messages[i] = userInfo2.getVideogift().get(i);
                }
                barrageView.setVisibility(View.VISIBLE);
            }
            // From here the share rows use the video picture as their thumbnail instead of the
            // avatar.
            videoPic = userInfo2.getVideopic();
            Logger.getInstance().debug("videoPath : " + userInfo2.getVideopic());
            // A NonViewAware sized to the screen makes the loader hand back a bitmap in the
            // listener instead of binding it to a view, so it can be blurred first.
            ImageSize imageSize = new ImageSize(SessionManager.getScreenWidth(this), SessionManager.getScreenHeight(this));
            DisplayImageOptions options = createImageOptions();
            NonViewAware nonViewAware = new NonViewAware(imageSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(userInfo2.getVideopic(), nonViewAware, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // Blurs with radius 20 before display; any exception is caught and the
                        // background keeps its previous image.
                        Bitmap bitmap = image.filter.blur.util.BlurUtil.blur(loadedImage, 20, false);
                        bg_background.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
            });
        }
    }

    @Override
    public void loginError(String msg) {

    }

    /**
     * Sizes video and barrage identically, hides the media controller, registers completion and
     * prepared listeners, then starts playback from the intent path; any exception in setup is
     * caught so the screen still opens.
     */
    public void initVideoView() {
        try {
            videoView = (VideoView) this.findViewById(R.id.videoView);
            // Width and height both use the screen width, giving a centered square; on a 1080 px
            // wide screen the video is 1080 by 1080.
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(SessionManager.getScreenWidth(this), SessionManager.getScreenWidth(this));
            vlp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(vlp);
            barrageView = (BarrageView) findViewById(R.id.containerView);
            // The barrage shares the same layout params so its messages cover exactly the video
            // area; it stays hidden until loginSuccess has messages.
            barrageView.setLayoutParams(vlp);
            barrageView.setVisibility(View.GONE);
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            mediaController.setVisibility(View.GONE);
            mediaController.show(0);//开始进来就隐藏了下控制条
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            Uri uri;
            uri = Uri.parse(videoPath);
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.setFocusable(true);
        } catch (Exception e) {

        }

    }

    /**
     * Restores only when onPause saved a position: it seeks there, clears the marker, then resumes
     * playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (intPositionWhenPause >= 0) {
            videoView.seekTo(intPositionWhenPause);
            intPositionWhenPause = -1;
            videoView.start();
        }
    }

    /**
     * Posts a follow request for the owner; on success hides the follow button and marks the
     * locally stored user record, looked up by the "heihei"-prefixed accid, as followed.
     */
    public void onTakeCare() {  //我关注ta
        try {
            JSONObject params = new JSONObject();
            params.put("followedid", userId);
            HttpHandler.getInstance().postJson(ApiUrls.followUrl, params, new HttpCallback() {

                @Override
                public void onSuccess(String result, String executeStatus) {
                    btn_care.setVisibility(View.GONE);
                    ToastUtils.show(mContext, "关注成功！");
                    Map<String, String> map = new HashMap<>();
                    map.put("accid", "heihei" + userId);
                    UserInfo userInfo = UserInfoManager.getInstance().queryFirst(map);
                    // When no local record exists nothing is stored; only the button and toast
                    // reflect the follow.
                    if (userInfo != null) {
                        userInfo.isfollow = "1";
                        UserInfoManager.getInstance().insertOrReplace(userInfo);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().debug("关注 errorCode ：" + errorCode + "  errorMsg:" + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {

                }
            }, true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends a like or unlike for the owner with mode as the category; on success it adjusts the
     * shown count by one from the current text, swaps the icon and saves the state under the same
     * preference key initView reads.
     */
    public void PrasieSomeOne(final String mode) {  //点赞 or 取消点赞
        try {
            JSONObject params = new JSONObject();
            params.put("touserid", userId);
            params.put("category", mode);
            HttpHandler.getInstance().postJson(ApiUrls.videoLikeUrl, params, new HttpCallback() {

                @Override
                public void onSuccess(String result, String executeStatus) {
                    if ("like".equals(mode)) {
                        isLike = true;
                        ToastUtils.show(mContext, "点赞成功！");
                        // For example a shown count of "12" becomes "13" after a like, and an
                        // unlike from "13" gives "12".
                        likeCount.setText(Integer.parseInt(likeCount.getText().toString()) + 1 + "");
                        img_like.setImageResource(R.drawable.voide_icon_fabulous_s);
                        PreferenceStore.setBoolean("video_like" + userId, true);
                    } else if ("unlike".equals(mode)) {
                        isLike = false;
                        ToastUtils.show(mContext, "取消点赞成功！");
                        likeCount.setText(Integer.parseInt(likeCount.getText().toString()) - 1 + "");
                        img_like.setImageResource(R.drawable.voide_icon_fabulous_n);
                        PreferenceStore.setBoolean("video_like" + userId, false);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Error code "145" is handled exactly like a successful like, whichever mode
                    // was sent; every other code only shows the server message.
                    if ("145".equals(errorCode)) {
                        isLike = true;
                        ToastUtils.show(mContext, "点赞成功！");
                        likeCount.setText(Integer.parseInt(likeCount.getText().toString()) + 1 + "");
                        img_like.setImageResource(R.drawable.voide_icon_fabulous_s);
                        PreferenceStore.setBoolean("video_like" + userId, true);
                    } else {
                        ToastUtils.show(mContext, errorMsg);
                    }
                    Logger.getInstance().debug("点赞 errorCode ：" + errorCode + "  errorMsg:" + errorMsg);
                }

                @Override
                public void onError(Exception e) {

                }
            }, true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fetches share text and link; the success result is split at the first "http", so text before
     * it becomes shareContent and the rest becomes shareUrl. For example a result "Hi httpX" gives
     * content "Hi " and link "httpX".
     */
    public void getShareImgUrl(final String userId, String category) {
        try {
            JSONObject params = new JSONObject();
            params.put("userid", userId);
            params.put("category", category);
            HttpHandler.getInstance().postJson(ApiUrls.shareSetUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    shareContent = result.substring(0, result.indexOf("http"));
                    shareUrl = result.substring(result.indexOf("http"));
                    Logger.getInstance().debug("getShareImgUrl  onSuccess  result : " + result + "   executeStatus : " + executeStatus);
                    Logger.getInstance().debug("getShareImgUrl  onSuccess  result : " + shareContent + "   shareContent: " + shareUrl);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().debug("getShareImgUrl  errorCode : " + errorCode + "  errorMsg : " + errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new gift popup on every call: balance label, recharge row, count selector, send
     * button and a pager over giftList, shown at the bottom of the video layout.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showPopupWindow() { //显示送礼popup
        // Each opening starts again from one gift, even if the previous popup chose another count.
        giftCount = 1;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.event_pupwindow_send_gift, null);
        mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the window
        // dismiss the popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        viewpager = (SviewPager) view.findViewById(R.id.viewpager);
        container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);
        // Tapping the container area dismisses the popup without sending.
        container_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        recharge_money = (TextView) view.findViewById(R.id.recharge_money);
        recharge_money.setText("" + getMoney());
        rechare_layout = (RelativeLayout) view.findViewById(R.id.rechare_layout);
        rechare_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGoldActivity.startMyGoldActivity(mContext);
                mPopWindow.dismiss();
            }
        });
        spannable = new SpannableString("送" + giftCount + "个");
        // Colors only the digits: the span starts after the first character and ends at the length
        // of that character plus the count. For a count of 30 the text "送30个" is colored on
        // characters 1 to 3, covering "30".
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), 1, ("送" + giftCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeLayout giftCountLayout = (RelativeLayout) view.findViewById(R.id.gift_count_layout);
        final TextView giftCountText = (TextView) view.findViewById(R.id.gift_count_text);
        giftCountText.setText(spannable);
        giftCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupDialogs.showGiftDialog(mContext, new PopupDialogs.GiftSelectListener() {
                    @Override
                    public void confirm(int layout) {
                        // Each selectable layout id maps to a fixed count; an unrecognised id
                        // leaves the previous count and only redraws the label.
                        switch (layout) {
                            case R.id.layout1:
                                giftCount = 1;
                                break;
                            case R.id.layout10:
                                giftCount = 10;
                                break;
                            case R.id.layout30:
                                giftCount = 30;
                                break;
                            case R.id.layout66:
                                giftCount = 66;
                                break;
                            case R.id.layout188:
                                giftCount = 188;
                                break;
                            case R.id.layout520:
                                giftCount = 520;
                                break;
                            case R.id.layout1314:
                                giftCount = 1314;
                                break;
                        }
                        spannable = new SpannableString("送" + giftCount + "个");
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), 1, ("送" + giftCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        giftCountText.setText(spannable);
                    }
                });
            }
        });
        Button btn_send_gift = (Button) view.findViewById(R.id.send_gift);
        btn_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when a page exists at mPosition and holds at least one gift; the
                // indices come from the adapter callback, or 0 and 0 when nothing was tapped.
                if (giftList != null && giftList.size() > 0 && giftList.get(mPosition).size() > 0) {
                    GiftBean giftBean = giftList.get(mPosition).get(itemPosition);
                    Logger.getInstance().debug("送礼物 ： " + giftBean.toString());
                    //判断有无足够的余额
                    if (getMoney() >= Integer.parseInt(giftBean.getPrice()) * giftCount) {
                        sendGift(giftList.get(mPosition).get(itemPosition), "" + giftCount);//调用送礼物接口
                    } else {
                        //提示余额不足
                        PromptDialogs.showPromptDialog(mContext, R.drawable.prompt_gold, new String[]{"抱歉！您的金币还差一点点，赶紧去充值金币吧！", "", "去充值"}, new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                            @Override
                            public void confirm() {
                                MyGoldActivity.startMyGoldActivity(mContext);
                            }

                            @Override
                            public void cannel() {
                            }
                        });
                    }
                }
            }
        });
        // The adapter is attached only when pages exist, and the pager's page count equals the
        // number of gift pages.
        if (giftList != null && giftList.size() > 0) {  // 礼物列表
            GiftViewPageAdapter mAdapter = new GiftViewPageAdapter(mContext, giftList, giftList.size());
            mAdapter.setTextCallback(new GiftViewPageAdapter.TextCallback() {
                @Override
                public void onGiftListen(int position, int itemposition) {
                    mPosition = position;
                    itemPosition = itemposition;
                }
            });
            viewpager.setPageCount(giftList.size());
            viewpager.setAdapter(mAdapter);
            viewpager.init();
        }
        mPopWindow.showAtLocation(rl_video, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces giftList with an empty list, then fills it from the response's "Giftlist" array
     * split into pages of eight. Indices 0 to 40 form five full or partial pages, and every gift
     * from index 40 onward goes into one last page. For example 19 gifts give the pages 0 to 8, 8
     * to 16 and 16 to 19.
     */
    public void getGiftData() {
        try {
            giftList = new ArrayList<>();
            HttpHandler.getInstance().postJson(ApiUrls.giftListUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String result, String executeStatus) {
                    Logger.getInstance().debug("getGiftData------result : " + result.toString());
                    Gson gson = new Gson();
                    try {
                        Logger.getInstance().debug("getGiftData 礼物节点  > 18 ");
                        jsonObject = new JSONObject(result);
                        List<GiftBean> list = gson.fromJson(jsonObject.optString("Giftlist"), new TypeToken<List<GiftBean>>() {
                        }.getType());
                        Logger.getInstance().debug("getGiftData 礼物节点 list1: " + list.size());
                        // A list of eight or fewer becomes a single page; an empty catalogue also
                        // yields one empty page, which the send button's non-empty check rejects.
                        if (list.size() <= 8) {
                            giftList.add(list);
                        } else {
                            giftList.add(list.subList(0, 8));
                        }
                        if (list.size() > 8 && list.size() < 16) {
                            giftList.add(list.subList(8, list.size()));
                        } else if (list.size() > 8 && list.size() >= 16) {
                            giftList.add(list.subList(8, 16));
                        }
                        if (list.size() > 16 && list.size() < 24) {
                            giftList.add(list.subList(16, list.size()));
                        } else if (list.size() > 16 && list.size() >= 24) {
                            giftList.add(list.subList(16, 24));
                        }
                        if (list.size() > 24 && list.size() < 32) {
                            giftList.add(list.subList(24, list.size()));
                        } else if (list.size() > 24 && list.size() >= 32) {
                            giftList.add(list.subList(24, 32));
                        }
                        if (list.size() > 32 && list.size() < 40) {
                            giftList.add(list.subList(32, list.size()));
                        } else if (list.size() > 32 && list.size() >= 40) {
                            giftList.add(list.subList(32, 40));
                        }
                        // Anything past index 40 forms one final page of any size rather than more
                        // pages of eight.
                        if (list.size() > 40) {
                            giftList.add(list.subList(40, list.size()));
                        }
                        Logger.getInstance().debug("getGiftData 礼物节点 giftList: " + giftList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().debug("getGiftData------errorCode : " + errorCode + "  errorMsg: " + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show(mContext, "获取礼物列表失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the chosen gift id, count as a string and the fixed scene id; on success it deducts
     * the cost from the cached balance, closes the popup, re-requests the profile so the gift
     * counter and barrage update, and shows the gift picture.
     */
    public void sendGift(final GiftBean giftBean, final String number) {
        try {
            JSONObject object = new JSONObject();
            object.put("touserid", userId);
            object.put("giftid", giftBean.getGiftid());
            object.put("number", number);
            object.put("sceneid", "5");
            Logger.getInstance().debug("sendGift------obj : " + object.toString());
            HttpHandler.getInstance().postJson(ApiUrls.giftSendUrl, object, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    // The new balance is the old cached balance minus price times count; for
                    // example 1000 coins, price 10 and count 30 leave 700.
                    SessionManager.getInstance().setMoney(getMoney() - Integer.parseInt(giftBean.getPrice()) * Integer.parseInt(number));
                    mPopWindow.dismiss();
                    //刷新界面
                    presenter.getOtherPersonInfo(userId, "userinfo");
                    showSuccessDialog(mContext, giftBean.getPicurl());   //调用礼物送出的对话框
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().debug("sendGift------errorCode : " + errorCode + "  errorMsg： " + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show(mContext, "送礼礼物失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the sent gift's picture in a dialog and closes it after 2000 ms; it does nothing while
     * the activity is finishing.
     */
    public void showSuccessDialog(Context context, String URL) {
        if (!isFinishing()) {
            if (outDialog != null) {
                outDialog = null;
            }
            // The delayed task reads outDialog when it runs, so it dismisses whichever dialog the
            // field holds at that moment, or nothing if a cancel already cleared it.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outDialog != null) {
                        outDialog.dismiss();
                    }
                }
            }, 2000);
            outDialog = new Dialog(context, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.send_gift_success, null);
            ImageView gift_success = (ImageView) v.findViewById(R.id.gift_success);
            String url = SessionManager.getInstance().passThrough(URL);
            ImageLoader.getInstance().displayImage(url, gift_success);
            outDialog.setContentView(v); // 布局文件
            outDialog.setCanceledOnTouchOutside(true); // 外部点击取消
            outDialog.setCancelable(true);
            outDialog.show(); // 显示Dialog
            // On cancel the field is cleared so the pending delayed task skips the dismiss.
            outDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (outDialog != null) {
                        outDialog.cancel();
                        outDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Fetches the balance, parses the response's "Money" value as a double and stores it in the
     * session, where getMoney reads it.
     */
    public void getMoneyNumber() {  //获取金额
        try {
            HttpHandler.getInstance().postJson(ApiUrls.scoreSetUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String result, String executeStatus) {
                    try {
                        jsonObject = new JSONObject(result);
                        double resultMoney = Double.parseDouble(jsonObject.optString("Money"));
                        SessionManager.getInstance().setMoney(resultMoney);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    ToastUtils.getInstance().showToast(PlayVideoActivity.this, errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.getInstance().showToast(PlayVideoActivity.this, "获取数据失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops playback by rewinding to the start and playing again after each completion.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.seekTo(0);
        videoView.start();
    }

    /**
     * Logs the error type and its extra code through separate switches; returning false reports
     * the error as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.getInstance().error("媒体服务器死机");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.getInstance().error("发生未知错误");
                break;
            default:
                Logger.getInstance().error("onError+" + what);
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Logger.getInstance().error("文件或网络相关的IO操作错误");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Logger.getInstance().error("比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Logger.getInstance().error("操作超时");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Logger.getInstance().error("比特流编码标准或文件不符合相关规范");
                break;
            default:
                Logger.getInstance().error("onError+" + extra);
        }
        return false;
    }

    /**
     * Playback is ready, so the loading dialog shown in onCreate is closed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    /**
     * Shows a full-width bottom sheet of share targets; some rows are hidden. Each platform row
     * checks that its app is installed, builds a web share from shareUrl, shareContent and
     * videoPic, and closes the sheet only once the share starts; the copy row puts the trimmed
     * link on the clipboard.
     */
    public void showShareDialog() {   //分享弹出窗口
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.dialog_share, null);
            dialog.setContentView(v);
            v.findViewById(R.id.dialog_r3).setVisibility(View.GONE);
            v.findViewById(R.id.black_layout).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.line_layout1).setVisibility(View.GONE);
            RelativeLayout wchat_friend_layout = (RelativeLayout) v.findViewById(R.id.wchat_friend_layout);  //微信好友
            wchat_friend_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the app is missing a toast is shown and the sheet stays open so another
                    // target can be picked.
                    if (SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mm")) {
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareContent);
                        web.setThumb(new UMImage(PlayVideoActivity.this, videoPic));
                        web.setDescription(shareContent);
                        new ShareAction(PlayVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
                        dialog.cancel();
                    } else {
                        ToastUtils.show(PlayVideoActivity.this.mContext, "您还没有安装微信APP");
                    }
                }
            });
            RelativeLayout wchat_group_layout = (RelativeLayout) v.findViewById(R.id.wchat_group_layout);  //微信朋友圈
            wchat_group_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mm")) {
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareContent);
                        web.setThumb(new UMImage(mContext, videoPic));
                        web.setDescription(shareContent);
                        new ShareAction(PlayVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
                        dialog.cancel();
                    } else {
                        ToastUtils.show(mContext, "您还没有安装微信APP");
                    }
                }
            });
            RelativeLayout sina_layout = (RelativeLayout) v.findViewById(R.id.sina_layout); //新浪微博
            sina_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance().isPackageInstalled(mContext, "com.sina.weibo")) {
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareContent);
                        web.setThumb(new UMImage(PlayVideoActivity.this, videoPic));
                        web.setDescription(shareContent);
                        new ShareAction(PlayVideoActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share();
                        dialog.cancel();
                    } else {
                        ToastUtils.show(mContext, "您还没有安装新浪微博App");
                    }
                }
            });
            RelativeLayout qq_friend_layout = (RelativeLayout) v.findViewById(R.id.qq_friend_layout); //QQ好友
            qq_friend_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mobileqq")) {
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareContent);
                        web.setThumb(new UMImage(PlayVideoActivity.this, videoPic));
                        web.setDescription(shareContent);
                        new ShareAction(PlayVideoActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
                        dialog.cancel();
                    } else {
                        ToastUtils.show(mContext, "您还没有安装QQ App");
                    }
                }
            });
            RelativeLayout qq_zone_layout = (RelativeLayout) v.findViewById(R.id.qq_zone_layout);  //QQ空间
            qq_zone_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mobileqq")) {
                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareContent);
                        web.setThumb(new UMImage(mContext, videoPic));
                        web.setDescription(shareContent);
                        new ShareAction(PlayVideoActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(umShareListener).share();
                        dialog.cancel();
                    } else {
                        ToastUtils.show(mContext, "您还没有安装QQ App");
                    }

                }
            });

            RelativeLayout copy_url_layout = (RelativeLayout) v.findViewById(R.id.copy_url_layout); //复制链接
            copy_url_layout.setOnClickListener(new View.OnClickListener() {  // 复制
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(shareUrl.trim());
                    ToastUtils.show(PlayVideoActivity.this, "已复制到剪切板");
                    dialog.cancel();
                }
            });
            TextView btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setCanceledOnTouchOutside(true); // 外部点击取消
            dialog.setCancelable(true);
            // Window attributes make the sheet span the full width with height fitting its
            // content.
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            dialog.show();
        }
    }

    /**
     * Forwards results to the share SDK so it can finish a share and report to umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports share outcomes with toasts; after a successful share on a known platform it reads
     * one preference flag and, when that flag is false, sets its paired flag to true.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(PlayVideoActivity.this, "分享成功");
            if (platform == SHARE_MEDIA.WEIXIN) {
                Logger.getInstance().debug("分享成功 WEIXIN");
                if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendWeixinKey, false)) {
                    PreferenceStore.setBoolean(PreferenceStore.inviteWeixinKey, true);
                }
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Logger.getInstance().debug("分享成功 WEIXIN_CIRCLE");
                if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendFriendKey, false)) {
                    PreferenceStore.setBoolean(PreferenceStore.inviteFriendKey, true);
                }
            } else if (platform == SHARE_MEDIA.QQ) {
                Logger.getInstance().debug("分享成功 QQ");
                if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendQqKey, false)) {
                    PreferenceStore.setBoolean(PreferenceStore.inviteQqKey, true);
                }
            } else if (platform == SHARE_MEDIA.QZONE) {
                Logger.getInstance().debug("分享成功 QZONE");
                if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendQzoneKey, false)) {
                    PreferenceStore.setBoolean(PreferenceStore.inviteQzoneKey, true);
                }
            } else if (platform == SHARE_MEDIA.SINA) {
                Logger.getInstance().debug("分享成功 SINA");
                if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendSinaKey, false)) {
                    PreferenceStore.setBoolean(PreferenceStore.inviteSinaKey, true);
                }
            }
            Logger.getInstance().debug("分享成功 platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(PlayVideoActivity.this, "分享失败");
            if (t != null) {
                Logger.getInstance().debug("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(PlayVideoActivity.this, "分享取消");
            Logger.getInstance().debug("分享取消");
        }
    };

    /**
     * Shared display options: a default image while loading and on failure, memory and disk
     * caching, and RGB_565 bitmaps, which use two bytes per pixel instead of four for ARGB_8888.
     */
    private static final DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nim_image_default)
                .showImageOnFail(R.drawable.nim_image_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Saves the current position before pausing so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            intPositionWhenPause = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView = null;
        }
    }

    /**
     * Orders gifts by ascending price parsed as integers; for prices 5 and 20 it returns -15, so
     * the cheaper gift comes first.
     */
    public class order implements Comparator<GiftBean> {

        @Override
        public int compare(GiftBean lhs, GiftBean rhs) {
            return Integer.parseInt(lhs.getPrice()) - Integer.parseInt(rhs.getPrice());
        }
    }
}
