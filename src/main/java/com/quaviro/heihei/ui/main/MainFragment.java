package com.quaviro.heihei.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.UserInfo2;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.ui.main.adapter.MainRankAdapter;
import com.quaviro.heihei.ui.main.fragment.FreeFragment;
import com.quaviro.heihei.ui.main.fragment.HotFragment;
import com.quaviro.heihei.ui.main.fragment.MainFragmentAdapter;
import com.quaviro.heihei.ui.main.fragment.NearbyFragment;
import com.quaviro.heihei.ui.userinfo.bean.MainRankBean;
import com.quaviro.heihei.ui.userinfo.bean.RankingBean;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.GifView;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's content inside MainActivity: a title bar (the user's avatar opening the left
 * drawer, with the unread badge; the free / hot / nearby tab labels; search; the filter opening the
 * right drawer), the ranking strip (popularity and treasure boards, each opening RankingListActivity
 * through MainRankAdapter) and a ViewPager with FreeFragment (page 0), HotFragment (page 1) and
 * NearbyFragment (page 2).
 */
public class MainFragment extends Fragment implements View.OnClickListener, IUserInfoView {

    /**
     * Told when the user's own profile has been fetched again, so the activity can refresh its
     * avatar.
     */
    public interface UpdateHeadImg {
        void updateImage();
    }

    /** Message that new IM messages arrived: the unread badge goes up by one. */
    public static final int MSG_NEW_MESSAGE = 1006;

    /** The ranking boards, as RankingListActivity and MainRankAdapter name them. */
    private static final String TAG_POPULARITY = "\u4eba\u6c14\u699c";
    private static final String TAG_TREASURE = "\u8d22\u5bcc\u699c";

    /** The page shown: 0 free, 1 hot, 2 nearby. */
    public int currentIndex = 0;

    /** Fetches the user's own profile (and with it the ranking strip). Made in onCreate. */
    public InfoPresenter infoPresenter;

    private UpdateHeadImg updateHeadImg;

    private int unreadNum = 0;
    private boolean randomGone = false;

    private ViewPager mPageVp;
    private TextView[] tabViews;
    private TextView unreadText;
    private RoundedImageView headImg;
    private GifView randomGif;
    private MainRankAdapter rankAdapter;

