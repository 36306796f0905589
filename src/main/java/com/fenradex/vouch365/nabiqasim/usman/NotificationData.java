/*
 * One notification held as strings with getters only: a header image, a name and a description.
 * The url, spid, cat and tab values are the link fields that linktype chooses among.
 */
package com.fenradex.vouch365.nabiqasim.usman;

public class NotificationData {
    private String header;
    private String name;
    private String desc;
    private String linktype;
    private String url;
    private String spid;
    private String cat;
    private String tab;

    /**
     * Absolute image URL.
     */
    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * "url", "spid" or "tab".
     */
    public String getLinktype() {
        return linktype;
    }

    public String getUrl() {
        return url;
    }

    public String getSpid() {
        return spid;
    }

    public String getCat() {
        return cat;
    }

    public String getTab() {
        return tab;
    }
}
