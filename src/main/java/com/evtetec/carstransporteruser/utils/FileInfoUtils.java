/*
 * Sizes and empties a cache tree and formats the byte count. getFileSize and deleteFiles recurse
 * the same way, and FormetFileMSize labels the total.
 */
package com.evtetec.carstransporteruser.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具（设置页显示图片缓存大小）
 */
public class FileInfoUtils {

	/**
	 * 文件或目录的大小（字节），目录逐层累加其中所有文件
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		if (!file.isDirectory()) {
			// A missing path reports 0 here, as File.length does.
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null on an I/O error, and that subtree then counts as 0.
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除文件，目录则删除其中所有文件（目录本身保留，图片缓存可继续写入）
	 * @param file
	 */
	public static void deleteFiles(File file) {
		if (!file.isDirectory()) {
			// The delete result is ignored, so a failed delete goes unreported.
			file.delete();
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
	}

	/**
	 * 字节数转成带单位的文字，保留两位小数，如"0.00B"、"1.50K"、"2.35M"、"1.00G"
	 * @param size
	 * @return
	 */
	public static String FormetFileMSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			// For example, 1536 gives "1.50K", and exactly 1024 already gives "1.00K".
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	private FileInfoUtils() {
	}
}
