/*
 * A reply for a ranking: a Taginfo that describes the ranking, plus the current list and last_list
 * of RankInfo entries. list is typed as an ArrayList, while last_list is any List.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.RankInfo;

import java.util.ArrayList;
import java.util.List;

public class RankListModule extends BaseModule {

    private Taginfo tag;
    private ArrayList<RankInfo> list;
    private List<RankInfo> last_list;

    public Taginfo getTag() {
        return tag;
    }

    public ArrayList<RankInfo> getList() {
        return list;
    }

    public List<RankInfo> getLast_list() {
        return last_list;
    }


    /**
     * Read-only apart from its query method: getters return the stored values, and
     * containKeyFollow checks positions against key_follow.
     */
    public static class Taginfo {
        private int id;
        private int playerId;
        private String unit;
        private String last_rank_name;
        private int last_tag_id;
        /**
         * The rank positions that offer following everyone ranked up to them.
         */
        private List<Integer> key_follow;

        public int getId() {
            return id;
        }

        public int getPlayerId() {
            return playerId;
        }

        public String getUnit() {
            return unit;
        }

        public String getLast_rank_name() {
            return last_rank_name;
        }

        public int getLast_tag_id() {
            return last_tag_id;
        }

        /**
         * A null key_follow means no position qualifies. contains boxes position to an Integer and
         * compares by value, so position 3 matches an entry of 3 and position 4 does not.
         */
        public boolean containKeyFollow(int position) {
            return key_follow != null && key_follow.contains(position);
        }
    }
}
