/*
 * Hosts a meal list screen: it takes the meal list passed in the launching intent, hands it to a
 * list fragment, and wraps it with a toolbar, an end-side navigation drawer and ads. Full-page ads
 * are requested through displayInterstitial from several places: a self-rescheduling timer every
 * two minutes, every third drawer click counted in a shared counter, menu actions and the exit
 * dialog. The drawer list sends its positions to other screens, to a view intent, to sharing or to
 * rating. onCreate must set data before setupNavDrawer runs, since the drawer badge reads its
 * size, and onDestroy stops the timer.
 */
package com.landetor.ajsamaa.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class CatActivity extends AppCompatActivity {

    /**
     * Meal list read from the launching intent in onCreate; drawer positions 0 and 2 later replace
     * it with a fresh database read.
     */
    ArrayList<meal> data;
    DrawerLayout mDrawerLayout;
    /**
     * Full-page ad shared by every caller of displayInterstitial; requested once in onCreate and
     * requested again after each show.
     */
    private InterstitialAd interstitial;
    Handler mHandler = new Handler(); // For Fullpage ads
    /**
     * Reposts itself before trying to show the ad, so the cycle repeats every INTERVAL until
     * stopRepeatingTask removes the pending post.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            displayInterstitial();
        }
    };

    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
     */
    private static final int INTERVAL = 1000 * 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");
        // Create Ads
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Runs the first display attempt right away; unless the ad has already loaded by then,
        // that attempt only logs, and the next one comes after INTERVAL.
        startRepeatingTask();
        // Search button
        final ImageButton btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(CatActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });
        // getting data
        data = getIntent().getParcelableArrayListExtra("Meals_Data");
        // load Fragment
        fragment_meal_list category_list = new fragment_meal_list();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", data);
        // Assumes the extra was supplied: if it is missing, data is null and this toString call
        // throws before the fragment is added.
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);
        // Must come after data is read above, because the drawer badge is built from data.size().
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
                // Opens from the end side, the same side that onKeyDown checks before closing the
                // drawer.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        ArrayList<navItem> navItems = new ArrayList<>();
        navItems.add(new navItem("الرئيسية", R.drawable.ic_home, "0", false));
        // Badge text is the meal count plus three, so a list of 10 meals shows "13".
        navItems.add(new navItem("الوصفات", R.drawable.ic_action_cat, "" + (data.size() + 3), true));
        navItems.add(new navItem("المفضلة", R.drawable.like_ico, "0", false));
        navItems.add(new navItem("تطبيقاتنا", R.drawable.ic_menu, "+100", true));
        navItems.add(new navItem("تقييم التطبيق", R.drawable.ic_action_rate, "0", false));
        navItems.add(new navItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0", false));
        navItems.add(new navItem("اتصل بنا", R.drawable.ic_action_fbook, "0", false));
        // One adapter is created here and reused by every click; each case below opens it before
        // reading and closes it afterwards.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        final ListView listView = findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(CatActivity.this, navItems);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // Display Ads
                sharedData.ClickCount++;
                // An ad is tried on clicks 3, 6, 9 and so on: with the count at 5, this click
                // makes it 6 and 6 % 3 == 0. Position 1 has no case below, so clicking it only
                // closes the drawer and counts.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                switch (position) {
                    case 0:
                        datasource.open();
                        // Overwrites the data field with every category, shuffled in place so the
                        // next screen receives them in random order.
                        data = datasource.getAllCategory();
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(CatActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // The list is already in memory and in the intent, so closing the database
                        // here does not affect what was passed.
                        datasource.close();
                        break;
                    case 2:
                        datasource.open();
                        // Also overwrites the data field, here with the favourite meals read from
                        // the database.
                        data = datasource.get_Fav_meal();
                        Intent openMenu2 = new Intent(CatActivity.this, FavActivity.class);
                        openMenu2.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu2);
                        datasource.close();
                        break;
                    case 3:
                        displayInterstitial();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse(""));
                        startActivity(i1);
                        break;
                    case 4:
                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        // The message joins fixed text, the app name and a store link built from
                        // this package name, with tabs between the parts.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\t" +
                                "من العنوان التالي : \nhttps://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent openMenu5 = new Intent(Intent.ACTION_SEND);
                        openMenu5.setType("text/plain");
                        openMenu5.putExtra(Intent.EXTRA_TEXT, AppURL);
                        // The chooser lets the user pick any app that accepts plain text.
                        startActivity(Intent.createChooser(openMenu5, "المشاركة مع "));
                        break;
                    case 6:
                        Intent i2 = new Intent(Intent.ACTION_VIEW);
                        i2.setData(Uri.parse(""));
                        startActivity(i2);
                        break;
                }
            }
        });
    }

    /**
     * The banner panel is shown once a banner loads, and a failed load hides the whole panel so it
     * leaves no empty space.
     */
    private void LoadAds() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                adsPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String appPackageName = getPackageName();
        // Each ad-related action first tries an interstitial, then carries on whether or not one
        // was shown.
        switch (item.getItemId()) {
            case R.id.action_more:
                displayInterstitial();
                Uri uri = Uri.parse("");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
            case R.id.action_share:
                displayInterstitial();
                String AppURL = "يمكنك الأن تحميل تطبيق وصفات رمضان من الرابط : "
                        + "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_TEXT, AppURL);
                startActivity(Intent.createChooser(intent2, "المشاركة مع "));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The result comes from the superclass for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    void startRepeatingTask() {
        // Calls run directly instead of posting it, so the first post to the handler happens
        // inside this call.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes the pending post; since each run leaves exactly one post queued, this single
        // removal ends the cycle.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // Stopped before the superclass call so no further runs are queued for a destroyed
        // activity; without it the handler would keep reposting and keep a reference to this
        // activity.
        stopRepeatingTask();
        super.onDestroy();
    }

    public void RatingApp() {
        final String appPackageName = getPackageName(); // package name of the app
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Only the first key-down event of a back press is acted on, so holding the key does not
        // open several dialogs; other keys go on to the superclass, so volume and the rest work.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // A back press with the drawer open only closes it; the exit dialog appears only when
            // the drawer is already closed.
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawers();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("هل تريد إغلاق التطبيق ؟");
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        "نعم",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the launcher in a new task, then finishes this activity
                                // only; other activities in the task are not finished here.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                                finish();
                            }
                        });
                builder1.setNeutralButton(
                        "تقييم التطبيق",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Rating from the exit dialog also tries an ad first and leaves
                                // the dialog to the framework's default dismissal.
                                displayInterstitial();
                                RatingApp();
                            }
                        });
                builder1.setNegativeButton(
                        "لا",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing to stay tries an ad and then cancels the dialog,
                                // leaving the activity running.
                                displayInterstitial();
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.setTitle(getResources().getString(R.string.app_name));
                // The icon is set only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert11.setIcon(R.drawable.logo);
                }
                alert11.show();
            }
        }
        // Back is reported as handled even for repeated events, so the default back action never
        // runs from this key.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise the call does nothing
     * but log. A shown ad is used up, so the next one is requested at once.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }
}
