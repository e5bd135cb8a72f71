/*
 * Draws a grey ring and, over it, a clockwise arc whose sweep is progress divided by max. Each
 * setter calls invalidate, so the view redraws after every change.
 */
package com.mz.chamberlain.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按 progress/max 画出金色圆弧
 */
public class RoundProgressBar extends View {
	/** 圆环颜色 */
	private static final int RING_COLOR = 0xFFDDDDDD;
	/** 进度颜色 */
	private static final int PROGRESS_COLOR = 0xFFF5A623;

	/** 最大进度 */
	private float max = 100;
	/** 当前进度 */
	private float progress = 0;
	/** 圆环宽度 */
	private float ringWidth;

	private Paint paint;
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 4 dp wide, and onDraw takes the same value off the diameter so the stroke
		// stays inside the view.
		ringWidth = 4 * context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	/**
	 * 设置最大进度
	 */
	public void setMax(float max) {
		this.max = max;
		invalidate();
	}

	/**
	 * 设置当前进度
	 */
	public void setProgress(float progress) {
		this.progress = progress < 0 ? 0 : progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the stroke lies on each side of the circle, so subtracting one full stroke width
		// keeps it in bounds: content of 100 by 80 with a stroke of 8 gives a radius of 36.
		float radius = (Math.min(width, height) - ringWidth) / 2;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;

		paint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		// A max of 0 or less draws no arc; progress beyond max fills the ring.
		float ratio = max > 0 ? Math.min(progress / max, 1f) : 0f;
		if (ratio > 0) {
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			paint.setColor(PROGRESS_COLOR);
			// Starting at -90 degrees puts the arc's start at the top; a progress of 25 out of a
			// max of 100 sweeps 90 degrees.
			canvas.drawArc(oval, -90, 360 * ratio, false, paint);
		}
	}
}
