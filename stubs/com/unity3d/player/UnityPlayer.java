// Stand-in for the Unity engine: only the members this app looks up. UnitySendMessage logs what the game would get.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// This only logs, whereas Unity would call that method on the GameObject.
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
	}
}
