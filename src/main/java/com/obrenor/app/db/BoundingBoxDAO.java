package com.obrenor.app.db;

import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.MarketId;

import java.sql.SQLException;
import java.util.List;

/**
 * The cached market bounding boxes, used to find the market of a location.
 */
public interface BoundingBoxDAO {

    boolean insertBoundingBox(BoundingBox boundingBox) throws SQLException;

    /** Replaces all cached boxes with the given ones and returns them as stored. */
    List<BoundingBox> replaceBoundingBoxes(List<BoundingBox> boundingBoxes) throws SQLException;

    /** The market whose box holds the point, or null. */
    MarketId getBoundingBoxMarketId(double latitude, double longitude) throws SQLException;

    void deleteAll() throws SQLException;

    void close() throws SQLException;
}
