/*
 * Covers the server card jobs of a user without a band: binding a card through the add screen and
 * the city list, showing a card the server already holds, loading balance and records on pull, and
 * unbinding. bound() sets up cards straight on the server. Each test then uses the Steps helpers
 * to log in, open aty_Main, switch to the wallet tab and act on its views and dialogs. Screen
 * results are checked together with the server's own replies, as in unbind, which afterwards asks
 * the server for the user's card list.
 */
package net.synevan.ewallet;

import static net.synevan.Steps.click;
import static net.synevan.Steps.comeBack;
import static net.synevan.Steps.dialogOk;
import static net.synevan.Steps.open;
import static net.synevan.Steps.dialogText;
import static net.synevan.Steps.get;
import static net.synevan.Steps.loggedIn;
import static net.synevan.Steps.main;
import static net.synevan.Steps.next;
import static net.synevan.Steps.post;
import static net.synevan.Steps.tab;
import static net.synevan.Steps.text;
import static net.synevan.Steps.type;
import static net.synevan.Steps.waitFor;
import static net.synevan.Steps.waitToast;
import static net.synevan.ewallet.Wallet.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.synevan.R;
import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.activity.discover.Aty_SelectCity;
import net.synevan.activity.ewallet.Aty_AddEwallet;
import net.synevan.activity.login.aty_Login;
import net.synevan.constants.ContextUrl;
import net.synevan.widget.listview.PullListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The server card jobs (bind, show, balance, unbind): tab 交通卡 of a user without a band, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerCardJobsTest {

	@Rule
	public final TestRule process = Steps.freshProcessEachTest(); // no balance yet: the card list is process-wide

	/**
	 * Switches to the wallet tab and returns the activity, whose views the tests read by id.
	 */
	private static aty_Main walletTab(ActivityController<aty_Main> main) {
		tab(main.get(), R.id.btn_ewallet);
		return main.get();
	}

	/**
	 * Binds a card for a user directly on the server; only a reply starting with status 1 passes,
	 * and anything else fails the test at once.
	 */
	private static void bound(String uid, String cardNo, String city) throws Exception {
		assertTrue(post(ContextUrl.bindcard, "user_id", uid, "city_code", city, "card_no", cardNo).startsWith("{\"status\":1"));
	}

	@Test
	public void bindACard() throws Exception {
		// Nobody has logged in yet, so adding a card first asks the user to log in, and OK opens
		// aty_Login.
		ActivityController<aty_Main> ctl = main(false);
		aty_Main main = walletTab(ctl);
		click(main, R.id.addCard);
		assertEquals("登陆后才能绑定卡，是否前去登陆?", dialogText(R.id.dialog_msg));
		dialogOk();
		assertEquals(aty_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The first loggedIn() signs in a user who owns card 21800023; the second signs in the
		// user who later tries to bind it.
		bound(loggedIn().getString("id"), "21800023", "218");     // another user's card
		loggedIn();
		// Coming back re-shows the main screen, which now offers binding for the logged-in user.
		comeBack(ctl);
		assertEquals("绑定卡", text(main, R.id.addCard));
		click(main, R.id.addCard);
		Aty_AddEwallet add = next(main, Aty_AddEwallet.class);

		click(add, R.id.more);
		Intent cityIntent = shadowOf(add).getNextStartedActivity();
		Aty_SelectCity city = open(Aty_SelectCity.class, cityIntent);
		GridView grid = (GridView) city.findViewById(R.id.local_canuser);
		// The grid fills only once the city list arrives, hence the wait; it holds 6 cities, with
		// 武汉 at position 1.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		TextView wuhan = (TextView) grid.getAdapter().getView(1, null, grid);
		assertEquals("武汉", text(wuhan));
		grid.performItemClick(wuhan, 1, 1);
		assertTrue(city.isFinishing());
		// The city result is handed back by hand, since the two activities are built apart and
		// Robolectric passes no result between them.
		shadowOf(add).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("武汉", text(add, R.id.select));
		click(add, R.id.more); // and Back from the list without a pick: 武汉 stays
		Intent again = shadowOf(add).getNextStartedActivity();
		Aty_SelectCity left = open(Aty_SelectCity.class, again);
		waitFor(() -> ((GridView) left.findViewById(R.id.local_canuser)).getAdapter() != null);
		// Back without a pick must keep the earlier choice; whatever result code and intent it
		// leaves are passed on.
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
		shadowOf(add).receiveResult(again, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
		assertEquals("武汉", text(add, R.id.select));

		// Seven digits fail locally with a toast; 21800023 is refused since it belongs to the
		// other user; 21800015 binds.
		type(add, R.id.cardnum, "2180001");
		click(add, R.id.bind);
		assertEquals("您输入的卡号不足8位", ShadowToast.getTextOfLatestToast());
		type(add, R.id.cardnum, "21800023");
		click(add, R.id.bind);
		waitToast("绑定失败");
		type(add, R.id.cardnum, "21800015");
		click(add, R.id.bind);
		// Waiting for the add screen to finish makes the toast checked next the one from the bind
		// reply.
		waitFor(add::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		comeBack(ctl);
		assertEquals("No.21800015", text(main, R.id.cardNumber));
		assertEquals("解绑卡", text(main, R.id.addCard));
	}

	@Test
	public void cardOfTheServerShown() throws Exception {
		bound(loggedIn().getString("id"), "31043362", "340");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "No.31043362".equals(text(main, R.id.cardNumber)));
		assertEquals("解绑卡", text(main, R.id.addCard));
	}

	@Test
	public void balanceOnPull() throws Exception {
		bound(loggedIn().getString("id"), "31050077", "340");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "解绑卡".equals(text(main, R.id.addCard)));
		PullListView list = (PullListView) main.findViewById(R.id.lv_fm_ewallet_transactionrecords);
		pull(list);
		waitFor(() -> "3.33元".equals(text(main, R.id.amount)));
		ListView rows = list;
		int row = rows.getHeaderViewsCount();
		// The adapter count includes headers and footers, so exactly one record row lies between
		// them.
		assertEquals(row + 1 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
		// The single record shows the server's time and its amount in 元.
		View item = rows.getAdapter().getView(row, null, rows);
		assertEquals("2016-03-20 18:05:44", text(item.findViewById(R.id.time)));
		assertEquals("3.33元", text(item.findViewById(R.id.account)));
	}

	@Test
	public void unbind() throws Exception {
		String uid = loggedIn().getString("id");
		bound(uid, "34700821", "347");
		aty_Main main = walletTab(main(false));
		waitFor(() -> "解绑卡".equals(text(main, R.id.addCard)));
		click(main, R.id.addCard);
		dialogOk();
		// The button turning back to 绑定卡 marks the end of the unbinding, after which the card and
		// amount texts change as asserted.
		waitFor(() -> "绑定卡".equals(text(main, R.id.addCard)));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("No.88888888", text(main, R.id.cardNumber));
		assertEquals("0.00元", text(main, R.id.amount));
		// Status 2 from the card list shows that the unbinding reached the server and did not only
		// change the screen.
		assertTrue(get(ContextUrl.findCardList + "?user_id=" + uid).startsWith("{\"status\":2"));
	}
}
