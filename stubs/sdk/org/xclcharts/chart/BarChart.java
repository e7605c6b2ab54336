// Stand-in for XCL-Charts (org.xclcharts.chart.BarChart): draws plain grouped bars (one bar per series in
// each category) with a vertical data axis, a category axis and a lower title, on a Canvas.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.List;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;

public class BarChart {
	/** Part of a category's width taken by its group of bars. */
	private static final float GROUP_WIDTH = 0.7f;
	private static final float TICK_LENGTH = 6f;

	private float width, height;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private List<BarData> dataSource;
	private List<String> categories;
	private final DataAxis dataAxis = new DataAxis();
	private final CategoryAxis categoryAxis = new CategoryAxis();
	private final Bar bar = new Bar();
	private final AxisTitle axisTitle = new AxisTitle();
	private IFormatterDoubleCallBack itemLabelFormatter;

	/** Paints and visibility shared by both axes. */
	public static class Axis {
		boolean visible = true;
		final Paint axisPaint = newPaint(2f);
		final Paint tickMarksPaint = newPaint(1f);
		final Paint tickLabelPaint = newPaint(1f);

		Axis() {
			tickLabelPaint.setTextSize(18f);
		}

		public void hide() {
			visible = false;
		}

		public Paint getAxisPaint() {
			return axisPaint;
		}

		public Paint getTickMarksPaint() {
			return tickMarksPaint;
		}

		public Paint getTickLabelPaint() {
			return tickLabelPaint;
		}
	}

	/** The vertical axis of values: range min..max with a tick every step. */
	public static class DataAxis extends Axis {
		private double max = 100d, min = 0d, steps = 10d;
		private IFormatterTextCallBack labelFormatter;

		public void setAxisMax(double max) {
			this.max = max;
		}

		public void setAxisMin(double min) {
			this.min = min;
		}

		public void setAxisSteps(double steps) {
			this.steps = steps;
		}

		public void setLabelFormatter(IFormatterTextCallBack formatter) {
			labelFormatter = formatter;
		}
	}

	/** The horizontal axis with one slot per category. */
	public static class CategoryAxis extends Axis {
	}

	public static class Bar {
		private float innerMargin = 0.2f;
		private final Paint itemLabelPaint = newPaint(1f);

		Bar() {
			itemLabelPaint.setTextSize(18f);
			itemLabelPaint.setTextAlign(Paint.Align.CENTER);
		}

		/** Part of each bar's share of the group width left empty between bars, 0 to 1. */
		public void setBarInnerMargin(float margin) {
			innerMargin = margin;
		}

		public Paint getItemLabelPaint() {
			return itemLabelPaint;
		}
	}

	public static class AxisTitle {
		private String lowerTitle;
		private final Paint leftTitlePaint = newPaint(1f);
		private final Paint lowerTitlePaint = newPaint(1f);

		AxisTitle() {
			leftTitlePaint.setTextSize(20f);
			lowerTitlePaint.setTextSize(20f);
			lowerTitlePaint.setTextAlign(Paint.Align.CENTER);
		}

		public void setLowerTitle(String title) {
			lowerTitle = title;
		}

		public Paint getLeftTitlePaint() {
			return leftTitlePaint;
		}

		public Paint getLowerTitlePaint() {
			return lowerTitlePaint;
		}
	}

