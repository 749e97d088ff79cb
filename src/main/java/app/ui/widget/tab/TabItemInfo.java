/*
 * Plain holder for one tab's title, normal and selected icon resource ids, and badge count, read
 * by BottomNavItem when it refreshes.
 */
package app.ui.widget.tab;

public class TabItemInfo {

    private String title;
    private int icon, selectedIcon, badgeCount;


    /**
     * Constructors without a badge count leave it 0, which keeps the badge hidden.
     */
    public TabItemInfo(String title, int icon, int selectedIcon) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;

    }

    public TabItemInfo(String title, int icon, int selectedIcon, int badgeCount) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.badgeCount = badgeCount;
    }

    /**
     * Constructors without a title leave it null, which makes BottomNavItem hide the title view.
     */
    public TabItemInfo(int icon, int selectedIcon) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public TabItemInfo(int icon, int selectedIcon, int badgeCount) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.badgeCount = badgeCount;
    }


    public int getBadgeCount() {
        return badgeCount;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public void setBadgeCount(int badgeCount) {
        // Changing the count does not redraw anything; BottomNavItem.refreshBadge must be called
        // to show it.
        this.badgeCount = badgeCount;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
