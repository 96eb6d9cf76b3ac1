/*
 * Lets the user pick a ticket quantity from zero up to the maximum passed in the extras, with the
 * list's label also taken from the extras. A tap returns RESULT_OK with the received extras, whose
 * selected quantity is replaced by the chosen one. Back returns RESULT_CANCELED.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.mobile.android.library.checkout.R;

public class UpsellPickerActivity extends AbstractCartActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView textView;
    private ListAdapter adapter;

    /**
     * Kept from onCreate so that onItemClick can send back every received extra along with the new
     * quantity.
     */
    Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tm_activity_upsell_picker);
        setToolbar( findViewById(R.id.tool_bar) );

        bundle = getIntent().getExtras();
        int maxQuantity = bundle.getInt(TmUpsellOptionsActivity.BUNDLE_KEY_MAX_QUANTITY);
        int quantity = bundle.getInt(TmUpsellOptionsActivity.BUNDLE_KEY_SELECTED_QUANTITY);
        String label = bundle.getString(TmUpsellOptionsActivity.BUNDLE_KEY_QUANTITY_LABEL);

        listView = (ListView) findViewById(R.id.listview);
        textView = (TextView) findViewById(R.id.amount_label);

        // There are maxQuantity + 1 rows because zero is included. For example, a maximum of 3
        // gives "0 Tickets" to "3 Tickets", so a row's position equals its quantity.
        String[] options = new String[maxQuantity + 1];
        for(int x = 0; x <= maxQuantity; x++) {
            options[x] = x + " Tickets";
        }

        adapter = new ArrayAdapter<>(this, R.layout.tm_view_list_item_simple_text, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        textView.setText(label);
        setTitle(getString(R.string.tm_upsell_select_quantity));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position equals quantity, because row x is labelled x.
        bundle.putInt(TmUpsellOptionsActivity.BUNDLE_KEY_SELECTED_QUANTITY, position);

        Intent i = new Intent();
        i.putExtras(bundle);

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}
