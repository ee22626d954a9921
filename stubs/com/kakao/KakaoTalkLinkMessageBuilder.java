// Replacement for the Kakao SDK (no registry serves it): builds a kakaolink:// link message, URL-encoded.
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder
{
	private Uri.Builder link = newMessage();

	private static Uri.Builder newMessage()
	{
		return new Uri.Builder().scheme("kakaolink").authority("send");
	}

	public KakaoTalkLinkMessageBuilder addText(String text)
	{
		link.appendQueryParameter("text", text);
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException
	{
		if (!src.matches("https?://.+"))
		{
			link = newMessage();
			throw new KakaoParameterException("image src is not an http or https URL: " + src);
		}
		link.appendQueryParameter("image", src)
			.appendQueryParameter("width", String.valueOf(width))
			.appendQueryParameter("height", String.valueOf(height));
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text)
	{
		link.appendQueryParameter("button", text);
		return this;
	}

	public String build()
	{
		String message = link.build().toString();
		link = newMessage();
		return message;
	}
}
