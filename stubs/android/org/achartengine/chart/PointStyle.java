/*
 * Stand-in for the achartengine point style: how the line chart marks each data point.
 * CIRCLE draws a circle of the renderer's point size (filled when fill points is on);
 * POINT draws no marker.
 */
package org.achartengine.chart;

/** 数据点样式 */
public enum PointStyle {
	CIRCLE, POINT
}
