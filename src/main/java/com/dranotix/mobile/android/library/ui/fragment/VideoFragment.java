/*
 * Shows an artist's videos as a list under a featured header with the artist's name, and opens a
 * tapped video's URL with an ACTION_VIEW intent. onInitView reads the artist name and a serialized
 * video list from the data bundle, adds the header and adapter, then fills the adapter.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrenor.app.model.Video;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.adapter.VideoAdapter;
import com.dranotix.mobile.android.library.ui.views.SectionHeaderView;

import java.util.List;

public class VideoFragment extends AbstractTabFragment implements AdapterView.OnItemClickListener {

    private ListView listview;
    private VideoAdapter adapter;
    private String artistName;

    public VideoFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupHeaderPanel() {
        super.setupHeaderPanel();
        setTitle(getString(R.string.tm_video_title));
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.listlayout;
    }

    @Override
    public void onInitView() {
        super.onInitView();

        artistName = getDataBundle().getString("ARTIST_NAME");
        @SuppressWarnings("unchecked")
        List<Video> list =
                (List<Video>) getDataBundle().getSerializable("ARTIST_VIDEO_LIST");

        View headerView =
                SectionHeaderView.createFeaturedSectionHeader(getFragmentContext(), artistName);
        // Passing false makes the header unselectable, so only video rows reach onItemClick as
        // clickable items.
        getListView().addHeaderView(headerView, null, false);
        getListView().setAdapter(getAdapter());
        updateAdapter(list);
    }

    public ListView getListView() {
        if (listview == null) {
            // The view is looked up once and the click listener is registered only on that first
            // lookup.
            listview = (ListView) findViewById(R.id.listview);
            listview.setOnItemClickListener(this);
        }
        return listview;
    }

    public void updateAdapter(List<Video> list) {
        // A null list leaves the adapter's current contents as they are.
        if (list != null) {
            getAdapter().setList(list);
            getAdapter().notifyDataSetChanged();
        }
    }

    public VideoAdapter getAdapter() {
        if (adapter == null) {
            adapter = new VideoAdapter(getFragmentContext());
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Video mediaObject = null;
        // the header view takes position 0
        if (getListView() == parent) {
            // Example: a tap at list position 3 reads adapter item 2.
            mediaObject= getAdapter().getItem(position - 1);
        }
        if (mediaObject != null && mediaObject instanceof Video) {
            String url = mediaObject.getVideoUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }
}
