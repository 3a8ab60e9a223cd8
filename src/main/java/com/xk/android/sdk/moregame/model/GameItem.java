/*
 * Describes one game entry and carries its eleven fields through a Parcel as a fixed sequence of
 * ints and strings, which the Parcel constructor reads back in the same order. compareTo looks at
 * the order field alone, so sorting puts lower order values first and treats entries with equal
 * order as equal. getDownloadUrl prefers the market address and falls back to mdUrl. The
 * description is the only field that can change after construction.
 */
package com.xk.android.sdk.moregame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xk.android.base.util.IoUtil;

/**
 * One game of the More games list, as the server and the items table hold it. Lists sort by its
 * order.
 */
public class GameItem implements Parcelable, Comparable<GameItem> {
    private int id;
    private int order;
    private String title;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String iconUrl;
    private int type;
    private String marketUrl;
    private String mdUrl;
    private String description;

    public GameItem(int id, int order, String title, String packageName, int versionCode, String versionName,
                    String iconUrl, int type, String marketUrl, String mdUrl) {
        // The shorter constructor leaves the description null; setDescription can fill it in
        // later.
        this(id, order, title, packageName, versionCode, versionName, iconUrl, type, marketUrl, mdUrl, null);
    }

    public GameItem(int id, int order, String title, String packageName, int versionCode, String versionName,
                    String iconUrl, int type, String marketUrl, String mdUrl, String description) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.iconUrl = iconUrl;
        this.type = type;
        this.marketUrl = marketUrl;
        this.mdUrl = mdUrl;
        this.description = description;
    }

    public GameItem(Parcel in) {
        // Reads are evaluated left to right, matching writeToParcel: id, order, title, package
        // name, version code, version name, icon address, type, market address, md address and
        // description.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt(), in.readString(),
                in.readString(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(order);
        out.writeString(title);
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeString(iconUrl);
        out.writeInt(type);
        out.writeString(marketUrl);
        out.writeString(mdUrl);
        // The description is written even when null; writeString and readString carry null
        // through, so a copy stays null as well.
        out.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {
        @Override
        public GameItem createFromParcel(Parcel in) {
            return new GameItem(in);
        }

        @Override
        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };

    @Override
    public int compareTo(GameItem another) {
        // Compared explicitly rather than by subtraction, so values far apart, such as
        // Integer.MIN_VALUE and 1, can't overflow into the wrong sign. For example, order 2
        // against 5 gives -1.
        return order < another.order ? -1 : (order == another.order ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getType() {
        return type;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getMdUrl() {
        return mdUrl;
    }

    /**
     * The store address, or the maker's own download address when the game has none.
     */
    public String getDownloadUrl() {
        // mdUrl is not checked, so when both addresses are empty, mdUrl is returned as it is.
        return IoUtil.isEmpty(marketUrl) ? mdUrl : marketUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
