package com.valmetor.yixiulive.widget.pickeradapter;

/**
 * Item source for a wheel picker, addressed by index.
 */
public interface WheelAdapter<T> {


    T getItem(int index);

    /**
     * Gets number of items
     *
     * @return the number of items
     */
    int getItemsCount();

    /**
     * Returns the index of an item
     *
     * @param o the item
     * @return the index of the item
     */
    int indexOf(T o);
}
