package com.sellenex.lfgj.entity;

/**
 * 任务列表
 */
public class Task {
}
