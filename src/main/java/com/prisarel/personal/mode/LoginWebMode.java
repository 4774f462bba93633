/*
 * Holds the scan-to-login reply, a success flag and a message. success stays false until
 * setSuccess is called.
 */
package com.prisarel.personal.mode;

/**
 * Reply of the scan-to-login request: {"success":true|false,"message":...}.
 */
public class LoginWebMode {
	private boolean success;
	private String message;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
