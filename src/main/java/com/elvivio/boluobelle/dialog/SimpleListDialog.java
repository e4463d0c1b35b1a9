/*
 * Shows a list inside the shared dialog frame. The caller supplies the adapter and a chosen-item
 * listener, and tapping a row reports its position and then closes the dialog.
 */
package com.elvivio.boluobelle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elvivio.boluobelle.BaseDialog;
import com.elvivio.boluobelle.R;

public class SimpleListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	public static interface OnItemChosenListener {
		public void onItemChosen(int position);
	}
	
	private ListView listView;
	private BaseAdapter adapter;
	private OnItemChosenListener listener;
	
	public SimpleListDialog(Context context) {
		super(context, 0);
		setDialogContentView(R.layout.include_dialog_simplelist);
		listView = (ListView) findViewById(R.id.dialog_simplelist_list);
		listView.setOnItemClickListener(this);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter is stored but not given to the list, so the list keeps any adapter it had
		// before.
		if(null != this.adapter) {
			listView.setAdapter(adapter);
		}
	}
	
	public void refresh() {
		if(null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setOnItemChosenListener(OnItemChosenListener listener) {
		this.listener = listener;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener set, a tap does nothing and the dialog stays open.
		if (null != listener) {
			listener.onItemChosen(position);
			dismiss();
		}
	}
}
