package com.dranotix.mobile.android.library.ui.views;

import com.obrenor.app.model.PurchasedTicket;

/**
 * This class holds metadata about the ticket including if the ticket is front/back or position in the stacked view.
 */
public class TicketMetadata {

    /**
     * The ticket side determines which side of the ticket should be showing. There are getter/setter methods for convenience.
     */
    public enum TicketSide {
        FRONT,
        BACK
    }

    /**
     * Mark whether or not to discard me.
     */
    private boolean discardMe;

    /**
     * The current TicketSide that is showing.
     */
    private TicketSide ticketSide;

    /**
     * The position in the stack of tickets.
     */
    private int position;

    /**
     * Indicates that the ticket is in the process of being animated.
     */
    private boolean isTicketViewAnimating;

    /**
     * Ticket eligibility status
     */
    private PurchasedTicket.Eligibility eligibility;


    public void setDiscard(boolean discardTicket) {
        this.discardMe = discardTicket;
    }

    /**
     * False until setDiscard(true) is called.
     */
    public boolean discardMe() {
        return this.discardMe;
    }

    /**
     * Null until setTicketSide is called; no default side is assigned.
     */
    public TicketSide getTicketSide() {
        return ticketSide;
    }

    public void setTicketSide(TicketSide ticketSide) {
        this.ticketSide = ticketSide;
    }

    /**
     * Defaults to 0 until setPosition is called.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTicketViewAnimating() {
        return isTicketViewAnimating;
    }

    public void setTicketViewAnimating(boolean ticketViewAnimating) {
        isTicketViewAnimating = ticketViewAnimating;
    }

    /**
     * Null until setEligibility is called.
     */
    public PurchasedTicket.Eligibility getEligibility() {
        return eligibility;
    }

    public void setEligibility(PurchasedTicket.Eligibility eligibility) {
        this.eligibility = eligibility;
    }

}
