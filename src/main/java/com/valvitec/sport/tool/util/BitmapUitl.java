package com.valvitec.sport.tool.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Reading, shrinking and saving the images of the avatar flow.
 */
public class BitmapUitl {

	/** The longest side an image is shrunk to before it is cropped. */
	private static final int MAX_SIDE = 1024;

	/** The image at path, or null when there is none. */
	public static Bitmap convertToBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** The image at path shrunk by powers of two until its longest side fits MAX_SIDE; null if unreadable. */
	public static Bitmap getimagebmpCompress(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Saves bitmap as a JPEG beside the source image, under a new name ("crop_" + its name), and
	 * returns the saved path, or null.
	 */
	public static String saveBmpToSd(Bitmap bitmap, String srcPath, int quality) {
		if (bitmap == null || srcPath == null) {
			return null;
		}
		File src = new File(srcPath);
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		File out = new File(src.getParentFile(), "crop_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
		try (OutputStream stream = new FileOutputStream(out)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream) ? out.getAbsolutePath() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The file path of a picked image (file or content Uri), or "" when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					return path == null ? "" : path;
				}
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}
}
