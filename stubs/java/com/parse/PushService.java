// Stand-in for the push service SDK's subscriptions, which no registry serves with subscribe.
// Push delivery is not rebuilt, so the calls do nothing.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
	}
}
