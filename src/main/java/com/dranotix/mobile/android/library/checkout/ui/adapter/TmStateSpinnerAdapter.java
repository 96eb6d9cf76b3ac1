/*
 * Adapts a list of states for a spinner whose first entry is a placeholder: the closed spinner
 * shows it as hint text, and the drop-down hides it. Positions are found by matching state
 * abbreviations, and setSelection(Address) uses that lookup to move the spinner to an address's
 * region.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.State;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

public class TmStateSpinnerAdapter extends TmAbstractSpinnerAdapter<State> {


    public TmStateSpinnerAdapter( Context context, List<State> countries ) {
        super( context, countries );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = super.getView(position, convertView, parent);
    	
    	//For the first item the text is shown as a hint in the closed spinner
    	if (position == 0) {
    		// Moving the text into the hint makes the placeholder look greyed out and leaves the
    		// closed spinner's text empty.
    		TextView tv = (TextView)view.findViewById(android.R.id.text1);
    		tv.setHint(tv.getText());
    		tv.setText("");
    	}
    	return view;
    }
    
    /**
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     *
     * We need to filter the view returned for position 0 as an empty view
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // Filter out the first row to make view.
        if (position == 0) {
			// A bare View with GONE visibility takes no space, so the placeholder never appears as
			// a choice.
			view = new View(ctx);
            view.setVisibility(View.GONE);
        } else {
            // Passing null instead of convertView keeps the bare View made for row 0 from being
            // reused as a state row.
            view = super.getDropDownView(position, null, parent);
		}

        return view;
    }




    /**
     * The text at position
     */
    protected String getTextAtPosition( int position ){
        return getItem( position ).getStateName();
    }

    /**
     * Scans in order, comparing each abbreviation with the upper-cased input, so "ca" matches
     * "CA"; returns the index of the first match, or -1.
     */
    public int getPositionForState(String stateForWhichToFindPosition) {
    	boolean foundMatch = false;
    	ListIterator<State> liIdx = this.listIterator();
    	int position = 0;
    	while (liIdx.hasNext() && foundMatch == false) {
    		State nextState = liIdx.next();
    		Timber.d("state getPositionForStateId(" + stateForWhichToFindPosition + "), state=" + nextState);
    		foundMatch = nextState.getAbbrev().equals(stateForWhichToFindPosition.toUpperCase());
    		if (!foundMatch) {
    			position++;
    		}
    	}
    	Timber.d("state getPositionForStateId(" + stateForWhichToFindPosition + "), foundMatch=" + foundMatch + ", pos=" + position);
    	return foundMatch ? position : -1;
    }

	public int setSelection(Address newAddress) {
		Timber.d("state address=" + newAddress);
		int positionToSelect = 0;
		if (newAddress == null) {
			return 0; // pos for empty string
		} else {
			String addrState = newAddress.getRegion();
			if (TmUtil.isEmpty(addrState)) {
				return 0; // pos for empty string
			}
			// Nothing changes when the region equals the current selection, and the method then
			// returns 0.
			boolean selectNewStateAddr = (selection != null && selection.equals(addrState)) ? false : true;
			Timber.d("state positionToSelect=" + positionToSelect + ", state=" + addrState);
			if (selectNewStateAddr) {
				int stateLoc = getPositionForState(addrState);
				positionToSelect = stateLoc;
				// The int overload is called only when the state is found; otherwise -1 goes back
				// to the caller and nothing is selected.
				if (stateLoc != -1) {
					setSelection(stateLoc);
				}
			}
		}
		return positionToSelect;
	}

    /**
     * Returns the index of the first state whose abbreviation equals the argument exactly, case
     * included, or 0 when none does; the selection itself is not changed.
     */
    public int setSelection(String stateAbbrev) {

        int index = 0;

        for (State state : data) {
            if (state.getAbbrev().equals(stateAbbrev)) {
                return index;
            }
            index++;
        }
        return 0;
    }
}
