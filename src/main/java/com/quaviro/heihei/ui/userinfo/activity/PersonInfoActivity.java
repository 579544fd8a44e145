/*
 * Shows one user's profile page and switches between an editable view of the signed-in user's own
 * page and a visitor's view of someone else's, by comparing the "id" extra with the session user
 * id. onCreate wires the views and asks InfoPresenter for the profile. The presenter answers
 * through loginSuccess or loginError, and loginSuccess stores the user, photo, gift and footprint
 * lists, then posts message 1 so that initData refills every view from those fields. Picked or
 * captured photos come back as a "broadcast_path" broadcast tagged with from_Flag, which the
 * receiver turns into an upload followed by a fresh fetch. Visitors also get a gift popup fed by
 * pages of at most eight gifts, a share sheet and follow, block and report requests, each posted
 * as JSON through HttpHandler.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.GiftInfo;
import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.OnItemClickListener;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.LookImageActivity;
import com.quaviro.heihei.ui.message.view.FansFoucusActivity;
import com.quaviro.heihei.ui.takephoto.TImage;
import com.quaviro.heihei.ui.takephoto.TResult;
import com.quaviro.heihei.ui.takephoto.TakePhotoActivity;
import com.quaviro.heihei.ui.userinfo.adapter.GiftGridViewAdapter;
import com.quaviro.heihei.ui.userinfo.adapter.GiftViewPageAdapter;
import com.quaviro.heihei.ui.userinfo.adapter.PersonAblumAdapter;
import com.quaviro.heihei.ui.userinfo.bean.FootInfoBean;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.photo.PhotoGridActivity;
import com.quaviro.heihei.ui.userinfo.photo.ShowBigImgActivity;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StorageUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.MyScrollView;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.quaviro.heihei.wdiget.gridview.NoScrollGridView;
import com.quaviro.heihei.wdiget.listview.HorizontalListView2;
import com.quaviro.heihei.wdiget.popup.BottomSelectPopup;
import com.quaviro.heihei.wdiget.recyleBanner.Vp.SviewPager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.action.AVChatAction;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页
 */
