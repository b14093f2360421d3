package com.evnotro.jimia.models;

import com.evnotro.jimia.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sina Weibo's OAuth2 sign-in: builds the authorize page that the sign-in WebView loads. Weibo
 * sends the browser on to the app server's callback with the code, and the server answers who
 * the user is.
 */
public class WeiboOAuth {

    /** The app's key at Weibo. */
    private static final String CLIENT_ID = "jimi";

    private static WeiboOAuth instance;

    public static synchronized WeiboOAuth getInstance() {
        if (instance == null) {
            instance = new WeiboOAuth();
        }
        return instance;
    }

    /**
     * @param responseType "code": Weibo hands a code to the callback
     * @return the URL of the authorize page
     */
    public String authorize(String responseType) {
        return authorize(responseType, ServerUrls.getUrl(ServerUrls.WEIBO_LOGIN_CALLBACK));
    }

    /**
     * @param redirectUri where Weibo sends the browser with the code: the sign-in's callback, or
     *            the one of a bind or of a share
     */
    public String authorize(String responseType, String redirectUri) {
        try {
            return ServerUrls.WEIBO_AUTHORIZE_URL + "?client_id=" + CLIENT_ID
                    + "&response_type=" + responseType + "&redirect_uri="
                    + URLEncoder.encode(redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
