/*
 * Builds the gesture-lock grid: nine GesturePoint children and one GestureDrawline over them. All
 * of them share one points list, which the drawline reads to hit-test touches and writes to change
 * point states. onMeasure sizes each point to a third of the shorter side and the drawline to the
 * whole view. onLayout places the points row by row and puts the drawline at the origin, so point
 * coordinates stay valid in the drawline's space. Callers attach the view with setParentView and
 * reset it with clearDrawlineState.
 */
package com.mz.chamberlain.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.mz.chamberlain.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码容器：3×3 的九个点加上一层连线视图
 * 
 * Points are coded "1".."9" in reading order (EncryptionUtil.gettokey needs the digits 1-9). The
 * grid is a square of the smaller side of this view, centred; the drawline covers the whole view
 * and receives the touches.
 */
public class GestureContentView extends ViewGroup {

	/** 每行点数 */
	private static final int GRID = 3;

	/**
	 * Kept for onMeasure, which falls back to the screen width when the width spec is UNSPECIFIED.
	 */
	private Context context;
	/** 九个点 */
	private List<GesturePoint> list;
	/** 连线视图 */
	private GestureDrawline gestureDrawline;

	/**
	 * @param context
	 * @param isVerify 是否为校验模式（否则为设置模式，只回报绘制结果）
	 * @param passWord 校验模式下的明文密码（点的编号串）
	 * @param callBack 绘制完成回调
	 */
	public GestureContentView(Context context, boolean isVerify,
			String passWord, GestureDrawline.GestureCallBack callBack) {
		super(context);
		this.context = context;
		this.list = new ArrayList<GesturePoint>();
		// Index order is reading order: point i+1 lands at row i / 3, column i % 3 in onLayout,
		// and GestureDrawline.selectAt relies on list.get(n - 1) being point n.
		for (int i = 0; i < GRID * GRID; i++) {
			GesturePoint point = new GesturePoint(context, i + 1);
			addView(point);
			list.add(point);
		}
		// Added last so it lies above the points and gets the touch events first.
		gestureDrawline = new GestureDrawline(context, list, isVerify,
				passWord, callBack);
		addView(gestureDrawline);
	}

	/**
	 * 将手势视图添加到父布局中，大小与父布局一致
	 */
	public void setParentView(ViewGroup parent) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT on both sides lets the parent pass its own size down, so the grid centres
		// in the parent's full area.
		parent.addView(this, lp);
	}

	/**
	 * 延时清除连线；清除之前所选的点与连线显示为错误状态
	 * 
	 * @param delayTime 毫秒，0 表示立即清除
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED width carries no usable size, so the screen width stands in for it.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = context.getResources().getDisplayMetrics().widthPixels;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// wrap_content / unspecified height: a square as wide as this view.
			int square = width;
			// With AT_MOST the square must also fit the height limit: width 1080 and an at-most
			// height of 900 give 900. With UNSPECIFIED the height simply copies the width.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				square = Math.min(width, height);
			}
			height = square;
		}
		setMeasuredDimension(width, height);

		int side = Math.min(width, height);
		// Integer division can leave up to two pixels unused: side 1000 gives blocks of 333 and a
		// 999-pixel grid, and onLayout's offsets split the remainder.
		int block = side / GRID;
		int blockSpec = MeasureSpec.makeMeasureSpec(block, MeasureSpec.EXACTLY);
		for (GesturePoint point : list) {
			point.measure(blockSpec, blockSpec);
		}
		gestureDrawline.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int side = Math.min(width, height);
		int block = side / GRID;
		// Example: 1080 by 1500 gives side 1080, block 360, offsetX 0 and offsetY (1500 - 1080) /
		// 2 = 210, so point 5 (row 1, column 1) spans 360..720 horizontally and 570..930
		// vertically.
		int offsetX = (width - block * GRID) / 2;
		int offsetY = (height - block * GRID) / 2;
		for (int i = 0; i < list.size(); i++) {
			int row = i / GRID;
			int col = i % GRID;
			int left = offsetX + col * block;
			int top = offsetY + row * block;
			list.get(i).layout(left, top, left + block, top + block);
		}
		// The drawline is laid out at 0,0 with the full size, so its coordinates equal this
		// view's, which getCenterX, getCenterY and contains depend on.
		gestureDrawline.layout(0, 0, width, height);
	}

	/**
	 * 手势密码中的一个点：按状态（Constants.POINT_STATE_*）画圆
	 */
	static class GesturePoint extends View {
		/** 正常：灰色 */
		static final int COLOR_NORMAL = 0xFF999999;
		/** 选中：金色 */
		static final int COLOR_SELECTED = 0xFFF5A623;
		/** 错误：红色 */
		static final int COLOR_WRONG = 0xFFE53935;

		/** 编号 1-9 */
		private final int num;
		/** 当前状态 */
		private int pointState = Constants.POINT_STATE_NORMAL;
		private final Paint ringPaint;
		private final Paint dotPaint;

		GesturePoint(Context context, int num) {
			super(context);
			this.num = num;
			float density = context.getResources().getDisplayMetrics().density;
			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setStyle(Paint.Style.STROKE);
			// Stroke width scales with density as 2 dp, for example 6 px at density 3.
			ringPaint.setStrokeWidth(2 * density);
			dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dotPaint.setStyle(Paint.Style.FILL);
		}

		int getNum() {
			return num;
		}

		int getPointState() {
			return pointState;
		}

		void setPointState(int state) {
			// Skipping equal states avoids redundant invalidations, since clearNow resets all nine
			// points on every touch down.
			if (pointState != state) {
				pointState = state;
				invalidate();
			}
		}

		/** 圆心在父布局中的横坐标 */
		float getCenterX() {
			// getLeft and getTop are in the parent's coordinates, so these centres are where
			// GestureDrawline, laid out at the same origin, draws lines and tests touches.
			return getLeft() + getWidth() / 2f;
		}

		/** 圆心在父布局中的纵坐标 */
		float getCenterY() {
			return getTop() + getHeight() / 2f;
		}

		/** 外圈半径 */
		float getRadius() {
			// The ring radius is 30% of the cell: a 360-pixel cell gives 108.
			return Math.min(getWidth(), getHeight()) * 0.3f;
		}

		/** 手指是否落在该点上（父布局坐标） */
		boolean contains(float x, float y) {
			float dx = x - getCenterX();
			float dy = y - getCenterY();
			// The hit circle is 20% larger than the ring, so 108 becomes 129.6. With 360-pixel
			// cells, the hit circles of neighbouring points stay apart, and a finger between two
			// points selects neither.
			float r = getRadius() * 1.2f;
			return dx * dx + dy * dy <= r * r;
		}

		/**
		 * Unknown states fall back to the normal colour; GestureDrawline also uses this method to
		 * colour its line.
		 */
		static int colorOf(int state) {
			switch (state) {
			case Constants.POINT_STATE_SELECTED:
				return COLOR_SELECTED;
			case Constants.POINT_STATE_WRONG:
				return COLOR_WRONG;
			default:
				return COLOR_NORMAL;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float radius = getRadius();
			int color = colorOf(pointState);
			ringPaint.setColor(color);
			dotPaint.setColor(color);
			canvas.drawCircle(cx, cy, radius, ringPaint);
			// Normal points show a small dot, selected and wrong ones a larger filled centre.
			float dot = pointState == Constants.POINT_STATE_NORMAL ? radius * 0.2f
					: radius * 0.4f;
			// With a ring radius of 108, the normal dot is 21.6 and the selected or wrong centre
			// is 43.2.
			canvas.drawCircle(cx, cy, dot, dotPaint);
		}
	}
}
