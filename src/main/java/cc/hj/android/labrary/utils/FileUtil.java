/*
 * Two file helpers: toFile writes a byte array to a path and first creates any missing parent
 * directories, while deleteAllFiles empties a directory tree depth first.
 */
package cc.hj.android.labrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 把数据写入 path 指定的文件；没有数据或写入失败时返回 null
	 */
	public static File toFile(String path, byte[] data) {
		if (data == null) {
			return null;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			// The result of mkdirs is not checked; if the directory is still missing, opening the
			// stream throws and the method returns null.
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// An existing file is truncated and overwritten, and an empty array leaves an empty
			// file.
			out = new FileOutputStream(file);
			out.write(data);
			return file;
		} catch (IOException e) {
			// Tries to remove the partly written file before reporting failure.
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除目录下的所有文件（含子目录中的文件），dir 本身保留；deleteDirs 为 true 时子目录也删除
	 */
	public static void deleteAllFiles(File dir, boolean deleteDirs) {
		// listFiles gives null when dir is not a directory or cannot be read, and that ends this
		// branch of the recursion quietly.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are handled first, so the subdirectory is already empty when it is
				// deleted; a directory that still holds entries is not removed.
				deleteAllFiles(f, deleteDirs);
				if (deleteDirs) {
					f.delete();
				}
			} else {
				f.delete();
			}
		}
	}
}
