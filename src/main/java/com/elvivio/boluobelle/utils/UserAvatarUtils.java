/*
 * Maps a grade id to its badge image from the preload and to one of six fixed colours.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.entity.UserGradeInfo;

import java.util.List;

/**
 * Grade badges: the image of a grade comes from the preload's user_grade list, the background
 * colour from the grade's band (five grades to a band).
 */
public class UserAvatarUtils {

    private static final int[] BAND_COLORS = {0xFF8FC31F, 0xFF00B7EE, 0xFF7B68EE, 0xFFFF8C00, 0xFFFF4E6A, 0xFFE5C100};

    /** The image url of the grade, or "" when the preload does not list it. */
    public static String getGradeImage(BaseApplication application, int gradeId) {
        List<UserGradeInfo> grades = application.mPreload == null ? null : application.mPreload.getUser_grade();
        if (grades != null) {
            for (UserGradeInfo grade : grades) {
                // The first entry with a matching id wins, and a null image gives an empty string.
                if (grade.getId() == gradeId) {
                    return grade.getMedal_image() == null ? "" : grade.getMedal_image();
                }
            }
        }
        return "";
    }

    public static int getGradeColor(BaseApplication application, int gradeId) {
        // Grades 1 to 5 are band 0, 6 to 10 are band 1, and so on. Ids of 0 or below count as band
        // 0, and ids of 26 and up share the last colour. Example: grade 12 gives (12-1)/5 = 2, the
        // third colour.
        int band = gradeId <= 0 ? 0 : (gradeId - 1) / 5;
        return BAND_COLORS[Math.min(band, BAND_COLORS.length - 1)];
    }
}
