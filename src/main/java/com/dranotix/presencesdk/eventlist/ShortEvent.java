/*
 * Flattens either a TmEvent or an EventInfo into the fields the URL builders read: host flag, the
 * matching event id, series-child flag, tap event id and host orders.
 */
package com.dranotix.presencesdk.eventlist;

import java.util.List;

public class ShortEvent
{
    private boolean hostEvent;
    private String eventId;
    private boolean seriesChild;
    private String tapEventId;
    private List<TmxEventListResponseBody.HostOrder> hostOrders;
    

    /**
     * memberIdFilter is copied from either source but is not read by GetTicketsUrlBuilder.
     */
    String memberIdFilter;

    public ShortEvent(TmxEventListResponseBody.TmEvent event)
    {
        hostEvent = event.isHostEvent();
        // A host event keeps its host event id, and any other event keeps its Archtics id.
        eventId = hostEvent ? event.getHostEventId() : event.getArchticsEventId();
        tapEventId = event.tapEventId;
        seriesChild = event.isSeriesChild();
        hostOrders = event.getHostOrders();
        
        // The tap event id survives only for series children, so getTapEventId returns null for
        // any other event and the builders write "null" in its place.
        if (!isChild())
        {
            tapEventId = null;
        }
        memberIdFilter = event.memberIdFilter;
    }
    
    public ShortEvent(TmxEventListModel.EventInfo event)
    {
        hostEvent = event.mIsHostEvent;
        // Uses the same host versus non-host id choice as the TmEvent constructor, taken from
        // EventInfo fields.
        eventId = hostEvent ? event.mHostEventId : event.mEventId;
        tapEventId = event.tapEventId;
        seriesChild = event.isSeriesChild();
        hostOrders = event.mHostOrders;
        
        if (!isChild())
        {
            tapEventId = null;
        }
        memberIdFilter = event.memberIdFilter;
    }

    public boolean isHost()
    {
        return hostEvent;
    }

    public String getEventId()
    {
        return eventId;
    }

    public String getTapEventId()
    {
        return tapEventId;
    }

    public boolean isChild()
    {
        return seriesChild;
    }

    public List<TmxEventListResponseBody.HostOrder> getHostOrders()
    {
        return hostOrders;
    }
}
