/*
 * Carries an error from a mediation adapter. The SDK code and message and the mediated network's
 * code and message are final. The load-fail info, mediation id and original error stay mutable.
 * All shorter constructors chain down to the six-argument one, which fills the defaults.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.util.ThrowableUtil;

public class AdapterError implements MCAdapterError {
    public final int errorCode;
    public final String errorMessage;
    public final int mediatedNetworkErrorCode;
    public final String mediatedNetworkErrorMessage;
    public String loadFailInfo;
    /**
     * Stays 0 until setMediationId is called, which AdLoadTask's forwarding listener does before
     * passing the error on.
     */
    public int mediationId;
    public Object originError;

    public AdapterError(int code) {
        this(code, "");
    }

    /**
     * The code becomes -1 when only a message is given.
     */
    public AdapterError(String message) {
        this(-1, message);
    }

    public AdapterError(int code, String message) {
        // The mediated network code defaults to -1 and its message to an empty string; the
        // five-argument form then leaves loadFailInfo and originError null.
        this(code, message, -1, "");
    }

    public AdapterError(
            int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this(code, message, mediatedNetworkErrorCode, mediatedNetworkErrorMessage, null, null);
    }

    public AdapterError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage, String loadFailInfo, Object originError) {
        this.errorCode = code;
        this.errorMessage = message;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
        this.loadFailInfo = loadFailInfo;
        this.originError = originError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the same value as getErrorMessage, just as getCode matches getErrorCode.
     */
    public String getMessage() {
        return errorMessage;
    }

    public int getMediatedNetworkErrorCode() {
        return mediatedNetworkErrorCode;
    }

    public String getMediatedNetworkErrorMessage() {
        return mediatedNetworkErrorMessage;
    }

    public int getMediationId() {
        return mediationId;
    }

    public void setMediationId(int id) {
        mediationId = id;
    }

    public int getCode() {
        return this.errorCode;
    }

    public Object getOriginError() {
        return originError;
    }

    public void setOriginError(Object originError) {
        this.originError = originError;
    }

    @Override
    public String toString() {
        // The origin error appears as its ThrowableUtil description followed by its own toString,
        // or as null. The mediation id is not included.
        return "MCAdapterError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", mediatedNetworkErrorCode=" + mediatedNetworkErrorCode +
                ", mediatedNetworkErrorMessage='" + mediatedNetworkErrorMessage + '\'' +
                ", loadFailInfo='" + loadFailInfo + '\'' +
                ", originError=" + (originError != null ? (ThrowableUtil.describe(originError) + ", " + originError) : null) +
                '}';
    }
}
