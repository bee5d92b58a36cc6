/*
 * Static file helpers for the responders: readFile and writeFile wrap readStream and
 * createDirectory and turn I/O failures into null or false, while readStream alone throws.
 */
package com.k3k.lib.base;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the responders. Failures answer null or false instead of throwing.
 */
public class Utils {
	/**
	 * Null when external storage is not mounted.
	 */
	public static String getExternalStorageDirectory() {
		// A read-only mount counts as unavailable, since only MEDIA_MOUNTED passes this check.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * True when the folder exists or was made.
	 */
	public static boolean createDirectory(String path) {
		File directory = new File(path);
		// An existing folder answers true without calling mkdirs; a path that names a plain file
		// fails both checks.
		return directory.isDirectory() || directory.mkdirs();
	}

	public static byte[] readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		// The stream is closed even when a read throws; data is copied in chunks of at most 8192
		// bytes, so a 20000-byte stream needs at least three reads before the -1.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static boolean writeFile(String directory, String fileName, byte[] data) {
		if (!createDirectory(directory)) {
			return false;
		}
		// An existing file is truncated, so the new data fully replaces it.
		try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
