/*
 * Draws a weekly two-series bar chart, labelled light and deep sleep, by layering two XCL-Charts
 * BarChart instances on one canvas. The first chart holds the data with both of its axes hidden.
 * The second gets only the categories and draws the visible axes, hour labels and title over it.
 * Both charts share the same label list, left offset, padding and size, so their bars and axes
 * line up. The constructors fill seven zero bars per series and configure both charts, and
 * refreshChart later refills the same label and data lists.
 */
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

public class MultiBarChartView extends ChartView {
    private String TAG = "MultiBarchart201View";
    private BarChart chart = new BarChart();				//柱形图（浅睡、深睡数据）		主图
    private BarChart chart2=new BarChart();   				//坐标轴及标签      辅图
    private List<String> mChartLabels = new LinkedList<String>();  //x轴的标签
    private List<BarData> mChartData = new LinkedList<BarData>();  //柱状图中的数据
    private int axisColor=Color.rgb(255, 255, 255); 				//x、y轴颜色,默认白色
    private int colorDeepSleep=Color.rgb(205, 8, 172);  //深睡的颜色 默认紫色;
    private int colorLightSleep=Color.rgb(212, 89, 184);  //浅睡的颜色;
    /**
     * Left padding in pixels for both charts, computed in initView with DensityUtil.dip2px from
     * 45; it replaces the left value returned by getBarLnDefaultSpadding.
     */
    int mOffset=0;                                           //图左边的间距
    /**
     * Upper bound of the data axis in hours, and the axis step is mMaxTime/4 in integer division:
     * 8 gives a step of 2, and 10 also gives 2 because the remainder is dropped.
     */
    private   int  mMaxTime=8;										//数据轴最大值（小时），默认为8；
    /**
     * 构造函数
     *
     * @param context
     */
	public MultiBarChartView(Context context) {
		super(context);
		initView();
	}

