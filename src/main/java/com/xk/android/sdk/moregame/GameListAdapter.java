/*
 * Binds a list of game items to grid cells, each showing an icon, a title and a formatted version.
 * A cell's child views are looked up once and kept in a holder stored in the view's tag for reuse.
 * setGames swaps in a new list and tells attached views to redraw.
 */
package com.xk.android.sdk.moregame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xk.android.base.image.ImageLoader;
import com.xk.android.sdk.R;
import com.xk.android.sdk.moregame.model.GameItem;

import java.util.ArrayList;

/**
 * 用于显示游戏列表
 */
public class GameListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports zero. The list is held by reference, so changes
     * the owner makes appear after notifyDataSetChanged.
     */
    private ArrayList<GameItem> games;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GameListAdapter(Context context, ArrayList<GameItem> games) {
        this.context = context;
        this.games = games;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(context, "com.xk.android.sdk");
    }

    public void setGames(ArrayList<GameItem> games) {
        this.games = games;
        // Without this call, an attached AdapterView keeps drawing the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameViewHolder holder;

        // A new cell is inflated only when no recycled view is passed in; a recycled view brings
        // its holder along through the tag.
        if (convertView == null) {
            holder = new GameViewHolder();
            convertView = inflater.inflate(R.layout.games_items, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.version = (TextView) convertView.findViewById(R.id.version);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }


        holder.title.setText(games.get(position).getTitle());
        // The f_version string is a format pattern that receives the version name as its argument.
        holder.version.setText(String.format(context.getResources().getString(R.string.f_version), games.get(position).getVersionName()));
        imageLoader.displayImage(games.get(position).getIconUrl(), holder.icon, -1);

        return convertView;
    }

    /**
     * Holds the child views of one cell so getView does not repeat findViewById for reused cells.
     */
    class GameViewHolder {
        ImageView icon;
        TextView title;
        TextView version;
    }
}
