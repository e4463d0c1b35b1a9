/*
 * Base for guide overlays chained into a linked list. Each guide holds its activity, a view id, an
 * anchor view and a Condition, and setParent links it to the guide before it. Subclasses implement
 * show; LiveTaskGuide uses the Condition to decide whether to display and then calls parent.show.
 * Calling show on one guide therefore walks back through all its parents.
 */
package com.elvivio.boluobelle.common;

import android.app.Activity;
import android.view.View;

public abstract class GuideBase {
    /**
     * 对应activity
     */
    protected Activity activity;
    /**
     * 对应布局
     */
    protected int layoutId;
    /**
     * 锚点View
     */
    protected View anchorView;
    /**
     * 回调，用于判断时候显示这个视图
     */
    protected Condition callback;
    /**
     * 父对象，代表链表中前面一个对象
     */
    protected GuideBase parent;

    /**
     * @param activity   对应activity
     * @param layoutId   对应布局
     * @param anchorView 锚点View
     * @param cb         回调，用于判断时候显示这个视图
     */
    public GuideBase(Activity activity, int layoutId, View anchorView, Condition cb) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.anchorView = anchorView;
        this.callback = cb;
    }

    /**
     * 设置父对象，代表链表中前面一个对象
     *
     * @param parent 父对象
     */
    public void setParent(GuideBase parent) {
        this.parent = parent;
    }

    /**
     * A true result from check tells LiveTaskGuide to skip its own display and move straight to
     * the parent.
     */
    public interface Condition {
        boolean check();
    }

    public abstract void show();
}
