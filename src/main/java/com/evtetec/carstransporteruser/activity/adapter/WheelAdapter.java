/*
 * Read-only indexed item source: item count, item by index, and index lookup for an item.
 */
package com.evtetec.carstransporteruser.activity.adapter;

public interface WheelAdapter<T> {

	int getItemsCount();

	T getItem(int index);

	int indexOf(T o);
}
