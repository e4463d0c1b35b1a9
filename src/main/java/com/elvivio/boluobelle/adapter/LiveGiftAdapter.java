/*
 * Binds gift items into cells: a gift image loaded through Glide, the gift's name, its price text
 * and an optional type badge image. Cells are recycled through a holder saved in the view tag. The
 * list must hold GiftInfo items, since every item is cast to it.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.GiftInfo;

import java.util.ArrayList;

public class LiveGiftAdapter extends BaseListAdapter {

	/**
	 * Instance field rewritten on every getView, so it points only at the holder of the most
	 * recently bound cell.
	 */
	GiftViewHolder holder = null;
	
	public LiveGiftAdapter(Context context, ArrayList<? extends Entity> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_live_gift_item, parent, false);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.goldText = (TextView) convertView.findViewById(R.id.tv_gold);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.iv_image_type);
            convertView.setTag(holder);
		}else{
			holder = (GiftViewHolder) convertView.getTag();
		}
		
		GiftInfo info = (GiftInfo) getItem(position);
		
		if(info != null){
			// DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so a gift
			// seen again can be served from disk.
			Glide.with(context)
			.load(info.getImage())
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.giftImage);
			
			
			holder.goldText.setText(String.format(context.getResources().getString(R.string.tool_item_gold), info.getFrom_gold()));
			holder.goldText.setText(info.getFrom_gold_text());
			holder.nameText.setText(info.getName());
			// With no type image, loading a null model clears any badge a recycled cell still
			// shows from an earlier gift.
			if(!TextUtils.isEmpty(info.getImage_type())){
				Glide.with(context)
				.load(info.getImage_type())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.typeImage);
				
			}else{
				Glide.with(context)
				.load((String) null)
				.into(holder.typeImage);
			}
		}
		
		return convertView;
	}
	
	
	
	class GiftViewHolder{
		int spareValue;
		TextView nameText;
		TextView goldText;
		ImageView typeImage;
		ImageView giftImage;
	}

}
