/*
 * One redemption record as strings: provider and voucher names, a reference code, a date and the
 * savings. There are getters only and no setters.
 */
package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

public class RedemptionData {
    private String sp_name;
    private String vc_name;
    private String ref_code;
    private String date;
    private String savings;

    public String getSp_name() {
        return sp_name;
    }

    public String getVc_name() {
        return vc_name;
    }

    public String getRef_code() {
        return ref_code;
    }

    public String getDate() {
        return date;
    }

    public String getSavings() {
        return savings;
    }
}
