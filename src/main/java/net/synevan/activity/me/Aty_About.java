/*
 * Shows the app's version name on the About screen, prefixed with "V".
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.utils.apptool.AppUtils;

/**
 * 描述：关于app
 *
 */
public class Aty_About extends BaseFragmentActivity {
    private TextView apk_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setView(R.layout.aty_about);
        setActionBarShow(true, true, true, false,false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_about, 0, 0);
        setIsMain(false);
        apk_ = (TextView) findViewById(R.id.apk_);
        // The version name from AppUtils is shown as is with a "V" in front, so "1.2" becomes
        // "V1.2".
        String appStr = AppUtils.getVersionName(this);
        apk_.setText("V" + appStr);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
