package com.dranotix.mobile.android.library.models;

/**
 * The page data the queue page reports while the user waits to enter a sale (read with Gson).
 */
public class QueueItData {

    private Page page;

    public Page getPage() {
        return page;
    }

    public static class Page {
        private PageInfo pageInfo;
        private Attributes attributes;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public Attributes getAttributes() {
            return attributes;
        }
    }

    public static class PageInfo {
        private String pageName;

        public String getPageName() {
            return pageName;
        }
    }

    public static class Attributes {
        private String eventResaleEligible;

        public String getEventResaleEligible() {
            return eventResaleEligible;
        }
    }
}
