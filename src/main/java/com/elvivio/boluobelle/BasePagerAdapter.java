/*
 * Backs a view pager with a list of entities. The count is the list size, and each page's key
 * object is the page view itself, which is why isViewFromObject compares by identity and
 * destroyItem casts the object back to a View.
 */
package com.elvivio.boluobelle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.boluobelle.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of items; subclasses create the page view in instantiateItem, and the page
 * view is what destroyItem removes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected Context context;
    protected List<? extends Entity> list;

    public BasePagerAdapter(Context context, List<? extends Entity> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0.
        this.list = list == null ? new ArrayList<Entity>() : list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
