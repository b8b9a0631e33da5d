package com.sellenex.lfgj.entity;

/**
 * 缴费查询
 */
public class Charge {
}