    private FreeFragment freeFragment;
    private HotFragment hotFragment;
    private NearbyFragment nearbyFragment;
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Runs on the main thread, so the activity may post to it from any thread, before or after
     * the view exists.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEW_MESSAGE:
                    setUnreadnum(unreadNum + 1);
                    break;
                default:
                    break;
            }
        }
    };

    public void setUpdateHeadImg(UpdateHeadImg updateHeadImg) {
        this.updateHeadImg = updateHeadImg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoPresenter = new InfoPresenter(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        initTitle(view);
        initRanking(view);
        initPager(view);
        randomGif = (GifView) view.findViewById(R.id.main_random_gif);
        if (randomGone) {
            randomGif.setVisibility(View.GONE);
        } else {
            randomGif.setPaused(false);
            randomGif.setMovieResource(R.drawable.logingif);
        }
        String userId = SessionManager.getInstance().getUserId();
        if (!StringUtils.isEmpty(userId)) {
            infoPresenter.getOtherPersonInfo(userId, "userinfo");
        }
        return view;
    }

    private void initTitle(View view) {
        headImg = (RoundedImageView) view.findViewById(R.id.main_head_img);
        headImg.setCornerRadius(DensityUtil.dp2px(getActivity(), 32));
        headImg.setOnClickListener(this);
        showHead();
        unreadText = (TextView) view.findViewById(R.id.main_unread_num);
        setUnreadnum(unreadNum);
        view.findViewById(R.id.main_search_btn).setOnClickListener(this);
        view.findViewById(R.id.main_filter_btn).setOnClickListener(this);
        tabViews = new TextView[]{
                (TextView) view.findViewById(R.id.main_tab_free),
                (TextView) view.findViewById(R.id.main_tab_hot),
                (TextView) view.findViewById(R.id.main_tab_nearby)};
        for (int i = 0; i < tabViews.length; i++) {
            final int page = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPageVp.setCurrentItem(page, true);
                }
            });
        }
    }

    private void initRanking(View view) {
        GridView rankGrid = (GridView) view.findViewById(R.id.main_rank_grid);
        rankAdapter = new MainRankAdapter(getActivity());
        rankGrid.setAdapter(rankAdapter);
        // Both boards show (and open the ranking screen) before the first profile arrives.
        UserInfo2 cached = SessionManager.getInstance().getUserInfoBean().getUserinfo();
        showRanking(cached == null ? null : cached.getRanklist());
    }

    private void initPager(View view) {
        mPageVp = (ViewPager) view.findViewById(R.id.main_view_pager);
        freeFragment = new FreeFragment();
        hotFragment = new HotFragment();
        nearbyFragment = new NearbyFragment();
        mFragmentList.clear();
        mFragmentList.add(freeFragment);
        mFragmentList.add(hotFragment);
        mFragmentList.add(nearbyFragment);
        // All three pages stay alive, so each keeps its filter receiver registered.
        mPageVp.setOffscreenPageLimit(2);
        mPageVp.setAdapter(new MainFragmentAdapter(getChildFragmentManager(), mFragmentList));
        mPageVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // MainActivity restarts itself with "tab_num" to switch the shown page.
        int tab = 0;
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            tab = activity.getIntent().getIntExtra("tab_num", 0);
        }
        if (tab < 0 || tab >= mFragmentList.size()) {
            tab = 0;
        }
        mPageVp.setCurrentItem(tab);
        selectTab(tab);
    }

    private void selectTab(int position) {
        currentIndex = position;
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                tabViews[i].setTextColor(Color.parseColor("#00FBFE"));
                tabViews[i].setBackgroundResource(R.drawable.tab_selected);
            } else {
                tabViews[i].setTextColor(Color.parseColor("#9EA2AD"));
                tabViews[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private void showHead() {
        UserDetail userDetail = SessionManager.getInstance().getUserDetail();
        if (headImg != null && userDetail != null) {
            ImageLoader.getInstance().displayImage(userDetail.icon, headImg);
        }
    }

    /**
     * Two boards, popularity (the Charm icons) then treasure (the Rich icons), each with up to three
     * icons; a board with none still shows its title.
     */
    private void showRanking(MainRankBean rank) {
        if (rankAdapter == null) {
            return;
        }
        List<List<RankingBean>> boards = new ArrayList<List<RankingBean>>();
        boards.add(toBoard(TAG_POPULARITY, rank == null ? null : rank.getCharm()));
        boards.add(toBoard(TAG_TREASURE, rank == null ? null : rank.getRich()));
        rankAdapter.setList(boards);
    }

    private List<RankingBean> toBoard(String tag, List<String> icons) {
        List<RankingBean> board = new ArrayList<RankingBean>();
        if (icons != null) {
            for (String icon : icons) {
                if (board.size() == 3) {
                    break;
                }
                RankingBean bean = new RankingBean(tag);
                bean.setIcon(icon);
                board.add(bean);
            }
        }
        if (board.isEmpty()) {
            board.add(new RankingBean(tag));
        }
        return board;
    }

    /**
     * The unread badge on the avatar: hidden at 0, "99+" above 99.
     */
    public void setUnreadnum(int num) {
        unreadNum = num < 0 ? 0 : num;
        if (unreadText == null) {
            return;
        }
        if (unreadNum > 0) {
            unreadText.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the random-match animation for good.
     */
    public void goneRandom() {
        randomGone = true;
        if (randomGif != null) {
            randomGif.setPaused(true);
            randomGif.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.main_head_img:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openLeftLayout();
                }
                break;
            case R.id.main_filter_btn:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openRightLayout();
                }
                break;
            case R.id.main_search_btn:
                SearchPersonActivity.start(activity);
                break;
            default:
                break;
        }
    }

    /**
     * The user's own profile came back: refresh the avatars and the ranking strip.
     */
    @Override
    public void loginSuccess(UserInfoBean userInfo) {
        if (userInfo == null || userInfo.getUserinfo() == null) {
            return;
        }
        showHead();
        showRanking(userInfo.getUserinfo().getRanklist());
        if (updateHeadImg != null) {
            updateHeadImg.updateImage();
        }
    }

    @Override
    public void loginError(String errorMsg) {
        Logger.getInstance().info("MainFragment getOtherPersonInfo error : " + errorMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
