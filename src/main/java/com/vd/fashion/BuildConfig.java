package com.vd.fashion;

public final class BuildConfig {
	public static final boolean SHOW_AD = true;
	public static final int OLD_VERSION_CODE = 2;
}
