/*
 * Shows one ranking fragment for the tag id passed in the intent, under a title bar whose back
 * button closes the screen. onCreate calls initViews, initEvents and init in that order, so the
 * views are found before their listeners are attached and before init writes the title. The
 * fragment comes from newRankFragment, so a subclass can change which ranking is shown while the
 * layout, the title, the back button and the delayed reload stay here.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.RankCreditFragment;

import org.json.JSONObject;

/**
 * The previous period's credit ranking: RankCreditFragment for "last_tag_id", titled
 * "last_tag_title", as LastUserDefenderActivity shows a defender ranking.
 */
public class RankCreditActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_fragment);
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        mBtnTitleLeft = (ImageButton) findViewById(R.id.btn_title_left);
        mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
    }

    @Override
    protected void initEvents() {
        mBtnTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // A missing extra reads as 0. Zero or a negative id leaves the frame empty and shows only
        // the title.
        int tagId = getIntent().getIntExtra("last_tag_id", 0);
        mTvTitleCenter.setText(getIntent().getStringExtra("last_tag_title"));
        if (tagId > 0) {
            final BaseFragment fragment = newRankFragment(tagId);
            // commitAllowingStateLoss does not throw when the activity's state has already been
            // saved. The cost is that this transaction is not kept if the state is restored later.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_rank, fragment).commitAllowingStateLoss();
            // The fragment loads once its views exist.
            new Handler().post(new Runnable() {
                public void run() {
                    fragment.reload();
                }
            });
        }
    }

    /**
     * Factory hook that RankGoldActivity overrides. init calls it only when tagId is positive, so
     * implementations never receive 0.
     */
    protected BaseFragment newRankFragment(int tagId) {
        return RankCreditFragment.newInstance(tagId);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_title_left) {
            finish();
        }
    }
}
