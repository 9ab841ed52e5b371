/*
 * Keeps a static reference to the application object, set in onCreate, for global access.
 */
package com.braravik.wardrobe;

import android.app.Application;

public class FlagApplication extends Application {

	private static FlagApplication instance;
	
	public static FlagApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		instance=this;
		super.onCreate();
	}
}
