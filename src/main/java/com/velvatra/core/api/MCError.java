/*
 * An ad error as the app sees it, with a map of per-adapter errors.
 */
package com.velvatra.core.api;

import java.util.Map;

public interface MCError {
    int getCode();

    String getMessage();

    Map<String, MCAdapterError> getAdapterErrorMap();
}
