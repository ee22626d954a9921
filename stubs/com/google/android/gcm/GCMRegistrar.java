// Replacement for the GCM client library's registrar: asks the GCM service on the device for a registration id,
// which it answers with a com.google.android.c2dm.intent.REGISTRATION broadcast.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar
{
	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// Unlike the GCM library, no app PendingIntent extra is added.
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}
}
