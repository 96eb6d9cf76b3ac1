/*
 * A serializable bean that gathers a wallet payment's token, funding source, card details,
 * transaction and flow attributes. The nested FlowAttributes class holds the channel and market.
 * Each setter stores the reference it is given without any check, so any part stays null until it
 * is set.
 */
package com.obrenor.app.model.waves;

import java.io.Serializable;

/**
 * A wallet payment to register as a payment instrument: the wallet's token, funding details,
 * transaction and the flow it comes from.
 */
public class WavesInstrument implements Serializable {

	private String androidPayToken;
	/**
	 * A bare string kept beside the structured FundingSourceDetails; nothing here ties the two
	 * together or keeps them consistent.
	 */
	private String fundingSource;
	private FundingSourceDetails fundingSourceDetails;
	private TransactionContext transactionContext;
	/**
	 * Holds an instance of the nested FlowAttributes class below.
	 */
	private FlowAttributes flowAttributes;

	public String getAndroidPayToken() {
		return androidPayToken;
	}

	public void setAndroidPayToken(String androidPayToken) {
		this.androidPayToken = androidPayToken;
	}

	public String getFundingSource() {
		return fundingSource;
	}

	public void setFundingSource(String fundingSource) {
		this.fundingSource = fundingSource;
	}

	public FundingSourceDetails getFundingSourceDetails() {
		return fundingSourceDetails;
	}

	public void setFundingSourceDetails(FundingSourceDetails fundingSourceDetails) {
		this.fundingSourceDetails = fundingSourceDetails;
	}

	public TransactionContext getTransactionContext() {
		return transactionContext;
	}

	public void setTransactionContext(TransactionContext transactionContext) {
		this.transactionContext = transactionContext;
	}

	public FlowAttributes getFlowAttributes() {
		return flowAttributes;
	}

	public void setFlowAttributes(FlowAttributes flowAttributes) {
		this.flowAttributes = flowAttributes;
	}

	/** The channel and market the wallet flow runs in. */
	public static class FlowAttributes implements Serializable {
		/**
		 * Channel and market are free strings with no fixed set of values enforced here.
		 */
		private String channel;
		private String market;

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getMarket() {
			return market;
		}

		public void setMarket(String market) {
			this.market = market;
		}
	}
}
