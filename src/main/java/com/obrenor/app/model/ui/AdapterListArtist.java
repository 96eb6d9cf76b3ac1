/*
 * Builds a flat list of artist rows broken into sections by header rows, as an adapter would
 * display them. Each added item may first get a header for its section. An item added out of order
 * causes the whole list to be re-sorted by the items' own ordering. compareListIds lets a caller
 * tell whether another list shows the same artists in the same places.
 */
package com.obrenor.app.model.ui;

import com.obrenor.app.model.Artist;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterListArtist {

    public static final int CATEGORY_TYPE_NAME = 4;

    List<AdapterItemArtist> list;
    private int categoryType;
    long totalparsetime = 0;

    public AdapterListArtist(int categoryType) {
        this.categoryType = categoryType;
        this.list = new ArrayList<AdapterItemArtist>();
    }

    /**
     * The first item always gets a header. Later items get one when they sort strictly after the
     * last entry and have a different section, or when they sort before it and their section has
     * no header yet. An item that sorts before the last entry is appended, and then the whole
     * list, headers included, is re-sorted.
     */
    public void addArtist(AdapterItemArtist item) {
        AdapterItemArtist lastItem = null;
        if (this.list.size() < 1) {
            addSectionHeader(item);
        } else {
            lastItem = this.list.get((this.list.size() - 1));
            // An item equal in order to the last entry gets no new header, even when its section
            // differs.
            if (lastItem.compareTo(item) < 0) {
                if (!lastItem.isSectionSame(item.getSection())) {
                    addSectionHeader(item);
                }
            } else if (lastItem.compareTo(item) > 0 && !hasSectionHeader(item.getSection())) {
                addSectionHeader(item);
            }
        }
        // When a header was just added, it sits directly before this item at the end of the list
        // until any re-sort.
        this.list.add(item);

        if (lastItem != null && lastItem.compareTo(item) > 0) {
            sortList();
        }
    }

    private void addSectionHeader(AdapterItemArtist item) {
        String sectionName = item.getSection();
        AdapterItemArtist header = new AdapterItemArtist(sectionName, item.getSection());
        list.add(header);
    }

    private boolean hasSectionHeader(String section) {
        for (AdapterItemArtist entry : list) {
            if (entry.isSectionHeader() && entry.isSectionSame(section)) {
                return true;
            }
        }
        return false;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public List<AdapterItemArtist> getList() {
        return list;
    }

    private List<AdapterItemArtist> sortList() {
        Collections.sort(this.list);
        return this.list;
    }

    /**
     * Only the name category type has sections: the first character of the artist name, so a name
     * starting with "K" gives "K". Other types, and empty names, give null.
     */
    public String getSection(Artist artist) {
        String section = null;
        if (getCategoryType() == CATEGORY_TYPE_NAME) {
            String name = artist.getArtistName();
            if (!TmUtil.isEmpty(name)) {
                section = name.substring(0, 1);
            }
        }
        return section;
    }

    /**
     * Lists match when both are empty. They also match when they have the same length and, at each
     * position, both rows are headers or both are artists with equal ids; a row whose artist is
     * null is not compared.
     */
    public boolean compareListIds(List<AdapterItemArtist> list) {
        boolean isSame = false;
        if ((getList() == null) && (list == null)) {
            isSame = true;
        } else if ((getList().size() == 0) && (getList().size() == list.size())) {
            isSame = true;
        } else {
            if (getList().size() == list.size()) {
                isSame = true;
                for (int i = 0; i < getList().size(); i++) {
                    if ((getList().get(i).isSectionHeader()) && (list.get(i).isSectionHeader()))
                        continue;
                    if (getList().get(i).isSectionHeader() != list.get(i).isSectionHeader())
                        return false;
                    Artist artist1 = getList().get(i).getArtist();
                    Artist artist2 = list.get(i).getArtist();
                    if ((null != artist1) && (null != artist2)) {
                        if (!artist1.getId().equals(artist2.getId())) {
                            return false;
                        }
                    }
                }
            }
        }
        return isSame;
    }
}
