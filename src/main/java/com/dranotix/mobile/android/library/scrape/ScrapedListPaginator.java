/*
 * Hands out a list of strings page by page as an Iterator. A page's first position is the page
 * index times the page size, and its end is clamped to the list size. remove takes the next page
 * out of the backing list and steps the index back.
 */
package com.dranotix.mobile.android.library.scrape;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ScrapedListPaginator implements Iterator<List<String>> {

    private List<String> scrapedList;
    private int itemsPerPage;
    private int listIteratorIndex = 0;
    private int size;




    public ScrapedListPaginator(List<String> scrapedList, int NO_OF_ITEMS_PER_PAGE) {

        this.scrapedList = scrapedList;
        // size must be set before setItemsPerPage, which falls back to it when the requested size
        // is below 1, making the whole list one page.
        this.size = scrapedList.size();
        setItemsPerPage(NO_OF_ITEMS_PER_PAGE);

    }
    public int getSize(){
        return size;

    }


    /**
     * For 45 items at 20 per page this gives (45 + 20 - 1) / 20 = 3.
     */
    public int getNumPages() {
        return itemsPerPage < 1 ? 0 : (size + itemsPerPage - 1) / itemsPerPage;
    }


    @Override
    public boolean hasNext() {
        Timber.i("ScrapedPaginator: hasNext: " + (getFirstItemIndex() < size));

        return getFirstItemIndex() < size;
    }

    @Override
    public List<String> next() {


        Timber.i("ScrapedPaginator: next: listIteratorIndex  < " +
                ",  >"+new Object[]{listIteratorIndex,getFirstItemIndex(),getLastItemIndex()});
        // subList returns a view of the backing list, not a copy.
        List<String> page = scrapedList.subList(getFirstItemIndex(), getLastItemIndex());
        listIteratorIndex++;

        return page;
    }

    @Override
    public void remove() {


        // For 45 items at 20 per page, remove at the start drops items 0 to 19 and leaves 25. The
        // index returns to 0, so the next page is the former items 20 to 39.
        List<String> page = next();
        scrapedList.removeAll(page);
        size = scrapedList.size();
        listIteratorIndex--;

    }

    private int getFirstItemIndex() {
        return listIteratorIndex * itemsPerPage;
    }

    private int getLastItemIndex() {
        int firstItemIndex = getFirstItemIndex();

        // On the last page of 45 items at 20 per page, 40 + 20 exceeds 45, so the page ends at 45
        // and holds five items.
        if (size < firstItemIndex + itemsPerPage) {
            return size;
        } else {
            return firstItemIndex + itemsPerPage;

        }

    }

    private void setItemsPerPage(int NO_OF_ITEMS_PER_PAGE) {

        int itemsPerPage = NO_OF_ITEMS_PER_PAGE;

        if (NO_OF_ITEMS_PER_PAGE < 1) {
            itemsPerPage = size;
        }

        Timber.i("ScrapedPaginator: itemsPerPage " + itemsPerPage);
        this.itemsPerPage = itemsPerPage;

    }
}
