/*
 * Performs the app's HTTP calls: form POSTs through Apache HttpClient or HttpURLConnection, GETs
 * with query parameters, and image downloads into Bitmaps. Every method blocks the calling thread,
 * catches all exceptions itself, and signals failure only by returning an empty string or null. A
 * non-200 status, a timeout and an unreadable reply therefore all look alike to the caller. The
 * string methods decode response bodies as UTF-8, and the HttpURLConnection ones share
 * readInputStream to collect them.
 */
package com.selnolin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnolin.share.Params;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetUtils {
	/**
	 * Sends each map entry as a UTF-8 form field, calling toString on keys and values, so a null
	 * value throws and the method returns an empty string. Each call builds a new client, and no
	 * timeout is set on it. The URL and every parameter name are printed to standard output.
	 */
	@SuppressWarnings("resource")
	public static String sendByClientPost(String url,
			Map<String, Object> mHashMap) {
		String data = "";
		try {
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(url);
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			System.out.println(url);
			// A null or empty map still sends the POST, with an empty body.
			if (mHashMap != null && mHashMap.size() > 0) {
				for (Map.Entry<String, Object> item : mHashMap.entrySet()) {
					NameValuePair param = new BasicNameValuePair(item.getKey()
							.toString(), item.getValue().toString());
					paramList.add(param);
					System.out.println(param.getName());
				}
			}
			// 添加请求参数
			mHttpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			// 获取结果实体
			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				// Only a 200 reply is read; any other status leaves data as the empty string.
				data = EntityUtils.toString(mHttpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * post方式提交数据
	 * 
	 * @param actionURL
	 *            服务器端路径
	 * @param pames
	 *            提交的参数
	 * @return 返回内容，失败时为空串
	 */

	public static String sendByPost(String actionURL,
			Map<String, Object> pames) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			String encoding = "UTF-8";
			String paramstr = "";
			if (pames != null && pames.size() > 0) {
				StringBuffer getJson = new StringBuffer();
				for (Map.Entry<String, Object> item : pames.entrySet()) {
					getJson.append(item.getKey()).append("=")
							.append(URLEncoder.encode(String.valueOf(item.getValue()), encoding));
					getJson.append("&");
				}
				// Drops the trailing "&". Only values are URL-encoded, and keys go in as they are.
				// Example: {a=1, b="x y"} becomes "a=1&b=x+y".
				paramstr = getJson.substring(0, getJson.length() - 1);
			}
			// With no parameters the body is zero bytes and Content-Length is 0.
			byte[] data = paramstr.getBytes(encoding);
			URL url = new URL(actionURL);
			System.out.println(actionURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			// Only the connect wait is bounded, to 5 seconds; reading the reply has no timeout set
			// here.
			conn.setConnectTimeout(5 * 1000);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			outStream.flush();
			outStream.close();
			System.out.println(conn.getResponseCode());
			// HttpURLConnection caches the status after the first getResponseCode call, so this
			// second call sends no new request.
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				result = new String(readInputStream(inStream),"UTF-8");
			}
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd//" + e.getMessage());
			// Returning here still runs the finally block, so the connection is closed on failure
			// too.
			return result;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	public static String sendByGet(String actionURL,
			Map<String, Object> pamesMap) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			String encoding = "UTF-8";
			String paramstr = "";
			if (pamesMap != null && pamesMap.size() > 0) {
				StringBuffer getJson = new StringBuffer();
				// Starts with & rather than ?, because the URLs passed in already carry a query
				// string. For example, an HttpIp URL ending in ?service=Login.Login with {id=5}
				// becomes ...?service=Login.Login&id=5 once the trailing & is cut.
				getJson.append("&");
				for (Map.Entry<String, Object> item : pamesMap.entrySet()) {
					getJson.append(item.getKey()).append("=")
							.append(URLEncoder.encode(String.valueOf(item.getValue()), encoding));
					getJson.append("&");
				}
				paramstr = getJson.substring(0, getJson.length() - 1);
			}
			System.out.println(actionURL);
			URL url = new URL(actionURL + paramstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Waits up to 30 seconds to connect, six times the POST helper's limit.
			conn.setConnectTimeout(30000);
			if (200 == conn.getResponseCode()) {
				InputStream is = conn.getInputStream();
				result = new String(readInputStream(is),"UTF-8");
			} else {
				return result;
			}
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd//" + e.getMessage());
			return result;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	// 下载图片
	public static Bitmap getBitmap(String imgUrl) {
		Bitmap bm = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			if (200 == conn.getResponseCode()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Sample size 1 decodes at full resolution. decodeStream returns null for data it
				// cannot decode, so a 200 reply can still yield null.
				opts.inSampleSize = 1;
				bm = BitmapFactory.decodeStream(conn.getInputStream(), null,
						opts);
			} else {
				return bm;
			}
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd//" + e.getMessage());
			return bm;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bm;
	}

	/*
	 * 从输入流中获取字节数组，出错时返回已读取的部分
	 */
	private static byte[] readInputStream(InputStream inStream) {
		// Reads in 1024-byte chunks and leaves the input stream open for the caller. Closing a
		// ByteArrayOutputStream has no effect, so toByteArray still works after it.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buff)) != -1) {
				byteArrayOutputStream.write(buff, 0, len);
			}
			byteArrayOutputStream.close();
		} catch (Exception e) {
		}
		return byteArrayOutputStream.toByteArray();
	}

	/*
	 * 图片缩略图
	 */
	@SuppressWarnings({ "unused", "resource" })
	private String suolue(String picPath) {

		try {
			BitmapFactory.Options open = new BitmapFactory.Options();
			// BitmapFactory rounds inSampleSize down to a power of two, so 15 acts as 8: a
			// 3000x1600 photo decodes to 375x200.
			open.inSampleSize = 15;// 图片宽高都为原来的十五分之一
			Bitmap bm = BitmapFactory.decodeFile(picPath, open);
			// 获取路径
			File f = new File(Params.FILE);
			// mkdir creates only the last directory level; if the parent is missing, the write
			// below fails and the exception is caught.
			if (!f.exists()) {
				f.mkdir();
			}
			File myCaptureFile = new File(Params.FILE + "/"
					+ new Date().toLocaleString() + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			if (!bm.isRecycled()) {
				bm.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path is returned even when decoding or writing failed, for example when decodeFile
		// returned null.
		return Params.FILE + "/" + new Date().toLocaleString() + ".jpg";
	}

}
