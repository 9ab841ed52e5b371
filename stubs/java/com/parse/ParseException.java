// Stand-in for the push service SDK's error, which no registry serves in the form the app calls.
package com.parse;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
