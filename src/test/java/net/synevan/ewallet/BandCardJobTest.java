/*
 * Reads the transit card in the band's secure element through the wallet tab of a band user, first
 * without a connection and then with one. rows() renders each data row through the list's adapter
 * as a line of time and amount. walletTab() switches aty_Main to the wallet tab and returns the
 * band card list. After the read, the card number, balance and four records are checked on screen,
 * in SaveGetApi and in the database, and checked again after the app is left and opened again.
 */
package net.synevan.ewallet;

import static net.synevan.Steps.comeBack;
import static net.synevan.Steps.tab;
import static net.synevan.Steps.text;
import static net.synevan.Steps.user;
import static net.synevan.Steps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.synevan.R;
import net.synevan.band.Phone;
import net.synevan.constants.BandUserConstants;
import net.synevan.greendao.DbService;
import net.synevan.greendao.TransactionRecords;
import net.synevan.utils.SaveGetApi;
import net.synevan.widget.listview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The band card job: tab 交通卡 of a band user, pulled, reads the card in the band
 * stand-in's secure element through aty_Main's APDU chain.
 */
@RunWith(RobolectricTestRunner.class)
public class BandCardJobTest extends Phone {

	/** The rows of the list as "time amount". */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Runs from after the header views to before the footer views, so only the adapter's data
		// rows are rendered.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.append(text(row.findViewById(R.id.time))).append(' ').append(text(row.findViewById(R.id.account))).append('\n');
		}
		return out.toString();
	}

	private PullListView walletTab() {
		tab(main, R.id.btn_ewallet);
		return (PullListView) main.findViewById(R.id.lv_fm_ewallet_band);
	}

	@Test
	public void cardReadFromTheBand() throws Exception {
		user(BandUserConstants.userType_band);
		Wallet.pull(walletTab());
		// Without a connection the pull is refused with a toast; idling the main looper for 500 ms
		// lets that toast be shown.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("请连接手环", ShadowToast.getTextOfLatestToast());

		connect(); // which shows the 出行 tab
		PullListView list = walletTab();
		Wallet.pull(list);
		// Waits for the card read to finish, seen by the card number text appearing.
		waitFor(() -> "卡号:31087215".equals(text(main, R.id.tv_fm_ewallet_bandcardnumber)));
		assertEquals("52.30", text(main, R.id.tv_fm_ewallet_balance));
		String records = "2016-03-18 08:12:30 2.00元\n2016-03-17 18:30:05 2.50元\n"
				+ "2016-03-17 07:55:12 2.00元\n2016-03-16 12:00:00 50.00元\n";
		assertEquals(records, rows(list));
		assertEquals("52.30", SaveGetApi.getInstance().getBalance());
		// The four records shown must also be saved, since the next visit shows them again.
		List<TransactionRecords> kept = DbService.getInstance(main).loadAllTransactionRecords();
		assertEquals(4, kept.size());

		// The next visit: the app left and opened again.
		comeBack(mainController);
		// The same rows and card number after coming back, without pulling again.
		assertEquals(records, rows(list));
		assertEquals("卡号:31087215", text(main, R.id.tv_fm_ewallet_bandcardnumber));
	}
}
