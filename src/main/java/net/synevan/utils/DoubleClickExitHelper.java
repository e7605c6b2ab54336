package net.synevan.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import net.synevan.R;

/**
 * 双击退出: the first back key shows a tip, a second one within INTERVAL ms finishes the activity.
 */
public class DoubleClickExitHelper {

    private static final long INTERVAL = 2000L;

    private final Activity mActivity;
    private final Handler mHandler;
    private boolean isOnKeyBacking;
    private Toast mBackToast;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handles the back key only; other keys return false so the caller keeps them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            mHandler.removeCallbacks(onBackTimeRunnable);
            mBackToast.cancel();
            mActivity.finish();
        } else {
            isOnKeyBacking = true;
            mBackToast = Toast.makeText(mActivity, R.string.tip_double_click_exit, Toast.LENGTH_SHORT);
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, INTERVAL);
        }
        return true;
    }

    // 超过间隔后重新计算
    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            mBackToast.cancel();
        }
    };
}
