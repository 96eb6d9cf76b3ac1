/*
 * Builds the request URLs for secure tickets, ticket deliveries and postings. It covers three
 * sources: a single EventInfo, a list of events to prefetch, and the failed-ticket entries of an
 * earlier tickets response. Events are first reduced to ShortEvent values. Host events contribute
 * order, tap-order and tap-event ids, and other events contribute plain event ids. The
 * comma-separated builders collect these ids into parallel lists and join each list into one query
 * parameter, capping the three host lists at MAX_URL_PARAMS entries. Failed tickets pass through
 * the shared failedTicketIgnored filter and are then resolved to events or orders through static
 * lookups on TmxTicketsPrefetcher.
 */
package com.dranotix.presencesdk.eventlist;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.network.NetworkCodes;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GetTicketsUrlBuilder
{
    private static final String TAG = "PrefetchUrlBuilder";

    /**
     * Values compared against FailedTicket.service to choose how refId is resolved: TAP and
     * ORDERS_API refIds go to order lookups, while ARCHTICS refIds go to findEventByEventId or
     * straight into eventIds.
     */
    private static final String RETRY_TYPE_TAP = "TAP";
    private static final String RETRY_TYPE_HOST = "ORDERS_API";
    private static final String RETRY_TYPE_ARCHTICS = "ARCHTICS";

    /**
     * Values compared against FailedTicket.operation. With TAP they choose between posting and
     * transfer resolution. Paired with a client-error status, either one makes failedTicketIgnored
     * drop the ticket whatever its service.
     */
    private static final String RETRY_OPERATION_POSTING = "POSTING";
    private static final String RETRY_OPERATION_TRANSFER = "TRANSFER";

    /**
     * Cap on entries written into each of orderIds[], tapOrderIds[] and tapEventIds[]; eventIds[]
     * is not capped. The three host lists are filled in step, and each is cut at the same count,
     * so position i still describes one order/event triple after trimming.
     */
    private final static int MAX_URL_PARAMS = 20;

    /**
     * The event id is inserted through String.format without encoding, so a null id produces the
     * literal text "null" in the query.
     */
    public static String buildGetPostingsUrlArchtics(String eventId)
    {
        StringBuilder urlBuilder = new StringBuilder("https://app.example/tmx-prod/v1/postings/postings");
        urlBuilder.append(String.format("?event_id=%s", eventId));
        return urlBuilder.toString();
    }
    
    /**
     * A non-empty orderId wins and produces a single order_ids[] parameter. Otherwise every entry
     * of orders becomes its own repeated parameter, for example [A, B] gives
     * ?order_ids[]=A&order_ids[]=B. With an empty orderId and an empty list, the bare base URL is
     * returned.
     */
    public static String buildGetPostingsUrlHost(String orderId, List<String> orders)
    {
        StringBuilder urlBuilder = new StringBuilder("https://app.example/tmx-prod/v1/postings/postings");
        if (!TextUtils.isEmpty(orderId))
        {
            urlBuilder.append('?')
                .append("order_ids[]")
                .append('=')
                .append(orderId);
        }
        else
        {
            // Only the first appended parameter takes '?'; every later one takes '&'.
            boolean isFirst = true;
            for (String order : orders)
            {
                urlBuilder.append(isFirst ? '?' : '&')
                    .append("order_ids[]")
                    .append('=')
                    .append(order);
                isFirst = false;
            }                
        }
        return urlBuilder.toString();
    }

    public static String buildGetAllTicketsUrl(List<TmxEventListResponseBody.TmEvent> listOfEvents,
                                               boolean includeNfcCapability, boolean isNFCCapable)
    {
        // Each TmEvent is flattened to a ShortEvent so the comma-separated builder can
        // de-duplicate host orders and cap the id lists.
        List<ShortEvent> events = new ArrayList<>();
        for (TmxEventListResponseBody.TmEvent tmEvent : listOfEvents)
        {
            events.add(new ShortEvent(tmEvent));
        }
        String baseUrl = "https://app.example/tmx-prod/v1/events/securetickets.json";
        String prefetchUrl = buildPrefetchUrlFromEventsCommaSeparated(baseUrl, events,
                includeNfcCapability, isNFCCapable);
        return prefetchUrl;
    }

    
    //--------------------------------------------------------------------------------------------------
    // Prevent infinite failed repeating
    //--------------------------------------------------------------------------------------------------

    public static int countRepeatEntry(List<TmxEventTicketsResponseBody.FailedTicket> listFailedTickets)
    {
        // Counts the failed tickets that would still be retried. Entries with an empty service are
        // logged and not counted, and entries rejected by failedTicketIgnored are logged and not
        // counted. Example: TAP/POSTING with a client error is dropped, ARCHTICS with a 500 status
        // is counted, and an empty service is dropped, so the result is 1.
        List<TmxEventTicketsResponseBody.FailedTicket> listValidTickets = new ArrayList<>();
        for (TmxEventTicketsResponseBody.FailedTicket failTicket : listFailedTickets)
        {
            if (TextUtils.isEmpty(failTicket.service))
            {
                Log.e(TAG, "failed::countRepeatEntry  Failed.service is null");
            }
            else
            {
                if (!failedTicketIgnored(failTicket))
                {
                    listValidTickets.add(failTicket);
                }
                else
                {
                    // responseBody can be read here because failedTicketIgnored only returns true
                    // after checking that it is non-null.
                    Log.d(TAG, "failed::countRepeatEntry  Failed ticket has 4xx response code - ignored:" +
                            failTicket.responseBody.statusCode + ":" +  failTicket.responseBody.description);
                }
            }
        }
        return listValidTickets.size();
    }
    
    private static boolean failedTicketIgnored(TmxEventTicketsResponseBody.FailedTicket failedTicket)
    {
        // True only when operation is POSTING or TRANSFER, responseBody is present, and
        // NetworkCodes.isClientError accepts its status. The short-circuit order matters: the
        // emptiness test runs before equals, and the null test runs before statusCode is read.
        // Service is not checked, so an ORDERS_API ticket with a POSTING operation and a client
        // error is dropped too.
        return !TextUtils.isEmpty(failedTicket.operation) &&
                (failedTicket.operation.equals(RETRY_OPERATION_POSTING) ||
                        failedTicket.operation.equals(RETRY_OPERATION_TRANSFER)) &&
                failedTicket.responseBody != null &&
                NetworkCodes.isClientError(failedTicket.responseBody.statusCode);
    }

    
    /* 
     * Failed POSTING/TRANSFER tickets with a 4xx response code are skipped, so they are not
     * requested again.
     * */
    public static String buildGetAllTicketsUrlFromFailedThick(List<TmxEventTicketsResponseBody.FailedTicket> listFailedTickets,
                                                              boolean includeNfcCapability, boolean isNFCCapable)
    {
        // Resolves each retained failed ticket to at most one ShortEvent through
        // TmxTicketsPrefetcher and batches them via buildPrefetchUrlFromEventsCommaSeparated.
        // Lookups that return null add nothing. The method returns null when nothing resolved, so
        // a null result means there is no retry request to send.
        List<ShortEvent> listOfEvents = new ArrayList<>();
        for (TmxEventTicketsResponseBody.FailedTicket failTicket : listFailedTickets)
        {
            if (!TextUtils.isEmpty(failTicket.service))
            {
                if (!failedTicketIgnored(failTicket))
                {
                    ShortEvent eventForPrefetch = null;
                    // TAP tickets match only with a POSTING or TRANSFER operation. A TAP ticket
                    // with any other operation matches neither TAP branch nor the HOST and
                    // ARCHTICS tests, and ends in the unknown-case log.
                    if (failTicket.service.equals(RETRY_TYPE_TAP) &&    // TAP case
                            failTicket.operation.equals(RETRY_OPERATION_POSTING))
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))       // refId is OrderId
                        {
                            // resolve eventId for Prefetch
                            eventForPrefetch = TmxTicketsPrefetcher.findEventByOrder(failTicket.refId);
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_TAP) &&   // is TRANSFER
                            failTicket.operation.equals(RETRY_OPERATION_TRANSFER))
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))           // refId is TapOrderId
                        {
                            // resolve eventId for Prefetch
                            String orderId = TmxTicketsPrefetcher.findOrderIdByOrderTapId(failTicket.refId);
                            if (orderId != null)
                            {
                                eventForPrefetch = TmxTicketsPrefetcher.findEventByOrder(orderId);
                            }
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_HOST)) // HOST case operation not known
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))       // refId is OrderId
                        {
                            // resolve eventId for Prefetch
                            eventForPrefetch = TmxTicketsPrefetcher.findEventByOrder(failTicket.refId);
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_ARCHTICS)) // ARCHTICS case
                    {
                        // Unlike the other branches, the ARCHTICS refId is passed on without an
                        // emptiness check.
                        eventForPrefetch = TmxTicketsPrefetcher.findEventByEventId(failTicket.refId);
                    }
                    else
                    {
                        Log.e(TAG, "Prefetch Retry:: Unknown retry case");
                    }
                    // --------------------------------------
                    if (eventForPrefetch != null)
                    {
                        listOfEvents.add(eventForPrefetch);
                    }            
                }
                else
                {
                    Log.d(TAG, "failed ticket has 4xx response code - ignored:" +
                            failTicket.responseBody.statusCode + ":" +  failTicket.responseBody.description);
                }
            }
            else
            {
                Log.e(TAG, "Failed.service is null");
            }
        }
        if (listOfEvents.isEmpty())
        {
            // Returning null here keeps callers from sending a URL whose id lists are all empty.
            return null;
        }
        else
        {
            String baseUrl = "https://app.example/tmx-prod/v1/events/securetickets.json";
            String prefetchUrl = buildPrefetchUrlFromEventsCommaSeparated(baseUrl, listOfEvents,
                    includeNfcCapability, isNFCCapable);
            return prefetchUrl;
        }
    }

    public static String buildGetAllTicketsUrlFromFailedThin(List<TmxEventTicketsResponseBody.FailedTicket> listFailedTickets)
    {
        // These four lists feed the URL directly, with no ShortEvent batching. For TAP POSTING,
        // TAP TRANSFER and ORDERS_API tickets, each event returned by findEventsByOrder adds
        // exactly one entry to orderIds, tapOrderIds and tapEventIds, so the three lists stay the
        // same length and stay aligned by position. ARCHTICS refIds go straight into eventIds.
        // This method never returns null, and it adds no nfcCapableDevice parameter.
        List<String> orderIds = new ArrayList<>();
        List<String> tapOrderIds = new ArrayList<>();
        List<String> tapEventIds = new ArrayList<>();
        List<String> eventIds = new ArrayList<>();

        for (TmxEventTicketsResponseBody.FailedTicket failTicket : listFailedTickets)
        {
            if (TextUtils.isEmpty(failTicket.service))
            {
                Log.e(TAG, "Failed.service is null");
            }
            else
            {
                if (!failedTicketIgnored(failTicket))
                {
                    if (failTicket.service.equals(RETRY_TYPE_TAP) &&
                            failTicket.operation.equals(RETRY_OPERATION_POSTING))
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))        // refId is OrderId!
                        {
                            // One order can map to several events, so the order id is repeated
                            // once per event to keep the positions aligned. Example: order O with
                            // events E1 and E2 gives orderIds [O, O] and two tapEventIds entries.
                            List<ShortEvent> listEvents = TmxTicketsPrefetcher.findEventsByOrder(failTicket.refId);
                            if (listEvents != null)
                            {
                                for (ShortEvent event : listEvents)
                                {
                                    orderIds.add(failTicket.refId);

                                    // If no tap order id is known for the order, the refId itself
                                    // fills the tapOrderIds slot.
                                    String tapOrderId = TmxTicketsPrefetcher.findTapOrderIdByOrderId(failTicket.refId);
                                    if (!TextUtils.isEmpty(tapOrderId))
                                    {
                                        tapOrderIds.add(tapOrderId);
                                    }
                                    else
                                    {
                                        tapOrderIds.add(failTicket.refId);
                                    }

                                    String tapEventId = null;
                                    if (event != null)
                                    {
                                        tapEventId = event.getTapEventId();
                                    }
                                    if (!TextUtils.isEmpty(tapEventId))
                                    {
                                        tapEventIds.add(tapEventId);
                                    }
                                    else    // case tapEventId == "" or null
                                    {
                                        // The literal "null" holds the position open, so the
                                        // tapEventIds index still matches orderIds.
                                        tapEventIds.add("null");
                                    }
                                }
                            }
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_TAP) &&   // is TRANSFER
                            failTicket.operation.equals(RETRY_OPERATION_TRANSFER))
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))           // refId is TapOrderId
                        {
                            // orderId is handed to findEventsByOrder even when the translation
                            // found nothing. If that returns a null list, this ticket adds no
                            // entries.
                            String orderId = TmxTicketsPrefetcher.findOrderIdByOrderTapId(failTicket.refId);
                            List<ShortEvent> listEvents = TmxTicketsPrefetcher.findEventsByOrder(orderId);
                            if (listEvents != null)
                            {
                                for (ShortEvent event : listEvents)
                                {
                                    // Here refId is already the tap order id, so it is stored as
                                    // is. An unresolved order id is written as the placeholder
                                    // "null" so the orderIds slot stays filled.
                                    tapOrderIds.add(failTicket.refId);

                                    if (!TextUtils.isEmpty(orderId))
                                    {
                                        orderIds.add(orderId);
                                    }
                                    else
                                    {
                                        orderIds.add("null");
                                    }

                                    String tapEventId = event.getTapEventId();
                                    if (!TextUtils.isEmpty(tapEventId))
                                    {
                                        tapEventIds.add(tapEventId);
                                    }
                                    else    // case tapEventId == "" or null
                                    {
                                        tapEventIds.add("null");
                                    }
                                }
                            }
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_HOST)) 
                    {
                        if (!TextUtils.isEmpty(failTicket.refId))        // refId is OrderId
                        {
                            List<ShortEvent> listEvents = TmxTicketsPrefetcher.findEventsByOrder(failTicket.refId);
                            if (listEvents != null)
                            {
                                for (ShortEvent event : listEvents)
                                {
                                    orderIds.add(failTicket.refId);

                                    String tapOrderId = TmxTicketsPrefetcher.findTapOrderIdByOrderId(failTicket.refId);
                                    if (!TextUtils.isEmpty(tapOrderId))
                                    {
                                        tapOrderIds.add(tapOrderId);
                                    }
                                    else
                                    {
                                        tapOrderIds.add(failTicket.refId);
                                    }

                                    String tapEventId = null;
                                    if (event != null)
                                    {
                                        tapEventId = event.getTapEventId();
                                    }
                                    if (!TextUtils.isEmpty(tapEventId))
                                    {
                                        tapEventIds.add(tapEventId);
                                    }
                                    else    // case tapEventId == "" or null
                                    {
                                        tapEventIds.add("null");
                                    }
                                }
                            }
                        }
                    }
                    else if (failTicket.service.equals(RETRY_TYPE_ARCHTICS)) // ARCHTICS case
                    {
                        // ARCHTICS refIds are added without any emptiness check or de-duplication,
                        // and eventIds[] has no cap.
                        eventIds.add(failTicket.refId);
                    }
                    else
                    {
                        Log.e(TAG, "Prefetch Retry smart Logic:: Unknown retry case: " +
                                "service=" + failTicket.service + "operation=" + failTicket.operation);
                    }
                }
                else
                {
                    Log.d(TAG, "failed ticket has 4xx response code - ignored:" +
                            failTicket.responseBody.statusCode + ":" +  failTicket.responseBody.description);
                }
            }
        }

        // The three host parameters are written even when their lists are empty. Example: orderIds
        // [A, B], tapOrderIds [T, B], tapEventIds ["null", X] and no eventIds produce
        // ?orderIds[]=A,B&tapOrderIds[]=T,B&tapEventIds[]=null,X. With nothing collected, the
        // result still ends in ?orderIds[]=&tapOrderIds[]=&tapEventIds[]=.
        StringBuilder urlBuilder = new StringBuilder("https://app.example/tmx-prod/v1/events/securetickets.json");
        urlBuilder.append('?');
        // ---------------------------------------------------------------------
        // orderIds[] list, at most MAX_URL_PARAMS entries
        urlBuilder.append("orderIds[]");
        urlBuilder.append('=');
        int paramsCount = 0;
        for (String param : orderIds)
        {
            // The cap test runs before appending, so at most MAX_URL_PARAMS values are written and
            // the rest of the list is dropped.
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            // A comma goes only between values, so the list never starts or ends with one.
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }

        // separated &
        urlBuilder.append('&');
        // ---------------------------------------------------------------------
        // tapOrderIds[] list, at most MAX_URL_PARAMS entries
        urlBuilder.append("tapOrderIds[]");
        urlBuilder.append('=');
        paramsCount = 0;
        for (String param : tapOrderIds)
        {
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }

        // separated &
        urlBuilder.append('&');
        // ---------------------------------------------------------------------
        // tapEventIds[] list, at most MAX_URL_PARAMS entries
        urlBuilder.append("tapEventIds[]");
        urlBuilder.append('=');
        paramsCount = 0;
        for (String param : tapEventIds)
        {
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }

        
        // separated & only for ARCHTICS events
        if (eventIds.size() != 0)
        {
            urlBuilder.append('&');
            // ---------------------------------------------------------------------
            // eventIds[] list, not limited
            urlBuilder.append("eventIds[]");
            urlBuilder.append('=');
            paramsCount = 0;
            for (String param : eventIds)
            {
                if (paramsCount > 0)
                {
                    urlBuilder.append(',');
                }
                urlBuilder.append(param);
                paramsCount++;
            }
        }
        return urlBuilder.toString();
    }

    @NonNull
    public static String buildCompleteEventTicketsUrlNew(TmxEventListModel.EventInfo eventInfo,
                                       String orderId, String pollingUrl)
    {
        StringBuilder urlBuilder = new StringBuilder();
        // A host event is addressed with the path segment "0" and identified only by query
        // parameters. Any other event uses its own id, so event 42 gives .../42.json.
        String eventId = eventInfo.mIsHostEvent ? "0" : eventInfo.mEventId;
        urlBuilder.append(String.format("%s/%s.json",
                "https://app.example/tmx-prod/v1/events/securetickets", eventId));

        urlBuilder.append('?');
        // Reuses buildOneEventUrlPart with the given orderId and trims its leading '&' because the
        // part follows '?' directly. If that returns null (a host event without orders), nothing
        // is added. If no host order matches, an empty string is added.
        ShortEvent shortEvent = new ShortEvent(eventInfo);
        String paramsOneEvent = buildOneEventUrlPart(shortEvent, orderId);

        if (paramsOneEvent != null)
        {
            if (paramsOneEvent.startsWith("&"))
            {
                paramsOneEvent = paramsOneEvent.substring(1);   // truncate first &
            }
            urlBuilder.append(paramsOneEvent);
        }

        // pollingUrl is appended without encoding, for host and non-host events alike.
        if (!TextUtils.isEmpty(pollingUrl))
        {
            urlBuilder.append('&')
                .append("pollingUrl")
                .append('=')
                .append(pollingUrl);
        }
        return urlBuilder.toString();
    }

    /**
     * The parameters are built inline here, and every one starts with '&' right after the '?'.
     * Example: non-host event 42 yields .../42.json?&eventIds[]=42, plus &nfcCapableDevice=true or
     * false when requested.
     */
    @NonNull
    public static String buildCompleteEventTicketsUrl(TmxEventListModel.EventInfo eventInfo,
                              String orderId, String pollingUrl, boolean includeNfcCapability, boolean isNFCCapable)
    {
        StringBuilder urlBuilder = new StringBuilder();
        String eventId = eventInfo.mIsHostEvent ? "0" : eventInfo.mEventId;
        urlBuilder.append(String.format("%s/%s.json?",
                "https://app.example/tmx-prod/v1/events/securetickets", eventId));

        if (eventInfo.mIsHostEvent)
        {
            if (!TextUtils.isEmpty(orderId))
            {
                urlBuilder.append(String.format("&orderIds[]=%s", orderId));
            }

            String tapOrderId = null;
            // The loop never breaks, so the last order whose id equals orderId supplies the legacy
            // id. When no order matches, or the match has a null legacy id, tapOrderId falls back
            // to orderId itself.
            for (TmxEventListResponseBody.HostOrder order : eventInfo.mHostOrders)
            {
                if (order.mOrderId.equals(orderId))
                {
                    tapOrderId = order.mLegacyOrderId;
                }
            }
            if (tapOrderId == null)
            {
                tapOrderId = orderId;
            }

            urlBuilder.append('&')
                .append("tapOrderIds[]")
                .append('=')
                .append(tapOrderId)
                .append('&')
                .append("tapEventIds[]")
                .append('=');
            // A tap event id is sent only for a series child that has one. Every other case sends
            // the literal "null".
            if (eventInfo.isSeriesChild() && !TextUtils.isEmpty(eventInfo.tapEventId))
            {
                urlBuilder.append(eventInfo.tapEventId);
            }
            else
            {
                urlBuilder.append("null");
            }
            
            // In this variant pollingUrl is added only for host events, whereas
            // buildCompleteEventTicketsUrlNew adds it for any event.
            if (!TextUtils.isEmpty(pollingUrl))
            {
                urlBuilder.append(String.format("&pollingUrl=%s", pollingUrl));
            }
        }
        else   // not a host event
        {
            urlBuilder.append('&')
                .append("eventIds[]")
                .append('=')
                .append(eventInfo.mEventId);
        }

        // The boolean is appended as the text "true" or "false".
        if (includeNfcCapability)
        {
            urlBuilder.append('&')
                .append("nfcCapableDevice")
                .append('=')
                .append(isNFCCapable);
        }

        return urlBuilder.toString();
    }
    
    public static String getTicketsOtpUrl(boolean includeNfcCapability, boolean isNFCCapable)
    {
        // The deliveries URL gets a query only when the NFC capability flag is requested, so
        // otherwise the bare base URL is returned.
        StringBuilder urlBuilder = new StringBuilder("https://app.example/tmx-prod/v1/events/tickets/deliveries");
        if (includeNfcCapability)
        {
            urlBuilder.append('?')
                .append("nfcCapableDevice")
                .append('=')
                .append(isNFCCapable);
        }
        return urlBuilder.toString();
    }

    //--------------------------------------------------------------------------------------------------
    // Prefetch support
    //--------------------------------------------------------------------------------------------------

    public static String buildPrefetchUrlFromEvents(String baseUrl, List<ShortEvent> listOfEvents)
    {
        // Concatenates buildOneEventUrlPart for each event, passing an empty orderId. Because a
        // host order only matches when its id is non-empty and equalsIgnoreCase("") is then false,
        // host events add empty strings. Only non-host events appear, each as its own repeated
        // parameter: events 1 and 2 give ?eventIds[]=1&eventIds[]=2.
        StringBuilder urlBuilder = new StringBuilder(baseUrl);

        urlBuilder.append('?');
        boolean isFirst = true;
        for (ShortEvent eventForPrefetch : listOfEvents)
        {
            String oneEvent = buildOneEventUrlPart(eventForPrefetch, "");
            if (oneEvent != null)
            {
                // isFirst is cleared only once a part has actually been trimmed. Empty parts from
                // host events leave it set, so the first real parameter still loses its '&'.
                if (isFirst && oneEvent.startsWith("&"))
                {
                    oneEvent = oneEvent.substring(1);   // truncate first &
                    isFirst = false;                    // ONLY for first entry
                }
                urlBuilder.append(oneEvent);
            }
        }
        return urlBuilder.toString();
    }

    // Returns null for a host event without orders; otherwise the parameters prefixed with '&'
    // (empty if no host order matches orderId).
    @Nullable
    private static String buildOneEventUrlPart(ShortEvent event, String orderId)
    {
        // The match uses equalsIgnoreCase, but the value written out is order.mOrderId exactly as
        // stored.
        StringBuilder biBuilder = new StringBuilder();
        if (event.isHost())
        {
            if (event.getHostOrders() == null)
            {
                Log.e(TAG, "buildCompleteEventTicketsUrl:: is HOST event but no Orders");
                return null;
            }
            for (TmxEventListResponseBody.HostOrder order : event.getHostOrders())
            {
                // only the first order matching orderId is used
                if (order != null)
                {
                    if (!TextUtils.isEmpty(order.mOrderId) && order.mOrderId.equalsIgnoreCase(orderId))
                    {
                        biBuilder.append('&')
                                .append("orderIds[]")
                                .append('=')
                                .append(order.mOrderId)
                                // ----------------------
                                .append('&')
                                .append("tapOrderIds[]")
                                .append('=');

                        // tapOrderIds[] takes the legacy order id and falls back to the order id
                        // when the legacy id is empty.
                        String orderParam = TextUtils.isEmpty(order.mLegacyOrderId) ?
                                order.mOrderId :
                                order.mLegacyOrderId;
                        biBuilder.append(orderParam);

                        // ----------------------
                        biBuilder.append('&')
                                .append("tapEventIds[]")
                                .append('=');

                        // ShortEvent already clears tapEventId for non-children, so in practice a
                        // non-child always gets the literal "null" here.
                        if (event.isChild() && !TextUtils.isEmpty(event.getTapEventId()))
                        {
                            biBuilder.append(event.getTapEventId());
                        }
                        else
                        {
                            biBuilder.append("null");
                        }
                        break;
                    }
                }
            }
        }
        else   // not a host event
        {
            // A null event id is written as the text "null" by StringBuilder.append.
            biBuilder.append('&')
                    .append("eventIds[]")
                    .append('=')
                    .append(event.getEventId());
        }
        return biBuilder.toString();
    }

    private static String buildPrefetchUrlFromEventsCommaSeparated(String baseUrl, List<ShortEvent> listOfEvents,
                                                   boolean includeNfcCapability, boolean isNFCCapable)
    {
        // Each accepted host order appends exactly one entry to each of orderIds, tapOrderIds and
        // tapEventIds. Index pos therefore names the same triple in all three lists, which the
        // duplicate check below relies on.
        List<String> orderIds = new ArrayList<>();
        List<String> tapOrderIds = new ArrayList<>();
        List<String> tapEventIds = new ArrayList<>();
        List<String> eventIds = new ArrayList<>();

        // Fill all lists
        for (ShortEvent event : listOfEvents)
        {
            if (event.isHost())
            {
                // A host event without an order list adds nothing to any list.
                if (event.getHostOrders() == null)
                {
                    continue;
                }
                for (TmxEventListResponseBody.HostOrder order : event.getHostOrders())
                {
                    // This writes into the HostOrder object itself; no copy is made here. Any
                    // later reader of that order sees the order id in place of the empty legacy
                    // id.
                    if (TextUtils.isEmpty(order.mLegacyOrderId))
                    {
                        order.mLegacyOrderId = order.mOrderId;
                    }

                    // Duplicate check
                    boolean isOrderExists = false;
                    // An order counts as a duplicate only when order id, tap order id and tap
                    // event id all equal the stored triple at the same position. Example: two
                    // events both listing order O with legacy L and no tap event id give one entry
                    // O/L/"null". An order with a null id never matches, so it is added again each
                    // time as "null".
                    for (int pos = 0; pos < orderIds.size(); pos++)
                    {
                        if ((order.mOrderId != null && order.mOrderId.equals(orderIds.get(pos))) &&
                           ((order.mLegacyOrderId == null && tapOrderIds.get(pos).equals("null")) ||
                             tapOrderIds.get(pos).equals(order.mLegacyOrderId))      &&
                           ((event.getTapEventId() == null && tapEventIds.get(pos).equals("null")) ||
                             tapEventIds.get(pos).equals(event.getTapEventId())))
                        {
                            isOrderExists = true;
                            break;
                        }
                    }
                    if (!isOrderExists)
                    {
                        // ---------------------
                        if (!TextUtils.isEmpty(order.mOrderId))
                        {
                            orderIds.add(order.mOrderId);
                        }
                        else
                        {
                            orderIds.add("null");
                        }
                        // ---------------------
                        if (!TextUtils.isEmpty(order.mLegacyOrderId))
                        {
                            tapOrderIds.add(order.mLegacyOrderId);
                        }
                        else
                        {
                            tapOrderIds.add("null");
                        }
                        // ---------------------
                        if (!TextUtils.isEmpty(event.getTapEventId()))
                        {
                            tapEventIds.add(event.getTapEventId());
                        }
                        else
                        {
                            tapEventIds.add("null");
                        }
                    }
                }
            }
            else   // not a host event
            {
                // Non-host event ids are added without de-duplication and later written without a
                // cap.
                eventIds.add(event.getEventId());
            }
        }

        // Format URL
        StringBuilder urlBuilder = new StringBuilder(baseUrl);

        // Example: host order O1 with an empty legacy id and no tap event id, plus non-host event
        // 7, gives ?orderIds[]=O1&tapOrderIds[]=O1&tapEventIds[]=null&eventIds[]=7. The three host
        // parameters appear even when they are empty.
        urlBuilder.append('?');
        // --------------------------------------------------------------------------
        // ORDER type, at most MAX_URL_PARAMS entries
        urlBuilder.append("orderIds[]");
        urlBuilder.append('=');
        int paramsCount = 0;
        for (String param : orderIds)
        {
            // The test runs before appending, so each host parameter holds at most MAX_URL_PARAMS
            // values. All three are cut at the same position.
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }
        // separated &
        urlBuilder.append('&');
        // --------------------------------------------------------------------------
        // TAP ORDER type, at most MAX_URL_PARAMS entries
        urlBuilder.append("tapOrderIds[]");
        urlBuilder.append('=');
        paramsCount = 0;
        for (String param : tapOrderIds)
        {
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }

        // separated &
        urlBuilder.append('&');
        // --------------------------------------------------------------------------
        // TAP EVENT type, at most MAX_URL_PARAMS entries
        urlBuilder.append("tapEventIds[]");
        urlBuilder.append('=');
        paramsCount = 0;
        for (String param : tapEventIds)
        {
            if (paramsCount == MAX_URL_PARAMS)
            {
                break;
            }
            if (paramsCount > 0)
            {
                urlBuilder.append(',');
            }
            urlBuilder.append(param);
            paramsCount++;
        }

        // separated &, only for ARCHTICS events
        if (eventIds.size() != 0) 
        {
            // eventIds[] is written only when non-empty and is never capped.
            urlBuilder.append('&');
            // --------------------------------------------------------------------------
            // EVENT type, not limited
            urlBuilder.append("eventIds[]");
            urlBuilder.append('=');
            paramsCount = 0;
            for (String param : eventIds)
            {
                if (paramsCount > 0)
                {
                    urlBuilder.append(',');
                }
                urlBuilder.append(param);
                paramsCount++;
            }
        }
        // The NFC flag is always the last parameter, written as "true" or "false".
        if (includeNfcCapability)
        {
            urlBuilder.append('&')
                .append("nfcCapableDevice")
                .append('=')
                .append(isNFCCapable);
        }

        return urlBuilder.toString();
    }
}
