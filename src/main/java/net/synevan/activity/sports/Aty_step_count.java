/*
 * Shows the last seven days of activity as a bar chart, with totals and daily averages of steps,
 * distance and calories. initData labels seven bars with weekdays ending today, draws an empty
 * chart and sends a GET request whose reply reaches handler. The handler treats what 1 as a JSON
 * list of entries and what 0 as no data. For data, it lines the entries up with the seven days,
 * fills the chart series and the total fields, then scales the chart and writes the text views.
 * initData draws on chart, so initView must have run first.
 */
package net.synevan.activity.sports;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.APPSportEntity;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;
import net.synevan.widget.BarChartView;

/**
 * 健康 总体流水（周流水）
 */
public class Aty_step_count extends BaseNoActionbarActivity{

	
	 private BarChartView chart;
	 private List<String> chartLabels;//条目的内容
	 private List<Double> dataSeriesA;//下面的标注
	 private ActionBar bar;
	 private List<APPSportEntity> datas;
	 private List<APPSportEntity> tempDatas;//临时的最近一周数据集合
	 /**
	  * Created without a looper, so it handles messages on the thread that builds the activity.
	  * Every message closes the loading dialog first.
	  */
	 private Handler handler = new Handler() {  
	        public void handleMessage(android.os.Message msg) {
	        	dissmissProgressDialog();
	            switch (msg.what) {
	            case 1:
	            	String rStr=(String)msg.obj;
	            	// 接收 List实体是 要执行以下语句

					datas= JSON.parseObject(rStr,new TypeReference<List<APPSportEntity>>() {});
					// Walks offsets -6 to 0, oldest day first, which is the same order as
					// chartLabels, so the bar at index s lines up with label s. Every entry whose
					// date string equals the day's string is appended.
					for(int i=-6;i<=0;i++) {//循环最近7天数据
						APPSportEntity entity=null;
						Date d=StrUtil.getNextDay(new Date(),i);
						String DStr=StrUtil.getDateNumByDate(d);
						boolean flag=true;
						for(int j=0;j<datas.size();j++) {
							if(datas.get(j).getTtime().equals(DStr)) {
								tempDatas.add(datas.get(j));
								flag=false;
							}
						}
						// A day with no entry gets a zero-filled one carrying the user, the device
						// and the date, so that day still has a bar.
						if(flag) {//数据为空
							entity=new APPSportEntity(
								0,
								userid,
								devicedid,
								0,
								0f,
								0,
								"",
								"",
								"",
								DStr
							);
							tempDatas.add(entity);
						}
					}
	            	dataSeriesA.clear();//先清空
	            	for(int s=0;s<tempDatas.size();s++) {
	            		dataSeriesA.add(Double.parseDouble(""+tempDatas.get(s).getSteps()));
	            	}
	    			
	    			
	    			//合算总和
	            	for(int k=0;k<tempDatas.size();k++) {
	    				// Distance is multiplied by 1000 to match the metre label. These fields
	    				// start at zero and are only ever added to.
	    				tStep+=tempDatas.get(k).getSteps();
	    				tDistance+=tempDatas.get(k).getDistance()*1000.0f;
	    				tCalories+=tempDatas.get(k).getCalories();
	    			}
	            	//Maxc最大值 maxScale最大值刻度
	            	double maxC=Collections.max(dataSeriesA);
	            	int maxScale;
	            	// The axis top is 100 when the peak is 100 or less, the next multiple of 10
	            	// above the peak up to 1000, and the next multiple of 100 above that. For
	            	// example, 456 gives 460, exactly 1000 gives 1010 and 12345 gives 12400.
	            	if(maxC<=100) {
	            		maxScale=100;
	            	}else if(maxC<=1000&&maxC>100) {
	            		int ss=(int)maxC/10;
	            		maxScale=(ss+1)*10;
	            	}else {
	            		int ss=(int)maxC/100;
	            		maxScale=(ss+1)*100;
	            	}
	        	    chart.refreshChart(chartLabels, dataSeriesA, maxScale);  
	        	    chart.chartRender();
	    			chart.invalidate(); 
	    			
	    			t_steps.setText(tStep+"步");
	    			t_distance.setText(tDistance+"米");
	    			t_consumption.setText(tCalories+"千卡");
	    			// Averages always divide by 7, however many days had data. tStep/7 is integer
	    			// division, so 100 steps shows 14.
	    			p_steps.setText((tStep/7)+"步");
	    			p_distance.setText(StrUtil.get2Float(tDistance/7)+"米");
	    			p_consumption.setText(StrUtil.get2Float(tCalories/7)+"千卡");
	    			
	    			// Above 1000 metres the text switches to kilometres. tDistance/7000 is the
	    			// daily average already in kilometres.
	    			if(tDistance>1000) {
	    				t_distance.setText(StrUtil.get2Float(tDistance/1000)+"千米");
	    			}
	    			if(tDistance/7>1000) {
	    				p_distance.setText(StrUtil.get2Float(tDistance/7000)+"千米");
	    			}
	            	break;
	            case 0://没有数据
				   ToastTool.showShortToast(Aty_step_count.this, "没有数据");
				   break;
	            
	            }
	        }
	 };
	 private String userid;
	 private String devicedid;
	    private TextView t_distance;//累计里程
	    private TextView p_distance;//平均里程
	    private TextView t_steps;//累计步数
	    private TextView p_steps;//平均步数
	    private TextView t_consumption;//累计卡路里
	    private TextView p_consumption;//平均卡路里

	    
	    
