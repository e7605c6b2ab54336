package net.synevan.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.activity.me.Aty_MyBracelet;
import net.synevan.constants.BandUserConstants;
import net.synevan.gdband.Gdband_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: 我的 → 连接手环 → 搜索 lists the band; tapping it connects (after a try out of reach). */
@RunWith(RobolectricTestRunner.class)
public class FindAndConnectTest extends Phone {

	@Test
	public void findsAndConnects() {
		meRow("连接手环");
		Aty_MyBracelet my = next(main, Aty_MyBracelet.class);
		click(my, R.id.btn_aty_mybracelet_search);
		Gdband_MainActivity search = next(my, Gdband_MainActivity.class);

		ListView list = (ListView) search.findViewById(R.id._list_Devices);
		waitFor(() -> list.getCount() > 0);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("E充手环8A31", ((TextView) row.findViewById(R.id._txt_Device_Name)).getText().toString());
		assertEquals(BandStandIn.ADDRESS, ((TextView) row.findViewById(R.id._txt_Device_Addr)).getText().toString());
		assertEquals("-58", ((TextView) row.findViewById(R.id._txt_Device_Rssi)).getText().toString());

		band.connectable = false;
		list.performItemClick(row, 0, 0);
		waitToast("连接失败，请重新连接");

		band.connectable = true;
		list.performItemClick(row, 0, 0);
		waitToast("手环连接成功");
		assertEquals(BandUserConstants.userType_band, AppContext.getInstance().getAppcontextUser().getUserType());
		arrived();
		waitFor(() -> !band.timeLost);
		ShadowLooper.idleMainLooper();
		assertFalse(band.timeLost);
	}
}
