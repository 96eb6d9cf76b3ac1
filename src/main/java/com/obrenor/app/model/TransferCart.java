package com.obrenor.app.model;

import java.util.List;

/**
 * The cart of an accepted ticket transfer: the tickets coming in, with the fees of Cart.
 */
public class TransferCart extends Cart {

	private String cartType;
	private String transferToken;
	private List<PurchasedTicket> purchasedTickets;

	public void setCartType(String cartType) {
		this.cartType = cartType;
	}

	public void setTransferToken(String transferToken) {
		this.transferToken = transferToken;
	}

	public List<PurchasedTicket> getPurchasedTickets() {
		return purchasedTickets;
	}

	public void setPurchasedTickets(List<PurchasedTicket> purchasedTickets) {
		this.purchasedTickets = purchasedTickets;
	}

	/** Takes the hold time like Cart, and from another transfer cart its type, token and tickets. */
	@Override
	public void update(Cart anotherCart) {
		super.update(anotherCart);
		if (anotherCart instanceof TransferCart) {
			TransferCart cart = (TransferCart) anotherCart;
			if (cart.cartType != null) cartType = cart.cartType;
			if (cart.transferToken != null) transferToken = cart.transferToken;
			if (cart.purchasedTickets != null) purchasedTickets = cart.purchasedTickets;
		}
	}
}
