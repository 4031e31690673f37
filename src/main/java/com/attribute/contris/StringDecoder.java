package com.attribute.contris;

/**
 * Stand-in: hands its first argument back unchanged. The project's decoder is not written; the
 * resources it is given are plain settings here.
 */
public class StringDecoder {

    public static String decode(String text, String key) {
        return text;
    }
}
