// Replacement for the Kakao SDK (no registry serves it): hands a link message to KakaoTalk, the app on the device.
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink
{
	public static KakaoLink getKakaoLink(Context context)
	{
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder()
	{
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String message, Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
	}
}
