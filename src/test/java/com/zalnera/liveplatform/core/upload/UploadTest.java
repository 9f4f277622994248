/*
 * Sends a recording through UploadHelper and UploadAPI to StandInServer's upload host, then checks
 * the bytes the host holds, the reported progress and the publishing steps. The other tests cover
 * a batch insert into UploadDataBaseManager, a segment the host never received, and adding a
 * listener while a notice is running. The shared helper is shut down and the server stopped after
 * each test.
 */
package com.zalnera.liveplatform.core.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.liveplatform.util.FileMD5;
import com.zalnera.standin.StandInServer;
import com.zalnera.standin.UploadHost;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A recording sent through UploadHelper and UploadAPI to the stand-in upload hosts. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.start();
	}

	@After
	public void stopServer() {
		// Shuts the helper, shared through getInstance, down before the server stops, so the next
		// test starts with neither.
		UploadHelper.getInstance(context).onDestory();
		server.stop();
	}

	/** The host ends up with every byte of the file, reports it done, then moves it on to published. */
	@Test
	public void uploadsAFileAndFollowsItToPublished() throws Exception {
		// The login supplies user id 42 and the user name that the upload info names.
		UserManager.getInstance(context).login("alice", "Alice", 42, "k", "t", true, null);
		// The size is 300 KB plus 123 bytes, so if the file is sent in blocks a partial last block
		// is included; seed 1 makes the bytes repeatable.
		byte[] bytes = new byte[300 * 1024 + 123];
		new Random(1).nextBytes(bytes);
		File file = new File(context.getCacheDir(), "recording.mp4");
		Files.write(file.toPath(), bytes);
		UploadInfo info = new UploadInfo();
		info.setLocalPath(file.getPath());
		info.setName("rec");
		info.setSize(file.length());
		info.setUserName("alice");
		info.setState(UploadInfo.STATE_UPLOADING);

		UploadHelper.getInstance(context).start(info);
		// Polls up to 600 times at 50 ms, about 30 seconds, idling the main looper so that state
		// changes posted to it are applied.
		for (int i = 0; i < 600 && info.getState() == UploadInfo.STATE_UPLOADING; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}

		assertEquals(UploadInfo.STATE_UPLOAD_SUCCESS, info.getState());
		// The host keys the files it holds by the fid the upload was given.
		UploadHost.File held = server.upload.files.get(Integer.valueOf(info.getFid()));
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		assertArrayEquals(md5.digest(bytes), md5.digest(held.data));
		// The MD5 sent to the host matches FileMD5's digest of the local file.
		assertEquals(FileMD5.getFileMD5String(file), held.md5);
		assertEquals(100, UploadAPI.getInstance().getUploadProgress(info));
		// Each of the three getVodProgress calls moves the host one step further: suppressing,
		// then publishing, then publish success.
		int[] states = new int[3];
		for (int i = 0; i < states.length; i++) {
			states[i] = UploadAPI.getInstance().getVodProgress(info).getState();
		}
		assertArrayEquals(new int[] { UploadInfo.STATE_SUPPRESSING, UploadInfo.STATE_PUBLISHING,
				UploadInfo.STATE_PUBLISH_SUCCESS }, states);
	}

	/** A batch of uploads is stored whole, not only its first. */
	@Test
	public void insertUploadsStoresEveryUploadOfTheBatch() {
		UploadInfo one = new UploadInfo(), two = new UploadInfo();
		for (UploadInfo info : Arrays.asList(one, two)) {
			info.setUserName("bob");
			info.setLocalPath("/sdcard/rec.mp4");
			info.setName("rec");
			info.setIntro("");
		}
		UploadDataBaseManager db = UploadDataBaseManager.getInstance(context);
		db.insertUploads(Arrays.asList(one, two));
		// Searching by user name returns both records, showing that the whole batch was stored.
		assertEquals(2, db.searchAllUploads("bob").size());
	}

	/** A block the host does not hold is not confirmed, and reporting it done fails. */
	@Test(expected = LiveHttpException.class)
	public void aSegmentTheHostDoesNotConfirmFails() throws Exception {
		// Segment 0 was never uploaded, so the host does not confirm it and LiveHttpException is
		// expected.
		UploadAPI.getInstance().uploadSegCompleted("0", "etag", "md5", "1000");
	}

	/** A screen adding its listener while an upload thread notifies waits for the notice to end. */
	@Test
	public void aListenerAddedDuringANoticeDoesNotBreakIt() throws Exception {
		final CountDownLatch noticed = new CountDownLatch(1);
		// The listener opens the latch on entry, then holds the notice for 300 ms so the second
		// add lands while it is still running.
		UploadManager.UpLoadManagerListener slow = new UploadManager.UpLoadManagerListener() {
			@Override
			public void onStateChange(UploadInfo info) {
				noticed.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// the notice just ends sooner
				}
			}

			@Override
			public void onCreateProgram(UploadInfo info) {
			}
		};
		// notice.get rethrows any exception from notifyUploadInfo, wrapped in ExecutionException,
		// which fails the test.
		FutureTask<Void> notice = new FutureTask<>(() -> UploadManager.notifyUploadInfo(new UploadInfo()), null);
		UploadManager.addListener(slow);
		try {
			new Thread(notice).start();
			noticed.await();
			UploadManager.addListener(slow);
			notice.get();
		} finally {
			// The listener is removed twice to match the two adds, so no copy stays registered for
			// later tests.
			UploadManager.removeListener(slow);
			UploadManager.removeListener(slow);
		}
	}
}
