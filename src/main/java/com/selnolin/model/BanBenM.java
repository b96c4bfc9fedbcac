/*
 * Gson target for the version check: msgcode, plus code, xq_content and link in data. There are
 * only getters, and Gson sets the fields directly.
 */
package com.selnolin.model;

/** Reply of Classify.BanbenSj. */
public class BanBenM {
	private String msgcode;
	private BanBen data;
	public String getMsgcode() {
		return msgcode;
	}
	public BanBen getData() {
		return data;
	}
	public class BanBen {
		private String code;
		private String xq_content;
		private String link;
		public String getCode() {
			return code;
		}
		public String getXq_content() {
			return xq_content;
		}
		public String getLink() {
			return link;
		}
	}
}
