package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

public class VouchData {
    private String vc_ID;
    private String sp_ID;
    private String name;
    private String desc;
    private String expdate;
    private String savings;
    private String redeemed;
    private String eligibility;

    public String getVc_ID() {
        return vc_ID;
    }

    public String getSp_ID() {
        return sp_ID;
    }

    public String getName() {
        return name;
    }

    /**
     * HTML text.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * yyyy-MM-dd
     */
    public String getExpdate() {
        return expdate;
    }

    public String getSavings() {
        return savings;
    }

    /**
     * "1" once this user has redeemed the voucher.
     */
    public String getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(String redeemed) {
        this.redeemed = redeemed;
    }

    /**
     * "0" when the user may not redeem it, e.g. without an active membership.
     */
    public String getEligibility() {
        return eligibility;
    }
}
