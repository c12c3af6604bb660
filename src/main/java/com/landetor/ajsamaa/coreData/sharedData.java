package com.landetor.ajsamaa.coreData;

/**
 * State shared by all screens.
 */
public class sharedData {

    /** Drawer clicks counted across screens; every third one tries the interstitial. */
    public static int ClickCount = 0;
}
