/*
 * Holds an in-memory index of active categories and their tags, filled from the application's
 * preload data the first time a getter finds its field empty. load groups tags under their
 * category id and collects the recommended tags. Each getter runs load only when its own field is
 * still null, and setRecommendedTags can replace the recommended list afterwards.
 */
package com.elvivio.boluobelle.utils;

import android.annotation.SuppressLint;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.entity.ActiveCategory;
import com.elvivio.boluobelle.entity.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ActiveTagManager {
	
	private HashMap<Integer, ActiveCategory> categoryMap = null;
	private HashMap<Integer, ArrayList<TagInfo>> tagsByCategory = null;
	private ArrayList<TagInfo> recommendedTags = null;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ActiveTagManager instance;
	
	public static ActiveTagManager getInstance() {
		if (instance == null) {
			instance = new ActiveTagManager();
		}
		return instance;
	}
	
	public void setRecommendedTags(ArrayList<TagInfo> recommendedTags) {
		this.recommendedTags = recommendedTags;
	}

	public void load(List<ActiveCategory> categories, List<TagInfo> tags) {
		categoryMap = new HashMap<Integer, ActiveCategory>();
		tagsByCategory = new HashMap<Integer, ArrayList<TagInfo>>();
		recommendedTags = new ArrayList<TagInfo>();

		// Recommended tags are gathered only while scanning for the first category, so each
		// flagged tag is added once. With categories 1 and 2, and tags A (category 1, flagged) and
		// B (category 2, flagged), the map becomes {1:[A], 2:[B]} and the recommended list becomes
		// [A, B]. With no categories, the recommended list stays empty.
		boolean isFirstCategory = true;
		for (ActiveCategory category : categories) {
			ArrayList<TagInfo> temp = new ArrayList<TagInfo>();
			for (TagInfo tagInfo : tags) {
				if (tagInfo.getCategory_id() == category.getId()) {
					temp.add(tagInfo);
				}

				if (tagInfo.getIs_reg() && isFirstCategory) {
					recommendedTags.add(tagInfo);
				}
			}

			// A repeated category id replaces the earlier entry and its tag list.
			categoryMap.put(category.getId(), category);
			tagsByCategory.put(category.getId(), temp);
			isFirstCategory = false;
		}
	}

	public ArrayList<TagInfo> getTagsByCategory(int categoryId, BaseApplication app) {
		if (null == tagsByCategory) {
			load(app.mPreload.getActive_category(), app.mPreload.getActive_category_tag());
		}
		// Returns null for an id that had no category in the loaded data.
		return tagsByCategory.get(categoryId);
	}

	public ArrayList<TagInfo> getRecommendedTags(BaseApplication app) {
		// Only this field is checked, so a list set through setRecommendedTags stops loading here.
		// A later getTagsByCategory call can still run load and overwrite that list.
		if (null == recommendedTags) {
			load(app.mPreload.getActive_category(), app.mPreload.getActive_category_tag());
		}
		return recommendedTags;
	}

}
