/*
 * Static bitmap and file helpers that share no state. One writes a Bitmap into dir/fileName as a
 * JPEG at quality 100. One decodes an image file subsampled by a power of two, so that both sides
 * stay at or above the requested size. One reads a whole file and returns it as single-line Base64
 * text.
 */
package com.renvovel.fitness.toolkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/**
	 * 把图片存为 JPEG 文件
	 */
	public static void savePhotoToSDCardByte(Bitmap bitmap, String dir,
			String fileName) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			LogHelper.ShowLog(e.toString());
		}
	}

	/**
	 * 按宽高缩小读取图片
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels, and the
		// loop below needs those sizes.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int scale = 1;
		// The scale doubles while one more halving still leaves both sides at or above the target.
		// For example, 1000x800 with a 200x200 target goes 2 (500x400), then 4 (250x200), and
		// stops because 8 would give 125x100, so the scale is 4.
		while (opts.outWidth / (scale * 2) >= width
				&& opts.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/**
	 * 文件内容的 Base64 文本
	 */
	public static String getFileBase64(String path) throws IOException {
		File file = new File(path);
		byte[] buffer = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(buffer);
		} finally {
			in.close();
		}
		// NO_WRAP puts the whole encoding on one line with no line breaks.
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}
}
