/*
 * Searches users by keyword and shows the matches in a paged list that loads more rows at the
 * bottom but has no pull-to-refresh. A search starts from the keyword passed in the intent, or
 * from the enter key in the input. Picking a level-order or gender option in the two drop-down
 * tabs refreshes page 1 with that filter. Each load goes through loadUsers, which sets the shared
 * page counter and sends the request on an IO thread. On the main thread the result ends in
 * showUsers or showLoadError. addFollow2 and delFollow2 rewrite the follow status of the row at
 * the public position field.
 */
package com.elvivio.boluobelle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserListModule;
import com.elvivio.boluobelle.recycle.adapter.UserSearchAdapter;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.DropTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class UserFindActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key for the keyword; onCreate reads it before init, which runs the first search
	 * when the value is non-empty.
	 */
	public static final String keyWordUser = "key_word_user";
	/**
	 * Request types for loadUsers: refreshType resets page to 1 and replaces the list, while
	 * loadMoreType moves to the next page and appends to it.
	 */
	private final int refreshType = 1;
	private final int loadMoreType = 2;
	
    private  XRecyclerView recyclerView;
	private ArrayList<UserInfo> users = new ArrayList();
	private UserSearchAdapter adapter;
	private LinearLayoutManager layoutManager;
	
	private EditText findInput;
	
	private String keyword = "";
	/**
	 * 1-based page of the last request; showLoadError steps it back when a load-more request
	 * fails.
	 */
	private int page = 1;
	/**
	 * Row index in users that addFollow2 and delFollow2 update; it must point at the row being
	 * changed before either call.
	 */
	public int position = 0;
	private LinearLayout backLayout;
	private LinearLayout statusLayout;
	private TextView statusText;
	private ImageView statusImage;
	private ProgressBar loadingBar;
	
	private DropTextView levelView;
	private DropTextView genderView;
	
	private String[] levelOptions = new String[]{"由低到高","由高到低"};
	private String[] genderOptions = new String []{"全部","男","女"};
	private final int allGender = -1;
	private final int maleGender = 1;
	private final int femaleGender = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_find);
		keyword = getIntent().getStringExtra(keyWordUser);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		findInput = (EditText) findViewById(R.id.et_find);
		recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
		backLayout = (LinearLayout) findViewById(R.id.linear_back);
		statusLayout = (LinearLayout) findViewById(R.id.linear_status);
		statusText = (TextView) findViewById(R.id.tv_status);
		statusImage = (ImageView) findViewById(R.id.iv_status);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		levelView = (DropTextView) findViewById(R.id.dtv_level);
		genderView = (DropTextView) findViewById(R.id.dtv_gentle);
		
		// Starts with both tabs gray and no selection.
		updateTabStyle(-1);
		
		levelView.setPopupData(this, levelOptions, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Popup row 0 sends "asc" and row 1 sends "desc"; a non-empty order key makes
				// loadUsers add "exp" as the order field. The gender argument is 0 here.
				loadUsers(refreshType, 0, position==0?"asc":"desc");
				updateTabStyle(1);
				genderView.clearSelection();
			}
		});
		
		genderView.setPopupData(this, genderOptions, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup row index itself is sent as the gender value (0, 1 or 2 for the three
				// options), with no order key.
				loadUsers(refreshType, position, "");
				updateTabStyle(2);
				levelView.clearSelection();
			}
		});
	}

	/**
	 * Tab 1 highlights the level tab and tab 2 the gender tab. Any other value grays both tabs and
	 * clears both selections, so the enter-key search starts unfiltered. Bounds are set on each
	 * drawable because setCompoundDrawables draws nothing without them.
	 */
	private void updateTabStyle(int tab){
		Drawable ic_arrow_down_blue = getResources().getDrawable(R.drawable.ic_arrow_down_blue);
		ic_arrow_down_blue.setBounds(0, 0, ic_arrow_down_blue.getMinimumWidth(), ic_arrow_down_blue.getMinimumHeight());    
		
		Drawable ic_arrow_down_gray = getResources().getDrawable(R.drawable.ic_arrow_down_gray);
		ic_arrow_down_gray.setBounds(0, 0, ic_arrow_down_gray.getMinimumWidth(), ic_arrow_down_gray.getMinimumHeight());    
		
		switch (tab) {
		case 1:
			levelView.setTextColor(getResources().getColor(R.color.text_color_blue));
			genderView.setTextColor(getResources().getColor(R.color.text_color_grayb6));
			levelView.setCompoundDrawables(null, null, ic_arrow_down_blue, null);
			genderView.setCompoundDrawables(null, null, ic_arrow_down_gray, null);
			break;
		case 2:
			levelView.setTextColor(getResources().getColor(R.color.text_color_grayb6));
			genderView.setTextColor(getResources().getColor(R.color.text_color_blue));
			levelView.setCompoundDrawables(null, null, ic_arrow_down_gray, null);
			genderView.setCompoundDrawables(null, null, ic_arrow_down_blue, null);
			break;
		default:
			levelView.setTextColor(getResources().getColor(R.color.text_color_grayb6));
			genderView.setTextColor(getResources().getColor(R.color.text_color_grayb6));
			levelView.setCompoundDrawables(null, null, ic_arrow_down_gray, null);
			genderView.setCompoundDrawables(null, null, ic_arrow_down_gray, null);
			levelView.clearSelection();
			genderView.clearSelection();
			break;
		}
	}
	
	@Override
	protected void initEvents() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onLoadMore() { // 上拉加载更多
				 // Load-more always sends gender 0 and an empty order key, whatever tab was picked
				 // last.
				 loadUsers(loadMoreType,0, "");
			}

			@Override
			public void onRefresh() {

			}
		});
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that starts on the list while some view has focus hides the soft
				// keyboard. Returning false lets the list still scroll.
				if ((v == recyclerView) && (event.getAction() == MotionEvent.ACTION_DOWN)
						&& (getCurrentFocus() != null)){
					openUserInfo();
				}
				return false;
			}
		});
		findInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN){//enter
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
			        		 .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					// The keyword changes only when the input is non-blank; otherwise a toast is
					// shown and no request is sent.
					if(checkApplicationCache()){
						updateTabStyle(-1);
						loadUsers(refreshType,0, "");
					}
				}
				// Returning false leaves the key to the EditText's normal handling.
				return false ;
			}
		});
		backLayout.setOnClickListener(this);
	}

	/**
	 * Sends a follow request for target_uid. On a correct reply it copies the returned
	 * follow_status into users[position] and redraws the list. Errors are ignored.
	 */
	public void addFollow2(String target_uid){
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow(null,target_uid,null,null)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber() {
			@Override
			public void onNext(Object object) {
				UserFollowModule module = (UserFollowModule) object;
				if (isCorrectRet(module)) {
					int follow_status = module.getFollow_status();
					users.get(position).setFollow_status(follow_status);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
			}
		});
	}
	
	public void delFollow2(String target_uid){
		// The unfollow request carries both the current user's uid and target_uid as strings. The
		// reply is handled the same way as in addFollow2.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow(self.getUid()+"", target_uid+"")
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber() {
			@Override
			public void onNext(Object object) {
				UserFollowModule module = (UserFollowModule) object;
				if (isCorrectRet(module)) {
					int follow_status = module.getFollow_status();
					users.get(position).setFollow_status(follow_status);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
			}
		});
	}
	@Override
	protected void init() {
		// Only bottom loading is wired. The onRefresh callback is empty, so pull-to-refresh stays
		// off.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLaodingMoreProgressStyle(7);
		adapter = new UserSearchAdapter(this,users,mApplication);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		if(!StringUtils.isEmpty(keyword)){
			findInput.setText(keyword);
			// Puts the cursor after the prefilled keyword.
			findInput.setSelection(keyword.length());
			loadUsers(refreshType,0, "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the spinner and hides both the list and the status view until the reply arrives.
	 * Example: with page at 2, a load-more request asks for page 3 and a refresh asks for page 1.
	 * The lat/lng values are sent as strings.
	 */
	private void loadUsers(int type,int gender, String orderKey){
		switch (type) {
		case refreshType:
			page = 1;
			break;
		case loadMoreType:
			++page;
			break;
		default:
			break;
		}
		String orderField = !StringUtils.isEmpty(orderKey) ? "exp" : "";
		loadingBar.setVisibility(View.VISIBLE);
		statusLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getList(page,mApplication.mLat+"",mApplication.mLng+"",keyword,gender,orderField,orderKey)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber() {
			@Override
			public void onNext(Object object) {
				UserListModule module = (UserListModule) object;
				if (isCorrectRet(module)) {
					showUsers(module,type);
				} else {
					showLoadError(type);
				}
			}
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				showLoadError(type);
			}
		});
	}
	/**
	 * Trims the input; for "  ab " the keyword becomes "ab", and a blank input returns false.
	 */
	private boolean checkApplicationCache(){
		boolean result = true;
		if(TextUtils.isEmpty(findInput.getText().toString().trim())){
			result = false;
			showCustomToast("请输入文字");
		}else{
			keyword = findInput.getText().toString().trim();
		}
		return result;
	}
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
	/**
	 * Example: a failed load-more on page 3 sets page back to 2, so the next load-more asks for 3
	 * again. When rows are already shown, a load-more failure keeps the list visible. A failed
	 * refresh, or a failed load with an empty list, shows the failure status instead.
	 */
	private void showLoadError(int type){
		loadingBar.setVisibility(View.GONE);
		if (type == loadMoreType){
			--page;
		}
		if (type == loadMoreType && users.size() > 0){
			statusLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else{
			statusLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			statusText.setText("加载失败");
		}
		recyclerView.y();// 加载完成
		recyclerView.A();
	}
	/**
	 * A refresh replaces the list contents; a load-more appends the new page. When the combined
	 * list is empty, the no-results status is shown instead of the list.
	 */
	private void showUsers(UserListModule module, int type){
		loadingBar.setVisibility(View.GONE);
		ArrayList<UserInfo> userList = module.getList();
		if (type == refreshType){
			users.clear();
		}
		for (UserInfo user : userList){
			users.add(user);
		}
		if (users.size() == 0){
			statusLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			statusText.setText("没有搜到任何结果哦");
		} else{
			statusLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		recyclerView.y();// 加载完成
		recyclerView.A();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The back row hides the keyboard and then closes the screen.
	 */
	public void onClick(View v) {
        switch(v.getId()){
        case R.id.linear_back:
            openUserInfo();
            finish();
            break;
        default:
            break;
        }
    }
	
	// 隐藏软键盘
	protected void openUserInfo() {
       InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       // getCurrentFocus() supplies the window token, so a view must hold focus when this runs.
       if (imm != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
