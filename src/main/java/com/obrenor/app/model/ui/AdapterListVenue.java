/*
 * Builds a flat list of venue rows broken into sections by header rows, either one venue at a time
 * or from a whole venue list at once. Headers are added, and the list is re-sorted, by addVenue's
 * rules. compareListIds checks whether another list shows the same venues in the same places.
 * listSize records how many venues were supplied, not how many rows exist.
 */
package com.obrenor.app.model.ui;

import com.obrenor.app.model.Venue;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdapterListVenue {

    public static final int CATEGORY_TYPE_NAME = 4;

    private List<AdapterItemVenue> list;
    private int listSize;
    private int categoryType;

    private long totalparsetime = 0;
    private static Logger logger = LoggerFactory
            .getLogger(AdapterListVenue.class);

    public AdapterListVenue(int categoryType) {
        this.categoryType = categoryType;
        this.list = new ArrayList<AdapterItemVenue>();

    }

    public AdapterListVenue(int categoryType, List<Venue> venues) {
        this(categoryType);
        // The recorded size counts venues only; header rows make getList() longer.
        setListSize(venues != null ? venues.size() : 0);
        if (venues != null) {
            for (Venue venue : venues) {
                // Each venue's section is computed by getSection before its row is added, in input
                // order.
                addVenue(new AdapterItemVenue(venue, getSection(venue)));
            }
        }
    }

    /**
     * The first item always gets a header. Later items get one when they sort strictly after the
     * last entry and change section, or when they sort earlier and their section has no header yet.
     * An item that sorts earlier triggers a full re-sort.
     */
    public void addVenue(AdapterItemVenue item) {
        AdapterItemVenue lastItem = null;
        if (this.list.size() < 1) {
            addSectionHeader(item);
        } else {
            lastItem = this.list.get((this.list.size() - 1));
            if (lastItem.compareTo(item) < 0) {
                if (!lastItem.isSectionSame(item.getSection())) {
                    addSectionHeader(item);
                }
            } else if (lastItem.compareTo(item) > 0 && !hasSectionHeader(item.getSection())) {
                addSectionHeader(item);
            }
        }
        this.list.add(item);

        if (lastItem != null && lastItem.compareTo(item) > 0) {
            sortList();
        }
    }

    private void addSectionHeader(AdapterItemVenue item) {
        String sectionName = item.getSection();
        AdapterItemVenue header = new AdapterItemVenue(sectionName,
                item.getSection());
        list.add(header);
    }

    /**
     * The section comparison tolerates null, which is what getSection returns for types other than
     * the name type.
     */
    private boolean hasSectionHeader(String section) {
        for (AdapterItemVenue entry : list) {
            if (entry.isSectionHeader() && (section == null ? entry.getSection() == null
                    : section.equals(entry.getSection()))) {
                return true;
            }
        }
        return false;
    }

    public void setListSize(int size) {
        listSize = size;
    }

    public int getListSize() {
        return listSize;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public List<AdapterItemVenue> getList() {
        return list;
    }

    /**
     * The elapsed time of every sort is added to totalparsetime.
     */
    private List<AdapterItemVenue> sortList() {

        long startTime = System.currentTimeMillis();

        Collections.sort(this.list);

        long endTime = System.currentTimeMillis();

        totalparsetime += endTime - startTime;
        return this.list;
    }

    /**
     * For the name type, the section is the first character of the sorting name, or an empty
     * string when that name is empty; other types get null.
     */
    public String getSection(Venue venue) {

        String section = null;
        if (getCategoryType() == CATEGORY_TYPE_NAME) {

            if (TmUtil.isEmpty(venue.getSortingAndFilteringName())) {
                section = "";
            } else {
                section = venue.getSortingAndFilteringName().substring(0, 1);
            }

        }
        return section;
    }

    /**
     * Positions count header rows too.
     */
    public AdapterItemVenue getVenue(int pos) {
        return list.get(pos);
    }

    /**
     * Two empty lists match at once. Otherwise isSame becomes true only after every position
     * passes: header pairs are skipped, a header facing a venue row fails, and two venues must
     * have equal ids. A null venue on either side is not compared.
     */
    public boolean compareListIds(List<AdapterItemVenue> list) {
        boolean isSame = false;
        if ((getList() == null) && (list == null)) {
            isSame = true;
        } else if ((getList().size() == 0) && (getList().size() == list.size())) {
            isSame = true;
        } else {
            if (getList().size() == list.size()) {
                for (int i = 0; i < getList().size(); i++) {
                    if ((getList().get(i).isSectionHeader())
                            && (list.get(i).isSectionHeader()))
                        continue;
                    if (getList().get(i).isSectionHeader() != list.get(i).isSectionHeader())
                        return isSame;

                    Venue v1 = getList().get(i).getVenue();
                    Venue v2 = list.get(i).getVenue();
                    if ((null != v1) && (null != v2)) {
                        if (!v1.getId().equals(v2.getId())) {
                            return isSame;
                        }
                    }
                }
                isSame = true;
            }
        }
        return isSame;
    }
}
