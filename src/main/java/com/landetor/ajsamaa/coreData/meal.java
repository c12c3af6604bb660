/*
 * A recipe record that can be written to a Parcel and rebuilt from one, so lists of it can travel
 * in intent extras and fragment arguments.
 */
package com.landetor.ajsamaa.coreData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recipe, handed between screens as "Meals_Data" in intents and fragment arguments.
 */
public class meal implements Parcelable {

    public int id;
    public String name;
    public String recipe;
    public boolean fav;

    public meal(int id, String name, String recipe, boolean fav) {
        this.id = id;
        this.name = name;
        this.recipe = recipe;
        this.fav = fav;
    }

    protected meal(Parcel in) {
        // Reads in the order that writeToParcel writes: id, name, recipe, then fav as an int that
        // only 1 turns true. Changing one order without the other mixes up the fields.
        this(in.readInt(), in.readString(), in.readString(), in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(recipe);
        // fav travels as an int, 1 or 0, and is read back through the == 1 test above.
        dest.writeInt(fav ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<meal> CREATOR = new Creator<meal>() {
        @Override
        public meal createFromParcel(Parcel in) {
            return new meal(in);
        }

        @Override
        public meal[] newArray(int size) {
            return new meal[size];
        }
    };
}
