/*
 * Opens the earning page from the drawer for a new user, checks that some text on it mentions
 * earning from gifts, and checks that its back button finishes it.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 赚取黑币 from the drawer: the page telling how income is earned, closed by its back button. */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneyActivityTest {

	@Test
	public void thePageTellsHowToEarnAndBackClosesIt() throws Exception {
		TestBackend.fresh();
		EarnMoneyActivity page = TestBackend.fromDrawer(TestBackend.signedUp(), R.id.task_layout);
		// All the text under the content view is joined, so the phrase is found in whichever view
		// holds it.
		assertTrue(texts(page.findViewById(android.R.id.content)).contains("收礼物赚收益"));
		TestBackend.tap(page.findViewById(R.id.earn_back));
		assertTrue(page.isFinishing());
	}

	private static String texts(View view) {
		// A TextView adds its own text and other views add nothing; each child's text follows,
		// after a space, depth first. For example, a group with TextViews "a" and "b" gives " a
		// b".
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
