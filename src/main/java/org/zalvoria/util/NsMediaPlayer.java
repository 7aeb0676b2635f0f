/*
 * Plays one audio or video source, given as an http/https URL or a local path, on a background
 * worker thread that steps through a small status machine. start launches the worker. The worker
 * first resolves the source, downloading it into a cache file named by the MD5 of the URL when
 * caching is on, then creates and prepares a MediaPlayer, then polls the position while playing.
 * The status, the player and the flags are shared between the worker, the MediaPlayer listeners
 * and callers of pause, resume, seekTo and stop. Every OnPlayCallback method is posted to the main
 * thread through handler. stop only sets the status; the worker notices it, reports the stop and
 * releases the player.
 */
package org.zalvoria.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.zalvoria.lib.NsDebug;
import org.zw.android.framework.impl.FrameworkFacade;
import org.zw.android.framework.util.FileUtil;
import org.zw.android.framework.util.StringUtils;

/**
 * 简单语音播放器
 * 
 */
public final class NsMediaPlayer {
	static String TAG = "NsMediaPlayer";
	/**
	 * mLock is static and shared by every instance; each instance has its own MediaPlayer.
	 */
	private static Object mLock = new Object();
	/**
	 * Status codes read by the worker loop; each one names the step run on the next pass.
	 */
	private static final int STATUS_DOWNLOAD = 1;
	private static final int STATUS_INIT = 2;
	private static final int STATUS_PREPARE = 3;
	private static final int STATUS_PAUSE = 4;
	private static final int STATUS_PLAY = 5;
	private static final int STATUS_STOP = 6;
	private MediaPlayer mp;

	/**
	 * Loop flag for the worker, cleared by the STOP step and by resetAll.
	 */
	private boolean running;
	/**
	 * Set by the prepared listener; seekTo and onPreparing require it.
	 */
	private boolean prepared;
	private String url;
	/**
	 * Path or URL handed to MediaPlayer.setDataSource; equal to url when the source is not cached.
	 */
	private String localPath;
	private boolean autoPlay;
	private Thread thread;
	/**
	 * Main-thread handler that delivers callbacks and toasts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean hasDownload;
	private OnPlayCallback callback;
	/**
	 * Starts at 0, which matches none of the codes, until the worker switches it to
	 * STATUS_DOWNLOAD.
	 */
	private int status;
	private SurfaceHolder holder;

	/**
	 * 创建播放器实例 , 并且会缓存到本地
	 * 
	 * @param url
	 * @return
	 */
	public static NsMediaPlayer createPlayer(String url) {
		return createPlayer(url, true);
	}

	/**
	 * 创建播放器实例 , hasDownload 为 true 时缓存到本地
	 * 
	 * @param url
	 * @param hasDownload
	 * @return
	 */
	public static NsMediaPlayer createPlayer(String url, boolean hasDownload) {
		return createPlayer(url, hasDownload, true);
	}

	/**
	 * @param url
	 *            地址
	 * @param hasDownload
	 *            是否缓存到本地
	 * @param autoPlay
	 *            是否自动播放
	 * @return
	 */
	public static NsMediaPlayer createPlayer(String url, boolean hasDownload,
			boolean autoPlay) {
		return new NsMediaPlayer(url, hasDownload, autoPlay);
	}

