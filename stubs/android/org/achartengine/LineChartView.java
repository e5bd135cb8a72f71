/*
 * Part of the achartengine stand-in: the View ChartFactory.getLineChartView returns. It draws,
 * in this order: the margins colour and plot background (when apply background colour is on),
 * the grid (horizontal lines at the Y labels, vertical lines at the X text labels), the fills
 * under each line (FillOutsideLine), the lines, the point markers, the series values (when the
 * series renderer displays them), the axes, the Y labels, the X labels and text labels, and
 * the Y title. Axis ranges come from the renderer; a range it leaves unset comes from the
 * data. Points outside the ranges are clipped to the plot area. An empty range (max <= min)
 * draws no series.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** 折线图 */
class LineChartView extends View {

	private static final int GRID_COLOR = Color.argb(80, 160, 160, 160);
	private static final int LABELS_COLOR = Color.DKGRAY;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] m = renderer.getMargins();
		RectF plot = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		double[] range = ranges();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
		boolean valid = xMax > xMin && yMax > yMin;

		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		int yCount = renderer.getYLabels();
		if (valid && renderer.isShowGrid()) {
			paint.reset();
			paint.setColor(GRID_COLOR);
			paint.setStrokeWidth(1);
			for (int i = 0; i < yCount; i++) {
				float y = toY(yLabelValue(i, yCount, yMin, yMax), plot, yMin, yMax);
				canvas.drawLine(plot.left, y, plot.right, y, paint);
			}
			for (Double x : renderer.getXTextLabels().keySet()) {
				if (x >= xMin && x <= xMax) {
					float sx = toX(x, plot, xMin, xMax);
					canvas.drawLine(sx, plot.top, sx, plot.bottom, paint);
				}
			}
		}
		if (valid) {
			canvas.save();
			canvas.clipRect(plot);
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				drawSeries(canvas, dataset.getSeriesAt(s), seriesRenderer(s), plot, xMin, xMax, yMin, yMax);
			}
			canvas.restore();
		}
		// 坐标轴
		paint.reset();
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		if (!valid) {
			return;
		}
		// Y 刻度
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(LABELS_COLOR);
		paint.setTextSize(renderer.getLabelsTextSize());
		Paint.Align align = renderer.getYLabelsAlign();
		paint.setTextAlign(align);
		float pad = renderer.getYLabelsPadding();
		float labelX = align == Paint.Align.RIGHT ? plot.left - pad
				: align == Paint.Align.LEFT ? plot.left + pad : plot.left;
		for (int i = 0; i < yCount; i++) {
			double v = yLabelValue(i, yCount, yMin, yMax);
			float y = toY(v, plot, yMin, yMax);
			canvas.drawText(format(v), labelX, y + paint.getTextSize() / 3, paint);
		}
		// X 刻度
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = plot.bottom + paint.getTextSize() + 2 * density;
		int xCount = renderer.getXLabels();
		for (int i = 0; i < xCount; i++) {
			double v = xCount == 1 ? xMin : xMin + (xMax - xMin) * i / (xCount - 1);
			canvas.drawText(format(v), toX(v, plot, xMin, xMax), labelY, paint);
		}
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			double x = e.getKey();
			if (x >= xMin && x <= xMax && e.getValue().length() > 0) {
				float sx = toX(x, plot, xMin, xMax);
				paint.setColor(renderer.getAxesColor());
				canvas.drawLine(sx, plot.bottom, sx, plot.bottom + 2 * density, paint);
				paint.setColor(LABELS_COLOR);
				canvas.drawText(e.getValue(), sx, labelY, paint);
			}
		}
		// Y 标题
		String yTitle = renderer.getYTitle();
		if (yTitle != null && yTitle.length() > 0) {
			paint.setTextSize(renderer.getAxisTitleTextSize());
			canvas.save();
			float tx = paint.getTextSize();
			float ty = plot.centerY();
			canvas.rotate(-90, tx, ty);
			canvas.drawText(yTitle, tx, ty, paint);
			canvas.restore();
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, SimpleSeriesRenderer sr, RectF plot,
			double xMin, double xMax, double yMin, double yMax) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		float[] xs = new float[n];
		float[] ys = new float[n];
		Path line = new Path();
		for (int i = 0; i < n; i++) {
			xs[i] = toX(series.getX(i), plot, xMin, xMax);
			ys[i] = toY(series.getY(i), plot, yMin, yMax);
			if (i == 0) {
				line.moveTo(xs[i], ys[i]);
			} else {
				line.lineTo(xs[i], ys[i]);
			}
		}
		XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
		if (xr != null) {
			// Every FillOutsideLine gets the same fill, from the line down to the bottom of the
			// plot area, because its type is never read here, whereas achartengine chooses the
			// filled region according to the type.
			for (XYSeriesRenderer.FillOutsideLine fill : xr.getFillOutsideLine()) {
				// BOUNDS_ABOVE: from the line down to the bottom of the plot area.
				Path area = new Path(line);
				area.lineTo(xs[n - 1], plot.bottom);
				area.lineTo(xs[0], plot.bottom);
				area.close();
				paint.reset();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fill.getColor());
				canvas.drawPath(area, paint);
			}
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f * density);
		paint.setColor(sr.getColor());
		canvas.drawPath(line, paint);
		if (xr != null && xr.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float r = renderer.getPointSize();
			for (int i = 0; i < n; i++) {
				canvas.drawCircle(xs[i], ys[i], r, paint);
			}
		}
		if (sr.isDisplayChartValues()) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(sr.getColor());
			paint.setTextSize(sr.getChartValuesTextSize());
			paint.setTextAlign(sr.getChartValuesTextAlign());
			// A value is written at every point, because the series renderer's chart values
			// distance is never read here, whereas achartengine uses that distance to skip values
			// that would sit too close together.
			for (int i = 0; i < n; i++) {
				canvas.drawText(format(series.getY(i)), xs[i], ys[i] - renderer.getPointSize() - 2 * density, paint);
			}
		}
	}

	private SimpleSeriesRenderer seriesRenderer(int index) {
		int count = renderer.getSeriesRendererCount();
		if (count == 0) {
			SimpleSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(Color.BLACK);
			return r;
		}
		return renderer.getSeriesRendererAt(index % count);
	}

	/** {xMin, xMax, yMin, yMax}：渲染器未设置的取数据范围 */
	private double[] ranges() {
		double dxMin = Double.POSITIVE_INFINITY, dxMax = Double.NEGATIVE_INFINITY;
		double dyMin = Double.POSITIVE_INFINITY, dyMax = Double.NEGATIVE_INFINITY;
		// All series share one X and one Y range, because XYSeries.getScaleNumber is never read
		// here, whereas achartengine can give each scale number its own Y range.
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dxMin = Math.min(dxMin, series.getX(i));
				dxMax = Math.max(dxMax, series.getX(i));
				dyMin = Math.min(dyMin, series.getY(i));
				dyMax = Math.max(dyMax, series.getY(i));
			}
		}
		return new double[] { pick(renderer.getXAxisMin(), dxMin), pick(renderer.getXAxisMax(), dxMax),
				pick(renderer.getYAxisMin(), dyMin), pick(renderer.getYAxisMax(), dyMax) };
	}

	private static double pick(double set, double fromData) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Double.isInfinite(fromData) ? 0 : fromData;
	}

	private static double yLabelValue(int i, int count, double min, double max) {
		return count == 1 ? min : min + (max - min) * i / (count - 1);
	}

	private static float toX(double x, RectF plot, double min, double max) {
		return (float) (plot.left + (x - min) / (max - min) * plot.width());
	}

	private static float toY(double y, RectF plot, double min, double max) {
		return (float) (plot.bottom - (y - min) / (max - min) * plot.height());
	}

	private static String format(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15) {
			return String.valueOf((long) v);
		}
		return String.format(java.util.Locale.US, "%.2f", v);
	}
}
