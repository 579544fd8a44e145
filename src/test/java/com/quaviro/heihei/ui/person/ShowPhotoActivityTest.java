package com.quaviro.heihei.ui.person;

import static com.quaviro.heihei.TestBackend.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviro.heihei.R;
import com.quaviro.heihei.TestBackend;
import com.quaviro.heihei.data.response.PhotoResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The other version's photo screen, which nothing opens, started as its code expects: its owner in
 * the extras and the album photo as a sticky event. A like and its undoing reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityTest {

	@Test
	public void aPhotoIsLikedAndUnliked() throws Exception {
		StubServer server = TestBackend.fresh();
		String owner = TestBackend.signedUp();
		String picid = server.addPhoto(owner, "http://127.0.0.1/p/1.jpg");
		TestBackend.loggedIn();
		ShowPhotoActivity show = Robolectric.buildActivity(ShowPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
				.putExtra("userid", server.idOf(owner)).putExtra("nickname", "Lili")).setup().get();
		// after the start: screens left open by earlier tests also take the sticky photo, and drop it
		EventBus.getDefault().postSticky(new Gson().fromJson("{Picid:'" + picid + "',Large:'http://127.0.0.1/p/1.jpg',Like:'0',Islike:false}",
				PhotoResponse.PhotolistBean.class));
		TextView likes = show.findViewById(R.id.tv_fabulous);
		assertEquals("0", likes.getText().toString());
		show.findViewById(R.id.ll_fabulous).performClick();
		until(() -> "1".equals(likes.getText().toString()));
		show.findViewById(R.id.ll_fabulous).performClick();
		until(() -> "0".equals(likes.getText().toString()));
	}
}
