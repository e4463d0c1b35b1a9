/*
 * Shows the convertible bonus amount, the available bonus and the total bonus from the shared
 * app.mUserInfo. Taps are routed to the bonus cash-out, gold exchange, bonus record and exchange
 * record screens. The numbers are read again in onResume, so they follow changes made while
 * another screen was open. Cash-out is gated by the exchange_3 range, flag and optional
 * certification, and the gold exchange by the exchange_4 flag. The certification dialog and the
 * request 112 handling match CashCreditFragment.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.AliPayCertificationActivity;
import com.elvivio.boluobelle.activity.AuthenticateActivity;
import com.elvivio.boluobelle.activity.ConvertCash2Activity;
import com.elvivio.boluobelle.activity.GoldInteractRechargeActivity;
import com.elvivio.boluobelle.activity.GoldInteractRechargeRecordActivity;
import com.elvivio.boluobelle.activity.IDUserInfoVerifyFaceActivity;
import com.elvivio.boluobelle.activity.InteractActivity;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 提现
 */
public class CashInteractFragment extends BaseFragment implements View.OnClickListener {
	private TextView convertMoneyText, bonusText, sumBonusText;
	private Button rechargeButton, cashButton;
	private FrameLayout bonusLayout, rechargeRecordLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused on later calls, so the superclass setup runs only
		// the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_cash_interact, container, false);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	@Override
	protected void initViews() {
		convertMoneyText = (TextView) findView(R.id.tv_convertMoney);//可兑换金币值
		bonusText = (TextView) findView(R.id.tv_credit1);//可提现红包值
		sumBonusText = (TextView) findView(R.id.tv_credit2);//累计总红包

		rechargeButton = (Button) findView(R.id.bt_recharge);//金币兑换
		cashButton = (Button) findView(R.id.bt_cash);

		bonusLayout = (FrameLayout) findView(R.id.ll_1);//红包记录
		rechargeRecordLayout = (FrameLayout) findView(R.id.ll_2);//兑换记录

	}

	@Override
	protected void bindListeners() {
		rechargeButton.setOnClickListener(this);
		cashButton.setOnClickListener(this);
		bonusLayout.setOnClickListener(this);
		rechargeRecordLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the values again on each resume keeps the three numbers current after returning
		// from cash-out or exchange.
		initData();
	}

	@Override
	protected void initData() {
		// Appending "" converts the numeric getters to strings for setText.
		convertMoneyText.setText(app.mUserInfo.getBonus_rmb() + "");
		bonusText.setText(app.mUserInfo.getBonus() + "");
		sumBonusText.setText(app.mUserInfo.getSum_bonus() + "");
	}

	@Override
	protected void handleData(JSONObject response, int requestType) {

	}

	@Override
	public void onClick(View v) {
		UserInfo userInfo = app.mUserInfo;
		switch (v.getId()) {
		case R.id.bt_cash://立即提现
			MobclickAgent.onEvent(getContext(), "convert_cash", "提现");
			// First gate: with a bonus_rmb of 8 against a range of 20, the range message is shown
			// and no later check runs.
			if (userInfo.getBonus_rmb() < userInfo.getJudge().getAdd_exchange_3_range()) {
				ToastUtils.show(getContext(),userInfo.getJudge().getAdd_exchange_3_range_msg());
				return;
			}

			if (!userInfo.getJudge().isAdd_exchange_3()) {
				ToastUtils.show(getContext(),userInfo.getJudge().getAdd_exchange_3_msg());
				return;
			}

			// Certification is checked only when the judge requires it. Otherwise the tap goes
			// straight to ConvertCash2Activity.
			if (userInfo.getJudge().isAdd_exchange_3_certification()) {

				int status = 0;
				if (userInfo != null && userInfo.getAuthenticate() != null) {
					status = userInfo.getAuthenticate().getStatus();// 0:未认证
																	// 1:审核中
																	// 20:通过
																	// 21:可以继续传
				}

				// Status 0 or 21, including a missing authenticate object, which counts as 0,
				// shows the prompt. Status 1 shows the under-review message, 20 proceeds, and any
				// other value stops silently.
				if (status == 0 || status == 21) {
					new ConfirmDialog(getContext()).builder()
							.setMsg(userInfo.getJudge().getAdd_exchange_3_certification_msg())
							.setPositiveButton("去认证", new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Type 1 opens AuthenticateActivity with the user info under
									// request 112, types 2 and 3 open the Alipay and face
									// verification screens, and other values do nothing. Only type
									// 1 comes back through onActivityResult.
									switch (userInfo.getJudge().getAdd_exchange_certification_type()) {
									case 1:
										Intent intent = new Intent(getContext(),AuthenticateActivity.class);
										intent.putExtra("userinfo", userInfo);
										startActivityForResult(intent,112);

										break;
									case 2:
										Intent intent2 = new Intent(getContext(),AliPayCertificationActivity.class);
										startActivity(intent2);

										break;
									case 3:
										Intent intent3 = new Intent(getContext(), IDUserInfoVerifyFaceActivity.class);
										startActivity(intent3);
										break;

									default:
										break;
									}
								}
							}).setNegativeButton("以后再说", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
					return;
				} else if (status == 1) {
					ToastUtils.show(getContext(),userInfo.getJudge().getAdd_exchange_3_certification_status_msg());
					return;
				} else if (status != 20) {
					return;
				}
			}

			Intent intent1 = new Intent(getContext(),ConvertCash2Activity.class);
			// Type 3 is sent from this bonus cash-out, while CashCreditFragment sends type 1 to
			// the same activity.
			intent1.putExtra("type", 3);
			startActivity(intent1);
			break;
		case R.id.bt_recharge://金币兑换
			MobclickAgent.onEvent(getContext(), "convert_cash", "金币兑换");
			// The gold exchange checks only the exchange_4 flag, with no amount or certification
			// gate.
			if (!userInfo.getJudge().isAdd_exchange_4()) {
				ToastUtils.show(getContext(),userInfo.getJudge().getAdd_exchange_4_msg());
				return;
			}

			Intent intent2 = new Intent(getContext(),GoldInteractRechargeActivity.class);
			startActivity(intent2);

			break;
		case R.id.ll_1:
			Intent intent3 = new Intent(getContext(), InteractActivity.class);
			// Request 137 has no case in onActivityResult, so the bonus record screen's result is
			// not used here.
			startActivityForResult(intent3, 137);
			break;
		case R.id.ll_2:
			Intent intent4 = new Intent(getContext(), GoldInteractRechargeRecordActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 112:
			UserInfo mUserInfo = app.mUserInfo;
			// Only a return from AuthenticateActivity whose result code is not 112 is handled. If
			// the status is not yet 20, it is set to 1, so the next cash-out tap shows the
			// under-review message instead of the dialog.
			if (mUserInfo != null
					&& mUserInfo.getAuthenticate() != null
					&& resultCode != 112) {
				if (mUserInfo.getAuthenticate().getStatus() != 20) {
					mUserInfo.getAuthenticate().setStatus(1);
				}
			}

			break;
		default:
			break;
		}
	}
}
