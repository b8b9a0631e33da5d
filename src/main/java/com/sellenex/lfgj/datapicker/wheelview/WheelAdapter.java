package com.sellenex.lfgj.datapicker.wheelview;

/**
 * 这里是适配器，相当于ListView中的适配器
 * Numeric wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     * 当前数据集合中Item的数量。
     */
    int getItemsCount();
    
    /**     
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     * 根据位置(Index)获取其对应Item值。
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * @return the maximum item length or -1
     * 返回该数据集中所有元素中最长的一个Item的长度，
     * 注意这不是像素长度，这个会影响到Wheel左右的宽度。
     */
    int getMaximumLength();
}
