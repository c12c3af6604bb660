package com.landetor.ajsamaa.Activities;

/**
 * The home screen: the recipes it is handed as "Meals_Data", with the same toolbar, drawer, menu,
 * back-key dialog and ads as CatActivity.
 */
public class MainActivity extends CatActivity {
}
