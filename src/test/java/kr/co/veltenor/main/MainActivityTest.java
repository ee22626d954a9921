/*
 * Checks that creating MainActivity under Robolectric sets its own and Unity's current-activity
 * statics, reads the version and ANDROID_ID, and sends one GCM register request.
 */
package kr.co.veltenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.veltenor.scandal.GCMIntentService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsAndRegistersWithGcm()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The id is written before the activity is built because onCreate copies it into
		// UnicUserID only once.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertSame(activity, MainActivity.getInstance());
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("1.0", activity.GetAppVersion());
		assertEquals("device-1", MainActivity.UnicUserID);
		// GCMRegistrar.register starts a service rather than sending a broadcast, so the request
		// is the application's next started service, with the single project id as its sender
		// extra.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(GCMIntentService.mPushProjectId_dep, register.getStringExtra("sender"));
	}
}
