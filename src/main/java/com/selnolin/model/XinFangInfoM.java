package com.selnolin.model;

/** Parts of the NewHouse.NewInfo reply; Eva is also the element of the NewHouse.NewEva reply (PingJiaM). */
public class XinFangInfoM {
	public class CePing {
		private String title;
		public String getTitle() {
			return title;
		}
	}
	public class Eva {
		private String image1;
		private String image2;
		private String image3;
		private String u_avatar;
		private String u_name;
		private String create_time;
		private String idcontent;
		private String star;
		public String getImage1() {
			return image1;
		}
		public String getImage2() {
			return image2;
		}
		public String getImage3() {
			return image3;
		}
		public String getU_avatar() {
			return u_avatar;
		}
		public String getU_name() {
			return u_name;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getIdcontent() {
			return idcontent;
		}
		public String getStar() {
			return star;
		}
	}
}
