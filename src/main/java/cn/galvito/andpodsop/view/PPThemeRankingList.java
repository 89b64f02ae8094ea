/*
 * Pairs the view and presenter contracts of the theme ranking boards. The presenter's
 * getRankingList() takes no arguments, and the view's getRankingList with the same name receives
 * the entries.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.RankListEntry;

import java.util.List;

/**
 * The theme ranking boards (PThemeRankingList).
 */
public interface PPThemeRankingList {

    interface IVThemeRankingList extends ILoadingView {
        void getRankingList(List<RankListEntry.RankEntry> rankEntries);
    }

    interface IPThemeRankingList {
        void getRankingList();
    }
}
