/*
 * Bundles a favourite's title with its Category and Poem so the whole entry travels in one Parcel.
 * The nested objects go through writeParcelable and come back through readParcelable with their
 * own class loaders, in the same order: title, category, poem.
 */
package com.xk.android.app.xpoem.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored favourite: its title, its category and its quote, as Favourite hands them to
 * DetailActivity.
 */
public class FavouriteItem implements Parcelable {
    private String title;
    private Category category;
    private Poem poem;

    public FavouriteItem(String title, Category category, Poem poem) {
        this.title = title;
        this.category = category;
        this.poem = poem;
    }

    public FavouriteItem(Parcel source) {
        title = source.readString();
        // The class loader lets the parcel find Category's CREATOR. A null written by
        // writeParcelable is read back as null.
        category = source.readParcelable(Category.class.getClassLoader());
        poem = source.readParcelable(Poem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // flags is passed on so the nested objects are written under the same conditions as this
        // one.
        dest.writeParcelable(category, flags);
        dest.writeParcelable(poem, flags);
    }

    public static final Parcelable.Creator<FavouriteItem> CREATOR = new Parcelable.Creator<FavouriteItem>() {
        @Override
        public FavouriteItem createFromParcel(Parcel source) {
            return new FavouriteItem(source);
        }

        @Override
        public FavouriteItem[] newArray(int size) {
            return new FavouriteItem[size];
        }
    };

    public Poem getPoem() {
        return poem;
    }
}
