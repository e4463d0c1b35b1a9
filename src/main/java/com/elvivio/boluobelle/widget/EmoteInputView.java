package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.EmojiTable;

/**
 * Emoji keyboard: a grid of the chat emoticons with a delete key at the end. A tap inserts the
 * emoticon's token ("[微笑]" ...) at the cursor of the field given to setEditText; delete acts
 * like the keyboard's delete key.
 */
public class EmoteInputView extends GridView implements AdapterView.OnItemClickListener {
    private EmoticonsEditText editText;

    public EmoteInputView(Context context) {
        this(context, null);
    }

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new EmoteGridAdapter());
        setOnItemClickListener(this);
    }

    public void setEditText(EmoticonsEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText == null) {
            return;
        }
        if (position == EmojiTable.EMOJI_RESOURCE_IDS.length) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), EmojiTable.EMOJI_LABELS[position]);
        }
    }

    private class EmoteGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return EmojiTable.EMOJI_RESOURCE_IDS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        getResources().getDisplayMetrics());
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            imageView.setImageResource(position < EmojiTable.EMOJI_RESOURCE_IDS.length
                    ? EmojiTable.EMOJI_RESOURCE_IDS[position] : R.drawable.del_btn_press);
            return imageView;
        }
    }
}
