/*
 * Shows a bottom-anchored sheet where the user picks a sticker from a six-column grid and a send
 * count, either from preset amounts or from a numeric keypad. Callers may fill the sticker list
 * with loadStickers and record a selection with selectSticker before the view exists.
 * onViewCreated then builds the adapter over the same stickers list, applies the pending selection
 * once and attaches any listener given to setListener. The count grid, keypad and sticker area
 * share one screen region and are swapped by visibility. The chosen count lives only in countText,
 * which getCountValue parses back.
 */
package com.elvivio.boluobelle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.GiftKeywordAdapter;
import com.elvivio.boluobelle.adapter.GiftCountAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.GiftCountInfo;
import com.elvivio.boluobelle.entity.GiftKeywordInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;
import com.elvivio.boluobelle.recycle.adapter.StickerAdapter2;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveStickerDialog extends DialogFragment implements View.OnClickListener {
    private TextView goldText;
    private GridView countGrid;
    private TextView countText;
    private LinearLayout stickerLayout;
    private LinearLayout countInputLayout;
    private LinearLayout keywordLayout;
    private TextView cancelText;
    private GridView keywordGrid;
    private TextView inputText;
    private ImageView sureButton;
    private LinearLayout moreLayout;

    /**
     * Amounts offered in the count grid, where -1 marks the custom entry that opens the keypad.
     * presetDescs is indexed in step with it, and its last slot is empty because the custom entry
     * gets no description.
     */
    private int[] presetCounts = new int[]{1, 10, 66, 99, 188, 520, 1314, 3344, 9999, -1};
    private String[] presetDescs = new String[]{"一心一意", "十全十美", "顺顺利利", "长长久久", "要抱抱", "我爱你", "一生一世", "生生世世", "天长地久", ""};
    /**
     * Keypad keys in display order: digits append to the input, -2 clears it and goes back to the
     * count grid, and -1 deletes the last digit.
     */
    private int[] keywordValues = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, -2, 0, -1};

    private ArrayList<GiftCountInfo> countInfos = new ArrayList<>();
    private ArrayList<GiftKeywordInfo> keywordInfos = new ArrayList<>();

    private GiftCountAdapter countAdapter;
    private GiftKeywordAdapter keywordAdapter;
    /**
     * Set to 2 once a count is chosen from the grid or keypad, and re-applied in onViewCreated.
     */
    private int mode = 0;
    /**
     * Digits typed on the keypad, at most five long; created in onViewCreated before any key can
     * be tapped.
     */
    private StringBuilder inputBuffer;

    private ArrayList<StickerInfo> stickers = new ArrayList<>();
    private RecyclerView stickerRecycler;
    private StickerAdapter2 stickerAdapter;
    private StickerSelectListener listener;
    private String stickerDesc;
    /**
     * Makes onViewCreated apply pendingSticker only the first time the view is built.
     */
    private boolean isFirstLoad = true;
    private TextView descView;
    /**
     * Selection kept by selectSticker so it can be applied once the adapter exists.
     */
    private StickerInfo pendingSticker;

    public static LiveStickerDialog newInstance() {
        Bundle args = new Bundle();
        LiveStickerDialog fragment = new LiveStickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.info("onCreateView");
        View view = inflater.inflate(R.layout.dialog_live_sticker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.info("onViewCreated");
        goldText = (TextView) view.findViewById(R.id.tv_num);
        countGrid = (GridView) view.findViewById(R.id.gv_nums);
        countText = (TextView) view.findViewById(R.id.tv_num_3);
        stickerLayout = (LinearLayout) view.findViewById(R.id.linear_sticker);
        countInputLayout = (LinearLayout) view.findViewById(R.id.linear_gift_num_layout);
        keywordLayout = (LinearLayout) view.findViewById(R.id.linear_gift_keyword);
        cancelText = (TextView) view.findViewById(R.id.tv_num_cancel);
        keywordGrid = (GridView) view.findViewById(R.id.gv_keywords);
        inputText = (TextView) view.findViewById(R.id.tv_input_num);
        sureButton = (ImageView) view.findViewById(R.id.iv_keyword_sure);
        moreLayout = (LinearLayout) view.findViewById(R.id.linear_more);
        descView = (TextView) view.findViewById(R.id.tv_sticker_desc);

        stickerRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A new adapter is built on each view creation over the shared stickers list, replacing
        // any adapter loadStickers made earlier. Data loaded before the view existed therefore
        // survives through the list itself.
        stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
        stickerAdapter = new StickerAdapter2(getContext(), stickers, (BaseApplication) getActivity().getApplication());
        stickerAdapter.setStickerDialog(this);
        if (isFirstLoad) {
            isFirstLoad = false;
            stickerAdapter.selectSticker(pendingSticker);
        }
        stickerRecycler.setAdapter(stickerAdapter);
        if (listener != null) {
            stickerAdapter.setStickerSelectListener(listener);
        }

        moreLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // The grids are rebuilt from the arrays below each time the view is created; clearing
        // first keeps a recreated view from doubling the entries.
        countInfos.clear();
        keywordInfos.clear();

        countGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A preset count writes its number into countText, in the main color when above 1,
                // and returns to the sticker area. The custom entry swaps the count grid for the
                // keypad instead.
                if (position >= 0 && position < countInfos.size()) {
                    if (countInfos.get(position).getCount() == -1) { //自定义数字
                        keywordLayout.setVisibility(View.VISIBLE);
                        countInputLayout.setVisibility(View.GONE);
                    } else {
                        if (countInfos.get(position).getCount() > 1) {
                            countText.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            countText.setTextColor(getResources().getColor(R.color.gift_live_default_text_color));
                        }
                        countText.setText(countInfos.get(position).getCount() + "");
                        countInputLayout.setVisibility(View.GONE);
                        stickerLayout.setVisibility(View.VISIBLE);
                        setMode(2);
                    }

                }
            }
        });

        keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keys are dispatched on their value rather than their position in the grid.
                switch (keywordInfos.get(position).getKeyword()) {
                    case -1:
                        if (inputBuffer.length() > 0) {
                            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                            inputText.setText(inputBuffer.toString());
                        }

                        break;
                    case -2:
                        // Clearing also leaves the keypad for the count grid without touching
                        // countText.
                        inputBuffer.delete(0, inputBuffer.length());
                        keywordLayout.setVisibility(View.GONE);
                        countInputLayout.setVisibility(View.VISIBLE);
                        inputText.setText(inputBuffer.toString());
                        break;
                    default:
                        // Caps input at five digits, so the largest custom count is 99999 and
                        // Integer.parseInt stays in range.
                        if (inputBuffer.length() < 5) {
                            inputBuffer.append(keywordInfos.get(position).getKeyword());
                            inputText.setText(inputBuffer.toString());
                        }
                        break;

                }
            }
        });
        for (int i = 0; i < presetCounts.length; i++) {
            GiftCountInfo info = new GiftCountInfo();
            // The custom entry shows a fixed label and no description, and keeps count -1 so the
            // grid listener can recognise it.
            if (presetCounts[i] == -1) {
                info.setText("自定义");
            } else {
                info.setText(presetCounts[i] + "");
                info.setDesc(presetDescs[i]);
            }
            info.setCount(presetCounts[i]);

            countInfos.add(info);
        }
        for (int i = 0; i < keywordValues.length; i++) {
            GiftKeywordInfo info = new GiftKeywordInfo();
            info.setKeyword(keywordValues[i]);
            keywordInfos.add(info);
        }
        inputBuffer = new StringBuilder();
        inputBuffer.delete(0, inputBuffer.length());
        keywordAdapter = new GiftKeywordAdapter(getContext(), keywordInfos);
        keywordGrid.setAdapter(keywordAdapter);
        // Re-applies whatever mode was stored before the view was rebuilt.
        setMode(mode);
        countAdapter = new GiftCountAdapter(getContext(), countInfos);
        countGrid.setAdapter(countAdapter);
        // The gold balance is read from the application's user info when the view is built;
        // setGoldText changes it later.
        goldText.setText(((BaseApplication) (getActivity().getApplication())).mUserInfo.getGold() + "");
        // stickerDesc may already hold the text from a loadStickers call made before the view
        // existed.
        descView.setText(stickerDesc);
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rebuilds the sticker list from stickerInfo and works whether or not the view exists: it
     * creates an adapter if none is there and updates descView only when present. Each listed
     * sticker gets status 1 and its local path when the file named after its paster URL already
     * exists, otherwise status 2.
     */
    public void loadStickers(Context context, TextStickerInfo stickerInfo, BaseApplication application) {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter2(context, stickers, application);
        }
        List<StickerInfo> list = stickerInfo.getList();
        stickerDesc = stickerInfo.getText();
        stickers.clear();
        // A freshly constructed entry, marked selected, always occupies index 0 ahead of the
        // listed stickers.
        StickerInfo firstInfo = new StickerInfo();
        firstInfo.setIs_select(true);
        stickers.add(firstInfo);
        for (StickerInfo info : list) {
            String path = FileUtil2.getFilePath(context, FileUtil2.getFileName(info.getPaster_url()));
            if (new File(path).exists()) {
                info.setStatus(1);
                info.setPath(path);
            } else {
                info.setStatus(2);
            }
            stickers.add(info);
        }
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
        if (descView != null) {
            descView.setText(stickerInfo.getText());
        }
    }

    /**
     * Returns the first entry, in list order, whose expire time is positive, or null when none has
     * one.
     */
    public StickerInfo findActiveSticker() {
        for (StickerInfo info : stickers) {
            if (info.getExpire() > 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns false only when a list entry with the same id has status 2, which loadStickers gives
     * to stickers whose file was not found. Ids absent from the list count as available.
     */
    public boolean isStickerAvailable(StickerInfo stickerInfo) {
        boolean ret = true;
        for (StickerInfo info : stickers) {
            if (info.getId() == stickerInfo.getId() && info.getStatus() == 2) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Expects stickerAdapter to exist already, created by loadStickers or onViewCreated.
     */
    public void updateSticker(Context context, StickerInfo stickerInfo, BaseApplication application) {
        stickerAdapter.downloadSticker(stickerInfo);
        stickerAdapter.notifyDataSetChanged();

    }

    /**
     * Adds the sticker's limit time to the matching list entry's expiry, counting from its current
     * expiry if that is positive, else from now in epoch seconds. Example: with expire 0, now 1000
     * and limit 3600 the result is 4600; with expire 5000 it is 8600. Returns the updated list
     * entry, or the argument unchanged when no id matches.
     */
    public StickerInfo extendSticker(StickerInfo sticker) {
        StickerInfo info = sticker;
        for (StickerInfo stickerInfo : stickers) {
            if (stickerInfo.getId() == sticker.getId()) {
                long period = sticker.getLimitTime();
                long current = stickerInfo.getExpire() > 0 ? stickerInfo.getExpire() : System.currentTimeMillis() / 1000;
                long expire = current + period;
                stickerInfo.setExpire(expire);
                info = stickerInfo;
                break;
            }
        }
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
        return info;
    }

    public BaseRecyclerAdapter getStickerAdapter() {
        return stickerAdapter;
    }

    /**
     * Kept in pendingSticker too, so a selection made before the view exists is applied when
     * onViewCreated builds the adapter.
     */
    public void selectSticker(StickerInfo stickerInfo) {
        pendingSticker = stickerInfo;
        if (stickerAdapter != null) {
            stickerAdapter.selectSticker(stickerInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // No dimming behind the sheet, so the screen beneath stays fully visible.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // The width comes from the stored display_width preference and falls back to 0 when it is
        // missing; the height wraps the content.
        window.setLayout(Prefs.getInt("display_width", 0), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Can be called before or after the view exists: the listener is kept for onViewCreated and
     * also handed to a live adapter at once.
     */
    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
        if (stickerAdapter != null) {
            stickerAdapter.setStickerSelectListener(this.listener);
        }
    }

    /**
     * Reads the count back from countText, returning 1 before the view exists or when the text
     * does not parse.
     */
    public int getCountValue() {
        int ret = 1;
        if (countText != null) {
            try {
                ret = Integer.parseInt(countText.getText().toString());
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public void setGoldText(String gold) {
        if (goldText != null) {
            goldText.setText(gold);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_more:
                // Opens the count grid in place of the sticker area; tv_num_cancel reverses this.
                countInputLayout.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_num_cancel:
                countInputLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_keyword_sure:
                // An empty input only closes the keypad and leaves countText as it was.
                if (inputBuffer.length() > 0) {
                    int count = 1;
                    try {
                        count = Integer.parseInt(inputBuffer.toString());
                    } catch (Exception e) {
                    }
                    // Clamps to at least 1, so a typed 0 or 00 becomes 1.
                    if (count <= 1) {
                        count = 1;
                    }
                    if (count > 1) {
                        countText.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        countText.setTextColor(getResources().getColor(R.color.gift_live_default_text_color));
                    }
                    countText.setText(count + "");

                    setMode(2);
                    inputBuffer.delete(0, inputBuffer.length());
                    inputText.setText(inputBuffer.toString());
                }
                // Both paths return to the sticker area whether or not a count was applied.
                keywordLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Receives the chosen sticker; it is passed to the sticker adapter by setListener and
     * onViewCreated.
     */
    public interface StickerSelectListener {
        void onStickerSelected(StickerInfo sticker);
    }
}
