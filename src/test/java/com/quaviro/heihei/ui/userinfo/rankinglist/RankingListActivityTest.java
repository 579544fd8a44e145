/*
 * Robolectric tests of the ranking screen reached from the main screen's strip. openFromTheStrip
 * starts MainActivity, clicks one strip cell and opens RankingListActivity with the Intent that
 * click fired, keeping it in screen. board then taps the outer tab and the period tab and returns
 * that period page's list, and rows flattens its adapter into beans. Each test seeds TestBackend
 * first and must call openFromTheStrip before board.
 */
package com.quaviro.heihei.ui.userinfo.rankinglist;

import static com.quaviro.heihei.TestBackend.ids;
import static com.quaviro.heihei.TestBackend.loadMore;
import static com.quaviro.heihei.TestBackend.others;
import static com.quaviro.heihei.TestBackend.server;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.ui.main.MainActivity;
import com.quaviro.heihei.ui.userinfo.bean.RankingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rankings opened from the main screen's strip: popularity and treasure, day, month and total.
 * Users rank by the gold of the gifts they received (popularity) or gave (treasure).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

	/**
	 * Set only by openFromTheStrip; board reads it, so board fails if called first.
	 */
	private RankingListActivity screen;

	/** Opens the board (0 popularity, 1 treasure) and its period (0 day, 1 month, 2 total); its list. */
	private ListView board(int board, int period) throws Exception {
		tap(screen.findViewById(board == 0 ? R.id.ll_tab_1 : R.id.rl_tab_2));
		Fragment boards = page(screen.getSupportFragmentManager(), board);
		// period picks the tab by index: 0 is ll_tab_1, 1 rl_tab_2, 2 rl_tab_3; any other value
		// throws ArrayIndexOutOfBoundsException.
		tap(boards.getView().findViewById(new int[] {R.id.ll_tab_1, R.id.rl_tab_2, R.id.rl_tab_3}[period]));
		return (ListView) page(boards.getChildFragmentManager(), period).getView().findViewById(R.id.lv_pl);
	}

	private static Fragment page(FragmentManager pages, int page) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page not
		// yet created gives null.
		return pages.findFragmentByTag("android:switcher:" + R.id.id_page_vp + ":" + page);
	}

	private static List<RankingBean> rows(ListAdapter adapter) {
		List<RankingBean> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Adapter items are either one bean or a list of beans; anything else is skipped.
			if (row instanceof RankingBean) {
				rows.add((RankingBean) row);
			} else if (row instanceof List) {
				rows.addAll((List<RankingBean>) row);
			}
		}
		return rows;
	}

	private MainActivity openFromTheStrip(int board) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView strip = (GridView) main.findViewById(R.id.main_rank_grid);
		// The cell view is built from the adapter for position board, not taken from the laid-out
		// grid, and its ranking_layout is clicked.
		strip.getAdapter().getView(board, null, strip).findViewById(R.id.ranking_layout).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		screen = Robolectric.buildActivity(RankingListActivity.class, opened).setup().get();
		return main;
	}

	@Test
	public void everyBoardAndPeriodRanksByGiftsAndTheStripShowsTheTopThreeIcons() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		List<String> receivers = others(3);
		List<String> givers = others(3);
		for (int i = 0; i < 3; i++) {
			// Pair i gives 10, 20, then 30 gold, so the third pair ranks first on both boards.
			TestBackend.gives(givers.get(i), receivers.get(i), (i + 1) * 10);
			for (String phone : List.of(givers.get(i), receivers.get(i))) {
				server().profileOf(phone).put("Icon", "http://127.0.0.1:1/icon" + phone + ".png");
			}
		}
		MainActivity main = openFromTheStrip(0);
		GridView strip = (GridView) main.findViewById(R.id.main_rank_grid);
		for (int board = 0; board < 2; board++) {
			List<String> top = ids(board == 0 ? receivers : givers);
			// Reversed so the largest gift comes first, matching rank order.
			Collections.reverse(top);
			List<RankingBean> icons = rows(strip.getAdapter()).subList(board * 3, board * 3 + 3);
			for (int i = 0; i < 3; i++) {
				// Strip icon i belongs to pair 2 - i: icon 0 is the 30-gold pair's.
				assertEquals(server().profileOf((board == 0 ? receivers : givers).get(2 - i)).get("Icon"), icons.get(i).getIcon());
			}
			for (int period = 0; period < 3; period++) {
				ListView list = board(board, period);
				until(() -> rows(list.getAdapter()).size() >= 3);
				for (int i = 0; i < 3; i++) {
					RankingBean row = rows(list.getAdapter()).get(i);
					// Expected kpi is 1314 times the gold: rank 1 is 1314 × 30 = 39420, rank 2 is
					// 26280, rank 3 is 13140.
					assertEquals(List.of(String.valueOf(i + 1), top.get(i), String.valueOf(1314 * (3 - i) * 10)),
							List.of(row.getSortid(), row.getUserid(), row.getKpi()));
				}
			}
		}
	}

	@Test
	public void totalLoadsMoreAfterAFailedFirstLoad() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		String url = ApiUrls.topUrl;
		ApiUrls.topUrl = TestBackend.unreachable("/users/top/");
		ListView total;
		// The finally restores topUrl even if opening the screen throws, so later tests reach the
		// backend.
		try {
			openFromTheStrip(1);
			total = board(1, 2);
			// The first load gets 500 ms to fail against the unreachable address before topUrl is
			// restored.
			long failed = System.currentTimeMillis() + 500;
			until(() -> System.currentTimeMillis() > failed);
		} finally {
			ApiUrls.topUrl = url;
		}
		// Loading more must now fetch from the restored url and fill the list the failed first
		// load left empty.
		loadMore(total);
		until(() -> rows(total.getAdapter()).size() > 0);
	}
}
