/*
 * describe gives, for example, "java.lang.IllegalStateException: boom" for a Throwable and "null"
 * for null. formatStackTrace starts each frame with a new line, a tab and "at ", and returns ""
 * for an empty array.
 */
package com.velvatra.core.util;

public class ThrowableUtil {
    /**
     * The class of the object, and the message when it is a Throwable.
     */
    public static String describe(Object object) {
        if (object instanceof Throwable) {
            return object.getClass().getName() + ": " + ((Throwable) object).getMessage();
        }
        return object != null ? object.getClass().getName() : "null";
    }

    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append("\n\tat ").append(element);
        }
        return sb.toString();
    }
}
