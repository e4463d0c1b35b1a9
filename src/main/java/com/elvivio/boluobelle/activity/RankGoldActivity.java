/*
 * Reuses the whole credit-ranking screen and swaps only the fragment built for the passed tag id.
 * The layout, the title and the back handling stay in the parent.
 */
package com.elvivio.boluobelle.activity;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.fragment.RankGoldFragment;

/**
 * The previous period's gold ranking: RankGoldFragment for "last_tag_id", titled
 * "last_tag_title", on the same screen as RankCreditActivity.
 */
public class RankGoldActivity extends RankCreditActivity {

    @Override
    protected BaseFragment newRankFragment(int tagId) {
        return RankGoldFragment.newInstance(tagId);
    }
}
