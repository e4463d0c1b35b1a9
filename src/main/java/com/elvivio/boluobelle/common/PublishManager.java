/*
 * Runs the anchor's side of a live. The Transcoder pushes the stream, and the activity's
 * status-check runnable is posted on the main handler while the push is up. Every beauty, filter
 * and sticker call goes through effect and does nothing when effect is null. Link-mic guests are
 * kept in linkMics, which limits their number, and each connected guest gets a tagged TextView
 * tile in linkStateLayout. bindViews must come before init, because init reads the bitrate and the
 * preview layout it stores.
 */
package com.elvivio.boluobelle.common;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LinkMicInfo;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.widget.FilterDialog;
import com.powerinfo.libp31.Transcoder;
import com.sensetime.effect.Effect;
import com.sensetime.utils.STLicenseUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The anchor's push: the camera goes through the PowerInfo transcoder to the room's rtmp url. Beauty,
 * filter and sticker settings go to the SenseTime effect, which exists only when its licence check
 * passes; without a licence nothing is drawn. Also keeps the link-mic guests (at most two), each
 * shown as a tile in the link-state frame.
 */
public class PublishManager {

    /**
     * Receives the face-action tip for the current sticker, with 0 meaning no tip.
     */
    public interface PublishListener {
        void onTipChanged(int tip);
    }

    /**
     * Caps guests through canAddLinkMic and also sets each tile's height as a share of the frame
     * height.
     */
    private static final int MAX_LINK_MIC = 2;

    private final LivePublishActivity activity;
    private final Handler mainHandler;
    private final Runnable statusChecker;
    private final Transcoder transcoder = new Transcoder();
    /**
     * Stays null when the licence check fails and is set to null again by release, which turns
     * every effect call into a no-op.
     */
    private Effect effect;
    private PublishListener listener;
    private FrameLayout linkStateLayout;
    private LinearLayout previewLayout;
    private int bitrate;
    /**
     * Set by pause and read by resume to decide whether polling must be posted again.
     */
    private boolean paused;
    private boolean frontCamera = true;
    /**
     * The effect file is held here from sendFile until onPreciousGift applies it once.
     */
    private String pendingGiftFile;
    /** Link-mic guests by uid: accepted, invited or connected. */
    private final Map<String, LinkMicMessageInfo> linkMics = new LinkedHashMap<String, LinkMicMessageInfo>();

