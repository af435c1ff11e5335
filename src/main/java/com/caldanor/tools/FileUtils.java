/*
 * Resolves relative file names against the Android data directory plus "/", then tests, deletes or
 * writes files there. The write method copies a stream into a file in 4 KB chunks and returns null
 * when anything fails.
 */
package com.caldanor.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作,相对路径以数据目录(/data/)为根
 */
public class FileUtils {
	private String basePath;

	public FileUtils() {
		basePath = Environment.getDataDirectory() + "/";
	}

	public boolean isFileExist(String fileName) {
		return new File(basePath + fileName).exists();
	}

	/**
	 * Uses the name exactly as given, without the data-directory prefix.
	 */
	public boolean isFileExistNotbase(String fileName) {
		return new File(fileName).exists();
	}

	public boolean DeleteFile(String fileName) {
		return new File(basePath + fileName).delete();
	}

	/**
	 * 将输入流写入文件,失败返回null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path and fileName are joined directly, so path needs a trailing "/": "a/" with
			// "b.zip" gives "a/b.zip", while "a" gives "ab.zip".
			new File(basePath + path).mkdirs();
			file = new File(basePath + path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure makes the method return null, even if part of the file was already
			// written.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
		return file;
	}
}
