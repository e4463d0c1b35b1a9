/*
 * setData replaces the list and shows the first ranking. showCurrent sets the text, fades it in
 * over 300 ms and, when there is more than one ranking, schedules nextRunnable, which advances
 * index and calls showCurrent again. This forms a self-renewing chain. setData and reset cancel
 * the pending step first, so only one chain ever runs. Only reset changes visibility.
 */
package com.elvivio.boluobelle.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.HeatInfo;

import java.util.ArrayList;

/**
 * The room's places in the heat rankings, one at a time: every three seconds the next ranking
 * fades in. Hidden until the room shows it; reset clears it for the next room.
 */
public class HeatLayout extends FrameLayout {

	private TextView heatText;
	private ArrayList<HeatInfo> heats = new ArrayList<HeatInfo>();
	/**
	 * Never wraps back to zero by itself; showCurrent takes it modulo the list size, so with three
	 * rankings index 4 shows the second.
	 */
	private int index;
	private Context context;

	private Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			index++;
			showCurrent();
		}
	};

	public HeatLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HeatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HeatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_heat, this);
		heatText = (TextView) findViewById(R.id.tv_heat);
		setVisibility(View.GONE);
	}

	public void setData(ArrayList<HeatInfo> list) {
		// Cancels the running chain before the list changes, so an old step cannot fire against
		// the new list.
		removeCallbacks(nextRunnable);
		heats.clear();
		if (list != null) {
			heats.addAll(list);
		}
		index = 0;
		showCurrent();
	}

	private void showCurrent() {
		if (heats.isEmpty()) {
			// An empty or null list shows blank text and schedules nothing, which stops the
			// rotation.
			heatText.setText("");
			return;
		}
		HeatInfo heat = heats.get(index % heats.size());
		heatText.setText(heat.getName() + " 第" + heat.getRank() + "名");
		ObjectAnimator.ofFloat(heatText, "alpha", 0f, 1f).setDuration(300).start();
		// One ranking needs no turning over.
		if (heats.size() > 1) {
			postDelayed(nextRunnable, 3000);
		}
	}

	public void reset() {
		removeCallbacks(nextRunnable);
		heats.clear();
		heatText.setText("");
		setVisibility(View.GONE);
	}
}
