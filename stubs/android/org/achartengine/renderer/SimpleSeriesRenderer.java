/*
 * Stand-in for the achartengine simple series renderer: colour of one series and whether its
 * values are written next to the points (text size and alignment). The values distance and
 * bounding points settings are only kept.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/** 单条曲线的绘制设置 */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayChartValues;
	private int displayChartValuesDistance = 100;
	private float chartValuesTextSize = 10;
	private boolean displayBoundingPoints = true;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public boolean isDisplayBoundingPoints() {
		return displayBoundingPoints;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		this.chartValuesTextAlign = align;
	}
}
