package com.valvitec.sport.tool.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves what an activity shows as a JPEG file.
 */
public class ScreenShot {

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** A file name from the current time, such as IMG_20261216_101500.jpg. */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'").format(new Date());
	}

	/** Draws the activity's window into a JPEG at path, making its folders. */
	public static void shoot(Activity activity, String path) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			file.delete();
		}
	}

	/** Deletes the file at path; a null path does nothing. */
	public static void cleanFile(Context context, String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
