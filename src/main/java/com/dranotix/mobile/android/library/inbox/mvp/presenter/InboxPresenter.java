/*
 * Presenter contract for the inbox screen: loadInboxItems fills the attached InboxView, and
 * showInboxItem handles a tap on a row, given its position and model.
 */
package com.dranotix.mobile.android.library.inbox.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;
import com.dranotix.mobile.android.library.inbox.mvp.view.InboxView;

public interface InboxPresenter extends MvpPresenter<InboxView> {
    void loadInboxItems();

    void showInboxItem(final int position,
                       final InboxModel.InboxItemModel item);
}
