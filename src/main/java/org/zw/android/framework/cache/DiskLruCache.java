/*
 * Keeps a size-bounded set of file-backed entries on disk, each made of valueCount files named
 * key.i, and evicts the least recently used when the total passes maxSize. Writes go through an
 * Editor to key.i.tmp files, and completeEdit renames them over the clean files, so a Snapshot
 * only ever points at committed values. The entries map, size and editing set live in memory; load
 * rebuilds them from file modification times, which get refreshes, so the recency order survives a
 * restart. Instances come only from open, and every Editor must end in commit or abort, or its key
 * stays locked against edit, remove and trimming.
 */
package org.zw.android.framework.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 磁盘LRU缓存。每个条目有valueCount个值，值i存为文件"key.i"；编辑时先写"key.i.tmp"，commit后才替换。
 * 条目的使用顺序来自文件修改时间，所以重启后仍按最近使用淘汰；总大小超过maxSize时删除最久未用的条目。
 */
public final class DiskLruCache {

	/**
	 * Holds the appVersion,valueCount marker; load and clearDiskFile both leave it alone.
	 */
	static final String VERSION_FILE = "cache.version";
	/**
	 * Suffix of values still being written; load deletes any it finds, since no edit can still own
	 * them.
	 */
	static final String TMP = ".tmp";

	private final File directory;
	private final int valueCount;
	private final long maxSize;
	/**
	 * Sum of the lengths stored in entries, kept in step by load, remove, completeEdit and
	 * trimToSize.
	 */
	private long size;
	/** key -> total bytes, in access order (eldest first). */
	private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
	/**
	 * Keys with an open Editor; edit refuses a second one, and remove, trimToSize and
	 * clearDiskFile skip these keys.
	 */
	private final Set<String> editing = new HashSet<String>();

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in directory, creating it. Entries written under another appVersion or
	 * valueCount are dropped.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		if (maxSize <= 0 || valueCount <= 0) {
			throw new IllegalArgumentException("maxSize and valueCount must be positive");
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("can't create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
		// For example appVersion 3 with valueCount 2 gives "3,2"; a change in either wipes the
		// directory.
		String version = appVersion + "," + valueCount;
		File versionFile = new File(directory, VERSION_FILE);
		// A missing or unreadable version file reads as null, so the first open also clears the
		// directory and writes the marker.
		if (!version.equals(readText(versionFile))) {
			// Runs before load while entries is still empty, so the listFiles pass is what deletes
			// every file except the marker.
			cache.clearDiskFile();
			FileOutputStream out = new FileOutputStream(versionFile);
			try {
				out.write(version.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		cache.load();
		return cache;
	}

	private static String readText(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Rebuilds the entry list from the files: unfinished edits and incomplete entries are deleted.
	 */
	private void load() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// Oldest first, so inserting into the access-ordered map leaves the least recently used
		// entry at its head.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			String name = file.getName();
			if (name.equals(VERSION_FILE)) {
				continue;
			}
			if (name.endsWith(TMP)) {
				file.delete();
				continue;
			}
			// The last dot strips the index: "abc.1" gives key "abc"; names without a dot or
			// starting with one are skipped, and a key already loaded is not counted again.
			int dot = name.lastIndexOf('.');
			if (dot <= 0 || entries.containsKey(name.substring(0, dot))) {
				continue;
			}
			String key = name.substring(0, dot);
			long length = 0;
			boolean complete = true;
			// An entry counts only if every index file exists; otherwise all its files are
			// deleted.
			for (int i = 0; i < valueCount; i++) {
				File clean = getFile(key, i, false);
				complete &= clean.exists();
				length += clean.length();
			}
			if (complete) {
				entries.put(key, length);
				size += length;
			} else {
				deleteFiles(key);
			}
		}
		// The files on disk may exceed a maxSize that has since been lowered.
		trimToSize();
	}

	/**
	 * For example key "k", index 1, dirty gives "k.1.tmp".
	 */
	private File getFile(String key, int index, boolean dirty) {
		return new File(directory, key + "." + index + (dirty ? TMP : ""));
	}

	private void deleteFiles(String key) {
		for (int i = 0; i < valueCount; i++) {
			getFile(key, i, false).delete();
			getFile(key, i, true).delete();
		}
	}

	/**
	 * Null when the key has no complete entry.
	 */
	public synchronized Snapshot get(String key) {
		// The lookup also moves the key to the most recent end of the access order.
		if (entries.get(key) == null) {
			return null;
		}
		// Touching the files makes load rank this entry newest after a restart.
		long now = System.currentTimeMillis();
		for (int i = 0; i < valueCount; i++) {
			File clean = getFile(key, i, false);
			// A value file deleted from outside the cache drops the whole entry.
			if (!clean.exists()) {
				remove(key);
				return null;
			}
			clean.setLastModified(now);
		}
		return new Snapshot(key);
	}

	/**
	 * Null when another edit of the same key is in progress.
	 */
	public synchronized Editor edit(String key) {
		// Set.add returns false when the key is already being edited.
		if (!editing.add(key)) {
			return null;
		}
		return new Editor(key);
	}

	public synchronized boolean remove(String key) {
		if (editing.contains(key)) {
			return false;
		}
		// Files are deleted even without an entry, which also clears stray files left under that
		// key.
		Long length = entries.remove(key);
		deleteFiles(key);
		if (length != null) {
			size -= length;
			return true;
		}
		return false;
	}

	/**
	 * Bytes held by complete entries.
	 */
	public synchronized long size() {
		return size;
	}

	/**
	 * Nothing is buffered: the state lives in the files, each commit writes it.
	 */
	public void flush() throws IOException {
	}

	/**
	 * Deletes every entry that is not being edited.
	 */
	public synchronized void clearDiskFile() {
		// A copy, because remove changes the map being iterated.
		List<String> keys = new ArrayList<String>(entries.keySet());
		for (String key : keys) {
			remove(key);
		}
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// The first dot gives the key of both "k.0" and "k.0.tmp", so files of keys being
				// edited survive.
				int dot = name.indexOf('.');
				if (!name.equals(VERSION_FILE) && (dot < 0 || !editing.contains(name.substring(0, dot)))) {
					file.delete();
				}
			}
		}
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
		// Walks from the eldest entry and skips keys being edited; it stops once size fits or
		// every entry has been passed.
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			if (editing.contains(eldest.getKey())) {
				continue;
			}
			it.remove();
			size -= eldest.getValue();
			deleteFiles(eldest.getKey());
		}
	}

