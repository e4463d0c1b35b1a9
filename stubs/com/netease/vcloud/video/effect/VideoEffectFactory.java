// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.effect.VideoEffectFactory: makes the pass-through effect.
package com.netease.vcloud.video.effect;

public class VideoEffectFactory {

    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
