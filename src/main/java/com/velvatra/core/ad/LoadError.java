/*
 * Load-level error handed to callers, carrying a code, a message and an optional map of adapter
 * errors. The two-argument constructor leaves the map null, and toString prints all three fields.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;

import java.util.Map;

public class LoadError implements MCError {
    public final int errorCode;
    public final String errorMessage;
    /**
     * Not final and possibly null. The constructor stores the caller's map reference, so later
     * changes to that map show through here.
     */
    public Map<String, MCAdapterError> adapterErrorMap;

    public LoadError(int code, String message, Map<String, MCAdapterError> adapterErrorMap) {
        this.errorCode = code;
        this.errorMessage = message;
        this.adapterErrorMap = adapterErrorMap;
    }

    public LoadError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
        this.adapterErrorMap = null;
    }

    @Override
    public int getCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        return this.errorMessage;
    }

    @Override
    public Map<String, MCAdapterError> getAdapterErrorMap() {
        // Returns the stored map itself, which is null when the two-argument constructor was used.
        return this.adapterErrorMap;
    }

    @Override
    public String toString() {
        return "MCError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", adapterErrorMap=" + adapterErrorMap +
                '}';
    }
}
