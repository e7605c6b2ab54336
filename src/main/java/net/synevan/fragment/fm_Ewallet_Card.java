package net.synevan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.activity.ewallet.Aty_AddEwallet;
import net.synevan.activity.login.aty_Login;
import net.synevan.adapter.TransactionRecordsListviewAdapter;
import net.synevan.base.BaseFragment;
import net.synevan.constants.ContextUrl;
import net.synevan.entity.AccountItem;
import net.synevan.entity.EventBusEntity;
import net.synevan.entity.hk_user_card;
import net.synevan.greendao.TransactionRecords;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.CommonUtil;
import net.synevan.utils.L;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.utils.fm_Ewallet_Card_AccountList;
import net.synevan.widget.listview.CommonAdapter;
import net.synevan.widget.listview.PullListView;
import net.synevan.widget.listview.ViewHolder;
import net.synevan.widget.weixindialog.Dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子钱包卡列表
 */
@SuppressLint("HandlerLeak")
public class fm_Ewallet_Card extends BaseFragment implements PullListView.OnPullListViewListener {
    private static final String TAG = fm_Ewallet_Card.class.getSimpleName();

    /**
     * Built once and kept across view recreation: onCreateView inflates only while this is null,
     * and onDestroyView detaches it from its parent so the same view can be returned and attached
     * again.
     */
    private View rootView;
    private PullListView mListview;
    private TransactionRecordsListviewAdapter mAdapter;
    private Button addCard;
    /**
     * Backing list for mAdapter, recreated empty on each initView call; nothing in this class adds
     * records to it.
     */
    private List<TransactionRecords> mTransactionRecordsItem;
    private List<hk_user_card> cardList;
    private TextView cardNumber;
    private TextView card;
    /**
     * Created in initData and given the card number when the card-list response reports a bound
     * card.
     */
    private hk_user_card selectCard;
    private String sId;
    /**
     * Current bound card number, where empty means no card; it is loaded from SPUtils in onResume,
     * set by the card-list response and cleared on unbind, and onRefresh uses it to decide whether
     * to query the balance.
     */
    private String card_no;

