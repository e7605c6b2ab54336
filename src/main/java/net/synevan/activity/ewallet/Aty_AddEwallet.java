/*
 * Lets a signed-in user bind a card number to a city. The city comes from one of three preset
 * buttons or from a city-picker screen that returns through onActivityResult. bindCard checks the
 * login and the card number, then posts a form to the bind endpoint. The shared city_code and
 * card_no fields carry the user's choice from the clicks to the request and on to the handler. On
 * success the handler saves both values in preferences and closes the screen.
 */
package net.synevan.activity.ewallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;

import net.synevan.R;
import net.synevan.activity.discover.Aty_SelectCity;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;

@SuppressLint("HandlerLeak")
public class Aty_AddEwallet extends BaseNoActionbarActivity {
	
	private ActionBar myActionBar;
	/**
	 * Starts equal to the value the shenzhen button sets, so a bind made without touching any city
	 * button still sends a city code.
	 */
	private String city_code="340";//城市编码
	private String card_no;
	private TextView select;
	private EditText cardnum;

	/**
	 * Request code given to startActivityForResult; onActivityResult does not check it, so any
	 * returned result is treated as a city pick.
	 */
	public static final int REQUSET = 1;//跳转选择城市标识码  

	@Override
	public void initView() {
		setView(R.layout.aty_addewalletcard);
		myActionBar=(ActionBar) findViewById(R.id.myActionBar);
		select=(TextView) findViewById(R.id.select);
		cardnum = (EditText) findViewById(R.id.cardnum);
	}
	@Override
	public void initData() {
		
	}
	/**
	 * Each preset city case sets the label and city_code together, so the text shown always
	 * matches the code that will be sent.
	 */
	public void click(View view){
		switch (view.getId()) {
		case R.id.shenzhen:
			select.setText("深圳");
			city_code = "340";

			break;
		case R.id.wuhan:
			select.setText("武汉");
			city_code = "218";

			break;
			
		case R.id.shanghai:
			select.setText("上海");
			city_code = "347";

			break;	
		case R.id.more:
			//跳转到城市选择界面
			Intent intent = new Intent(this,Aty_SelectCity.class);
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.bind:
			bindCard();
			break;
		case R.id.jump:
			finish();
			break;
		}
	}
	/**
	 * 绑卡
	 */
	private void bindCard(){
		FormEncodingBuilder builder = new FormEncodingBuilder();
		
		// An empty uid means nobody is logged in; in that case only a toast appears and no request
		// is built.
		String userId = (String) SPUtils.get(Aty_AddEwallet.this, "uid", "");
		if(StrUtil.isEmpty(userId)){
			ToastTool.showShortToast(Aty_AddEwallet.this, "请登录后再操作");
		}else{
			card_no =  cardnum.getText().toString().trim();
			if(StrUtil.isEmpty(card_no)){
				ToastTool.showShortToast(Aty_AddEwallet.this, "请请输入您的卡号");
			}else if(card_no.length() < 8){
				ToastTool.showShortToast(Aty_AddEwallet.this, "您输入的卡号不足8位");
			}else{
				builder.add("user_id", userId);
				builder.add("city_code", city_code);
				builder.add("card_no", card_no);
				builder.add("is_disabled", "1");
				builder.add("is_default", "3");
				// Falls back to an empty string when no salt has been stored.
				builder.add("salt", (String) SPUtils.get(Aty_AddEwallet.this, "salt", ""));
				this.showProgressDialog("正在绑卡", true);
				// The reply arrives later on handler, where msg.what 0 means failure, 1 success
				// and 3 logged in elsewhere.
				OkHttpUtil.OKdoPost(this, ContextUrl.bindcard, handler, builder);
			}
		}
	}
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for every reply, including codes the switch ignores.
			dissmissProgressDialog();
			switch (msg.what) {
			case 0:
				ToastTool.showShortToast(Aty_AddEwallet.this, "绑定失败");
				break;
			case 1:
				ToastTool.showShortToast(Aty_AddEwallet.this, "绑定成功");
				// Saved only on success, so the stored values always reflect the last bind the
				// server accepted.
				SPUtils.put( Aty_AddEwallet.this, "city_code",  city_code+"");
				SPUtils.put( Aty_AddEwallet.this, "card_no",  card_no+"");
				finish();
				break;
			case 3:
				ToastTool.showShortToast(Aty_AddEwallet.this, "用户已在其他地方登录");
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	public void initListener() {
		myActionBar.setLeftClickListener(new ActionBarCallBack() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				
				finish();
			}
		});
		
	
	}
	/**
	 * 
	 * 方法：onActivityResult:跳转城市选择 <br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择城市直接返回时没有数据
		if (data == null) {
			return;
		}
		String city_name = data.getStringExtra("city_name");
		// Overwrites the preset choice; getStringExtra yields null when the extra is absent.
		city_code = data.getStringExtra("city_code"); 
		select.setText(city_name);
	}
}
