/*
 * Shared holder that keeps the non-free stickers and a text from a TextStickerInfo and splits the
 * stickers into pages of ten. Callers must call setStickerInfo, then splitPages, then getPages;
 * pages are not recomputed when stickers change.
 */
package com.elvivio.boluobelle.utils;

import android.util.Log;

import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;

import java.util.ArrayList;

//礼物显示分页
public class StickerPager {
    private static StickerPager instance;
    private final int pageSize = 10;//一页10个礼物

    //礼物列表
    private ArrayList<StickerInfo> stickers = new ArrayList<>();
    //分页后的
    private ArrayList<ArrayList<StickerInfo>> pages = new ArrayList<>();
    //缓存文字
    private String text;

    private StickerPager(){}

    public static StickerPager getInstance(){
        if(instance==null){
            instance = new StickerPager();
        }
        return instance;
    }

    /**
     * Replaces the previous list. If reading the list throws partway, the stickers added so far
     * stay, and text keeps its old value.
     */
    public void setStickerInfo(TextStickerInfo textStickerInfo){
        try{
            stickers.clear();
            for(StickerInfo info:textStickerInfo.getList()){
                if(!info.isFree()){//免费礼物不显示
                    stickers.add(info);
                }
            }
            this.text = textStickerInfo.getText();
        }catch(Exception e){
            Log.e("StickerConversionUtil","插入礼物出错了");
            e.printStackTrace();
        }
    }

    public void splitPages(){
        pages.clear();
        try{
            // For example, 23 stickers give ceil(2.3) = 3 pages of 10, 10 and 3. No stickers give
            // no pages.
            int pageCount = (int) Math.ceil(stickers.size() / (double) pageSize);

            for(int i=0;i<pageCount; i++){
                ArrayList<StickerInfo> page = subPage(i, stickers);
                pages.add(page);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<StickerInfo> subPage(int index,ArrayList<StickerInfo> stickers){
        // Page index 2 of 23 stickers gives start 20 and end 30, clamped to 23.
        int start = index * pageSize;
        int end = start + pageSize;
        if(end > stickers.size()){
            end = stickers.size();
        }
        ArrayList<StickerInfo> subStickers = new ArrayList<StickerInfo>();
        // The sublist is copied, so pages stay unaffected when stickers is later cleared.
        subStickers.addAll(stickers.subList(start, end));
        return subStickers;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the internal list itself, so callers see later splitPages results.
     */
    public ArrayList<ArrayList<StickerInfo>> getPages() {
        return pages;
    }
}
