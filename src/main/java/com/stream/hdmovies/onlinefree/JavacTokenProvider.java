package com.stream.hdmovies.onlinefree;

/**
 * The request token sent with every request: the time of the request in seconds.
 */
public class JavacTokenProvider {

    public static String getToken() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
