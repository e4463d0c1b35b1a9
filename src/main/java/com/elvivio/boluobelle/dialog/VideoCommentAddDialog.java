/*
 * A bottom-anchored comment entry sheet that switches between the soft keyboard and an emoticon
 * panel. choiceBarType records which input is active. The face check box, focus changes and taps
 * on the field all go through switchChoiceBar, which hides one input before showing the other.
 * Typing swaps the plus button for the send button. Send passes the text to the host activity,
 * then clears the field and closes both inputs. Click handling casts the host to BaseActivity and
 * LiveVideoWatchActivity.
 */
package com.elvivio.boluobelle.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseMessageActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.widget.EmoteInputView;
import com.elvivio.boluobelle.widget.EmoticonsEditText;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VideoCommentAddDialog extends DialogFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Starts in keyboard mode, so the first switchChoiceBar call from onViewCreated opens the
     * keyboard.
     */
    private BaseMessageActivity.ChoiceBarType choiceBarType = BaseMessageActivity.ChoiceBarType.KETBOARD;
    private EmoticonsEditText editText;
    private CheckBox faceCheckBox;
    private Button sendButton;
    private Button plusButton;
    private EmoteInputView emoteInputView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_comment_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EmoticonsEditText) view.findViewById(R.id.edt_word);
        faceCheckBox = (CheckBox) view.findViewById(R.id.chk_face);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        plusButton = (Button) view.findViewById(R.id.btn_plus);
        emoteInputView = (EmoteInputView) view.findViewById(R.id.chat_eiv_inputview);
        emoteInputView.setEditText(editText);

        faceCheckBox.setOnCheckedChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        // Posted so the first switch runs after the current layout pass, once the field is
        // attached to the dialog window.
        editText.post(new Runnable() {
            @Override
            public void run() {
                switchChoiceBar(choiceBarType, null);
            }
        });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the stored mode each time the fragment becomes visible; in keyboard mode this
        // reopens the keyboard.
        if (isVisibleToUser) {
            switchChoiceBar(choiceBarType, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart, once getDialog() has its window. The sheet is pinned to the
        // bottom, undimmed and transparent, as wide as the stored "display_width" preference (0 is
        // passed as the default), and only as tall as its content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        window.setLayout(Prefs.getInt("display_width", 0), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void showKeyboard() {
        editText.requestFocus();
        // Focus is requested first so that showSoftInput targets the field that now holds focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder iBinder;
            // The token comes from the given view, or from the activity's focused view when none
            // is passed. HIDE_NOT_ALWAYS still hides a keyboard opened by showKeyboard, because
            // that call uses flag 0 rather than SHOW_FORCED.
            if (view != null) {
                iBinder = view.getWindowToken();
            } else {
                iBinder = getActivity().getCurrentFocus().getWindowToken();
            }
            imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty. For example, "  " keeps the plus button, while "
        // a" shows send, so after each edit exactly one of the two is visible.
        if (TextUtils.isEmpty(s.toString().trim())) {
            plusButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            plusButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unchecking the box can already switch to keyboard mode through onCheckedChanged. The
            // explicit switch also covers the case where the box was unchecked and no change event
            // fires.
            case R.id.edt_word:
                faceCheckBox.setChecked(false);
                switchChoiceBar(BaseMessageActivity.ChoiceBarType.KETBOARD, v);
                break;
            case R.id.btn_plus:
                ((BaseActivity) getActivity()).showCustomToast("请输入评论再发送吧！");
                break;
            case R.id.btn_send:
                ((LiveVideoWatchActivity) getActivity()).addComment2(editText.getText().toString());
                editText.setHint("");
                // Clearing the text fires afterTextChanged, which puts the plus button back in
                // place of send.
                editText.setText("");
                emoteInputView.setVisibility(View.GONE);
                faceCheckBox.setChecked(false);
                hideKeyboard(v);
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            faceCheckBox.setChecked(false);
            switchChoiceBar(BaseMessageActivity.ChoiceBarType.KETBOARD, v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unchecking the face box may switch to keyboard mode through onCheckedChanged, so the
        // keyboard is hidden afterwards whenever something has focus. Returning false lets the
        // touched view still handle the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                emoteInputView.setVisibility(View.GONE);
                faceCheckBox.setChecked(false);
                if (getActivity().getCurrentFocus() != null) {
                    hideKeyboard(v);
                }
                break;
        }
        return false;
    }


    private boolean isKeyboardMode() {
        return BaseMessageActivity.ChoiceBarType.KETBOARD.equals(choiceBarType);
    }

    /**
     * Switching to EMOTE from keyboard mode hides the keyboard first and schedules the panel only
     * if it is not already shown; switching from EMOTE mode shows the panel at once. Switching to
     * KETBOARD hides the panel and opens the keyboard. choiceBarType is set last in both branches,
     * so isKeyboardMode still reports the previous mode during the switch.
     */
    public void switchChoiceBar(BaseMessageActivity.ChoiceBarType barType, View view) {
        if (barType.equals(BaseMessageActivity.ChoiceBarType.EMOTE)) {
            if (isKeyboardMode()) {
                hideKeyboard(view);
                if (!emoteInputView.isShown()) {
                    // 隐藏软键盘后延时150毫秒再显示表情面板
                    Observable.timer(150L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            showEmote((Long) o);

                        }

                        public void showEmote(Long dur) {
                            emoteInputView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                emoteInputView.setVisibility(View.VISIBLE);
            }
            choiceBarType = BaseMessageActivity.ChoiceBarType.EMOTE;

        } else if (barType.equals(BaseMessageActivity.ChoiceBarType.KETBOARD)) {
            emoteInputView.setVisibility(View.GONE);
            showKeyboard();
            choiceBarType = BaseMessageActivity.ChoiceBarType.KETBOARD;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking returns to the keyboard only in EMOTE mode, so an uncheck made while already
        // in keyboard mode does not reopen the keyboard a second time.
        if (isChecked) {
            switchChoiceBar(BaseMessageActivity.ChoiceBarType.EMOTE, buttonView);
        } else {
            if (BaseMessageActivity.ChoiceBarType.EMOTE.equals(choiceBarType)) {
                switchChoiceBar(BaseMessageActivity.ChoiceBarType.KETBOARD, buttonView);
            }
        }
    }
}
