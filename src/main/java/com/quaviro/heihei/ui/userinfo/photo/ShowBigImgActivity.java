/*
 * Shows a user's photos full screen in a swipeable pager, with a position counter, a like/unlike
 * toggle and a popup for sending gifts to the photo's owner. start passes the photo list, the
 * first page and the target user id as extras; onCreate reads them, builds the pager and binds the
 * selected PicBean into the shared field bean, which the click listeners and the message handler
 * both read. Like, unlike and gift calls go to the server, and their success callbacks update bean
 * and the counters, directly or through mhandler. onCreate also fetches the coin balance and a
 * gift catalogue; the catalogue is split into pages of eight for the gift popup, and the balance
 * is checked against price times quantity before a gift is sent.
 */
package com.quaviro.heihei.ui.userinfo.photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.adapter.PicturePagerAdapter;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.activity.MyGoldActivity;
import com.quaviro.heihei.ui.userinfo.adapter.GiftViewPageAdapter;
import com.quaviro.heihei.ui.userinfo.bean.GiftBean;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.quaviro.heihei.wdiget.recyleBanner.Vp.SviewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏查看图片
 */
public class ShowBigImgActivity extends UI {
    /**
     * Intent extra key for the serialized ArrayList of PicBean; start writes it and onCreate reads
     * it back under the same key.
     */
    private static final String TAG_IMGS = "tag_imags";
    /**
     * Intent extra key for the index of the photo to open on; read twice, once to set the pager
     * and once to bind the first bean.
     */
    private static final String TAG_POSITION = "tag_position";
    /**
     * Intent extra key for the id of the user who owns the photos; it becomes touserid and is sent
     * with every like, unlike and gift request.
     */
    private static final String TAG_ID = "tag_id";
    /**
     * Index of the photo currently shown; set from the intent extra and then on every
     * onPageSelected.
     */
    private int imgPosition = 0;

    /**
     * Runs handleMessage on the thread whose looper was current at construction, the UI thread for
     * an activity field, so the view updates here run on the main thread. what 2 and 3 are sent by
     * the like and unlike success callbacks.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        // Running total that message 1 increments; it lives in the handler and is not reset when
        // the pager moves to another photo.
        private int count;

        // Each case reads and rewrites the counters on the current bean, so a message updates
        // whichever photo is bound when it is handled, not when it was sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The running total is added to the bean's stored gift count; with a stored
                    // "5" and count 1 the label and bean become "6".
                    count++;
                    if (bean != null && bean.getGift() != null) {
                        int storedGift = Integer.parseInt(bean.getGift());
                        int gift = storedGift + count;
                        txt_gift.setText(gift + "");
                        bean.setGift(gift + "");
                    } else {
                        txt_gift.setText(count + "");
                        bean.setGift(count + "");
                    }

                    break;
                // The like count is parsed, incremented and written back as a string, e.g. "12"
                // becomes "13", and the icon pair flips to the liked state.
                case 2://点赞成功加1
                    bean.setIslike("1");
                    if (bean != null && bean.getLike() != null) {
                        int like = Integer.parseInt(bean.getLike());
                        int i = like + 1;
                        txt_like.setText(i + "");
                        bean.setLike(i + "");
                    } else {
                        txt_like.setText("1");
                    }
                    check_like.setVisibility(View.GONE);
                    check_like_ok.setVisibility(View.VISIBLE);
                    break;
                // Mirror of case 2: the like count is decremented, e.g. "13" becomes "12", and the
                // unliked icon is shown again.
                case 3://取消点赞成功减一
                    bean.setIslike("0");
                    if (bean != null && bean.getLike() != null) {
                        int like = Integer.parseInt(bean.getLike());
                        int i = like - 1;
                        txt_like.setText(i + "");
                        bean.setLike(i + "");
                    } else {
                        txt_like.setText("0");
                    }
                    check_like.setVisibility(View.VISIBLE);
                    check_like_ok.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * The photos passed in by start; its order matches the pager's pages, so a page index is also
     * an index into this list.
     */
    private ArrayList<PicBean> imgList;
    private PicturePagerAdapter picturePagerAdapter;
    private TextView count_photo;
    private ImageView back_btn;
    private ViewPager viewPager;
    private Context mContext;
    private TextView txt_like;
    private TextView txt_gift;
    private LinearLayout gift_click;
    private ImageView check_like;
    private ImageView check_like_ok;
    private ImageView check_gift;
    /**
     * The PicBean for the page on screen; replaced by initData on each page change and read by the
     * handler, the click listeners and left.
     */
    private PicBean bean;
    private String touserid;
    /**
     * Set once a like succeeds; together with isCancle and bean.isGift it decides whether left
     * broadcasts a change.
     */
    private boolean isClisk;
    private boolean isCancle;
    /**
     * Gift popup; a new instance is built on every showPopupWindow call, and sendGift's success
     * callback dismisses whichever one is stored here.
     */
    private PopupWindow mPopWindow;
    private RelativeLayout activity_layout;

