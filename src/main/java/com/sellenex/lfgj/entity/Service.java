package com.sellenex.lfgj.entity;

/**
 * 服务历史纪录
 */
public class Service {
}
