package com.obrenor.mobile.database;

import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.dranotix.common.TmUtil;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares server events and their orders with the local database and works out which orders to
 * delete, upsert or insert. Missing events are written at once; orders are only returned as
 * batches.
 */
public class SynchronizedOrdersWithServer {
    private static  Logger logger = LoggerFactory.getLogger(SynchronizedOrdersWithServer.class);
    private final EventDAO eventDAO;
    private final VenueDAO venueDAO;
    /**
     * Shared; used only for column counts and to build value rows.
     */
    private static final OrderTable orderTable = new OrderTable();
    
    public class BatchValues{
        private Map<String, Order> insertOrderValues;
        private List<String[]> deleteOrdervalues = new ArrayList<String[]>();
        private List<String[]> upsertOrdervalues = new ArrayList<String[]>();
        
        /**
         * Convert the local list of values into a multi-dimension array that is usable by the AbstractDatabaseTable
         * @return A multi-dimension array containing the values to be deleted
         */
        public String[][] getDeleteOrdervalues() {
            // toArray reuses result when it has exactly size slots, so each preallocated row is
            // replaced by the stored array and the column count only sizes rows that are
            // discarded. E.g. two entries give String[2][n], and both rows are swapped out.
            String[][] result = (String[][]) Array.newInstance(String.class, deleteOrdervalues.size(), orderTable.getDeleteColumnNames().length);
            return deleteOrdervalues.toArray(result);
        }
        
        public void addDeleteOrderValues(String[] newDeleteOrderValues){
            deleteOrdervalues.add(newDeleteOrderValues);
        }
        
        /**
         * Keeps the caller's list itself, so later adds go into it.
         */
        public void setDeleteOrdervalues(List<String[]> deleteOrdervalues) {
            this.deleteOrdervalues = deleteOrdervalues;
        }
        
        /**
         * Convert the local list of values into a multi-dimension array that is usable by the AbstractDatabaseTable
         * @return A multi-dimension array containing the values to be upserted.
         */
        public String[][] getUpsertOrdervalues() {
            String[][] result = (String[][]) Array.newInstance(String.class, upsertOrdervalues.size(), orderTable.getUpdateColumnNames().length);
            return upsertOrdervalues.toArray(result);
        }
        
        public void addUpsertOrderValues(String[] newUpsertOrderValues){
            upsertOrdervalues.add(newUpsertOrderValues);
        }
        
        public void setUpsertOrdervalues(List<String[]> upsertOrdervalues) {
            this.upsertOrdervalues = upsertOrdervalues;
        }
        
        /**
         * insertOrderValues stays null until setInsertOrderValues runs; values() would then throw
         * NullPointerException.
         */
        public Collection<Order> getInsertOrderValues() {
            return insertOrderValues.values();
        }

        public void setInsertOrderValues(Map<String, Order> insertOrderValues) {
           // Logging the size throws NullPointerException for a null map.
           logger.debug("SynchronizedOrdersWithServer : insertOrderValues" + insertOrderValues.size()); 
           this.insertOrderValues = insertOrderValues;
        }
    }

    public SynchronizedOrdersWithServer(final EventDAO eventDAO, final VenueDAO venueDAO){
        this.eventDAO = eventDAO;
        this.venueDAO = venueDAO;
    }