    //礼物
    private SviewPager viewpager;
    private List<List<GiftBean>> giftList;
    private RelativeLayout container_layout;//全屏布局
    private TextView recharge_money;//充值金币数
    private RelativeLayout rechare_layout;//充值
    /**
     * Page of giftList selected in the gift pager; set together with itemPosition by the adapter's
     * callback.
     */
    private int mPosition = 0;//gridveiwpopsition
    /**
     * Index of the selected gift within page mPosition; both default to 0, so with no tap the
     * first gift of the first page is sent.
     */
    private int itemPosition = 0;//item 点击的位置
    private SpannableString spannable = null;//高亮显示数量
    /**
     * Quantity to send; reset to 1 each time the popup opens and changed only by the quantity
     * dialog.
     */
    private int giftCount = 1;//礼物数量
    /**
     * Success dialog; the field is read by the delayed dismiss runnable and cleared by the cancel
     * listener.
     */
    private Dialog outDialog;

    /**
     * Reads the balance string from the session's user detail and parses it on every call; a value
     * that is not a number makes Double.parseDouble throw.
     */
    private Double getMoney() {
        return  Double.parseDouble(SessionManager.getInstance().getUserDetail().money);
    }

    /**
     * The list goes into the intent as a Serializable extra, so PicBean must be serializable for
     * onCreate's getSerializableExtra to return it.
     */
    public static void start(Context mContext, ArrayList<PicBean> imgList, int position, String touserid) {
        Intent intent = new Intent(mContext, ShowBigImgActivity.class);
        intent.putExtra(TAG_IMGS, imgList);
        intent.putExtra(TAG_POSITION, position);
        intent.putExtra(TAG_ID, touserid);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before initVIew looks up its views, and imgList and touserid must be
        // read first because initVIew and the click listeners use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);
        this.mContext = this;
        imgList = (ArrayList<PicBean>) getIntent().getSerializableExtra(
                TAG_IMGS);
        touserid = getIntent().getStringExtra(TAG_ID);
        initVIew();
        // Both requests are asynchronous; the gift popup uses whatever balance and gift pages have
        // arrived by the time it is opened.
        getMoneyNumber(); //更新账户金额
        getGiftData();
    }

