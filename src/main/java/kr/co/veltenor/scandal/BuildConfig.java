package kr.co.veltenor.scandal;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