    public PublishManager(LivePublishActivity activity, Handler mainHandler, Runnable statusChecker, int typeMode, int uid) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        this.statusChecker = statusChecker;
        // Beautify and face attributes are switched on once here, and the camera direction starts
        // at front.
        if (STLicenseUtils.checkLicense(activity)) {
            effect = new Effect(activity);
            effect.enableBeautify(true);
            effect.enableFaceAttribute(true);
            effect.setCameraDir(frontCamera);
        }
    }

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    public void bindViews(LinearLayout previewLayout, FrameLayout linkStateLayout, int bitrate) {
        this.linkStateLayout = linkStateLayout;
        this.previewLayout = previewLayout;
        this.bitrate = bitrate;
    }

    /** Starts the push to rtmpUrl at the bound bitrate and preview, and the activity's status polling. */
    public void init(int typeMode, String rtmpUrl, LinkMicInfo linkMicInfo) {
        transcoder.start(rtmpUrl, bitrate, previewLayout);
        // Removing before posting leaves at most one status check queued, even when init runs
        // again.
        mainHandler.removeCallbacks(statusChecker);
        mainHandler.post(statusChecker);
    }

    public Transcoder getTranscoder() {
        return transcoder;
    }

    public boolean isLive() {
        return transcoder.streaming();
    }

    public void stopLive() {
        transcoder.stop();
        mainHandler.removeCallbacks(statusChecker);
    }

    public void pause() {
        // Only sets the flag; neither the push nor the polling is stopped here.
        paused = true;
    }

    /** Polling starts again after a pause while the push is still up. */
    public void resume() {
        // Nothing is posted when the push has stopped in the meantime; the flag is cleared in both
        // cases.
        if (paused && isLive()) {
            mainHandler.removeCallbacks(statusChecker);
            mainHandler.post(statusChecker);
        }
        paused = false;
    }

    public void release() {
        // The push and polling stop first, then the effect is released. A later effect call then
        // finds null and does nothing.
        stopLive();
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }

    public void switchCamera() {
        // The direction is flipped even without an effect, so the flag always follows the number
        // of switches.
        frontCamera = !frontCamera;
        if (effect != null) {
            effect.setCameraDir(frontCamera);
        }
    }

    public void setBeautyParam(int type, float value) {
        if (effect != null) {
            effect.setBeautifyParam(type, value);
        }
    }

    public void applyBeauty(int[] config) {
        if (effect != null) {
            effect.onBeautyDataInit(config);
        }
    }

    public void applyFilter(FilterDialog dialog) {
        setFilter(true);
    }

    public void clearFilter(FilterDialog dialog) {
        setFilter(false);
    }

    private void setFilter(boolean on) {
        if (effect != null) {
            effect.enableFilter(on);
        }
    }

    /** A null path takes the sticker off. The listener hears the face action it awaits (0 for none). */
    public void setSticker(String path, int type) {
        if (effect != null) {
            // A null path turns the sticker off and sends a tip of 0; any other path turns it on
            // and reports the effect's trigger action.
            effect.enableSticker(path != null);
            effect.setSticker(path);
            if (listener != null) {
                listener.onTipChanged(path == null ? 0 : effect.getStickerTriggerAction());
            }
        }
    }

    /** The effect file of a precious gift, drawn once the gift's show starts (onPreciousGift). */
    public void sendFile(String path, int type) {
        pendingGiftFile = path;
    }

    public void onPreciousGift() {
        // Applies the held file as a sticker with type 2 and clears it, so a second call without a
        // new sendFile does nothing.
        if (pendingGiftFile != null) {
            setSticker(pendingGiftFile, 2);
            pendingGiftFile = null;
        }
    }

    public boolean canAddLinkMic() {
        // Guests who are accepted, invited and connected all count, so two of them in any state
        // block a third.
        return linkMics.size() < MAX_LINK_MIC;
    }

    /** Agrees to a viewer's application on the server; the guest joins once connected (showGift). */
    public void acceptLinkMic(final LinkMicMessageInfo info) {
        // The guest is stored before the request, so the size sent as the last argument already
        // includes them: the first guest sends 1.
        linkMics.put(info.getUid(), info);
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicLiveAgree(info.getId(), info.getUid(),
                info.getLink_mic_type(), linkMics.size()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        // A reply that the activity rejects, or a network error, frees the guest's
                        // place again through setLinkMicState.
                        if (!activity.isCorrectRet((BaseModule) obj)) {
                            setLinkMicState(info.getUid(), false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLinkMicState(info.getUid(), false);
                    }
                });
    }

    /** An invitation the server accepted; it holds a place until answered. */
    public void inviteLinkMic(LinkMicMessageInfo info) {
        if (info != null) {
            linkMics.put(info.getUid(), info);
        }
    }

    /** state true keeps the guest's place, false frees it and takes its tile away. */
    public void setLinkMicState(String uid, boolean state) {
        // A true state changes nothing. False removes the map entry and, when a tile with that uid
        // tag exists, removes the tile and lays out the rest again.
        if (!state) {
            linkMics.remove(uid);
            View tile = linkStateLayout == null ? null : linkStateLayout.findViewWithTag(uid);
            if (tile != null) {
                linkStateLayout.removeView(tile);
                layoutTiles();
            }
        }
    }

    /** Shows or greys out the guest's tile. */
    public void setLinkMicActive(String uid, boolean active) {
        // Leaves things unchanged when no frame is bound or no tile has that uid; an inactive tile
        // is drawn at half opacity.
        View tile = linkStateLayout == null ? null : linkStateLayout.findViewWithTag(uid);
        if (tile != null) {
            tile.setAlpha(active ? 1f : 0.5f);
        }
    }

    /** A guest connected (link-mic message status 0). */
    public void showGift(Gpmsg gpmsg, int linkMicType) {
        addGuestTile(gpmsg.getLinkMic());
    }

    /** The viewer withdrew the application. */
    public void hideGift(Gpmsg gpmsg) {
        setLinkMicState(gpmsg.getLinkMic().getUid(), false);
    }

    /** The link was hung up. */
    public void skipGift(Gpmsg gpmsg) {
        setLinkMicState(gpmsg.getLinkMic().getUid(), false);
    }

    /** The viewer refused the invitation. */
    public void rejectGift(Gpmsg gpmsg) {
        setLinkMicState(gpmsg.getLinkMic().getUid(), false);
    }

    private void addGuestTile(LinkMicMessageInfo info) {
        linkMics.put(info.getUid(), info);
        // The guest is recorded even when no frame is bound, and a uid that already has a tile
        // does not get a second one.
        if (linkStateLayout == null || linkStateLayout.findViewWithTag(info.getUid()) != null) {
            return;
        }
        TextView tile = new TextView(activity);
        tile.setTag(info.getUid());
        tile.setBackgroundColor(Color.DKGRAY);
        tile.setTextColor(Color.WHITE);
        tile.setText(info.getUser() != null ? info.getUser().getNickname() : info.getUid());
        // Each tile is one share of the frame height: a 400-pixel frame gives 200-pixel tiles.
        linkStateLayout.addView(tile, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                linkStateLayout.getLayoutParams().height / MAX_LINK_MIC));
        layoutTiles();
    }

    /** Stacks the tiles from the top and moves the link-mic button above them. */
    private void layoutTiles() {
        int count = linkStateLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View tile = linkStateLayout.getChildAt(i);
            // Tiles are stacked by index: with 200-pixel tiles the first sits at 0 and the second
            // at 200.
            tile.setTranslationY(i * tile.getLayoutParams().height);
        }
        // The frame is hidden with no tiles, and the activity moves its link-mic button by the
        // tile count.
        linkStateLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        activity.updateLinkMicMargin(count);
    }
}
