/*
 * Runs a live search over the meal database as the user types and shows the matches in a fragment,
 * next to a navigation drawer and banner and interstitial ads. Each edit to the search field
 * stores the text in SearchText and starts a LongOperation, which queries the database on a
 * background thread and then swaps a fragment_meal_list holding the matches into result_panel.
 * Drawer taps route to other screens, passing meal lists under the "Meals_Data" extra, and a tap
 * that brings the shared sharedData.ClickCount to a multiple of three tries to show the
 * interstitial. onPause finishes the activity, and onPostExecute checks isFinishing, so results
 * that arrive after the user leaves are dropped.
 */
package com.landetor.ajsamaa.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class SearchActivity extends AppCompatActivity {

    /**
     * Assigned near the end of onCreate, after the text listener is attached; the listener only
     * uses it once the text changes later.
     */
    TextView search_result;
    /**
     * Written by onTextChanged on the UI thread and read by LongOperation.doInBackground when the
     * task runs, so a task started for one edit searches whatever text is current when it reaches
     * the database.
     */
    String SearchText = "";
    /**
     * Holds whichever list the drawer last loaded; LongOperation declares its own field with this
     * name, which shadows this one inside the task.
     */
    ArrayList<meal> data = new ArrayList<meal>();

    /**
     * Loaded once in onCreate and reloaded after each show in displayInterstitial, so a later call
     * can find a fresh ad ready.
     */
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageButton btn_home = toolbar.findViewById(R.id.btn_home);
        // The home button stays hidden on this screen, although setupNavDrawer still attaches a
        // click handler to it.
        btn_home.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        toolbar.setTitle("");
        // Both titles are cleared so no title text appears in the toolbar beside the search field.
        ab.setTitle("");
        ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
        ab.setDisplayHomeAsUpEnabled(true);


        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Runs a database query on the UI thread so the drawer can show the category count.
        setupNavDrawer();

        TextInputLayout SearchTextLayout = findViewById(R.id.SearchTextLayout);
        View divid = findViewById(R.id.divid);
        SearchTextLayout.setVisibility(View.VISIBLE);
        divid.setVisibility(View.GONE);

        EditText SearchTxt = findViewById(R.id.SearchTxt);

        ImageButton btn_search = findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        // Focusing the field and toggling the keyboard lets the user type at once; toggleSoftInput
        // flips the keyboard state rather than only showing it.
        SearchTxt.requestFocus();

        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);

        Button Search_btn = findViewById(R.id.search_btn);
        Search_btn.setVisibility(View.GONE);

        TextView Title = findViewById(R.id.Title);
        Title.setVisibility(View.GONE);


        SearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SearchText = s.toString();

                // When the field is cleared, no query runs and a prompt asks for at least one
                // word; the previous results fragment stays in result_panel.
                if (!SearchText.isEmpty()) {
                    // Every keystroke starts a new task; each one commits its own replace, so the
                    // last task to finish decides which list is shown.
                    new LongOperation().execute();

                } else {
                    search_result.setText("انت لم تكتب ما تود البحث عنه , يرجى كتابة كلمة واحدة على الاقل من أجل البحث");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search_result = findViewById(R.id.search_result);

        LoadAds();

    }

    /**
     * Fills the drawer list and maps each row position to an action; it also loads the category
     * list once to size the recipes badge.
     */
    public void setupNavDrawer() {

        final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT | Gravity.END);
            }
        });

        // Final so the click handler reuses this adapter on every tap; each database case opens it
        // before its query and closes it afterwards.
        final SQLiteAdapter datasource = new SQLiteAdapter(this.getApplication());
        datasource.open();
        data = datasource.getAllCategory();
        datasource.close();

        //---arraylist of navigation Item object
        ArrayList<navItem> items = new ArrayList<navItem>();
        items.add(new navItem("الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the category count plus three, so 12 categories show "15".
        items.add(new navItem("الوصفات", R.drawable.ic_action_cat, "" + (data.size() + 3), true));
        items.add(new navItem("المفضلة", R.drawable.like_ico, "0", false));
        items.add(new navItem("تطبيقاتنا", R.drawable.ic_menu, "+100", true));
        items.add(new navItem("تقييم التطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("اتصل بنا", R.drawable.ic_action_fbook, "0", false));

        ListView listView = findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(SearchActivity.this, items);
        listView.setAdapter(customAdapter);

        // Captured once for the share text built in case 5.
        final String PackageName = getPackageName();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                sharedData.ClickCount++;
                // ClickCount is shared and incremented before the check, so its values 3, 6, 9 and
                // so on trigger the interstitial.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                // Positions follow the order the rows were added above, so reordering items means
                // reordering these cases.
                switch (position) {
                    case 0:
                        datasource.open();
                        data = datasource.getAllCategory();
                        // The home screen receives the categories in random order on each visit.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(SearchActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // Closing after startActivity is fine because the list was already put
                        // into the intent.
                        datasource.close();
                        break;
                    case 1:
                        datasource.open();
                        data = datasource.getAllCategory();
                        Intent openMenu2 = new Intent(SearchActivity.this, CatActivity.class);
                        openMenu2.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu2);
                        datasource.close();
                        break;
                    case 2:
                        datasource.open();
                        data = datasource.get_Fav_meal();
                        Intent openMenu3 = new Intent(SearchActivity.this, FavActivity.class);
                        openMenu3.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu3);
                        datasource.close();
                        break;
                    case 3:
                        // Cases 3 and 5 also call displayInterstitial directly, so one tap can
                        // call it twice.
                        displayInterstitial();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(""));
                        startActivity(i);
                        break;
                    case 4:
                        RatingApp();

                        break;
                    case 5:
                        displayInterstitial();
                        // The share text joins the app name from resources with a Play Store link
                        // built from the package name, separated by tabs and a newline.
                        String AppURL = "الأن يمكنكم تحميل تطبيق "+"\t"+getResources().getString(R.string.app_name)+"\t"+ "من العنوان التالي : " +"\n"+"https://play.google.com/store/apps/details?id="+PackageName;
                        Intent openMenu5 = new Intent(Intent.ACTION_SEND);
                        openMenu5.setType("text/plain");
                        openMenu5.putExtra(Intent.EXTRA_TEXT, AppURL);
                        // A chooser lets the user pick the app to share through.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Any move away, including to a screen opened from the drawer, ends this activity, so back
        // from there does not return to the search.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                onBackPressed();
                value = true;
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }

        return value;
    }


    /**
     * Runs one search for the current SearchText off the UI thread, then shows the matches on the
     * UI thread.
     */
    private class LongOperation extends AsyncTask<Void, Void, Void> {

        /**
         * Carries the query result from doInBackground to onPostExecute.
         */
        ArrayList<meal> data = new ArrayList<meal>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the query, showing a searching status.
            search_result.setText("يتم الأن البحث");
        }

        @Override
        protected Void doInBackground(Void... params) {

                // Each run uses its own adapter, opened and closed on the background thread.
                SQLiteAdapter datasource = new SQLiteAdapter(SearchActivity.this.getApplication());
                datasource.open();
                data = datasource.get_Searched_meal(SearchText);
                datasource.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPause has finished the screen and its state is saved, so a late result is dropped.
            if (isFinishing()) return;

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (data.isEmpty()) {


                // An empty list is still passed, so the fragment replaces any earlier results with
                // an empty list while a no-results message is shown.
                data = new ArrayList<meal>();
                search_result.setText("لا يوجد نتائج , يمكنك البحث عن كلمات أخرى");

                fragment_meal_list result_list = new fragment_meal_list();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("Meals_Data", data);
                result_list.setArguments(bundle);

                // Replaces the earlier search's list, so result_panel holds only the latest one.
                transaction.replace(R.id.result_panel, result_list);
                transaction.commit();


            } else {
                // With matches, the status text keeps the searching message set in onPreExecute.
                fragment_meal_list result_list = new fragment_meal_list();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("Meals_Data", data);
                result_list.setArguments(bundle);

                transaction.replace(R.id.result_panel, result_list);
                transaction.commit();
            }

        }


    }

    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        // Shows only an ad that has finished loading; otherwise the call does nothing except log.
        if (interstitial.isLoaded()) {
            interstitial.show();
            // Requests the next ad right after showing, so the following call can show a fresh
            // one.
            interstitial.loadAd(new AdRequest.Builder().build());
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }

    /**
     * Loads the banner; adsPanel becomes visible only when an ad loads, so if loading fails the
     * panel keeps its layout visibility.
     */
    private void LoadAds() {


        final LinearLayout adsPanel = findViewById(R.id.adsPanel);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Opens the store listing through the market scheme, and falls back to the web URL when no
     * installed app handles that scheme.
     */
    public void RatingApp() {
        String PackageName = getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName)));
        }

    }

}
