/*
 * Lists the user's owned cars, one layout per row, each showing the car's circular image, name,
 * remaining time, the first listed gold price and a button whose role follows the car's state.
 * Each bind derives an action code from the state: 3 when expired, 1 when in use, 2 when owned but
 * unused. Every click is forwarded to CarCenterActivity.handleCarAction with that code and the
 * item's id and car id, so the hosting context must be a CarCenterActivity.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.CarCenterActivity;
import com.elvivio.boluobelle.entity.CarPriceInfo;
import com.elvivio.boluobelle.entity.UserCarInfo;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserCarAdapter extends BaseRecyclerAdapter {

    public UserCarAdapter(Context context, List list, BaseApplication application) {
        super(context, list, application);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCar((CarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * A single layout serves every row, so there is no view-type mapping.
     */
    public CarViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_user_car, parent, false);
        return new CarViewHolder(view);
    }

    public void bindCar(CarViewHolder holder, int position) {
        // The list must hold UserCarInfo objects for this cast to succeed.
        final UserCarInfo info = (UserCarInfo) getItem(position);
        //图片
        Glide.with(context)
                .load(info.getCar().getIco())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pic_message_null)
                .into(holder.image);

        // The action code is final so the click listeners can capture it. It is fixed for each
        // bind by exactly one of the three state branches below.
        final int action_type;

        // Expiry is checked before the in-use flag, so an expired car gets the renew button and
        // code 3 even if it is flagged as in use.
        if (info.isCar_expire()) {//已过期
            holder.dayLeft.setText("已过期");
            holder.time.setVisibility(View.GONE);

            holder.inUseButton.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.buyButton.setBackgroundResource(R.drawable.shape_rectangle_rank_unfollow);
            holder.buyButton.setText("续费");

            action_type = 3;
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(info.getCar_off());

            // A car in use shows only the in-use button, which passes code 1.
            if (info.isCar_use()) {//使用中
                holder.buyButton.setVisibility(View.GONE);
                holder.inUseButton.setVisibility(View.VISIBLE);
                holder.dayLeft.setText("剩余");

                action_type = 1;
            } else {//未使用
                // An unused car shows the use button, which passes code 2.
                holder.buyButton.setText("使用");
                holder.inUseButton.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.dayLeft.setText("未使用，剩余");

                action_type = 2;
            }

        }

        //显示的金币
        if (info.getCar().getPricelist().size() > 0) {
            // Only the first entry of the price list is displayed, as its display gold amount.
            // With an empty list the money text is left unchanged.
            holder.money.setText(((CarPriceInfo) info.getCar().getPricelist().get(0)).getDisplay_gold() + "");
        }
        holder.car.setText(info.getCar().getName());

        //点击事件
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarCenterActivity) context).handleCarAction(3, info.getId(), info.getCar_id());
            }
        });
        // Taps on the image and on the info block both send code 3 whatever the car's state; only
        // the two buttons pass the state-derived code.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarCenterActivity) context).handleCarAction(3, info.getId(), info.getCar_id());
            }
        });

        // The button click casts the context to CarCenterActivity, so hosting this adapter
        // anywhere else throws when the button is tapped.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarCenterActivity) context).handleCarAction(action_type, info.getId(), info.getCar_id());
            }
        });

        holder.inUseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CarCenterActivity) context).handleCarAction(action_type, info.getId(), info.getCar_id());
            }
        });

    }

    /**
     * Caches the row's views from recycler_adapter_user_car so bindCar does not look them up again
     * for each row.
     */
    class CarViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView car;
        TextView time;
        TextView money;
        TextView buyButton;

        TextView dayLeft;

        TextView inUseButton;

        LinearLayout info;

        public CarViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_image);

            car = (TextView) itemView.findViewById(R.id.tv_car);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            buyButton = (TextView) itemView.findViewById(R.id.bt_buy);

            inUseButton = (TextView) itemView.findViewById(R.id.bt_in_use);
            info = (LinearLayout) itemView.findViewById(R.id.linear_info);

            dayLeft = (TextView) itemView.findViewById(R.id.tv_day_left);
        }
    }

}
