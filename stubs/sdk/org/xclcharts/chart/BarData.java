// Stand-in for XCL-Charts (org.xclcharts.chart.BarData): one series of bars, its values (one per category) and colour.
package org.xclcharts.chart;

import java.util.List;

public class BarData {
	private final List<Double> dataSet;
	private final int color;

	/** key is the series' name; no legend is drawn, so it is not kept. */
	public BarData(String key, List<Double> dataSet, int color) {
		this.dataSet = dataSet;
		this.color = color;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	public int getColor() {
		return color;
	}
}
