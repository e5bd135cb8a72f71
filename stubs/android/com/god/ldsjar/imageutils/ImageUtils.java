/*
 * Stand-in for the ldsjar image helper: DisplayImage(url, view, flag) hands the download to
 * com.ab.bitmap.AbImageDownloader (background fetch, BitmapFactory decode, set on the main
 * thread, null/empty urls and failures ignored). The boolean flags of the constructor and of
 * DisplayImage are accepted and have no effect here. toRoundBitmap cuts a centred circle.
 */
package com.god.ldsjar.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;

/** 图片工具 */
public class ImageUtils {

	private final AbImageDownloader downloader;

	public ImageUtils(Context context, boolean flag) {
		downloader = new AbImageDownloader(context);
	}

	/** 下载并显示网络图片 */
	public void DisplayImage(String url, ImageView imageView, boolean flag) {
		downloader.display(imageView, url);
	}

	/** 取图片中间的正方形裁成圆形；null 原样返回 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect((w - side) / 2, (h - side) / 2, (w - side) / 2 + side, (h - side) / 2 + side);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, side, side), paint);
		return out;
	}
}
