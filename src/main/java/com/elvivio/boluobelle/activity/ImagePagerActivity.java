/*
 * Pages through images in a ViewPager, in one of two modes chosen in init. With no "pathlist"
 * extra, it splits the "path" extra on commas into a fixed ImageBrowserAdapter and hides the index
 * and actions. Otherwise paths and ids are kept as parallel lists, and the current page picks the
 * id sent to the server. A delete removes the same position from both lists before rebuilding the
 * pager through showPages.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ImageBrowserAdapter;
import com.elvivio.boluobelle.adapter.MultImageBrowserAdapter;
import com.elvivio.boluobelle.event.DeleteUserImageEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.UpdateUserImageEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserImageModule;
import com.elvivio.boluobelle.storage.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Full-screen image viewer. Either "path" (one url or a comma-joined list) or a profile's photos
 * ("pathlist" with their "id"s); "pos" is the first page. On the own profile ("self") the shown
 * photo can be made the avatar (user/def_image) or deleted (user/del_image); the profile screens
 * learn of it through UpdateUserImageEvent / DeleteUserImageEvent.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView indexText;
	private View actionLayout;
	private ArrayList<String> paths;
	/**
	 * Parallel to paths, with the same index for the same photo. Null when the "id" extra is
	 * missing.
	 */
	private ArrayList<Integer> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indexText = (TextView) findViewById(R.id.tv_index);
		actionLayout = findViewById(R.id.ll_actions);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tv_set_avatar).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
	}

	@Override
	protected void init() {
		int pos = getIntent().getIntExtra("pos", 0);
		paths = getIntent().getStringArrayListExtra("pathlist");
		ids = getIntent().getIntegerArrayListExtra("id");
		if (paths == null) {
			ArrayList<String> list = new ArrayList<String>();
			// Empty pieces are dropped. For example, "a,,b," gives two pages.
			for (String path : ("" + getIntent().getStringExtra("path")).split(",")) {
				if (!TextUtils.isEmpty(path)) {
					list.add(path);
				}
			}
			viewPager.setAdapter(new ImageBrowserAdapter(mApplication, list.toArray(new String[list.size()]), "path"));
			viewPager.setCurrentItem(pos);
			indexText.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
			return;
		}
		// Actions show only on the own profile and only when ids came with the intent, since a
		// click reads ids.get(pos).
		boolean self = getIntent().getBooleanExtra("self", false) && ids != null;
		actionLayout.setVisibility(self ? View.VISIBLE : View.GONE);
		showPages(pos);
	}

	private void showPages(int pos) {
		viewPager.setAdapter(new MultImageBrowserAdapter(mApplication, paths, "pathlist"));
		// Clamps pos into the list. For example, after deleting the last of 3 photos at pos 2, two
		// remain and page 1 is shown.
		viewPager.setCurrentItem(Math.max(0, Math.min(pos, paths.size() - 1)));
		showIndex();
	}

	private void showIndex() {
		if (paths != null) {
			// The index is one-based, so the first of 5 reads 1/5.
			indexText.setText((viewPager.getCurrentItem() + 1) + "/" + paths.size());
		}
	}

	@Override
	public void onClick(View v) {
		if (paths.isEmpty()) {
			return;
		}
		// pos and id are fixed at click time, so the reply acts on the photo shown then, even if
		// the user swipes meanwhile.
		final int pos = viewPager.getCurrentItem();
		final int id = ids.get(pos);
		final boolean delete = v.getId() == R.id.tv_delete;
		API.UserApi api = RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
		showLoadingDialog(delete ? "正在删除图片..." : "正在设置默认头像...");
		(delete ? api.delImage("" + self.getUid(), id) : api.defImage("" + self.getUid(), id))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserImageModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						dismissLoadingDialog();
					}

					@Override
					public void onNext(UserImageModule module) {
						dismissLoadingDialog();
						if (!isCorrectRet(module)) {
							return;
						}
						if (delete) {
							// Removed from both lists at the same index to keep them aligned.
							paths.remove(pos);
							ids.remove(pos);
							viewPager.getAdapter().notifyDataSetChanged();
							EventBus.getInstance().post(new DeleteUserImageEvent(id));
							if (paths.isEmpty()) {
								finish();
							} else {
								// showPages sets a new adapter, so the pager rebuilds its pages
								// from the shortened list.
								showPages(pos);
							}
						} else {
							// Setting the avatar stores the returned thumbnail as the cached
							// avatar and broadcasts the returned image list. The pages themselves
							// do not change.
							Prefs.putString("user_avatar", module.getThumbnail());
							EventBus.getInstance().post(new UpdateUserImageEvent(module.getList()));
							showCustomToast(getString(R.string.image_avatar_set));
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
