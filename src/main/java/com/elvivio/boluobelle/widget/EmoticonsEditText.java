package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.elvivio.boluobelle.utils.EmoticonManager;

import java.util.Map;

/**
 * Input field that shows the emoticon tokens typed or inserted ("[微笑]" ...) as their pictures;
 * the text itself keeps the tokens, so getText() is what gets sent.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context) {
        this(context, null);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                addEmoticonSpans(s);
            }
        });
    }

    private void addEmoticonSpans(Editable text) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        String plain = text.toString();
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            String covered = plain.substring(text.getSpanStart(old), text.getSpanEnd(old));
            if (!EmoticonManager.getInstance().mapInstance.containsKey(covered)) {
                text.removeSpan(old);
            }
        }
        for (Map.Entry<String, Integer> entry : EmoticonManager.getInstance().mapInstance.entrySet()) {
            String token = entry.getKey();
            int index = plain.indexOf(token);
            while (index >= 0) {
                int end = index + token.length();
                if (text.getSpans(index, end, ImageSpan.class).length == 0) {
                    Drawable drawable = getResources().getDrawable(entry.getValue());
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new ImageSpan(drawable), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = plain.indexOf(token, end);
            }
        }
    }
}
