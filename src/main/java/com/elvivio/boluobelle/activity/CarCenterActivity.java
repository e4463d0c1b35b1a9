/*
 * Car shop and garage screen with two tabs sharing one area: the shop fragment and a list of the
 * user's cars. showTab toggles which one is visible and colours the tab labels. Buying, using and
 * releasing cars all end by reloading the car list into the same ArrayList the adapter holds and
 * then notifying the adapter. buyCar and handleCarAction are the public entry points for buying a
 * car and for changing a car's state.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserCarInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.GoldChangedEvent;
import com.elvivio.boluobelle.fragment.CarPriceFragment;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserCarModule;
import com.elvivio.boluobelle.recycle.adapter.UserCarAdapter;
import com.elvivio.boluobelle.storage.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 我的道具: the car shop (CarPriceFragment; buying spends gold through user/add_car) and the own
 * cars (user/get_car), which can be put in or out of use (user/use_car).
 */
public class CarCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView shopTab;
	private TextView mineTab;
	private View shopFrame;
	private RecyclerView carList;
	private UserCarAdapter carAdapter;
	private ArrayList<UserCarInfo> cars = new ArrayList<UserCarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_center);
		initTitle(new String[]{"", getString(R.string.car_title), ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		shopTab = (TextView) findViewById(R.id.tv_tab_shop);
		mineTab = (TextView) findViewById(R.id.tv_tab_mine);
		shopFrame = findViewById(R.id.frame_car);
		carList = (RecyclerView) findViewById(R.id.recycler_user_car);
	}

	@Override
	protected void initEvents() {
		shopTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// The shop fragment is placed once here; switching tabs only changes visibility, so it
		// keeps its state.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_car, new CarPriceFragment()).commit();
		// The adapter gets the cars list itself, so refilling that list in carsSubscriber is
		// enough for new rows to appear.
		carAdapter = new UserCarAdapter(this, cars, mApplication);
		carList.setLayoutManager(new LinearLayoutManager(this));
		carList.setAdapter(carAdapter);
		showTab(true);
		loadCars();
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the shop tab shows the own cars.
		showTab(v.getId() == R.id.tv_tab_shop);
	}

	private void showTab(boolean shop) {
		shopFrame.setVisibility(shop ? View.VISIBLE : View.GONE);
		carList.setVisibility(shop ? View.GONE : View.VISIBLE);
		shopTab.setTextColor(getResources().getColor(shop ? R.color.text_color_black56 : R.color.text_color_grayd6));
		mineTab.setTextColor(getResources().getColor(shop ? R.color.text_color_grayd6 : R.color.text_color_black56));
	}

	/** Buys the price option id (gold is its price) and shows the own cars. */
	public void buyCar(int id, int gold) {
		showLoadingDialog("购买中...");
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addCar(id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseSelfModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// The loading dialog is closed on failure too, but no message is shown.
						dismissLoadingDialog();
					}

					@Override
					public void onNext(BaseSelfModule module) {
						dismissLoadingDialog();
						if (isCorrectRet(module)) {
							// Gold is written to the cached user and to preferences under
							// user_gold, and a GoldChangedEvent is posted so other screens can
							// refresh the balance.
							mApplication.mUserInfo.setGold(module.getSelf().getGold());
							Prefs.putLong("user_gold", module.getSelf().getGold());
							EventBus.getInstance().post(new GoldChangedEvent());
							showCustomToast(getString(R.string.car_bought));
							loadCars();
							// After a purchase the list is reloaded and the own-cars tab is shown,
							// so the bought car appears there.
							showTab(false);
						}
					}
				});
	}

	/**
	 * actionType 1 (in use) takes the car out of use, 2 (owned) puts it in use, 3 (expired, or a
	 * tap on the car) goes to the shop to buy or renew it.
	 */
	public void handleCarAction(int actionType, int id, int carId) {
		if (actionType == 3) {
			showTab(true);
			return;
		}
		// The server gets 1 to use the car and 0 to stop using it, and carId is not sent. For
		// example, actionType 1 sends 0 and actionType 2 sends 1.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).useCar(id, actionType == 2 ? 1 : 0)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(carsSubscriber());
	}

	private void loadCars() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getCar()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(carsSubscriber());
	}

	private Subscriber<UserCarModule> carsSubscriber() {
		return new Subscriber<UserCarModule>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(UserCarModule module) {
				// A failed reply, or one without a list, keeps the rows already shown; an empty
				// list clears them.
				if (isCorrectRet(module) && module.getList() != null) {
					cars.clear();
					cars.addAll(module.getList());
					carAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
