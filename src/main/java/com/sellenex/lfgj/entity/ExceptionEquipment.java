package com.sellenex.lfgj.entity;

/**
 * 巡更异常点设备
 */
public class ExceptionEquipment {
}
