package com.sellenex.lfgj.entity;

/**
 * 巡更
 */
public class Patrol {
}
