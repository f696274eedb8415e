/*
 * Shows an array in a wheel as toString() text. Out-of-range indexes and null elements yield null.
 * getMaximumLength returns the longest toString() length and ignores nulls, e.g. {"1","10","100"}
 * -> 3. The array reference is kept as given, so later changes to its elements show through.
 */
package com.galnovex.elx.view.wheel;

/**
 * 数组滚轮适配器，显示每项的toString()
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		for (T item : items) {
			if (item != null) {
				maxLength = Math.max(maxLength, item.toString().length());
			}
		}
		return maxLength;
	}
}
