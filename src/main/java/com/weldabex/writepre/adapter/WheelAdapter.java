package com.weldabex.writepre.adapter;

/**
 * Wheel adapter interface
 *
 */
public interface WheelAdapter  {
	/**
	 * Text for the item at index, out of getItemsCount() items.
	 */
	String getItem(int index);
	
	/**
	 * @return  count 一共有多少数据
	 */
	int getItemsCount();
	
    /**
     * 获取数据的最大长度
     * @return  最长字符串所占的位置
     */
    int getMaximumLength();
}
