/*
 * Table-name constants; interface fields are implicitly public, static and final.
 */
package com.sellenex.lfgj.Utils;

public interface DataUtils {
    String TABLE_NAME_Province = "province";
    String TABLE_NAME_Notify = "notify";
    String TABLE_NAME_Community="Community";
}
