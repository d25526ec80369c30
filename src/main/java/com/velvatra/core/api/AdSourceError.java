/*
 * The code and message of one ad source's failure, passed to NetworkAdSourceEventListener together
 * with an event; toString prints both.
 */
package com.velvatra.core.api;

public class AdSourceError {
    public final int code;
    public final String message;

    public AdSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdSourceError{code=" + code + ", message='" + message + "'}";
    }
}
