/*
 * Stand-in for the achartengine multiple series renderer: the settings the line chart view
 * draws with (series renderers, axis ranges, labels and text labels on X, grid, colours,
 * margins {top, left, bottom, right}, text sizes, point size, Y title). A range that is not set
 * comes from the data. Chart title size, legend size, zoom buttons, panning, bar spacing and
 * the chart-wide "display values" flag are only kept: the view writes values for a series when
 * its own renderer says so.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 多曲线图表的绘制设置 */
public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private boolean zoomButtonsVisible;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.WHITE;
	private int marginsColor = Color.TRANSPARENT;
	private String yTitle = "";
	/**
	 * An unset axis limit reads as NaN in this stub, whereas achartengine marks an unset limit
	 * with Double.MAX_VALUE, so a test against that value never sees these limits as unset.
	 */
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int axesColor = Color.LTGRAY;
	private boolean displayChartValues;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private boolean showGrid;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private double[] panLimits;
	private int xLabels = 5;
	private int yLabels = 5;
	private float yLabelsPadding;
	private double barSpacing;
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	/** 边距：上、左、下、右 */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		// This stub ignores a null array or one shorter than four and keeps its own copy of the
		// array. Achartengine stores the given array itself, so there later writes to the caller's
		// array reach the renderer.
		if (margins != null && margins.length >= 4) {
			this.margins = margins.clone();
		}
	}

	public boolean isZoomButtonsVisible() {
		return zoomButtonsVisible;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	/** 未设置时为 NaN */
	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	/** X 轴数字刻度个数，0 为不画（文字刻度仍画） */
	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	/** Y 轴刻度个数 */
	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public float getYLabelsPadding() {
		return yLabelsPadding;
	}

	public void setYLabelsPadding(float padding) {
		yLabelsPadding = padding;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	/** 在 X 轴的 x 处写文字刻度（同一 x 只留最后一次） */
	public void addXTextLabel(double x, String text) {
		// A null text is stored as an empty string in this stub, while achartengine keeps null as
		// given.
		xTextLabels.put(x, text == null ? "" : text);
	}

	/** X 文字刻度，按 x 排序 */
	public Map<Double, String> getXTextLabels() {
		return Collections.unmodifiableMap(xTextLabels);
	}
}
