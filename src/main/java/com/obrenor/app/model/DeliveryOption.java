/*
 * Carries one delivery option: descriptive text, carrier, source and destination regions, a
 * service level, totals, and for e-tickets a list of service-level methods. Each region has a
 * name, a numeric id and an optional list of country ids. The region setters overwrite all three
 * together, and the country lists can also be set alone. equals and hashCode compare the twelve
 * fields declared here but not the inherited id, so two options with different ids and the same
 * contents are equal.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.List;

public class DeliveryOption extends AbstractEntity implements Serializable {

	/** An identifier for generic etickets  */
	public static final String E_TICKET_ID = "5000";

	// fields
	private String carrier;
	private String description;
	private String title;
	private String destRegion = "";
	/**
	 * Both region ids start at -1 and both region names start empty until a region setter runs.
	 */
	private int destRegionId = -1;
	private String sourceRegion = "";
	private int sourceRegionId = -1;
	private List<Integer> sourceCountryIds;;
	private List<Integer> destinationCountryIds;;
	private String serviceLevel = "";

	private Totals totals;

	// For e-tickets, more than one service level  
	private List<ETicketDeliveryMethod> deliveryOptionServiceLevels;


	public DeliveryOption() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public Totals getTotals() {
		return totals;
	}

	public void setTotals(Totals totals) {
		this.totals = totals;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Passes null for the country list, so this form clears any destination country ids set
	 * earlier.
	 */
	public void setDestinationRegion(String value, int regionId) {
		setDestinationRegion(value, regionId, null);
	}

	public void setDestinationRegion(String value, int regionId, List<Integer> countryIds) {
		destRegion = value;
		destRegionId = regionId;
		destinationCountryIds = countryIds;
	}

	/**
	 * Likewise clears any source country ids set earlier.
	 */
	public void setSourceRegion(String value, int regionId) {
		setSourceRegion(value, regionId, null);
	}

	public void setSourceRegion(String value, int regionId, List<Integer> countryIds) {
		sourceRegion = value;
		sourceRegionId = regionId;
		sourceCountryIds = countryIds;
	}

	public String getDestinationRegion() {
		return destRegion;
	}

	public int getDestinationRegionId() {
		return destRegionId;
	}

	public String getSourceRegion() {
		return sourceRegion;
	}

	public int getSourceRegionId() {
		return sourceRegionId;
	}

	public List<Integer> getSourceCountryIds() {
		return sourceCountryIds;
	}

	public void setSourceCountryIds(List<Integer> countries) {
		this.sourceCountryIds = countries;
	}

	public List<Integer> getDestinationCountryIds() {
		return destinationCountryIds;
	}

	public void setDestinationCountryIds(List<Integer> countries) {
		destinationCountryIds = countries;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(String level) {
		this.serviceLevel = level;
	}

	public List<ETicketDeliveryMethod> getDeliveryOptionServiceLevels() {
		return deliveryOptionServiceLevels;
	}

	public void setDeliveryOptionServiceLevels(List<ETicketDeliveryMethod> deliveryOptionServiceLevels) {
		this.deliveryOptionServiceLevels = deliveryOptionServiceLevels;
	}

	/**
	 * Reports only the id, title, the two region ids and the e-ticket service levels, so two
	 * unequal options can print alike.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("<");
		buf.append("id=").append(this.getId());
		buf.append(", title=").append(title);
		buf.append(", destRegionId=").append(destRegionId);
		buf.append(", sourceRegionId=").append(sourceRegionId);
		buf.append(", deliveryOptionServiceLevels=").append(deliveryOptionServiceLevels);
		buf.append(">");
		return buf.toString();
	}

	/**
	 * Because of the getClass test, an instance of a subclass never equals a plain DeliveryOption,
	 * even when every field matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;

		DeliveryOption that = (DeliveryOption) o;

		// The primitive ids are compared first; each reference field then counts as equal when
		// both are null or when equals holds.
		if (destRegionId != that.destRegionId) return false;
		if (sourceRegionId != that.sourceRegionId) return false;
		if (title != null ? !title.equals(that.title) : that.title != null) return false;
		if (description != null ? !description.equals(that.description) : that.description != null) return false;
		if (carrier != null ? !carrier.equals(that.carrier) : that.carrier != null) return false;
		if (totals != null ? !totals.equals(that.totals) : that.totals != null) return false;
		if (destRegion != null ? !destRegion.equals(that.destRegion) : that.destRegion != null) return false;
		if (sourceRegion != null ? !sourceRegion.equals(that.sourceRegion) : that.sourceRegion != null) return false;
		// List equality compares elements in order, so the same country ids in a different order
		// make the options unequal.
		if (sourceCountryIds != null ? !sourceCountryIds.equals(that.sourceCountryIds) : that.sourceCountryIds != null)
			return false;
		if (destinationCountryIds != null ? !destinationCountryIds.equals(that.destinationCountryIds) : that.destinationCountryIds != null)
			return false;
		if (serviceLevel != null ? !serviceLevel.equals(that.serviceLevel) : that.serviceLevel != null) return false;
		return deliveryOptionServiceLevels != null ? deliveryOptionServiceLevels.equals(that.deliveryOptionServiceLevels) : that.deliveryOptionServiceLevels == null;
	}

	/**
	 * Folds the same twelve fields as equals, multiplying the running value by 31 before adding
	 * each field's hash (or, for the ids, the id itself); null fields add 0. Any field added to or
	 * dropped from equals must change here too, so that equal options keep equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (carrier != null ? carrier.hashCode() : 0);
		result = 31 * result + (totals != null ? totals.hashCode() : 0);
		result = 31 * result + (destRegion != null ? destRegion.hashCode() : 0);
		result = 31 * result + destRegionId;
		result = 31 * result + (sourceRegion != null ? sourceRegion.hashCode() : 0);
		result = 31 * result + sourceRegionId;
		result = 31 * result + (sourceCountryIds != null ? sourceCountryIds.hashCode() : 0);
		result = 31 * result + (destinationCountryIds != null ? destinationCountryIds.hashCode() : 0);
		result = 31 * result + (serviceLevel != null ? serviceLevel.hashCode() : 0);
		result = 31 * result + (deliveryOptionServiceLevels != null ? deliveryOptionServiceLevels.hashCode() : 0);
		return result;
	}

}
