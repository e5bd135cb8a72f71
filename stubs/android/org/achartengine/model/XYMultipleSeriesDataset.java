/*
 * Stand-in for the achartengine multiple series dataset: the series a chart draws, in order;
 * series i is drawn with the renderer's series renderer i.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** 多条曲线的数据集 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
