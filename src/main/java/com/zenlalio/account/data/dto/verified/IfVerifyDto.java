/*
 * Immutable pair of a verified flag and a message, with getters and a toString that prints both.
 */
package com.zenlalio.account.data.dto.verified;

public class IfVerifyDto {

	private final String msg;
	private final boolean verified;

	public IfVerifyDto(String msg, boolean verified) {
		this.msg = msg;
		this.verified = verified;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isVerified() {
		return verified;
	}

	@Override
	public String toString() {
		return "IfVerifyDto{" + "msg='" + msg + '\'' + ", verified=" + verified + '}';
	}
}
