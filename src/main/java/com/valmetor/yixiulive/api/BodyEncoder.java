package com.valmetor.yixiulive.api;

import java.nio.charset.StandardCharsets;

/**
 * Request and response body codec of the API: the JSON text as Base64 (through {@link Base64Codec}).
 */
public class BodyEncoder {

    /** JSON text of a request body to the string sent as the "body" form field. */
    public static String encode(String json) {
        return new String(Base64Codec.encode(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    /** A response body as received to its JSON text. */
    public static String decode(byte[] data) {
        return new String(Base64Codec.decode(data), StandardCharsets.UTF_8);
    }
}
