/*
 * Static helpers that resolve app folders on external storage or in the internal cache, copy files
 * and streams, add an image to the MediaStore, and gzip an image after optionally shrinking it.
 * The folder helpers check whether external storage is mounted, build a path and create any
 * missing folders with mkdirs. createTempFile builds on createLocalDevicePath's temp folder, and
 * gzipCompressImageFile uses createTempFile for both its intermediate and output files. Stream
 * copies use a fixed buffer, and closeIn and closeOut swallow all close errors so cleanup code
 * never throws.
 */
package org.zw.android.framework.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPOutputStream;

import org.zw.android.framework.app.AppApplication;
import org.zw.android.framework.app.AppConfig;

/**
 * 文件操作工具类<br>
 */
public final class FileUtil {
	/**
	 * Only static helpers are offered; the private constructor blocks instances.
	 */
	private FileUtil() {
	}

	/**
	 * Chunk size in bytes for every read-write copy loop in this class.
	 */
	static final int BufferSize = 4096;

	/**
	 * 创建Sdcard自定义Data路径（绝对路径）
	 * 
	 * @param separateName
	 *            自定义文件夹名称
	 * @return 绝对路径
	 */
	public static String createSdcardDataPath(String separateName) {
		// A null, empty or whitespace-only name returns null without touching storage.
		if ((separateName == null) || (separateName.trim().equals(""))) {
			return null;
		}
		String path = null;
		// When external storage is not mounted, path stays null, so null is returned and no folder
		// is made.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 获得sdcard的路径
			File sdDir = Environment.getExternalStorageDirectory();
			path = sdDir.getPath() + File.separator + separateName;
		}
		if (path != null) {
			File lodDir = new File(path);
			if (!lodDir.exists()) {
				lodDir.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 创建自定义私有Data路径（绝对路径）
	 * 
	 * @param context
	 * @param separateName
	 *            自定义文件夹名称
	 * @return
	 */
	public static String createPrivateDataPath(Context context, String separateName) {
		File file = null;
		// Mounted external storage gives the storage root plus the package name as a folder;
		// otherwise the app's internal cache folder is the root.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file = getExternalCacheDir(context);
		} else {
			file = context.getCacheDir();
		}
		String cachPath = file.getPath();
		String path = null;
		if (cachPath != null) {
			// For example, a root of /data/x/cache and the name img give /data/x/cache/img, which
			// is created if absent.
			path = cachPath + File.separator + separateName;
		}
		if (path != null) {
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 创建自定义本地设备的Data路径（绝对路径）
	 * 
	 * @param context
	 * @param device
	 * @return
	 */
	public static final String createLocalDevicePath(Context context, String device) {
		File file = null;
		// Resolves the root exactly as createPrivateDataPath does, with the device string as the
		// folder name.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file = getExternalCacheDir(context);
		} else {
			file = context.getCacheDir();
		}
		String cachPath = file.getPath();
		String path = null;
		if (cachPath != null) {
			path = cachPath + File.separator + device;
		}
		if (path != null) {
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 创建自定义临时文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static final String createTempFile(Context context, String fileName) {
		// The folder is always named temp under the resolved root; only the path is built here,
		// and the file itself is not created.
		String cacheDevicePath = createLocalDevicePath(context, "temp");
		if (cacheDevicePath == null) {
			return null;
		}
		return cacheDevicePath + "/" + fileName;
	}

	/**
	 * 获取app在sdcard上的存储路径
	 * 
	 * @param context
	 * @return
	 */
	private static File getExternalCacheDir(Context context) {
		if (context == null) {
			return null;
		}
		// Builds the path from the package name without checking the storage state or creating the
		// folder; the callers check the state first.
		String temp = "/" + context.getPackageName() + "/";

		// 获得sdcard的路径
		File sdDir = Environment.getExternalStorageDirectory();
		String path = sdDir.getPath() + temp;
		return new File(path);
	}

	/**
	 * 文件拷贝（采用FileChannel实现）
	 * 
	 * @param srcFile
	 *            源文件
	 * @param destFile
	 *            目标文件
	 * @return 是否拷贝成功
	 */
	public static boolean fileCopy(File srcFile, File destFile) {
		// Either file being null returns false before any stream is opened.
		if (srcFile == null || destFile == null) {
			return false;
		}
		boolean result = false;
		long total = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			// The length is taken before copying, so the result is true only if the transferTo
			// calls together moved every byte.
			total = srcFile.length();
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			inputChannel = fis.getChannel();
			outputChannel = fos.getChannel();
			long length = 0;
			long size = inputChannel.size();
			// transferTo may move fewer bytes than asked, so the loop advances the offset by each
			// returned count; a count of zero or less ends the loop early and leaves length short
			// of size.
			while (length < size) {
				long n = inputChannel.transferTo(length, size - length, outputChannel);
				if (n <= 0) {
					break;
				}
				length += n;
			}
			// For example, a 10000-byte source copied as 8192 and then 1808 bytes gives length
			// 10000, which equals total, so the result is true.
			result = total == length ? true : false;
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs after this return, so the streams and channels are
			// closed on failure as well.
			return false;
		} finally {
			try {
				// closeIn and closeOut swallow their own errors, while an IOException from either
				// channel close is caught below and only printed.
				closeIn(fis);
				if (inputChannel != null) {
					inputChannel.close();
				}

				closeOut(fos);
				if (outputChannel != null) {
					outputChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将图片流写入文件
	 * 
	 * @param input
	 * @param outputFilePath
	 * @return
	 */
	public static boolean copyInputStreamToFile(InputStream input, String outputFilePath) {
		// A null stream or an empty output path returns false without creating a file.
		if (input == null || StringUtils.isEmpty(outputFilePath)) {
			return false;
		}
		FileOutputStream output = null;
		try {
			File outputFile = new File(outputFilePath);
			output = new FileOutputStream(outputFile);

			byte[] bytes = new byte[BufferSize];
			int count = -1;
			// The loop ends at end of stream (-1) and also on a zero-byte read.
			while ((count = input.read(bytes)) > 0) {
				output.write(bytes, 0, count);
				output.flush();
			}
			// The caller's input stream is closed here too, so it cannot be reused after this
			// call.
			closeIn(input);
			closeOut(output);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeIn(input);
			closeOut(output);
		}
		return false;
	}

	/**
	 * 把图片保存到系统相册
	 * 
	 * @param context
	 * @param tempImagePath
	 * @return
	 */
	public static boolean saveImageToPhotos(Context context, String tempImagePath) {
		ContentResolver resolver = null;
		Uri contentUri = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			// The file name is the current time in milliseconds plus .png under DCIM/Camera;
			// DATE_ADDED and DATE_MODIFIED take seconds, while DATE_TAKEN takes milliseconds.
			File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera/");
			long timestamp = System.currentTimeMillis() / 1000;
			String name = System.currentTimeMillis() + ".png";
			File photo = new File(file, name);
			ContentValues values = new ContentValues();
			resolver = context.getContentResolver();
			values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
			values.put(MediaStore.Images.Media.TITLE, name);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
			values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp);
			String mimeType = "image/png";
			values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

			// The row is inserted first, and the bytes are written through the resolver's stream
			// for that URI rather than directly to the DATA path.
			contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			out = resolver.openOutputStream(contentUri);
			in = new FileInputStream(tempImagePath);

			byte[] bytes = new byte[BufferSize];
			int count = -1;
			while ((count = in.read(bytes)) > 0) {
				out.write(bytes, 0, count);
				out.flush();
			}
			closeIn(in);
			closeOut(out);

			values.clear();
			// SIZE is set after the copy, in a second update, from the length of the source file.
			values.put(MediaStore.Images.ImageColumns.SIZE, new File(tempImagePath).length());
			resolver.update(contentUri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			closeIn(in);
			closeOut(out);
			// On failure the inserted row is deleted so no empty gallery entry stays behind;
			// errors from the delete are only printed.
			if (contentUri != null) {
				try {
					resolver.delete(contentUri, null, null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * gzip压缩图片
	 * 
	 * @param srcPath
	 * @param fileName
	 * @return
	 */
	public static String gzipCompressImageFile(String srcPath, String fileName) {
		// An empty source path returns null before any temp path is resolved.
		if (StringUtils.isEmpty(srcPath)) {
			return null;
		}
		String srcTempPath = null;
		String dstPath = null;
		FileInputStream in = null;
		GZIPOutputStream out = null;
		FileOutputStream fOut = null;
		try {
			File srcFile = new File(srcPath);

			String dstFileName = "gzip_out_" + fileName;
			// The output path is the cache temp folder plus gzip_out_ and the given fileName.
			dstPath = FileUtil.createTempFile(AppApplication.getInstance(), dstFileName);

			// Files over the size limit are decoded at a reduced size and re-encoded as JPEG
			// before gzipping; smaller files are gzipped byte for byte.
			if (srcFile.length() > AppConfig.IMG_COMPRESS_MAXSIZE) {
				// 大于设置大小时先压缩缩放图片
				Bitmap bitmap = BitmapUtils.createBitmap(srcPath, AppConfig.IMG_COMPRESS_WIDTH, AppConfig.IMG_COMPRESS_HEIGHT);
				if (bitmap == null) {
					return null;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 质量压缩方法，把压缩后的数据存放到baos中
				int options = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				// 循环判断压缩后图片是否大于设定大小,大于继续压缩
				while (baos.toByteArray().length > AppConfig.IMG_COMPRESS_MAXSIZE && options > 0) {
					baos.reset();// 重置baos即清空baos
					options -= 10;// 每次都减少10
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				}
				ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
				// The intermediate name has no underscore before fileName: gzip_out_temp followed
				// by fileName.
				String tempFileName = "gzip_out_temp" + fileName;
				srcTempPath = FileUtil.createTempFile(AppApplication.getInstance(), tempFileName);
				FileUtil.copyInputStreamToFile(isBm, srcTempPath);
				BitmapUtils.recycleBitmap(bitmap);
				FileUtil.closeIn(isBm);
				FileUtil.closeOut(baos);

				in = new FileInputStream(new File(srcTempPath));
				// fOut is assigned inside the call so the catch can still close it if the
				// GZIPOutputStream constructor throws while writing its header.
				out = new GZIPOutputStream(fOut = new FileOutputStream(new File(dstPath)));
			} else {
				in = new FileInputStream(srcFile);
				out = new GZIPOutputStream(fOut = new FileOutputStream(new File(dstPath)));
			}

			byte[] buf = new byte[BufferSize];
			int len;
			while ((len = in.read(buf, 0, BufferSize)) != -1)
				out.write(buf, 0, len);

			out.flush();
			// finish writes the gzip trailer before the stream is closed.
			out.finish();
			FileUtil.closeOut(out);
			if (!StringUtils.isEmpty(srcTempPath)) {
				// The intermediate JPEG is removed once the output is written.
				new File(srcTempPath).delete();
			}
			FileUtil.closeIn(in);
			FileUtil.closeOut(fOut);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.closeIn(in);
			FileUtil.closeOut(out);
			FileUtil.closeOut(fOut);
			if (!StringUtils.isEmpty(srcTempPath)) {
				new File(srcTempPath).delete();
			}
			return null;
		}
		// The result is the gzip path, or null when the source path is empty, the bitmap cannot be
		// decoded, or any step throws.
		return dstPath;
	}

	/**
	 * A null stream is ignored, and any Throwable from close is swallowed, so this can be called
	 * in cleanup code without its own try.
	 */
	public static void closeIn(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Throwable e) {

		}
	}

	public static void closeOut(OutputStream os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Throwable e) {

		}
	}
}
