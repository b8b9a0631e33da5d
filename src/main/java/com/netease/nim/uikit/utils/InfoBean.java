package com.netease.nim.uikit.utils;

/**
 * The owner directory (msg/owner_list, cached under jsonStr) as FriendQueryUtils reads it: the same
 * shape as the app's own bean, whose nested row classes it takes over.
 */
public class InfoBean extends com.sellenex.lfgj.entity.InfoBean {
}
