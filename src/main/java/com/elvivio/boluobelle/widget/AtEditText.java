/*
 * An EditText that records each mention appended through addMention in two parallel lists, text
 * and uid at the same index. It later reports the uids whose mention text still appears anywhere
 * in the input.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat input that keeps the users mentioned with "@nickname". A mention counts only while its
 * text is still in the input; getUserIdString gives their uids comma-separated ("12,34").
 */
public class AtEditText extends AppCompatEditText {

    private final List<String> mentionTexts = new ArrayList<String>();
    private final List<String> mentionUids = new ArrayList<String>();

    public AtEditText(Context context) {
        super(context);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Appends "@nickname " and remembers the uid; the cursor goes to the end. */
    public void addMention(String marker, String nickname, int uid) {
        String mention = marker + nickname + " ";
        append(mention);
        // Stored trimmed, so a mention still counts after its trailing space has been deleted.
        mentionTexts.add(mention.trim());
        mentionUids.add("" + uid);
        setSelection(getText().length());
    }

    public String getUserIdString() {
        String text = getText().toString();
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < mentionTexts.size(); i++) {
            // A substring test, and each uid is reported once. Example: mentions "@A" (12) and
            // "@B" (34) with the text "hi @B" give "34".
            if (text.contains(mentionTexts.get(i)) && !uids.contains(mentionUids.get(i))) {
                uids.add(mentionUids.get(i));
            }
        }
        // Mentions are forgotten only here, when this method is called while the input is empty.
        if (text.length() == 0) {
            mentionTexts.clear();
            mentionUids.clear();
        }
        return TextUtils.join(",", uids);
    }
}
