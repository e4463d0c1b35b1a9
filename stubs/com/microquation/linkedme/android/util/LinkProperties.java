// Stand-in for the LinkedME deep-link SDK com.microquation.linkedme.android.util.LinkProperties: the parameters of an opened link.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/** A test builds one with new LinkProperties() and addControlParameter, and puts it in the "lmLinkProperties" extra. */
public class LinkProperties implements Parcelable {

    private final HashMap<String, String> controlParams = new HashMap<String, String>();

    public LinkProperties() {
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(controlParams.size());
        for (java.util.Map.Entry<String, String> e : controlParams.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            LinkProperties p = new LinkProperties();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                p.controlParams.put(in.readString(), in.readString());
            }
            return p;
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
