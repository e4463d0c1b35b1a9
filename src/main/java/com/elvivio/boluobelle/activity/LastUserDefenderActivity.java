/*
 * Hosts a UserDefenderFragment in the R.id.frame_rank container, with the title and parameters
 * taken from intent extras. init reads the tag id, title and uid, and creates the fragment only
 * when the tag id is positive. openUserInfo commits the replacement and then schedules the
 * fragment's loadData on the main thread 200 ms later.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.UserDefenderFragment;

import org.json.JSONObject;

public class LastUserDefenderActivity extends BaseActivity implements View.OnClickListener{

    private int tagId;
    private String tagTitle;
    private int uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_fragment);

        initViews();
        initEvents();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(){
        mBtnTitleLeft = (ImageButton)findViewById(R.id.btn_title_left);
        mTvTitleCenter = (TextView)findViewById(R.id.tv_title_center);
    }

    @Override
    protected void initEvents() {
        mBtnTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Missing int extras default to 0, while a missing title leaves tagTitle null.
        tagId = getIntent().getIntExtra("last_tag_id", 0);
        tagTitle = getIntent().getStringExtra("last_tag_title");
        uid = getIntent().getIntExtra("uid", 0);

        mTvTitleCenter.setText(tagTitle);

        // A tag id of 0 or below leaves the container empty and nothing is loaded.
        if(tagId>0){
            openUserInfo();
        }
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    public void openUserInfo(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        final UserDefenderFragment fragment = UserDefenderFragment.newInstance(tagId, uid);
        ft.replace(R.id.frame_rank, fragment);
        try {
            // Allowing state loss stops the commit from throwing after state is saved, but the
            // replacement may then not survive a restore.
            ft.commitAllowingStateLoss();
            // Give the fragment time to attach before loading its data
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fragment.loadData();
                }
            }, 200);
        } catch (IllegalStateException ex) {
            // On an IllegalStateException from the commit, the delayed loadData is never
            // scheduled.
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_title_left:{
                finish();
                break;
            }
        }
    }
}
