// Stand-in for Netroid (com.duowan.mobile.netroid), which no registry here serves: the failure
// handed to Listener.onError (an HTTP error status, an I/O failure or an unreadable answer).
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause);
	}
}
