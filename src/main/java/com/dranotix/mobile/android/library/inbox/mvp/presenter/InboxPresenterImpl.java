/*
 * Drives the inbox screen. loadInboxItems reads the SDK's inbox messages, wraps each one in an
 * InboxItemModelImpl, hands the list to its own InboxModelImpl and pushes it to the view.
 * showInboxItem marks an unread message read, posts a decrease event for the inbox notification
 * channel and shows the chosen item. loadInboxItems does nothing when no view is attached.
 */
package com.dranotix.mobile.android.library.inbox.mvp.presenter;

import com.google.android.gms.common.util.CollectionUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxItemModelImpl;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModelImpl;
import com.dranotix.mobile.android.library.inbox.mvp.view.InboxView;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent;
import com.dranotix.mobile.android.library.notification.event.impl.DecreaseNotificationEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InboxPresenterImpl extends MvpBasePresenter<InboxView> implements InboxPresenter {

    private final InboxModel inboxModel;

    public InboxPresenterImpl() {
        this.inboxModel = new InboxModelImpl();
    }

    @Override
    public void loadInboxItems() {
        if (getView() == null) {
            return;
        }

        getView().startLoading();

        final List<InboxMessage> messageList =
                MarketingCloudSdk.getInstance().getInboxMessageManager().getMessages();

        // A new list is created on every load and given to the model before the loop below fills
        // that same list object.
        final List<InboxModel.InboxItemModel> items = new ArrayList<>();
        inboxModel.setData(items);

        if (CollectionUtils.isEmpty(messageList)) {
            completeLoadingInbox();
            return;
        }
        for (InboxMessage m : messageList) {
            items.add(new InboxItemModelImpl(m));
        }

        completeLoadingInbox();
    }

    private void completeLoadingInbox() {
        // The view is updated in a fixed order: empty state first, then data, a full reload, and
        // finally the loading indicator is stopped.
        getView().toggleEmptyState(CollectionUtils.isEmpty(inboxModel.getData()));
        getView().setData(inboxModel.getData());
        getView().reloadTable();
        getView().stopLoading();
    }

    @Override
    public void showInboxItem(final int position,
                              final InboxModel.InboxItemModel item) {

        // Only an unread item triggers the SDK read call and the decrease event, so reopening an
        // already read message does not lower the count again.
        if (!item.isRead()) {
            MarketingCloudSdk.getInstance().getInboxMessageManager().setMessageRead(item.getInboxMessage());
            EventBus.getDefault().post(new DecreaseNotificationEvent(NotificationEvent.NotificationChannel.INBOX));
        }
        // The tapped row is rebound after the read change so its styling can follow the message's
        // current read state.
        getView().reloadTableItem(position);

        inboxModel.setSelectedItem(item);
        getView().showItemContext(inboxModel.getSelectedItem());
    }
}
