/*
 * A server reply whose list holds AssetBean entries; besides the ret, msg and flag it inherits
 * from BaseModule, each entry exposes type, subtype, path, ver and related_id through getters
 * only, and all of them stay null or 0 until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import java.util.List;

public class AssetModule extends BaseModule {

    private List<AssetBean> list;

    public List<AssetBean> getList() {
        return list;
    }


    public static class AssetBean {
        private String type;
        private String subtype;
        private String path;
        private int ver;
        private int related_id;

        public String getType() {
            return type;
        }

        public String getSubtype() {
            return subtype;
        }

        public String getPath() {
            return path;
        }

        public int getVer() {
            return ver;
        }

        public int getRelated_id() {
            return related_id;
        }
    }
}
