// Stand-in for the feedback SDK's service, which no registry serves. Replies wait here until a
// check hands them on; one arrives only through putReply, as the developer's reply would.
package com.umeng.fb;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMFeedbackService {

	private static final List<String> waiting = new ArrayList<String>();

	public static synchronized void putReply(String reply) {
		waiting.add(reply);
	}

	/** Hands each waiting reply to the listener once. */
	public static void checkReply(Context context, ReceiveReplyListener listener) {
		List<String> replies;
		synchronized (UMFeedbackService.class) {
			replies = new ArrayList<String>(waiting);
			waiting.clear();
		}
		for (String reply : replies) {
			listener.onReceiveReply(reply);
		}
	}

	public static void setGoBackButtonVisible() {
	}
}
