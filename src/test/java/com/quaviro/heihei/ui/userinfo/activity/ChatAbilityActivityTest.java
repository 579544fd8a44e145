/*
 * Checks the chat-ability picker opened from the profile editor. The first confirm with nothing
 * picked is refused, and a fourth label is refused. Three labels are then confirmed, and the
 * picker's result is handed back to the editor, which shows them and has them saved on the server
 * as text joined by "/". Reopening the picker, picking another label and going back leaves the
 * editor's text unchanged. The helper label polls until the picker's labels have loaded.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * The chat-ability picker opened from the profile editor: the labels picked are saved as their
 * text; none or a fourth is refused; leaving it by back keeps the labels as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAbilityActivityTest {

	@Test
	public void pickedLabelsAreSavedAndBackKeepsThem() throws Exception {
		TestBackend.fresh();
		// The logged-in user's live server profile, read after saving to see the stored text.
		Map<String, String> saved = TestBackend.server().profileOf(TestBackend.loggedIn());
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		ChatAbilityActivity picker = TestBackend.open(edit.findViewById(R.id.chat_ability));
		tap(picker.findViewById(R.id.right_confirm));
		assertEquals("最少选择一个聊天能力哦！", ShadowToast.getTextOfLatestToast());
		for (String label : new String[] {"唱歌", "跳舞", "游戏", "情感"}) {
			label(picker, label).performClick();
		}
		// The fourth tap is refused, so only the first three labels stay picked.
		assertEquals("最多只能选择3项", ShadowToast.getTextOfLatestToast());
		tap(picker.findViewById(R.id.right_confirm));
		until(picker::isFinishing);
		// The picker's result code and intent are passed to the editor by hand, so its result
		// handling runs.
		returnTo(edit, picker);
		// The labels are joined by "/" in the order they were picked.
		assertEquals("唱歌/跳舞/游戏", ((TextView) edit.findViewById(R.id.text_ability)).getText().toString());
		assertEquals("唱歌/跳舞/游戏", saved.get("Chatability"));

		ChatAbilityActivity again = TestBackend.open(edit.findViewById(R.id.chat_ability));
		label(again, "聊天").performClick();
		again.onBackPressed();
		// The result of a back press is delivered too, and must leave the editor's text as it was.
		returnTo(edit, again);
		assertEquals("唱歌/跳舞/游戏", ((TextView) edit.findViewById(R.id.text_ability)).getText().toString());
	}

	/** The label with this text, once the picker has loaded them. */
	private static View label(Activity picker, String text) {
		ArrayList<View> found = new ArrayList<>();
		until(() -> {
			// findViewsWithText appends to the same list on each poll, but the first match stays
			// at index 0.
			picker.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static void returnTo(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
