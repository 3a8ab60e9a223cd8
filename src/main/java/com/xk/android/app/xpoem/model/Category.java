/*
 * Holds a category id with two names and can travel through a Parcel, and getName picks the name
 * for the app's current language.
 */
package com.xk.android.app.xpoem.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xk.android.app.xpoem.XPoemApp;

public class Category implements Parcelable {
    private int id;
    private String name;
    private String nameEn;

    public Category(int id, String name, String nameEn) {
        this.id = id;
        this.name = name;
        this.nameEn = nameEn;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, then nameEn. Changing one
     * order without the other swaps or corrupts the names.
     */
    public Category(Parcel source) {
        id = source.readInt();
        name = source.readString();
        nameEn = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameEn);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getId() {
        return id;
    }

    /**
     * Language index 1 gives nameEn, and any other index gives name.
     */
    public String getName() {
        return XPoemApp.getInstance().getLanguageIndex() == 1 ? getNameEn() : getNameVi();
    }

    private String getNameVi() {
        return name;
    }

    private String getNameEn() {
        return nameEn;
    }
}
