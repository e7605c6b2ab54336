/*
 * Fetches the city list from the server and shows it in a grid, under the last chosen city. That
 * city is read from SPUtils key "loclCity" and shown as 深圳 when none is stored. Tapping a city
 * saves it under that key and returns its name and code to the caller with RESULT_OK. onCreate
 * does the whole setup itself and leaves the base class's three hooks empty.
 */
package net.synevan.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.CityEntity;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;
import net.synevan.widget.listview.CommonAdapter;
import net.synevan.widget.listview.ViewHolder;

/**
 * 上次选择的城市后显示这个城市
 */
public class Aty_SelectCity extends BaseNoActionbarActivity implements AdapterView.OnItemClickListener {
	private GridView local_canuser;
	private ActionBar myActionBar;

	private List<CityEntity> listData;
	private CommonAdapter<CityEntity> adapter;
	private TextView nearlocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_city_select);
		// The view lookups must come first, because the load callback later sets the adapter on
		// local_canuser.
		initCityView();
		loadCities();
		initCityListeners();

	}

	private void initCityListeners() {
		local_canuser.setOnItemClickListener(this);
		myActionBar.setLeftClickListener(new ActionBarCallBack() {
			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				// Nothing was picked: the result is cancelled, without data, so the caller keeps
				// its own city.
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adding "" turns a null city name into the text "null" instead of failing.
		nearlocation.setText(listData.get(position).getCityName() + "");
		// This stored name is what initCityView shows the next time the screen opens.
		SPUtils.put(this, "loclCity", "" + listData.get(position).getCityName());
		Intent intent = new Intent();
		intent.putExtra("city_name", listData.get(position).getCityName());
		intent.putExtra("city_code", listData.get(position).getCityCode());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void initCityView() {
		nearlocation = (TextView) findViewById(R.id.nearlocation);
		local_canuser = (GridView) findViewById(R.id.local_canuser);
		myActionBar = (ActionBar) findViewById(R.id.myActionBar);
		String city = (String) SPUtils.get(this, "loclCity", "");
		if (StrUtil.isEmpty(city)) {
			nearlocation.setText("深圳");
		} else {
			nearlocation.setText(city);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result, so the caller gets a cancel. Every key
		// returns false, so the event is never marked as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public void loadCities() {
		showProgressDialog("加载中", true);
		listData = new ArrayList<CityEntity>();
		// The handler treats what 0 as failure and what 1 as success, with the response body as a
		// String in obj.
		OkHttpUtil.OKdoGetgetData(Aty_SelectCity.this, ContextUrl.getallCity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed before the switch, so it closes whether the request
				// succeeds or fails.
				dissmissProgressDialog();
				switch (msg.what) {
				case 0:
					ToastTool.showShortToast(Aty_SelectCity.this, "未获取数据!!!");
					break;
				case 1:
					String dat = (String) msg.obj;
					System.out.println("--------->" + dat);
					if (StrUtil.isEmpty(dat)) {
						listData = new ArrayList<CityEntity>();
					} else {
						// The TypeReference keeps the generic element type, so the JSON array
						// becomes a List of CityEntity.
						listData = JSON.parseObject(dat, new TypeReference<List<CityEntity>>() {
						});
					}
					// With an empty response, no adapter is set and the grid stays empty, so no
					// item can be clicked.
					if (listData.size() > 0) {
						adapter = new CommonAdapter<CityEntity>(Aty_SelectCity.this, listData, R.layout.item_cityselect_location) {
							@Override
							public void convert(ViewHolder helper, CityEntity item) {
								helper.setText(R.id.itemlocation, item.getCityName());
							}
						};
						local_canuser.setAdapter(adapter);
					}

					break;
				}
			}

		}, 1, 0);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
	}

}