public class PersonInfoActivity extends TakePhotoActivity implements 
		OnClickListener,PersonAblumAdapter.OnMClickListener, IUserInfoView, MyScrollView.OnScrollListener, ModuleProxy {

	private TextView edit_text;//编辑
	private ImageView gift_btn;// 送礼物按钮
	private LinearLayout message_chat;// 私信
	private Container container;
	private RelativeLayout top_layout;
	private TextView text_title,person_level;// 顶部栏标题、等级显示
	private PopupWindow mPopWindow;
	private MyScrollView myScrollView;
	private RoundedImageView img_personal;
	private TextView person_name, text_id, txt_age,text_auth;// 昵称  ID  年龄  认证状态
	private TextView  fans_count, focus_count, charm_count,// 粉丝数   关注数   魅力值
			vip_or_addfocus;// 关注按钮 
	private ImageView person_vip, sex_img, img_level;// VIp标识 性别  等级标签
	private LinearLayout tab_personal, focus_layout, fans_layout,// 导航按钮   关注按钮   粉丝按钮
			voice_chat, video_chat,sex_layout;// 语音聊天按钮    视频聊天按钮
	private ImageView voice_icon, video_icon,// 语音按钮   视频按钮
	 icon_evaluate01, icon_evaluate02, icon_evaluate03,// 5个评分星星
			icon_evaluate04, icon_evaluate05,back_btn,btn_more;
	private TextView voice_vorates, video_virates,//语音费  视频费
     text_sign, text_city,//签名     城市
			text_pingjia, text_call_conn,//评价     通话成功率
			text_chat01, text_chat02, text_chat03, //我能陪你聊
			footerCount,giftCountText;//足迹数     礼物数量
	private RoundedImageView img_foot01, img_foot02, img_foot03, img_foot04;
	private ImageView head_video,head_video_play;//背景图片  视频播放按钮
	private RelativeLayout parent_layout, rl_foot, level_layout, album_layout, rl_level,rl_auth, vip_or_focus_layout,head_empty_layout,rechare_layout,rl_price;
	private TextView  btn_upload, photoCount,send_gift,recharge_money;
	private RelativeLayout gift_layout,container_layout;// 礼物布局
	private LinearLayout gift_empty;
	private NoScrollGridView gift_gridview;// 礼物列表
	private BottomSelectPopup pickDlg = null;
	/**
	 * Request code used for the edit, chat-ability, address and real-name screens;
	 * onActivityResult treats every result with this code as a profile edit.
	 */
	public static final int REQUEST_CODE_EDIT = 2;
	/**
	 * Request code for the system camera intent, which is only used below API 24; its result is
	 * turned into a "broadcast_path" broadcast.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;// 直接拍照添加相片
	/**
	 * userId is the profile being shown and is fixed in onCreate; isVip and isFollow are copied
	 * out of userinfo whenever the profile is loaded or drawn.
	 */
	private String userId, newAge, nickName, isVip, isFollow;
	private SviewPager viewpager;
	private List<GiftInfo> giftinfo;
	private List<PicBean> photoinfo;
	private List<FootInfoBean> footinfo;
	private InfoPresenter presenter;
	/**
	 * Upper bound on album photos: loginSuccess sets 6 for a non-VIP ("0") and 10000 for anyone
	 * else, and photoDialogPop and pickToAlbum subtract the current count from it.
	 */
	public int max_sheet_count = 6;// 相册图片的张数限制
	private PersonAblumAdapter ablumAdapter;
	private HorizontalListView2 ablumListView;
	/**
	 * Tag put on every "broadcast_path" intent sent from here; the receiver only uploads paths
	 * whose "image_from_flag" equals it, so picks made for other screens are ignored.
	 */
	private String from_Flag = "PersonInfoActivity";
	/**
	 * Output file for the pre-API-24 camera intent; onActivityResult only broadcasts it when the
	 * file exists.
	 */
	private File cameraFile;
	/**
	 * Null until the first loginSuccess; initData draws nothing while it is null, and several
	 * click handlers check it before use.
	 */
	private UserInfo2 userinfo;
	private Context mContext;
	/**
	 * Last report reason sent, 1 to 5, as chosen in pickDialogPop.
	 */
	private int reportId;// 举报id
	private GiftGridViewAdapter giftAdapter;
	private LoadingDialog loadDialog;
	/**
	 * Handler created during construction on the main thread, so the runnables and messages posted
	 * to it run on the UI thread; message 1 redraws the page, message 2 merges edited fields from
	 * the session and redraws, and 1005 closes the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Sent by loginSuccess after the new data is stored and by the share listener
				// after a successful share.
				case 1:
					initData();
					break;
				
				// Sent three seconds after an edit screen returns data; it copies chat ability,
				// signature and city from the session's cached UserDetail into the loaded userinfo
				// and redraws only when that detail exists.
				case 2:
					// 刷新聊天能力标签和常住城市
					UserDetail userDetail = SessionManager.getInstance().getUserDetail();
					if(userDetail!=null) {
						userinfo.setChatability(userDetail.chatability);
						userinfo.setTxtsign(userDetail.txtsign);
						userinfo.setCity(userDetail.city);
						initData();
					}
					break;
				case 1005:
					if(loadDialog!=null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Success dialog shown after a gift is sent; showSuccessDialog replaces it and its cancel
	 * listener clears it.
	 */
	private Dialog outDialog;
	/**
	 * App-indexing client, connected in onStart and disconnected in onStop.
	 */
	private GoogleApiClient client;
	/**
	 * Label "送N个" in the gift popup, rebuilt each time the gift count changes so that only the
	 * digits are coloured.
	 */
	private SpannableString spannable = null;
	/**
	 * Number of the selected gift to send; showPopupWindow sets it back to 1 each time the popup
	 * opens.
	 */
	private int giftCount = 1;

	/**
	 * Opens this page for the given user id, which onCreate reads back from the "id" extra.
	 */
	public static void startPersonInfoAct(Context context,String id) {
		Intent intent = new Intent(context, PersonInfoActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * Builds the NIM P2P container for account "heihei" + userId, which the voice and video call
	 * actions use, then sets up the presenter, the number typeface and the loading dialog.
	 * initView must run before initData because initData writes into the views it looks up;
	 * initData draws nothing yet because userinfo is still null. The receiver is registered before
	 * the first fetch, and the fetch result arrives later through loginSuccess.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		mContext = this;
		userId = getIntent().getStringExtra("id");
		container = new Container(this, "heihei" + userId, SessionTypeEnum.P2P, this);
		presenter = new InfoPresenter(this, this);
		mTypeface = Typeface.createFromAsset(getAssets(), "DINReg.ttf");
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		loadDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
		loadDialog.setLabel("加载中");
		loadDialog.setCancelable(true);
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dialog!=null)
					dialog.dismiss();
			}
		});
		initView();
		initData();
		registerBrodcat();
		Logger.getInstance().log("save userInfo------ : " + userId);
		presenter.getOtherPersonInfo(userId, "all");
	}

	/**
	 * Starts page analytics and, on the user's own page, reloads the avatar and VIP banner from
	 * the session's UserDetail so that changes made on other screens show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowPersonalPage"); //统计页面
		//刷新头像  主要针对更新头像
		if(userId.equals(SessionManager.getInstance().getUserId())) {
			UserDetail detail = SessionManager.getInstance().getUserDetail();
			ImageLoader.getInstance().displayImage(detail.icon,img_personal);
			// The "open VIP" banner stays visible for any isvip value other than 1.
			if(detail.isvip!=1) {
				vip_or_focus_layout.setVisibility(View.VISIBLE);
			}else {
				vip_or_focus_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ShowPersonalPage");
	}

	/**
	 * Looks up every view and attaches the listeners that do not depend on loaded data; listeners
	 * that need userinfo, such as the avatar and the follow and fans counters, are attached later
	 * in initData.
	 */
	private void initView() {
		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnScrollListener(this);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		text_title = (TextView) findViewById(R.id.text_title);
		person_level = (TextView) findViewById(R.id.person_level);
		level_layout = (RelativeLayout) findViewById(R.id.level_layout);
		level_layout.setOnClickListener(this);
		btn_upload = (TextView) findViewById(R.id.btn_upload);
		head_empty_layout = (RelativeLayout) findViewById(R.id.head_empty_layout);
		vip_or_focus_layout = (RelativeLayout) findViewById(R.id.vip_or_focus_layout);
		ablumListView = (HorizontalListView2) findViewById(R.id.listView);
		album_layout = (RelativeLayout) findViewById(R.id.album_layout);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		photoCount = (TextView) findViewById(R.id.photoCount);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
		album_layout.setOnClickListener(this);
		rl_level.setOnClickListener(this);
		btn_upload.setOnClickListener(this);

		tab_personal = (LinearLayout) findViewById(R.id.tab_personal);
		message_chat = (LinearLayout) findViewById(R.id.message_chat);
		voice_chat = (LinearLayout) findViewById(R.id.voice_chat);
		video_chat = (LinearLayout) findViewById(R.id.video_chat);
		message_chat.setOnClickListener(this);
		voice_chat.setOnClickListener(this);
		video_chat.setOnClickListener(this);

		gift_btn = (ImageView) findViewById(R.id.gift_btn);// 送礼物按钮
		gift_btn.setOnClickListener(this);
		btn_more =  (ImageView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		text_id = (TextView) findViewById(R.id.text_id);
		text_auth = (TextView) findViewById(R.id.text_auth);
		edit_text = (TextView) findViewById(R.id.edit_text);
		edit_text.setOnClickListener(this);
		back_btn= (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		head_video = (ImageView) findViewById(R.id.head_video);
		head_video_play = (ImageView) findViewById(R.id.head_video_play);
		head_video_play.setOnClickListener(this);
		// Makes the header image square at full screen width, for example 1080 × 1080 px on a 1080
		// px wide screen.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) head_video.getLayoutParams();
		int screenW = windowManager.getDefaultDisplay().getWidth();
		params.width = screenW;
		params.height = screenW;
		head_video.setLayoutParams(params);
		// The empty-header placeholder receives the same LayoutParams object, so it always has the
		// header's size.
		head_empty_layout.setLayoutParams(params);
		
		img_personal = (RoundedImageView) findViewById(R.id.img_personal);
		img_personal.setCornerRadius(DensityUtil.dip2px(mContext, 80.0F));
		img_personal.setScaleType(ImageView.ScaleType.CENTER_CROP);
		person_vip = (ImageView) findViewById(R.id.person_vip);
		person_name = (TextView) findViewById(R.id.person_name);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		txt_age = (TextView) findViewById(R.id.txt_age);
		focus_count = (TextView) findViewById(R.id.focus_count);
		fans_count = (TextView) findViewById(R.id.fans_count);
		charm_count = (TextView) findViewById(R.id.charm_count);
		focus_layout = (LinearLayout) findViewById(R.id.focus_layout);
		fans_layout = (LinearLayout) findViewById(R.id.fans_layout);
		vip_or_focus_layout = (RelativeLayout) findViewById(R.id.vip_or_focus_layout);
		vip_or_addfocus = (TextView) findViewById(R.id.vip_or_addfocus);
		vip_or_focus_layout.setOnClickListener(this);
		focus_count.setTypeface(mTypeface);
		fans_count.setTypeface(mTypeface);
		charm_count.setTypeface(mTypeface);
		img_level = (ImageView) findViewById(R.id.img_level);
		voice_icon = (ImageView) findViewById(R.id.voice_icon);// 语音按钮
		video_icon = (ImageView) findViewById(R.id.video_icon);// 视频按钮
		voice_vorates = (TextView) findViewById(R.id.voice_vorates);
		video_virates = (TextView) findViewById(R.id.video_virates);
	
		text_chat01 = (TextView) findViewById(R.id.text_chat01);
		text_chat02 = (TextView) findViewById(R.id.text_chat02);
		text_chat03 = (TextView) findViewById(R.id.text_chat03);
	
		text_sign = (TextView) findViewById(R.id.text_sign);
		text_city = (TextView) findViewById(R.id.text_city);
		icon_evaluate01 = (ImageView) findViewById(R.id.icon_evaluate01);
		icon_evaluate02 = (ImageView) findViewById(R.id.icon_evaluate02);
		icon_evaluate03 = (ImageView) findViewById(R.id.icon_evaluate03);
		icon_evaluate04 = (ImageView) findViewById(R.id.icon_evaluate04);
		icon_evaluate05 = (ImageView) findViewById(R.id.icon_evaluate05);
		text_pingjia = (TextView) findViewById(R.id.text_pingjia);
		text_call_conn = (TextView) findViewById(R.id.text_call_conn);
		
		giftCountText = (TextView) findViewById(R.id.giftCount);

		rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);
		footerCount = (TextView) findViewById(R.id.footerCount);
		img_foot01 = (RoundedImageView) findViewById(R.id.img_foot01);
		img_foot02 = (RoundedImageView) findViewById(R.id.img_foot02);
		img_foot03 = (RoundedImageView) findViewById(R.id.img_foot03);
		img_foot04 = (RoundedImageView) findViewById(R.id.img_foot04);
		img_foot01.setCornerRadius(DensityUtil.dip2px(mContext, 40.0F));
		img_foot02.setCornerRadius(DensityUtil.dip2px(mContext, 40.0F));
		img_foot03.setCornerRadius(DensityUtil.dip2px(mContext, 40.0F));
		img_foot04.setCornerRadius(DensityUtil.dip2px(mContext, 40.0F));
		
		gift_layout = (RelativeLayout) findViewById(R.id.gift_layout);
		gift_gridview = (NoScrollGridView) findViewById(R.id.gift_gridview);
		// Keeps the gift grid from taking focus, which would otherwise let it steal focus inside
		// the scroll view.
		gift_gridview.setFocusable(false);
		gift_empty = (LinearLayout) findViewById(R.id.gift_empty);
		send_gift = (TextView) findViewById(R.id.send_gift);
		
		rl_auth.setOnClickListener(this);

		// 自己的主页显示
		if (userId.equals(SessionManager.getInstance().getUserId())) {
			// On the user's own page, the chat bar and gift button are hidden and the footprint,
			// real-name and fee icons become editable; on another user's page, the gift list is
			// fetched once and any tap on the gift area opens the send-gift popup.
			tab_personal.setVisibility(View.GONE);
			gift_btn.setVisibility(View.GONE);
			rl_foot.setOnClickListener(this);
			rl_auth.setOnClickListener(this);
			voice_icon.setOnClickListener(this);
			video_icon.setOnClickListener(this);
		} else {
			// 他人页面  
			getGiftData();
			// 点击礼物出现送礼消费框
			gift_layout.setOnClickListener(new OnClickListener() {
				// The gift section, its send label and every grid item all open the same popup;
				// the chosen gift is picked inside it.
				@Override
				public void onClick(View v) {
						showPopupWindow();
				}
			});
			send_gift.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
			gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showPopupWindow();
				}
			});
		}
		// Resets the scroll position so the page opens at the top.
		myScrollView.scrollTo(0, 0);
	}

	/**
	 * Redraws the whole page from userinfo, photoinfo, footinfo and giftinfo. It is called after
	 * each load, after edits and after sharing, so every branch sets both the shown and the hidden
	 * state of a view instead of relying on defaults. Any exception, for example an unparsable
	 * rating in setCallPingJia, is caught at the end, and the views after the failing step keep
	 * their previous contents.
	 */
	private void initData() {
		try {
			Logger.getInstance().log("initData  userId : " + userId);
			// Before the first load userinfo is null and nothing is drawn.
			if(userinfo!=null) {
				isFollow = userinfo.getIsfollow();
				// Provisional follow label; both the own-page and the visitor branch below
				// overwrite it.
				if ("0".equals(isFollow)) {
					vip_or_addfocus.setText("+ 关注");
				} else {
					vip_or_addfocus.setText("已关注");
				}
				person_level.setText(userinfo.getLevel());
				//用户头像图片
				String avatarUrl = SessionManager.getInstance().passThrough(userinfo.getIcon());
				// The avatar goes through the session's passThrough before loading, while the
				// header below loads the raw icon value.
				Logger.getInstance().log(userId+"  personUrl : "  + avatarUrl);
				ImageLoader.getInstance().displayImage(avatarUrl, img_personal);
				img_personal.setOnClickListener(this);
				person_name.setText(userinfo.getNickname());
				// Levels "0" to "10" each pick a badge drawable; any other value keeps whatever
				// badge was already shown.
				if ("0".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv0);
				} else if ("1".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv1);
				} else if ("2".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv2);
				} else if ("3".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv3);
				} else if ("4".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv4);
				} else if ("5".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv5);
				} else if ("6".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv6);
				} else if ("7".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv7);
				} else if ("8".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv8);
				} else if ("9".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv9);
				} else if ("10".equals(userinfo.getLevel())) {
					img_level.setImageResource(R.drawable.person_grade_lv10);
				}
	
				if ("1".equals(userinfo.getIsvip())) {
					person_vip.setVisibility(View.VISIBLE);
				} else {
					person_vip.setVisibility(View.GONE);
				}
	
				txt_age.setText(userinfo.getAge());
				// "1" selects the female icon and background, and every other value, including
				// null, selects the male ones.
				if ("1".equals(userinfo.getSex())) {
					sex_img.setImageResource(R.drawable.icon_girl);
					sex_layout.setBackgroundResource(R.drawable.bg_women);
				} else {
					sex_img.setImageResource(R.drawable.icon_boy);
					sex_layout.setBackgroundResource(R.drawable.bg_men);
				}
	
				// The header shows the icon by default; when a video cover exists it replaces the
				// icon and the play button appears.
				head_video_play.setVisibility(View.GONE);
				head_empty_layout.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(userinfo.getIcon(), head_video);
				if (userinfo.getVideopic() != null && !"".equals(userinfo.getVideopic())) {
					ImageLoader.getInstance().displayImage(userinfo.getVideopic(), head_video);
					head_video_play.setVisibility(View.VISIBLE);
				}
	
				focus_count.setText(userinfo.getFollow());
				fans_count.setText(userinfo.getFans());
				charm_count.setText(userinfo.getCharm());
				// 自己的页面可查看关注和粉丝列表
				if (userId.equals(SessionManager.getInstance().getUserId())) {
					// Only the owner can open the follow and fans lists, so visitors get no
					// listeners on these counters.
					focus_layout.setOnClickListener(this);
					fans_layout.setOnClickListener(this);
				}
				
				text_id.setText(userinfo.getUserid());
				
				// "1" is shown as certified, "2" as under review, and anything else as
				// uncertified.
				if ("1".equals(userinfo.getIsauth())) {
					text_auth.setText("已认证");
				} else if ("2".equals(userinfo.getIsauth())) {
					text_auth.setText("审核中");
				} else {
					text_auth.setText("未认证");
				} 
	
				Logger.getInstance().log("userId : " + userId + "   my userId : " + SessionManager.getInstance().getUserId());
				// 自己的页面
				if (userId.equals(SessionManager.getInstance().getUserId())) {
						//本地保存个性签名内容
					if(userinfo.getMeetval()!=null && !"".equals(userinfo.getMeetval())) {
						// Keeps a non-empty meetval as the locally stored signature.
						SessionManager.getInstance().setSignature(userinfo.getMeetval());
					}
					
					// On the own page this button becomes the "not a VIP" banner with a smaller
					// text size.
					vip_or_addfocus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_not_vip), null,
							null, null);
					vip_or_addfocus.setText(" 未开通会员");
					vip_or_addfocus.setTextSize(12);
					
					// The owner with no video cover sees the empty-header layout, which holds the
					// upload button.
					if (userinfo.getVideopic() == null || "".equals(userinfo.getVideopic())) {
						head_empty_layout.setVisibility(View.VISIBLE);
					}

					// The VIP banner is shown only when isvip is exactly "0".
					if ("0".equals(userinfo.getIsvip())) {
						vip_or_focus_layout.setVisibility(View.VISIBLE);
					} else {
						vip_or_focus_layout.setVisibility(View.GONE);
					}

					// Each editable row opens an edit screen with REQUEST_CODE_EDIT, so
					// onActivityResult can refresh the page afterwards.
					findViewById(R.id.rl_sign).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PersonInfoActivity.this, EditInfoActivity.class);
							intent.putExtra("sign", "editor");//修改个性签名
							startActivityForResult(intent, REQUEST_CODE_EDIT);
						}
					});
					findViewById(R.id.rl_chat).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PersonInfoActivity.this, ChatAbilityActivity.class);
							intent.putExtra("abilityJson", "");
							startActivityForResult(intent, REQUEST_CODE_EDIT);
						}
					});
					findViewById(R.id.rl_address).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PersonInfoActivity.this, EditInfoActivity.class);
							startActivityForResult(intent, REQUEST_CODE_EDIT);
						}
					});
				} else {
					// For visitors the same button toggles follow state; its label mirrors
					// isfollow, where "0" means not followed.
					vip_or_addfocus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_notfollow), null,
							null, null);
					if ("0".equals(userinfo.getIsfollow())) {
						vip_or_addfocus.setText("  关注");
					} else {
						vip_or_addfocus.setText("  已关注");
					}
					vip_or_addfocus.setTextSize(14);
					vip_or_focus_layout.setVisibility(View.VISIBLE);
					
					// Rows with empty signature, chat ability or city are hidden for visitors but
					// stay visible on the own page so they can be filled in.
					if (userinfo.getTxtsign() == null || "".equals(userinfo.getTxtsign())) {
						findViewById(R.id.rl_sign).setVisibility(View.GONE);
					}
					// 我能陪你聊 为空时隐藏
					if (userinfo.getChatability() == null || "".equals(userinfo.getChatability())) {
						findViewById(R.id.rl_chat).setVisibility(View.GONE);
					}
					// 在哪城市 为空时，隐藏该栏位
					if (userinfo.getCity() == null || "".equals(userinfo.getCity())) {
						findViewById(R.id.rl_address).setVisibility(View.GONE);
					}
					// 语音聊天 
					if ("1".equals(userinfo.getVostatus())) {
						// A status of "1" for voice or video hides that call button and the
						// divider next to it; when both are "1" the first divider is hidden as
						// well.
						voice_chat.setVisibility(View.GONE);
						findViewById(R.id.verticalLine02).setVisibility(View.GONE);
					} 
					// 视频聊天
					if ("1".equals(userinfo.getVistatus())) {
						video_chat.setVisibility(View.GONE);
						findViewById(R.id.verticalLine02).setVisibility(View.GONE);
					}
	
					// 语音、视频都屏蔽时， 第一根竖线隐藏
					if ("1".equals(userinfo.getVostatus()) && "1".equals(userinfo.getVistatus())) {
						findViewById(R.id.verticalLine01).setVisibility(View.GONE);
						findViewById(R.id.verticalLine02).setVisibility(View.GONE);
					}
					
				}
				// A rate of "0" is shown as free, and any other value as a coin price per minute,
				// for example "5" becomes "5金币/分钟".
				voice_vorates.setText(userinfo.getVorates().equals("0") ? "免费" : (userinfo.getVorates() + "金币/分钟"));
				video_virates.setText(userinfo.getVirates().equals("0") ? "免费" : (userinfo.getVirates() + "金币/分钟"));
	
				Logger.getInstance().log("textsign : " + userinfo.getChatability());
				// Chat ability is a "/"-separated list of up to three tags, such as "唱歌/游戏", which
				// fills two labels and hides the third. A list with more than three parts matches
				// no branch, so the labels stay visible with their earlier text.
				if (userinfo.getChatability() != null && !"".equals(userinfo.getChatability())) {
					text_chat01.setVisibility(View.VISIBLE);
					text_chat02.setVisibility(View.VISIBLE);
					text_chat03.setVisibility(View.VISIBLE);
					String[] split = userinfo.getChatability().split("/");
					if (split.length == 3) {
						text_chat01.setText(split[0]);
						text_chat02.setText(split[1]);
						text_chat03.setText(split[2]);
					} else if (split.length == 2) {
						text_chat01.setText(split[0]);
						text_chat02.setText(split[1]);
						text_chat03.setVisibility(View.GONE);
					} else if (split.length == 1) {
						text_chat01.setText(split[0]);
						text_chat02.setVisibility(View.GONE);
						text_chat03.setVisibility(View.GONE);
					}
				} else {
					// With no abilities set, the "add" prompt is shown in place of the tag labels.
					findViewById(R.id.add_ability).setVisibility(View.VISIBLE);
					text_chat01.setVisibility(View.GONE);
					text_chat02.setVisibility(View.GONE);
					text_chat03.setVisibility(View.GONE);
				}
				text_sign.setText(userinfo.getTxtsign());
				text_city.setText(userinfo.getCity());
				text_pingjia.setText(userinfo.getCallpraise() + "分");
				// Draws the star row from callpraise; this is where a non-numeric score ends the
				// redraw.
				setCallPingJia();
				text_call_conn.setText(userinfo.getCallsuccesrate());
				// 设置相册数据
				if (photoinfo == null) {
					// A null photo list from the server is treated as empty.
					photoinfo = new ArrayList<PicBean>();
				}
				
				// On the own page, index 0 is reserved for an "add photo" tile: a blank PicBean is
				// inserted unless the first item already has a null picid, which keeps repeated
				// redraws of the same list from adding a second tile. The photo flag is set from
				// the size before that insert.
				if (userId.equals(SessionManager.getInstance().getUserId())) {
					if(photoinfo.size()>0) {
						PreferenceStore.setBoolean(PreferenceStore.photoKey,true);
					}
					if (photoinfo.isEmpty() || photoinfo.get(0).getPicid() != null) photoinfo.add(0,new PicBean());
				}else {
					// 个人没照片则隐藏
					if (photoinfo.size() == 0) {
						// A visitor looking at a user with no photos sees no album section at all.
						ablumListView.setVisibility(View.GONE);
						album_layout.setVisibility(View.GONE);
					}
				}
				// The count is read after the tile is inserted, so on the own page it includes the
				// tile; three photos display as "个人相册（4）".
				photoCount.setText("个人相册（" + photoinfo.size() + "）");
				// A new adapter is made on every redraw; its item clicks go to onClick(View, int).
				ablumAdapter = new PersonAblumAdapter(PersonInfoActivity.this, photoinfo, userId);
				ablumAdapter.setOnMClickListener(this);
				ablumListView.setAdapter(ablumAdapter);

				Logger.getInstance().log("userId : " + userId + "  getUserId : " + SessionManager.getInstance().getUserId());
				// 足迹只在自己的页面显示
				if (!userId.equals(SessionManager.getInstance().getUserId()) || footinfo == null || footinfo.size() <= 0) {
					// Footprints are shown only on the own page and only when the list is
					// non-empty.
					rl_foot.setVisibility(View.GONE);
				} else {
					// Only four avatars fit, so anything beyond four is counted in a badge; seven
					// footprints show "+3".
					if (footinfo.size() > 4) {
						footerCount.setVisibility(View.VISIBLE);
						footerCount.setText("+" + (footinfo.size() - 4));
					}
					// 设置的脚印用户头像
					for (int i = 0; i < footinfo.size(); i++) {
						// Indexes 0 to 2 fill the first three avatars, and every later index loads
						// into the fourth, so the fourth ends up showing the last footprint in the
						// list.
						if (i == 0) {
							img_foot01.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(footinfo.get(i).getIcon(), img_foot01);
						} else if (i == 1) {
							img_foot02.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(footinfo.get(i).getIcon(), img_foot02);
						} else if (i == 2) {
							img_foot03.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(footinfo.get(i).getIcon(), img_foot03);
						} else {
							img_foot04.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(footinfo.get(i).getIcon(), img_foot04);
						}
					}
					
					// 点击足迹头像跳转到非会员查看页面
					img_foot01.setOnClickListener(new OnClickListener() {
						// Each avatar passes its slot index, 0 to 3, to startFootOnclick.
						@Override
						public void onClick(View v) {
							startFootOnclick(0);
						}
					});
					img_foot02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startFootOnclick(1);
						}
					});
					img_foot03.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startFootOnclick(2);
						}
					});
					img_foot04.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startFootOnclick(3);
						}
					});
				}

				// A non-empty gift list fills the grid with a count label; an empty one shows the
				// empty view, and the owner's empty gift section is hidden completely.
				if (giftinfo != null && giftinfo.size() != 0) {
					Logger.getInstance().log("giftinfo ： " + giftinfo.size());
					giftCountText.setText("礼物（" + giftinfo.size() + "）");
					gift_empty.setVisibility(View.GONE);
					giftAdapter = new GiftGridViewAdapter(mContext, giftinfo);
					gift_gridview.setAdapter(giftAdapter);
					gift_gridview.setFocusable(false);
				} else {
					gift_empty.setVisibility(View.VISIBLE);
					if (userId.equals(SessionManager.getInstance().getUserId())) {
						gift_layout.setVisibility(View.GONE);
					}
				}
					
					// Scrolls back to the top, because rebuilding the adapters can shift the
					// scroll position.
					myScrollView.scrollTo(0,0);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A VIP owner opens the visitor's own profile for the tapped footprint, and any other owner is
	 * sent to the footprint list screen.
	 */
	private void startFootOnclick(int index) {
		if("1".equals(userinfo.getIsvip())){
			startPersonInfoAct(mContext, footinfo.get(index).getUserid());
		}else{
			VisitFootPrintActivity.startFeetOnAct(this);
		}
	}

	/**
	 * Parses callpraise again for each test and lights stars in half-point steps. An exact whole
	 * number n fills stars 1 to n, and a value between n and n+1 fills stars 1 to n plus a half
	 * star at n+1; for example 3.5 gives three full stars and a half fourth. Values of 0 or less
	 * match no band and leave the stars as they are, and 5 or more fills all five. Each star is
	 * only ever set to full or half, so lower bands rely on the layout's default image.
	 */
	private void setCallPingJia() {
		if (Float.parseFloat(userinfo.getCallpraise()) < 1 && Float.parseFloat(userinfo.getCallpraise()) > 0) {
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_half_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) == 1)
		{
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) < 2 && Float.parseFloat(userinfo.getCallpraise()) > 1) {
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_half_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) == 2)
		{
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) < 3 && Float.parseFloat(userinfo.getCallpraise()) > 2) {
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_half_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) == 3)
		{
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) < 4 && Float.parseFloat(userinfo.getCallpraise()) > 3) {
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate04.setImageResource(R.drawable.icon_evaluate_half_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) == 4)
		{
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate04.setImageResource(R.drawable.icon_evaluate_star);
		}

		if (Float.parseFloat(userinfo.getCallpraise()) < 5  && Float.parseFloat(userinfo.getCallpraise()) > 4) {
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate04.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate05.setImageResource(R.drawable.icon_evaluate_half_star);
		}
		if (Float.parseFloat(userinfo.getCallpraise()) >= 5)
		{
			icon_evaluate01.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate02.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate03.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate04.setImageResource(R.drawable.icon_evaluate_star);
			icon_evaluate05.setImageResource(R.drawable.icon_evaluate_star);
		}
	}

	/**
	 * Album item tap. On the own page, position 0 is the "add" tile and opens the add-photo flow.
	 * Any other tap opens the full-screen viewer with the whole list, including the tile on the
	 * own page, so the tapped position still indexes the right photo.
	 */
	@Override
	public void onClick(View v,int position) {
		Logger.getInstance().log("add photo----------------" + position + "  " + userId.equals(SessionManager.getInstance().getUserId()));
		if (position == 0 && userId.equals(SessionManager.getInstance().getUserId())) {
			photoDialogPop();
		} else {
			// 查看大图并可删除图片
			if (photoinfo != null) {
				List<PicBean> ableList = new ArrayList<PicBean>();
				for (int i = 0; i < photoinfo.size(); i++) {
					ableList.add(photoinfo.get(i));
				}
				ShowBigImgActivity.start(mContext, (ArrayList<PicBean>) photoinfo, position, userId);
			}
		}
	}

	/**
	 * Message sending for the NIM container used by the call actions: it fills in push content,
	 * records the message uuid as the session title, sends without resend and always returns
	 * false.
	 */
	@Override
	public boolean sendMessage(IMMessage message)  //IM发送消息接口
	{
		appendPushConfig(message);
		SessionManager.getInstance().sessionTitle = message.getUuid();
		NIMClient.getService(MsgService.class).sendMessage(message, false);
		return false;
	}

	/**
	 * Applies the UIKit's custom push content and payload when a provider is registered; otherwise
	 * the message is sent without them.
	 */
	private void appendPushConfig(IMMessage message) {
		CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
		if (customConfig != null) {
			String content = customConfig.getPushContent(message);
			Map<String, Object> payload = customConfig.getPushPayload(message);
			message.setPushContent(content);
			message.setPushPayload(payload);
		}
	}

	@Override
	public void onInputPanelExpand() {

	}

	@Override
	public void shouldCollapseInputPanel() {

	}

	@Override
	public boolean isLongClickEnabled() {
		return false;
	}
	
	/**
	 * REQUEST_CODE_EDIT with data schedules message 2 after three seconds, so the session detail
	 * can be updated before it is merged. The same code without data, which includes the real-name
	 * screen started with 2, redraws immediately. The camera code turns the saved file into a
	 * "broadcast_path" broadcast like any other pick, and any other code goes to the share SDK so
	 * share callbacks reach umShareListener.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getInstance().log(" requestCode : " + requestCode);
		Logger.getInstance().log(" resultCode : " + resultCode);
		if (requestCode == REQUEST_CODE_EDIT && data != null)
		{
			mHandler.sendEmptyMessageDelayed(2, 3000);
		}else if(requestCode == REQUEST_CODE_CAMERA){
			// 直接拍照添加相片
			if(cameraFile != null && cameraFile.exists()){
				ArrayList<String> path = new ArrayList<String>();
				path.add(cameraFile.getAbsolutePath());
				Intent intent2 = new Intent("com.quaviro.heihei.broadcast_path");
				intent2.putExtra("image_from_flag",from_Flag);
				intent2.putExtra("path", path);
				sendBroadcast(intent2);
			}
		}
        else if(requestCode == REQUEST_CODE_EDIT){
        	initData();
        }else{
            UMShareAPI.get(PersonInfoActivity.this).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * The receiver registered in onCreate is removed here, and the image loader's memory cache is
	 * cleared as the page closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null)unregisterReceiver(receiver);
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Handles the taps that are routed through the activity itself. Buttons that need loaded data
	 * check userinfo, except for the avatar, whose listener is only attached once initData has
	 * run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.level_layout:
			//等级路程详情
			if(userinfo!=null) {
				// Both level rows fall back to the locally stored user row found by accid "heihei"
				// + userId when the profile has not loaded yet, and do nothing if no such row
				// exists.
				LevelActivity.start(mContext,userinfo.getUserid(),userinfo.getNickname(),userinfo.getIcon(),userinfo.getLevel());
			}else {
				Map<String, String> parm = new HashMap<String, String>();
				parm.put("accid", "heihei" + userId);
				UserInfo clickUserInfo = UserInfoManager.getInstance().queryFirst(parm);
				if(clickUserInfo!=null) {
					LevelActivity.start(mContext,clickUserInfo.userid,clickUserInfo.nickname,clickUserInfo.icon,clickUserInfo.level);
				}
			}
			break;
		case R.id.img_personal:
			// The avatar's screen position and size are passed to the zoom view. The owner sees
			// the session's current icon, which can be newer than the loaded profile.
			int[] location = new int[2];
			img_personal.getLocationOnScreen(location);
			int width = img_personal.getWidth();
			int height = img_personal.getHeight();
			
			if(userinfo.getUserid().equals(SessionManager.getInstance().getUserId())) {
				UserDetail detail = SessionManager.getInstance().getUserDetail();
				onOnclickGift(SessionManager.getInstance().passThrough(detail.icon),location[0],location[1],width,height);
			}else {
				onOnclickGift(SessionManager.getInstance().passThrough(userinfo.getIcon()),location[0],location[1],width,height);
			}
			break;
		case R.id.head_video_play:
			// Plays the profile video only after the profile has loaded with a video URL.
			if(userinfo!=null && userinfo.getVideourl()!=null) {
				PlayVideoActivity.start(PersonInfoActivity.this,userinfo.getVideourl(),userId, userinfo.getIsfollow(),userinfo.getIcon(),userinfo.getNickname());
			}
			break;
		case R.id.btn_upload:
			Intent intentUpload = new Intent(PersonInfoActivity.this, ShortVideoActivity.class);
			startActivity(intentUpload);
			break;
		case R.id.vip_or_focus_layout:
			// 开通会员页面跳转
			if (userId.equals(SessionManager.getInstance().getUserId())) {
				// On the own page the banner leads to the VIP centre. For visitors, isfollow "0"
				// sends a follow request, and any other state, including a profile that has not
				// loaded, sends an unfollow.
				VipCenterActivity.startVipCenterActivity(PersonInfoActivity.this);
			} else {
				// 关注 (取消关注
				if (userinfo!=null && userinfo.getIsfollow().equals("0")) {
					onTakeCare(userId);
				} else {
					cancleTakeCare(userId);
				}
			}
			break;
		case R.id.focus_layout:
			FansFoucusActivity.startFansFoucusActivity(this, 0);
			break;
		case R.id.fans_layout:
			FansFoucusActivity.startFansFoucusActivity(this, 1);
			break;
		case R.id.album_layout:
			if(userinfo!=null) {
				PhotoGridActivity.startPhotoGridActivity(mContext, userId, userinfo.getIsvip());
			}
			break;
		case R.id.rl_level:
			//等级路程详情
			if(userinfo!=null) {
				LevelActivity.start(mContext,userinfo.getUserid(),userinfo.getNickname(),userinfo.getIcon(),userinfo.getLevel());
			}else {
				Map<String, String> parm = new HashMap<String, String>();
				parm.put("accid", "heihei" + userId);
				UserInfo clickUserInfo = UserInfoManager.getInstance().queryFirst(parm);
				if(clickUserInfo!=null) {
					LevelActivity.start(mContext,clickUserInfo.userid,clickUserInfo.nickname,clickUserInfo.icon,clickUserInfo.level);
				}
			}
			break;

		case R.id.rl_auth:
			// 实名认证
			if (userinfo!=null && userinfo.getIsauth().equals("0")) {
				// Only the uncertified state ("0") opens the real-name screen; its request code 2
				// equals REQUEST_CODE_EDIT, so the page refreshes when it returns.
				Intent intentAuth = new Intent(mContext, RealAuthActivity.class);
				startActivityForResult(intentAuth, 2);
			}
			break;
		case R.id.voice_icon:
			// 设置语音收费
			SetCallChargesActivity.startCallChargesActivity(this, "voice");
			break;
		case R.id.video_icon:
			// 设置视频收费
			SetCallChargesActivity.startCallChargesActivity(this, "video");
			break;
		case R.id.rl_foot:
			// 脚印跳转到脚印列表界面
			VisitFootPrintActivity.startFeetOnAct(this);
			break;
		case R.id.edit_text:
			// 信息编辑
			Intent intent = new Intent(PersonInfoActivity.this, EditInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EDIT);
			break;
		case R.id.message_chat:
			// 发送文字、图片、语音聊天
			if(userinfo!=null)
				SessionHelper.startP2PSession(this,"heihei"+userId);
			break;
		case R.id.voice_chat:
			//  跳转语音通话聊天界面
			Map<String, String> parmAudio = new HashMap<String, String>();
			parmAudio.put("accid", "heihei" + userId);
			// Stores the cached row for this user in the session, when one exists, before starting
			// the call action through the P2P container built in onCreate.
			UserInfo clickUserInfo = UserInfoManager.getInstance().queryFirst(parmAudio);
			if(clickUserInfo!=null)
				SessionManager.getInstance().setUserInfo(clickUserInfo);
			AVChatAction audioChat = new AVChatAction(AVChatType.AUDIO);
			audioChat.setIndex(0);
			audioChat.setContainer(container);
			audioChat.onClick();
			break;
		case R.id.video_chat:
			// 跳转视频通话聊天界面
			Map<String, String> parm = new HashMap<String, String>();
			parm.put("accid", "heihei" + userId);
			UserInfo clickUserInfo2 = UserInfoManager.getInstance().queryFirst(parm);
			if(clickUserInfo2!=null)
				SessionManager.getInstance().setUserInfo(clickUserInfo2);
			AVChatAction videoChat = new AVChatAction(AVChatType.VIDEO);
			videoChat.setIndex(0);
			videoChat.setContainer(container);
			videoChat.onClick();
			break;
		case R.id.gift_btn:
				// 赠送礼物弹出框
				showPopupWindow();
			break;
		default:
			break;
		}
	}

	//网络图片放大
	public void onOnclickGift(String url,int locationX,int locationY,int width,int height) {
		Logger.getInstance().log("  url："+url+" location1:"+locationX+" location2:"

				+locationY+" width:"+width+" height:"+height);
		// Passes the image URL with its on-screen rectangle to the zoom screen;
		// overridePendingTransition(0, 0) turns off the default window animation.
		Intent intent = new Intent(this, BigImageActivity.class);
		intent.putExtra("giftUrl",url);
		intent.putExtra("locationX",locationX);
		intent.putExtra("locationY",locationY);
		intent.putExtra("width",width);
		intent.putExtra("height",height);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	// 渐变变化
	private int getAlpha(float alphaheight,int maxlength) {
		// Converts a scroll offset into an alpha from 0 to 255 by clamping offset / maxlength to
		// the range 0 to 1. For example, 350 with a maxlength of 700 gives 0.5, which the int cast
		// turns into 127.
		float alpha = alphaheight/maxlength;
		if(alpha>1) {
			alpha = 1;
		}
		if (alpha <= 0) {
			alpha = 0;
		}
		return (int) (alpha * 255);
	}

    /**
     * The title bar background fades from transparent to opaque over the first 700 px of
     * scrolling, in both directions. A call where t equals oldt leaves the colour unchanged.
     */
    @Override
	public void onScrollchanged(int t, int oldt) {
		if (t > oldt) {
			// 按滚动距离设置标题栏背景透明度,从0变化到255
			int alpha = getAlpha(t,700);
			top_layout.setBackgroundColor(Color.argb(alpha,29, 31, 47));
		} else if (t < oldt) {
			// 按滚动距离设置标题栏背景透明度
			int alpha = getAlpha(t,700);
			top_layout.setBackgroundColor(Color.argb(alpha,29, 31, 47));
		}
		// Above 200 px the back and more icons switch to the variants meant for the darkened bar.
		if(t <= 200) {
			back_btn.setImageResource(R.drawable.icon_back_bg);
			btn_more.setImageResource(R.drawable.icon_more_bg);
		}else {
			back_btn.setImageResource(R.drawable.icon_back1);
			btn_more.setImageResource(R.drawable.icon_more1);
		}
		Logger.getInstance().log("onScrollchanged  t : "  +t  + "   oldt : " +  oldt );
	}

	/**
	 * The title text stays fully transparent until the overscroll position passes 50 and is then
	 * drawn in light grey.
	 */
	@Override
	public void onOverScroll(int t) {
		Logger.getInstance().log("onOverScroll  t : "  + t );
		if(t<=50) {
			text_title.setTextColor(Color.parseColor("#00000000"));
		}else {
			text_title.setTextColor(Color.parseColor("#EEEEEE"));
		}
	}

	public void onTouchUp() {

	}

	public void onTouchDown() {

	}

	/**
	 * Presenter failure callback. A message containing "888" shows the loader and repeats the same
	 * fetch; any other message is shown as a toast.
	 */
	@Override
	public void loginError(String message) {
		if (message.contains("888")) {
			if(loadDialog!=null && !loadDialog.isShowing()) {
				loadDialog.show();
			}
			presenter.getOtherPersonInfo(userId, "all");
		} else {
			ToastUtils.show(this, message);
		}
	}

	/**
	 * Presenter success callback. The fields are assigned inside a runnable posted to mHandler, so
	 * they change on the UI thread, and message 1 is queued after them, so initData sees the new
	 * lists.
	 */
	@Override
	public void loginSuccess(final UserInfoBean userInfoBean) {
		if(loadDialog!=null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				userinfo = userInfoBean.getUserinfo();
				photoinfo = userInfoBean.getPhotoinfo();
				giftinfo = userInfoBean.getGiftinfo();
				footinfo = userInfoBean.getFootinfo();
				isVip = userinfo.getIsvip();
				// Only a VIP value of exactly "0" keeps the six-photo limit.
				if ("0".equals(isVip)) {
					max_sheet_count = 6;
				} else {
					max_sheet_count = 10000;
				}
				mHandler.sendEmptyMessage(1);
			}
		});

	}

	/**
	 * 关注
	 */
	private void onTakeCare(final String token) {
		try {
			// Posts {"followedid": token}. On success the label, the loaded userinfo and the
			// locally stored user row all switch to followed, so other screens reading the row
			// also see the change.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("followedid", token);
			Logger.getInstance().log("关注 :" + jsonObject.toString());
			HttpHandler.getInstance().postJson(ApiUrls.followUrl, jsonObject, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					ToastUtils.show(mContext, values);
					vip_or_addfocus.setText("  已关注");
					userinfo.setIsfollow("1");
					//会话列表更新关注状态
					Map<String, String> parmAudio = new HashMap<String, String>();
					parmAudio.put("accid", "heihei" + userId);
					UserInfo clickUserInfo2 = UserInfoManager.getInstance().queryFirst(parmAudio);
					if(clickUserInfo2!=null){
						clickUserInfo2.isfollow = "1";
						UserInfoManager.getInstance().insertOrReplace(clickUserInfo2);
					}
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					Logger.getInstance().log("关注 errorCode ："+errorCode + "  errorMsg:" + errorMsg);
					ToastUtils.show(mContext, errorMsg);
				}

				// Transport errors are not reported to the user here.
				@Override
				public void onError(Exception error) {

				}
			}, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消关注
	 */
	private void cancleTakeCare(final String token) {
		try {
			// Mirror of onTakeCare against the unfollow URL: on success the label, the loaded
			// userinfo and the local row are set back to "0".
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("followedid", token);
			Logger.getInstance().log("取消关注 :" + jsonObject.toString());
			HttpHandler.getInstance().postJson(ApiUrls.unfollowUrl, jsonObject, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					ToastUtils.show(mContext, "取消关注成功！");
					vip_or_addfocus.setText("  关注");
					userinfo.setIsfollow("0");
					//会话列表更新关注状态
					Map<String, String> parmAudio = new HashMap<String, String>();
					parmAudio.put("accid", "heihei" + userId);
					UserInfo clickUserInfo2 = UserInfoManager.getInstance().queryFirst(parmAudio);
					if(clickUserInfo2!=null){
						clickUserInfo2.isfollow = "0";
						UserInfoManager.getInstance().insertOrReplace(clickUserInfo2);
					}
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					Logger.getInstance().log("取消关注 errorCode ："+errorCode + "  errorMsg:" + errorMsg);
					ToastUtils.show(mContext, errorMsg);
				}

				@Override
				public void onError(Exception error) {

				}
			}, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 拉黑
	private void pullIntoBlack(final String touserid) {
		// Posts {"touserid": touserid} to the block URL and only shows a toast with the result;
		// nothing on the page changes.
		try {
			Logger.getInstance().log("加入黑名单 ： "+touserid);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("touserid", touserid);
			HttpHandler.getInstance().postJson(ApiUrls.blackSetUrl, jsonObject, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					ToastUtils.show(mContext, "拉黑成功！");
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					ToastUtils.show(mContext, errorMsg);
				}

				@Override
				public void onError(Exception error) {
					ToastUtils.show(mContext, "拉黑失败！");
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 举报
	private void reportPeople(final String touserid, String classid) {
		// Sends the reason code chosen in pickDialogPop; the page itself is not changed.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("touserid", touserid);
			jsonObject.put("classid", classid);// 1广告欺骗，2淫秽色情，3骚扰谩骂，4反动政治，5其他
			HttpHandler.getInstance().postJson(ApiUrls.reportSetUrl, jsonObject, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					ToastUtils.show(mContext, "举报成功！");
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					ToastUtils.show(mContext, errorMsg);
				}

				@Override
				public void onError(Exception error) {
					ToastUtils.show(mContext, "举报失败！");
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 分享的图片地址：优先视频封面，其次头像
	private String getShareUrl() {
		// Returns "" when both the video cover and the icon are null or empty, so callers can
		// still call trim on the result.
		String shareUrl = "";
		if (userinfo.getVideopic() != null && !"".equals(userinfo.getVideopic())) {
			shareUrl = userinfo.getVideopic();
		} else if (userinfo.getIcon() != null && !"".equals(userinfo.getIcon())) {
			shareUrl = userinfo.getIcon();
		}
		return shareUrl;
	}

	/**
	 * Builds a full-width dialog at the bottom of the screen with share targets, copy, block and
	 * report. It returns at once if the activity is finishing.
	 */
	public void showShareDialog() {
		if(isFinishing())return;
		// 底部隐藏栏
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
		dialog.setContentView(inflate);
		// 个人查看  隐藏举报和拉黑
		if (userId.equals(SessionManager.getInstance().getUserId())) {
			// The owner cannot block or report themselves, so that row and its divider are hidden.
			inflate.findViewById(R.id.dialog_r3).setVisibility(View.GONE);
			inflate.findViewById(R.id.line_layout2).setVisibility(View.GONE);
		}
		// 调用友盟分享
		RelativeLayout wchat_friend_layout = (RelativeLayout)inflate.findViewById(R.id.wchat_friend_layout);
		wchat_friend_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each share target first checks that its app package is installed and shows a
				// toast instead of sharing when it is not; the dialog closes only when a share is
				// started.
				boolean installed = SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mm");
				if (installed)
				{
					UMImage image = new UMImage(PersonInfoActivity.this, getShareUrl().trim());
					new ShareAction(PersonInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share();
					dialog.cancel();
				} else
					ToastUtils.show(mContext, "您还没有安装微信APP");
			}
		});

		RelativeLayout wchat_group_layout = (RelativeLayout)inflate.findViewById(R.id.wchat_group_layout);
		wchat_group_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean installed = SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mm");
				if (installed)
				{
					UMImage image = new UMImage(PersonInfoActivity.this, getShareUrl().trim());
					new ShareAction(PersonInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener)
							.share();
					dialog.cancel();
				} else
					ToastUtils.show(mContext, "您还没有安装微信APP");
			}
		});
		
		//分享微博
		RelativeLayout sina_layout = (RelativeLayout)inflate.findViewById(R.id.sina_layout);
		sina_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				boolean installed = SessionManager.getInstance().isPackageInstalled(mContext, "com.sina.weibo");
				if (installed)
				{
					UMImage image = new UMImage(PersonInfoActivity.this, getShareUrl().trim());
					new ShareAction(PersonInfoActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(umShareListener).share();
					dialog.cancel();
				} else
					ToastUtils.show(mContext, "您还没有安装新浪微博App");
			}
		});
		
		RelativeLayout qq_friend_layout = (RelativeLayout)inflate.findViewById(R.id.qq_friend_layout);
		qq_friend_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				boolean installed = SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mobileqq");
				if (installed)
				{
					UMImage image = new UMImage(PersonInfoActivity.this, getShareUrl().trim());
					new ShareAction(PersonInfoActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(umShareListener).share();
					dialog.cancel();
				} else
					ToastUtils.show(mContext, "您还没有安装QQ App");
			}
		});

		RelativeLayout qq_zone_layout = (RelativeLayout)inflate.findViewById(R.id.qq_zone_layout);
		qq_zone_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean installed = SessionManager.getInstance().isPackageInstalled(mContext, "com.tencent.mobileqq");
				if (installed)
				{
					UMImage image = new UMImage(PersonInfoActivity.this, getShareUrl().trim());
					new ShareAction(PersonInfoActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(umShareListener).share();
					dialog.cancel();
				} else
					ToastUtils.show(mContext, "您还没有安装QQ App");
			}
		});

		// 复制分享地址到剪切板
		RelativeLayout copy_url_layout = (RelativeLayout)inflate.findViewById(R.id.copy_url_layout);
		copy_url_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// The share image URL, not a page link, is what goes to the clipboard.
				clipboard.setText(getShareUrl());
				ToastUtils.show(PersonInfoActivity.this, "已复制到剪切板");
				dialog.cancel();
			}
		});

		RelativeLayout black_layout = (RelativeLayout)inflate.findViewById(R.id.black_layout);
		black_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Blocks the user whose profile is shown.
				pullIntoBlack(userId);
				dialog.cancel();
			}
		});

		RelativeLayout report_layout = (RelativeLayout)inflate.findViewById(R.id.report_layout);
		report_layout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Closes this dialog after opening the reason picker.
				pickDialogPop();
				dialog.cancel();
			}
		});

		TextView btn_cancel = (TextView)inflate.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});

		// 设置点击其他部分消失
		dialog.setCanceledOnTouchOutside(true);
		// 是否在点击Back键是消失
		dialog.setCancelable(true);
		// Width is set to match the screen and height to wrap the content, after the content view
		// is set and before show.
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		// 设置dialog的宽为屏幕宽，高自适应
		dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(dialogParams);
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置dialog在屏幕底部
		window.setGravity(Gravity.BOTTOM);
		// 设置dialog弹出时的动画效果，从屏幕底部向上弹出
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	/**
	 * Share callbacks from the share SDK; they reach this listener through the UMShareAPI
	 * forwarding in onActivityResult.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onStart(SHARE_MEDIA platform)
		{

		}

		@Override
		public void onResult(SHARE_MEDIA platform)
		{

			ToastUtils.show(PersonInfoActivity.this, "分享成功");
			// For each platform, the matching invite flag is set only while the paired
			// "inviteFriend…" flag is still false.
			if (platform == SHARE_MEDIA.WEIXIN)
			{
				Logger.getInstance().log("分享成功 WEIXIN");
				if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendWeixinKey, false))
					PreferenceStore.setBoolean(PreferenceStore.inviteWeixinKey, true);
			} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
			{
				Logger.getInstance().log("分享成功 WEIXIN_CIRCLE");
				if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendFriendKey, false))
					PreferenceStore.setBoolean(PreferenceStore.inviteFriendKey, true);
			} else if (platform == SHARE_MEDIA.QQ)
			{
				Logger.getInstance().log("分享成功 QQ");
				if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendQqKey, false))
					PreferenceStore.setBoolean(PreferenceStore.inviteQqKey, true);
			} else if (platform == SHARE_MEDIA.QZONE)
			{
				Logger.getInstance().log("分享成功 QZONE");
				if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendQzoneKey, false))
					PreferenceStore.setBoolean(PreferenceStore.inviteQzoneKey, true);
			} else if (platform == SHARE_MEDIA.SINA)
			{
				Logger.getInstance().log("分享成功 SINA");
				if (!PreferenceStore.getBoolean(PreferenceStore.inviteFriendSinaKey, false))
					PreferenceStore.setBoolean(PreferenceStore.inviteSinaKey, true);
			}
			// Redraws the page after a successful share.
			mHandler.sendEmptyMessage(1);
			Logger.getInstance().log("分享成功 platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			ToastUtils.show(PersonInfoActivity.this, "分享失败");
			if (t != null)
			{
				Logger.getInstance().log("throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			ToastUtils.show(PersonInfoActivity.this, "分享取消");
			Logger.getInstance().log("分享取消");
		}
	};

	// 普通选择框
	public void pickDialogPop() {
		// The reason picker is built once and reused on later reports.
		if (pickDlg == null)
		{
			String[] items = { "广告欺骗", "淫秽色情", "骚扰谩骂", "反动政治", "其他内容" };
			pickDlg = new BottomSelectPopup(this, items, "选择举报的原因");

			pickDlg.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(View parent, View view, int position)
				{
					// List positions 0 to 3 map to reason codes 1 to 4, and any other position
					// maps to 5.
					if (position == 0)
					{
						reportId = 1;
						reportPeople(userId, ""+reportId);
					} else if (position == 1)
					{
						reportId = 2;
						reportPeople(userId, ""+reportId);
					} else if (position == 2)
					{
						reportId = 3;
						reportPeople(userId, ""+reportId);
					} else if (position == 3)
					{
						reportId = 4;
						reportPeople(userId, ""+reportId);
					} else
					{
						reportId = 5;
						reportPeople(userId, ""+reportId);
					}
				}
			});
		}
		// The picker is anchored to the avatar view only to get a window token; it appears at the
		// bottom of the screen.
		pickDlg.showAtLocation(img_personal, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemFooterClick(IMMessage message)
	{

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	/**
	 * Builds a VIEW action marked completed; onStart and onStop each build a fresh one for start
	 * and end.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("PersonInfo Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	/**
	 * Orders gifts by ascending price, with both prices parsed as int.
	 */
	public class order implements Comparator<GiftBean> {
		@Override
		public int compare(GiftBean o1, GiftBean o2) {
			return Integer.parseInt(o1.getPrice())-(Integer.parseInt(o2.getPrice()));
		}
	}//排序比较



	// 添加相册图片(非会员有张数限制)
	public void photoDialogPop() {
		Logger.getInstance().log("add photo----------------");
		// The album list on the own page includes the "add" tile, so max_sheet_count - size + 1 is
		// the number of photos still allowed. A non-VIP with six photos has a size of 7, giving 6
		// - 7 + 1 = 0, so the VIP prompt appears instead of the picker.
		if(photoinfo!=null && max_sheet_count-photoinfo.size()+1==0) {
			PromptDialogs.showPromptDialog(PersonInfoActivity.this, 0, new String[]{"普通用户最多可以上传6张照片，开通会员可无限量上传照片。", "", "开通会员"}, new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener(){
				@Override
				public void confirm() {
					VipCenterActivity.startVipCenterActivity(PersonInfoActivity.this.mContext);
				}

				@Override
				public void cannel() {

				}
			});
		}else {
			PopupDialogs.showPhotoDialog(PersonInfoActivity.this, new PopupDialogs.PhotoSelectListener() {
				@Override
				public void confirm(String select) {
					// The selection is matched against the take-photo string resource, and any
					// other choice opens the album.
					if (select.equals(getResources().getString(R.string.take_pictuire))) {
						pickToCamera();
					} else {
						pickToAlbum();
					}
				}
			});
		}
	}

	/**
	 * Created by registerBrodcat and unregistered in onDestroy.
	 */
	private  BroadcastReceiver receiver = null;
	/**
	 * Listens for picked image paths and for photo add, like and delete actions from other
	 * screens; a photo change of any of those kinds reloads the whole profile.
	 */
	private void registerBrodcat(){
	 	receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (intent.getAction().equals("com.quaviro.heihei.broadcast_path"))
				{
					final ArrayList<String> pickedImg = intent.getStringArrayListExtra("path");

					// Only paths tagged with this page's from_Flag are uploaded, and the upload is
					// posted to the activity's handler.
					if (pickedImg != null && intent.getStringExtra("image_from_flag").equals(from_Flag))
					{
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								sendPersonalPhoto(pickedImg);
							}
						});
					}
				}else if(intent.getAction().equals("com.quaviro.heihei.ACTION_ADD_PHOTO_PRIVATE") ||
                        intent.getAction().equals("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE") ||
                        intent.getAction().equals("com.quaviro.heihei.ACTION_DELETE_PHOTO")) {
					//更新数据
					presenter.getOtherPersonInfo(userId, "all");
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quaviro.heihei.broadcast_path");
		filter.addAction("com.quaviro.heihei.ACTION_ADD_PHOTO_PRIVATE");
		filter.addAction("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE");
		filter.addAction("com.quaviro.heihei.ACTION_DELETE_PHOTO");
		// From API 33 the receiver is registered as not exported; on older versions the broadcasts
		// are limited to senders holding the app-specific permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	// 从相册选取
	private void pickToAlbum()
	{
		// Asks the picker for the remaining quota; a non-VIP with two photos, so a list size of 3,
		// may pick 6 - 3 + 1 = 4.
		LookImageActivity.startPick(PersonInfoActivity.this,max_sheet_count-photoinfo.size()+1,"相册",from_Flag);
	}

	// 调用相机拍摄图片
	private void pickToCamera() {
		// Without camera permission only a toast is shown.
		if(!checkCameraPermission()) {
			ToastUtils.show(this,"摄像头权限未打开，请打开后再试");
		}else {
			// From API 24 the TakePhoto framework captures the photo and reports through
			// takeSuccess; earlier versions pass a file URI to the system camera and handle the
			// result in onActivityResult. Both routes end in the same "broadcast_path" broadcast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				onCamerClick(getTakePhoto(), false);
			} else {
				// 指定的文件路径
				cameraFile = new File(StorageUtil.getDirectory() + "/" + System.currentTimeMillis() + ".jpg");
				// The file is named after the current time in milliseconds, and its folder is
				// created first so the camera can write to it.
				cameraFile.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		}
	}
    /**
     * Checks whether this process's own pid and uid hold the CAMERA permission.
     */
    private boolean checkCameraPermission() {
		return checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())== PackageManager.PERMISSION_GRANTED ;
	}

	// 上传相片
	public void sendPersonalPhoto(final List<String> path) {
		// Uploads the picked photos as one "pic" parameter joined by StringUtils.join. The loading
		// dialog is dismissed and shown again so only one stays on screen, and every outcome
		// dismisses it. On success the profile is fetched again and ACTION_ADD_PHOTO is broadcast;
		// this page's receiver does not listen for that action, so it does not fetch a second
		// time.
		try {
			if(loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			loadDialog.show();
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("pic", StringUtils.join(path));
			Logger.getInstance().log("sendPersonalPhoto : " + parms);
			HttpHandler.getInstance().uploadVideos(null,ApiUrls.photoUploadUrl, parms, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					Logger.getInstance().log("sendPersonalPhoto 添加图片成功");
					if(loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					presenter.getOtherPersonInfo(userId, "all");
					PreferenceStore.setBoolean(PreferenceStore.photoKey,true);

					//发送添加图片广播
					Intent intent = new Intent("com.quaviro.heihei.ACTION_ADD_PHOTO");
					sendBroadcast(intent);
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					if(loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					Logger.getInstance().log("sendPersonalPhoto 添加图片失败:"+ errorCode+"   "+errorMsg);
				}

				@Override
				public void onError(Exception error) {
					if(loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			if(loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			e.printStackTrace();
		}
	}

	 /**
	  * Builds a new send-gift popup each time it is called. The gift count starts at 1, while the
	  * selected page and item keep their last values.
	  */
	 @TargetApi(Build.VERSION_CODES.M)
	private void showPopupWindow() {
		giftCount = 1;
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.event_pupwindow_send_gift, null);
		mPopWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopWindow.setContentView(contentView);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		// A background drawable is set together with the outside-touch and focus settings so that
		// a tap outside the popup closes it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		viewpager = (SviewPager) contentView.findViewById(R.id.viewpager);
		container_layout = (RelativeLayout) contentView.findViewById(R.id.container_layout);
		container_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		recharge_money = (TextView) contentView.findViewById(R.id.recharge_money);
		// Shows the coin balance cached in the session's UserDetail.
		recharge_money.setText(getMoney() + "");
		rechare_layout = (RelativeLayout) contentView.findViewById(R.id.rechare_layout);
		rechare_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGoldActivity.startMyGoldActivity(mContext);
				mPopWindow.dismiss();
			}
		});
		spannable =  new SpannableString("送"+giftCount+"个");
		// Colours only the number in "送N个"; for N = 520 the span covers characters 1 to 3, which
		// is "520".
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")),1, ("送"+giftCount).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		RelativeLayout gift_count_layout= (RelativeLayout) contentView.findViewById(R.id.gift_count_layout);
		final TextView gift_count_text = (TextView) contentView.findViewById(R.id.gift_count_text);
		gift_count_text.setText(spannable);
		gift_count_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupDialogs.showGiftDialog(mContext, new PopupDialogs.GiftSelectListener() {
					@Override
					public void confirm(int item) {
						// Each preset layout sets its count, and an unknown id keeps the current
						// count.
						switch (item) {
							case R.id.layout1314:
								giftCount = 1314;
								break;
							case R.id.layout520:
								giftCount = 520;
								break;
								case R.id.layout188:
								giftCount = 188;
								break;
							case R.id.layout66:
								giftCount = 66;
								break;
							case R.id.layout30:
								giftCount = 30;
								break;
							case R.id.layout10:
								giftCount = 10;
								break;
							case R.id.layout1:
								giftCount = 1;
								break;
							default:
								break;
						}
						spannable =  new SpannableString("送"+giftCount+"个");
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")),1, ("送"+giftCount).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						gift_count_text.setText(spannable);
					}
				});
			}
		});
		Button send_gift = (Button) contentView.findViewById(R.id.send_gift);
		send_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//  送礼物接口调用
				if(giftList==null || giftList.size()==0 || giftList.get(mPosition).size()==0) {
					// Nothing happens when the gift list has not arrived, is empty, or the
					// selected page is empty.
					return;
				}else {
					// mPosition and itemPosition come from the page adapter's callback and start
					// at 0, the first gift of the first page.
					GiftBean giftBean = giftList.get(mPosition).get(itemPosition);
					Logger.getInstance().log("送礼物 ： " + giftBean.toString());
					// 金币不足以支付礼物
					if(getMoney()<Integer.parseInt(giftBean.getPrice())*giftCount) {
						// The cost is price × count; a gift priced 10 sent 66 times needs 660
						// coins, and a smaller balance opens the recharge prompt without sending
						// anything.
						PromptDialogs.showPromptDialog(mContext, R.drawable.prompt_gold,new String[]{"抱歉！您的金币还差一点点，赶紧去充值金币吧！","","去充值"},new String[]{"","","#00FBFE"},new PromptDialogs.PromptActionListener() {
							@Override
							public void confirm() {
								// 跳转到我的金币
								MyGoldActivity.startMyGoldActivity(mContext);
							}

							@Override
							public void cannel() {
							}
						});
					} else {
						sendGift(giftList.get(mPosition).get(itemPosition),giftCount+"");
					}
				}
			}
		});
		// 设置好參数之后再show
		if(giftList!=null && giftList.size()>0) {
			// The pager is set up only when gift pages exist; otherwise the popup opens without
			// items.
			GiftViewPageAdapter adapter = new GiftViewPageAdapter(mContext, giftList, giftList.size());
			adapter.setTextCallback(new GiftViewPageAdapter.TextCallback() {
				@Override
				public void onGiftListen(int position,int itemposition) {
					mPosition = position;
					itemPosition = itemposition;
				}
			});
			viewpager.setPageCount(giftList.size());
			viewpager.setAdapter(adapter);
			viewpager.refresh();
		}
		// Shown at the bottom of the page's root layout.
		mPopWindow.showAtLocation(parent_layout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Page index and item index of the selected gift, updated by GiftViewPageAdapter's callback.
	 */
	private int mPosition = 0;
	private int itemPosition = 0;
	/**
	 * The gift list split into pages of at most eight, filled by getGiftData.
	 */
	private List<List<GiftBean>> giftList;//礼物分页数据

	private Typeface mTypeface;

	/**
	 * Parses the session's cached money string; this is the local balance, which sendGift lowers
	 * after each gift.
	 */
	private Double getMoney() {
		return Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
	}

	/**
	 * Fetches the gift catalogue for visitors and splits it into pages of eight. giftList is
	 * created empty before the request, so the popup sees an empty list until the reply arrives.
	 */
	public void getGiftData() {
		try {
			giftList = new ArrayList<>();
			// 获取礼物列表
			HttpHandler.getInstance().postJson(ApiUrls.giftListUrl, null, new HttpCallback() {
				private JSONObject jsonObject;

				@Override
				public void onSuccess(String values, String status) {
					Logger.getInstance().log("getGiftData------result : " + values.toString());
					Gson gson=new Gson();
					try {
						Logger.getInstance().log("getGiftData 礼物节点  > 18 ");
						jsonObject = new JSONObject(values);
						// Gson reads the "Giftlist" JSON string into GiftBean objects.
						List<GiftBean> gifts=gson.fromJson(jsonObject.optString("Giftlist"),new TypeToken<List<GiftBean>>(){}.getType());
						Logger.getInstance().log("getGiftData 礼物节点 list1: " + gifts.size());
						// Pages are subList views over the parsed list. Nineteen gifts become
						// pages [0, 8), [8, 16) and [16, 19), and an empty list still gives one
						// empty page, which the send button then rejects.
						if(gifts.size()<=8) {
							giftList.add(gifts);
						}else {
							giftList.add(gifts.subList(0,8));
						}
						if(gifts.size()>8 && gifts.size()<16) {
							giftList.add(gifts.subList(8,gifts.size()));
						}else if(gifts.size()>8 && gifts.size()>=16){
							giftList.add(gifts.subList(8,16));
						}
						if(gifts.size()>16 && gifts.size()<24) {
							giftList.add(gifts.subList(16,gifts.size()));
						}else if(gifts.size()>16 && gifts.size()>=24){
							giftList.add(gifts.subList(16,24));
						}
						if(gifts.size()>24 && gifts.size()<32) {
							giftList.add(gifts.subList(24,gifts.size()));
						}else if(gifts.size()>24 && gifts.size()>=32){
							giftList.add(gifts.subList(24,32));
						}
						if(gifts.size()>32 && gifts.size()<40) {
							giftList.add(gifts.subList(32,gifts.size()));
						}else if(gifts.size()>32 && gifts.size()>=40){
							giftList.add(gifts.subList(32,40));
						}
						// Everything from index 40 on lands in one last page, so 45 gifts give
						// five pages of eight and a sixth page of five.
						if(gifts.size()>40) {
							giftList.add(gifts.subList(40,gifts.size()));
						}
						Logger.getInstance().log("getGiftData 礼物节点 giftList: " + giftList.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					Logger.getInstance().log("getGiftData------errorCode : " + errorCode+"  errorMsg: " + errorMsg);
					ToastUtils.show(mContext,errorMsg);
				}

				@Override
				public void onError(Exception error) {
					ToastUtils.show(mContext, "获取礼物列表失败");
				}

			}, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Posts the recipient, the gift id, the count as a string and a fixed "sceneid" value.
	  */
	 public void sendGift(final GiftBean giftBean,final String number) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("touserid", userId);
			jsonObject.put("giftid", giftBean.getGiftid());
			jsonObject.put("number", number);
			jsonObject.put("sceneid","5");
			Logger.getInstance().log("sendGift------obj : " + jsonObject.toString());
			HttpHandler.getInstance().postJson(ApiUrls.giftSendUrl, jsonObject, new HttpCallback() {
				// On success the cached balance is lowered by price × number; ten gifts at 10
				// coins each remove 100. The profile is then fetched again, the popup is closed
				// and the gift image is shown.
				@Override
				public void onSuccess(String values, String status) {
					//扣除礼物金额 礼物单价*数量
					SessionManager.getInstance().setMoney((getMoney() - (Integer.parseInt(giftBean.getPrice()) * Integer.parseInt(number))));
					presenter.getOtherPersonInfo(userId, "all");
					mPopWindow.dismiss();
					showSuccessDialog(mContext,giftBean.getPicurl());
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					Logger.getInstance().log("sendGift------errorCode : " + errorCode + "  errorMsg： " + errorMsg);
					ToastUtils.show(mContext,errorMsg);
				}

				@Override
				public void onError(Exception error) {
					ToastUtils.show(mContext, "送礼礼物失败");
				}

			}, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	 }

	/**
	 * Shows the sent gift's image in a dialog that closes itself after two seconds. The delayed
	 * runnable reads outDialog when it runs, so it dismisses whichever success dialog is current
	 * at that moment; the cancel listener clears the field.
	 */
	public void showSuccessDialog(Context context,String url){
		if(isFinishing())return;
		if (outDialog != null)
		{
			outDialog = null;
		}
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(outDialog!=null) {
					outDialog.dismiss();
				}
			}
		},2000);
		outDialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.send_gift_success, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.gift_success);
		url = SessionManager.getInstance().passThrough(url);
		ImageLoader.getInstance().displayImage(url,imageView);
		outDialog.setContentView(v);
		outDialog.setCanceledOnTouchOutside(true);
		outDialog.setCancelable(true);
		outDialog.show();
		outDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (outDialog != null)
				{
					outDialog.cancel();
					outDialog = null;
				}
			}
		});
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	/**
	 * Successful capture through the TakePhoto framework on API 24 and above.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		showImg(result.getImages());
	}

	/**
	 * Broadcasts only the first image's original path with this page's tag, so it follows the same
	 * upload route as an album pick.
	 */
	private void showImg(ArrayList<TImage> images) {
		ArrayList<String> pickedImg = new ArrayList<>();
		pickedImg.add(images.get(0).getOriginalPath());
		Intent intent2 = new Intent("com.quaviro.heihei.broadcast_path");
		intent2.putExtra("image_from_flag",from_Flag);
		intent2.putExtra("path", pickedImg);
		sendBroadcast(intent2);
	}

	

	/**
	 * Connects the indexing client before starting the view action.
	 */
	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	/**
	 * Ends the view action before disconnecting the client that reports it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
