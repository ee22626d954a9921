/*
 * Calls GCMIntentService's callbacks directly, while a local PushServer answers for the push host
 * and serves the app's drawables as images. Registration is checked by the addUser path the server
 * records, messages by the notification posted under id 100, and device info and errors through
 * Robolectric's telephony and log shadows.
 */
package kr.co.veltenor.scandal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;

import kr.co.veltenor.main.MainActivity;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	private static PushServer server;
	private GCMIntentService service = Robolectric.setupService(GCMIntentService.class);

	@BeforeClass
	public static void startPushServer() throws Exception
	{
		// The server is started once for the class. It listens on port 80 because the http URLs
		// used carry no port.
		server = new PushServer(80, new File("src/main/res/drawable"));
	}

	@AfterClass
	public static void stopPushServer()
	{
		server.stop();
	}

	@Test
	public void registersWithPushServer()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The ANDROID_ID has to exist before the activity is created, since onCreate copies it
		// into UnicUserID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Robolectric.setupActivity(MainActivity.class);
		MainActivity.UserID = "user-7";

		service.onRegistered(service, "reg-1");

		// The path the test expects is YOUR_APP_ID, A, 1.0, device-1, reg-1 and user-7, in that
		// order. Because it is checked right after onRegistered, the request must have finished by
		// the time that call returns.
		assertTrue(server.addedUsers.contains("/apiPush/addUser/YOUR_APP_ID/A/1.0/device-1/reg-1/user-7"));
	}

	private Notification push(String img)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hi").putExtra("msg", "News").putExtra("img", img);
		service.onMessage(service, intent);
		// Both pushes use id 100, so a later push replaces the earlier notification and is read
		// back the same way.
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	@Test
	public void showsMessageInPushLayout()
	{
		Notification notification = push(null);
		assertEquals(R.layout.push, notification.contentView.getLayoutId());
		View view = notification.contentView.apply(service, null);
		assertEquals("Hi", ((TextView) view.findViewById(R.id.push_title)).getText().toString());
		assertEquals("News", ((TextView) view.findViewById(R.id.push_message)).getText().toString());
	}

	@Test
	public void showsPictureThatDownloadsElsePushLayout()
	{
		// The file app_icon.png exists in the drawable folder and downloads, which should give a
		// BigPictureStyle notification. The file missing.png gets a 404, which should fall back to
		// the push layout.
		Notification picture = push("http://push-server.example/app_icon.png");
		assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals(48, ((Bitmap) picture.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
		assertEquals(R.layout.push, push("http://push-server.example/missing.png").contentView.getLayoutId());
	}

	@Test
	public void readsDeviceInfo()
	{
		// Granted first, since reading the phone number and device id requires READ_PHONE_STATE.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setLine1Number("010-1234-5678");
		telephony.setDeviceId("356938035643809");

		assertEquals("010-1234-5678", service.getPhoneNumber());
		assertEquals("356938035643809", service.getPhoneDeviceId());
	}

	@Test
	public void logsError()
	{
		service.onError(service, "SERVICE_NOT_AVAILABLE");
		assertTrue(ShadowLog.getLogsForTag("GCMIntentService").stream().anyMatch(log -> log.msg.equals("SERVICE_NOT_AVAILABLE")));
	}
}
