/*
 * Carries ranking data in three lists: hot and latest rankings as RankEntry items, and a share
 * ranking as ResourceInfo items. A RankEntry can nest more RankEntry items in entry and resource
 * items in resEntry, so one ranking can form a tree. The RANK_ constants are plain string keys for
 * time, monthly, weekly and daily periods. Every list is null until it is set.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

public class RankListEntry {
    public final static String RANK_TIME = "time";
    public final static String RANK_MONTHLY = "monthly";
    public final static String RANK_WEEKLY = "weekly";
    public final static String RANK_DAILY = "daily";

    private List<RankEntry> hotRank;
    private List<RankEntry> lastRank;
    private List<ResourceInfo> shareRank;

    public List<RankEntry> getHotRank() {
        return hotRank;
    }

    public List<RankEntry> getLastRank() {
        return lastRank;
    }

    public List<ResourceInfo> getShareRank() {
        return shareRank;
    }

    public void setHotRank(List<RankEntry> hotRank) {
        this.hotRank = hotRank;
    }

    public void setLastRank(List<RankEntry> lastRank) {
        this.lastRank = lastRank;
    }

    public void setShareRank(List<ResourceInfo> shareRank) {
        this.shareRank = shareRank;
    }

    /**
     * Describes one ranking or one entry inside it. Besides text fields for code, level, monthly
     * hotness and rank type, it holds a title as text and also a titleRes resource id, and it has
     * a userMake flag.
     */
    public static class RankEntry {
        private String code;
        private String coverImage;
        /**
         * Child entries of the same type; this class puts no limit on how deep they nest.
         */
        private List<RankEntry> entry;
        private int id;
        private String level;
        private String monthlyHotness;
        private String rankType;
        private List<ResourceInfo> resEntry;
        private String rsCover;
        private String title;
        /**
         * titleRes is 0 unless it is set, because nothing here assigns it otherwise.
         */
        private int titleRes;
        private boolean userMake;

        public String getCode() {
            return code;
        }

        /**
         * A null image is returned as "", so callers get an empty string instead of null; an empty
         * string stored through the setter also comes back as "".
         */
        public String getCoverImage() {
            return coverImage == null ? "" : coverImage;
        }

        public List<RankEntry> getEntry() {
            return entry;
        }

        public int getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getMonthlyHotness() {
            return monthlyHotness;
        }

        public String getRankType() {
            return rankType;
        }

        public List<ResourceInfo> getResEntry() {
            return resEntry;
        }

        /**
         * Follows the same null-to-empty rule as getCoverImage; other String getters, such as
         * getTitle or getCode, can still return null.
         */
        public String getRsCover() {
            return rsCover == null ? "" : rsCover;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public boolean isUserMake() {
            return userMake;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public void setEntry(List<RankEntry> entry) {
            this.entry = entry;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMonthlyHotness(String monthlyHotness) {
            this.monthlyHotness = monthlyHotness;
        }

        public void setRankType(String rankType) {
            this.rankType = rankType;
        }

        public void setResEntry(List<ResourceInfo> resEntry) {
            this.resEntry = resEntry;
        }

        public void setRsCover(String rsCover) {
            this.rsCover = rsCover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setUserMake(boolean userMake) {
            this.userMake = userMake;
        }
    }
}
