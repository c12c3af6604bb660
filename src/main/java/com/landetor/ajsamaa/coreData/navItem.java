package com.landetor.ajsamaa.coreData;

/**
 * One row of the side drawer: its title, icon and a badge that shows only when counterVisible.
 */
public class navItem {

    public String title;
    public int icon;
    /**
     * Text rather than a number, so a badge such as "+100" fits.
     */
    public String count;
    public boolean counterVisible;

    public navItem(String title, int icon, String count, boolean counterVisible) {
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.counterVisible = counterVisible;
    }
}
