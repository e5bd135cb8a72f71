/*
 * Stand-in for the achartengine chart factory: getLineChartView returns a plain View that draws
 * the dataset's series as a line chart with the renderer's settings (see LineChartView).
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** 图表工厂 */
public class ChartFactory {

	private ChartFactory() {
	}

	/** 折线图控件 */
	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("dataset and renderer must not be null");
		}
		return new LineChartView(context, dataset, renderer);
	}
}
