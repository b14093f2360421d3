/*
 * Keeps images on external storage, one file per key, named by the MD5 of the key so any URL
 * becomes a plain file name. Every read, write and delete goes through fileFor, so one key always
 * maps to the same file. Writes create the folder on demand, log failures instead of throwing, and
 * always close the stream; clear and cleanup sweep the whole folder.
 */
package com.evnotro.jimi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evnotro.jimia.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * 图片文件缓存: one file per key in jimi/cache on the external storage, named by the MD5 of the
 * key. Images are kept as PNG, so transparent corners stay.
 * </p>
 */
public class BaseDiskCache implements DiskCache {

	private static final String TAG = "BaseDiskCache";

	/** cleanup() drops the files older than this. */
	private static final long MAX_AGE = 7 * 24 * 60 * 60 * 1000L;

	/**
	 * One shared instance, created lazily under the class lock in getInstance.
	 */
	private static BaseDiskCache instance;

	private File directory;

	private BaseDiskCache(File directory) {
		this.directory = directory;
	}

	public static synchronized DiskCache getInstance() {
		if (instance == null) {
			// The folder path is fixed at the first call; it is not created until the first write.
			instance = new BaseDiskCache(new File(Environment.getExternalStorageDirectory(), "jimi/cache"));
		}
		return instance;
	}

	private File fileFor(String url) {
		return new File(directory, Md5Util.md5(url));
	}

	@Override
	public InputStream getInputStream(String url) throws FileNotFoundException {
		// Throws FileNotFoundException when nothing is cached for the key.
		return new FileInputStream(fileFor(url));
	}

	@Override
	public File getFile(String url) {
		File file = fileFor(url);
		return file.exists() ? file : null;
	}

	@Override
	public Bitmap getCacheImage(String url) {
		File file = getFile(url);
		// BitmapFactory gives null when the file cannot be decoded, so callers get null for both
		// missing and unreadable entries.
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	public void store(String url, Bitmap bitmap) {
		OutputStream out = null;
		try {
			out = openForWrite(url);
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.cache().e(TAG, "图片存储失败：" + url, e);
		} finally {
			close(out);
		}
	}

	@Override
	public void store(String url, InputStream inputStream) {
		// The whole stream is read into memory first; if that yields null, no file is opened or
		// created.
		byte[] data = FileUtil.readInputStream(inputStream);
		if (data == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = openForWrite(url);
			out.write(data);
		} catch (IOException e) {
			Logger.cache().e(TAG, "图片存储失败：" + url, e);
		} finally {
			close(out);
		}
	}

	private OutputStream openForWrite(String url) throws IOException {
		// A folder that cannot be created turns into an IOException, which the store methods catch
		// and log.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Can't create " + directory);
		}
		return new FileOutputStream(fileFor(url));
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	@Override
	public boolean exists(String url) {
		return fileFor(url).exists();
	}

	@Override
	public void invalidate(String url) {
		fileFor(url).delete();
	}

	@Override
	public int clear() {
		int count = 0;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// Counts only files that were actually deleted.
				if (file.delete()) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void cleanup() {
		File[] files = directory.listFiles();
		if (files != null) {
			// Cutoff is now minus 604,800,000 ms (seven days); files last modified before it are
			// deleted.
			long oldest = System.currentTimeMillis() - MAX_AGE;
			for (File file : files) {
				if (file.lastModified() < oldest) {
					file.delete();
				}
			}
		}
	}
}
