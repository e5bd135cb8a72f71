/*
 * Stand-in for the achartengine XY series renderer: adds the point style, whether point
 * markers are filled, and fills between the line and the chart bounds (FillOutsideLine).
 * Type BOUNDS_ABOVE fills the area the line bounds from above: from the line down to the
 * bottom of the plot area.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

/** 折线的绘制设置 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	/** 曲线与边界之间的填充 */
	public static class FillOutsideLine {

		public enum Type {
			BOUNDS_ABOVE
		}

		private final Type type;
		private int color = 0x7f0000ff;

		public FillOutsideLine(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;
	private final List<FillOutsideLine> fills = new ArrayList<FillOutsideLine>();

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
		if (fill != null) {
			fills.add(fill);
		}
	}

	public FillOutsideLine[] getFillOutsideLine() {
		return fills.toArray(new FillOutsideLine[fills.size()]);
	}
}