		/**
			 * 构造函数
			 *
			 * @param context
			 * @param attrs
			 */
			public MultiBarChartView(Context context, AttributeSet attrs) {
				super(context, attrs);
				initView();
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MultiBarChartView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Order matters here: mOffset and both lists must be filled before chartRender and
	 * chartRender2 read them for padding, categories and data.
	 */
	private void initView()
	{
		  mOffset=DensityUtil.dip2px(getContext(), 45);
		  chartLabels();
		  chartDataSet();
		  chartRender();
		  chartRender2();
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
             super.onSizeChanged(w, h,oldw,oldh);
             
             //图所占范围大小
             chart.setChartRange(w,h);
             // Both charts get the full view size so that their plot areas coincide.
             chart2.setChartRange(w,h);
 
    }

	public void chartRender() {
		try {
			
			// Only the top, right and bottom values come from the defaults; left uses mOffset so
			// that this chart lines up with chart2.
			int[] ltrb = getBarLnDefaultSpadding();
			chart.setPadding(mOffset, ltrb[1], ltrb[2], ltrb[3]);
			chart.setDataSource(mChartData);
			chart.setCategories(mChartLabels);
			chart.getDataAxis().setAxisMax(mMaxTime);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(mMaxTime/4);

			chart.getBar().setBarInnerMargin(0.0f);
			// chart2 draws the visible axes over this chart, so this one paints only bars.
			chart.getDataAxis().hide();
			chart.getCategoryAxis().hide();
			//隐藏掉数据轴 
			//隐藏掉类别轴
		} catch (Exception e) {
			// Errors are logged and swallowed, which can leave the chart partly configured instead
			// of failing construction.
			Log.e(TAG, e.toString());
		}
	}
    
	/**
	 * Gives chart2 the same padding, labels and axis bounds as chart but no data source, so it
	 * contributes axes, ticks, tick labels and the lower title, all in axisColor.
	 */
	public void chartRender2() {
		   try {
			   int[] ltrb=getBarLnDefaultSpadding();
			   chart2.setPadding(mOffset, ltrb[1], ltrb[2], ltrb[3]);
	           chart2.setCategories(mChartLabels);
	           chart2.getAxisTitle().setLowerTitle("星期");
	           chart2.getDataAxis().setAxisMax(mMaxTime);
	           chart2.getDataAxis().setAxisMin(0);
	           chart2.getDataAxis().setAxisSteps(mMaxTime/4);
	           // Tick values arrive as strings and are parsed and printed with no decimals plus an
	           // hours suffix; for example "2.0" becomes "2" followed by 小时.
	           chart2.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
                   
	               @Override
	               public String textFormatter(String value) {
	                               //自定义格式
	                               Double tmp = Double.parseDouble(value);
	                               DecimalFormat df= new DecimalFormat("#0");
	                               return df.format(tmp)+"小时";
	               }}); 
	           //设置柱形标签自定义显示格式
	           chart.getBar().setBarInnerMargin(0.0f);
	           // "#0" rounds half-even by default, so a value of 2.5 shows as 2 and 3.5 shows as
	           // 4.
	           chart2.setItemLabelFormatter(new IFormatterDoubleCallBack() {
	                     
	               @Override
	               public String doubleFormatter(Double value) {
	                               //自定义格式
	                               DecimalFormat df= new DecimalFormat("#0");
	                               return df.format(value);
	               }});
	           chart2.getBar().setBarInnerMargin(0.0f);
	           // 设置轴线、刻度线的颜色
	           chart2.getDataAxis().getAxisPaint().setColor(axisColor);
	           chart2.getCategoryAxis().getAxisPaint().setColor(axisColor);
	           chart2.getDataAxis().getTickMarksPaint().setColor(axisColor);
	           chart2.getCategoryAxis().getTickMarksPaint().setColor(axisColor);
	           
	           //设置轴刻度标签的大小，颜色
	           chart2.getDataAxis().getTickLabelPaint().setTextSize(25);
	           chart2.getCategoryAxis().getTickLabelPaint().setTextSize(25);
	           chart2.getDataAxis().getTickLabelPaint().setColor(axisColor);
	           chart2.getCategoryAxis().getTickLabelPaint().setColor(axisColor);
	           chart2.getAxisTitle().getLeftTitlePaint().setColor(axisColor);
	           chart2.getAxisTitle().getLowerTitlePaint().setColor(axisColor);

       }catch(Exception e){
               Log.e(TAG, e.toString());
       }

	}
	
	
    
    /**
     * Seven zeros per series, one for each label from chartLabels, give the chart something to
     * draw until refreshChart supplies values. Light sleep is added first and deep sleep second.
     */
    private void chartDataSet() {
    	List<Double> dataSeriesA = new LinkedList<Double>();
        //第一组数据源(1 of DataSources)
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
    	dataSeriesA.add(0d);
		BarData BarDataA = new BarData("浅睡",dataSeriesA ,colorLightSleep);
	
		List<Double>dataSeriesB = new LinkedList<Double>();//设置第二组数据源（2 of DataSources）
		dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
    	dataSeriesB.add(0d);
		BarData BarDataB = new BarData("深睡",dataSeriesB,colorDeepSleep );
		mChartData.add(BarDataA);
		mChartData.add(BarDataB);	
	}

	/*
	 * x轴的默认标签（星期一至星期日）
	 */
	private void chartLabels() {
         
         // The number of labels must match the seven values per series set in chartDataSet.
         mChartLabels.add("一");
         mChartLabels.add("二");
         mChartLabels.add("三");
         mChartLabels.add("四");
         mChartLabels.add("五");
         mChartLabels.add("六");
         mChartLabels.add("日");
	}
	
	 @Override
     public void render(Canvas canvas) {
             // chart is drawn before chart2 so the axes and labels paint over the bars; an
             // exception in either call skips the rest of the frame's drawing and is only logged.
             try{
                     //绘制图表
                    chart.render(canvas);
                    chart2.render(canvas);
             } catch(Exception e){
                     Log.e(TAG, e.toString());
             }
	 }
	 
	 /**
	  * Copies the caller's elements into fresh lists, so later changes to the caller's lists do
	  * not reach the chart. mMaxTime is read only by chartRender and chartRender2, so a new
	  * maximum takes effect only when those run again, and nothing here redraws the view.
	  */
	 public void refreshChart(List<String> _chartLabels,List<Double> _dataSeriesA,List<Double> _dataSeriesB,int _maxtime)
	 {
	    	//refresh the data which the caller pass by.
        	mChartLabels.clear();
        	// A null label list throws here, after the old labels have already been cleared.
        	mChartLabels.addAll(_chartLabels);
	    	List<Double> dataSeriesA = new ArrayList<Double>();
	    	dataSeriesA.addAll(_dataSeriesA);
			List<Double>dataSeriesB = new ArrayList<Double>();
			dataSeriesB.addAll(_dataSeriesB);
			BarData BarDataA = new BarData("浅睡",dataSeriesA ,colorLightSleep);
			BarData BarDataB = new BarData("深睡",dataSeriesB ,colorDeepSleep);
			// Both series are built before mChartData is cleared, so a null series list throws
			// while the old data is still in place.
			mChartData.clear();
			mChartData.add(BarDataA);
			mChartData.add(BarDataB);	
			mMaxTime=_maxtime;
	 }
	 
	 /**
     * 图表默认的上下左右边距
     * @return ltrb
     */
    private int[] getBarLnDefaultSpadding()
    {
        // Entries are ordered left, top, right, bottom, matching how the callers index the array.
        int[] ltrb = new int[4];
        
        //图左边的间距
        ltrb[0] = DensityUtil.dip2px(getContext(), 40);            
        //图上面的间距
        ltrb[1] = DensityUtil.dip2px(getContext(), 30);
        //图右边的间距
        ltrb[2] = DensityUtil.dip2px(getContext(), 20);
        //图下面的间距
        ltrb[3] = DensityUtil.dip2px(getContext(), 40);
        
        return ltrb; 
	}
	
	
}
