/*
 * Robolectric tests for KakaoLinkManager.sendKakaoTalkLink. The Kakao classes here turn a message
 * into a kakaolink URI and open it with an ACTION_VIEW intent, so each test reads the query
 * parameters of the next activity started from MainActivity.
 */
package kr.co.veltenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.FutureTask;

import kr.co.veltenor.scandal.R;

@RunWith(RobolectricTestRunner.class)
public class KakaoLinkManagerTest
{
	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly created activity
	 * whose started intents sentLink reads.
	 */
	private MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/** Calls sendKakaoTalkLink from another thread, as the game does, while the UI thread runs. */
	private boolean sendFromGame(String text, String image, String appButton) throws Exception
	{
		FutureTask<Boolean> send = new FutureTask<Boolean>(() -> KakaoLinkManager.instance().sendKakaoTalkLink(text, image, appButton));
		new Thread(send).start();
		// Robolectric runs work posted to the main thread only when its looper is idled. This loop
		// keeps draining that work until the game-thread call finishes, where a bare send.get()
		// would hang if the call waits on the UI thread.
		while (!send.isDone())
			shadowOf(Looper.getMainLooper()).idle();
		return send.get();
	}

	private Uri sentLink()
	{
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	@Test
	public void sendsLinkWithTextImageAndButton() throws Exception
	{
		assertTrue(sendFromGame("hello there", "http://img.example/a.png", "Play"));
		Uri link = sentLink();
		assertEquals("hello there", link.getQueryParameter("text"));
		assertEquals("http://img.example/a.png", link.getQueryParameter("image"));
		assertEquals("Play", link.getQueryParameter("button"));
	}

	@Test
	public void leavesOutEmptyTextAndGivesDefaultButton() throws Exception
	{
		assertTrue(sendFromGame("", "", ""));
		Uri link = sentLink();
		// The test expects empty text to be left out of the link entirely and an empty button
		// label to be replaced by a fixed default.
		assertNull(link.getQueryParameter("text"));
		assertEquals("\ud0a4\uc2a4 \uc2a4\uce94\ub4e4", link.getQueryParameter("button"));
	}

	@Test
	public void alertsOnParameterError() throws Exception
	{
		// The string "not a url" fails the builder's http/https check. The test expects false
		// back, plus an alert titled with the app name that shows the exception's message.
		assertFalse(sendFromGame("hi", "not a url", "Play"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(alert).getTitle());
		assertEquals("image src is not an http or https URL: not a url", shadowOf(alert).getMessage());
	}
}
