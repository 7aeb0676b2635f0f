/*
 * Computes MD5 digests of a file or a string and renders them as hexadecimal text. File digests
 * use toHexString and get uppercase digits; md5 builds lowercase digits for strings. Both produce
 * 32 characters from the 16-byte digest. Failures print a stack trace and return null for files or
 * the input text for strings instead of throwing.
 */
package org.zalvoria.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具类
 * 
 */
public final class NsMD5Util {

	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 转换字节数组为16进制字串
	 * 
	 * @param b
	 *            字节数组
	 * @return 16进制字串
	 */
	public static String toHexString(byte[] b) {
		// Two characters per byte, high nibble first. For example, byte 0xA7 (-89) gives 'A' then
		// '7'. Masking with 0xf0 before the unsigned shift keeps the sign bits out of the index.
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	
	public static String calculateFileByMD5(String filePath) {
		InputStream in = null;
		byte[] buff = new byte[2048];
		try {
			in = new FileInputStream(filePath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int len = 0;
			// Reads the file in 2048-byte chunks, so a large file is never held in memory whole.
			while ((len = in.read(buff)) > 0) {
				digest.update(buff, 0, len);
			}
			// The finally block closes the stream again, which has no further effect on a
			// FileInputStream that is already closed.
			in.close();
			return toHexString(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * 计算字符串的 MD5 值 (小写16进制), 失败时返回原字符串
	 * @param plainText
	 * @return
	 */
	public static String md5(String plainText) {
		String reStr = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes("UTF-8"));
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. Values under
				// 16 get a leading zero so every byte takes two characters: 0x05 gives "05" and -1
				// gives "ff".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			reStr = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A null input throws inside the try and therefore comes back as null.
			reStr = plainText;
		}
		return reStr;
	}	

}
