/*
 * Opens the gold screen from the drawer for a newly signed-up user and checks the balance, the
 * recharge product grid, and its checked item. It also checks which payment rows show for the
 * chosen product. Payment taps are judged by the orders the stub server records. An Alipay order
 * must fail to pay, and a WeChat order must raise no toast. The balance must stay at zero. Once
 * the checked product is tapped again and so unchecked, no order is placed at all.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.ui.userinfo.bean.RechargeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** My gold from the drawer: the balance, the products, and buying them, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyGoldActivityTest {

	/**
	 * Stub server returned by fresh(), kept so tests can read profiles and orders directly.
	 */
	private StubServer server;
	private String me;

	@Before
	public void signUp() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
	}

	/** The screen as the drawer opens it, once the balance and the products came. */
	private MyGoldActivity open() throws Exception {
		MyGoldActivity screen = TestBackend.fromDrawer(me, R.id.mygold_layout);
		// The screen counts as ready once the cached balance contains a decimal point and the grid
		// has items, since both may arrive after setup.
		until(() -> SessionManager.getInstance().getUserDetail().money.contains(".") && grid(screen).getCount() > 0);
		return screen;
	}

	private static GridView grid(MyGoldActivity screen) {
		return screen.findViewById(R.id.gridview);
	}

	/** The titles of the products, the checked one in brackets. */
	private static List<String> products(MyGoldActivity screen) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid(screen).getCount(); i++) {
			RechargeBean p = (RechargeBean) grid(screen).getAdapter().getItem(i);
			shown.add(p.isChecked() ? "[" + p.getTitle() + " ¥" + p.getMoney() + "]" : p.getTitle() + " ¥" + p.getMoney());
		}
		return shown;
	}

	private static int shown(MyGoldActivity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void balanceAndProductsWithTheServersChoiceChecked() throws Exception {
		server.profileOf(me).put("Money", "1250");
		MyGoldActivity screen = open();
		// The server value 1250 is shown with two decimals.
		assertEquals("1250.00", ((TextView) screen.findViewById(R.id.gold_count)).getText().toString());
		// Four products, with the second checked as the server chose it.
		assertEquals(List.of("60金币 ¥6", "[300金币 ¥30]", "980金币 ¥98", "1980金币 ¥198"), products(screen));
		// Choosing the fourth product hides the WeChat row and leaves only Alipay visible.
		grid(screen).performItemClick(null, 3, 3);
		assertEquals(View.GONE, shown(screen, R.id.wechat_layout));
		assertEquals(View.VISIBLE, shown(screen, R.id.zhifubao_layout));
		// Going back to the first product brings the WeChat row back, and only that product is
		// checked.
		grid(screen).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, shown(screen, R.id.wechat_layout));
		assertEquals(List.of("[60金币 ¥6]", "300金币 ¥30", "980金币 ¥98", "1980金币 ¥198"), products(screen));
	}

	@Test
	public void alipayAndWeChatOrdersReachTheServerAndNothingIsPaid() throws Exception {
		MyGoldActivity screen = open();
		assertEquals("0.00", ((TextView) screen.findViewById(R.id.gold_count)).getText().toString());
		// With the server's default product checked, Alipay places an order recorded as
		// alipay:102, and the payment ends in a failure toast.
		tap(screen.findViewById(R.id.zhifubao_layout));
		untilToast("支付失败");
		assertEquals(List.of("alipay:102"), server.ordersOf(me));

		grid(screen).performItemClick(null, 0, 0);
		// Toasts are cleared after choosing the first product, so any toast from the WeChat reply
		// would be counted below.
		ShadowToast.reset();
		tap(screen.findViewById(R.id.wechat_layout));
		until(() -> server.ordersOf(me).size() == 2);
		assertEquals(List.of("alipay:102", "weixinpay:101"), server.ordersOf(me));
		// Half a second of waiting gives a late toast time to appear before the test asserts that
		// none did.
		long quiet = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() > quiet);
		assertEquals("WeChat, not installed, answers nothing", 0, ShadowToast.shownToastCount());
		// Money is still 0 after both orders, so nothing was credited.
		assertEquals("0", server.profileOf(me).get("Money"));
	}

	@Test
	public void aProductTappedAgainIsNoLongerBought() throws Exception {
		MyGoldActivity screen = open();
		// Tapping the already checked second product unchecks it, so both payment rows must refuse
		// with the choose-a-product toast.
		grid(screen).performItemClick(null, 1, 1);
		tap(screen.findViewById(R.id.zhifubao_layout));
		untilToast("请选择一件商品");
		tap(screen.findViewById(R.id.wechat_layout));
		untilToast("请选择一件商品");
		assertEquals(List.of(), server.ordersOf(me));
	}
}
