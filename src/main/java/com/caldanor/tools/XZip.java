/*
 * Unpacks a zip file into a directory, one entry at a time. Directory entries are created, and
 * each file entry gets its parent folders created before its bytes are copied through a 4 KB
 * buffer.
 */
package com.caldanor.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class XZip {

	/**
	 * 将zipFile解压到outDir目录下
	 */
	public void UnZipFolder(String zipFile, String outDir) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4 * 1024];
			while ((entry = in.getNextEntry()) != null) {
				// Each entry's name is resolved relative to outDir.
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Zips may list a file without listing its folder, so the parent is created here.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
		} finally {
			// The zip stream is closed even when an entry fails to unpack, and the exception still
			// reaches the caller.
			in.close();
		}
	}
}
