// Stand-in for the push service SDK's installation, which no registry serves in the form the app
// calls. Saving gives it an object id of its own once, as the service would.
package com.parse;

import java.util.UUID;

public class ParseInstallation {

	private static ParseInstallation current;
	private String objectId;

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null) {
			current = new ParseInstallation();
		}
		return current;
	}

	public synchronized void save() throws ParseException {
		if (!Parse.initialized) {
			throw new ParseException("Parse.initialize was not called");
		}
		if (objectId == null) {
			objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		}
	}

	public String getObjectId() {
		return objectId;
	}
}
