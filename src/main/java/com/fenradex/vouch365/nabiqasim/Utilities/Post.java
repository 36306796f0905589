package com.fenradex.vouch365.nabiqasim.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sharing to social networks.
 */
public class Post {

    public interface SocialConnectionResult {
        void connectedWithFacebook(boolean isConnected);

        void disconnectedFromFacebook(boolean isDisconnected);

        void connectedWithTwitter(boolean isConnected);

        void disconnectedFromTwitter(boolean isDisconnected);
    }

    /**
     * Opens Twitter's web share page with the text filled in, so no Twitter app is needed.
     */
    public static void toTwitter(Context context, String text) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
    }

    /**
     * The web share page signs the user in itself, so there is nothing to connect first: the
     * result reports a connection at once.
     */
    public static void connectWithTwitter(Context context, SocialConnectionResult result, String account) {
        result.connectedWithTwitter(true);
    }
}
