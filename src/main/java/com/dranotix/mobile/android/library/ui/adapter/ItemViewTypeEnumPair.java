package com.dranotix.mobile.android.library.ui.adapter;

/**
 * Numbers every pair of two enums as one adapter view type, and maps a view type back to either
 * half. The type of (a, b) is a.ordinal() * (number of B constants) + b.ordinal(); a null half
 * counts as its first constant.
 */
public class ItemViewTypeEnumPair<A extends Enum<A>, B extends Enum<B>> {

    private final Class<A> firstClass;
    private final A[] firstValues;
    private final B[] secondValues;

    public ItemViewTypeEnumPair(Class<A> firstClass, Class<B> secondClass) {
        this.firstClass = firstClass;
        this.firstValues = firstClass.getEnumConstants();
        this.secondValues = secondClass.getEnumConstants();
    }

    /**
     * The number of view types the pair can produce.
     */
    private int getViewTypeCount() {
        return firstValues.length * secondValues.length;
    }

    public int getItemViewType(A first, B second) {
        int firstIndex = first == null ? 0 : first.ordinal();
        int secondIndex = second == null ? 0 : second.ordinal();
        return firstIndex * secondValues.length + secondIndex;
    }

    /**
     * The half of the view type that has the default's enum type, or the default when the view
     * type is out of range.
     */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E get(int viewType, E defaultValue) {
        if (defaultValue == null || viewType < 0 || viewType >= getViewTypeCount()) {
            return defaultValue;
        }
        if (defaultValue.getDeclaringClass() == firstClass) {
            return (E) firstValues[viewType / secondValues.length];
        }
        return (E) secondValues[viewType % secondValues.length];
    }
}
