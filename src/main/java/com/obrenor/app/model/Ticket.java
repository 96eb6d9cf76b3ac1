/*
 * A ticket type offered for sale. It holds quantity limits, prices, promos, areas, charges and
 * display text including VIP link fields. Promos can be checked by name, either to see whether any
 * promo differs from a given name or whether one equals it. Equality and hashing use only the id
 * and the selected quantity.
 */
package com.obrenor.app.model;

import com.dranotix.common.TmUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ticket extends AbstractEntity implements Serializable {

    private static Logger logger = LoggerFactory.getLogger(Ticket.class);

    /**
     * Defaults that stay in effect until the matching setter is called: max 999, min 0, multiple
     * 1, exact 0, quantity 0.
     */
    private int maxQuantity = 999;
    private int minQuantity = 0;
    private int multipleQuantity = 1;
    private int exactQuantity = 0;
    private int quantity = 0;

    private List<TicketPrice> prices;
    private List<TicketPromo> promos;
    private List<Area> areas;
    private List<PrimaryCartCharge> chargeList;

    private String description = "";
    private String title;
    private String vipTicketOfferInfo;
    private String vipLinkUrl;
    private String vipLinkText;

    public List<PrimaryCartCharge> getCharges() {
        return chargeList;
    }

    public void setCharges(List<PrimaryCartCharge> chargeList) {
        this.chargeList = chargeList;
    }

    public List<TicketPrice> getPrices() {
        return prices;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }

    public int getMultipleQuantity() {
        return multipleQuantity;
    }

    public void setMultipleQuantity(int multipleQuantity) {
        this.multipleQuantity = multipleQuantity;
    }

    public int getExactQuantity() {
        return exactQuantity;
    }

    public void setExactQuantity(int exactQuantity) {
        this.exactQuantity = exactQuantity;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setPrices(List<TicketPrice> prices) {
        this.prices = prices;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Creates the promo list on first use, then logs the promo just appended at the end of the
     * list.
     */
    public void addPromo(TicketPromo promo) {
        if( promos == null) {
            promos = new ArrayList<TicketPromo>();
        }
        promos.add(promo);
        logger.debug("adding promo:" + promos.get(promos.size()-1));
    }

    public List<TicketPromo> getPromos() {
        return promos;
    }

    public String getVipTicketOfferInfo() {
        return vipTicketOfferInfo;
    }

    public void setVipTicketOfferInfo(String vipTicketOfferInfo) {
        this.vipTicketOfferInfo = vipTicketOfferInfo;
    }

    public String getVipLinkUrl() {
        return vipLinkUrl;
    }

    public void setVipLinkUrl(String vipLinkUrl) {
        this.vipLinkUrl = vipLinkUrl;
    }

    public String getVipLinkText() {
        return vipLinkText;
    }

    public void setVipLinkText(String vipLinkText) {
        this.vipLinkText = vipLinkText;
    }

    /**
     * Returns false when there are no promos. With an empty name, any promo counts, so it returns
     * true. Otherwise it returns true once a promo's name differs from noOfferName: names A and X
     * with noOfferName X give true because of A, while X alone gives false.
     */
    public boolean hasNonObreNorPromos(String noOfferName){
        boolean hasPromos = false;
        if(TmUtil.isEmpty(promos))
           return hasPromos;

        if(TmUtil.isEmpty(noOfferName))
            return true;

        for(TicketPromo promo: promos){
            if(!noOfferName.equals(promo.getPromoName())) {
                hasPromos = true;
                break;
            }
        }
        return hasPromos;
    }

    /**
     * Returns true only when a promo's name equals promoName exactly, which is case-sensitive.
     * Returns false when there are no promos or the name is empty.
     */
    public boolean hasTmAppPromo(String promoName){
        boolean hasPromos = false;

        if(TmUtil.isEmpty(promos))
            return hasPromos;

        if(TmUtil.isEmpty(promoName))
            return hasPromos;

        for(TicketPromo promo: promos){
            if(promoName.equals(promo.getPromoName())) {
                hasPromos = true;
                break;
            }
        }
        return hasPromos;
    }

    public void setPromos(List<TicketPromo> promos) {
        this.promos = promos;
    }

    /**
     * Two tickets are equal when their ids are both null or equal and their quantities are the
     * same. Description, prices, promos and limits do not affect the result.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        Ticket ticket = (Ticket) obj;

        if (ticket == null) return equals;

        equals = (ticket.id == null ? this.id == null : ticket.id.equals(this.id)) && ticket.quantity == this.quantity ? true : false;

        return equals;
    }

    /**
     * Uses the same two fields as equals, so equal tickets give equal codes. For example, a null
     * id with quantity 2 gives (159 + 0) * 53 + 2 = 8429.
     */
    public int hashCode() {
        int fooHash = 159;

        int code = fooHash + (id != null ? id.hashCode() : 0);
        code = (code * 53) + this.quantity;

        return code;
    }

    /**
     * Lists id, description, VIP offer info and link URL, title, quantity and promos. Prices,
     * areas, charges, quantity limits and VIP link text are left out.
     */
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("<id=");
        s.append(id);
        s.append(", description=");
        s.append(description);
        s.append(", vipTicketOfferInfo=");
        s.append(vipTicketOfferInfo);
        s.append(", vipLinkUrl=");
        s.append(vipLinkUrl);
        s.append(", title=");
        s.append(title);
        s.append(", quantity=");
        s.append(quantity);
        s.append(", promos=");
        s.append(promos);
        s.append(">");
        return s.toString();
    }
}
