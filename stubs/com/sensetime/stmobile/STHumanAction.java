// Stand-in for the SenseTime native SDK com.sensetime.stmobile.STHumanAction: the faces found in one frame.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

public class STHumanAction {

    private STMobile106[] faces;

    public STHumanAction(STMobile106[] faces) {
        this.faces = faces;
    }

    public STMobile106[] getMobileFaces() {
        return faces;
    }

    /** Replaces the faces with the same number of reshaped ones; false when the counts differ. */
    public boolean replaceMobile106(STMobile106[] newFaces) {
        if (newFaces == null || faces == null || newFaces.length != faces.length) {
            return false;
        }
        faces = newFaces;
        return true;
    }
}
