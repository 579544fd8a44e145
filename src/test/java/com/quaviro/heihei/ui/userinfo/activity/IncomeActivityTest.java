/*
 * Reaches the income records the way a user does, from the drawer to the withdrawal screen to the
 * records. It reads the list back as strings of title plus amount. One test creates a gift income
 * and a withdrawal on the stub server and switches the month menu away and back. It expects the
 * empty view first and then both rows again. The other test points the income endpoint at a URL
 * that answers with other data and expects the empty view.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The income records the withdrawal screen opens: gifts received and withdrawals, by month. */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

	/** The records as the drawer's 我的收益, then 收益记录, opens them for the user logged in with this phone. */
	private static IncomeActivity open(String phone) throws Exception {
		DrawMoneyActivity withdrawal = TestBackend.fromDrawer(phone, R.id.myearn_layout);
		return TestBackend.open(withdrawal.findViewById(R.id.earnings_record));
	}

	/** Each row as it shows: title and amount. */
	private static List<String> rows(IncomeActivity screen) {
		ListView list = screen.findViewById(R.id.listview);
		// The list carries header views, so its adapter is a HeaderViewListAdapter, and only the
		// wrapped adapter holds the records without the headers.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built through getView with no recycled view, so the check reads the
			// adapter's own rendering of every item, not just the laid-out children.
			View row = rows.getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.named)).getText());
		}
		return shown;
	}

	private static boolean empty(IncomeActivity screen) {
		return screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE;
	}

	@Test
	public void giftsAndWithdrawalsOfAllMonthsOfThisOneAndNoneOfTheLast() throws Exception {
		TestBackend.fresh();
		String me = TestBackend.signedUp();
		// A second new user sends one gift to this user, which gives the gift income row.
		TestBackend.gives(TestBackend.signedUp(), me, 1);
		// The withdrawal is posted straight to the server API as this user, with a product id and
		// the payee's account details.
		TestBackend.asUser(me, "/users/exchange/set/", new JSONObject().put("proid", "1").put("alipay", "lili@example.com")
				.put("payname", "李丽").put("paymobile", "13800138000"));
		IncomeActivity screen = open(me);
		// Expected order is the withdrawal first and the gift income after it.
		List<String> both = List.of("提现 -50元", "收到礼物：城堡×1 +1314元");
		until(() -> rows(screen).equals(both));

		tap(screen.findViewById(R.id.date_layout00));
		// Picking date_title02 from the opened month menu selects a month in which neither record
		// exists.
		tap(screen.findViewById(R.id.date_title02));
		until(() -> empty(screen));
		assertEquals(List.of(), rows(screen));
		tap(screen.findViewById(R.id.date_layout00));
		// Picking date_title01 brings both rows back, and the menu label must then carry that
		// title's text.
		tap(screen.findViewById(R.id.date_title01));
		until(() -> !empty(screen));
		assertEquals(both, rows(screen));
		assertEquals(((TextView) screen.findViewById(R.id.date_title01)).getText(), ((TextView) screen.findViewById(R.id.menu_text)).getText());
	}

	@Test
	public void anAnswerWithoutTheListShowsTheEmptyView() throws Exception {
		TestBackend.fresh();
		// ApiUrls holds the URL in a static field shared with later tests, so the real one is
		// saved here and restored in finally.
		String url = ApiUrls.incomeUrl;
		ApiUrls.incomeUrl = ApiUrls.gradeUrl; // answers 200 with other values
		try {
			IncomeActivity screen = open(TestBackend.signedUp());
			until(() -> empty(screen));
		} finally {
			ApiUrls.incomeUrl = url;
		}
	}
}
