/*
 * Wraps one IjkVideoView for a viewer and keeps the viewer's link-mic state beside it. attachTo
 * must run first, because it creates the view that play, pause, retry, release, the lifecycle
 * hooks and the listener setters all use. play stores the url so that retry can restart the same
 * stream. switchLive and updateLiveInfo work out the mode again from a LiveInfo. The link
 * callbacks keep linking, linkMicId and linkedPeers consistent with each other, and every path
 * that ends this viewer's own link goes through clearLink.
 */
package com.elvivio.boluobelle.common;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LinkMicInfo;
import com.elvivio.boluobelle.entity.LiveInfo;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * The viewer's player: pulls the room's stream into an IjkVideoView placed in the live frame,
 * and keeps the viewer's link-mic state (mode 2002): the link this viewer holds with the anchor
 * (its id, -1 for none) and the other viewers linked into the room.
 */
public class LivePlayerController {

    private final LivePlayerActivity activity;
    private final int selfUid;
    /**
     * Set to 2002 only when the live reports a link-mic and also carries its LinkMicInfo,
     * otherwise 2001; switchLive and updateLiveInfo set it with the same rule.
     */
    private int linkMicType;
    private int anchorUid;
    private LinkMicInfo linkMicInfo;
    private IjkVideoView videoView;
    private String url;
    /** Id of this viewer's link with the anchor; -1 while not linked. */
    private int linkMicId = -1;
    /**
     * Becomes true from startLinkMic or an agreed result, and false again only through clearLink.
     * getLinkMicId for the viewer's own uid hands out linkMicId only while this is true.
     */
    private boolean linking;
    /**
     * Other linked viewers, keyed by uid text to their link id. A second join for the same uid
     * replaces the stored id, and a leave removes the entry.
     */
    private final java.util.Map<String, Integer> linkedPeers = new java.util.HashMap<String, Integer>();

    public LivePlayerController(LivePlayerActivity activity, int linkMicType, int selfUid, int anchorUid, LinkMicInfo linkMicInfo) {
        this.activity = activity;
        this.linkMicType = linkMicType;
        this.selfUid = selfUid;
        this.anchorUid = anchorUid;
        this.linkMicInfo = linkMicInfo;
    }

    /**
     * The view fills the whole frame. Calling this twice adds a second view, and only the newer
     * one stays reachable through the field.
     */
    public void attachTo(FrameLayout frame) {
        videoView = new IjkVideoView(activity);
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void play(String rtmpUrl) {
        url = rtmpUrl;
        videoView.setVideoPath(rtmpUrl);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Does nothing until play has stored a url; after that it sets the same path again and
     * restarts.
     */
    public void retry() {
        if (url != null) {
            play(url);
        }
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    /** The anchor has ended: the stream stops and any link ends with it. */
    public void onLiveEnd() {
        videoView.stopPlayback();
        clearLink();
    }

    /**
     * The own link is cleared before the new room's info is read, so an id from the old room is
     * never reported in the new one.
     */
    public void switchLive(LiveInfo live) {
        clearLink();
        anchorUid = live.getUid();
        linkMicInfo = live.getLink_mic();
        // For example, a live with is_link_mic true but a null link_mic still gives 2001.
        linkMicType = live.is_link_mic() && linkMicInfo != null ? 2002 : 2001;
        play(live.getRtmp());
    }

    /**
     * Only the mode and link info change here; the stream, the anchor and the own link are left as
     * they are.
     */
    public void updateLiveInfo(LiveInfo live) {
        linkMicInfo = live.getLink_mic();
        linkMicType = live.is_link_mic() && linkMicInfo != null ? 2002 : 2001;
    }

    /** Mode 0 fits a landscape stream into the width; the stand-in player draws nothing either way. */
    public void setDisplayMode(int mode, boolean hardwareDecoding) {
        videoView.setParams(mode, hardwareDecoding);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        videoView.setOnInfoListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }

    public int getLinkMicId(String uid) {
        // The own uid is compared as decimal text, so selfUid 42 matches "42" but not "042". Any
        // other uid is looked up in linkedPeers, and an unknown one gives -1.
        if (("" + selfUid).equals(uid)) {
            return linking ? linkMicId : -1;
        }
        Integer id = linkedPeers.get(uid);
        return id == null ? -1 : id;
    }

    public boolean isLinking() {
        return linking;
    }

    /** No link window is drawn by this player, so no touch falls into one. */
    public boolean isTouchInLinkView(float x, float y) {
        return false;
    }

    /** The viewer has accepted the anchor's invitation: the link is on. */
    public void startLinkMic() {
        linking = true;
    }

    /** The anchor's answer to this viewer's request (agreed or refused). */
    public void handleLinkMicResult(Gpmsg msg, boolean agreed, int teamId) {
        // A refusal, or an agreement that arrives without link info, ends the link. Only an
        // agreement that carries link info stores the id and marks the viewer as linked.
        if (agreed && msg.getLinkMic() != null) {
            linkMicId = msg.getLinkMic().getId();
            linking = true;
        } else {
            clearLink();
        }
    }

    public void hangUpLinkMic(Gpmsg msg) {
        clearLink();
    }

    public void onLinkMicJoined(Gpmsg msg) {
        // A join or leave message without link info changes nothing.
        if (msg.getLinkMic() != null) {
            linkedPeers.put(msg.getLinkMic().getUid(), msg.getLinkMic().getId());
        }
    }

    public void onLinkMicLeft(Gpmsg msg) {
        if (msg.getLinkMic() != null) {
            linkedPeers.remove(msg.getLinkMic().getUid());
        }
    }

    private void clearLink() {
        linking = false;
        linkMicId = -1;
    }
}
