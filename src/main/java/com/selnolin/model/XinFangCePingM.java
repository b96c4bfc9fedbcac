package com.selnolin.model;

/** Element of the NewHouse.NewCeping reply. */
public class XinFangCePingM {
	public class CePing {
		private String title;
		private int check;
		public String getTitle() {
			return title;
		}
		public int getCheck() {
			return check;
		}
	}
}
