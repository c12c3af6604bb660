/*
 * Shows the user's favourite meals list inside a screen that also has a side navigation drawer, a
 * banner ad and a timed interstitial ad. onCreate builds the toolbar, starts loading the
 * interstitial and its repeating display task, then hands the meal list it received in its launch
 * Intent to a meal-list fragment. setupNavDrawer reads the categories from the SQLite adapter and
 * keeps that adapter for later drawer clicks, which reopen it to pass a fresh category list to
 * other screens. Drawer, menu and timer actions all go through displayInterstitial, which shows an
 * ad only when one has finished loading and then requests the next one.
 */
package com.landetor.ajsamaa.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landetor.ajsamaa.Adapters.DataAdapter;
import com.landetor.ajsamaa.DB.SQLiteAdapter;
import com.landetor.ajsamaa.R;
import com.landetor.ajsamaa.coreData.meal;
import com.landetor.ajsamaa.coreData.navItem;
import com.landetor.ajsamaa.coreData.sharedData;
import com.landetor.ajsamaa.fragments.fragment_meal_list;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class FavActivity extends AppCompatActivity {
    /**
     * Meal list received from the launching Intent and passed to the fragment; drawer clicks 0 and
     * 1 later overwrite it with a freshly read category list.
     */
    ArrayList<meal> data;
    /**
     * Categories read once when the drawer is built; only its size is used, for the badge of the
     * second drawer entry.
     */
    ArrayList<meal> data2;
    DrawerLayout mDrawerLayout;
    private InterstitialAd interstitial;

    Handler mHandler = new Handler();
    /**
     * 60 * 2000 = 120000 ms, so the interstitial is tried every two minutes.
     */
    private static final int INTERVAL = 60 * 2000;
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // The next run is queued before the ad is shown, so the two-minute cycle continues
            // whether or not an ad is ready.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            displayInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        toolbar.setTitle("");
        ActionBar ab = getSupportActionBar();

        // The up indicator is given a menu icon but kept hidden; the drawer is opened by btn_home
        // instead.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");

        TextView Title = findViewById(R.id.Title);
        Title.setText("قائمتي المفضلة");


        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(FavActivity.this);

        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        //Load the Interstitial Ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The first loadAd must come before startRepeatingTask, because the task calls
        // displayInterstitial, which reads interstitial.
        interstitial.loadAd(adRequest);
        // Runs the task at once on this thread, so displayInterstitial is called right away; it
        // shows an ad only if isLoaded is already true, and further tries follow every INTERVAL.
        startRepeatingTask();





        ImageButton btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(FavActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });

        // The extra must be present, since data.toString() is called on it below; the fragment
        // gets the list under the same "Meals_Data" key.
        data = getIntent().getParcelableArrayListExtra("Meals_Data");

        fragment_meal_list category_list = new fragment_meal_list();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", data);
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);

        // Called before the fragment transaction so the drawer and its click listener exist when
        // the screen first appears.
        setupNavDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_MainContent, category_list);

        transaction.commit();

        LoadAds();


    }


    public void setupNavDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.END opens the drawer from the end edge, which is the right side in a
                // left-to-right layout.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });


        ArrayList<navItem> items = new ArrayList<>();


        // This adapter is also used by the click listener below, which opens and closes it again
        // on each use.
        SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        datasource.open();
        data2 = datasource.getAllCategory();
        datasource.close();

        items.add(new navItem("الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the category count plus 3, so 10 categories give "13".
        items.add(new navItem("الوصفات", R.drawable.ic_action_cat, (data2.size() + 3) + "", true));
        items.add(new navItem("المفضلة", R.drawable.like_ico, "0", false));
        items.add(new navItem("تطبيقاتنا", R.drawable.ic_menu, "+100", true));

        items.add(new navItem("تقييم التطبيق", R.drawable.ic_action_rate, "0", false));

        items.add(new navItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0", false));


        items.add(new navItem("اتصل بنا", R.drawable.ic_action_fbook, "0", false));
        ListView listView = findViewById(R.id.listView);


        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mDrawerLayout.closeDrawers();
                // An interstitial is attempted only when ClickCount is a nonzero multiple of 3,
                // counted across screens through sharedData.
                sharedData.ClickCount++;
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0)
                    displayInterstitial();


                // Positions follow the order items were added; position 2 has no case, so that
                // click only closes the drawer and counts toward the interstitial.
                switch (position) {
                    case 0: {
                        datasource.open();
                        data = datasource.getAllCategory();
                        // Only the path to MainActivity shuffles the categories; CatActivity
                        // receives them in the order the database returns.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(FavActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        datasource.close();
                        break;
                    }
                    case 1: {
                        datasource.open();
                        data = datasource.getAllCategory();
                        Intent openMenu = new Intent(FavActivity.this, CatActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        datasource.close();
                        break;
                    }
                    case 3: {
                        displayInterstitial();
                        Intent i2 = new Intent(Intent.ACTION_VIEW);
                        i2.setData(Uri.parse(""));
                        startActivity(i2);
                        break;
                    }

                    case 4:

                        // No interstitial call here, unlike case 5; an ad can still show from the
                        // ClickCount check above.
                        RatingApp();
                        break;
                    case 5: {
                        displayInterstitial();
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        // The share text ends with the store web link built from this app's
                        // package name.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\tمن العنوان التالي : \n" + "https://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent openMenu = new Intent(Intent.ACTION_SEND);
                        openMenu.setType("text/plain");
                        openMenu.putExtra(Intent.EXTRA_TEXT, AppURL);

                        // createChooser lets the user pick the app that receives the plain-text
                        // share.
                        startActivity(Intent.createChooser(openMenu, "المشاركة مع "));
                        break;
                    }
                    case 6: {
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse(""));
                        startActivity(i1);
                        break;
                    }
                }

            }
        });


    }


    private void LoadAds() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AdView mAdView = findViewById(R.id.adView);


        AdRequest adRequest2 = new AdRequest.Builder().build();

        // The listener is attached after loadAd; onAdLoaded shows the panel and onAdFailedToLoad
        // hides it, so the panel is visible only while a banner has loaded.
        mAdView.loadAd(adRequest2);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adsPanel.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        Intent intent;
        Uri uri;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves like the system Back button.
                onBackPressed();
                break;
            case R.id.action_more:
                displayInterstitial();
                uri = Uri.parse("");
                intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
                break;
            case R.id.action_share:
                displayInterstitial();
                String AppURL = "يمكنك الأن تحميل تطبيق وصفات رمضان من الرابط : " + "https://play.google.com/store/apps/details?id=" + appPackageName;
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, AppURL);

                startActivity(Intent.createChooser(intent, "المشاركة مع "));
                break;

            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
        }
        // Every case falls through to the superclass result rather than returning true itself.
        return super.onOptionsItemSelected(item);
    }


    void startRepeatingTask() {
        // Calls run directly instead of posting it, so the first attempt happens synchronously
        // inside onCreate.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes the pending postDelayed run, which stops the self-rescheduling loop.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // Without this the Handler would keep running the task, and calling displayInterstitial,
        // after the activity is destroyed.
        stopRepeatingTask();
        super.onDestroy();
    }


    public void RatingApp() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market: scheme opens an installed store app; if no activity handles it,
            // ActivityNotFoundException triggers the web-link fallback.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
            // Starts loading the next ad right after showing one, so isLoaded stays false until
            // that load finishes and later calls show nothing until then.
            interstitial.loadAd(new AdRequest.Builder().build());
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }

        // Logged on every call, whether or not an ad was shown.
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }
}
