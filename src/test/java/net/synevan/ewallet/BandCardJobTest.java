package net.synevan.ewallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.activity.aty_Main;
import net.synevan.band.Phone;
import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.greendao.DbService;
import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.SaveGetApi;
import net.synevan.widget.listview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The band card job of issue 6: tab 交通卡 of a band user, pulled, reads the card in the band
 * stand-in's secure element through aty_Main's APDU chain.
 */
@RunWith(RobolectricTestRunner.class)
public class BandCardJobTest extends Phone {

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The rows of the list as "time amount". */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(((TextView) row.findViewById(R.id.time)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.account)).getText()).append('\n');
		}
		return out.toString();
	}

	private PullListView walletTab() {
		main.findViewById(R.id.btn_ewallet).performClick(); // a tab of a RadioGroup: no click listener
		ShadowLooper.idleMainLooper();
		return (PullListView) main.findViewById(R.id.lv_fm_ewallet_band);
	}

	@SuppressWarnings("unchecked")
	private ActivityController<aty_Main> mainScreen() throws Exception {
		Field f = Phone.class.getDeclaredField("mainController");
		f.setAccessible(true);
		return (ActivityController<aty_Main>) f.get(this);
	}

	@Test
	public void cardReadFromTheBand() throws Exception {
		BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
		user.setUserType(BandUserConstants.userType_band);
		AppContext.getInstance().setUserBandorNoBand(user);
		Wallet.pull(walletTab());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("请连接手环", ShadowToast.getTextOfLatestToast());

		connect(); // which shows the 出行 tab
		PullListView list = walletTab();
		Wallet.pull(list);
		waitFor(() -> "卡号:31087215".equals(text(R.id.tv_fm_ewallet_bandcardnumber)));
		assertEquals("52.30", text(R.id.tv_fm_ewallet_balance));
		String records = "2016-03-18 08:12:30 2.00元\n2016-03-17 18:30:05 2.50元\n"
				+ "2016-03-17 07:55:12 2.00元\n2016-03-16 12:00:00 50.00元\n";
		assertEquals(records, rows(list));
		assertEquals("52.30", SaveGetApi.getInstance().getBalance());
		List<TransactionRecords> kept = DbService.getInstance(main).loadAllTransactionRecords();
		assertEquals(4, kept.size());

		// The next visit: the app left and opened again.
		mainScreen().pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(records, rows(list));
		assertEquals("卡号:31087215", text(R.id.tv_fm_ewallet_bandcardnumber));
	}
}