	private NsMediaPlayer(String url, boolean hasDownload, boolean autoPlay) {
		this.url = url;
		this.hasDownload = hasDownload;
		this.autoPlay = autoPlay;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * 设置播放时对应回调
	 * 
	 * @param callback
	 * @return
	 */
	public NsMediaPlayer setOnPlayCallback(OnPlayCallback callback) {
		this.callback = callback;
		return this;
	}
	/**
	 * 设置 surfaceView holder
	 * @param holder
	 * @return
	 */
	public NsMediaPlayer setSurfaceHolder(SurfaceHolder holder) {
		this.holder = holder;
		return this;
	}

	/**
	 * 开始播放
	 * 
	 * @return
	 */
	public NsMediaPlayer start() {
		// A previous run is torn down first. An empty or null url leaves the player idle, with no
		// worker started.
		resetAll();
		if (!StringUtils.isEmpty(url)) {
			running = true;
			thread = new Thread(runnable);
			thread.start();
		}
		return this;
	}

	/**
	 * Ignored until the prepared listener has run; errors are only logged.
	 */
	public void seekTo(int msec) {
		try {
			if(mp!=null && prepared){
				mp.seekTo(msec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 * 
	 * @return
	 */
	public boolean pause() {
		synchronized (mLock) {
			try {
				// Only a player that is actually playing can be paused. The status then becomes
				// PAUSE, which has no case in the worker loop, so the worker simply keeps polling.
				if (mp != null && mp.isPlaying()) {
					mp.pause();
					switchStatus(STATUS_PAUSE);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 暂停恢复
	 * 
	 * @return
	 */
	public boolean resume() {
		synchronized (mLock) {
			try {
				// Resumes only from PAUSE. This includes the PAUSE set after preparing when
				// autoPlay is false, so in that mode resume also performs the first start.
				if (mp != null && status == STATUS_PAUSE) {
					mp.start();
					switchStatus(STATUS_PLAY);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Takes effect on the worker's next pass, within about 50 ms. If no worker is running,
		// only the status changes.
		switchStatus(STATUS_STOP);
	}

	/**
	 * 释放播放器
	 */
	private void release() {
		// mp and prepared are cleared even when stopping or releasing throws.
		synchronized (mLock) {
			try {
				if (mp != null) {
					mp.stop();
					mp.reset();
					mp.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mp = null;
			prepared = false;
		}
	}

	/**
	 * running is cleared before release, so the worker loop ends on its next check.
	 */
	private void resetAll() {
		running = false;
		prepared = false;
		release();
		thread = null;
	}

	/**
	 * 初始化MediaPlayer
	 */
	private void initPlayer() {
		NsDebug.d(TAG, "准备播放语音 : initPlayer()");
		// Any earlier player is released first, so each call starts from a new MediaPlayer.
		release();
		// Without a resolved source there is nothing to play, so the run stops.
		if (StringUtils.isEmpty(localPath)) {
			switchStatus(STATUS_STOP);
			return;
		}
		synchronized (mLock) {
			try {
				mp = new MediaPlayer();
				mp.setDataSource(localPath);
				if(holder!=null){
					mp.setDisplay(holder);
				}
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						if (callback != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									callback.onCompletion(mp);
								}
							});
						}
						switchStatus(STATUS_STOP);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// The file at localPath is deleted, so a bad cached copy is fetched again on the
				// next start.
				new File(localPath).delete();
				switchStatus(STATUS_STOP);
				showHint("文件播放错误");
				return;
			}

			try {
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer mp) {
						try {
							prepared = true;
							if (callback != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										callback.onPrepared(mp);
									}
								});
							}
							if (autoPlay) {
								NsDebug.d(TAG, "开始播放: " + localPath);
								mp.start();
								// With autoPlay the status goes to PREPARE; the worker's
								// onPreparing then moves it to PLAY, where progress polling
								// starts.
								switchStatus(STATUS_PREPARE);
							} else {
								// Without autoPlay the player waits in PAUSE until resume is
								// called.
								switchStatus(STATUS_PAUSE);
							}
						} catch (Exception e) {
							switchStatus(STATUS_STOP);
						}
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(final MediaPlayer mediaPlayer,
							final int what, final int extra) {
						if (callback != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									callback.onError(mediaPlayer, what, extra);
								}
							});
						}
						// Returning false tells MediaPlayer the error was not handled, so it also
						// calls the completion listener.
						switchStatus(STATUS_STOP);
						return false;
					}

				});
				// prepare blocks the worker while mLock is held, so pause, resume and release on
				// other threads wait until it returns.
				mp.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				switchStatus(STATUS_STOP);
			}
		}
	}

	/**
	 * 准备完成后切换到播放状态
	 */
	private void onPreparing() {
		// Advances only after the prepared listener has set prepared.
		if (mp != null && prepared) {
			switchStatus(STATUS_PLAY);
		}
	}

	/**
	 * Shows a short toast on the main thread using the framework's context.
	 */
	private void showHint(final String txt) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FrameworkFacade.getFrameworkFacade()
						.getContext(), txt, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			NsDebug.d(TAG, "准备播放");
			switchStatus(STATUS_DOWNLOAD);
			// The states run in order DOWNLOAD -> INIT -> PREPARE -> PLAY, and any step may switch
			// to STOP, which ends the loop. Polling every 50 ms gives about 20 progress reports
			// per second while playing.
			// A worker whose instance was started again since stops, and leaves the new run's
			// player alone.
			while (running && thread == Thread.currentThread()) {
				// Each pass runs the step named by status, and each step changes status through
				// switchStatus so that the next pass runs the following step.
				switch (status) {
				case STATUS_DOWNLOAD:
					downFile();
					break;

				case STATUS_INIT:
					initPlayer();
					break;

				case STATUS_PREPARE:
					onPreparing();
					break;

				case STATUS_PLAY:
					updatePlay();
					break;

				case STATUS_STOP:
					NsDebug.d(TAG, "播放停止");
					if (callback != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// 2: 播放停止
								callback.onPlaying(2, url, 0, 0);
							}
						});
					}
					// Reports the stop once, then ends the loop.
					running = false;
					break;
				}
				try {
					if (running) {
						Thread.sleep(50L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only a worker that is still the current one releases the player; an older worker
			// skips this.
			if (thread == Thread.currentThread()) {
				release();
				resetAll();
			}
			NsDebug.d(TAG, "播放线程结束");
		}
	};

	/**
	 * 判断是URL还是本地地址
	 * 
	 * @param url
	 * @return
	 */
	private static boolean isUrl(String url) {
		if (null == url) {
			return false;
		}
		if ((url.indexOf("http://") > -1) || (url.indexOf("https://") > -1)) {
			return true;
		}
		return false;
	}

	private void downFile() {
		if (isUrl(url)) {
			// With caching off the URL itself is given to MediaPlayer, which streams it.
			if (!hasDownload) {
				localPath = url;
				switchStatus(STATUS_INIT);
			} else {
				try {
					String cachePath = FileUtil.createSdcardDataPath("sound");
					// The cache file name is the lowercase MD5 of the URL inside the "sound" data
					// directory, so the same URL always maps to the same file.
					localPath = cachePath + "/" + NsMD5Util.md5(url);
					File file = new File(localPath);
					// An existing file is taken as a complete cached copy and played without any
					// network request.
					if (!file.exists()) {
						NsDebug.d(TAG, "下载语音文件: " + url);
						HttpURLConnection conn = (HttpURLConnection) new URL(url)
								.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(12 * 1000);
						conn.setReadTimeout(12 * 1000);
						conn.connect();
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// getContentLength returns -1 when the server sends no length, and
							// that value is passed unchanged to onDownload.
							final int length = conn.getContentLength();
							InputStream is = conn.getInputStream();
							// Written beside the cache file and renamed once whole, so a broken
							// download is never taken for a cached one.
							File part = new File(localPath + ".part");
							FileOutputStream fos = new FileOutputStream(part);
							byte[] buf = new byte[4096];
							int cout = 0;
							int readLength = 0;
							while ((cout = is.read(buf)) > 0) {
								fos.write(buf, 0, cout);
								fos.flush();
								readLength += cout;
								if (callback != null) {
									// Copied into a final local because the posted runnable runs
									// later, after readLength has grown.
									final int snapshot = readLength;
									handler.post(new Runnable() {

										@Override
										public void run() {
											callback.onDownload(snapshot,
													length);
										}
									});
								}
							}
							FileUtil.closeIn(is);
							FileUtil.closeOut(fos);
							part.renameTo(file);
							NsDebug.d(TAG, "SUCCESS: 语音文件下载成功");
							switchStatus(STATUS_INIT);
						} else {
							// Any response other than 200 ends the run without playing.
							switchStatus(STATUS_STOP);
							NsDebug.d(TAG, "ERROR : 语音文件下载失败");
						}
						conn.disconnect();
					} else {
						switchStatus(STATUS_INIT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					switchStatus(STATUS_STOP);
				}
			}
		} else {
			localPath = url;
			switchStatus(STATUS_INIT);
		}
		// Posted after every resolve attempt, whether it led to INIT or to STOP.
		if (callback != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 0: 下载阶段结束
					callback.onPlaying(0, url, 0, 0);
				}
			});
		}
	}

