/*
 * Uses two signed-up users: a profile owner and a visitor. A visit is made either by the visitor
 * opening the owner's profile in the app, or by calling the visit endpoint as that user. The owner
 * then opens the footprints screen from the profile's row. A VIP owner sees the visitor's id in
 * the list and can clear it. A non-VIP owner sees the list hidden and a greeting that gives the
 * visitor count.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.opened;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.TestBackend.untilToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.userinfo.bean.FeetBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * The visitors of one's own profile, from its footprints row: a visit is recorded by viewing; a
 * VIP sees the list and clears it, others see the count.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitFootPrintActivityTest {

	private StubServer server;
	private String me, visitor;

	@Before
	public void users() throws Exception {
		server = TestBackend.fresh();
		me = TestBackend.signedUp();
		visitor = TestBackend.signedUp();
		// A nickname is set so the greeting shown to a non-VIP owner has a known text.
		server.profileOf(me).put("Nickname", "Ann");
	}

	/** The visitors row of one's own profile, tapped. */
	private VisitFootPrintActivity visitors() throws Exception {
		View row = TestBackend.profile(me).findViewById(R.id.rl_foot);
		// The row must be visible on one's own profile before it is tapped.
		assertEquals(View.VISIBLE, row.getVisibility());
		tap(row);
		return opened(VisitFootPrintActivity.class);
	}

	private static List<String> shown(VisitFootPrintActivity screen) {
		// Reduces the list to the user ids of its rows, for direct comparison.
		return TestBackend.<FeetBean>rows(screen.findViewById(R.id.footprint_list)).stream().map(FeetBean::getUserid).toList();
	}

	@Test
	public void aVipSeesTheVisitAndClearsIt() throws Exception {
		TestBackend.logIn(visitor, "secret12");
		// Opening the owner's profile while logged in as the visitor records the visit.
		TestBackend.profile(me);
		// VIP is set after the visit and before the owner logs in, so it is in place for the
		// owner's session.
		server.profileOf(me).put("Isvip", "1");
		TestBackend.logIn(me, "secret12");
		VisitFootPrintActivity screen = visitors();
		until(() -> shown(screen).equals(List.of(server.idOf(visitor))));

		tap(screen.findViewById(R.id.btn_clear));
		untilToast("清空访问足迹成功");
		until(() -> shown(screen).isEmpty());
	}

	@Test
	public void othersSeeHowManyCame() throws Exception {
		// The visit is made by calling the endpoint as the visitor with category "all", with no
		// screen opened.
		TestBackend.asUser(visitor, "/users/get/set/", new JSONObject().put("userid", server.idOf(me)).put("category", "all"));
		TestBackend.logIn(me, "secret12");
		VisitFootPrintActivity screen = visitors();
		// Checked with no wait: for a non-VIP the list is already hidden when the screen opens.
		assertEquals(View.GONE, screen.findViewById(R.id.footprint_list).getVisibility());
		TextView count = screen.findViewById(R.id.foot_text);
		until(() -> "hi，Ann\n有1人来看过你哦".equals(count.getText().toString()));
	}
}
