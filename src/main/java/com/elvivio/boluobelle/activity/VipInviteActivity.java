/*
 * Shows a VIP offer for the plan whose id arrives in the "vip_id" extra, with its fee beside a
 * struck-through higher price. onCreate binds the views, wires the clicks, then calls init().
 * init() reads the extras, finds the plan in the preloaded recharge list and fills in both prices,
 * so it must run after initViews(). The confirm button opens a RechargeVipDialog for that plan and
 * user id, anchored to the bottom of the screen, and the close icon just finishes. A response with
 * code 9010 replaces the shared user info and caches its gold in Prefs.
 */
package com.elvivio.boluobelle.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.RechargeVip;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.widget.RechargeVipDialog;

import org.json.JSONObject;

public class VipInviteActivity extends BaseActivity implements View.OnClickListener{

    private ImageView closeIcon;
    private Button confirmButton;
    private TextView currentPriceText;
    private TextView oldPriceText;
    private int userId;
    private int vipId;
    /**
     * Set only by openUserInfo(). Both init() and onClick() dereference it.
     */
    private RechargeVip rechargeVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite);
        initViews();
        initEvents();
        init();
    }

    /**
     * Scans the preloaded plans in order and keeps the first one whose id equals vipId. If none
     * matches, the field keeps its previous value, which is null on first use.
     */
    private void openUserInfo(){
        for(RechargeVip rv : mApplication.mPreload.getRecharge_vip()){
            if(vipId == rv.getId()){
                rechargeVip = rv;
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        confirmButton = (Button) findViewById(R.id.bt_sure);
        currentPriceText = (TextView) findViewById(R.id.tv_current);
        oldPriceText = (TextView) findViewById(R.id.tv_old);
    }

    @Override
    protected void initEvents() {
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Both ids are read with getInt, so a missing key gives 0. getExtras() must be non-null
        // for these calls.
        userId = getIntent().getExtras().getInt("uid");
        vipId = getIntent().getExtras().getInt("vip_id");
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        openUserInfo();
        // Concatenating with "" turns the number into text for the CharSequence overload of
        // setText.
        currentPriceText.setText(rechargeVip.getFee()+"");
        // The old price is derived rather than stored. For example, fee 30 and discount 20 show 30
        // as the current price and 50 struck through here.
        oldPriceText.setText((rechargeVip.getDiscount()+rechargeVip.getFee())+"");
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
        switch (iCode) {
            case 9010:
                // The "self" object is parsed into a new UserInfo that replaces the
                // application-wide one, and its gold is then mirrored into Prefs under
                // "user_gold".
                mApplication.mUserInfo = gson.fromJson(JsonHelper.getString(jsonObj, "self"), new TypeToken<UserInfo>() {
                }.getType());
                Prefs.putInt("user_gold", mApplication.mUserInfo.getGold());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.bt_sure://购买vip
                // The dialog is built from the resolved plan's id, so this relies on
                // openUserInfo() having found a match during init().
                RechargeVipDialog dialog = new RechargeVipDialog(this,
                        2, rechargeVip.getId(), 3);
                dialog.setUserId(userId);
                dialog.setInformationType(0);
                dialog.setConversionType(0);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = window.getAttributes();
                // Multiplying by 1.0 keeps the full display width, so the dialog spans the screen
                // while the bottom gravity pins it there.
                p.width = (int) (d.getWidth() * 1.0);
                window.setAttributes(p);
                dialog.show();
                break;
        }
    }
}
