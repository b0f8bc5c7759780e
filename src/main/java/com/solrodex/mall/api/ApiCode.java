/*
 * Numeric return codes; SUCCESS carries 200 in its public CODE field.
 */
package com.solrodex.mall.api;

public enum ApiCode {
    SUCCESS(200);

    public final int CODE;

    ApiCode(int code) {
        CODE = code;
    }
}
