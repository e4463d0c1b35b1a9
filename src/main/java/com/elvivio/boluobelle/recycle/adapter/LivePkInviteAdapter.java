/*
 * Inflates PK invite rows and keeps their nickname, avatar, invite and icon views in a
 * PkInviteViewHolder. The bind step writes nothing into those views, so each row shows the content
 * defined in its layout.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;

import java.util.List;

public class LivePkInviteAdapter extends BaseRecyclerAdapter {

    public LivePkInviteAdapter(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPkInviteHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPkInvite((PkInviteViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public PkInviteViewHolder createPkInviteHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_pk_invite, parent, false);
        PkInviteViewHolder viewHolder = new PkInviteViewHolder(view);
        return viewHolder;
    }

    /**
     * Binding is empty: the position is not read and no item from dataList is cast, so the list
     * may hold items of any type.
     */
    public void bindPkInvite(PkInviteViewHolder holder, int position) {

    }

    // --------------------------------  PK 用户 ViewHolder ------------------------------------------

    public class PkInviteViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nicknameView;
        ImageView inviteView;
        ImageView icoView;

        /**
         * The four child views are looked up once per inflated row, so binding needs no
         * findViewById calls; an ID missing from the row layout leaves its field null.
         */
        public PkInviteViewHolder(View v) {
            super(v);
            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
            inviteView = (ImageView) v.findViewById(R.id.iv_invite);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            icoView = (ImageView) v.findViewById(R.id.iv_ico);
        }

    }

}
