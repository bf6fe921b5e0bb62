/*
 * Small HTTP and host helpers. sendPost writes a byte body and returns the whole response. sendGet
 * builds a query URL and returns the response text. encode URL-encodes text as UTF-8, and the host
 * methods report the local machine's name and address.
 */
package com.welritra.mobile.android.md5.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
	private static Logger logger = LoggerFactory.getLogger(HttpUtil.class);
	/**
	 * send byte data by Post
	 * 
	 * @param url
	 * @param param
	 * @return byte
	 * @throws IOException
	 */
	public static byte[] sendPost(String url, byte[] param) throws IOException {
		URL httpurl = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();

		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Accept-Charset", "utf-8");
		httpConn.setDoInput(true);
		httpConn.setDoOutput(true);
		// An empty body is sent when there is no param, since output is always enabled.
		if (param == null)
			param = new byte[0];
		httpConn.getOutputStream().write(param);

		InputStream in = httpConn.getInputStream();
		// The response is copied in 4096-byte chunks until read returns -1, so the result holds
		// the full body; the input stream is closed even if a read throws.
		byte[] readBytes = new byte[4096];
		ByteArrayOutputStream bb = new ByteArrayOutputStream();

		int read = 0;
		try {
			while ((read = in.read(readBytes)) != -1) {
				bb.write(readBytes, 0, read);
			}
		} finally {
			in.close();
		}

		return bb.toByteArray();
	}

	/**
	 * URL-encode the given text as utf-8
	 * 
	 * @param param
	 * @return String
	 */
	public static String encode(String param) {
		String str = "";
		// Null input, empty input and an unsupported encoding all yield an empty string.
		if (null != param && !"".equals(param)) {
			try {
				str = URLEncoder.encode(param, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}

	/**
	 * send a GET request
	 * 
	 * @param url
	 * @param param
	 * @return the response body, or the exception message on failure
	 */
	public static String sendGet(String url, String param) {
		String result = "";
		BufferedReader in = null;
		try {
			String urlName = url;
			if (param != null && !"".equals(param)) {
				urlName += "?" + param;
			}
			// Trimming happens after the query is appended, so only leading spaces of url and
			// trailing spaces of param are dropped.
			urlName = urlName.trim();
			URL requestUrl = new URL(urlName);
			if (urlName.indexOf("https://") == 0) {
				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) requestUrl
						.openConnection();
				httpsUrlConnection.connect();
				in = new BufferedReader(new InputStreamReader(
						httpsUrlConnection.getInputStream()));
			} else {
				URLConnection conn = requestUrl.openConnection();
				conn.connect();
				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
			}

			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// separators.
				result += line;
			}

		} catch (Exception e) {
			// On any exception the result becomes the exception's message instead of a body.
			result = e.getMessage();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns an empty string when the local host cannot be resolved; getHostAddress follows the
	 * same rule.
	 */
	public static String getHostName() {
		String hostName = "";
		try {
			InetAddress ip = InetAddress.getLocalHost();
			hostName = ip.getHostName().trim();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostName;
	}

	public static String getHostAddress() {
		String hostAddress = "";
		try {
			InetAddress ip = InetAddress.getLocalHost();
			hostAddress = ip.getHostAddress().trim();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostAddress;
	}

}
