package org.lanlavia.guess.scenic.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.lanlavia.util.Logger;

public class ShareImageUtils {
	private static final String TAG = ShareImageUtils.class.getSimpleName();

	/** Draws the activity's screen into a JPEG in the app's external cache, that other apps can read; null where that fails. */
	public static String createShareImage(Activity activity) {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			return null;
		}
		try {
			View view = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File file = new File(dir, "share.jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.log(TAG, "share image failed: " + e);
			return null;
		}
	}
}
