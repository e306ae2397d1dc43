/*
 * Turns a drawable resource into a Bitmap. Bitmap drawables return their bitmap directly, while
 * platform and AndroidX vector drawables are rasterized into a new ARGB_8888 bitmap at their
 * intrinsic size. Any other drawable type is rejected with an exception.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DrawableConverter {
	private static final Logger log = LoggerFactory.getLogger(DrawableConverter.class);
	/**
	 * コンストラクタ
	 */
	private DrawableConverter () {
	}
	/**
	 * The platform VectorDrawable class exists only from API 21, which this annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Bitmap vectorDrawableToBitmap(final VectorDrawable vectorDrawable) {
		// Bitmap.createBitmap throws if the intrinsic width or height is not positive, so the
		// vector must declare a size.
		Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
				vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the canvas size makes the vector fill the whole bitmap.
		vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		vectorDrawable.draw(canvas);
		return bitmap;
	}
	private static Bitmap compatVectorToBitmap(final VectorDrawableCompat vectorDrawable) {
		Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
				vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		vectorDrawable.draw(canvas);
		return bitmap;
	}
	public static Bitmap loadBitmap(final Context context, @DrawableRes final int drawableResId) {
		final Drawable cDrawable = ContextCompat.getDrawable(context, drawableResId);
		if (cDrawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) cDrawable).getBitmap();
		}
		if (cDrawable instanceof VectorDrawableCompat) {
			return compatVectorToBitmap((VectorDrawableCompat)cDrawable);
		}
		if (cDrawable instanceof VectorDrawable) {
			return vectorDrawableToBitmap((VectorDrawable)cDrawable);
		}
		// A null drawable also ends here, since instanceof is false for null.
		log.error("IllegalArgumentException");
		throw new IllegalArgumentException("Unsupported drawable type");
	}

}