    private TextView msg_null;
    /**
     * Shows the static fm_Ewallet_Card_AccountList.accountList, which findBalance fills and
     * unbindCard clears.
     */
    private CommonAdapter<AccountItem> adpater;
    /**
     * Paired with card_no: both are saved to and read from SPUtils together and passed to
     * findBalance.
     */
    private String city_code;
    /**
     * Receives the result of the card-list GET started in onResume: what 0 is a request failure,
     * 10 only ends the pull refresh, and 1 carries the response body string in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every message, because onResume shows a progress dialog before
            // starting the request that reports here.
            dissmissProgressDialog();
            switch (msg.what) {
                case 0:
                    mListview.stopRefresh();
                    ToastTool.showLongToast(getActivity(), "获取出错了");
                    break;
                case 10:
                    mListview.stopRefresh();
                    break;
                case 1:
                    mListview.stopRefresh();
                    try {
                        String rStr = (String) msg.obj;
                        JSONObject json = new JSONObject(rStr);
                        String statu = json.getString("status").trim();
                        String info = json.getString("info");
                        // The trimmed status string is parsed as a number: 0 shows the server's
                        // info text, 1 carries the bound card data, and 2 means no card is bound.
                        switch (Integer.parseInt(statu)) {
                            case 0:
                                ToastTool.showShortToast(getActivity(), info);
                                break;
                            case 1:
                                // 把数据放入集合中,展示出来
                                String dateStr = json.getString("data");

                                JSONArray arrJson = new JSONArray(dateStr);
                                if (arrJson.length() > 0) {
                                    // Only the first element of the data array is used; any
                                    // further cards are ignored.
                                    JSONObject obj = arrJson.getJSONObject(0);
                                    card_no = obj.getString("card_no");
                                    city_code = obj.getString("city_code");
                                    selectCard.setCard_no(card_no + "");
                                    cardNumber.setText("No." + card_no);
                                    // 保存到sp中
                                    SPUtils.put(getActivity(), "card_no", card_no + "");
                                    SPUtils.put(getActivity(), "city_code", city_code + "");
                                }
                                // The button label doubles as the bound/unbound state, since
                                // onClick compares this exact text to choose between binding and
                                // unbinding.
                                addCard.setText("解绑卡");
                                break;
                            case 2:
                                //未绑定
                                addCard.setText("绑定卡");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and setup run only on the first call; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fm_ewallet_card, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mListview = (PullListView) view.findViewById(R.id.lv_fm_ewallet_transactionrecords);
        addCard = (Button) view.findViewById(R.id.addCard);
        card = (TextView) view.findViewById(R.id.amount);
        cardNumber = (TextView) view.findViewById(R.id.cardNumber);
        msg_null = (TextView) view.findViewById(R.id.msg_null);

        mTransactionRecordsItem = new ArrayList<TransactionRecords>();
        if (mAdapter != null) {
            mListview.setAdapter(mAdapter);
        } else {
            // getData returns the empty list created just above, so the adapter starts with no
            // rows.
            mAdapter = new TransactionRecordsListviewAdapter(getActivity(), getData());
            mListview.setAdapter(mAdapter);
        }
        addCard.setOnClickListener(this);
        mListview.setOnPullListViewListener(this);
        // Only pull-to-refresh is enabled, which matches the empty onLoadMore.
        mListview.setPullLoadEnable(false);
    }

    @Override
    public void initData() {
        super.initData();
        selectCard = new hk_user_card();
        // Because initData runs after initView, this adapter replaces mAdapter on the list, which
        // then shows one row per AccountItem with its time and amount text.
        adpater = new CommonAdapter<AccountItem>(getActivity(), fm_Ewallet_Card_AccountList.accountList, R.layout.item_ewallet_balance) {
            @Override
            public void convert(ViewHolder helper, AccountItem item) {
                helper.setText(R.id.time, item.time);
                helper.setText(R.id.account, item.accout);
            }
        };


        // After this call the list shows the balance entries rather than transaction records.
        mListview.setAdapter(adpater);

    }

    private List<TransactionRecords> getData() {
        return mTransactionRecordsItem;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addCard:
                //前往添加实体卡
                if (addCard.getText().toString().equals("绑定卡")) {
                    // When the user is not logged in, a confirm dialog offers to open the login
                    // screen instead of the add-card screen.
                    if (LoginUtil.isLoginNotJump(getActivity())) {
                        ActivityUtil.jumpActivity(getActivity(), Aty_AddEwallet.class);
                    } else {
                        Dialog.showSelectDialog(getActivity(), "登陆后才能绑定卡，是否前去登陆?", new Dialog.DialogClickListener() {

                            @Override
                            public void confirm() {
                                ActivityUtil.jumpActivity(getActivity(), aty_Login.class);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                } else if (addCard.getText().toString().equals("解绑卡")) {
                    Dialog.showSelectDialog(getActivity(), "确定解绑交通卡?", new Dialog.DialogClickListener() {

                        @Override
                        public void confirm() {
                            // 执行解绑卡的方法
                            unbindCard();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // 解绑卡
    private void unbindCard() {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String userId = (String) SPUtils.get(getActivity(), "uid", "");
        // With no stored uid, no request is sent and only a toast is shown.
        if (StrUtil.isEmpty(userId)) {
            ToastTool.showShortToast(getActivity(), "请登录后再操作");
        } else {
            builder.add("user_id", userId);
            // card_no comes from the field, which onResume or the card-list response filled before
            // the unbind button could appear.
            builder.add("card_no", card_no);
            builder.add("salt",(String) SPUtils.get(getActivity(), "salt", ""));

            showProgressDialog("正在解绑卡", true);

            // The POST result is delivered here: 0 means failure, 1 means success and 3 means the
            // user is logged in elsewhere. Success resets the cached card, the shared balance list
            // and the labels, so the next onResume finds no card number and asks the server again.
            OkHttpUtil.OKdoPost(getActivity(), ContextUrl.unbindcard, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dissmissProgressDialog();
                    switch (msg.what) {
                        case 0:
                            ToastTool.showShortToast(getActivity(), "解绑失败");
                            break;
                        case 1:
                            ToastTool.showShortToast(getActivity(), "解绑成功");
                            SPUtils.put(getActivity(), "city_code", "");
                            SPUtils.put(getActivity(), "card_no", "");
                            card_no = "";
                            // Clearing the static list also stops onResume from showing a stale
                            // balance after unbinding.
                            fm_Ewallet_Card_AccountList.accountList.clear();
                            adpater.notifyDataSetChanged();
                            card.setText("0.00元");
                            cardNumber.setText("No.88888888");
                            addCard.setText("绑定卡");
                            break;
                        case 3:
                            //用户已在其他地方登录
                            ToastTool.showShortToast(getActivity(), "用户已在其他地方登录");
                            break;
                    }
                }
            }, builder);
        }
    }

    public void onEventMainThread(EventBusEntity event) {
        // The handler only logs and does not change any state.
        L.v("-->onEventMainThread()");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // An empty uid is treated as logged out and shows the placeholder card text and a zero
        // amount.
        sId = (String) SPUtils.get(getActivity(), "uid", "");
        if (StrUtil.isEmpty(sId)) {
            cardNumber.setText("No.88888888");
            card.setText("0.00元");
        } else {
            // 判断SP中是否有卡号, 如果有,就直接显示出来
            card_no = (String) SPUtils.get(getActivity(), "card_no", "");
            city_code = (String) SPUtils.get(getActivity(), "city_code", "");
            if (StrUtil.isEmpty(card_no)) {
                cardNumber.setText("No.88888888");
                card.setText("0.00元");
            } else {
                cardNumber.setText(card_no);
            }

            // A cached card number is shown with no network call. Otherwise the card-list GET runs
            // with the user id, the button shows the bind label in the meantime, and mHandler
            // replaces it once the response arrives.
            if (!StrUtil.isEmpty(card_no)) {
                cardNumber.setText("No." + card_no);
                addCard.setText("解绑卡");
            } else {
                showProgressDialog("正在获取卡信息", true);
                OkHttpUtil.OKdoGet(getActivity(), ContextUrl.findCardList + "?user_id=" + sId, mHandler);
                addCard.setText("绑定卡");
            }
            // The first entry left by an earlier findBalance is shown as the amount, so the
            // balance survives returning to this screen.
            if (fm_Ewallet_Card_AccountList.accountList.size() > 0) {
                card.setText(fm_Ewallet_Card_AccountList.accountList.get(0).accout);
            }
        }
    }

    /**
     * Queries the balance for the given card and city codes. On status 1 it reads the data
     * object's integer balance in fen and its update_time, and it converts 1234 to "12.34元" for
     * both the list entry and the amount text.
     */
    private void findBalance(final String card_num, final String city_code) {
        showProgressDialog("正在查询余额", true);
        OkHttpUtil.OKdoGet(getActivity(), ContextUrl.getCardBalance + "?card_num="
                + card_num + "&city_code=" + city_code, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dissmissProgressDialog();
                // Refresh and dialog end for every result, because onRefresh starts this request
                // while the pull indicator is showing.
                mListview.stopRefresh();
                switch (msg.what) {
                    case 0:
                        //网络异常
                        msg_null.setVisibility(View.VISIBLE);
                        ToastTool.showShortToast(getActivity(), "网络异常");
                        break;
                    case 1:
                        try {
                            String rStr = (String) msg.obj;
                            JSONObject json = new JSONObject(rStr);
                            String statu = json.getString("status").trim();
                            String info = json.getString("info");
                            switch (Integer.parseInt(statu)) {
                                case 0:
                                    msg_null.setVisibility(View.VISIBLE);
                                    ToastTool.showShortToast(getActivity(), info);
                                    break;
                                case 1:
                                    //把数据放入集合中,展示出来
                                    msg_null.setVisibility(View.GONE);
                                    mListview.setVisibility(View.VISIBLE);
                                    String dateStr = json.getString("data");
                                    System.out.println(dateStr);
                                    JSONObject jsonD = new JSONObject(dateStr);
                                    // A missing balance or update_time throws JSONException, which
                                    // is caught below, so the view is left unchanged apart from
                                    // the visibility changes already made.
                                    int balance = jsonD.getInt("balance");
                                    String utime = jsonD.getString("update_time");
                                    AccountItem i = new AccountItem();
                                    i.time = StrUtil.getSqlDateString(utime);
                                    // The integer balance is in fen: 1234 is shown as "12.34元".
                                    i.accout = CommonUtil.fromFenToYuan(balance) + "元";
                                    // The entry is added only when the list is empty. A repeat
                                    // refresh therefore keeps the first entry's time and amount,
                                    // while the amount text still gets the new balance.
                                    if (fm_Ewallet_Card_AccountList.accountList.size() < 1) {
                                        fm_Ewallet_Card_AccountList.accountList.add(i);
                                    }
                                    adpater.notifyDataSetChanged();
                                    card.setText(CommonUtil.fromFenToYuan(balance) + "元");
                                    break;
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView must leave its old parent, because Android rejects adding a view
        // that already has a parent when onCreateView returns it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (mHandler != null) {
            // Drops card-list messages still queued on mHandler so they are not handled after the
            // view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRefresh() {
        // The checks run in order: not logged in, then no card number, each ending the refresh
        // with a toast. Otherwise the balance is queried with the cached card_no and city_code.
        if (!LoginUtil.isLoginNotJump(getActivity())) {
            ToastTool.showShortToast(getActivity(), "未登录");
            mListview.stopRefresh();
        } else if (StrUtil.isEmpty(card_no)) {
            ToastTool.showShortToast(getActivity(), "请绑定后再查询");
            mListview.stopRefresh();
        } else if (StrUtil.isEmpty(card_no)) {
            OkHttpUtil.OKdoGet(getActivity(), ContextUrl.findCardList + "?user_id=" + sId, mHandler);
        } else {
            findBalance(card_no, city_code);
        }
    }

    @Override
    public void onLoadMore() {
    }


}
