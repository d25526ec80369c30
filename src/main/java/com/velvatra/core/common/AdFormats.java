/*
 * A holder for the mapper from config format names to MCAdFormat.
 */
package com.velvatra.core.common;

import com.velvatra.core.api.MCAdFormat;

import java.util.Locale;

public class AdFormats {
    public static class AdFormatMapper {
        /**
         * Maps a config format name such as "interstitial" to its MCAdFormat, or null when unknown.
         */
        public static MCAdFormat toAdFormat(String format) {
            try {
                // Upper-casing with Locale.ROOT makes "banner" map to BANNER under any device
                // locale. A null name throws here too, so it also comes back as null.
                return MCAdFormat.valueOf(format.toUpperCase(Locale.ROOT));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
