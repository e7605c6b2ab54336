package net.synevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import net.synevan.AppContext;
import net.synevan.constants.BandUserConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.apptool.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user that AppContext keeps: each store method keeps its own part, initUser drops what was
 * not stored, logout (SPUtils.clear) leaves it, cleanUser forgets the profile or the band.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void partsAreStoredApartAndSurviveLogout() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext ctx = AppContext.getInstance();
        BandUserInfoEntity user = ctx.getAppcontextUser();
        user.setUserType(BandUserConstants.userType_band);
        ctx.setUserBandorNoBand(user);
        user.setHeight_cm(182);
        user.setDateBirth("1985-06-01");
        ctx.saveUserInfo(user);
        user.setSleepAlarmHour(6);
        user.setCallOpen(true);
        ctx.updateANCSnfo(user);
        // The alarm was only edited (the band refused it), so reloading drops it.
        SPUtils.put(app, "isLogin", true);
        SPUtils.clear(app);
        ctx.initUser();

        BandUserInfoEntity back = ctx.getAppcontextUser();
        assertEquals(BandUserConstants.userType_band, back.getUserType());
        assertEquals(182, back.getHeight_cm());
        assertEquals("1985-06-01", back.getDateBirth());
        assertTrue(back.getCallOpen());
        assertEquals(7, back.getSleepAlarmHour());
        assertFalse((Boolean) SPUtils.get(app, "isLogin", false));

        back.setSleepAlarmHour(6);
        back.getSleepAlarmRepeat_week()[6] = true;
        ctx.updateBandInfo(back);
        ctx.initUser();
        assertEquals(6, ctx.getAppcontextUser().getSleepAlarmHour());
        assertTrue(ctx.getAppcontextUser().getSleepAlarmRepeat_week()[6]);
        assertFalse(ctx.getAppcontextUser().getSleepAlarmRepeat_week()[0]);

        // Logout forgets the profile but not the band; unbinding forgets the band.
        ctx.cleanUser(BandUserConstants.userType_noband);
        ctx.initUser();
        assertEquals(170, ctx.getAppcontextUser().getHeight_cm());
        assertEquals(BandUserConstants.userType_band, ctx.getAppcontextUser().getUserType());
        assertTrue(ctx.getAppcontextUser().getCallOpen());
        ctx.cleanUser(BandUserConstants.userType_band);
        ctx.initUser();
        assertEquals(BandUserConstants.userType_noband, ctx.getAppcontextUser().getUserType());
        assertFalse(ctx.getAppcontextUser().getCallOpen());
        assertEquals(7, ctx.getAppcontextUser().getSleepAlarmHour());
    }
}
