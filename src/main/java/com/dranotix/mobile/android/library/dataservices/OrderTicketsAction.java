package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;

import timber.log.Timber;

/**
 * This action takes an event and an order and loads all the details so that it
 * can be placed (purchased).
 */
public class OrderTicketsAction extends TmAppDataAction<Order> {
	private Event event;
	private Order order;

	public OrderTicketsAction(Event event, Order order) {
		this.event = event;
		this.order = order;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<Order> doRequest() throws DataOperationException {
		// The TAPV2 preference is read on every request. Only the current path below also sends
		// the device id.
		if (AppPreference.isDisableTAPV2(SharedToolkit.getApplicationContext())) {
			Timber.i("OrderTicketsAction TAPV2 Disabled");
			return getDataManager().getOrderTicketsV1(event, order, getMember(),
					callback);
		} else {
			Timber.i("OrderTicketsAction TAPV2 Enabled");
			return getDataManager().getOrderTickets(event, order, getMember(),
					getDeviceId(), callback);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Member getMember() {
		// Fall back to the stored encrypted credentials if no member is available
		Member member = super.getMember();
		if (member == null) {
			// Only email and password are set on the fallback member. Both hold the stored
			// encrypted values and are not decrypted here.
			member = new Member();
			member.setEmail(MemberPreference.getEncryptedMemberEmail(SharedToolkit.getApplicationContext()));
			member.setPassword(MemberPreference
					.getEncryptedMemberPassword(SharedToolkit.getApplicationContext()));
		}
		return member;
	}
}
