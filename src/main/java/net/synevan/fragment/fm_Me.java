/*
 * Renders a "me" screen with an avatar and name header, a settings list of eight rows and a logout
 * button. Which header is shown depends on the login flag and registration type read through
 * SPUtils. The avatar is either downloaded with ImageLoader, using the options built in initView,
 * or set to a gender icon. List taps open activities or dialogs depending on login or bracelet
 * connection state. Unbinding clears user, bracelet and transaction data, then posts an EventBus
 * message. The inflated root view is cached, so initView and initData run once per fragment
 * instance, while onResume refreshes the avatar on every return.
 */
package net.synevan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.synevan.AppContext;
import net.synevan.R;
import net.synevan.activity.login.aty_Login;
import net.synevan.activity.me.Aty_Commen_Problems;
import net.synevan.activity.me.Aty_Faceback;
import net.synevan.activity.me.Aty_account_manager;
import net.synevan.base.BaseFragment;
import net.synevan.constants.BandUserConstants;
import net.synevan.constants.WtsdConstants;
import net.synevan.entity.EventBusEntity;
import net.synevan.greendao.DbService;
import net.synevan.utils.L;
import net.synevan.utils.ListviewUtil;
import net.synevan.utils.LoginUtil;
import net.synevan.utils.SaveGetApi;
import net.synevan.utils.UIHelper;
import net.synevan.utils.apptool.ActivityUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.utils.fm_Ewallet_Card_AccountList;
import net.synevan.widget.CircleImageView;
import net.synevan.widget.weixindialog.Dialog;

