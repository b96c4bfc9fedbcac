/*
 * Holds a reply with a status code, a message and data holding one rand string.
 */
package com.selnolin.model;

/** Reply of Classify.SMScode. */
public class SmscodeM {
	private String msgcode;
	private String msg;
	private Smscode data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public Smscode getData() {
		return data;
	}
	public class Smscode {
		/**
		 * rand is only held here; nothing in this class compares it with user input.
		 */
		private String rand;
		public String getRand() {
			return rand;
		}
	}
}
