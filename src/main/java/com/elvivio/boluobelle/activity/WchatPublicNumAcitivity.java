package com.elvivio.boluobelle.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.share.WechatPayHelper;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class WchatPublicNumAcitivity extends BaseActivity implements View.OnClickListener{

    private ImageView wchatIcon;
    private ImageView qrcodeImage;
    private TextView shareText;
    private TextView linkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wchat_public_num);
        initTitle(getResources().getStringArray(R.array.wchat_public_num_activity_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        wchatIcon = (ImageView) findViewById(R.id.iv_wchat);
        qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        shareText = (TextView) findViewById(R.id.tv_share);
        linkText = (TextView) findViewById(R.id.tv_link);
    }

    @Override
    protected void initEvents() {
        wchatIcon.setOnClickListener(this);
        qrcodeImage.setOnClickListener(this);
        // linkText gets no listener, so only the icon, the QR image and the share text react to
        // taps.
        shareText.setOnClickListener(this);
    }

    @Override
    protected void init() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppLogger.info("time:"+mApplication.mPreload.getTimestamp());
        // The preload timestamp is a string of seconds. It is parsed and multiplied by 1000
        // because SimpleDateFormat.format takes milliseconds since the epoch. Long.parseLong
        // throws NumberFormatException if the string is not numeric.
        String date = formatter.format(Long.parseLong(mApplication.mPreload.getTimestamp())*1000L);
        linkText.setText("Example Corp."+date.substring(0, 4)+"版权所有");
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share:
                // Sharing is attempted only when the WeChat client is installed. Otherwise a toast
                // tells the user and nothing is launched.
                if(WechatPayHelper.isWechatInstalled(this)){
                    Intent intent = new Intent(this, WXEntryActivity.class);
                    intent.putExtra("issharetovip", true);
                    startActivityForResult(intent, 57);
                }else{
                   showCustomToast("您还未安装微信");
                }
                break;
            case R.id.iv_wchat://复制微信号
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("example_account");
                showCustomToast("已复制到剪贴板");
                break;
            case R.id.iv_qrcode://保存图片
                // The QR bitmap is decoded from resources on every tap and written out by
                // FileUtil2. It is then recycled, because nothing here keeps it and this frees its
                // pixel memory right away.
                Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_wchat_public);
                FileUtil2.saveBitmap(btp);
                ToastUtils.show(this, "图片已保存于" + AppInitializer.getImageFolder() + "文件夹中");
                if (btp != null && !btp.isRecycled()) {
                    btp.recycle();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode:" + requestCode + "resultCode:"+ resultCode);
        switch (requestCode) {
            case 57:
                // mWXErrCode is shared application state that this class only reads. An empty or
                // null value shows nothing, "success" only logs, and any other value shows the
                // failure toast.
                if(!TextUtils.isEmpty(mApplication.mWXErrCode)){
                    switch (mApplication.mWXErrCode){
                        case "success":
                            AppLogger.info("succes");
                            break;
                        default:
                            showCustomToast("分享失败");
                            break;
                    }
                }
                break;
        }
    }

}
