/*
 * Earnings screen with two fragments stacked in one container and switched by the two title radio
 * buttons. Both fragments are added once in init, and showTab only shows one and hides the other,
 * so each keeps its state between switches.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.CashCreditFragment;
import com.elvivio.boluobelle.fragment.CashInteractFragment;

import org.json.JSONObject;

/**
 * The earnings: charm (exchange and withdraw) and interaction bonus, one tab each in the title.
 */
public class ConvertCashActivity extends BaseActivity {

	private Fragment[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert_cash);
		initTitleSwitch(getResources().getStringArray(R.array.convert_cash_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		mRgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the second title button selects index 1; any other checked id falls back to
				// the first tab.
				showTab(checkedId == R.id.rb_title_2 ? 1 : 0);
			}
		});
	}

	@Override
	protected void init() {
		tabs = new Fragment[]{new CashCreditFragment(), new CashInteractFragment()};
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, tabs[0])
				.add(R.id.fl_content, tabs[1])
				.hide(tabs[1])
				.commit();
		mRbTitle1.setChecked(true);
		initTextSize(0);
	}

	private void showTab(int index) {
		// 1 - index picks the other tab, which relies on there being exactly two tabs. Index 0
		// shows tabs[0] and hides tabs[1].
		getSupportFragmentManager().beginTransaction().show(tabs[index]).hide(tabs[1 - index]).commit();
		initTextSize(index);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