	/**
	 * Only writes the field; nothing reacts until the worker's next pass or the next status check.
	 */
	private void switchStatus(int status) {
		if (this.status != status) {
			this.status = status;
		}
	}

	/**
	 * 更新当前播放状态
	 */
	private void updatePlay() {
		// Reports position and duration in milliseconds once per pass, roughly every 50 ms.
		if (status == STATUS_PLAY && mp != null) {
			try {
				final int cur = mp.getCurrentPosition();
				final int dur = mp.getDuration();
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 1: 播放中
							callback.onPlaying(1, url, cur, dur);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				switchStatus(STATUS_STOP);
			}
		}
	}
	
	/**
	 * True only in PLAY; PREPARE and PAUSE both count as not playing.
	 */
	public boolean isPlaying() {
		return status == STATUS_PLAY;
	}

	/**
	 * HH:mm:ss , 不足一小时为 mm:ss
	 * @param time
	 * @return
	 */
	public static String valueOfTime(int time) {
		// Values under 10 get a leading zero. For example, 3725000 ms gives t = 3725, hh = 1, mm =
		// 2, ss = 5, which is "01:02:05"; 65000 ms gives "01:05".
		int t = time / 1000;
		int hh = t / 60 / 60;
		if (hh > 0) {
			int mm = (t % 3600) / 60;
			int ss = (t % 3600) % 60;
			return (hh > 9 ? hh : "0" + hh) + ":"
					+ (mm > 9 ? mm : "0" + mm) + ":"
					+ (ss > 9 ? ss : "0" + ss);
		} else {
			int mm = t / 60;
			int ss = (t % 3600) % 60;
			return (mm > 9 ? mm : "0" + mm) + ":" + (ss > 9 ? ss : "0" + ss);
		}
	}

	/**
	 * Every method is called on the main thread. The first argument of onPlaying is 0 after the
	 * source is resolved, 1 during playback with the current position and duration, and 2 on stop
	 * with zeros.
	 */
	public interface OnPlayCallback {

		public void onDownload(int current, int length);

		public void onPrepared(MediaPlayer mediaPlayer);

		public void onError(MediaPlayer mediaPlayer, int what, int extra);

		public void onCompletion(MediaPlayer mediaPlayer);

		public void onPlaying(int status, String url, int current, int length);

	}

}
