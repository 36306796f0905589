/*
 * A server reply's status and description, both held as strings and read through getters.
 */
package com.fenradex.vouch365.nabiqasim.usman;

public class APIStatusResponse {
    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
