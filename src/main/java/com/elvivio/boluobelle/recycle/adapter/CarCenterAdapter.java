/*
 * Binds the car shop list. Each row loads the car's icon, shows its name and fills a nested
 * vertical list with that car's price options through a new CarBuyAdapter. Items are read from the
 * base adapter's list as CarCenterInfo, and each holder finds its three views once per inflated
 * row.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.CarCenterInfo;

import java.util.List;

/**
 * The car shop: one row per car (picture and name) with its price options underneath, each a
 * CarBuyAdapter row whose buy button goes to CarCenterActivity.buyCar.
 */
public class CarCenterAdapter extends BaseRecyclerAdapter<CarCenterAdapter.CarHolder> {

    public CarCenterAdapter(Context context, List<CarCenterInfo> list, BaseApplication application) {
        super(context, list, application);
    }

    @Override
    public CarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_car_center, parent, false));
    }

    @Override
    public void onBindViewHolder(CarHolder holder, int position) {
        CarCenterInfo car = (CarCenterInfo) getItem(position);
        ImageLoader.display(holder.image, car.getIco(), false, R.drawable.pic_message_null);
        holder.name.setText(car.getName());
        // A fresh layout manager and adapter are set on every bind. A recycled row still holds the
        // nested list of the car it showed before, and setting both again replaces it with this
        // car's prices.
        holder.prices.setLayoutManager(new LinearLayoutManager(context));
        holder.prices.setAdapter(new CarBuyAdapter(context, car.getPricelist(), application));
    }

    /**
     * Keeps the row's picture, name and price list views, so a bind does not search the layout
     * again.
     */
    static class CarHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        RecyclerView prices;

        CarHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_car);
            prices = (RecyclerView) itemView.findViewById(R.id.recycler_price);
        }
    }
}
