/*
 * An adapter's error code and message. AD_DISPLAY_FAILED is a single shared instance for display
 * failures.
 */
package com.velvatra.core.api;

import com.velvatra.core.ad.AdapterError;

public interface MCAdapterError {
    MCAdapterError AD_DISPLAY_FAILED = new AdapterError(-5205, "Failed to display ad");

    int getErrorCode();

    String getErrorMessage();

    void setMediationId(int mediationId);
}
