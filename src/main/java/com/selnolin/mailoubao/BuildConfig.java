package com.selnolin.mailoubao;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
