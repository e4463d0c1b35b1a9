/*
 * Builds a row of tabs from two requests run one after the other. Rank tags come first, each
 * becoming a fragment tab. Family tags follow, each becoming a tab backed by the shared family
 * RecyclerView. pages and familyTags grow in step with the tab views, so a tab's index finds both
 * its fragment (or null) and its family tag id. The family tags are requested from the rank
 * reply's onNext even when that reply is not correct, but if the rank request errors no family
 * tabs are added.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.FamilyInfo;
import com.elvivio.boluobelle.entity.RankTagInfo;
import com.elvivio.boluobelle.entity.TableTagInfo;
import com.elvivio.boluobelle.fragment.RankCreditFragment;
import com.elvivio.boluobelle.fragment.RankGoldFragment;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.FamilySiteModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyTagModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankTagModule;
import com.elvivio.boluobelle.recycle.adapter.FamilyRankAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * The ranks: a tab for each gold or charm ranking of rank/get_tag (RankGoldFragment or
 * RankCreditFragment, loaded when first shown), then a tab for each family ranking of
 * family/get_tag (family/get_site in FamilyRankAdapter).
 */
public class RankActivity extends BaseActivity {

	private LinearLayout tagLayout;
	private RecyclerView familyView;
	private FamilyRankAdapter familyAdapter;
	/**
	 * Shared with FamilyRankAdapter and refilled in place on each family load.
	 */
	private final ArrayList<FamilyInfo> families = new ArrayList<>();
	/** Per tab: its ranking fragment, or null for a family tab, whose tag id is in familyTags. */
	private final List<BaseFragment> pages = new ArrayList<>();
	/**
	 * Same index as pages. Ranking tabs hold 0 here.
	 */
	private final List<Integer> familyTags = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		initTitle(getString(R.string.rank_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		tagLayout = (LinearLayout) findViewById(R.id.ll_rank_tags);
		familyView = (RecyclerView) findViewById(R.id.rv_family);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		familyAdapter = new FamilyRankAdapter(this, families, mApplication);
		familyView.setLayoutManager(new LinearLayoutManager(this));
		familyView.setAdapter(familyAdapter);
		RetrofitNetwork.retrofitAPI.create(API.RankApi.class).getTag()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<RankTagModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(RankTagModule module) {
						if (isCorrectRet(module) && module.getList() != null) {
							for (RankTagInfo tag : module.getList()) {
								// Type "credits" gives a charm tab. Any other type, including a
								// missing one, gives a gold tab.
								addTab(tag.getName(), "credits".equals(tag.getType()) ? RankCreditFragment.newInstance(tag.getId())
										: RankGoldFragment.newInstance(tag.getId()), 0);
							}
							// The first tab is selected only when some ranking came back. With
							// none, nothing is selected until a tab is tapped.
							if (!pages.isEmpty()) {
								select(0);
							}
						}
						// Called after the rank tabs are added, so family tabs take the following
						// indexes. For example, three ranking tabs put the first family tab at
						// index 3.
						loadFamilyTags();
					}
				});
	}

	private void loadFamilyTags() {
		RetrofitNetwork.retrofitAPI.create(API.FamilyApi.class).getTag()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<FamilyTagModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(FamilyTagModule module) {
						if (isCorrectRet(module) && module.getList() != null) {
							for (TableTagInfo tag : module.getList()) {
								addTab(tag.getName(), null, tag.getId());
							}
						}
					}
				});
	}

	private void addTab(String name, BaseFragment page, int familyTag) {
		// The index is taken before adding, so it names this tab's slot in pages, familyTags and
		// tagLayout.
		final int index = pages.size();
		pages.add(page);
		familyTags.add(familyTag);
		TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_defender_tag, tagLayout, false);
		tab.setText(name);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		tagLayout.addView(tab);
	}

	/** Shows tab index; a ranking that holds nothing yet loads, a family ranking loads again. */
	private void select(int index) {
		// Relies on tagLayout holding only tab views, in the same order as pages.
		for (int n = 0; n < tagLayout.getChildCount(); n++) {
			tagLayout.getChildAt(n).setSelected(n == index);
		}
		BaseFragment page = pages.get(index);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (BaseFragment other : pages) {
			// Only fragments already added can be hidden. Family tabs have no fragment to hide.
			if (other != null && other != page && other.isAdded()) {
				transaction.hide(other);
			}
		}
		if (page != null) {
			transaction = page.isAdded() ? transaction.show(page) : transaction.add(R.id.frame_rank, page);
		}
		// Commits at once so the fragment is attached before isEmpty is asked below. Allowing
		// state loss keeps the commit from throwing once the activity state has been saved.
		transaction.commitNowAllowingStateLoss();
		familyView.setVisibility(page == null ? View.VISIBLE : View.GONE);
		if (page == null) {
			// A family tab reloads page 1 of its ranking every time it is selected.
			loadFamilies(familyTags.get(index));
		} else if (page.isEmpty()) {
			// A ranking fragment loads only while empty, so returning to its tab keeps what it
			// already loaded.
			page.reload();
		}
	}

	private void loadFamilies(int tagId) {
		RetrofitNetwork.retrofitAPI.create(API.FamilyApi.class).getSite(tagId, 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<FamilySiteModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(FamilySiteModule module) {
						if (isCorrectRet(module)) {
							// A correct reply with no list clears the view. An incorrect or failed
							// reply keeps the rows already shown.
							families.clear();
							if (module.getList() != null) {
								families.addAll(module.getList());
							}
							familyAdapter.refreshList();
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
