/*
 * Renders near-by event markers for a clustered map. Every item is drawn as its own marker using
 * the event pin icon. A count icon is prepared for cluster markers, but shouldRenderAsCluster
 * returning false keeps items from being grouped. The fragment's context must be an Activity,
 * because the constructor inflates a layout through it.
 */
package com.dranotix.mobile.android.library.nearby;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.dranotix.mobile.android.library.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is restricted to NearByClusterItem so that other code can cast items back to it and read their
 * events.
 */
public class NearByCustomRenderer<T extends NearByClusterItem> extends DefaultClusterRenderer<T> {
    private NearByIconGenerator clusterIconGenerator;
    private float zoom;

    private final int ZOOM_THRESHOLD_FOR_CLUSTERING = 1;

    private static Logger LOGGER = LoggerFactory.getLogger(NearByCustomRenderer.class);

    public NearByCustomRenderer(final NearByTabFragment nearByTabFragment, GoogleMap map, ClusterManager<T> clusterManager) {
        super(nearByTabFragment.getContext(), map, clusterManager);
        // The icon generator draws its text into the near_by_custom_renderer layout that is set on
        // the next line.
        clusterIconGenerator = new NearByIconGenerator(nearByTabFragment.getContext());
        clusterIconGenerator.setContentView(((Activity) nearByTabFragment.getContext()).getLayoutInflater().inflate(R.layout.near_by_custom_renderer, null));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // items are always rendered individually, never grouped into a cluster
        return false;
    }

    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        //final Marker Item
        LOGGER.debug("NearBy Rendering CLuster Item");
        // Every individual item marker gets the same event_pin drawable, whatever its event.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.event_pin));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // The default options are applied first, and then the icon is replaced with one that shows
        // the cluster's item count, for example "7" for seven items.
        super.onBeforeClusterRendered(cluster, markerOptions);
        //cluster
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    @Override
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);

    }

    /**
     * The zoom level passed in is only stored in this field.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
