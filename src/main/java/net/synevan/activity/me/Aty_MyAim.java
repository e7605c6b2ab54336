/*
 * Shows the user's step goal, plus rows for the step and sleep goals whose taps only show a
 * warning when no bracelet is connected. initView inflates the layout, sets the title bar and
 * routes both rows to this activity's onClick. initData reads the shared user entity from
 * AppContext and displays its step goal. When a bus event with event 18 reports a successful
 * user-info update, initData runs again so the displayed goal follows the bracelet.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.utils.L;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;

/**
 * 我的目标
 */
public class Aty_MyAim extends BaseFragmentActivity {


    /**
     * Used only in the log line written when the event-driven refresh runs.
     */
    private static final String TAG = Aty_MyAim.class.getSimpleName();

    private RelativeLayout MRyMyaimSprotsaim;
    private TextView mTVMyaimSprotaim;
    private RelativeLayout MRyMyaimSleepaim;
    private TextView mTVMyaimSleepaim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        setView(R.layout.aty_myaim);
        setActionBarShow(true, true, true, false, false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_myaim, 0, 0);

        setIsMain(false);


        MRyMyaimSprotsaim = (RelativeLayout) findViewById(R.id.ry_aty_myaim_sprotaim);
        MRyMyaimSprotsaim.setOnClickListener(this);

        MRyMyaimSleepaim = (RelativeLayout) findViewById(R.id.ry_aty_myaim_sleepaim);
        MRyMyaimSleepaim.setOnClickListener(this);

        mTVMyaimSprotaim = (TextView) findViewById(R.id.tv_aty_myaim_sprotaim);
        mTVMyaimSleepaim = (TextView) findViewById(R.id.tv_aty_myaim_sleepaim);
    }

    @Override
    public void initData() {
        BandUserInfoEntity bleuser = AppContext.getInstance().getAppcontextUser();
        // Concatenation turns the goal into text: a goal of 8000 shows as 8000步.
        mTVMyaimSprotaim.setText(bleuser.getSprotAim() + "步");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ry_aty_myaim_sprotaim:
                // The toast appears only when the bracelet is not connected.
                if (!SaveGetApi.getInstance().isBleConnect()) {
                    UIHelper.ToastLongMessage(getApplicationContext(), getResources().getString(R.string.toast_Please_connect_the_bracelet));
                }
                break;
            case R.id.ry_aty_myaim_sleepaim:
                if (!SaveGetApi.getInstance().isBleConnect()) {
                    UIHelper.ToastLongMessage(getApplicationContext(), getResources().getString(R.string.toast_Please_connect_the_bracelet));
                }
                break;
        }

    }

    @Override
    public void onEventMainThread(EventBusEntity eventEntity) {
        L.v("-->onEventMainThread()");

        Bundle bundle = eventEntity.getArgs();
        // getInt returns 0 when the key is absent, so bundles without an event key fall through
        // every check.
        int aty_main = bundle.getInt("event");

       if (aty_main == 18) {
           if (bundle.getInt("Type") == WtsdConstants.BraceletSet_onUpdateUserInfo) {
               // A failed update leaves the displayed goal untouched.
               if (bundle.getBoolean("isSucceed")) {
                   L.v("init：" + TAG);
                   initData();
               }
           }
       }
    }

    @Override
    public void initListener() {

    }
}
