/*
 * Receives LinkedMe deep links by reading LinkProperties from the launching intent and forwarding
 * their liveId, avatar and rtmp control parameters to MainActivity as extras.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.microquation.linkedme.android.util.LinkProperties;
import com.elvivio.boluobelle.storage.AppLogger;

import java.util.HashMap;

public class LinkedMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties props = getIntent().getParcelableExtra("lmLinkProperties");
            if (props != null) {
                HashMap<String, String> linkedMeData = props.getControlParams();
                AppLogger.info("LM_LINKPROPERTIES "+linkedMeData);
                Intent intent = new Intent(this, MainActivity.class);
                // A key missing from the control params puts a null extra.
                intent.putExtra("liveId", linkedMeData.get("liveId"));
                intent.putExtra("avatar", linkedMeData.get("avatar"));
                intent.putExtra("rtmp", linkedMeData.get("rtmp"));
                startActivity(intent);
            }
        }
        // The activity finishes whether or not link properties were present, so it never stays on
        // screen.
        finish();
    }

}
