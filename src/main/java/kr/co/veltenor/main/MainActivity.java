/*
 * Starts the Unity game activity, keeps it in a static so code without a Context can reach it,
 * reads the device's ANDROID_ID into UnicUserID and asks GCM to register with GCMIntentService's
 * sender id. UserID is never set here and stays null until other code assigns it.
 */
package kr.co.veltenor.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayerActivity;

import kr.co.veltenor.scandal.GCMIntentService;

public class MainActivity extends UnityPlayerActivity
{
	private static MainActivity _instance;
	public static String UnicUserID;
	public static String UserID;

	public static MainActivity getInstance()
	{
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_instance = this;
		UnicUserID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		GCMRegistrar.register(this, GCMIntentService.mPushProjectId_dep);
	}

	public String GetAppVersion()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("MainActivity", "no package info", e);
			// When the package manager can't find this app's own package, callers get an empty
			// version rather than an exception.
			return "";
		}
	}
}
