/*
 * Full-screen popup listing report reasons. Every child of the reasons layout and the cancel
 * button share one click handler, which closes the popup and, when hosted by LivePlayerActivity,
 * passes the tapped reason's label to reportLive.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;

/**
 * The reasons a viewer can report the room for; picking one sends it with live/report.
 */
public class ReportPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;

    public ReportPopup(Activity activity, BaseApplication application) {
        super(activity);
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_report, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent background is also what lets PopupWindow close on outside touches,
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        LinearLayout reasons = (LinearLayout) root.findViewById(R.id.ll_report_reasons);
        // Every child of the reasons layout becomes a reason, so each must be a TextView, because
        // onClick casts the tapped view to read its text.
        for (int i = 0; i < reasons.getChildCount(); i++) {
            reasons.getChildAt(i).setOnClickListener(this);
        }
        root.findViewById(R.id.tv_report_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup for cancel and for reasons alike.
        dismiss();
        if (v.getId() != R.id.tv_report_cancel && activity instanceof LivePlayerActivity) {
            ((LivePlayerActivity) activity).reportLive(((TextView) v).getText().toString());
        }
    }
}
