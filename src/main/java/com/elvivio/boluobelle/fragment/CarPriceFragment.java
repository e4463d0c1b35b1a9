/*
 * Shows a vertical list of car entries fetched once from the car list API, with a tappable HTML
 * text that opens a web page. initData gives the adapter the same carList that showCarList later
 * appends to, so calling notifyDataSetChanged is enough to redraw the list. The request runs on an
 * IO thread and its result is handled on the main thread, so the list and the adapter are only
 * touched there.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XHeadRecyclerView;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.CarCenterInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.CarListModule;
import com.elvivio.boluobelle.recycle.adapter.CarCenterAdapter;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.BannarPagerViewLayout;
import com.elvivio.boluobelle.widget.material.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarPriceFragment extends BaseFragment {

	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout refreshLayout;
	private XHeadRecyclerView recyclerView;
	private BannarPagerViewLayout bannerLayout;
	private View headerView;
	
	private CarCenterAdapter carAdapter;
	/**
	 * Owned by this fragment and shared with carAdapter. The code here only ever adds entries and
	 * never clears them.
	 */
	private List<CarCenterInfo> carList = new ArrayList<CarCenterInfo>();
	private TextView contactText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is set before the superclass call so that anything the call does with rootView
		// sees this layout. Unlike the two cash fragments, this inflates a new view on every call.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_car, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	
	@Override
	protected void initViews() {
		recyclerView = (XHeadRecyclerView) findView(R.id.recycler_view);
		contactText = (TextView) findView(R.id.tv_contact);
	}

	@Override
	protected void bindListeners() {
		contactText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebActivity.class);
				// The page address comes from UrlUtils.getUrl with key 12. Its "_token_"
				// placeholder is replaced by the stored user token, or by an empty string when
				// none is saved, and "&enter=2" is appended.
				intent.putExtra("url", UrlUtils.getUrl(app, 12).replace("_token_", Prefs.getString("user_token", "")) + "&enter=2");
				intent.putExtra("title", "等级");
				getContext().startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		carAdapter = new CarCenterAdapter(getContext(), carList, app);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(carAdapter);
		recyclerView.setLayoutManager(layoutManager);
		// Pull-to-refresh and load-more are both off, so the list fills only from the single
		// loadCarList call below.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLaodingMoreProgressStyle(7);
		recyclerView.setLoadingMoreEnabled(false);
		
		// The description string resource is parsed as HTML so that its markup shows as styled
		// text.
		contactText.setText(Html.fromHtml(getResources().getString(R.string.car_desc_text)));
		
		loadCarList();
	}
	

	@Override
	protected void handleData(JSONObject response, int requestType) {
		
	}
	
	private void loadCarList() {
		RetrofitNetwork.retrofitAPI.create(API.CarApi.class).getList()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
			@Override
			public void onNext(Object listResult) {
				showCarList((CarListModule) listResult);
			}

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
			}
		});
	}
	
	private void showCarList(CarListModule listResult) {
		// Entries are appended only when checkResponse accepts the result. Repeated loads add to
		// what is already there: two successful loads of 3 cars give 6 rows.
		if (checkResponse(listResult)) {
			for(CarCenterInfo carCenterInfo : listResult.getList()) {
				carList.add(carCenterInfo);
			}
			carAdapter.notifyDataSetChanged();
		}
	}
}
