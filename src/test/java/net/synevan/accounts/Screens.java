package net.synevan.accounts;

import static net.synevan.Steps.click;
import static net.synevan.Steps.next;
import static net.synevan.Steps.open;
import static net.synevan.Steps.type;
import static net.synevan.Steps.waitFor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synevan.R;
import net.synevan.activity.aty_Main;
import net.synevan.activity.login.aty_Login;

import org.robolectric.shadows.ShadowLog;

/** What the account tests do beyond the shared steps: read the SMS code, log in on the screen, look into the server. */
final class Screens {

	/** The SMS code the Mob SMS stand-in "sent" to the phone, read from its log. */
	static String smsCode(String phone) {
		Pattern p = Pattern.compile(Pattern.quote(phone) + "\\D*(\\d{4})$");
		String[] code = new String[1];
		waitFor(() -> {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
			for (ShadowLog.LogItem item : logs) {
				Matcher m = p.matcher(item.msg);
				if (m.find()) code[0] = m.group(1);
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** Logs in on aty_Login and returns the main screen it opens. */
	static aty_Main login(String username, String password) {
		aty_Login login = open(aty_Login.class);
		type(login, R.id.ed_aty_login_username, username);
		type(login, R.id.ed_aty_login_userpassword, password);
		click(login, R.id.btn_aty_login_login);
		waitFor(login::isFinishing);
		return next(login, aty_Main.class);
	}

	/**
	 * A static field of a backend class, as the running server holds it: the server lives in the
	 * system class loader's copy of the backend (see Backend.start), not in the test's sandbox.
	 */
	static Object serverField(String backendClass, String field) throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("net.synevan.backend." + backendClass).getField(field).get(null);
	}

	private Screens() {
	}
}