public class fm_Me extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = fm_Me.class.getSimpleName();
	/**
	 * Kept across onCreateView calls; onDestroyView detaches it from its parent so the same view
	 * can be returned again.
	 */
	private View rootView;

	private ListView mListView;
	private CircleImageView mCIUserHead;// 用户头像
	private TextView mTVName;

	/**
	 * Parallel to ivLogo: index i gives row i's label and icon, and the same i is the position
	 * onItemClick switches on. getData loops over ivLogo.length, so tvName must be at least as
	 * long, and reordering rows means reordering the switch cases too.
	 */
	private String[] tvName = new String[] { "个人信息", "账户绑定", "E充手环", "连接手环", "解除绑定", "常见问题", "意见反馈", "关于我们" };
	private int[] ivLogo = new int[] { R.drawable.fmme_user_2x, R.drawable.fmme_binding_2x, R.drawable.fmme_bracelet_2x, R.drawable.connect,
	        R.drawable.disconnect, R.drawable.fmme_question_2x, R.drawable.fmme_opinion_2x, R.drawable.fmme_about_2x };

	/**
	 * Assigned in initData and used only by the unbind confirmation to delete stored transaction
	 * records.
	 */
	private DbService dbService;

	private Button btn_aty_login_exitlogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only the first call inflates and initialises. Later calls return the cached view without
		// rerunning initData, so header changes after login or logout rely on onResume and the
		// logout handler.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fm_me, container, false);
			initView(rootView);
			initData();
		}
		return rootView;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		L.v("initView()");

		mCIUserHead = (CircleImageView) view.findViewById(R.id.ci_fm_me_user_head);
		mTVName = (TextView) view.findViewById(R.id.tv_fm_me_user_name);
		// Avatar taps go to this fragment's onClick, which only acts when the user is not logged
		// in.
		mCIUserHead.setOnClickListener(this);

		mListView = (ListView) view.findViewById(R.id.lv_fm_me_user_settings);

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), getData(), R.layout.fm_me_listview_item, new String[] { "ivLogo",
		        "tvName" }, new int[] { R.id.iv_fmme_lv_item_image, R.id.tv_fmme_lv_item_name });

		mListView.setAdapter(simpleAdapter);

		mListView.setOnItemClickListener(this);

		// Called after setAdapter so the rows it measures are already supplied by the adapter.
		ListviewUtil.setListViewHeightBasedOnChildren(mListView);

		btn_aty_login_exitlogin = (Button) view.findViewById(R.id.btn_aty_login_exitlogin);
		btn_aty_login_exitlogin.setOnClickListener(this);

		// Stored in a field and read by DownLoadUserImage. It is built here, before initData posts
		// any download, so it is set by the time a download runs.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app) // 设置图片在下载期间显示的图片
		        .showImageForEmptyUri(R.drawable.app)// 设置图片Uri为空或是错误的时候显示的图片
		        .showImageOnFail(R.drawable.app) // 设置图片加载/解码过程中错误时候显示的图片
		        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		        .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
		        .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		        .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
		        .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
		        .build();// 构建完成
	}

	@Override
	public void initData() {
		super.initData();
		dbService = DbService.getInstance(getActivity());
		// Missing key defaults to false, so a fresh install shows the logged-out header.
		boolean isLogin = (Boolean) SPUtils.get(getActivity(), "isLogin", false);
		if (isLogin) {
			btn_aty_login_exitlogin.setVisibility(View.VISIBLE);
			mTVName.setText((String) SPUtils.get(getActivity(), "username", ""));
			String register_type = (String) SPUtils.get(getActivity(), "register_type", "");
			L.v("用户注册类型:" + register_type);
			// Register types "00" and "02" load a remote avatar, while "03" shows a gender icon.
			// Any other type leaves the avatar as the layout sets it.
			if (register_type.equals("00") || register_type.equals("02")) {
				// Posting queues the work on the view's message queue, so it runs after the
				// current layout pass.
				mCIUserHead.post(new Runnable() {
					@Override
					public void run() {
						String url = (String) SPUtils.get(getActivity(), "headimgurl", "");
						L.v(url + "");
						// A URL of five characters or fewer is skipped. For example, the ""
						// default or "abc" never triggers a download.
						if (url != null && url.length() > 5) {
							DownLoadUserImage(url);
						}
					}
				});
			} else if (register_type.equals("03")) {
				mCIUserHead.post(new Runnable() {
					@Override
					public void run() {
						int sex = AppContext.getInstance().getAppcontextUser().getSex();
						// Only sex values 1 and 2 change the image; any other value keeps the
						// current avatar.
						if (1 == sex) {
							mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nan_gray_2x));
						}
						if (2 == sex) {
							mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nv_gray_2x));
						}
					}
				});
			}
		} else {
			mTVName.setText("点击头像登录");
			btn_aty_login_exitlogin.setVisibility(View.GONE);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.synevan.base.BaseFragment#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ci_fm_me_user_head:
			// Logged-in users tapping the avatar get no action; only the logged-out state opens
			// the login screen.
			boolean isLogin = (Boolean) SPUtils.get(getActivity(), "isLogin", false);
			if (!isLogin) {
				ActivityUtil.jumpActivity(getActivity(), aty_Login.class);
			}
			break;
		case R.id.btn_aty_login_exitlogin:
			showMyAlertDialog();
			break;
		}
	}

	/**
	 * dialog
	 */
	private void showMyAlertDialog() {
		// Confirm clears all SPUtils preferences, which resets isLogin to false, and empties the
		// shared account list. It then resets the app user and returns the header to its
		// logged-out look; cancel changes nothing.
		Dialog.showSelectDialog(getActivity(), "确定退出当前账号重新登录?", new Dialog.DialogClickListener() {

			@Override
			public void confirm() {
				SPUtils.clear(getActivity());
				fm_Ewallet_Card_AccountList.accountList.clear();
				AppContext.getInstance().cleanUser(BandUserConstants.userType_noband);
				AppContext.getInstance().initUser();
				ToastTool.showLongToast(getActivity(), "退出成功");
				btn_aty_login_exitlogin.setVisibility(View.GONE);
				mCIUserHead.post(new Runnable() {
					@Override
					public void run() {
						mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.app));
					}
				});
				// Keeps the avatar tappable so the next tap reaches onClick, which now reads
				// isLogin as false and opens login.
				mCIUserHead.setClickable(true);
				mTVName.setText("点击头像登录");
			}

			@Override
			public void cancel() {

			}
		});

	}

	DisplayImageOptions options;// /DisplayImageOptions是用于设置图片显示的类

	/**
	 * 加载头像
	 */
	public void DownLoadUserImage(String url) {
		// With these options, loading, empty and failed URIs all show the app drawable, and
		// results are cached in memory and on disk.
		ImageLoader.getInstance().displayImage(url, mCIUserHead, options);
	}

	private void selectImage() {
		// The chosen label string, e.g. "拍照", is passed to confirm and shown back as a short
		// toast.
		final String[] item = new String[] { "拍照", "选择照片" };
		Dialog.showListDialog(getActivity(), "上传头像", item, new Dialog.DialogItemClickListener() {
			@Override
			public void confirm(String result) {
				ToastTool.showShortToast(getActivity(), result);
			}
		});
	}

	/**
	 * 列表显示的数据
	 * @return
	 */
	public List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ivLogo.length; i++) {
			// Keys match the from-array given to the SimpleAdapter, so each map fills one row's
			// image and text.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ivLogo", ivLogo[i]);
			map.put("tvName", tvName[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Position equals the array index. Rows 0 and 1 need login and do nothing otherwise, rows
		// 2 to 4 depend on bracelet state, and rows 5 to 7 always navigate.
		switch (position) {
		case 0: // 个人信息
			boolean isLogin = LoginUtil.isLogin(getActivity());// 是否登录
			if (isLogin) {
				UIHelper.showPersonalInfoActivity(getActivity());
			}
			break;
		case 1: // 账户绑定
			boolean isLogin1 = LoginUtil.isLogin(getActivity());// 是否登录
			if (isLogin1) {
				ActivityUtil.jumpActivity(getActivity(), Aty_account_manager.class);
			}
			break;
		case 2: // E充手环
			// Rows 2 and 3 branch on the same connection flag in opposite directions: settings
			// open only when connected, and the connect screen only when not.
			boolean isBleConnect = SaveGetApi.getInstance().isBleConnect();
			if (isBleConnect) {
				UIHelper.showEBraceletSetActivity(getActivity());
			} else {
				Dialog.showRadioDialog(getActivity(), "您还未连接手环，请连接手环", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				});
			}
			break;
		case 3: // 连接手环
			boolean band_status = SaveGetApi.getInstance().isBleConnect();
			if (band_status) {
				Dialog.showRadioDialog(getActivity(), "设备已连接", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				});
			} else {
				UIHelper.showMyBraceletActivity(getActivity(), WtsdConstants.UiHelper_fmme);
			}
			break;
		case 4: // 解除绑定
			// Without a bound bracelet, the same "not connected" notice as row 2 is shown instead
			// of the unbind prompt.
			if (LoginUtil.isBand()) {
				Dialog.showSelectDialog(getActivity(), "是否解除E充手环绑定?", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
						// Resets the bound user, then clears bracelet data and local transaction
						// records, before broadcasting the disconnect so subscribers react only
						// after local state is gone.
						AppContext.getInstance().cleanUser(BandUserConstants.userType_band);
						AppContext.getInstance().initUser();
						SaveGetApi.getInstance().clearBandData();
						dbService.deleteAllTransactionRecords();
						Bundle sendto_atymain = new Bundle();
						// Subscribers read the "event" key to pick the handler and "Type" to pick
						// the bracelet operation.
						sendto_atymain.putInt("event", 36);// 手环操作
						sendto_atymain.putInt("Type", WtsdConstants.BraceletSet_disconnect);
						EventBus.getDefault().post(new EventBusEntity(sendto_atymain));
					}

					@Override
					public void cancel() {
					}
				});
			} else {
				Dialog.showRadioDialog(getActivity(), "您还未连接手环，请连接手环", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				});
			}
			break;
		case 5: // 常见问题
			ActivityUtil.jumpActivity(getActivity(), Aty_Commen_Problems.class);
			break;
		case 6: // 意见反馈
			ActivityUtil.jumpActivity(getActivity(), Aty_Faceback.class);
			break;
		case 7: // 关于我们
			UIHelper.showAboutActivity(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Only logs; by EventBus naming convention this handler would be delivered on the main thread
	 * if the fragment were registered.
	 */
	public void onEventMainThread(EventBusEntity event) {
		L.v("-->onEventMainThread()");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);

		// Defaults to "" after logout, since logout clears preferences. That empty value resets
		// the avatar to the app icon, and because "" never equals "03", the gender branch is
		// skipped.
		String rType = (String) SPUtils.get(getActivity(), "register_type", "");

		if (StrUtil.isEmpty(rType)) {
			mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.app));
		}

		if (rType.equals("03")) {
			// Same sex-to-icon mapping as initData, repeated here so returning to the screen
			// reflects changes made elsewhere.
			int sex = AppContext.getInstance().getAppcontextUser().getSex();
			if (1 == sex) {
				mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nan_gray_2x));
			}
			if (2 == sex) {
				mCIUserHead.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_nv_gray_2x));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so MobclickAgent records how long the page was
		// visible.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without removal, returning the cached view from the next onCreateView would add a view
		// that already has a parent, which Android rejects with an IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
}
