/*
 * Feeds SleepData rows to a list view, each row showing the formatted time and a Chinese label for
 * the sleep state. The adapter edits the caller's list directly and does not notify the view, so
 * callers must call notifyDataSetChanged after a change. getView reuses rows through a ViewHolder
 * kept as the view's tag.
 */
package net.synevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.synevan.R;
import net.synevan.greendao.SleepData;
import net.synevan.utils.BandTimeUtil;

public class sleepDetailsListviewAdapter extends BaseAdapter{

    private Context context;
    private List<SleepData> mList;
    private LayoutInflater inflater;
    /**
     * Keeps the caller's list reference rather than a copy, so changes made on either side are
     * shared.
     */
    public sleepDetailsListviewAdapter(Context context, List<SleepData> list) {
        this.context = context;
        this.mList = list; 
        inflater = LayoutInflater.from(context);
    }
    //装配数据
    public void setmlist(List<SleepData> _list){
        mList=_list;
    }
//单个条目添加
    public void addTodayDetails(SleepData sleepdata){
        mList.add(sleepdata);
    }
    //获取 最新数据集合
    public List<SleepData> getmlist(){
        return mList;
    }
//一页数据添加
    public void addmlist(List<SleepData> mlist){
        mList.addAll(mlist);
    }
    //清除全部数据
    public void clearlist(){
        mList.clear();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and binds its holder only for a new row. A recycled row returns its
        // holder from the tag.
        if (convertView == null) {
        convertView = inflater.inflate(R.layout.aty_sleepdetail_listview_item,parent,false);
        viewHolder = new ViewHolder();
        viewHolder.time = (TextView) convertView.findViewById(R.id.tv_todaydetails_time);
        viewHolder.Type = (ImageView) convertView.findViewById(R.id.tv_todaydetails_type);
        viewHolder.details = (TextView) convertView.findViewById(R.id.tv_todaydetails_details);
        convertView.setTag(viewHolder); 
        } else {
        viewHolder =(ViewHolder) convertView.getTag();
        }
        SleepData sleepdata = mList.get(position);
        // A null element leaves both texts as the recycled row had them.
        if (sleepdata != null) {
        	viewHolder.time.setText("" + BandTimeUtil.DatetoString(sleepdata.getTime()));
        	// States 1 to 5 map to deep sleep, light sleep, falling asleep, getting up and waking
        	// at night. Any other value leaves the details text unchanged from the recycled row.
        	switch (sleepdata.getState()) {
        	case 1:
        		//深睡
        		viewHolder.details.setText("深睡");
        		break;
        	case 2:
        		//浅睡
        		viewHolder.details.setText("浅睡");
        		break;
        	case 3:
        		//入睡
        		viewHolder.details.setText("入睡");
        		break;
        	case 4:
        		viewHolder.details.setText("起床");
        		//起床
        		 break;
        	case 5:
        		//起夜
        		viewHolder.details.setText("起夜");
        		break;
        	}
        }
        return convertView;
    }
    static class ViewHolder {
       public TextView time;
       public ImageView Type;
       public TextView details;
    }
}
