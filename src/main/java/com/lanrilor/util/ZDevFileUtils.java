/*
 * Reads a whole file into a byte array sized from the file's length, and deletes a file by its
 * path.
 */
package com.lanrilor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class ZDevFileUtils {

	/**
	 * 读取文件的全部内容
	 */
	public static byte[] file2Byte(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// read may return fewer bytes than asked for, so this loops until the array is full or
			// the stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/**
	 * 删除文件
	 */
	public static boolean delFile(String path) {
		return new File(path).delete();
	}
}
