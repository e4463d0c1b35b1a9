/*
 * Base adapter for the home live lists. Every row is inflated from one layout, and holder creation
 * and binding are left to subclasses. The three constructors chain: the shortest stores the
 * layout, context, list and application; the fragPos constructor adds sectionTag. The section
 * constructor also marks the adapter as a section and registers its list in the static SECTIONS
 * map under fragPos and section. getSectionOffset and getSectionLives read that map so that a
 * section row can be placed within the page's combined list.
 */
package com.elvivio.boluobelle.recycle.adapter.live2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home live lists: each row is inflated from the layout given to the constructor and
 * handed to createItemHolder / bindItem. A list is either a whole list, or one section of a home
 * page (fragPos) whose sections are numbered; a tap on a section row hands the player all the
 * sections of that page as one list, the row's index offset by the sections before it.
 */
public abstract class LiveBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The lives of each section, by page (fragPos) and then by section index. */
    private static final SparseArray<SparseArray<ArrayList<LiveInfo>>> SECTIONS = new SparseArray<>();

    protected Context context;
    protected BaseApplication application;
    protected ArrayList<LiveInfo> lives;
    protected String headerTitle;
    /**
     * Stays true for adapters made by the two shorter constructors; the section constructor sets
     * it to false.
     */
    protected boolean isWholeList = true;
    protected int sectionTag;
    /**
     * Set only by the section constructor. It is the key used in SECTIONS, not a row position.
     */
    protected int sectionIndex;
    private final int layoutRes;
    /** What the rows show beside the anchor: "USERS", "DISTANCE", "CITY" or "NONE". */
    private String valueType = "USERS";

    public LiveBaseAdapter(int fragPos, int layoutRes, int section, Context context, ArrayList<LiveInfo> lives, BaseApplication application) {
        this(fragPos, layoutRes, context, lives, application);
        isWholeList = false;
        sectionIndex = section;
        // A page's map is created when the first section for that page is registered. A later
        // adapter with the same fragPos and section replaces the earlier list. The map is static,
        // so sections held by different adapter instances on the same page see each other.
        SparseArray<ArrayList<LiveInfo>> page = SECTIONS.get(fragPos);
        if (page == null) {
            page = new SparseArray<>();
            SECTIONS.put(fragPos, page);
        }
        // this.lives is stored rather than the argument, so a null list registers the empty list
        // made by the chained constructor. The registered list is the adapter's own, so changes to
        // it show in the page totals.
        page.put(section, this.lives);
    }

    public LiveBaseAdapter(int fragPos, int layoutRes, Context context, ArrayList<LiveInfo> lives, BaseApplication application) {
        this(layoutRes, context, lives, application);
        sectionTag = fragPos;
    }

    public LiveBaseAdapter(int layoutRes, Context context, ArrayList<LiveInfo> lives, BaseApplication application) {
        this.layoutRes = layoutRes;
        this.context = context;
        // A null list becomes an empty one, so subclasses can read lives without checking for
        // null.
        this.lives = lives == null ? new ArrayList<LiveInfo>() : lives;
        this.application = application;
    }

    public abstract RecyclerView.ViewHolder createHeaderHolder(View headerView);

    public abstract void bindHeader(RecyclerView.ViewHolder header);

    public abstract RecyclerView.ViewHolder createItemHolder(View itemView);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the layout passed to the constructor; viewType is not consulted.
        return createItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Taps within half a second of the last one are ignored.
     */
    public boolean isClickLocked() {
        return ClickGuard.isFastClick();
    }

    public String formatUsers(int users) {
        return StringUtils.formatCount(users);
    }

    /**
     * Number of lives in the sections of the page before the given section.
     */
    public int getSectionOffset(int tag, int index) {
        // Sums, at call time, the sizes of all sections with a smaller index. For example,
        // sections 0, 1 and 2 holding 4, 6 and 5 lives give an offset of 10 for section 2 and 0
        // for section 0. An unknown tag gives 0.
        SparseArray<ArrayList<LiveInfo>> page = SECTIONS.get(tag);
        int offset = 0;
        for (int i = 0; page != null && i < page.size(); i++) {
            if (page.keyAt(i) < index) {
                offset += page.valueAt(i).size();
            }
        }
        return offset;
    }

    /**
     * All the lives of a page's sections, in section order.
     */
    public List<LiveInfo> getSectionLives(int tag) {
        // SparseArray keeps its keys sorted, so valueAt walks the sections in increasing index.
        // With the same example the list holds 15 lives, and section 2's first row sits at
        // position 10. An unknown tag gives an empty list.
        SparseArray<ArrayList<LiveInfo>> page = SECTIONS.get(tag);
        List<LiveInfo> all = new ArrayList<>();
        for (int i = 0; page != null && i < page.size(); i++) {
            all.addAll(page.valueAt(i));
        }
        return all;
    }
}
