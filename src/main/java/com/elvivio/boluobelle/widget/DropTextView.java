/*
 * A TextView that, when clicked, opens a match-parent PopupWindow whose frame holds a list built
 * by setPopupData from a string array. Picking an item marks it in the SelectAdapter, closes the
 * popup and then calls the caller's item listener. In mode 0 the popup opens below this view; in
 * mode 1 it opens below the anchor view given to setDropMode. Both this view and the popup's outer
 * LinearLayout send their clicks to onClick, and a click on that layout closes the popup.
 * setPopupData has to run before setSelectIndex, because the adapter is created there.
 */
package com.elvivio.boluobelle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.SelectAdapter;

/**
 * 点击后弹出下拉列表的TextView
 *
 */
@SuppressLint("InflateParams")
public class DropTextView extends TextView implements View.OnClickListener,PopupWindow.OnDismissListener {

	private Context context;
	/**
	 * Created once in init and reused for every show and dismiss.
	 */
	private PopupWindow popupWindow;
	private SelectAdapter dropAdapter;
	/**
	 * The outer layer of the popup. Because it fills the popup, clicks on it close the popup in
	 * onClick.
	 */
	private LinearLayout linearLayout;
	private ViewGroup popupView;
	/**
	 * Holds the list view added by setPopupData, and is animated on close in mode 0.
	 */
	private FrameLayout contentFrame;
	
	// 记录源数组 index
	private int sourceIndex;
	// 记录选择之后改变的 index
	private int selectIndex;

	private OnDropClickListener listener;
	//1-popupwindow显示在指定的anchorView下方；
	//0-普通模式，popupwindow显示在本控件下方
	private int mode=0;
	/**
	 * Only read in mode 1. If it is null there, a click does not open the popup.
	 */
	private View anchorView = null;
	
	public void setDropClickListener(OnDropClickListener listener) {
		this.listener = listener;
	}

	public DropTextView(Context context) {
		super(context);
		init(context);
	}

	public DropTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all constructors. It builds the popup once, with no parent, and registers this
	 * view as the click listener for itself and for the popup's outer layout.
	 */
	private void init(Context context) {
		this.context = context;
		setOnClickListener(this);
		setFocusable(true);
		popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popupwindow_droptext, null);
		linearLayout = (LinearLayout) popupView.findViewById(R.id.linearlayout);
		linearLayout.setOnClickListener(this);
		contentFrame = (FrameLayout) popupView.findViewById(R.id.framelayout);
		// Both sizes are MATCH_PARENT, so the popup fills the available area instead of wrapping
		// the list.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
	}
	
	/**
	 * Only a color exactly equal to the text_color_blue resource gives bold text. Every other
	 * color resets the text to normal, so the selected look follows the color.
	 */
	@Override
	public void setTextColor(@ColorInt int color) {
		super.setTextColor(color);
		if(color==getResources().getColor(R.color.text_color_blue)){
			setTypeface(null, Typeface.BOLD);
		}else{
			setTypeface(null, Typeface.NORMAL);
		}
	}
	
	/**
	 * 设置模式
	 * @param mode
	 */
	public void setDropMode(int mode,View v) {
		// Any mode other than 1 takes the normal branch in onClick. Mode 1 also turns on outside
		// touch, so a tap outside the popup closes it.
		this.mode=mode;
		this.anchorView=v;
		if(mode==1){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
	}
	
	/**
	 * 设置适配器
	 * 
	 * @param context
	 * @param stringArray
	 * @param listener
	 */
	public void setPopupData(Context context, String[] stringArray,final AdapterView.OnItemClickListener listener) {
		// Each call creates a new adapter and list, and setFrameLayoutView adds the list to the
		// frame rather than replacing what is there.
		dropAdapter = new SelectAdapter(context, stringArray);
		
		View position_list = LayoutInflater.from(context).inflate(R.layout.droptext_item_list, null);
		ListView lv = (ListView) position_list.findViewById(R.id.droptext_item_list);
		lv.setAdapter(dropAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The selection is marked and the popup closed before the caller's listener runs,
				// so that listener sees the popup already closed.
				dropAdapter.setSelectedPosition(position);
				dismissPopup();
				listener.onItemClick(parent, view, position, id);
			}
		});
		setFrameLayoutView(position_list);
	}
	
	/**
	 * 清除选中
	 */
	public void clearSelection() {
		// Position -1 clears the mark in the adapter. Nothing happens before setPopupData has
		// created the adapter.
		if (dropAdapter != null)
			dropAdapter.setSelectedPosition(-1);
	}
	
	/**
	 * 设置源数组 index
	 * @param sourceIndex
	 */
	public void setSourceIndex(int sourceIndex){
		// Only stored and returned; the widget itself never reads it.
		this.sourceIndex = sourceIndex;
	}

	/**
	 * 获取源数组 index
	 * @return
	 */
	public int getSourceIndex(){
		return sourceIndex;
	}
	
	/**
	 * 设置选择之后改变的 index
	 * @param selectIndex
	 */
	public void setSelectIndex(int selectIndex){
		this.selectIndex = selectIndex;
		// Marks the same position in the adapter, so it depends on setPopupData having run first.
		dropAdapter.setSelectedPosition(this.selectIndex);
	}
	
	/**
	 * 获取选择之后改变的 index
	 * @return
	 */
	public int getSelectIndex(){
		return selectIndex;
	}
	
	
	public void setFrameLayoutView(View view) {
		contentFrame.addView(view);
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onClick(View view) {
		if(mode==1){
			if (view == this) {
				if(popupWindow.isShowing() && popupWindow != null) {
		            popupWindow.dismiss();
		        } else if(anchorView!=null){
					popupWindow.showAsDropDown(anchorView);
		        }
	            if(listener != null)
	                listener.onDropClick(view);
			}
			if (view.getId() == R.id.linearlayout) {
	            popupWindow.dismiss();
	        }
		}else{
			if (view == this) {
				if(popupWindow.isShowing() && popupWindow != null) {
		            popupWindow.dismiss();
		        } else {
					if(Build.VERSION.SDK_INT<24){//7.0及以上改用showAtLocation，显示在本控件下方
						popupWindow.showAsDropDown(this);
					}else{
						// Shows the popup at screen x 0, just under this view. Example: a view
						// whose top is at y 300 with height 48 gives a y offset of 348.
						final int[] location= new int[2];
					    getLocationOnScreen(location);
					    int offsetY=location[1]+getHeight();
						popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,0, offsetY);
					}
		        }
	            if(listener != null)
	                listener.onDropClick(view);
			}
			// In mode 0 the frame plays scale_out as the popup closes; mode 1 closes it without
			// the animation.
			if (view.getId() == R.id.linearlayout) {
	    		contentFrame.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_out));
	            popupWindow.dismiss();
	        }
		}
	}
	
	/**
	 * 隐藏popupwindow
	 */
	public void dismissPopup(){
		// Calling this while the popup is hidden does nothing.
		if(popupWindow.isShowing() && popupWindow != null) {
            popupWindow.dismiss();
        }
	}

	/**
	 * Registered as the dismiss listener in init, but does nothing on dismiss.
	 */
	@Override
	public void onDismiss() {
	}
	
	/**
	 * 设置fragmentlayout背景颜色
	 */
	public void setFrameBackground(int mColor){
		// The argument is passed to setBackgroundResource, so it must be a resource id, not a
		// color value.
		contentFrame.setBackgroundResource(mColor);
	}
	
	public interface OnDropClickListener {
		public void onDropClick(View view);
	}
	
}
