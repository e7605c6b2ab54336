/*
 * Entry screen for pairing a bracelet: it checks for Bluetooth LE support, turns the adapter on,
 * and opens the bracelet search screen from its button. The intent's "type" extra decides the bar
 * and back-key behaviour. The atymain value hides the action bar and makes the back key mark the
 * user as having no band. The fmme value shows the bar, whose left button closes the screen.
 * mBluetoothAdapter is assigned only inside isSupportBLE, so the search button depends on initView
 * having run that check.
 */
package net.synevan.activity.me;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.L;
import net.synevan.utils.UIHelper;
import net.synevan.widget.ActionBar;

/**
 * 我的手环
 */
@SuppressLint("NewApi")
public class Aty_MyBracelet extends BaseNoActionbarActivity {
    private BluetoothAdapter mBluetoothAdapter;
    private Button mBtnBluetoothSearch;
    private ActionBar bar;
    /**
     * Null when the intent carries no "type" extra; both places that use it check for null before
     * comparing.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        setView(R.layout.aty_mybracelet);
        mBtnBluetoothSearch = (Button) findViewById(R.id.btn_aty_mybracelet_search);
        bar = (ActionBar) findViewById(R.id.bar);
        mBtnBluetoothSearch.setOnClickListener(this);

        bar.setLeftClickListener(new ActionBarCallBack() {

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals(WtsdConstants.UiHelper_atymain)) {
                bar.setVisibility(View.GONE);
            }
            if (type.equals(WtsdConstants.UiHelper_fmme)) {
                bar.setVisibility(View.VISIBLE);
            }
        }
        // enable() is reached only when isSupportBLE found both the LE feature and a non-null
        // adapter.
        if (isSupportBLE()) {
            mBluetoothAdapter.enable();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_aty_mybracelet_search:
                // The null check covers devices where isSupportBLE failed and left the adapter
                // unset. An adapter that exists but is still off also gets the toast.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    UIHelper.showBraceletSearchActivity(Aty_MyBracelet.this);
                } else {
                    UIHelper.ToastMessage(getApplicationContext(), "请打开蓝牙");
                }
                break;
        }

    }

    /**
     * 查看手机是否支持蓝牙
     */
    private Boolean isSupportBLE() {
        // Returns true only if the system reports the LE feature and BluetoothManager yields an
        // adapter. Each failure shows its own toast.
        Boolean is_support = true;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getApplicationContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            is_support = false;
        } else {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // This is the only place the adapter field is set, so it stays null when the LE
            // feature is missing.
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                is_support = false;
            }
        }
        return is_support;
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            L.v("type:" + type);
            if (type != null) {
                if (type.equals(WtsdConstants.UiHelper_atymain)) {
                    // For the atymain entry, the user type is switched to no-band and handed to
                    // AppContext before the key is passed on to the default handling.
                    BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
                    user.setUserType(BandUserConstants.userType_noband);
                    AppContext.getInstance().setUserBandorNoBand(user);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
