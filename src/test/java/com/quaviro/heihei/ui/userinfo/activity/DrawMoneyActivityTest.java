/*
 * Checks withdrawing income on the screen opened from the drawer's income entry. The setup signs
 * up "me" on a fresh stub server. The first test verifies the user, has another user send a gift,
 * and then walks the field checks in order up to a successful request that lowers the income by
 * 100. The second test checks what is asked first: verification, then a tier, then enough income,
 * including an income request that fails and an answer without any income.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.cache.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Withdrawal of the income from the drawer's 我的收益: the tiers the income allows, the screen's checks, the request. */
@RunWith(RobolectricTestRunner.class)
public class DrawMoneyActivityTest {

	private StubServer server;
	private String me;

	@Before
	public void signUp() throws Exception {
		// Only signed up; each test opens the screen through fromDrawer with this phone.
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
	}

	private static RadioButton tier(DrawMoneyActivity screen, int id) {
		return screen.findViewById(id);
	}

	/** Types text into the field, taps the OK button and waits for the toast. */
	private static void okAfter(DrawMoneyActivity screen, int field, String text, String toast) throws Exception {
		((EditText) screen.findViewById(field)).setText(text);
		tap(screen.findViewById(R.id.btn_ok));
		untilToast(toast);
	}

	@Test
	public void giftIncomeIsWithdrawnAfterTheFieldChecks() throws Exception {
		// Verification is set directly on the server before the screen loads, so no verification
		// prompt appears.
		server.profileOf(me).put("Isauth", "1");
		// One gift from a new user gives the income of 1314 awaited below.
		TestBackend.gives(TestBackend.signedUp(), me, 1);
		DrawMoneyActivity screen = TestBackend.fromDrawer(me, R.id.myearn_layout);
		TextView income = screen.findViewById(R.id.gold_count);
		until(() -> "1314".equals(income.getText().toString()));
		// That income enables the 50 and 200 tiers, and the 100 tier starts out checked.
		assertTrue(tier(screen, R.id.choose_50).isEnabled() && tier(screen, R.id.choose_200).isEnabled());
		assertTrue(tier(screen, R.id.choose_100).isChecked());

		// Each step fills one more field, so the next check in order is the one reached: account,
		// name, phone, then phone format.
		okAfter(screen, R.id.zhifubao_account, "", "请输入支付宝账号");
		okAfter(screen, R.id.zhifubao_account, "lili@example.com", "请输入支付宝名称");
		okAfter(screen, R.id.zhifubao_name, "李丽", "请输入手机号码");
		okAfter(screen, R.id.mobile_phone, "138", "请输入正确的手机号码");
		((EditText) screen.findViewById(R.id.mobile_phone)).setText("13800138000");
		tap(screen.findViewById(R.id.btn_ok));
		until(() -> screen.findViewById(R.id.draw_success_layout).getVisibility() == View.VISIBLE);
		assertEquals("100元", ((TextView) screen.findViewById(R.id.success_money)).getText().toString());
		assertEquals("13800138000", ((TextView) screen.findViewById(R.id.account)).getText().toString());
		// The 100 withdrawn leaves 1314 − 100 = 1214 on the server.
		assertEquals("1214", server.profileOf(me).get("Income"));
	}

	@Test
	public void realNameThenATierThenEnoughIncomeAreAskedFirst() throws Exception {
		DrawMoneyActivity screen = TestBackend.fromDrawer(me, R.id.myearn_layout);
		// An income too small for any tier disables the 50 tier; waiting for that means the load
		// is done.
		until(() -> !tier(screen, R.id.choose_50).isEnabled());
		tap(screen.findViewById(R.id.btn_ok));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("为了配合支付宝最新规定，通过认证方可进行提现，请大家积极配合，谢谢！", ((TextView) prompt.findViewById(R.id.title)).getText());
		prompt.findViewById(R.id.btn_ok).performClick();
		// The prompt's OK starts the real-name screen.
		assertEquals(RealAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		server.profileOf(me).put("Isauth", "1");
		DrawMoneyActivity verified = TestBackend.fromDrawer(me, R.id.myearn_layout);
		// Now verified but still with too little income, so no tier is enabled and the screen asks
		// for a tier.
		until(() -> !tier(verified, R.id.choose_50).isEnabled());
		assertFalse(tier(verified, R.id.choose_200).isEnabled());
		tap(verified.findViewById(R.id.btn_ok));
		untilToast("请选择提现金额");

		String url = ApiUrls.scoreSetUrl;
		// The income request now fails; the old URL is restored in finally, so later tests reach
		// the server.
		ApiUrls.scoreSetUrl = TestBackend.unreachable("/users/score/set/");
		try {
			DrawMoneyActivity unknown = TestBackend.fromDrawer(me, R.id.myearn_layout);
			// A tier clicked directly with no income known gets the not-enough toast rather than
			// the no-tier one.
			tier(unknown, R.id.choose_50).performClick();
			tap(unknown.findViewById(R.id.btn_ok));
			untilToast("可提现金额不足！");
		} finally {
			ApiUrls.scoreSetUrl = url;
		}

		server.profileOf(me).remove("Income"); // the answer has no income
		DrawMoneyActivity none = TestBackend.fromDrawer(me, R.id.myearn_layout);
		// A missing income is shown as "0", and no tier is enabled.
		until(() -> "0".equals(((TextView) none.findViewById(R.id.gold_count)).getText().toString()));
		assertFalse(tier(none, R.id.choose_50).isEnabled());
		tap(none.findViewById(R.id.btn_ok));
		untilToast("请选择提现金额");
	}
}
