package net.synevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.view.ChartView;

/**
 * One-series sibling of MultiBarChartView: a single chart draws the bars (one per day) together
 * with both axes, tick labels and the value above each bar. refreshChart only stores the new
 * data; chartRender hands it and the new maximum to the chart.
 */
public class BarChartView extends ChartView {
    private String TAG = "BarChartView";
    private BarChart chart = new BarChart();				//柱形图（步数）
    private List<String> mChartLabels = new LinkedList<String>();  //x轴的标签
    private List<BarData> mChartData = new LinkedList<BarData>();  //柱状图中的数据
    private int axisColor=Color.rgb(255, 255, 255); 				//x、y轴颜色,默认白色
    private int colorStep=Color.rgb(255, 196, 0);  //步数柱的颜色 默认橙黄;
    int mOffset=0;                                           //图左边的间距
    private   int  mMaxValue=1000;										//数据轴最大值，默认为1000；

	public BarChartView(Context context) {
		super(context);
		initView();
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BarChartView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		  // 60dp on the left, room for tick labels of four digits.
		  mOffset=DensityUtil.dip2px(getContext(), 60);
		  chartRender();
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
             super.onSizeChanged(w, h,oldw,oldh);
             //图所占范围大小
             chart.setChartRange(w,h);
    }

	/**
	 * Hands the stored labels, data and maximum to the chart. The data axis has five steps; the
	 * callers' maximum is a multiple of 10, so the steps are whole numbers.
	 */
	public void chartRender() {
		try {
			// 图上、右、下的间距
			chart.setPadding(mOffset, DensityUtil.dip2px(getContext(), 30),
					DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 40));
			chart.setDataSource(mChartData);
			chart.setCategories(mChartLabels);
			chart.getDataAxis().setAxisMax(mMaxValue);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(mMaxValue/5);
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){

				@Override
				public String textFormatter(String value) {
					DecimalFormat df= new DecimalFormat("#0");
					return df.format(Double.parseDouble(value));
				}});
			//设置柱形标签自定义显示格式
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {
					DecimalFormat df= new DecimalFormat("#0");
					return df.format(value);
				}});
			chart.getBar().setBarInnerMargin(0.0f);
			// 设置轴线、刻度线的颜色
			chart.getDataAxis().getAxisPaint().setColor(axisColor);
			chart.getCategoryAxis().getAxisPaint().setColor(axisColor);
			chart.getDataAxis().getTickMarksPaint().setColor(axisColor);
			chart.getCategoryAxis().getTickMarksPaint().setColor(axisColor);
			//设置轴刻度标签的大小，颜色
			chart.getDataAxis().getTickLabelPaint().setTextSize(22);
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(25);
			chart.getBar().getItemLabelPaint().setTextSize(20);
			chart.getBar().getItemLabelPaint().setColor(axisColor);
			chart.getDataAxis().getTickLabelPaint().setColor(axisColor);
			chart.getCategoryAxis().getTickLabelPaint().setColor(axisColor);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	 @Override
     public void render(Canvas canvas) {
             try{
                    chart.render(canvas);
             } catch(Exception e){
                     Log.e(TAG, e.toString());
             }
	 }

	 /**
	  * Stores new labels, values (one per label) and data-axis maximum; they are drawn after
	  * chartRender and invalidate. The caller's lists are copied.
	  */
	 public void refreshChart(List<String> _chartLabels,List<Double> _dataSeriesA,int _maxValue)
	 {
        	mChartLabels.clear();
        	mChartLabels.addAll(_chartLabels);
	    	List<Double> dataSeriesA = new ArrayList<Double>();
	    	dataSeriesA.addAll(_dataSeriesA);
			mChartData.clear();
			mChartData.add(new BarData("步数",dataSeriesA ,colorStep));
			mMaxValue=_maxValue;
	 }
}
