/*
 * Robolectric tests of two data paths. A meal written to a Parcel and read back keeps every field.
 * get_Searched_meal finds rows by name or by recipe text, and a string full of quotes matches
 * nothing.
 */
package com.landetor.ajsamaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.landetor.ajsamaa.DB.SQLiteAdapter;
import com.landetor.ajsamaa.coreData.meal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The recipe parcel that screens hand on, and the search query. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDataTest {

    @Test
    public void mealSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedObject(new meal(4, "قطايف", "تخبز", true), 0);
        // Reading starts at the current position, so the parcel must be rewound after writing.
        parcel.setDataPosition(0);
        meal copy = parcel.readTypedObject(meal.CREATOR);
        assertEquals(4, copy.id);
        assertEquals("قطايف", copy.name);
        assertEquals("تخبز", copy.recipe);
        assertTrue(copy.fav);
    }

    @Test
    public void searchMatchesNameOrTextAndTakesQuotesAsText() {
        // The database is built from the app's string arrays, so the expected matches depend on
        // that data.
        SQLiteAdapter datasource = new SQLiteAdapter(RuntimeEnvironment.getApplication()).open();
        ArrayList<meal> byName = datasource.get_Searched_meal("كبسة");
        ArrayList<meal> byText = datasource.get_Searched_meal("القشطة");
        assertEquals(1, byName.size());
        assertEquals("كبسة الدجاج", byName.get(0).name);
        assertEquals(1, byText.size());
        assertEquals("قطايف", byText.get(0).name);
        // The quoted text is bound as a value, so it is searched for literally instead of turning
        // the WHERE clause into one that matches every row.
        assertTrue(datasource.get_Searched_meal("' OR '1'='1").isEmpty());
        datasource.close();
    }
}
