/*
 * Compile-time flags that mark this build as release and not debug.
 */
package com.braravik.wardrobe.util;

public class Build {
	public static final boolean DEBUG = false;

	public static final boolean RELEASE = true;
}
