// Stand-in for the SenseTime native SDK com.sensetime.stmobile.STMobileStickerNative: the native library is not here, so no instance can be created.
package com.sensetime.stmobile;

/** createInstance, changeSticker and processTexture answer -1 (no native library); no sticker triggers any action (0). */
public class STMobileStickerNative {

    public int createInstance(String stickerPath) {
        return -1;
    }

    public int changeSticker(String stickerPath) {
        return -1;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int width, int height,
                              boolean needsMirror, int textureOut) {
        return -1;
    }

    public int getTriggerAction() {
        return 0;
    }

    public void destroyInstance() {
    }
}
