package com.dranotix.mobile.android.library.inbox.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the inbox messages the presenter loaded and the one the user opened.
 */
public class InboxModelImpl implements InboxModel {

    private List<InboxItemModel> data = new ArrayList<>();
    private InboxItemModel selectedItem;

    @Override
    public List<InboxItemModel> getData() {
        return data;
    }

    /**
     * Keeps the list given, not a copy, so items the presenter adds later are seen here.
     */
    @Override
    public void setData(List<InboxItemModel> data) {
        this.data = data;
    }

    @Override
    public InboxItemModel getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(InboxItemModel item) {
        this.selectedItem = item;
    }
}
