/*
 * Provides login and environment checks. It reads the stored login flag from SPUtils under the key
 * isLogin, compares the current user's type with the band constant, and asks the package manager
 * whether a given package is installed.
 */
package net.synevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.synevan.AppContext;
import net.synevan.activity.login.aty_Login;
import net.synevan.constants.BandUserConstants;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.ToastTool;

/**
 * 公用判断工具类
 */
public class LoginUtil {
    public static boolean isLogin(Context context) {
        // A missing flag counts as not logged in, in which case a toast is shown and the login
        // screen is opened before false is returned.
        boolean islogin = (boolean) SPUtils.get(context, "isLogin", false);
        if (!islogin) {
            ToastTool.showShortToast(context, "请登录后再操作");
            ActivityUtil.jumpActivity(context, aty_Login.class);
        }
        return islogin;
    }
    public static boolean isLoginNotJump(Context context) {
        return (boolean) SPUtils.get(context, "isLogin", false);
    }
    public static boolean isBand() {
        boolean back = false;
        // Reads the user type from the app-wide user object in AppContext, and the result is true
        // only on an exact match with userType_band.
        if (BandUserConstants.userType_band == AppContext.getInstance().getAppcontextUser().getUserType()) {
            back = true;
        }
        return back;
    }
    public static boolean isInstallWx(Context mContext ,String packageName) {
        boolean installed = false;
        if(packageName != null && !"".equals(packageName)){
            try {
                // getPackageInfo throws when the package is absent, and the catch turns that into
                // false. Null or empty names are never looked up.
                PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    installed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installed;
    }
}
