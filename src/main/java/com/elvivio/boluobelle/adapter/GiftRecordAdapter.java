/*
 * Shows gift and sticker records in a RecyclerView and keeps a selection of row positions for edit
 * mode. setEditMode and setRecords both clear the selection, since positions only mean something
 * for the current list and mode. getSelectedIds and getSelectedPositions read the selection back
 * in ascending order. Outside edit mode, a tap on a row opens UserInfoActivity for a result.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.UserGiftRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Gift and sticker records of GoldActivity. In edit mode each row has a check box and a tap
 * selects it; otherwise a tap opens the other user's profile.
 */
public class GiftRecordAdapter extends RecyclerView.Adapter<GiftRecordAdapter.RecordHolder> {

	private final Context context;
	/**
	 * setRecords replaces it; selected positions index into it.
	 */
	private ArrayList<UserGiftRecord> records;
	private boolean editMode;
	/** Selected positions, ascending. */
	private final TreeSet<Integer> selected = new TreeSet<Integer>();

	public GiftRecordAdapter(Context context, ArrayList<UserGiftRecord> records) {
		this.context = context;
		this.records = records;
	}

	public void setRecords(ArrayList<UserGiftRecord> records) {
		// Positions chosen in the old list would point at other records, so the selection is
		// dropped.
		this.records = records;
		selected.clear();
	}

	/** Entering or leaving edit mode clears the selection. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selected.clear();
	}

	/** Ids of the selected records, comma-joined; "" when none is selected. */
	public String getSelectedIds() {
		StringBuilder ids = new StringBuilder();
		for (int position : selected) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			// For example, selected positions {0, 2} with ids 7 and 9 give "7,9".
			ids.append(records.get(position).getId());
		}
		return ids.toString();
	}

	public List<Integer> getSelectedPositions() {
		// A copy, so the caller can change it without touching the selection.
		return new ArrayList<Integer>(selected);
	}

	@Override
	public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.adapter_gift_record_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecordHolder holder, int position) {
		final UserGiftRecord record = records.get(position);
		ImageLoader.display(holder.avatar, record.getAvatar(), true, R.drawable.pic_user_default);
		holder.name.setText(record.getNickname());
		// Reads as name, "X", count, e.g. "Rose" with 3 gives "RoseX3".
		holder.gift.setText(record.getGift_name() + "X" + record.getGift_number());
		holder.date.setText(record.getDateline());
		holder.gold.setText("" + record.getGift_from_gold());
		holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The check state comes from the selection on every bind, because holders are recycled.
		holder.check.setChecked(selected.contains(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, since the bound position may have moved after binding.
				int pos = holder.getAdapterPosition();
				if (editMode) {
					// remove returns false when the position was not selected, so one tap toggles
					// it.
					if (!selected.remove(pos)) {
						selected.add(pos);
					}
					holder.check.setChecked(selected.contains(pos));
				} else if (record.getUid() > 0) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("uid", record.getUid());
					((Activity) context).startActivityForResult(intent, 26);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	static class RecordHolder extends RecyclerView.ViewHolder {
		CheckBox check;
		ImageView avatar;
		TextView name;
		TextView gift;
		TextView date;
		TextView gold;

		RecordHolder(View itemView) {
			super(itemView);
			check = (CheckBox) itemView.findViewById(R.id.cb_select);
			avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			gift = (TextView) itemView.findViewById(R.id.tv_gift_name);
			date = (TextView) itemView.findViewById(R.id.tv_date);
			gold = (TextView) itemView.findViewById(R.id.tv_gold);
		}
	}
}
