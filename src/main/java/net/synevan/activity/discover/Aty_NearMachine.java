/*
 * Shows a fixed list of three nearby recharge machines in a ListView through a CommonAdapter.
 * initView inflates the layout and finds the views. initData builds the rows and binds them, so it
 * needs the list view that initView sets. initListener wires the list and the action bar's back
 * button.
 */
package net.synevan.activity.discover;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.widget.ActionBar;
import net.synevan.widget.listview.CommonAdapter;
import net.synevan.widget.listview.ViewHolder;

/**
 * 附近充值机
 * 
 *
 */
public class Aty_NearMachine extends BaseNoActionbarActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	private ActionBar myActionBar;
	private CommonAdapter<NearData> adapter;
	private List<NearData> datas;
	@Override
	public void initView() {
		setView(R.layout.aty_near_machine);
		listview = (ListView) findViewById(R.id.list);
		myActionBar = (ActionBar) findViewById(R.id.myActionBar);
	}

	@Override
	public void initData() {
		datas = new ArrayList<NearData>();
		// The data is built in code, not loaded. The last argument fills the tag field, which
		// convert does not show.
		NearData n1 = new NearData("充值机1","深圳市宝安区机场东地铁站A出口","0.2km",1);
		NearData n2 = new NearData("充值机2","深圳市宝安区机场东地铁站B出口","0.2km",2);
		NearData n3 = new NearData("充值机3","深圳市宝安区机场东地铁站C出口","0.3km",3);
		datas.add(n1);
		datas.add(n2);
		datas.add(n3);
		
		adapter = new CommonAdapter<NearData>(this, datas, R.layout.item_near_machine) {
			
			@Override
			public void convert(ViewHolder helper, NearData item) {
				helper.setText(R.id.n_name, item.machine);
				helper.setText(R.id.n_adress, item.mAdress);
				helper.setText(R.id.n_distance, item.mDistance);
			}
		};
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(this);
		// Only the left button does anything: it closes the screen. The right button is given an
		// empty handler.
		myActionBar.setLeftClickListener(new ActionBarCallBack() {
			@Override
			public void onRightClick() {
			}
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

}
