// Replacement for the Kakao SDK (no registry serves it): a parameter that can't make a link message.
package com.kakao;

public class KakaoParameterException extends Exception
{
	public KakaoParameterException(String message)
	{
		super(message);
	}
}
