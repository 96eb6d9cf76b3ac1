/*
 * Spinner adapter whose items are plain strings, shown as they are; getPositionForString finds an
 * item's index by exact, case-sensitive equality.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

/**
 * Spinner adapter for a list of strings.
 */
public class TmStringSpinnerAdapter extends TmAbstractSpinnerAdapter<String> {

    public TmStringSpinnerAdapter( Context context, List<String> data ) {
        super( context, data );
    }

    /**
     * The text at position
     */
    protected String getTextAtPosition( int position ){
        return getItem( position );
    }


    /**
     * Returns the index of the first equal string, or -1 if none matches; for example, "B" in
     * ["A","B"] gives 1.
     */
    public int getPositionForString(String stringForWhichToFindPosition) {
    	boolean foundMatch = false;
    	ListIterator<String> liIdx = this.listIterator();
    	int position = 0;
    	while (liIdx.hasNext() && foundMatch == false) {
    		String nextItem = liIdx.next();
    		Timber.d("getPositionForString() currentString=<" + nextItem + ">, stringToFind=>" + stringForWhichToFindPosition
    				+ ">");
    		foundMatch = nextItem.equals(stringForWhichToFindPosition);
    		if (!foundMatch) {
    			position++;
    		}
    	}
    	return foundMatch ? position : -1;
    }

}
