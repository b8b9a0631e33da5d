/*
 * Holds the full names of two custom permissions as string constants.
 */
package com.sellenex.lfgj;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.sellenex.lfgj.permission.JPUSH_MESSAGE";
        public static final java.lang.String RECEIVE_MSG="com.sellenex.lfgj.permission.RECEIVE_MSG";
    }
}
