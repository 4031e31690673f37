package com.attribute.contris;

import java.io.IOException;

/**
 * Reads one value from a link page: the raw text the page gives as "name":"value", escapes left
 * as they stand.
 */
public class PlayLinkParser {

    /**
     * Returns null when the page cannot be fetched or has no such value.
     */
    public String parse(String address, String name) {
        String page;
        try {
            page = AppUtils.fetchUrl(address);
        } catch (IOException e) {
            return null;
        }
        String key = "\"" + name + "\":\"";
        int start = page.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = start;
        while (end < page.length() && (page.charAt(end) != '"' || page.charAt(end - 1) == '\\')) {
            end++;
        }
        return page.substring(start, end);
    }
}
