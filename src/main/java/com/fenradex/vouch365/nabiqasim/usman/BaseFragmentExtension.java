/*
 * Maps a fragment's endpoint URL in mUrl to its tab title, which FragmentTabAdapter shows as the
 * page title.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import com.fenradex.vouch365.nabiqasim.Fragments.BaseFragment;

public class BaseFragmentExtension extends BaseFragment {
    protected String mUrl;

    public String getTitle() {
        // The match must be exact, trailing slash included; any other string gives "Unset title".
        // Switching on a null String throws NullPointerException, so mUrl must be set before
        // getTitle is called.
        switch (mUrl) {
            case "https://offers-app.example/api/sp/ot/new/city/":
                return "NEW";
            case "https://offers-app.example/api/sp/ot/favourites/userID/":
                return "FAVORITES";
            case "https://offers-app.example/api/sp/ot/my/city/":
                return "ALL OFFERS";
            case "https://offers-app.example/api/sp/ot/premium/city/":
                return "DELIVERY";
            case "https://offers-app.example/api/sp/ot/monthly/city/":
                return "MONTHLY";
            case "https://offers-app.example/api/vc/sp/":
                return "OFFERS";
            case "https://offers-app.example/company/simplesearch/":
                return "SEARCH";
            case "https://offers-app.example/company/details/":
                return "DETAILS";
            default:
                return "Unset title";
        }
    }
}