	    private int tStep;//总步数
	    private float tDistance;//总里程
	    private float tCalories;//总卡
	@Override
	public void initView() {
		setView(R.layout.aty_step_count);
		chart = (BarChartView)findViewById(R.id.chart); 
		bar = (ActionBar) findViewById(R.id.bar);
		t_distance=(TextView) findViewById(R.id.t_distance);
        p_distance=(TextView) findViewById(R.id.p_distance);
        t_steps=(TextView) findViewById(R.id.t_steps);
        p_steps=(TextView) findViewById(R.id.p_steps);
        t_consumption=(TextView) findViewById(R.id.t_consumption);
        p_consumption=(TextView) findViewById(R.id.p_consumption);
        
		
	}

	@Override
	public void initData() {
		 chartLabels = new ArrayList<String>();
		 tempDatas=new ArrayList<APPSportEntity>();
		  for(int i=-6;i<=0;i++){  
			   Date d=StrUtil.getNextDay(new Date(),i);
			   chartLabels.add(getDayH(StrUtil.getDay(d))+"");
			 }
		  dataSeriesA = new ArrayList<Double>();
		  
		  // An empty series with scale 1000 shows the axes and labels while the request runs.
		  chart.refreshChart(chartLabels, dataSeriesA, 1000);  
		  chart.chartRender();
		  chart.invalidate(); 
		  
		     
			userid=(String)SPUtils.get(this, "userId", "");
			devicedid=StrUtil.getDeviceId(this);
			showProgressDialog("正在加载数据中", true);
			// The query uses the stored userId, which is empty if unset, and the device id. The
			// same two values tag the padded days.
			OkHttpUtil.OKdoGetgetData(
					this, 
					ContextUrl.SportTop7ById
					+"?userid="+userid
					+"&devicedid="+devicedid,
					handler, 
					1, 
					0);
	}


    /**
     * Maps 1 to 7 onto the weekday characters 一 through 六 and 日. Any other value gives an empty
     * label.
     */
    private String getDayH(int i){
    	String ss="";
    	switch(i) {
    	case 1:
    		ss="一";
    		break;
    	case 2:
    		ss="二";
    		break;
    	case 3:
    		ss="三";
    		break;
    	case 4:
    		ss="四";
    		break;
    	case 5:
    		ss="五";
    		break;
    	case 6:
    		ss="六";
    		break;
    	case 7:
    		ss="日";
    		break;
    	}
    	
    	return ss;
    }
    
    
	@Override
	public void initListener() {
		bar.setLeftClickListener(new ActionBarCallBack() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				finish();
				
			}
		});
		
	}

}
