package net.synevan.band;

import static net.synevan.Steps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import net.synevan.Steps;
import net.synevan.activity.aty_Main;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BluetoothDevice;
import net.synevan.entity.EventBusEntity;
import net.synevan.gdband.DemoCore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

/**
 * A phone with the band stand-in in reach, for the band tests: a fresh process, the main screen
 * running, and the band connected as the user connects it.
 */
public abstract class Phone {
	protected BandStandIn band;
	protected aty_Main main;
	protected ActivityController<aty_Main> mainController;

	@Before
	public void freshPhone() throws Exception {
		Steps.freshProcess();
		band = BandStandIn.install();
		mainController = Steps.main();
		main = mainController.get();
	}

	@After
	public void closeAll() {
		Steps.closeAll();
		try {
			DemoCore.getCore(main).stopScanDevice();
		} catch (RuntimeException e) {
			// the SDK never started
		}
		BandStandIn.uninstall();
	}

	/** The band connected as the search screen's tap connects it, and aty_Main told so. */
	protected void connect() {
		BluetoothDevice dev = new BluetoothDevice();
		dev.name = BandStandIn.NAME;
		dev.address = BandStandIn.ADDRESS;
		dev.rssi = BandStandIn.RSSI;
		Bundle b = new Bundle();
		b.putInt("event", 48);
		b.putInt("Type", WtsdConstants.BraceletSet_onConnect);
		b.putParcelable("bluetoothDevice", dev);
		EventBus.getDefault().post(new EventBusEntity(b));
		arrived();
	}

	/** The phone's call state, changed and broadcast as the system does (extraState: TelephonyManager.EXTRA_STATE_*). */
	protected void callState(int state, String extraState, String number) {
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	/** Waits for the connection, and hands aty_Main the intent it sent itself (it is singleTask). */
	protected void arrived() {
		waitFor(() -> {
			Intent i = shadowOf(main).peekNextStartedActivity();
			return i != null && WtsdConstants.Action_gdband_main.equals(i.getAction());
		});
		mainController.newIntent(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
	}
}
