package com.quaviro.heihei.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The disk cache the profile and lists keep: what it counts against its size, and what it evicts. */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

	@Test
	public void replacedAndRemovedEntriesStopCountingAndAMissingOneIsNotEvicted() throws Exception {
		DataCache cache = DataCache.getInstanceForDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "small"), 35, 100);
		Thread.sleep(200); // the count of the empty folder is done
		assertNull(cache.getBytes("never"));
		Thread puts = new Thread(() -> {
			cache.putBytesWithExpiry("a", new byte[] {1, 2, 3}, 60); // 20 bytes with the expiry header
			cache.putBytesWithExpiry("a", new byte[] {4, 5, 6}, 60);
			cache.remove("a");
			cache.putBytesWithExpiry("b", new byte[] {1, 2, 3}, 60);
		});
		puts.setDaemon(true); // a put that never ends is left behind
		puts.start();
		puts.join(10000);
		assertFalse("a put evicts for ever", puts.isAlive());
		assertArrayEquals(new byte[] {1, 2, 3}, cache.getBytes("b")); // 20 of 35
		cache.putBytesWithExpiry("c", new byte[] {7, 8, 9}, 60);
		assertNull(cache.getBytes("b")); // 40 of 35: the oldest goes
		assertArrayEquals(new byte[] {7, 8, 9}, cache.getBytes("c"));
	}
}
