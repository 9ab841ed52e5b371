// Stand-in for the feedback SDK, which no registry serves: told of each developer reply.
package com.umeng.fb;

public interface ReceiveReplyListener {
	void onReceiveReply(String reply);
}
