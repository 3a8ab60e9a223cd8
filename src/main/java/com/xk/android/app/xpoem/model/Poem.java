/*
 * Holds one quote's id, category id, both texts and its author, and moves them through a Parcel as
 * two ints followed by three strings. getContent picks the text by the language index XPoemApp
 * reports at call time. The same object therefore shows the other text after a language switch
 * without being rebuilt. favourite starts false and changes only through setFavourite, so every
 * copy made by CREATOR starts unmarked.
 */
package com.xk.android.app.xpoem.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xk.android.app.xpoem.XPoemApp;

/**
 * One quote with its Vietnamese and English texts; getContent follows the app language as
 * Category.getName does. The favourite flag is not parcelled, since screens read it from the store.
 */
public class Poem implements Parcelable {
    private int id;
    private int categoryId;
    private String vietnameseText;
    private String englishText;
    private String author;
    private boolean favourite;

    public Poem(int id, int categoryId, String vietnameseText, String englishText, String author) {
        this.id = id;
        this.categoryId = categoryId;
        this.vietnameseText = vietnameseText;
        this.englishText = englishText;
        this.author = author;
    }

    public Poem(Parcel source) {
        // Arguments are evaluated left to right, so these reads follow writeToParcel's order: id,
        // categoryId, Vietnamese text, English text, author.
        this(source.readInt(), source.readInt(), source.readString(), source.readString(), source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(vietnameseText);
        dest.writeString(englishText);
        dest.writeString(author);
    }

    public static final Parcelable.Creator<Poem> CREATOR = new Parcelable.Creator<Poem>() {
        @Override
        public Poem createFromParcel(Parcel source) {
            return new Poem(source);
        }

        @Override
        public Poem[] newArray(int size) {
            return new Poem[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getVietnameseText() {
        return vietnameseText;
    }

    public String getEnglishText() {
        return englishText;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        // Language 1 selects the English text; any other value gives the Vietnamese one.
        return XPoemApp.getInstance().getLanguageIndex() == 1 ? englishText : vietnameseText;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
