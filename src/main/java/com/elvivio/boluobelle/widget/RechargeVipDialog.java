/*
 * Sells VIP through WeChat Pay or Alipay from one dialog. The constructor fixes the kind, the
 * fallback plan id and the result type, and defaults to WeChat. setData can later fill the plan
 * grid, and a grid item tapped becomes the adapter's selected position. Tapping recharge reads the
 * plan id and the chosen method, calls the matching pay helper with the activity and the result
 * type, and closes the dialog. The user id from setUserId is the only setter value the payment
 * calls use.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.RechargeVipAdapter;
import com.elvivio.boluobelle.entity.RechargeVip;
import com.elvivio.boluobelle.pay.AlipayHelper;
import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.elvivio.boluobelle.utils.ToastUtils;

import java.util.List;

/**
 * Buys VIP with WeChat Pay or Alipay: either one given plan, or a plan picked from the list set
 * with setData. The payment's outcome comes back as a PayResultEvent of the given result type.
 */
public class RechargeVipDialog extends Dialog implements View.OnClickListener {

	/**
	 * The payment helpers need this Activity both to start the payment and to check that WeChat is
	 * installed.
	 */
	private Activity activity;
	private int kind;
	private int vipId;
	private int resultType;
	private int userId;
	private int informationType;
	private int conversionType;
	private int payMethod = 1; // 1 微信 2 支付宝
	private List<RechargeVip> plans;
	private RechargeVipAdapter adapter;
	private NoScrollGridView gridView;
	private ImageView wechatPayIcon, alipayIcon;

	/**
	 * The live rooms' dialog: VIP (kind 2) from the plan list, result type 1.
	 */
	public RechargeVipDialog(Activity activity) {
		this(activity, 2, 0, 1);
	}

	public RechargeVipDialog(Activity activity, int kind, int vipId, int resultType) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		this.kind = kind;
		this.vipId = vipId;
		this.resultType = resultType;
		setContentView(R.layout.dialog_recharge_vip);
		gridView = (NoScrollGridView) findViewById(R.id.lv_rechargeVip);
		wechatPayIcon = (ImageView) findViewById(R.id.iv_selected_wchatpay);
		alipayIcon = (ImageView) findViewById(R.id.iv_selected_alipay);
		wechatPayIcon.setOnClickListener(this);
		alipayIcon.setOnClickListener(this);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		// The grid stays hidden until setData supplies plans, so a dialog that was never given
		// plans buys vipId.
		gridView.setVisibility(View.GONE);
		// Dims the Alipay icon so the icons match the WeChat default of payMethod.
		alipayIcon.setAlpha(0.2f);
	}

	public void setData(List<RechargeVip> plans) {
		this.plans = plans;
		// A new adapter is built on every call, so the selection starts over whenever the plans
		// are replaced.
		adapter = new RechargeVipAdapter(getContext(), plans);
		gridView.setAdapter(adapter);
		gridView.setVisibility(View.VISIBLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The user the purchase is credited to (sent as msg_uid), e.g. the one who sent the invite.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setInformationType(int informationType) {
		this.informationType = informationType;
	}

	public void setConversionType(int conversionType) {
		this.conversionType = conversionType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_selected_wchatpay:
				payMethod = 1;
				wechatPayIcon.setAlpha(1f);
				alipayIcon.setAlpha(0.2f);
				break;
			case R.id.iv_selected_alipay:
				payMethod = 2;
				wechatPayIcon.setAlpha(0.2f);
				alipayIcon.setAlpha(1f);
				break;
			case R.id.btn_recharge:
				// When a plan list is present, the plan at the adapter's selected position wins
				// over vipId, so that position must be a valid index into plans. An empty or
				// missing list falls back to the constructor's vipId.
				int id = plans != null && !plans.isEmpty() ? plans.get(adapter.getSelectedPosition()).getId() : vipId;
				if (payMethod == 1) {
					// Without WeChat the method returns before dismiss(), so the dialog stays open
					// and the user can switch to Alipay.
					if (!WechatPayHelper.isWechatInstalled(activity)) {
						ToastUtils.show(activity, activity.getString(R.string.wallet_no_wechat));
						return;
					}
					WechatPayHelper.pay(kind, id, 0, userId, 0, activity, resultType);
				} else {
					AlipayHelper.pay(kind, id, 0, userId, 0, activity, resultType);
				}
				// Reached only after a pay call was started, so cancelling means closing the
				// dialog by other means.
				dismiss();
				break;
		}
	}
}
