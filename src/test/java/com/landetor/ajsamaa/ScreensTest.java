/*
 * Drives the app's screens under Robolectric, starting from the launcher intent and going through
 * Splash_Screen to MainActivity. From there it uses drawer rows, buttons, the options menu, the
 * back key and the search field, checking which intent each one starts and what the meal lists
 * hold. Most helpers follow one pattern: act, run idle() so queued main-thread work finishes, then
 * take the next started intent from the activity's shadow. Each test starts with ClickCount at
 * zero and with AsyncTask work running inline.
 */
package com.landetor.ajsamaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landetor.ajsamaa.Activities.CatActivity;
import com.landetor.ajsamaa.Activities.FavActivity;
import com.landetor.ajsamaa.Activities.MainActivity;
import com.landetor.ajsamaa.Activities.SearchActivity;
import com.landetor.ajsamaa.Activities.Splash_Screen;
import com.landetor.ajsamaa.coreData.meal;
import com.landetor.ajsamaa.coreData.sharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

/** What each screen offers, reached from Splash_Screen as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The web store address that the share text and the rate fallback must contain.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.landetor.ajsamaa";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ClickCount is a static that an earlier test may have changed, so it is zeroed to keep
        // the every-third-click count predictable.
        sharedData.ClickCount = 0;
        // AsyncTask background work runs on the calling thread, so any task a screen starts has
        // finished by the time the test reads its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs the work queued on the main looper up to now, such as callbacks posted by the
        // screens or by the ad stubs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as the launcher does and opens the screen that the splash starts. */
    private MainActivity home() {
        // The launch intent is looked up from the manifest rather than built by hand, so this also
        // checks that Splash_Screen is the launch screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Screen.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible.
        Activity splash = Robolectric.buildActivity(Splash_Screen.class, launch).setup().get();
        idle();
        // After idle() the splash must already have started MainActivity, or open() fails its
        // class check.
        return open(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The test fails if the intent names another screen, so every open also checks the
        // navigation.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The newest meal list in the given panel, inside the frame that the fragment manager adds. */
    private static ListView meals(Activity activity, int panel) {
        ViewGroup group = activity.findViewById(panel);
        // getChildCount() - 1 picks the most recently added frame, which is index 0 when only one
        // is present. Its first child is the ListView that the fragment returns.
        return (ListView) ((ViewGroup) group.getChildAt(group.getChildCount() - 1)).getChildAt(0);
    }

    private static String name(ListView list, int position) {
        return ((meal) list.getAdapter().getItem(position)).name;
    }

    private static Intent clickRow(Activity activity, int position) {
        ListView rows = activity.findViewById(R.id.listView);
        // Calls the list's item-click listener with a null view and the position as the id, as a
        // tap on that row would.
        rows.performItemClick(null, position, position);
        idle();
        // Returns the oldest intent this activity started that has not been read yet, or null if
        // there is none. Each call uses one up.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int recipes(Intent intent) {
        // Counts the meals handed to the next screen under the same key that the screens read.
        ArrayList<meal> data = intent.getParcelableArrayListExtra("Meals_Data");
        return data.size();
    }

    private static String shared(Intent chooser) {
        // A share goes through a chooser whose EXTRA_INTENT holds the actual send intent, so the
        // text is read from that inner intent.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is sent, so the screen must react on key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static AlertDialog press(int button) {
        // Presses one button of the most recently shown dialog and returns that dialog, so the
        // caller can check whether it closed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void splashOpensHomeListingAllRecipes() {
        // getAllCategory returns 6 rows ordered by id, so row 0 holds the first name in
        // meal_names.
        ListView list = meals(home(), R.id.fragment_MainContent);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("شوربة العدس", name(list, 0));
    }

    @Test
    public void homeDrawerOpensScreensAndLinks() {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // btn_home opens the drawer on the END side rather than going to another screen.
        home.findViewById(R.id.btn_home).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        ListView rows = home.findViewById(R.id.listView);
        // getView is given no convertView, so each badge comes straight from the navItem at that
        // position: 9 on row 1, +100 on row 3, and hidden on row 0.
        TextView recipesBadge = rows.getAdapter().getView(1, null, rows).findViewById(R.id.nav_counter);
        assertEquals("9", recipesBadge.getText().toString());
        TextView appsBadge = rows.getAdapter().getView(3, null, rows).findViewById(R.id.nav_counter);
        assertEquals("+100", appsBadge.getText().toString());
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.nav_counter).getVisibility());

        // Rows by position: 0 is home with all recipes, 2 is favourites, 3 is a view link, 4 is
        // the market rating link, 5 is a share chooser and 6 is another view link. A row click
        // also closes the drawer.
        Intent again = clickRow(home, 0);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(6, recipes(again));
        assertEquals(FavActivity.class.getName(), clickRow(home, 2).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, clickRow(home, 3).getAction());
        assertEquals("market://details?id=com.landetor.ajsamaa", clickRow(home, 4).getDataString());
        String text = shared(clickRow(home, 5));
        assertTrue(text.contains(app.getString(R.string.app_name)) && text.contains(STORE));
        assertEquals(Intent.ACTION_VIEW, clickRow(home, 6).getAction());
    }

    @Test
    public void favouritesAndSearchDrawersOpenEachScreen() {
        MainActivity home = home();
        FavActivity fav = open(FavActivity.class, clickRow(home, 2));
        // Row 1, clicked here in the favourites drawer, opens CatActivity listing all 6 recipes.
        CatActivity cat = open(CatActivity.class, clickRow(fav, 1));
        assertEquals(6, meals(cat, R.id.fragment_MainContent).getAdapter().getCount());
        assertEquals(MainActivity.class.getName(), clickRow(fav, 0).getComponent().getClassName());

        fav.findViewById(R.id.btn_search).performClick();
        // The intent from btn_search is read from the shadow and must name SearchActivity.
        SearchActivity search = open(SearchActivity.class, shadowOf(fav).getNextStartedActivity());
        // The search drawer maps its rows the same way: row 0 carries all 6 recipes.
        assertEquals(6, recipes(clickRow(search, 0)));
        assertEquals(CatActivity.class.getName(), clickRow(search, 1).getComponent().getClassName());
        assertEquals(FavActivity.class.getName(), clickRow(search, 2).getComponent().getClassName());
        assertTrue(shared(clickRow(search, 5)).contains(STORE));
    }

    @Test
    public void optionsMenuOnHomeAndFavourites() {
        MainActivity home = home();
        FavActivity fav = open(FavActivity.class, clickRow(home, 2));
        // The same three menu items are checked on both screens.
        for (Activity screen : new Activity[]{home, fav}) {
            shadowOf(screen).clickMenuItem(R.id.action_more);
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
            shadowOf(screen).clickMenuItem(R.id.action_rate);
            assertEquals("market://details?id=com.landetor.ajsamaa",
                    shadowOf(screen).getNextStartedActivity().getDataString());
            shadowOf(screen).clickMenuItem(R.id.action_share);
            assertTrue(shared(shadowOf(screen).getNextStartedActivity()).contains(STORE));
        }
    }

    @Test
    public void rateOpensTheStorePageWhenNoAppTakesMarketLinks() {
        MainActivity home = home();
        // Registers a browser only for the web store link, so that link resolves and the market
        // link does not.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no activity handles throws, so the rate
        // item must fall back to the web address for this assertion to pass.
        shadowOf(app).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksBeforeClosing() {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.btn_home).performClick();
        // The first back only closes the open drawer and shows no dialog.
        back(home);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals(null, ShadowDialog.getLatestDialog());

        back(home);
        // Neutral opens the store rating page, negative dismisses the dialog and keeps the screen
        // open, and positive starts the home screen and finishes the activity.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.landetor.ajsamaa", shadowOf(home).getNextStartedActivity().getDataString());
        back(home);
        assertFalse(press(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(home.isFinishing());
        // A key the screen does not handle must make dispatchKeyEvent return false, so other keys
        // pass through.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        back(home);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void likedRecipesShowInFavouritesUntilUnliked() {
        MainActivity home = home();
        ListView list = meals(home, R.id.fragment_MainContent);
        // A fresh row 2 is bound with no convertView. Its alpha is the only visible sign of the
        // stored flag.
        View like = list.getAdapter().getView(2, null, list).findViewById(R.id.btn_like);
        float unliked = like.getAlpha();
        like.performClick();
        assertNotEquals(unliked, like.getAlpha(), 0f);

        // FavActivity lists only the rows stored with fav = 1, so the like made on home shows up
        // here as the single entry.
        FavActivity fav = open(FavActivity.class, clickRow(home, 2));
        ListView favourites = meals(fav, R.id.fragment_MainContent);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("فتوش", name(favourites, 0));
        // Unliking writes 0, so the favourites row clicked next on home hands on an empty list.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.btn_like).performClick();
        assertEquals(0, recipes(clickRow(home, 2)));
    }

    @Test
    public void searchShowsMatchesNoResultsAndThePrompt() {
        MainActivity home = home();
        home.findViewById(R.id.btn_search).performClick();
        // Kept as a controller so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<SearchActivity> screen =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        SearchActivity search = screen.get();
        EditText field = search.findViewById(R.id.SearchTxt);
        TextView result = search.findViewById(R.id.search_result);
        assertTrue(field.isFocused());

        // Each text change runs the search, and idle() lets it finish before the result panel is
        // read.
        field.setText("الرمان");
        idle();
        ListView found = meals(search, R.id.result_panel);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("فتوش", name(found, 0));
        // A quote in the text finds nothing and, instead of failing the query, shows the
        // no-results text with an empty list.
        field.setText("x'y");
        idle();
        assertTrue(result.getText().toString().startsWith("لا يوجد نتائج"));
        assertEquals(0, meals(search, R.id.result_panel).getAdapter().getCount());
        // The panel still holds a single frame, so a new search replaces the previous list instead
        // of stacking on top of it.
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.result_panel)).getChildCount());
        // No idle() comes before the check, so the prompt is set within the text change itself.
        field.setText("");
        assertTrue(result.getText().toString().startsWith("انت لم تكتب"));

        field.setText("فتوش");
        // The up arrow finishes the search screen even while the field holds text.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
        // Destroys the screen and then drains the looper, so anything the screen posts during
        // teardown runs inside this test.
        screen.pause().stop().destroy();
        idle();
    }

    @Test
    public void everyThirdDrawerClickAcrossScreensTriesTheInterstitial() {
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adsPanel).getVisibility());
        ActivityController<FavActivity> fav = Robolectric.buildActivity(FavActivity.class, clickRow(home, 2)).setup();
        idle();
        // Clicks count from 0 across both screens. The home row click that opened favourites was
        // 1, so this click is 2 and logs no try. The next is 3 and logs one try, and of the three
        // after it only the sixth logs, giving 2.
        clickRow(fav.get(), 2);
        assertEquals(0, ShadowLog.getLogsForTag("Ads 1 Display ").size());
        clickRow(fav.get(), 2);
        assertEquals(1, ShadowLog.getLogsForTag("Ads 1 Display ").size());
        for (int click = 0; click < 3; click++) {
            clickRow(fav.get(), 2);
        }
        assertEquals(2, ShadowLog.getLogsForTag("Ads 1 Display ").size());

        fav.pause().stop().destroy();
        // Counts the "Ads 2 Display " tries before the clock moves, then requires exactly one more
        // after two minutes of main-looper time. idleFor runs the delayed posts that fall due
        // within that window.
        int tries = ShadowLog.getLogsForTag("Ads 2 Display ").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(tries + 1, ShadowLog.getLogsForTag("Ads 2 Display ").size());
    }
}
