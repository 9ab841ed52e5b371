// Stand-in for the push service SDK's set-up, which no registry serves in the form the app calls.
package com.parse;

import android.content.Context;

public class Parse {

	static boolean initialized;

	public static void initialize(Context context, String applicationId, String clientKey) {
		initialized = true;
	}
}
