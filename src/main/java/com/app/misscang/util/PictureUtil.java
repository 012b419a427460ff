/*
 * Decodes an image file scaled down toward a requested size, and builds a .jpg path inside a
 * folder on external storage.
 */
package com.app.misscang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class PictureUtil {

	/**
	 * 按目标宽高缩小解码图片
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and returns no bitmap, so the sample size is
		// known before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
			int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
			// Takes the smaller of the rounded ratios; e.g. 4000 x 3000 asked at 800 x 800 gives 5
			// and round(3.75) = 4, so every 4th pixel is kept, giving 1000 x 750.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 拍照保存的文件: SD卡/dir/name.jpg
	 */
	public static File createImageFile(String dir, String name) {
		File albumDir = new File(Environment.getExternalStorageDirectory(), dir);
		// Only the folder is created here; the returned File names the image but no file is
		// written.
		albumDir.mkdirs();
		return new File(albumDir, name + ".jpg");
	}
}
