/*
 * Shows a message in a two-button dialog at the end of a live broadcast. The negative button
 * dismisses it and, when the host is a LivePublishActivity, asks that activity to close the live.
 * The positive button only dismisses.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;

public class LivePublishEndDialog extends Dialog implements View.OnClickListener {

    private String message;

    private Context context;
    private TextView messageView;
    private Button negButton;
    private Button posButton;

    public LivePublishEndDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        // The layout must be set before initViews runs, because findViewById on the dialog
        // searches this content view and returns null without it.
        this.setContentView(R.layout.dialog_live_publish_end);
        this.context = context;
        this.message = message;
        
        initViews();
        bindClickListeners();
        showMessage();
    }

    private void initViews() {
        negButton = (Button) findViewById(R.id.btn_neg);
        posButton = (Button) findViewById(R.id.btn_pos);
        messageView = (TextView) findViewById(R.id.tv_text);
    }

    private void bindClickListeners() {
        negButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
    }

    private void showMessage() {
        messageView.setText(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_neg:
                dismiss();
                // The dialog is dismissed first, so it is already gone when closeLive runs; any
                // other host just sees the dialog close.
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity)context).closeLive();
                }
                break;
            case R.id.btn_pos:
                dismiss();
                break;
        }
    }
}
