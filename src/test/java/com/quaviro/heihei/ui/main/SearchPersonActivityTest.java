/*
 * Signs 21 other users up with nicknames beginning Pal, opens the search screen from the main
 * screen's search button, and searches three times on that one screen. An id finds exactly that
 * user, Pal pages through all 21, and a text that matches nobody shows the empty view.
 */
package com.quaviro.heihei.ui.main;

import static com.quaviro.heihei.TestBackend.ids;
import static com.quaviro.heihei.TestBackend.loadMore;
import static com.quaviro.heihei.TestBackend.others;
import static com.quaviro.heihei.TestBackend.server;
import static com.quaviro.heihei.TestBackend.tap;
import static com.quaviro.heihei.TestBackend.until;
import static com.quaviro.heihei.ui.main.MainActivityTest.shown;
import static com.quaviro.heihei.ui.main.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search from the main screen: by id, by a part of the nickname page by page, and none found. */
@RunWith(RobolectricTestRunner.class)
public class SearchPersonActivityTest {

	private SearchPersonActivity screen;

	private void search(String text) {
		EditText field = (EditText) screen.findViewById(R.id.editText);
		field.setText(text);
		// The search runs from the keyboard's search action, not from a button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchFindsByIdOrNicknameAndShowsTheEmptyViewForNone() throws Exception {
		TestBackend.fresh();
		TestBackend.loggedIn();
		List<String> phones = others(21);
		for (String phone : phones) {
			// Each nickname is Pal followed by the phone from its ninth character on, so every one
			// of them matches Pal.
			server().profileOf(phone).put("Nickname", "Pal" + phone.substring(8));
		}
		List<String> ids = ids(phones);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.main_search_btn));
		Intent opened = shadowOf(main).getNextStartedActivity();
		screen = Robolectric.buildActivity(SearchPersonActivity.class, opened).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.dis_list);

		search(ids.get(3));
		until(() -> shown(list).equals(List.of(ids.get(3))));
		// Row 1 opens the profile of the user found.
		assertEquals(ids.get(3), tapRow(list, 1));

		search("Pal");
		until(() -> shown(list).size() == 20);
		String newer = others(1).get(0); // found first from now on: page 2 starts with the last one shown
		server().profileOf(newer).put("Nickname", "Pal" + newer.substring(8));
		loadMore(list);
		// Together with the size check below, this means the list holds exactly the first 21
		// users: the newer user is not added, and the user shifted onto page 2 is not shown twice.
		until(() -> shown(list).containsAll(ids));
		assertEquals(21, shown(list).size());

		search("no such user");
		// The empty view becomes visible once the search matches no user.
		until(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
	}
}
