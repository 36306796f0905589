package com.fenradex.vouch365.nabiqasim;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home screen's slides for a user and city, with the user's statistics.
 */
public class SliderEnt {
    private List<Featured> top;
    @SerializedName("new")
    private List<New> newSlides;
    private List<Featured> featured;
    private Data data;

    /**
     * The header slides.
     */
    public List<Featured> getTop() {
        return top;
    }

    public List<New> getNew() {
        return newSlides;
    }

    public List<Featured> getFeatured() {
        return featured;
    }

    public Data getData() {
        return data;
    }

    /**
     * One slide. header and logo are image paths relative to the image host.
     */
    public static class Featured {
        private String header;
        private String logo;
        private String tag;
        private String linktype;
        private String cat;
        private String tab;
        private String spid;
        private String url;

        public String getHeader() {
            return header;
        }

        public String getLogo() {
            return logo;
        }

        public String getTag() {
            return tag;
        }

        /**
         * "tab", "spid" or "url".
         */
        public String getLinktype() {
            return linktype;
        }

        public String getCat() {
            return cat;
        }

        public String getTab() {
            return tab;
        }

        public String getSpid() {
            return spid;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class New extends Featured {
    }

    /**
     * The user's totals over all their redemptions.
     */
    public static class Data {
        private int savings;
        private int redCount;
        private int smilesEarned;

        public int getSavings() {
            return savings;
        }

        public int getRedCount() {
            return redCount;
        }

        public int getSmilesEarned() {
            return smilesEarned;
        }
    }
}
