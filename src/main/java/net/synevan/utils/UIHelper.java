/*
 * Provides static helpers that show Android toasts and open the app's screens with explicit
 * Intents, so callers only pass a Context. Most of them open one activity with no extras. The
 * bracelet-setting and my-bracelet helpers add extras for the target screen, and the last three
 * all go to aty_Main with their own action plus FLAG_ACTIVITY_CLEAR_TOP. None of them adds
 * FLAG_ACTIVITY_NEW_TASK, so the Context passed in is expected to be an Activity.
 */
package net.synevan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.synevan.activity.Aty_SelectBandorNoBand;
import net.synevan.activity.aty_Main;
import net.synevan.activity.discover.Aty_SelectCity;
import net.synevan.activity.login.aty_ChangePassword;
import net.synevan.activity.login.aty_ForgotPassword;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.login.aty_Register;
import net.synevan.activity.me.Aty_About;
import net.synevan.activity.me.Aty_EBraceletSet;
import net.synevan.activity.me.Aty_MyAim;
import net.synevan.activity.me.Aty_MyAlarmClock;
import net.synevan.activity.me.Aty_MyBracelet;
import net.synevan.activity.me.Aty_PersonalInfo;
import net.synevan.activity.me.Aty_SedentaryReminder;
import net.synevan.activity.me.aty_BraceletInfoSet;
import net.synevan.activity.sports.Aty_SleepDetail;
import net.synevan.activity.sports.Aty_StepDetail;
import net.synevan.constants.WtsdConstants;
import net.synevan.gdband.Gdband_MainActivity;

public class UIHelper {

    /**
     * 显示短时间的信息提示
     */
    public static void ToastMessage(Context cont, String msg) {
        // The toast is created and shown in one step, so it must be called on a thread with a
        // Looper, normally the main thread, as Toast requires.
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长时间的信息提示
     */
    public static void ToastLongMessage(Context cont, String msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示短时间的信息提示
     */
    public static void ToastMessage(Context cont, int msg) {
        // Here msg is a string resource id that Toast.makeText resolves through the Context's
        // resources, not a number to display.
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context cont, String msg, int time) {
        // time is passed straight through as the duration, so callers should pass
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(cont, msg, time).show();
    }

    /**
     * 打开关于我们界面
     */
    public static void showAboutActivity(Context context) {
        Intent intent = new Intent(context, Aty_About.class);
        // A plain start with no extras or flags, so the new screen is stacked on top of the
        // caller.
        context.startActivity(intent);
    }

    /**
     * 打开我的目标界面
     */
    public static void showMyAimActivity(Context context) {
        Intent intent = new Intent(context, Aty_MyAim.class);
        context.startActivity(intent);
    }

    /**
     * 打开个人信息界面
     */
    public static void showPersonalInfoActivity(Context context) {
        Intent intent = new Intent(context, Aty_PersonalInfo.class);
        context.startActivity(intent);
    }

    /**
     * 打开手环设置界面
     */
    public static void showBraceletSetActivity(Context context) {
        Intent intent = new Intent(context, aty_BraceletInfoSet.class);
        Bundle bundle = new Bundle();
        // Sets single to 0 for the general settings entry, while showSingleBraceletSetActivity
        // forwards a caller-built bundle to the same screen instead.
        bundle.putInt("single", 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /*
   * 打开单个手环
   * */
    public static void showSingleBraceletSetActivity(Context context ,Bundle bundle) {
        Intent intent = new Intent(context, aty_BraceletInfoSet.class);
        // Every key in the caller's bundle is copied into the intent's extras, so the caller
        // decides the value of single and any other key.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * 打开闹钟界面
     */
    public static void showMyAlarmClockActivity(Context context) {
        Intent intent = new Intent(context, Aty_MyAlarmClock.class);
        context.startActivity(intent);
    }
    /**
     * 打开久坐提醒界面
     */
    public static void showSedentaryReminderActivity(Context context) {
        Intent intent = new Intent(context, Aty_SedentaryReminder.class);
        context.startActivity(intent);
    }

    /**
     * 打开我的手环界面
     */
    public static void showMyBraceletActivity(Context context, String type) {
        Intent intent = new Intent(context, Aty_MyBracelet.class);
        // The target screen reads this under the key type, and a null type is stored as a null
        // extra.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 选择城市
     */
    public static void showMySelectActivity(Context context) {
        Intent intent = new Intent(context, Aty_SelectCity.class);
        context.startActivity(intent);
    }

    /**
     * 打开搜索手环界面
     */
    public static void showBraceletSearchActivity(Context context) {
        // Band search opens the Gdband module's main activity rather than a screen from the
        // activity package.
        Intent intent = new Intent(context, Gdband_MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开步时详情界面
     */
    public static void showStepDetailActivity(Context context) {
        Intent intent = new Intent(context, Aty_StepDetail.class);
        context.startActivity(intent);
    }

    /**
     * 打开睡眠详情界面
     */
    public static void showSleepDetailActivity(Context context) {
        Intent intent = new Intent(context, Aty_SleepDetail.class);
        context.startActivity(intent);
    }

    /**
     * 打开登录界面
     */
    public static void showLoginActivity(Context context) {
        Intent intent = new Intent(context, aty_Login.class);
        context.startActivity(intent);
    }

    /**
     * 打开忘记密码界面
     */
    public static void showForgotPasswordActivity(Context context) {
        Intent intent = new Intent(context, aty_ForgotPassword.class);
        context.startActivity(intent);
    }

    /**
     * 打开修改密码界面
     */
    public static void showChangePasswordActivity(Context context) {
        Intent intent = new Intent(context, aty_ChangePassword.class);
        context.startActivity(intent);
    }

    /**
     * 打开注册界面
     */
    public static void showRegisterActivity(Context context) {
        Intent intent = new Intent(context, aty_Register.class);
        context.startActivity(intent);
    }

    /**
     * 打开替换电子手环
     */
    public static void showEBraceletSetActivity(Context context) {
        Intent intent = new Intent(context, Aty_EBraceletSet.class);
        context.startActivity(intent);
    }

    /**
     * 打开选择手环或者不带手环界面
     */
    public static void showSelectBandorNoBandActivity(Context context) {
        Intent intent = new Intent(context, Aty_SelectBandorNoBand.class);
        context.startActivity(intent);
    }

    /**
     * 打开主界面
     */
    public static void showGdbandMainActivity(Context context) {
        Intent intent = new Intent(context, aty_Main.class);
        // The action tells aty_Main which entry case to handle, and finishAPP and
        // showLoginMainActivity target the same class with other actions.
        intent.setAction(WtsdConstants.Action_gdband_main);
        // With CLEAR_TOP, if aty_Main is already in the task, every activity above it is finished
        // before it receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 回到主界面并退出应用
     */
    public static void finishAPP(Context context) {
        Intent intent = new Intent(context, aty_Main.class);
        // The exit request is carried only by this action, so closing the app is left to how
        // aty_Main handles the intent.
        intent.setAction(WtsdConstants.Action_finish_app);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 打开登陆主界面
     */
    public static void showLoginMainActivity(Context context) {
        Intent intent = new Intent(context, aty_Main.class);
        intent.setAction(WtsdConstants.Action_login_main);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