	private static Paint newPaint(float strokeWidth) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setStrokeWidth(strokeWidth);
		return p;
	}

	/** Size of the area the chart draws in, from the canvas's top left. */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Space between the chart range's edges and the plot area. */
	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setDataSource(List<BarData> dataSource) {
		this.dataSource = dataSource;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public Bar getBar() {
		return bar;
	}

	public AxisTitle getAxisTitle() {
		return axisTitle;
	}

	/** With a formatter set, each bar's value is drawn above it. */
	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	public void render(Canvas canvas) {
		float left = paddingLeft, top = paddingTop;
		float right = width - paddingRight, bottom = height - paddingBottom;
		if (right <= left || bottom <= top) {
			return;
		}
		renderBars(canvas, left, top, right, bottom);
		if (dataAxis.visible) {
			renderDataAxis(canvas, left, top, bottom);
		}
		if (categoryAxis.visible) {
			renderCategoryAxis(canvas, left, right, bottom);
		}
		if (axisTitle.lowerTitle != null) {
			canvas.drawText(axisTitle.lowerTitle, (left + right) / 2, height - axisTitle.lowerTitlePaint.descent(),
					axisTitle.lowerTitlePaint);
		}
	}

	/** y of a value in the plot area, clamped to it. */
	private float valueY(double value, float top, float bottom) {
		double range = dataAxis.max - dataAxis.min;
		double part = range > 0 ? (value - dataAxis.min) / range : 0;
		part = Math.max(0d, Math.min(1d, part));
		return (float) (bottom - part * (bottom - top));
	}

	private void renderBars(Canvas canvas, float left, float top, float right, float bottom) {
		if (dataSource == null || dataSource.isEmpty() || categories == null || categories.isEmpty()) {
			return;
		}
		float slot = (right - left) / categories.size();
		float share = slot * GROUP_WIDTH / dataSource.size();
		float barWidth = share * (1f - bar.innerMargin);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		for (int j = 0; j < dataSource.size(); j++) {
			BarData series = dataSource.get(j);
			paint.setColor(series.getColor());
			List<Double> values = series.getDataSet();
			int n = Math.min(values.size(), categories.size());
			for (int i = 0; i < n; i++) {
				Double value = values.get(i);
				if (value == null) {
					continue;
				}
				float x = left + i * slot + slot * (1f - GROUP_WIDTH) / 2 + j * share + (share - barWidth) / 2;
				float y = valueY(value, top, bottom);
				canvas.drawRect(x, y, x + barWidth, bottom, paint);
				if (itemLabelFormatter != null) {
					canvas.drawText(itemLabelFormatter.doubleFormatter(value), x + barWidth / 2,
							y - bar.itemLabelPaint.descent(), bar.itemLabelPaint);
				}
			}
		}
	}

	private void renderDataAxis(Canvas canvas, float left, float top, float bottom) {
		canvas.drawLine(left, top, left, bottom, dataAxis.axisPaint);
		Paint labelPaint = dataAxis.tickLabelPaint;
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		DecimalFormat df = new DecimalFormat("#0.##");
		double range = dataAxis.max - dataAxis.min;
		// A step of 0 or less, or none that fits the range, gives ticks at min and max only.
		double step = dataAxis.steps > 0 && dataAxis.steps <= range ? dataAxis.steps : Math.max(range, 1d);
		int count = (int) Math.floor(range / step + 1e-9);
		for (int k = 0; k <= count; k++) {
			double v = dataAxis.min + k * step;
			float y = valueY(v, top, bottom);
			canvas.drawLine(left - TICK_LENGTH, y, left, y, dataAxis.tickMarksPaint);
			String label = dataAxis.labelFormatter != null
					? dataAxis.labelFormatter.textFormatter(Double.toString(v)) : df.format(v);
			canvas.drawText(label, left - TICK_LENGTH - 4, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
		}
	}

	private void renderCategoryAxis(Canvas canvas, float left, float right, float bottom) {
		canvas.drawLine(left, bottom, right, bottom, categoryAxis.axisPaint);
		if (categories == null || categories.isEmpty()) {
			return;
		}
		Paint labelPaint = categoryAxis.tickLabelPaint;
		labelPaint.setTextAlign(Paint.Align.CENTER);
		float slot = (right - left) / categories.size();
		for (int i = 0; i < categories.size(); i++) {
			float x = left + i * slot + slot / 2;
			canvas.drawLine(x, bottom, x, bottom + TICK_LENGTH, categoryAxis.tickMarksPaint);
			canvas.drawText(categories.get(i), x, bottom + TICK_LENGTH + 4 - labelPaint.ascent(), labelPaint);
		}
	}
}
