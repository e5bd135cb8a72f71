/*
 * Turns a finger path over the nine shared GesturePoints into a digit string and reports it.
 * Touches select the points under the finger. On ACTION_UP the string goes to the callback in
 * setup mode, or is compared with the stored password in verify mode. selectedList and passWordSb
 * grow together, one entry and one digit per point, and clearNow resets both along with every
 * point's state. clearDrawlineState can freeze input while the wrong state shows, and a
 * main-thread Handler unfreezes it after the delay.
 */
package com.mz.chamberlain.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mz.chamberlain.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码连线：手指移动时选中经过的点，并在选中的点之间画线
 * 
 * It lies over the points of its GestureContentView with the same origin, so the points'
 * positions in the parent are also positions in this view.
 */
public class GestureDrawline extends View {

	/**
	 * 手势绘制完成回调
	 */
	public interface GestureCallBack {
		/** 设置模式下回报绘制的点编号串 */
		void onGestureCodeInput(String inputCode);

		/** 校验成功 */
		void checkedSuccess();

		/** 校验失败 */
		void checkedFail();
	}

	/** 全部九个点 */
	private List<GestureContentView.GesturePoint> list;
	/** 已选中的点，按选中顺序 */
	private List<GestureContentView.GesturePoint> selectedList;
	/** 已选中点的编号串 */
	private StringBuilder passWordSb;
	/** 是否为校验模式 */
	private boolean isVerify;
	/** 校验用的密码 */
	private String passWord;
	/**
	 * May be null; every call site checks it first.
	 */
	private GestureCallBack callBack;

	/** 是否允许绘制（错误状态显示期间不允许） */
	private boolean isDrawEnable = true;
	/** 手指是否按下中 */
	private boolean isMoving = false;
	/**
	 * The last finger position, used as the loose end of the line drawn while isMoving is set.
	 */
	private float moveX;
	private float moveY;

	private Paint paint;
	/**
	 * Bound to the main looper so that the delayed clear runs on the UI thread that owns these
	 * views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearNow();
		}
	};

	GestureDrawline(Context context,
			List<GestureContentView.GesturePoint> list, boolean isVerify,
			String passWord, GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.selectedList = new ArrayList<GestureContentView.GesturePoint>();
		this.passWordSb = new StringBuilder();
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;

		float density = context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawEnable) {
			// The wrong state is on show; touches wait until it is cleared.
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture once the finger starts to
				// move.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A path left over from the last input is cleared when a new one starts.
			clearNow();
			isMoving = true;
			moveX = x;
			moveY = y;
			selectAt(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMoving) {
				break;
			}
			moveX = x;
			moveY = y;
			selectAt(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoving) {
				break;
			}
			isMoving = false;
			invalidate();
			// A touch that never hit a point reports nothing, so an empty code is never passed to
			// the callback or checked.
			if (selectedList.isEmpty()) {
				break;
			}
			String inputCode = passWordSb.toString();
			if (isVerify) {
				// Plain string equality on digit strings: a stored 1235 matches only that exact
				// order, 5321 fails, and a null passWord never matches.
				if (inputCode.equals(passWord)) {
					if (callBack != null) {
						callBack.checkedSuccess();
					}
				} else {
					// Only the selected points turn red, and they stay red until
					// clearDrawlineState or the next ACTION_DOWN clears them.
					setSelectedState(Constants.POINT_STATE_WRONG);
					if (callBack != null) {
						callBack.checkedFail();
					}
				}
			} else {
				if (callBack != null) {
					callBack.onGestureCodeInput(inputCode);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the partial path without any callback.
			clearNow();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 选中手指下的点；跨过的中间点一并选中
	 */
	private void selectAt(float x, float y) {
		GestureContentView.GesturePoint point = getPointAt(x, y);
		// Each point is selected at most once, so each digit appears at most once and the code has
		// at most nine digits.
		if (point == null || selectedList.contains(point)) {
			return;
		}
		if (!selectedList.isEmpty()) {
			GestureContentView.GesturePoint last = selectedList
					.get(selectedList.size() - 1);
			int r1 = (last.getNum() - 1) / 3, c1 = (last.getNum() - 1) % 3;
			int r2 = (point.getNum() - 1) / 3, c2 = (point.getNum() - 1) % 3;
			// A middle cell exists only when both the row sum and the column sum are even. From 1
			// at (0,0) to 3 at (0,2) the midpoint is (0,1), index 1, so point 2 is added before 3.
			// From 1 to 6 at (1,2) the row sum is 1, which is odd, so nothing is added.
			if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
				GestureContentView.GesturePoint middle = list
						.get((r1 + r2) / 2 * 3 + (c1 + c2) / 2);
				if (!selectedList.contains(middle)) {
					addSelected(middle);
				}
			}
		}
		addSelected(point);
	}

	private void addSelected(GestureContentView.GesturePoint point) {
		selectedList.add(point);
		// Appending here keeps passWordSb and selectedList in step, one digit per point in
		// selection order.
		passWordSb.append(point.getNum());
		point.setPointState(Constants.POINT_STATE_SELECTED);
	}

	private GestureContentView.GesturePoint getPointAt(float x, float y) {
		// Returns null for positions outside every hit circle, such as the gaps between points.
		for (GestureContentView.GesturePoint point : list) {
			if (point.contains(x, y)) {
				return point;
			}
		}
		return null;
	}

	private void setSelectedState(int state) {
		for (GestureContentView.GesturePoint point : selectedList) {
			point.setPointState(state);
		}
		invalidate();
	}

	/**
	 * 延时清除连线，清除前显示错误状态；0 表示立即清除
	 */
	void clearDrawlineState(long delayTime) {
		// Cancels any clear still pending, so a new delay replaces it rather than adding a second
		// one.
		handler.removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			isMoving = false;
			// Blocking input keeps the red path on screen until clearNow re-enables drawing after
			// delayTime ms.
			isDrawEnable = false;
			setSelectedState(Constants.POINT_STATE_WRONG);
			handler.postDelayed(clearRunnable, delayTime);
		} else {
			clearNow();
		}
	}

	/** 立即清除：所有点恢复正常，清空连线与编号 */
	private void clearNow() {
		// Also cancels the delayed run, so an immediate clear is not followed by a second one
		// later.
		handler.removeCallbacks(clearRunnable);
		for (GestureContentView.GesturePoint point : list) {
			point.setPointState(Constants.POINT_STATE_NORMAL);
		}
		selectedList.clear();
		passWordSb.setLength(0);
		isMoving = false;
		isDrawEnable = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectedList.isEmpty()) {
			return;
		}
		// The first point's state colours the whole path; this works because addSelected and
		// setSelectedState keep all selected points in one state.
		int state = selectedList.get(0).getPointState();
		paint.setColor(GestureContentView.GesturePoint.colorOf(state));
		for (int i = 1; i < selectedList.size(); i++) {
			GestureContentView.GesturePoint from = selectedList.get(i - 1);
			GestureContentView.GesturePoint to = selectedList.get(i);
			canvas.drawLine(from.getCenterX(), from.getCenterY(),
					to.getCenterX(), to.getCenterY(), paint);
		}
		if (isMoving) {
			// The loose end follows the finger.
			GestureContentView.GesturePoint last = selectedList
					.get(selectedList.size() - 1);
			canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX,
					moveY, paint);
		}
	}
}
