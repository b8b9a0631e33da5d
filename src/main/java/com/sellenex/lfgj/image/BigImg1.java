package com.sellenex.lfgj.image;

/**
 * 工单图片全屏查看，同BigImg3：list 为图片地址，从第 select 张开始
 */
public class BigImg1 extends BigImg3 {
}
