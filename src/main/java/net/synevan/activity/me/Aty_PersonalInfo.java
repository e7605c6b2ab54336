/*
 * Shows the user's sex, age, height and weight in a list, lets each row open a single-setting
 * screen, and uploads the profile from the title bar's save button. The list rows come from
 * getUserInfoData, which reads the shared user entity held by AppContext. Bus event 18 (on
 * success) and event 33 trigger a rebuild of the list. The save button posts the profile form, and
 * the server's answer is reported through handler. On destroy the entity is passed to AppContext's
 * save and reload calls, and if a bracelet is bound and connected, an event 17 is posted to update
 * it too.
 */
package net.synevan.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.squareup.okhttp.FormEncodingBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.base.BaseFragmentActivity;
import net.synevan.constants.ContextUrl;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.entity.EventBusEntity;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.BandDataUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.ToastTool;

/**
 * 个人信息
 */
public class Aty_PersonalInfo extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {
    private ListView mLVUserinfo;
    private SimpleAdapter mUserInfoAdapter;
    /**
     * Row labels in display order. getUserInfoData builds its value list in the same order, so the
     * two must keep the same length and order.
     */
    private String[] tvLeft = {"性别", "年龄", "身高", "体重"};
    /**
     * Backing list shared with the adapter. It must be cleared and refilled in place, not
     * replaced, for notifyDataSetChanged to show the change.
     */
    List<Map<String, Object>> mUserInfolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setView(R.layout.aty_personalinfo);
        setActionBarShow(true, true, true, true, false);
        setTitleBar(R.drawable.actionbar_navigation_back_2x, R.string.common_back, R.string.aty_personalinfo, R.string.common_save, R.drawable.actionbar_navigation_back_2x);
        setIsMain(false);

        mLVUserinfo = (ListView) findViewById(R.id.lv_aty_personalinfo_userinfo);

        // The list is filled before the adapter is created, so the first layout already shows the
        // four rows.
        getUserInfoData();
        mUserInfoAdapter = new SimpleAdapter(this, mUserInfolist, R.layout.aty_personalinfo_listview_item,
                new String[]{"tvLeft", "tvRight"},
                new int[]{R.id.tv_aty_personalinfo_left, R.id.iv_aty_personalinfo_right});
        mLVUserinfo.setAdapter(mUserInfoAdapter);
        mLVUserinfo.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_common_baseactionbar_right:

                FormEncodingBuilder builder = new FormEncodingBuilder();
                BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
                // Sex 1 sends 男 and sex 2 sends 女; any other value leaves the sex field out of the
                // form.
                if (1 == user.getSex()) {
                    builder.add("sex", "男");
                } else if (2 == user.getSex()) {
                    builder.add("sex", "女");
                }
                builder.add("userid", "" + SPUtils.get(Aty_PersonalInfo.this, "userId", ""));
                // The age field sends the raw stored birth value, unlike the list, which shows it
                // after passing it through BandDataUtil.getDateBirth.
                builder.add("age", "" + user.getDateBirth());
                builder.add("high", "" + user.getHeight_cm());
                builder.add("weight", "" + user.getWeight_kg());
                builder.add("salt", "" + SPUtils.get(Aty_PersonalInfo.this, "salt", ""));
                showProgressDialog("正在提交个人信息", true);
                // Replies reach handler, which closes the progress dialog shown just above.
                OkHttpUtil.OKdoPostgetDate(this, ContextUrl.updateUserInfo, handler, builder);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissmissProgressDialog();

            // Codes: 1 means success, 3 means the account logged in elsewhere, and 0 means
            // failure, with msg.obj logged. Any other code only closes the dialog.
            switch (msg.what) {
                case 1:
                    ToastTool.showShortToast(Aty_PersonalInfo.this, "修改成功");
                    break;
                case 3:
                    ToastTool.showShortToast(Aty_PersonalInfo.this, "该账号异地登陆");
                    break;
                case 0:
                    ToastTool.showShortToast(Aty_PersonalInfo.this, "修改失败");
                    L.v("" + (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // This saving runs on every destroy, whether or not save was pressed, and before the
        // bracelet request below.
        BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
        AppContext.getInstance().saveUserInfo(user);
        L.v(user.toString());
        AppContext.getInstance().initUser();
        L.v(user.toString());
        // An event is posted only when the user is bound to a band and that band is connected
        // right now; otherwise nothing is sent.
        if (LoginUtil.isBand()) {
            if (SaveGetApi.getInstance().isBleConnect()) {
                Bundle sendto_atymain = new Bundle();
                sendto_atymain.putInt("event", 17);
                sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_onUpdateUserInfo);
                EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
            }
        }
        super.onDestroy();
    }

    public void getUserInfoData() {
        BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
        L.v("" + user.toString());
        // Values are added in the order of tvLeft. An unknown sex still adds an empty string, so
        // index i always matches label i.
        List<String> tvRight = new ArrayList<>();
        if (1 == user.getSex()) {
            tvRight.add("男");
        } else if (2 == user.getSex()) {
            tvRight.add("女");
        } else {
            tvRight.add("");
        }

        tvRight.add("" + BandDataUtil.getDateBirth(user.getDateBirth()));
        tvRight.add("" + user.getHeight_cm());
        tvRight.add("" + user.getWeight_kg());
        // This appends to mUserInfolist without clearing it, so anything refreshing the list must
        // clear it first, as onEventMainThread does. Calling it twice without clearing would show
        // eight rows.
        for (int i = 0; i < tvLeft.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("tvLeft", tvLeft[i]);
            map.put("tvRight", tvRight.get(i));
            mUserInfolist.add(map);
        }

    }

    @Override
    public void onEventMainThread(EventBusEntity eventEntity) {
        L.v("-->onEventMainThread()");
        Bundle bundle = eventEntity.getArgs();
        int aty_main = bundle.getInt("event");

        // A failed user-info update leaves the list as it is.
        if (aty_main == 18) {
            if (bundle.getInt("Type") == WtsdConstants.BraceletSet_onUpdateUserInfo) {
                if (bundle.getBoolean("isSucceed")) {
                    mUserInfolist.clear();
                    getUserInfoData();
                    mUserInfoAdapter.notifyDataSetChanged();
                }
            }
        }

        // Event 33 rebuilds the list without checking any type or success flag.
        if (aty_main == 33) {
            mUserInfolist.clear();
            getUserInfoData();
            mUserInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row passes its position plus one as "single": for example, tapping height at
        // position 2 sends single=3.
        Bundle onItemBundle = new Bundle();
        switch (position) {
            case 0:
                onItemBundle.putInt("single", 1);
                UIHelper.showSingleBraceletSetActivity(Aty_PersonalInfo.this, onItemBundle);
                break;
            case 1:
                onItemBundle.putInt("single", 2);

                UIHelper.showSingleBraceletSetActivity(Aty_PersonalInfo.this, onItemBundle);
                break;
            case 2:
                onItemBundle.putInt("single", 3);
                UIHelper.showSingleBraceletSetActivity(Aty_PersonalInfo.this, onItemBundle);
                break;
            case 3:
                onItemBundle.putInt("single", 4);

                UIHelper.showSingleBraceletSetActivity(Aty_PersonalInfo.this, onItemBundle);
                break;
            case 4:
                onItemBundle.putInt("single", 5);
                UIHelper.showSingleBraceletSetActivity(Aty_PersonalInfo.this, onItemBundle);
                break;
        }
    }
}
