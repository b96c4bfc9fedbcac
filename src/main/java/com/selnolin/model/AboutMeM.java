/*
 * Gson target: msgcode, msg and a data object whose only field is the content text.
 */
package com.selnolin.model;

/** Reply of Classify.AboutUsInfo. */
public class AboutMeM {
	private String msgcode;
	private String msg;
	private AboutMe data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public AboutMe getData() {
		return data;
	}
	public class AboutMe {
		private String content;
		public String getContent() {
			return content;
		}
	}
}
