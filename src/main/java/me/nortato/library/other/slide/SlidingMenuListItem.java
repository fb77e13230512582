package me.nortato.library.other.slide;

/**
 * One side menu entry: its id (an R.id list_item_*), its shown name and its icon.
 */
public class SlidingMenuListItem {

    /**
     * Set only in the constructor. SidebarFragment also uses the name to find the current item.
     */
    private int id;
    private String name;
    private int iconRes;

    public SlidingMenuListItem(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
