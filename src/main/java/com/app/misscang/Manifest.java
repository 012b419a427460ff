package com.app.misscang;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.app.misscang.permission.JPUSH_MESSAGE";
	}
}
