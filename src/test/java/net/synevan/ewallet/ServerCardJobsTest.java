package net.synevan.ewallet;

import static net.synevan.ewallet.Wallet.call;
import static net.synevan.ewallet.Wallet.loggedIn;
import static net.synevan.ewallet.Wallet.main;
import static net.synevan.ewallet.Wallet.pull;
import static net.synevan.ewallet.Wallet.text;
import static net.synevan.ewallet.Wallet.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.synevan.R;
import net.synevan.activity.aty_Main;
import net.synevan.activity.discover.Aty_SelectCity;
import net.synevan.activity.ewallet.Aty_AddEwallet;
import net.synevan.activity.login.aty_Login;
import net.synevan.constants.ContextUrl;
import net.synevan.utils.fm_Ewallet_Card_AccountList;
import net.synevan.widget.listview.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The server card jobs of issue 6: tab 交通卡 of a user without a band, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerCardJobsTest {

	@Before
	public void noBalanceYet() {
		fm_Ewallet_Card_AccountList.accountList.clear(); // the process-wide list outlives a test's app
	}

	private static aty_Main walletTab(ActivityController<aty_Main> main) {
		main.get().findViewById(R.id.btn_ewallet).performClick();
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	/** Leaves the screen for another one and comes back to it. */
	private static void comeBack(ActivityController<aty_Main> main) {
		main.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	private static void clickDialogOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void bound(String uid, String cardNo, String city) throws Exception {
		assertTrue(call(ContextUrl.bindcard, "user_id=" + uid + "&city_code=" + city + "&card_no=" + cardNo).startsWith("{\"status\":1"));
	}

	@Test
	public void bindACard() throws Exception {
		ActivityController<aty_Main> ctl = main(false);
		aty_Main main = walletTab(ctl);
		main.findViewById(R.id.addCard).performClick();
		ShadowLooper.idleMainLooper();
		TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
		assertEquals("登陆后才能绑定卡，是否前去登陆?", prompt.getText().toString());
		clickDialogOk();
		assertEquals(aty_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		loggedIn();
		comeBack(ctl);
		assertEquals("绑定卡", text(main, R.id.addCard));
		main.findViewById(R.id.addCard).performClick();
		Intent addIntent = shadowOf(main).getNextStartedActivity();
		Aty_AddEwallet add = Robolectric.buildActivity(Aty_AddEwallet.class, addIntent).setup().get();

		add.findViewById(R.id.more).performClick();
		Intent cityIntent = shadowOf(add).getNextStartedActivity();
		Aty_SelectCity city = Robolectric.buildActivity(Aty_SelectCity.class, cityIntent).setup().get();
		GridView grid = (GridView) city.findViewById(R.id.local_canuser);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		TextView wuhan = (TextView) grid.getAdapter().getView(1, null, grid);
		assertEquals("武汉", wuhan.getText().toString());
		grid.performItemClick(wuhan, 1, 1);
		assertTrue(city.isFinishing());
		shadowOf(add).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("武汉", text(add, R.id.select));

		((TextView) add.findViewById(R.id.cardnum)).setText("2180001");
		add.findViewById(R.id.bind).performClick();
		assertEquals("您输入的卡号不足8位", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.cardnum)).setText("21800015");
		add.findViewById(R.id.bind).performClick();
		waitFor(add::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		comeBack(ctl);
		assertEquals("No.21800015", text(main, R.id.cardNumber));
		assertEquals("解绑卡", text(main, R.id.addCard));
	}

	@Test
	public void cardOfTheServerShown() throws Exception {
		bound(loggedIn(), "31043362", "340");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "No.31043362".equals(text(main, R.id.cardNumber)));
		assertEquals("解绑卡", text(main, R.id.addCard));
	}

	@Test
	public void balanceOnPull() throws Exception {
		bound(loggedIn(), "31050077", "340");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "解绑卡".equals(text(main, R.id.addCard)));
		PullListView list = (PullListView) main.findViewById(R.id.lv_fm_ewallet_transactionrecords);
		pull(list);
		waitFor(() -> "3.33元".equals(text(main, R.id.amount)));
		ListView rows = list;
		int row = rows.getHeaderViewsCount();
		assertEquals(row + 1 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
		android.view.View item = rows.getAdapter().getView(row, null, rows);
		assertEquals("2016-03-20 18:05:44", ((TextView) item.findViewById(R.id.time)).getText().toString());
		assertEquals("3.33元", ((TextView) item.findViewById(R.id.account)).getText().toString());
	}

	@Test
	public void unbind() throws Exception {
		String uid = loggedIn();
		bound(uid, "34700821", "347");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "解绑卡".equals(text(main, R.id.addCard)));
		main.findViewById(R.id.addCard).performClick();
		ShadowLooper.idleMainLooper();
		clickDialogOk();
		waitFor(() -> "绑定卡".equals(text(main, R.id.addCard)));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("No.88888888", text(main, R.id.cardNumber));
		assertEquals("0.00元", text(main, R.id.amount));
		assertTrue(call(ContextUrl.findCardList + "?user_id=" + uid, null).startsWith("{\"status\":2"));
	}
}
