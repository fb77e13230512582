package me.nortato.library.other.slide;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import me.nortato.library.R;

/**
 * Builds an activity's side menu (a SlidingMenu holding a SidebarFragment that lists
 * SlidingMenuList's items). Subclasses decide what a chosen item does; the base closes the menu.
 */
public abstract class SlidingMenuBuilderBase {

    protected FragmentActivity activity;
    protected SlidingMenu menu;

    /**
     * Call once, from the activity's onCreate, before the menu or refreshSlidingMenu is used.
     */
    public void createSlidingMenu(FragmentActivity activity) {
        this.activity = activity;
        menu = new SlidingMenu(activity);
        menu.setBehindOffset(activity.getResources().getDimensionPixelSize(R.dimen.sliding_menu_offset));
        menu.setMenu(R.layout.sliding_menu_frame);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
        // commit() only schedules the transaction. Until it runs, findFragmentById returns null,
        // which refreshSlidingMenu allows for.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.sliding_menu_frame, new SidebarFragment())
                .commit();
    }

    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    /** Rebuilds the menu's items (they depend on the session, the venue and the open order). */
    public void refreshSlidingMenu() {
        SidebarFragment sidebar = (SidebarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.sliding_menu_frame);
        if (sidebar != null) {
            sidebar.refresh();
        }
    }

    /**
     * An override that does not call super leaves the menu open.
     */
    public void onListItemClick(SlidingMenuListItem item) {
        menu.showContent();
    }
}
