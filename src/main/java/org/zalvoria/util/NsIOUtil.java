/*
 * Static helpers for simple HTTP GET reads and for closing streams. Each openUrlToString overload
 * builds or passes a header map to openUrlToInputStreamWithHeader. That method opens a GET
 * connection through createHttpConnect and hands back the body stream only for a 200 response;
 * otherwise it disconnects and returns null. readInputStreamToString then drains that stream into
 * memory, closes it and returns the text, so callers get either the whole body or null. The close
 * helpers swallow any exception, so they can be called on cleanup paths with streams that may be
 * null.
 */
package org.zalvoria.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * IO 工具类
 * 
 */
public final class NsIOUtil {

	/**
	 * 关闭输入流
	 * 
	 * @param in
	 */
	public static void closeIn(InputStream in) {
		// Null is accepted, so callers can close on both success and failure paths without
		// checking first.
		if (null != in) {
			try {
				in.close();
			} catch (Exception e) {
				// A failure to close is dropped and never reaches the caller.
				;
			}
		}
	}

	/**
	 * 关闭输出流
	 * 
	 * @param out
	 */
	public static void closeOut(OutputStream out) {
		if (null != out) {
			try {
				out.close();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * 读取输入流字符串内容
	 * 
	 * @param in
	 * @return
	 */
	public static String readInputStreamToString(InputStream in) {
		// A null stream yields null rather than an empty string, the same result as a read failure
		// below.
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int cout = 0;
			// read returns -1 at end of stream, and the test is > 0. For a 10000-byte body and
			// this 4096-byte buffer the reads return 4096, 4096, 1808, then -1.
			while ((cout = in.read(buf)) > 0) {
				out.write(buf, 0, cout);
				out.flush();
			}
			// No charset is passed, so the bytes are decoded with the platform default charset.
			String str = new String(out.toByteArray());
			// The input stream is closed here, so the caller must not reuse it after this call.
			closeIn(in);
			closeOut(out);
			return str;
		} catch (Exception e) {
			// On a read error any partial content is discarded and null is returned.
			e.printStackTrace();
			closeIn(in);
			return null;
		}
	}
	
	/**
	 * 打开一个连接读取数据为String
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String openUrlToString(String url) throws Exception {
		InputStream in = openUrlToInputStream(url);
		if (null==in) {
			return null;
		}
		return readInputStreamToString(in);
	}
	
	/**
	 * 打开一个连接读取数据为String
	 * @param url
	 * @param kvs 键值对 , 自动转为 Map<String, String>
	 * @return
	 * @throws Exception
	 */
	public static String openUrlToString(String url, String ...kvs) throws Exception {
		// kvs go through NsUtils.arrayToMap, and the resulting map is used as request headers.
		InputStream in = openUrlToInputStream(url, NsUtils.arrayToMap(kvs));
		if (null==in) {
			return null;
		}
		return readInputStreamToString(in);
	}
	/**
	 * 打开一个连接读取数据为String
	 * @param url
	 * @param headerMap
	 * @return
	 * @throws Exception
	 */
	public static String openUrlToString(String url, Map<String, String> headerMap) throws Exception {
		InputStream in = openUrlToInputStream(url, headerMap);
		if (null==in) {
			return null;
		}
		return readInputStreamToString(in);
	}
	
	/**
	 * 打开一个连接返回IO流
	 * @return
	 */
	public static InputStream openUrlToInputStream(String url) throws Exception {
		return openUrlToInputStreamWithHeader(url, null);
	}
	/**
	 * 打开一个连接返回IO流
	 * @return
	 */
	public static InputStream openUrlToInputStream(String url, String ...kvs) throws Exception {
		return openUrlToInputStreamWithHeader(url, NsUtils.arrayToMap(kvs));
	}
	/**
	 * 打开一个连接返回IO流
	 * @return
	 */
	public static InputStream openUrlToInputStream(String url, Map<String, String> headerMap) throws Exception  {
		return openUrlToInputStreamWithHeader(url, headerMap);
	}
	
	/**
	 * Any response code other than 200, such as 204 or 404, disconnects and returns null. When a
	 * stream is returned, the connection stays open until that stream is closed, which
	 * readInputStreamToString does.
	 */
	private static InputStream openUrlToInputStreamWithHeader(String url, Map<String, String> headerMap) throws Exception {
		HttpURLConnection con;
		con = createHttpConnect(url, headerMap);
		
		if (con.getResponseCode()==HttpURLConnection.HTTP_OK) {
			return con.getInputStream();
		}
		con.disconnect();
		return null;
	}
	
	public static HttpURLConnection createHttpConnect(String url) throws Exception {
		return createHttpConnect(url, null);
	}
	
	/**
	 * Opens a GET connection, copies every entry of headerMap onto the request and connects before
	 * returning, so headers cannot be added afterwards. Malformed URLs and connect errors are
	 * thrown to the caller.
	 */
	public static HttpURLConnection createHttpConnect(String url, Map<String, String> headerMap) throws Exception {
		HttpURLConnection con;
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("GET");
		// 12 * 1000 ms = 12 seconds, used for both the connect timeout and the read timeout.
		con.setConnectTimeout(12 * 1000);
		con.setReadTimeout(12 * 1000);
		if(null!=headerMap){
			for (String key : headerMap.keySet()) {
				con.setRequestProperty(key, headerMap.get(key));
			}
		}
		con.connect();
		return con;
	}
	
	/**
	 * Same setup as createHttpConnect but with the HEAD method, so the response carries a status
	 * and headers but no body.
	 */
	public static HttpURLConnection createHttpHeaderConnect(String url, Map<String, String> headerMap) throws Exception {
		HttpURLConnection con;
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("HEAD");
		con.setConnectTimeout(12 * 1000);
		con.setReadTimeout(12 * 1000);
		if(null!=headerMap){
			for (String key : headerMap.keySet()) {
				con.setRequestProperty(key, headerMap.get(key));
			}
		}
		con.connect();
		return con;
	}
	
	
}
