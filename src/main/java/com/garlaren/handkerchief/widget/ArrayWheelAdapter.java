/*
 * Serves a list of strings to a wheel as an item count, items by index, and the length of the
 * longest item.
 */
package com.garlaren.handkerchief.widget;

import java.util.List;

/** WheelAdapter over a list of strings. */
public class ArrayWheelAdapter implements WheelAdapter {
    private final List<String> items;

    public ArrayWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        // An index outside the list gives null instead of throwing, so a wheel that draws rows
        // past either end can skip them.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String s : items) max = Math.max(max, s.length());
        return max;
    }
}