    /**
     * Returns null, not an empty batch, when serverEvents is null or empty, so callers must check.
     * The passed events are changed in place: ids are filled in, orders get userId, and order
     * lists are replaced.
     */
    public BatchValues synchronizeOrders(String userId, final Collection<Event> serverEvents)
            throws SQLException {
        logger.debug("SynchronizedOrdersWithServer : username " + userId);
        if((null == serverEvents)||(0 == serverEvents.size())){
            // No Local DB Modifications
            return null;
        }
        Map<String, Order> serverOrders = new HashMap<String, Order>();
        Map<String, Order> keepDBOrders = new HashMap<String, Order>();

        for(Event currentEvent : serverEvents) {
            logger.debug("SynchronizedOrdersWithServer : current event: " + currentEvent.getTapId());
            //*** insert event if non-existent *** //
            if(TmUtil.isEmpty(currentEvent.getId())) {
                Event existingEvent = eventDAO.getEventIdByTapId(currentEvent.getTapId());
                if(null != existingEvent) {
                    // event already exists, but not attached to currentOrder
                    currentEvent.setId(existingEvent.getId());
                    if(!TmUtil.isEmpty(currentEvent.getImageURL())) {
                        // go ahead and update the event for te image url
                    	//  only in the cases where server version is not null
                        logger.debug("SynchronizedOrdersWithServer : updateLiteEvent:" + currentEvent.getTapId());
                        existingEvent.setImageURL(currentEvent.getImageURL());
                        eventDAO.updateLiteEvent(existingEvent);
                    }

                    if((existingEvent.getVenue() != null) && (currentEvent.getVenue() != null)){
                        final String newTimeZoneId = currentEvent.getVenue().getTimeZone();
                        if (!TmUtil.isEmpty(newTimeZoneId)){
                            existingEvent.getVenue().setTimeZone(newTimeZoneId);
                            venueDAO.updateLiteVenue( existingEvent.getVenue() );
                        }
                    }
                    if(currentEvent.getStartDate() != null){
                        existingEvent.setStartDate(currentEvent.getStartDate());
                        eventDAO.updateEventStartDate(existingEvent);
                    }
                    if(currentEvent.getEndDate() != null){
                        existingEvent.setEndDate(currentEvent.getEndDate());
                        eventDAO.updateEventEndDate(existingEvent);
                    }

                } else {
                    logger.debug("SynchronizedOrdersWithServer : insertEvent" + currentEvent.getTapId());
                    // The generated row id becomes the event id.
                    long newEventId = eventDAO.insertEvent(currentEvent);
                    currentEvent.setId(Long.toString(newEventId));
                }
            }

            List<Order> serverOrderList = currentEvent.getOrders();
            List<Order> keepDBOrderList = new ArrayList<Order>();
            if(!TmUtil.isEmpty(serverOrderList)) {
                for(Order currentOrder : serverOrderList) {
                    currentOrder.setUserId(userId);
                    // The first order wins per id. Later duplicates stay in the event's list but
                    // are not counted again.
                    if(null == serverOrders.get(currentOrder.getId())){
                        serverOrders.put(currentOrder.getId(), currentOrder);

                        // server/DB order objects are ONLY added to keepOrders if not already exist in serverOrders
                        // therefore only one server/DB order object per order id
                        keepDBOrders.put(currentOrder.getId(), currentOrder);
                    }
                    keepDBOrderList.add(currentOrder);
                }
                // The event gets a new list holding the same orders, each stamped with userId.
                currentEvent.setOrders(keepDBOrderList);
            }
        }
        BatchValues values = new BatchValues();

        try{
            // With no local orders nothing is deleted or upserted, and every server order becomes
            // an insert.
            Map<String, List<Order>> dbOrdersPerEvent = eventDAO.getAllOrderEventMap();
            if(!TmUtil.isEmpty(dbOrdersPerEvent) )  {

                // go through the list of local DB orders grouped per event and compare against the
                // list of server orders to see if that local order should be either
                // deleted or upserted (insert for update based on Order db Id).
                // new order instances will also be added
                // therefore no cases of updating/deleting souble instances of the same local order

                for(String dbEventId : dbOrdersPerEvent.keySet()) {
                    logger.debug("SynchronizedOrdersWithServer.dbOrdersPerEvent.keySet() : eventId "+ dbEventId); 
                    List<Order> dbOrders = dbOrdersPerEvent.get(dbEventId);
                    for(Order dbOrder : dbOrders){
                        logger.debug("SynchronizedOrdersWithServer.dbOrders.keySet() : eventId "+ dbOrder.getId()); 
                        Order keepServerOrder =  keepDBOrders.get(dbOrder.getId());
                        if(keepServerOrder  == null){
                            logger.debug("SynchronizedOrdersWithServer.dbOrders.keySet() : order not exist "+ dbOrder.getId());
                            // A local order whose id is absent from the server batch is deleted.
                            values.addDeleteOrderValues(orderTable.getDeleteValues(dbOrder));
                        } else {
                            // order is not to be deleted, instead the order will be updated
                            logger.debug("SynchronizedOrdersWithServer.dbOrders.keySet() : order exist "+ dbOrder.getId());
                            // The update uses the server copy, so server values overwrite local
                            // ones. Several local rows with one id each get an upsert; repeating
                            // the remove does nothing more.
                            values.addUpsertOrderValues(orderTable.getUpdateValues(keepServerOrder));
                            // remove from serverOrders map
                            serverOrders.remove(dbOrder.getId());
                        }
                    }
                }

            }
            // The map is handed over as is; its iteration order is that of a HashMap.
            values.setInsertOrderValues(serverOrders);
            for(Order insertOrder : values.getInsertOrderValues()){
                logger.debug("SynchronizedOrdersWithServer.dbOrders.keySet() : insert "+ insertOrder.getId());
            }

        }catch(NullPointerException npe){
            // The exception is only logged and the partial batch is still returned. If it is
            // thrown before setInsertOrderValues, the insert map stays unset.
            logger.debug("SynchronizedOrdersWithServer exception:", npe);
        }

        return values;
    }
}
