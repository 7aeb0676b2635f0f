package org.zw.android.framework.app;

/**
 * 框架公共配置
 */
public class AppConfig {

	/**
	 * Switches the app's debug logging (NsDebug).
	 */
	public static boolean DEBUG = true;

	/**
	 * Images larger than this many bytes are scaled and re-encoded before upload.
	 */
	public static final int IMG_COMPRESS_MAXSIZE = 200 * 1024;
	public static final int IMG_COMPRESS_WIDTH = 720;
	public static final int IMG_COMPRESS_HEIGHT = 1280;
}
