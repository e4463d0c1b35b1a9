/*
 * RecyclerView adapter that lists CarPriceInfo price options. Each row shows a time limit, a buy
 * button labelled with the display gold and an optional discount. The framework calls
 * onCreateViewHolder and onBindViewHolder, which only delegate to inflateViewHolder and
 * bindViewHolder. The buy button hands the item's id and gold to the hosting CarCenterActivity.
 * Items come from the data list passed to the BaseRecyclerAdapter constructor and are read through
 * getItem.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.CarCenterActivity;
import com.elvivio.boluobelle.entity.CarPriceInfo;

import java.util.List;

public class CarBuyAdapter extends BaseRecyclerAdapter {
    public CarBuyAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
    }

    /**
     * Looks up the three row views once, when the row is inflated, so binding only sets their
     * values.
     */
    class CarBuyViewHolder extends RecyclerView.ViewHolder {
        public CarBuyViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            buyButton = (Button) itemView.findViewById(R.id.bt_buy);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
        }

        TextView timeText;

        Button buyButton;

        TextView discountText;
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    public CarBuyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_car_buy, parent, false);
        return new CarBuyViewHolder(view);
    }

    /**
     * Each item at the position must be a CarPriceInfo, or the cast throws.
     */
    public void bindViewHolder(CarBuyViewHolder holder, int position) {
        final CarPriceInfo priceInfo = (CarPriceInfo) getItem(position);

        holder.timeText.setText(priceInfo.getLimit());
        holder.buyButton.setText(priceInfo.getDisplay_gold());
        // The discount view is toggled both ways because holders are recycled. A row without a
        // discount must hide a view that a previous item may have shown.
        if (TextUtils.isEmpty(priceInfo.getDiscount())) {
            holder.discountText.setVisibility(View.GONE);
        } else {
            holder.discountText.setVisibility(View.VISIBLE);
            // A discount of "8折" is displayed as "(8折)".
            holder.discountText.setText("(" + priceInfo.getDiscount() +")");
        }
        // The listener casts mContext to CarCenterActivity, so this adapter works only when
        // created with that activity as its context; any other context throws ClassCastException
        // on click.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarCenterActivity)mContext).buyCar(priceInfo.getId(), priceInfo.getGold());
            }
        });
    }

    /**
     * RecyclerView hands over a general ViewHolder. The cast is valid because onCreateViewHolder
     * only ever makes CarBuyViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CarBuyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
