package net.synevan.band;

import com.melnerio.gdbandlib.utils.GDBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() {
		System.out.println("PROBE app=" + new GDBluetoothDevice("a", "b", 1).getmModTime() + " test=" + System.currentTimeMillis()
				+ " real=" + java.time.Instant.now().toEpochMilli() + " tz=" + java.util.TimeZone.getDefault().getID()
				+ " cal=" + java.util.Calendar.getInstance().getTime());
		android.text.format.Time t = new android.text.format.Time(android.text.format.Time.getCurrentTimezone()); t.setToNow();
		System.out.println("PROBE time=" + t.format2445() + " wd=" + t.weekDay);
	}
}
