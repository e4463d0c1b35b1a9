/*
 * Turns a VideoQuality preset and a 16:9 flag into a VideoPara with a fixed size, 30 fps, and a
 * bitrate derived from the pixel rate. The flag only changes MEDIUM and HIGH; SUPER and SUPER_HIGH
 * always give their single 16:9 size.
 */
package com.netease.transcoding.record;

class MediaQuality {
    private static final int FPS = 30;

    static MediaRecord.VideoPara getVideoPara(MediaRecord.VideoQuality videoQuality, boolean scale_16x9) {
        MediaRecord.VideoPara videoPara = new MediaRecord.VideoPara();

        switch (videoQuality) {
            case MEDIUM: //480 * 360  -->  16:9   480 * 270
                videoPara.setFps(FPS);
                if (scale_16x9) {
                    videoPara.setWidth(480);
                    // get16x9(480) = 480*9/16 = 270.
                    videoPara.setHeight(get16x9(480));
                    videoPara.setBitrate(getBitrate(videoPara));
                } else {
                    videoPara.setWidth(480);
                    videoPara.setHeight(360);
                    videoPara.setBitrate(getBitrate(videoPara));
                }
                break;
            case HIGH: //640 * 480 -->   16:9   640 * 360
                videoPara.setFps(FPS);
                if (scale_16x9) {
                    videoPara.setWidth(640);
                    videoPara.setHeight(360);
                    videoPara.setBitrate(getBitrate(videoPara));
                } else {
                    videoPara.setWidth(640);
                    videoPara.setHeight(480);
                    videoPara.setBitrate(getBitrate(videoPara));
                }
                break;
            case SUPER: //960 * 540 -->  16:9   960 * 540
                videoPara.setFps(FPS);
                videoPara.setWidth(960);
                videoPara.setHeight(540);
                videoPara.setBitrate(getBitrate(videoPara));
                break;
            case SUPER_HIGH:
                videoPara.setFps(FPS);
                videoPara.setWidth(1280);
                videoPara.setHeight(720);
                videoPara.setBitrate(getBitrate(videoPara));
                break;
            // All four enum values have cases, so this branch is not reached; a null videoQuality
            // throws NullPointerException at the switch.
            default:
        }

        return videoPara;
    }

    private static int getBitrate(MediaRecord.VideoPara videoPara) {
        // Uses integer maths and multiplies before dividing to keep precision. Example for
        // 640x360: 640*360*30 = 6912000, *11 = 76032000, /100 = 760320. For 1280x720 the largest
        // product is 304128000, which still fits in an int.
        return videoPara.getWidth() * videoPara.getHeight() * videoPara.getFps() * 11 / 100;
    }

    private static int get16x9(int width) {
        // Integer division truncates; for 480 the result is exactly 270.
        return width * 9 / 16;
    }
}