    /**
     * Wires the back button, builds the pager from each photo's large URL, jumps to the requested
     * page without animation and binds that page's bean.
     */
    private void initVIew() {
        activity_layout= (RelativeLayout) findViewById(R.id.activity_layout);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        count_photo = (TextView) findViewById(R.id.count_photo);
        txt_like = (TextView) findViewById(R.id.txt_like);
        txt_gift = (TextView) findViewById(R.id.txt_gift);
        check_gift = (ImageView) findViewById(R.id.check_gift);
        gift_click = (LinearLayout) findViewById(R.id.gift_click);
        check_like = (ImageView) findViewById(R.id.check_like);
        check_like_ok = (ImageView) findViewById(R.id.check_like_ok);
        ArrayList<String> sourceList = new ArrayList<String>();
        // One source URL per PicBean in list order, keeping pager page i aligned with
        // imgList.get(i).
        for (PicBean picBean : imgList) {
            sourceList.add(picBean.getLarge());
        }
        picturePagerAdapter = new PicturePagerAdapter(this, sourceList);
        viewPager = getViewById(R.id.pager);
        viewPager.setAdapter(picturePagerAdapter);
        // Passing false jumps without animation; setting the item before the page listener is
        // attached means onPageSelected does not fire for this jump, so the initial bind is done
        // explicitly below.
        viewPager.setCurrentItem(getIntent().getIntExtra(TAG_POSITION, 0),
                false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPosition) {
                // Counter is one-based: page index 2 of 5 photos shows "3/5".
                imgPosition = newPosition;
                count_photo.setText((imgPosition + 1) + "/" + imgList.size());
                initData(imgPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        imgPosition = getIntent().getIntExtra(TAG_POSITION, 0);
        initData(imgPosition);
    }

    /**
     * Makes imgList.get(position) the current bean, shows the liked or unliked icon from its
     * islike flag, fills the counters and re-attaches the three click listeners. The listeners
     * read the bean field when clicked, so they always act on the photo that is on screen.
     */
    private void initData(int position) {
        bean = imgList.get(position);
        // Only the exact string "1" counts as liked; any other value, including null, shows the
        // unliked icon.
        if ("1".equals(bean.getIslike())) {
            check_like.setVisibility(View.GONE);
            check_like_ok.setVisibility(View.VISIBLE);
        } else {
            check_like.setVisibility(View.VISIBLE);
            check_like_ok.setVisibility(View.GONE);
        }
        int size = imgList.size();
        count_photo.setText((position + 1) + "/" + size);
        txt_like.setText(bean.getLike());
        txt_gift.setText(bean.getGift());
        gift_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gifting is refused with a toast when the photo owner is the signed-in user;
                // otherwise the gift popup opens.
                if (touserid.equals(SessionManager.getInstance().getUserId())) {
                    ToastUtils.show(ShowBigImgActivity.this, getResources().getString(R.string.reward_warn));
                } else {
                    showPopupWindow();
                }
            }
        });
        check_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentionPersonal(bean.getPicid());

            }
        });
        check_like_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleAttentionPersonal(bean.getPicid());

            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * After super.left, broadcasts a gift/like change intent if the current bean reports a gift or
     * if a like or unlike succeeded during this visit. Only the bean on screen at that moment is
     * checked for isGift.
     */
    public void left() {
        super.left();
        if (bean.isGift() || isClisk || isCancle) {
            Intent intent = new Intent("com.quaviro.heihei.ACTION_GIFT_LIKE");
            sendBroadcast(intent);
        }
    }

    /**
     * Posts a "like" request for picid on behalf of touserid. On success it toasts, sends message
     * 2 so the handler bumps the count, records isClisk and broadcasts a photo-like change; server
     * errors toast their message.
     */
    public void attentionPersonal(String picid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("picid", picid);
            jsonObject.put("touserid", touserid);
            jsonObject.put("category", "like");
            Logger.getInstance().log("点赞 ： " + jsonObject.toString());

            HttpHandler.getInstance().postJson(ApiUrls.photoLikeUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String result, String status) {
                    ToastUtils.show(mContext, "点赞成功");
                    mhandler.sendEmptyMessage(2);
                    isClisk = true;
                    Intent intent = new Intent("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE");
                    mContext.sendBroadcast(intent);
                }

                @Override
                public void onException(final String errorCode, final String errorMsg) {
                    Logger.getInstance().log("点赞  onException  errorCode： " + errorCode + "  " + "errorMsg：" + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception error) {
                    Logger.getInstance().log("点赞 onError ： " + error);
                    ToastUtils.show(mContext, "点赞失败");
                }

            }, true);
        } catch (Exception e) {
            ToastUtils.show(mContext, "点赞失败");
            e.printStackTrace();
        }

    }

    /**
     * Same request as attentionPersonal with category "unlike"; on success it broadcasts the
     * photo-like change, sends message 3 so the handler decrements the count, and records
     * isCancle.
     */
    public void cancleAttentionPersonal(String picid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("picid", picid);
            jsonObject.put("touserid", touserid);
            jsonObject.put("category", "unlike");
            Logger.getInstance().log("取消点赞 ： " + jsonObject.toString());
            HttpHandler.getInstance().postJson(ApiUrls.photoLikeUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String result, String status) {
                    ToastUtils.show(mContext, "取消点赞成功");
                    Intent intent = new Intent("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE");
                    mContext.sendBroadcast(intent);
                    mhandler.sendEmptyMessage(3);
                    isCancle = true;
                }

                @Override
                public void onException(final String errorCode, final String errorMsg) {
                    Logger.getInstance().log("取消点赞  onException  errorCode： " + errorCode + "  " + "errorMsg：" + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception error) {
                    Logger.getInstance().log("取消点赞 onError ： " + error);
                    ToastUtils.show(mContext, "取消点赞失败");
                }

            }, true);
        } catch (Exception e) {
            ToastUtils.show(mContext, "取消点赞失败");
            e.printStackTrace();
        }

    }

    //赠送礼物
    @TargetApi(Build.VERSION_CODES.M)
    private void showPopupWindow() {
        // Without this reset the quantity picked for a previous popup would carry over into the
        // next one.
        giftCount = 1;//重置礼物数量为默认值
        // 一个自定义的布局，作为显示的内容
        int layoutResId = R.layout.event_pupwindow_send_gift;
        View view = LayoutInflater.from(mContext).inflate(layoutResId, null);
        // Full width and wrap-content height, with the popup focusable; it is shown at the bottom
        // of activity_layout at the end of this method.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        viewpager= (SviewPager) view.findViewById(R.id.viewpager);
        container_layout= (RelativeLayout) view.findViewById(R.id.container_layout);
        // The content layout fills the popup, so a tap on its empty area closes the popup.
        container_layout.setOnClickListener(new View.OnClickListener() {//点击屏幕其他位置礼物弹出框消失
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        recharge_money= (TextView) view.findViewById(R.id.recharge_money);
        // Shows the balance as it was parsed when the popup opened; it is not refreshed while the
        // popup stays open.
        recharge_money.setText(getMoney()+"");
        rechare_layout= (RelativeLayout) view.findViewById(R.id.rechare_layout);
        rechare_layout.setOnClickListener(new View.OnClickListener() {//充值
            @Override
            public void onClick(View view) {
                //跳转到我的金币界面
                MyGoldActivity.startMyGoldActivity(mContext);
                mPopWindow.dismiss();
            }
        });

        // Highlights only the quantity digits: for giftCount 520 the text is "送520个" and the span
        // runs from index 1 to 4, the length of "送520", covering "520".
        spannable = new SpannableString("送" + giftCount + "个");
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), 1, ("送" + giftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeLayout gift_count_layout= (RelativeLayout) view.findViewById(R.id.gift_count_layout);
        final TextView gift_count_text= (TextView) view.findViewById(R.id.gift_count_text);
        gift_count_text.setText(spannable);
        gift_count_layout.setOnClickListener(new View.OnClickListener() {//礼物数量选择
            @Override
            public void onClick(View view) {
                PopupDialogs.showGiftDialog(mContext, new PopupDialogs.GiftSelectListener() {
                    @Override
                    public void confirm(int which) {
                        switch (which) {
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
                        }
                        spannable = new SpannableString("送" + giftCount + "个");
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00FBFE")), 1, ("送" + giftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        gift_count_text.setText(spannable);
                    }
                });
            }
        });

        Button send_gift = (Button) view.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {//赠送礼物
            @Override
            public void onClick(View view) {
                // Sends nothing when the catalogue is empty or has not loaded; an empty catalogue
                // still yields one empty page, which the size check on page mPosition catches.
                if (giftList != null && giftList.size() > 0 && giftList.get(mPosition).size() > 0) {
                    GiftBean giftBean = giftList.get(mPosition).get(itemPosition);
                    Logger.getInstance().log("送礼物 ： " + giftBean.toString());
                    // The balance must cover unit price times quantity: a price of "10" and a
                    // quantity of 66 needs at least 660, otherwise the recharge prompt is shown.
                    if (getMoney() >= Integer.parseInt(giftBean.getPrice()) * giftCount) {
                        sendGift(giftList.get(mPosition).get(itemPosition), giftCount + "");
                    } else {
                        //弹出余额不足框
                        PromptDialogs.showPromptDialog(mContext, R.drawable.prompt_gold, new String[]{"抱歉！您的金币还差一点点，赶紧去充值金币吧！", "", "去充值"}, new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                            @Override
                            public void confirm() {
                                //跳转充值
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
        // The gift pager is built only if the catalogue already arrived; getGiftData fills
        // giftList asynchronously, so an early tap shows a popup without gift pages.
        if (giftList != null && giftList.size() > 0) {
            GiftViewPageAdapter adapter = new GiftViewPageAdapter(mContext,giftList,giftList.size());
            adapter.setTextCallback(new GiftViewPageAdapter.TextCallback() {
                @Override
                public void onGiftListen(int position, int itemPosition) {
                    mPosition = position;
                    ShowBigImgActivity.this.itemPosition = itemPosition;
                }

            });
            viewpager.setPageCount(giftList.size());
            viewpager.setAdapter(adapter);
            viewpager.start();
        }
        mPopWindow.showAtLocation(activity_layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fetches the gift catalogue and splits it into pages of at most eight. Pages 1 to 5 hold
     * items 0–7, 8–15, 16–23, 24–31 and 32–39, and every item from 40 on goes on one final page.
     * For 20 gifts that gives pages of 8, 8 and 4; for 50 gifts five pages of 8 and a sixth of 10.
     */
    public void getGiftData() {
        try {
            // giftList is replaced before the request starts, so until the response arrives the
            // popup sees an empty list.
            giftList = new ArrayList<>();
            HttpHandler.getInstance().postJson(ApiUrls.giftListUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String result, String status) {
                    Logger.getInstance().log("getGiftData------result : " + result.toString());
                    Gson gson = new Gson();
                    try {
                        Logger.getInstance().log("getGiftData 礼物节点  > 18 ");
                        jsonObject = new JSONObject(result);
                        // json转list
                        List<GiftBean> gifts = gson.fromJson(jsonObject.optString("Giftlist"), new TypeToken<List<GiftBean>>() {
                        }.getType());
                        //每页数量
                        int size = 8;
                        //对礼物集合划分（每页显示八条数据）
                        Logger.getInstance().log("getGiftData 礼物节点 list1: " + gifts.size());
                        // An empty or short response still produces exactly one page, possibly
                        // empty.
                        if (gifts.size() <= size) {
                            //判断List长度
                            //长度不超过8的话直接添加
                            giftList.add(gifts);
                        } else {
                            // subList returns views backed by gifts, not copies.
                            giftList.add(gifts.subList(0, size));
                        }
                        //长度大于8小于16的话
                        if (gifts.size() > 8 && gifts.size() < 16) {
                            //将下标为8之后所有数据存入一个List
                            giftList.add(gifts.subList(8, gifts.size()));
                            //如果长度不小于16
                        } else if (gifts.size() > 8 && gifts.size() >= 16) {
                            //将8-16加入集合
                            giftList.add(gifts.subList(8, 16));
                        }
                        //长度大于16小于24的话
                        if (gifts.size() > 16 && gifts.size() < 24) {
                            //将16之后的数据存到集合
                            giftList.add(gifts.subList(16, gifts.size()));
                            //长度不小于24的话
                        } else if (gifts.size() > 16 && gifts.size() >= 24) {
                            //将16-24加入集合
                            giftList.add(gifts.subList(16, 24));
                        }
                        //长度大于24小于32的话
                        if (gifts.size() > 24 && gifts.size() < 32) {
                            //将24之后的数据存入集合
                            giftList.add(gifts.subList(24, gifts.size()));
                            //长度不小于32的话
                        } else if (gifts.size() > 24 && gifts.size() >= 32) {
                            //将24-32加入集合
                            giftList.add(gifts.subList(24, 32));
                        }

                        //长度大于32小于40的话
                        if (gifts.size() > 32 && gifts.size() < 40) {
                            //将32之后的数据存入集合
                            giftList.add(gifts.subList(32, gifts.size()));
                            //长度不小于40的话
                        } else if (gifts.size() > 32 && gifts.size() >= 40) {
                            //将32-40加入集合
                            giftList.add(gifts.subList(32, 40));
                        }

                        // Past 40 there is no further eight-item split; the rest share a single
                        // page.
                        if (gifts.size() > 40) {
                            //将40之后的数据存入集合
                            giftList.add(gifts.subList(40, gifts.size()));
                        }
                        Logger.getInstance().log("getGiftData 礼物节点 giftList: " + giftList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().log("getGiftData------errorCode : " + errorCode + "  errorMsg: " + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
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
     * Posts the gift id, target user and quantity as a string. On success the local balance is
     * reduced by price times quantity, the popup is closed and the gift image is shown in the
     * success dialog.
     */
    public void sendGift(final GiftBean giftBean, final String number) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("touserid", touserid);
            obj.put("giftid", giftBean.getGiftid());
            obj.put("number", number);
            // The scene id is a fixed value sent with every gift from this screen.
            obj.put("sceneid","4");
            Logger.getInstance().log("sendGift------obj : " + obj.toString());
            HttpHandler.getInstance().postJson(ApiUrls.giftSendUrl, obj, new HttpCallback() {
                @Override
                public void onSuccess(String result, String status) {
                    //更新自己的金币
                    SessionManager.getInstance().setMoney(getMoney()- Integer.parseInt(giftBean.getPrice()) * Integer.parseInt(number));
                    //赠送成功，弹出礼物界面
                    mPopWindow.dismiss();
                    showSuccessDialog(mContext, giftBean.getPicurl());

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().log("sendGift------errorCode : " + errorCode + "  errorMsg： " + errorMsg);
                    ToastUtils.show(mContext, errorMsg);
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

    //送礼成功
    public void showSuccessDialog(Context mContext, String url) {
        // Skipped while the activity is finishing, since showing a dialog then is not possible.
        if (!isFinishing()) {
            if (outDialog != null) {
                outDialog = null;
            }
            //两秒以后消失
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    if (outDialog != null) {
                        outDialog.dismiss();
                    }
                }
            }, 2000);
            outDialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.send_gift_success, null);
            ImageView gift_success = (ImageView) view.findViewById(R.id.gift_success);
            // The gift's image URL goes through the session's passThrough before loading; the
            // parameter mContext hides the field of the same name here.
            String path = SessionManager.getInstance().passThrough(url);
            ImageLoader.getInstance().displayImage(path, gift_success);
            outDialog.setContentView(view);
            outDialog.setCanceledOnTouchOutside(true);
            outDialog.setCancelable(true);
            outDialog.show();
            // Cancelling by back or an outside tap clears the field, so the pending delayed
            // dismiss finds null and does nothing.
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
     * Orders gifts by price as parsed integers, lower first: prices "30" and "10" compare as 20,
     * so the 10-coin gift sorts ahead.
     */
    public class order implements Comparator<GiftBean> {
        @Override
        public int compare(GiftBean lhs, GiftBean rhs) {
            return (Integer.parseInt(lhs.getPrice()) - Integer.parseInt(rhs.getPrice()));
        }
    }

    //获取账户余额
    public void getMoneyNumber() {
        try {
            HttpHandler.getInstance().postJson(ApiUrls.scoreSetUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String result, String status) {
                    try {
                        //根据key值取出value（json格式）
                        jsonObject = new JSONObject(result);
                        double money = Double.parseDouble(jsonObject.optString("Money"));//账户余额
                        SessionManager.getInstance().setMoney(money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    ToastUtils.getInstance().showToast(ShowBigImgActivity.this, errorMsg);
                }

                @Override
                public void onError(Exception error) {
                    ToastUtils.getInstance().showToast(ShowBigImgActivity.this, "获取数据失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
