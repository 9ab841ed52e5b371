// Stand-in for the feedback SDK's screen starter: the SDK's own feedback screen is not rebuilt,
// so nothing shows.
package com.umeng.fb.util;

import android.content.Context;

public class ActivityStarter {

	public static void openFeedbackListActivity(Context context) {
	}
}
