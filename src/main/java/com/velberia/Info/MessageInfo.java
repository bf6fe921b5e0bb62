/*
 * Holds one message's title, content, time and read flag, all as strings; nothing parses or checks
 * them, so each value is kept exactly as set.
 */
package com.velberia.Info;

/**
 * 消息实体类
 */
public class MessageInfo {

	String MSG_TITLE, MSG_CONTENT, MSG_TIME, Read;

	public String getMSG_TITLE() {
		return MSG_TITLE;
	}

	public void setMSG_TITLE(String mSG_TITLE) {
		MSG_TITLE = mSG_TITLE;
	}

	public String getMSG_CONTENT() {
		return MSG_CONTENT;
	}

	public void setMSG_CONTENT(String mSG_CONTENT) {
		MSG_CONTENT = mSG_CONTENT;
	}

	public String getMSG_TIME() {
		return MSG_TIME;
	}

	public void setMSG_TIME(String mSG_TIME) {
		MSG_TIME = mSG_TIME;
	}

	public String getRead() {
		return Read;
	}

	public void setRead(String read) {
		Read = read;
	}
}
