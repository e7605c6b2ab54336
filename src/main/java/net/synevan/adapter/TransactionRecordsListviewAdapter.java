/*
 * Feeds TransactionRecords rows to a list view, each row showing the record's time and money
 * amount. The adapter works on the caller's list itself. Its add, set and clear methods change
 * that list without notifying the view, so callers must call notifyDataSetChanged afterwards.
 * getView reuses rows through a ViewHolder stored as the view's tag.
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
import net.synevan.greendao.TransactionRecords;

public class TransactionRecordsListviewAdapter extends BaseAdapter{

    private Context context;
    private List<TransactionRecords> mList;
    private LayoutInflater inflater;
    /**
     * Stores the list reference without copying it, so a change made through either side is seen
     * by both.
     */
    public TransactionRecordsListviewAdapter(Context context, List<TransactionRecords> list) {
        this.context = context;
        this.mList = list; 
        inflater = LayoutInflater.from(context);
    }
    //装配数据
    public void setmlist(List<TransactionRecords> _list){
        mList=_list;
    }
//单个条目添加
    public void addTransactionRecords(TransactionRecords transactionRecords){
        mList.add(transactionRecords);
    }
    //获取 最新数据集合
    public List<TransactionRecords> getmlist(){
        return mList;
    }
//一页数据添加
    public void addmlist(List<TransactionRecords> mlist){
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
        // Ids are just positions, so an item's id changes when items are added or removed in front
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and binds its holder only when no row is recycled. A recycled row brings
        // its holder back from the tag.
        if (convertView == null) {
        convertView = inflater.inflate(R.layout.fm_ewallet_listview_item,parent,false);
        viewHolder = new ViewHolder();
        viewHolder.time = (TextView) convertView.findViewById(R.id.tv_todaydetails_time);
        viewHolder.Type = (ImageView) convertView.findViewById(R.id.tv_todaydetails_type);
        viewHolder.details = (TextView) convertView.findViewById(R.id.tv_todaydetails_details);
        convertView.setTag(viewHolder); 
        } else {
        viewHolder =(ViewHolder) convertView.getTag();
        }
        TransactionRecords transactionRecords = mList.get(position);
        // For a null element, the row keeps whatever text the recycled view last had.
        if (transactionRecords != null) {
        	viewHolder.time.setText("" + transactionRecords.getTime());
        	viewHolder.details.setText("" + transactionRecords.getMoney());
        }
        return convertView;
    }
    static class ViewHolder {
       public TextView time;
       public ImageView Type;
       public TextView details;
    }
}
