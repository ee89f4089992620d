/*
 * Immutable notice holding an id, a title, content and a closeable flag. The flag is kept as the
 * raw string received, and getCloseable turns it into a boolean.
 */
package com.zenlalio.account.data.dto.notice;

import android.text.TextUtils;

public class NoticeDto {

	private static final String VALUE_CAN_NOT_CLOSE = "0";
	private static final String VALUE_CAN_CLOSE = "1";
	private final int id;
	private final String title;
	private final String content;
	private final String closeable;

	public NoticeDto(int id, String title, String content, String closeable) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.closeable = closeable;
	}

	/**
	 * Only the exact string "0" yields false. "1", null, "" or any other value yields true,
	 * because TextUtils.equals accepts null.
	 */
	public boolean getCloseable() {
		return !TextUtils.equals(VALUE_CAN_NOT_CLOSE, closeable);
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "NoticeDto{" + "title='" + title + '\'' + ", content='" + content + '\'' + ", closeable='" + closeable + '\'' + '}';
	}

}
