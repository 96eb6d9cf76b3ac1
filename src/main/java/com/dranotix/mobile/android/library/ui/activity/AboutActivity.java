/*
 * Shows an about screen as a two-row list: a version label and a terms-of-use entry. Tapping the
 * terms row opens WebViewActivity with the terms URL from AppPreference and the row text as the
 * page title. The version row does nothing. The list view and adapter are built lazily on first
 * use.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextListAdapter adapter;
    /**
     * The same list instance is handed to the adapter and indexed by onItemClick, so the row
     * titles and click positions stay in step.
     */
    private List<String> list = new ArrayList<String>();

    @Override
    protected void cancelRequest() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String title = list.get(position);
        // Positions follow the order in which initView adds rows: 0 is the version label and 1 is
        // terms of use. Any other position matches no case and does nothing.
        switch (position) {
            case 0:
                return;
            case 1:
                final String url = AppPreference.getTermsOfUsesUrl(getApplicationContext());
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("PAGE_TITLE", title);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.about_us_view);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        initView();
    }

    public void initView(){
        // The first call finds the list view and registers this activity as its click listener.
        getListView();
        list.add(getString(R.string.tm_about_us_version_label));
        list.add(getString(R.string.tm_about_us_terms_of_uses_label));
        setCustomViewTitle(getString(R.string.tm_info_about_label));
        getAdapter().setData(list);
        getAdapter().notifyDataSetChanged();
        getListView().setAdapter(getAdapter());
    }

    /**
     * The lookup and listener registration happen once; later calls return the cached view.
     */
    public ListView getListView(){
        if(listView == null){
            listView = (ListView) findViewById(R.id.listview);
            listView.setOnItemClickListener(this);
        }

        return listView;
    }

    public TextListAdapter getAdapter(){
        if(adapter == null){
            adapter = new TextListAdapter(this, false);
        }
        return adapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
