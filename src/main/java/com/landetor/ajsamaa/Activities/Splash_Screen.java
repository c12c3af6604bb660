/*
 * Shows a rotating image while a background task loads every category from the database and then
 * waits two seconds, then opens MainActivity with that list under "Meals_Data". onPause finishes
 * the splash, and onPostExecute checks isFinishing, so leaving during the wait keeps the main
 * screen from opening.
 */
package com.landetor.ajsamaa.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.landetor.ajsamaa.DB.SQLiteAdapter;
import com.landetor.ajsamaa.R;
import com.landetor.ajsamaa.coreData.meal;

import java.util.ArrayList;

public class Splash_Screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

        ImageView loading_Image = findViewById(R.id.loading_Image);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.forwardrotate);
        loading_Image.startAnimation(rotate);

        // The task drives the rest of the screen; onCreate returns right after starting it.
        new LongOperation().execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here means the splash never comes back through the back stack.
        finish();
    }

    private class LongOperation extends AsyncTask<Void, Void, Void> {

        /**
         * Stays an empty list if the query throws, so MainActivity then opens with no categories.
         */
        ArrayList<meal> data = new ArrayList<meal>();

        @Override
        protected Void doInBackground(Void... params) {

            SQLiteAdapter datasource = new SQLiteAdapter(Splash_Screen.this.getApplication());

            // Any exception, including an interrupted sleep, is only printed; finally closes the
            // database in every case.
            try {

                datasource.open();
                data = datasource.getAllCategory();

                // A fixed two-second wait after the query, however long the load took.
                Thread.sleep(2 * 1000);// sleep for 2 seconds

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                datasource.close();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Left during the delay: onPause has finished the splash, so the app stays closed.
            if (isFinishing()) return;

            Intent openMenu = new Intent(Splash_Screen.this, MainActivity.class);

            openMenu.putParcelableArrayListExtra("Meals_Data", data);

            Log.e("dddd" + data.toString(), " rr : " + data.toString());
            startActivity(openMenu);

        }
    }

}
