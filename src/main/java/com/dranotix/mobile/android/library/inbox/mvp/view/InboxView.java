/*
 * Callbacks the inbox presenter uses to drive its screen: the loading indicator, the empty state,
 * the list data, full or single-row refreshes, and showing the selected item.
 */
package com.dranotix.mobile.android.library.inbox.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;

import java.util.List;

public interface InboxView extends MvpView {

    void setData(List<InboxModel.InboxItemModel> data);

    void toggleEmptyState(final boolean isEmpty);

    void startLoading();

    void stopLoading();

    void reloadTable();

    void reloadTableItem(final int position);

    void showItemContext(InboxModel.InboxItemModel selectedItem);
}
