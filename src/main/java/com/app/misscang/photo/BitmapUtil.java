package com.app.misscang.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Rotates a decoded bitmap to match the EXIF orientation of the file it came from. Only the 90,
 * 180 and 270 degree tags are applied. Mirrored orientations, a missing tag or a read error leave
 * the bitmap as it is.
 */
public class BitmapUtil {

	/**
	 * 按照片EXIF中的方向把图片转正
	 */
	public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
		int degree = getPicRotate(path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.setRotate(degree);
			// This creates a new, filtered bitmap; for 90 or 270 degrees, width and height swap.
			// The source bitmap is not recycled here.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		return bitmap;
	}

	// 读取图片的旋转角度
	private static int getPicRotate(String path) {
		// Stays 0 when the file cannot be read, so no rotation is done.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
