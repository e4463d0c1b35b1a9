/*
 * Shows the user's gold balance, VIP state and a grid of recharge packages, then starts a payment
 * for the chosen package through WechatPayHelper or AlipayHelper, depending on payType. onCreate
 * registers the activity on the BusProvider bus and onDestroy unregisters it; between those calls,
 * the @Subscribe methods react to bind-phone, pay-result and gold-changed events. init first draws
 * cached values from mApplication, then loadRechargeList fetches fresh data, and applyRechargeList
 * refills the list the adapter holds. After a successful pay result for a user with no username,
 * checkApplicationCache schedules the bind-phone screen; pressing recharge or pausing cancels it.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.BindPhoneEvent;
import com.elvivio.boluobelle.event.BusProvider;
import com.elvivio.boluobelle.event.GoldChangedEvent;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.adapter.RechargeAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.pay.AlipayHelper;
import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.PayRechargeModule;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.NoScrollGridView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

/**
 * 类描述：充值中心
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private TextView goldText, timeoutText, roleText, contactText,
			buyTipText;
	private NoScrollGridView rechargeVipGrid;
	private LinearLayout vipLayout,freeGoldLayout;
	private Button rechargeButton;
	private RechargeAdapter adapter;
	private ImageView wechatPayCheck, alipayCheck;
	private final int defaultTab = 1;
	private TextView freeGoldText;
	/**
	 * Shared with the adapter from init onward: init replaces it with
	 * mApplication.mRechargeInfoList, and applyRechargeList changes it in place so the adapter
	 * keeps seeing the same list.
	 */
	private ArrayList<RechargeInfo> rechargeInfos = new ArrayList<RechargeInfo>();
	/**
	 * Read from the live_uid extra (0 when absent) and passed on to the VIP screen and to both pay
	 * helpers.
	 */
	private int liveUid;
	/**
	 * Holds the timer from checkApplicationCache so that onPause and the recharge button can
	 * cancel the pending bind-phone screen.
	 */
	private Subscription bindSubscription;
	/**
	 * 1 selects the WechatPayHelper path and 2 the AlipayHelper path; init turns a missing extra
	 * (0) into 1.
	 */
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		BusProvider.getInstance().register(this);
		this.initTitle(getResources().getStringArray(
				R.array.recharge_activity_title));
		initViews();
		initEvents();
		init();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode:" + requestCode + "resultCode:" + resultCode);
        dealUploadImage(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 94, gold and key counts are re-read from Prefs into self, and the gold
            // label is then redrawn from mApplication.mUserInfo.
            case 94:
                self.setGold(Prefs.getLong("user_gold", 0L));
                self.setKeys(Prefs.getLong("user_keys", 0L));
                self.setFree_keys(Prefs.getLong("user_free_keys", 0L));
                updateGoldText("" + mApplication.mUserInfo.getGold());
                updateKeys(mApplication.mUserInfo.getKeys(), mApplication.mUserInfo.getFree_keys());
                break;
            default:
                break;
        }
        // This is checked apart from requestCode, so any returned screen with result 1001 is
        // handled. A code extra of "0" counts as success and calls getSelf; any other value,
        // including the "" default, shows the failure toast.
        switch (resultCode) {
            case 1001:
                if (data != null) {
                    String code = data.getExtras().getString("code", "");
                    if ("0".equals(code)) {
                        ToastUtils.show(this, "充值成功");
                        getSelf();
                    } else {
                        ToastUtils.show(this, "充值失败，请重试");
                    }
                }
                break;
            default:
                break;
        }
    }


	@Override
	protected void initViews() {
		goldText = (TextView) findViewById(R.id.tv_gold);
		rechargeVipGrid = (NoScrollGridView) findViewById(R.id.lv_rechargeVip);
		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		timeoutText = (TextView) findViewById(R.id.tv_timeout);
		roleText = (TextView) findViewById(R.id.tv_role);
		contactText = (TextView) findViewById(R.id.tv_contact);
		vipLayout = (LinearLayout) findViewById(R.id.linear_vip);
		buyTipText = (TextView) findViewById(R.id.btn_buy_tip);
		wechatPayCheck = (ImageView) findViewById(R.id.iv_selected_wchatpay);
		alipayCheck = (ImageView) findViewById(R.id.iv_selected_alipay);
		freeGoldLayout = (LinearLayout) findViewById(R.id.linear_free_gold);
		freeGoldText = (TextView) findViewById(R.id.tv_free_gold);

	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		contactText.setOnClickListener(this);
		buyTipText.setOnClickListener(this);
		alipayCheck.setOnClickListener(this);
		wechatPayCheck.setOnClickListener(this);
		rechargeVipGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a cell only moves the adapter's selection; the recharge button
						// later reads that position to pick the package.
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();
					}

				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

	}
	
	@Subscribe
	public void onBindPhone(BindPhoneEvent bindPhoneEvent){
		// A dialog appears only for type-2 bind events, the type this activity passes when it
		// launches BindPhoneActivity, and only while the activity is not finishing.
		if(bindPhoneEvent != null && bindPhoneEvent.getType() == 2 && !isFinishing()){
			new ConfirmDialog(this).create()
			.setMessage("绑定成功！您可以使用手机号"+bindPhoneEvent.getPhone()+"和对应的密码登录啵啵直播")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}
	@Subscribe
	public void onShowToast(PayResultEvent payResultEvent){
		// Only type-2 results are handled, and 2 is also the last argument given to
		// WechatPayHelper.pay below; on success, checkApplicationCache may schedule the bind-phone
		// prompt.
		if(payResultEvent.getType() == 2){
			if(payResultEvent.isSuccess()){
				ToastUtils.show(this, "充值成功");
				checkApplicationCache();
			}else{
				ToastUtils.show(this, "充值失败");
			}
		}
	}

	@Subscribe
	public void onRefrshGold(GoldChangedEvent goldChangedEvent){
		if(!isFinishing()){
			// The gold comes from mApplication.mUserInfo, not from the event.
			goldText.setText("" + mApplication.mUserInfo.getGold());
		}
	}
	/**
	 * 用户名为空时，2秒后打开绑定手机页面
	 */
	public void checkApplicationCache(){
		if(TextUtils.isEmpty(mApplication.mUserInfo.getUsername())){
			// The timer runs on the io scheduler and delivers onNext on the main thread. There,
			// openBindPhoneIfNeeded rechecks both unsubscription and finishing, so a cancel in
			// onPause or from the recharge button stops the launch.
			bindSubscription = Observable.timer(2L, TimeUnit.SECONDS)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Long>() {
						@Override
						public void onCompleted() {
						}
						@Override
						public void onError(Throwable e) {
							ToastUtils.show(RechargeActivity.this, e.getMessage());
						}
						@Override
						public void onNext(Long aLong) {
							openBindPhoneIfNeeded(aLong);
						}
						public void openBindPhoneIfNeeded(Long aLong) {
							if(!isUnsubscribed() && !isFinishing()){
								Intent intent = new Intent(RechargeActivity.this, BindPhoneActivity.class);
								intent.putExtra("type", 2);
								startActivity(intent);
							}
						}
					});
		}
	}


	/**
	 * Returns the uid that init read from the live_uid extra; it is 0 before init runs or when the
	 * extra is absent.
	 */
	public int openUserInfo() {
		return liveUid;
	}

	@Override
	protected void init() {
		liveUid = getIntent().getIntExtra("live_uid", 0);
		// Starting from the list cached in mApplication lets the grid draw before loadRechargeList
		// answers.
		rechargeInfos = mApplication.mRechargeInfoList;
		adapter = new RechargeAdapter(this, rechargeInfos);
		rechargeVipGrid.setAdapter(adapter);
        // The free-gold row is shown only for a positive balance.
        if(mApplication.mUserInfo.getFree_gold()>0L){
            freeGoldLayout.setVisibility(View.VISIBLE);
            freeGoldText.setText(""+mApplication.mUserInfo.getFree_gold());
        }else{
            freeGoldLayout.setVisibility(View.GONE);
        }
		updateGoldText("" + mApplication.mUserInfo.getGold());
        updateKeys(mApplication.mUserInfo.getKeys(),mApplication.mUserInfo.getFree_keys());
		refreshVipState();
        // This call is asynchronous; applyRechargeList later replaces the cached values shown
        // above.
        loadRechargeList();

		// A non-zero pay_type extra marks quick recharge: the VIP row is hidden, the title changes
		// and that type is kept. An extra of 0 falls back to type 1; for example, extra 2
		// preselects the AlipayHelper path and dims the WeChat check.
		payType = getIntent().getIntExtra("pay_type", 0);
		if (payType != 0) {
			vipLayout.setVisibility(View.GONE);
			mTvTitleCenter.setText("快捷充值");
		}else{
			payType = 1;
		}

		// The chosen option is drawn at full alpha and the other at 0.2, the same pairing onClick
		// uses.
		if (payType == 1) {
			alipayCheck.setAlpha(0.2f);
			wechatPayCheck.setAlpha(1f);
		} else {
			wechatPayCheck.setAlpha(0.2f);
			alipayCheck.setAlpha(1f);
		}
	}

    //刷新vip状态
	private void refreshVipState() {
		// Role id 2 shows the expiry from getVip_off and the renew text; any other role hides the
		// expiry and shows the buy text.
		if (2 == mApplication.mUserInfo.getRole_id()){
			timeoutText.setVisibility(View.VISIBLE);
			timeoutText.setText(mApplication.mUserInfo.getVip_off()+"到期, ");
			roleText.setText("VIP已开通");
			buyTipText.setText(R.string.vip_continue_text);
		}else{
			timeoutText.setVisibility(View.GONE);
			roleText.setText("VIP未开通");
			buyTipText.setText(R.string.vip_buy_text);
		}

	}

	private void updateGoldText(String gold) {
		goldText.setText(gold);
	}

    private void updateKeys(long keys,long freeKeys){
        long key = keys + freeKeys;
    }



    private void loadRechargeList() {
        // Fetches the package list on the io scheduler and handles the reply on the main thread.
        // Only replies that pass isCorrectRet reach applyRechargeList, so any other outcome leaves
        // the cached list on screen.
        RetrofitNetwork.retrofitAPI
                .create(API.PayApi.class)
                .recharge().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Object o) {
                        handleRechargeModule((PayRechargeModule) o);
                    }
                    public void handleRechargeModule(PayRechargeModule module){
                        if(isCorrectRet(module)){
                            applyRechargeList(module);
                        }
                    }
                });
    }


    private void onCheckLoginRecv(JSONObject jsonObject) {
        // Parses the "self" object into a new UserInfo that replaces mApplication.mUserInfo, then
        // stores its gold under user_gold, the same key that request 94 reads back.
        UserInfo userInfo = gson.fromJson(JsonHelper.getString(jsonObject, "self"), UserInfo.class);
        mApplication.mUserInfo = userInfo;
        Prefs.putLong("user_gold", userInfo.getGold());
        updateGoldText("" + userInfo.getGold());
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			MobclickAgent.a(this, "recharge_my", "充值记录");
			Intent myChongzhiList = new Intent(RechargeActivity.this,
					OrdersActivity.class);
            startActivityForResult(myChongzhiList, 95);
			break;
		case R.id.tv_contact:
			Intent contact = new Intent(RechargeActivity.this, WebActivity.class);
			contact.putExtra("url", UrlUtils.getUrl(mApplication, 8));
            startActivityForResult(contact, 62);
			break;
		case R.id.linear_vip:
		case R.id.btn_buy_tip:
			MobclickAgent.a(this, "recharge_my", "VIP");
            Intent vipCenter  =new Intent(this, VIPCenterActivity.class);
            vipCenter.putExtra("live_uid",liveUid);
            startActivityForResult(vipCenter, 90);
			break;
		case R.id.iv_selected_wchatpay:
			payType = 1;
			alipayCheck.setAlpha(0.2f);
			wechatPayCheck.setAlpha(1f);
			break;
		case R.id.iv_selected_alipay:
			payType = 2;
			alipayCheck.setAlpha(1f);
			wechatPayCheck.setAlpha(0.2f);
			break;
		case R.id.btn_recharge:
			// Cancels any pending bind-phone launch before starting a new payment.
			if(bindSubscription!=null && !bindSubscription.isUnsubscribed()){
				bindSubscription.unsubscribe();
			}
			// Stops here when there is no package list, since the selected index would have
			// nothing to read.
			if(rechargeInfos == null || rechargeInfos.size() == 0){
				ToastUtils.show(this, "充值信息出错，请重启应用");
				return;
			}

			// The adapter's selected position indexes rechargeInfos, the list the adapter shares.
			int id = rechargeInfos.get(adapter.getSelectedPosition()).getId();
			saveChargeId(id);
			if (payType == 1) {

				MobclickAgent.a(this, "recharge_my", "微信充值");

				// Without the WeChat app installed, only a toast is shown and no payment starts.
				if (WechatPayHelper.isWechatInstalled(this)) {

					WechatPayHelper.pay(1, id, 0, 0, liveUid, this,
							2);
				} else {
					showCustomToast("请安装微信");
				}
			} else if (payType == 2) {

				MobclickAgent.a(this, "recharge_my", "支付宝充值");
				AlipayHelper.pay(1, id, 0, 0, liveUid, this);
			}
			break;
		}
	}

	/**
	 * 保存充值的typeId
	 * @param id 充值项的id
     */
	private void saveChargeId(int id) {
		// Stores the latest id as charge_id_last and raises charge_id_history_first to the largest
		// id seen, starting from 3 when unset. For example, with 3 stored and id 5, both keys
		// become 5; a later id 2 then sets only charge_id_last.
		int history = Prefs.getInt("charge_id_history_first", 3);
		Prefs.putInt("charge_id_last",id);
		if(id>=history){
			Prefs.putInt("charge_id_history_first",id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// activity once it is destroyed.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
		// Each resume calls getSelf and redraws the VIP state, so the header is refreshed on
		// return from the VIP or orders screens.
		getSelf();
        refreshVipState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
        AppLogger.info("onPause");
        // Cancelling here keeps the delayed bind-phone screen from opening once this activity is
        // paused.
        if(bindSubscription!=null && !bindSubscription.isUnsubscribed()){
            bindSubscription.unsubscribe();
        }
	}

    private void applyRechargeList(PayRechargeModule module) {
        ArrayList<RechargeInfo> infos = module.getList();
        UserInfo selfInfo = module.getSelf();
        mApplication.mUserInfo = selfInfo;
		// The shared list is cleared and refilled in place so the adapter keeps its reference;
		// mApplication then gets a clone, so later changes here leave the cached copy unchanged.
		rechargeInfos.clear();
        for (RechargeInfo info : infos) {
            rechargeInfos.add(info);
        }
        mApplication.mRechargeInfoList = (ArrayList<RechargeInfo>) rechargeInfos.clone();

        // The gold comes from the module's own gold field, not from selfInfo, and is written to
        // Prefs under user_gold.
        long gold = module.getGold();
        updateGoldText("" + gold);
        updateKeys(selfInfo.getKeys(),selfInfo.getFree_keys());
        Prefs.putLong("user_gold", gold);
        adapter.notifyDataSetChanged();
    }
}
