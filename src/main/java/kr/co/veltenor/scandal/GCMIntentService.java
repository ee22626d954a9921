/*
 * Handles GCM push events for the app. The constructor passes the deployment sender ID to the base
 * class. onMessage passes only RECEIVE intents to showMessage, which picks a notification style: a
 * non-empty "img" extra is downloaded for a big-picture notification, and anything else gets a
 * custom-layout notification. onRegistered reports the registration ID to a push server with one
 * GET request. Every notification uses the same ID, so each new one replaces the one before it.
 */
package kr.co.veltenor.scandal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.veltenor.main.MainActivity;

public class GCMIntentService extends GCMBaseIntentService 
{
	/**
	 * Shared by all three notify calls, so only one notification from this service is shown at a
	 * time.
	 */
	private final int NOTIFICATION_ID = 100;
	/**
	 * Base address; onRegistered adds the registration fields to it as path segments.
	 */
	final String mUrl = "http://push-server.example/apiPush/addUser";
	
	static String mPushProjectId_dev = "YOUR_GCM_SENDER_ID";
	public static String mPushProjectId_dep = "YOUR_GCM_SENDER_ID";

	final String mAppId = "YOUR_APP_ID";

	private String TAG = "GCMIntentService";

	public GCMIntentService() 
	{
		super(mPushProjectId_dep);
		Log.d(TAG, "");
	}

	@Override
	protected void onError(Context context, String errorId) 
	{
		Log.d(TAG, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		// Any other action is ignored without a log entry.
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
			showMessage(context, intent);
	}

	private void showMessage(Context context, Intent intent) 
	{
		// 전달받은 메시지에 따른 데이터입니다.
		String title		= intent.getStringExtra("title");
		String msg	= intent.getStringExtra("msg");
		
		String image 		= intent.getStringExtra("img");
		
		// A null or empty image URL goes straight to the plain custom-layout notification.
		if(image != null && !image.equals(""))
		{
			Bitmap loadedImage = null;
			try 
			{
				// Blocking download done in the calling thread. decodeStream returns null for data
				// it cannot decode, and that null is passed on as the banner.
				URL url = new URL(image);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                loadedImage = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				// Only an IOException falls back to the plain notification. Title is used both as
				// ticker and as content title.
				notificationWithColorFont(this, title, title, msg, R.drawable.app_icon, MainActivity.class);
				return;
			}
			
			notificationWithBigPicture(this, title, title, msg, R.drawable.app_icon, loadedImage, MainActivity.class);

		}
		else
		{	
			notificationWithColorFont(this, title, title, msg, R.drawable.app_icon, MainActivity.class);
		}
	}

	/**
	 * Uses the custom R.layout.push view filled with title and message. The request code comes
	 * from the current time cast to int, so each call usually gets its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes one that already matches.
	 */
	void notificationWithColorFont(Context context, String ticker, String title, String message, int icon, Class<?> activityClass) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

		RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.push);

		Intent notificationIntent = new Intent(context, activityClass);

		PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
														.setAutoCancel(true)
														.setSmallIcon(icon).setLargeIcon(bitmap)
														.setTicker(ticker)
														.setContentTitle(title)
														.setContentText(message)
														.setContentIntent(contentIntent)
														.setContent(mRemoteView);

		// Runs after setContent but before build() at the end, which turns the builder into the
		// posted notification.
		mRemoteView.setTextViewText(R.id.push_title, title);
		mRemoteView.setTextViewText(R.id.push_message, message);

		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		// Adds the default notification sound on top of the default vibration set above.
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager mNM = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		mNM.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Expanded style that shows the whole message under the title, with the title repeated as
	 * summary text.
	 */
	void notificationWithBigText(Context context, String ticker, String title, String message, int icon, Class<?> activityClass) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);

		Intent notificationIntent = new Intent(context, activityClass);
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
														.setSmallIcon(icon).setLargeIcon(bitmap)
														.setTicker(ticker)
														.setContentTitle(title)
														.setContentText(message)
														.setAutoCancel(true);

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setSummaryText(title);
		bigStyle.setBigContentTitle(title);
		bigStyle.bigText(message);

		builder.setStyle(bigStyle);
		builder.setContentIntent(contentIntent);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager mNM = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		mNM.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Unlike the other two builders, this one sets no large icon; the message becomes the summary
	 * under the picture.
	 */
	void notificationWithBigPicture(Context context, String ticker, String title, String message, int icon, Bitmap banner, Class<?> activityClass) {
		Intent notificationIntent = new Intent(context, activityClass);
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
														.setSmallIcon(icon)
														.setTicker(ticker)
														.setContentTitle(title)
														.setContentText(message)
														.setAutoCancel(true);

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		bigPictureStyle.setSummaryText(message);
		bigPictureStyle.bigPicture(banner);

		builder.setStyle(bigPictureStyle);
		builder.setContentIntent(contentIntent);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager mNM = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		mNM.notify(NOTIFICATION_ID, builder.build());
	}

	public String getPhoneNumber()
	{
		TelephonyManager mgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// May return null or an empty string when the SIM does not report a number.
		return mgr.getLine1Number();
	}

	public String getPhoneDeviceId()
	{
		TelephonyManager mgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getDeviceId();
	}

	@Override
	protected void onRegistered(Context context, String registerId) 
	{
		String addr = mUrl;
		String appId = mAppId;
		// App version and both user IDs are read from MainActivity at the moment registration
		// completes.
		String appVer = MainActivity.getInstance().GetAppVersion();
		String osVer = "A";			// devicetype A=안드로이드
		String uuid = MainActivity.UnicUserID;
		// Path order is address/appId/A/appVer/uuid/registerId/UserID. For example, with appId X,
		// version 1.0, uuid U, registration R and user 7, the path ends X/A/1.0/U/R/7.
		String regurl = addr + "/" + appId + "/" + osVer + "/" + appVer + "/" + uuid + "/" + registerId + "/" + MainActivity.UserID;
		Log.i("Net", regurl);
		
		HttpURLConnection http = null;
		InputStream isText = null;
		try 
		{
			http = (HttpURLConnection)new URL(regurl).openConnection();

			isText = http.getInputStream();
			byte[] bText = new byte[2048];
			// A single read of at most 2048 bytes; the reply is only logged and never checked.
			int readSize = isText.read(bText);

			Log.i("Net", "readSize = " + readSize);
			Log.i("Net", "bText = " + new String(bText));
			
		} 
		catch (Exception e) 
		{
			// Any failure is only logged, and the registration is not sent again.
			Log.e("Net", "", e);
		}
		finally
		{
			// Closing the stream and disconnecting happen whether or not the request succeeded.
			try { if (isText != null) isText.close(); } catch (IOException e) {}
			if (http != null) http.disconnect();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
	}
}
