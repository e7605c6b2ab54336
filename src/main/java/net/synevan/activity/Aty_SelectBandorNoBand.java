/*
 * Asks the user in a dialog whether they own a charging band. Either answer sets the matching user
 * type on the user held by AppContext, stores it back there, opens aty_Main and closes this
 * screen.
 */
package net.synevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.widget.weixindialog.DialogNEW;

public class Aty_SelectBandorNoBand extends Activity {
   /**
    * Read once when the activity is constructed, so both dialog buttons update this same user
    * object.
    */
   BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.aty_select_band_or_noband);
		DialogNEW.showSelectDialog(this, "您是否拥有E充手环?",
				new DialogNEW.NewDialogClickListener() {

					@Override
					public void confirm() {
						user.setUserType(BandUserConstants.userType_band);
						AppContext.getInstance().setUserBandorNoBand(user);
						// Calling finish() after starting the main screen keeps Back from
						// returning to this question.
						startActivity(new Intent(Aty_SelectBandorNoBand.this, aty_Main.class));
						finish();
					}
					@Override
					public void cancel() {
						
						user.setUserType(BandUserConstants.userType_noband);
						AppContext.getInstance().setUserBandorNoBand(user);
						startActivity(new Intent(Aty_SelectBandorNoBand.this, aty_Main.class));
						finish();
					}
				});
	}
}
