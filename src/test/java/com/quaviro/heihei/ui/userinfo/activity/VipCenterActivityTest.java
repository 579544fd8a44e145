/*
 * Opens the VIP center from the drawer of a newly signed-up user and reads the member state as
 * three labels joined by spaces. The purchase test waits for the plan dialog to list three plans
 * and checks the toast for OK with no plan chosen. It then pays for plan 1 with the default method
 * and with WeChat. The stub server records an order for each payment, yet the user stays a
 * non-member. The last test sets VIP fields on the server before opening and checks the expiry
 * text.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.bean.RechargeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** The VIP center from the drawer: the member state, the plans, and buying one, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

	private StubServer server;
	private String me;

	@Before
	public void signUp() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
	}

	/**
	 * Joins the status, level and expiry labels with single spaces, so one assertEquals covers all
	 * three.
	 */
	private static String state(VipCenterActivity screen) {
		return ((TextView) screen.findViewById(R.id.vipText)).getText() + " " + ((TextView) screen.findViewById(R.id.userLivel)).getText()
				+ " " + ((TextView) screen.findViewById(R.id.vipexpired)).getText();
	}

	@Test
	public void aNonMemberChoosesAPlanAndEachPaymentStaysUnpaid() throws Exception {
		VipCenterActivity screen = TestBackend.fromDrawer(me, R.id.vip_layout);
		assertEquals("非会员 普通用户 尚未开通会员", state(screen));
		Dialog[] plans = new Dialog[1];
		// Each try clicks the button again and keeps the newest dialog, because the plan list
		// loads from the server and may still be empty.
		until(() -> {
			screen.findViewById(R.id.vip_btn).performClick();
			plans[0] = ShadowDialog.getLatestDialog();
			return ((ListView) plans[0].findViewById(R.id.listView)).getAdapter().getCount() == 3;
		});
		ListView list = plans[0].findViewById(R.id.listView);
		assertEquals("3个月会员", ((RechargeBean) list.getAdapter().getItem(1)).getTitle());
		plans[0].findViewById(R.id.btn_ok).performClick();
		untilToast("请选择一件商品");

		// The row view comes straight from the adapter and its container is clicked, which selects
		// the plan at position 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.container_layout).performClick();
		plans[0].findViewById(R.id.btn_ok).performClick();
		// The first payment, with the default method, ends in the failure toast, but its order
		// still reaches the server.
		untilToast("支付失败");
		plans[0].findViewById(R.id.choose_wechat).performClick();
		plans[0].findViewById(R.id.btn_ok).performClick();
		until(() -> server.ordersOf(me).size() == 2);
		// One order per payment attempt, in the order they were made, default method first.
		assertEquals(List.of("alipay:202", "weixinpay:202"), server.ordersOf(me));
		// No payment completes, so Isvip stays "0" and the screen still shows a non-member.
		assertEquals("0", server.profileOf(me).get("Isvip"));
		assertEquals("非会员 普通用户 尚未开通会员", state(screen));
	}

	@Test
	public void aMemberSeesWhenItEnds() throws Exception {
		// Set before the screen opens, so the values come from its first load.
		server.profileOf(me).put("Isvip", "1");
		server.profileOf(me).put("Vipexpired", "2026-12-31");
		assertEquals("VIP 会员用户 2026-12-31到期", state(TestBackend.fromDrawer(me, R.id.vip_layout)));
	}
}
