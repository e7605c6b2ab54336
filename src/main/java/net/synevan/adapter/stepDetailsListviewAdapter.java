/*
 * Feeds SportData rows to a list view, each row showing the formatted time and a summary of steps,
 * heat and distance. The adapter changes the caller's list directly through its add, set and clear
 * methods, and never notifies the view itself, so callers must call notifyDataSetChanged. getView
 * reuses rows through a ViewHolder kept as the view's tag.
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
import net.synevan.greendao.SportData;
import net.synevan.utils.BandTimeUtil;

public class stepDetailsListviewAdapter extends BaseAdapter{

    private Context context;
    private List<SportData> mList;
    private LayoutInflater inflater;
    /**
     * Stores the given list by reference, so the caller and the adapter share one list.
     */
    public stepDetailsListviewAdapter(Context context, List<SportData> list) {
        this.context = context;
        this.mList = list; 
        inflater = LayoutInflater.from(context);
    }
    //装配数据
    public void setmlist(List<SportData> _list){
        mList=_list;
    }
//单个条目添加
    public void addTodayDetails(SportData sportdate){
        mList.add(sportdate);
    }
    //获取 最新数据集合
    public List<SportData> getmlist(){
        return mList;
    }
//一页数据添加
    public void addmlist(List<SportData> mlist){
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
        // Inflates and binds a holder only for a new row. A recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
        convertView = inflater.inflate(R.layout.aty_stepdetail_listview_item,parent,false);
        viewHolder = new ViewHolder();
        viewHolder.time = (TextView) convertView.findViewById(R.id.tv_todaydetails_time);
        viewHolder.Type = (ImageView) convertView.findViewById(R.id.tv_todaydetails_type);
        viewHolder.details = (TextView) convertView.findViewById(R.id.tv_todaydetails_details);
        convertView.setTag(viewHolder); 
        } else {
        viewHolder =(ViewHolder) convertView.getTag();
        }
        SportData sportdate = mList.get(position);
        // A null element leaves the recycled row's old text in place.
        if (sportdate != null) {
        	viewHolder.time.setText("" + BandTimeUtil.DatetoString(sportdate.getTime()));
        	// The summary joins steps, heat labelled in kilocalories and distance labelled in
        	// metres, separated by commas.
        	viewHolder.details.setText(sportdate.getStep()+"步,"+sportdate.getHeat()+"千卡,"+sportdate.getDistance()+"米");
        }
        return convertView;
    }
    static class ViewHolder {
       public TextView time;
       public ImageView Type;
       public TextView details;
    }
}
