/*
 * Reads an InputStream to its end into a byte array and closes both streams whatever happens.
 */
package com.evnotro.jimi.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>文件操作工具类，封装一些本项目用到的文件操作。
 *
 */
public class FileUtil {

	/**
	 * 读取输入流，获得字节数组
	 * @param inputStream 输入流
	 * @return 读取到的字节数组，读取失败时为 null
	 */
	public static byte[] readInputStream(InputStream inputStream) {

		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			byte[] b = new byte[1024];
			int count;
			// Each pass reads up to 1024 bytes and copies only count of them, so a short last read
			// adds no stale data. For example, 2500 bytes arrive as 1024, 1024 and 452.
			while ((count = inputStream.read(b)) != -1) {
				bos.write(b, 0, count);
			}

			buffer = bos.toByteArray();
		} catch (Exception exception) {
			// Any failure is logged and buffer stays null, so callers get null and never a partial
			// array.
			Log.e("FileUtil", exception.getMessage(), exception);
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return buffer;

	}

}
