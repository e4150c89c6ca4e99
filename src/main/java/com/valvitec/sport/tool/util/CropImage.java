package com.valvitec.sport.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

import com.valvitec.sport.activity.ImageFilterCropActivity;

/**
 * Crops the largest centred square out of an image, turning it first where asked; the host's
 * handler hears SHOW_PROGRESS and REMOVE_PROGRESS around the work.
 */
public class CropImage {

	/** The side of the saved avatar, in pixels. */
	private static final int AVATAR_SIDE = 300;
	private final CropImageView view;
	private final Handler handler;
	private Bitmap bitmap;

	public CropImage(Context context, CropImageView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	public void crop(Bitmap bitmap) {
		handler.sendEmptyMessage(ImageFilterCropActivity.SHOW_PROGRESS);
		this.bitmap = bitmap;
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		float left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
		view.setImageBitmapResetBase(bitmap, true);
		view.cropRect = new RectF(left, top, left + side, top + side);
		view.invalidate();
		handler.sendEmptyMessage(ImageFilterCropActivity.REMOVE_PROGRESS);
	}

	/** Turns the image clockwise by degrees and crops it again. */
	public void startRotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		crop(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** The crop square scaled to the avatar's size. */
	public Bitmap cropAndSave() {
		RectF rect = view.cropRect;
		Bitmap square = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
		return Bitmap.createScaledBitmap(square, AVATAR_SIDE, AVATAR_SIDE, true);
	}
}
