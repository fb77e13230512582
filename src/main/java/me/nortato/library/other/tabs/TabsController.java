package me.nortato.library.other.tabs;

/**
 * The product group tabs: 1 food, 2 drink, 3 deals, 4 recent, -1 search.
 */
public interface TabsController {

    int getDefaultSelectedTab();

    int getCurrentSelectedTab();

    /**
     * category takes one of the tab numbers listed above.
     */
    void selectTab(int category, boolean processCategory, boolean animate);

    void setVisible(int tabId, boolean visible);
}
