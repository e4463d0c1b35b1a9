/*
 * Runs the VIP purchase screen: it lists the VIP plans from the app's preloaded data in a grid and
 * lets the user pick a plan and WeChat or Alipay, then starts payment through the pay helpers. For
 * a plan without a discount, ticking auto-pay while the user's judge flag allows it switches the
 * recharge button to submitting a phone number instead. Payment and phone-binding outcomes arrive
 * as EventBus events, so the activity is registered in onCreate and unregistered in onDestroy. The
 * click handlers, showRechargeInfo and the event methods share payMethod, wostoreMode, the
 * adapter's selected position and a timer subscription.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.BindPhoneEvent;
import com.elvivio.boluobelle.adapter.RechargeVipAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.RechargeVip;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.pay.AlipayHelper;
import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.elvivio.boluobelle.pay.MobileBindHelper;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.NoScrollGridView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class VIPCenterActivity extends BaseActivity {
	/**
	 * Handles server replies by request code. 1001 is the code tryVip sends, so that case replaces
	 * the stored user from the "self" object and confirms the trial. 9010 only replaces the stored
	 * user.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode){
			case 1001:
				mApplication.mUserInfo = gson.fromJson(JsonHelper.getString(jsonObj, "self"), new TypeToken<UserInfo>(){}.getType());
				new ConfirmDialog(this).builder().setMessage("试用成功！").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case 9010:
				mApplication.mUserInfo = gson.fromJson(JsonHelper.getString(jsonObj, "self"), new TypeToken<UserInfo>(){}.getType());
				break;
		}
	}
	private final int REQUEST_BIND_PHONE = 1001;
	private ImageView vipIcon;
	private TextView selectMoneyText;
	private TextView outdateText;
	private LinearLayout vipDateLayout;
	private NoScrollGridView rechargeGridView;
	private RechargeVipAdapter rechargeAdapter;
	private View moreView;
	private ImageView wechatPayIcon;
	private ImageView alipayIcon;
	private Button rechargeButton;
	private TextView contactText;
	private View autoPayLine;
	private LinearLayout autoPayLayout;
	private CheckBox autoPayCheckBox;
	private TextView autoPayGoldText;
	private TextView preferentialText;
	private TextView autoPayText;
	private LinearLayout payMethodLayout;
	private LinearLayout addMobileLayout;
	private EditText mobileEdit;
	/**
	 * When true, the recharge button submits a phone number through MobileBindHelper instead of
	 * paying. Both the checkbox listener and showRechargeInfo set it with the same rule.
	 */
	private boolean wostoreMode=false;


	private int payMethod; // 1 为微信 2 为支付宝
	private List<RechargeVip> rechargeVips;
	/**
	 * Read from the "msg_uid" and "live_uid" intent extras in init, defaulting to 0, and passed
	 * unchanged to both pay helpers.
	 */
	private int msgUid;
	private int liveUid;
	/**
	 * Holds the delayed bind-phone prompt from openUserInfo. It is cancelled in onPause and at the
	 * start of every recharge click.
	 */
	private Subscription subscription;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_center);
		// Needed so the @Subscribe methods onBindPhone and onShowToast get pay and bind events;
		// onDestroy unregisters it.
		EventBus.getInstance().register(this);
		initTitle(getResources().getStringArray(R.array.vip_center_activity_title));
		initViews();
		initEvents();
		// The grid and button listeners only read rechargeVips and rechargeAdapter when clicked,
		// so those can be assigned here, after initEvents.
		init();
	}

	@Override
	protected void initViews() {
		vipIcon = (ImageView) findViewById(R.id.iv_pic_vip);
		selectMoneyText = (TextView) findViewById(R.id.tv_select_money);
		outdateText = (TextView) findViewById(R.id.tv_outdate);
		vipDateLayout = (LinearLayout) findViewById(R.id.ll_vip_date);
		rechargeGridView = (NoScrollGridView) findViewById(R.id.lv_rechargeVip);
		moreView = findViewById(R.id.ll_vip_more);
		wechatPayIcon = (ImageView) findViewById(R.id.iv_selected_wchatpay);
		alipayIcon = (ImageView) findViewById(R.id.iv_selected_alipay);
		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		contactText = (TextView) findViewById(R.id.tv_contact);
		autoPayLine = findViewById(R.id.view_auto_pay_line);
		autoPayLayout = (LinearLayout) findViewById(R.id.linear_auto_pay);
		autoPayGoldText = (TextView) findViewById(R.id.tv_auto_pay_gold);
		preferentialText = (TextView) findViewById(R.id.tv_auto_pay_preferential);
		autoPayText = (TextView) findViewById(R.id.tv_auto_pay_text);
		autoPayCheckBox = (CheckBox) findViewById(R.id.cb_auto_pay);
		addMobileLayout = (LinearLayout) findViewById(R.id.linear_add_mobile);
		payMethodLayout = (LinearLayout) findViewById(R.id.linear_pay_method);
		mobileEdit = (EditText) findViewById(R.id.ed_mobile);
		autoPayLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		// 取第一个带参数的条目
		String parameters = null;
		// Uses the first bar_vip entry whose parameters are non-empty. If there is none,
		// finalParameters stays null and tapping moreView does nothing.
		for(ItemEntity entity : mApplication.mPreload.getBar_vip()) {
			if(StringUtils.isEmpty(entity.getParameters())) continue;
			parameters = entity.getParameters();
			break;
		}
		final String finalParameters = parameters;
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(finalParameters))
					SchemeHandler.dispatch(VIPCenterActivity.this, finalParameters, mApplication);
			}
		});

		rechargeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Updates the price panel and the adapter's selection together, because the
				// recharge button later reads getSelectedPosition to choose the plan id.
				showRechargeInfo(rechargeVips.get(position));
				rechargeAdapter.setSelectedPosition(position);
				rechargeAdapter.notifyDataSetChanged();
			}
		});
		wechatPayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payMethod = 1;
				alipayIcon.setAlpha(0.2f);
				wechatPayIcon.setAlpha(1f);
			}
		});
		alipayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payMethod = 2;
				alipayIcon.setAlpha(1f);
				wechatPayIcon.setAlpha(0.2f);
			}
		});
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels any pending bind-phone prompt before a new purchase begins.
				if (subscription!=null) {
					if (!subscription.isUnsubscribed()) {
						subscription.unsubscribe();
					}
				}
				if (rechargeVips==null||rechargeVips.size()==0){
					ToastUtils.show(VIPCenterActivity.this,"充值信息出错，请重启应用");
					return;
				}
				// wostoreMode is checked before payMethod, so in that mode neither pay helper
				// runs. An empty phone field only shows a toast; otherwise the trimmed number is
				// submitted.
				if (wostoreMode){
					if (TextUtils.isEmpty(mobileEdit.getText())){
						showCustomToast("请填写手机号");
					}else {
						MobileBindHelper.submit(VIPCenterActivity.this,mobileEdit.getText().toString().trim());
					}

				}else if (payMethod == 1)
					WechatPayHelper.pay(2, rechargeVips.get(rechargeAdapter.getSelectedPosition()).getId(),0, getMsgUid(), getLiveUid(), VIPCenterActivity.this,3);
				else if (payMethod == 2)
					AlipayHelper.pay(2, rechargeVips.get(rechargeAdapter.getSelectedPosition()).getId(),0, getMsgUid(), getLiveUid(),VIPCenterActivity.this);
			}
		});
		// Sharing to WeChat tries VIP: its answer comes back on request 57 (onActivityResult).
		mTvTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VIPCenterActivity.this, WXEntryActivity.class);
				intent.putExtra("issharetovip", true);
				startActivityForResult(intent, 57);
			}
		});
		contactText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(VIPCenterActivity.this, WebActivity.class);
				it.putExtra("url", UrlUtils.getUrl(mApplication, 8));
				// Neither 62 nor 57 is matched by requestCode here; what this page returns is
				// handled by the resultCode switch in onActivityResult.
				startActivityForResult(it, 62);
			}
		});
		autoPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The mode is turned on only when the box is checked and the user's judge flag
				// is_show_wostore_vip is true. Any other state brings back the pay-method row and
				// hides the phone field.
				if (autoPayCheckBox.isChecked()&&mApplication.mUserInfo.getJudge().is_show_wostore_vip()){
					wostoreMode=true;
					payMethodLayout.setVisibility(View.GONE);
					addMobileLayout.setVisibility(View.VISIBLE);
				}else{
					wostoreMode=false;
					payMethodLayout.setVisibility(View.VISIBLE);
					addMobileLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void init() {
		msgUid = getIntent().getIntExtra("msg_uid", 0);
		liveUid = getIntent().getIntExtra("live_uid", 0);
		// Filtered before the adapter is built, so the grid and the rechargeVips.get(position)
		// lookups see the same list.
		loadRechargeVips();
		rechargeAdapter = new RechargeVipAdapter(this,rechargeVips);
		rechargeGridView.setAdapter(rechargeAdapter);
		payMethod = 1;
		alipayIcon.setAlpha(0.2f);
		wechatPayIcon.setAlpha(1f);
		// Role id 2 gets the expiry row with "<vip_off> 到期" and the pic_vip_yes icon. Any other
		// role gets the money prompt and pic_vip_no.
		if(2 == mApplication.mUserInfo.getRole_id()) {
			vipDateLayout.setVisibility(View.VISIBLE);
			selectMoneyText.setVisibility(View.GONE);
			outdateText.setText(mApplication.mUserInfo.getVip_off()+ " 到期");
			vipIcon.setImageResource(R.drawable.pic_vip_yes);
		} else {
			vipDateLayout.setVisibility(View.GONE);
			selectMoneyText.setVisibility(View.VISIBLE);
			vipIcon.setImageResource(R.drawable.pic_vip_no);

		}
		// Fills the price panel from the first plan left after filtering.
		showRechargeInfo(rechargeVips.get(0));
	}

	/**
	 * Removes only the first plan whose fee is 0. The break right after remove ends the for-each
	 * before its iterator can throw ConcurrentModificationException. For example, fees [0, 30, 0]
	 * become [30, 0].
	 */
	private void loadRechargeVips(){
		rechargeVips = mApplication.mPreload.getRecharge_vip();
		for (RechargeVip vip : rechargeVips) {
			if(0 == vip.getFee()){
				rechargeVips.remove(vip);
				break;
			}
		}
	}

	@Subscribe
	public void onBindPhone(BindPhoneEvent event){
		// Reacts only to type 3 events, and skips the dialog when the activity is already
		// finishing.
		if (event!=null&&event.getType()==3){
			if (isFinishing()){
				return;
			}
			new ConfirmDialog(VIPCenterActivity.this).builder().setMessage("绑定成功！您可以使用手机号"+event.getMobile()+"和对应的密码登录示例应用").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}

			}).show();

		}
	}

	@Subscribe
	public void onShowToast(PayResultEvent event){
		// Only type 3 results are handled; a success also schedules the bind-phone prompt through
		// openUserInfo.
		if (event.getType()==3) {
			if (event.isSuccess()) {
				ToastUtils.show(VIPCenterActivity.this, "充值成功");
				openUserInfo();
			} else {
				ToastUtils.show(VIPCenterActivity.this, "充值失败");
			}
		}
	}

	/**
	 * With discount 0, it shows the fee and the auto-pay checkbox and derives wostoreMode as the
	 * checkbox listener does. With any discount, it hides the checkbox and forces pay mode: fee 30
	 * with discount 5 shows "30元" and "优惠￥5", and wostoreMode becomes false.
	 */
	public void showRechargeInfo(RechargeVip rechargeVip){
		if (0==rechargeVip.getDiscount()){
			autoPayGoldText.setText(rechargeVip.getFee()+"元");
			preferentialText.setText("");
			autoPayCheckBox.setVisibility(View.VISIBLE);
			autoPayText.setVisibility(View.VISIBLE);
			if (autoPayCheckBox.isChecked()&&mApplication.mUserInfo.getJudge().is_show_wostore_vip()){
				wostoreMode=true;
				payMethodLayout.setVisibility(View.GONE);
				addMobileLayout.setVisibility(View.VISIBLE);
			}else {
				wostoreMode=false;
				payMethodLayout.setVisibility(View.VISIBLE);
				addMobileLayout.setVisibility(View.GONE);
			}

		}else{
			wostoreMode=false;
			autoPayGoldText.setText(rechargeVip.getFee()+"元");
			preferentialText.setText("优惠￥"+rechargeVip.getDiscount());
			autoPayCheckBox.setVisibility(View.GONE);
			autoPayText.setVisibility(View.GONE);
			payMethodLayout.setVisibility(View.VISIBLE);
			addMobileLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Acts only when the stored username is empty. After a 2-second timer it opens
	 * BindPhoneActivity with type 3, unless the subscription was cancelled or the activity is
	 * finishing.
	 */
	public void openUserInfo(){
		if (TextUtils.isEmpty(mApplication.mUserInfo.getUsername())){
			subscription=Observable.timer(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(Object o) {
					onTick((Long)o);
				}
				public void onTick(Long tick) {
					if (!isUnsubscribed()) {
						if (VIPCenterActivity.this.isFinishing()){
							return;
						}
						Intent intent=new Intent(VIPCenterActivity.this,BindPhoneActivity.class);
						intent.putExtra("type",3);
						startActivity(intent);
					}
				}
			});
		}
	}

	public int getMsgUid(){
		return msgUid;
	}
	
	public int getLiveUid(){
		return liveUid;
	}

    /**
     * Sends request code 1001, so the reply is handled by the 1001 case in onDataRecv.
     */
    private void tryVip() {
        sendData("pay/try_vip", "id=1", 1001, "数据处理中。。。");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.info("result" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 微信支付返回
		if (requestCode == 57) {
			if (!TextUtils.isEmpty(BaseApplication.mWXErrCode)) {
				switch (BaseApplication.mWXErrCode) {
					case "success":
						AppLogger.info("succes");
						tryVip();
						break;
					default:
						break;
				}
			}
		}
		// Switches on resultCode whatever the request was. For 1001, an extra "code" of "0" means
		// success and the user is refreshed with getSelf, any other code shows a failure toast,
		// and null data is ignored. For 1002, the user is only refreshed.
		switch (resultCode) {
		case 1001:
			if (data != null) {
				String response = data.getExtras().getString("code", "");
				if("0".equals(response)) {
					ToastUtils.show(this, "充值成功");
					getSelf();
				} else {
					ToastUtils.show(this, "充值失败，请重试");
				}
			}
			break;
		case 1002:
			getSelf();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending bind-phone timer so BindPhoneActivity is not opened while this
		// screen is paused. Nothing restarts it on resume.
		if (subscription!=null){
			if (!subscription.isUnsubscribed()){
				subscription.unsubscribe();
			}
		}
	}
}
