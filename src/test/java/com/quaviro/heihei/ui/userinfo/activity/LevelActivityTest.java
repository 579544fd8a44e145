/*
 * Gives a new user level 2 on the server before login and opens the level screen from the main
 * activity's level row. It checks the text for the gap to the next level, the progress bar, and
 * the whole level table. The table is rebuilt from the list adapter's Map items as key=value
 * pairs.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The level screen the drawer opens: the level table, and the way from one's own level to the next. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	@Test
	public void theTableAndTheWayToTheNextLevel() throws Exception {
		TestBackend.fresh();
		String phone = TestBackend.newPhone();
		TestBackend.signUp(phone, "secret12");
		// Set before logIn, so the session picks up level 2.
		TestBackend.server().profileOf(phone).put("Level", "2");
		assertEquals("loginSuccess", TestBackend.logIn(phone, "secret12"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LevelActivity level = TestBackend.open(main.findViewById(R.id.level_layout));
		TextView next = level.findViewById(R.id.level_text3);
		// The gap text arrives later, so the test holds until it starts with its opening bracket
		// and only then checks the exact text.
		until(() -> next.getText().toString().startsWith("（距"));
		assertEquals("（距V3还差：500）", next.getText().toString());
		assertEquals(50, ((ProgressBar) level.findViewById(R.id.level_progress)).getProgress());
		ListAdapter rows = ((ListView) level.findViewById(R.id.listView)).getAdapter();
		StringBuilder table = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Only Map items form table rows, so any other kind of adapter item is skipped.
			if (rows.getItem(i) instanceof Map) {
				Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
				table.append(row.get("key")).append('=').append(row.get("value")).append(' ');
			}
		}
		assertEquals("V0=0 V1=100 V2=500 V3=1000 V4=2000 V5=5000 V6=10000 V7=20000 V8=50000 V9=100000 V10=200000",
				table.toString().trim());
	}
}
