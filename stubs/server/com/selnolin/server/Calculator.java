/*
 * The mortgage calculator page that the calculator screen loads (part of the server stand-in): a plain form;
 * with a loan amount, years and yearly rate it shows the monthly payment of an equal-instalment loan.
 */
package com.selnolin.server;

public class Calculator {
	public static String page(MlbServer.Req req) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>房贷计算器</title></head><body>"
				+ "<form method=\"get\" action=\"/index.php\">"
				+ "<input type=\"hidden\" name=\"g\" value=\"FdCounter\"><input type=\"hidden\" name=\"m\" value=\"Fd\">"
				+ "<input type=\"hidden\" name=\"a\" value=\"index\">"
				+ "贷款金额(万元)<input name=\"amount\" value=\"" + req.get("amount") + "\"><br>"
				+ "贷款年限<input name=\"years\" value=\"" + req.get("years") + "\"><br>"
				+ "年利率(%)<input name=\"rate\" value=\"" + req.get("rate") + "\"><br>"
				+ "<input type=\"submit\" value=\"计算\"></form>");
		try {
			double principal = Double.parseDouble(req.get("amount")) * 10000;
			int months = Integer.parseInt(req.get("years")) * 12;
			double r = Double.parseDouble(req.get("rate")) / 100 / 12;
			double pay = r == 0 ? principal / months : principal * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
			html.append(String.format("<p id=\"result\">每月月供 %.2f 元</p>", pay));
		} catch (NumberFormatException e) {
			// no loan given yet: the form alone
		}
		return html.append("</body></html>").toString();
	}
}
