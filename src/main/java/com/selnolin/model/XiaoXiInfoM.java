/*
 * Holds a reply with a status code, a message and data holding a creation time and xq_content,
 * both as Strings.
 */
package com.selnolin.model;

/** Reply of Classify.GongGaoInfo. */
public class XiaoXiInfoM {
	private String msgcode;
	private String msg;
	private XiaoXiInfo data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public XiaoXiInfo getData() {
		return data;
	}
	public class XiaoXiInfo {
		private String create_time;
		/**
		 * xq_content is kept exactly as received; nothing here formats it.
		 */
		private String xq_content;
		public String getCreate_time() {
			return create_time;
		}
		public String getXq_content() {
			return xq_content;
		}
	}
}
