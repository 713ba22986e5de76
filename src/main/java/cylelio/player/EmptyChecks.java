/*
 * Static wrappers that give the player two names for each check: both string methods call
 * EmptyUtils.isEmptyString and both list methods call EmptyUtils.isEmptyList, so each pair answers
 * alike.
 */
package cylelio.player;

import java.util.List;

import app.util3.EmptyUtils;

/**
 * The player's empty checks; they hand on to app.util3.EmptyUtils.
 */
public final class EmptyChecks {

    private EmptyChecks() {
    }

    public static boolean isNullOrEmpty(String text) {
        return EmptyUtils.isEmptyString(text);
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return EmptyUtils.isEmptyList(list);
    }

    public static boolean isEmpty(String text) {
        return EmptyUtils.isEmptyString(text);
    }

    public static boolean isEmptyList(List<?> list) {
        return EmptyUtils.isEmptyList(list);
    }
}