	/**
	 * A value counts as present if it was written now or is already committed, so a new entry
	 * needs every index written while an update may rewrite only some of them.
	 */
	private synchronized void completeEdit(String key, boolean success) throws IOException {
		if (success) {
			for (int i = 0; i < valueCount; i++) {
				File dirty = getFile(key, i, true);
				if (!dirty.exists() && !getFile(key, i, false).exists()) {
					success = false;
				}
			}
		}
		// Deletes only the .tmp files and releases the key, so the previously committed values
		// stay readable.
		if (!success) {
			for (int i = 0; i < valueCount; i++) {
				getFile(key, i, true).delete();
			}
			editing.remove(key);
			throw new IOException("edit of " + key + " has no value");
		}
		long length = 0;
		for (int i = 0; i < valueCount; i++) {
			File dirty = getFile(key, i, true);
			File clean = getFile(key, i, false);
			if (dirty.exists()) {
				// renameTo may not replace an existing file, so the old clean file is deleted
				// first.
				clean.delete();
				if (!dirty.renameTo(clean)) {
					// The key is released first because remove refuses keys that are being edited.
					editing.remove(key);
					remove(key);
					throw new IOException("can't rename " + dirty);
				}
			}
			length += clean.length();
		}
		Long old = entries.put(key, length);
		// put returns the old length, so only the difference is added: old 100 bytes and new 150
		// bytes raise size by 50.
		size += length - (old != null ? old : 0);
		editing.remove(key);
		// The new entry is now the most recent, so older ones go first; an entry larger than
		// maxSize on its own is removed as well.
		trimToSize();
	}

	/**
	 * Deletes only the uncommitted files; earlier committed values of the key stay in place.
	 */
	private synchronized void abortEdit(String key) {
		for (int i = 0; i < valueCount; i++) {
			getFile(key, i, true).delete();
		}
		editing.remove(key);
	}

	/**
	 * A committed entry as it was when get() was called.
	 */
	public final class Snapshot {
		private final String key;

		private Snapshot(String key) {
			this.key = key;
		}

		/**
		 * For example key "k" and index 0 give the file "k.0".
		 */
		public File getCleanFile(int index) {
			return getFile(key, index, false);
		}
	}

	/**
	 * Must end with commit() or abort().
	 */
	public final class Editor {
		private final String key;
		/**
		 * Makes commit and abort take effect once; later calls do nothing.
		 */
		private boolean done;

		private Editor(String key) {
			this.key = key;
		}

		/**
		 * Each call creates or truncates key.index.tmp; the caller closes the stream before
		 * commit.
		 */
		public OutputStream newOutputStream(int index) throws IOException {
			return new FileOutputStream(getFile(key, index, true));
		}

		/**
		 * Publishes the written values. A new entry with a value not written is aborted and
		 * IOException thrown.
		 */
		public void commit() throws IOException {
			if (!done) {
				done = true;
				// done is set first, so a commit that throws cannot be retried through this
				// Editor; completeEdit has already released the key.
				completeEdit(key, true);
			}
		}

		public void abort() throws IOException {
			if (!done) {
				done = true;
				abortEdit(key);
			}
		}
	}
}
