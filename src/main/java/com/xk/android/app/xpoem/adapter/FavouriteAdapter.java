/*
 * Shows a list of favourite poems in a RecyclerView, one card per item with a letter image, the
 * poem text and its author. onCreateViewHolder inflates each card, and its holder builds a popup
 * menu once. onBindViewHolder fills the views and wires the card click and the menu choices to two
 * optional listeners, passing them the bound position. A card slides in from the bottom when its
 * position is further down than any animated before, and setItems replaces the whole list and
 * redraws it.
 */
package com.xk.android.app.xpoem.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.xk.android.app.xpoem.XPoemApp;
import com.xk.android.app.xpoem.model.FavouriteItem;
import com.xk.android.app.xpoem.ui.LetterImageView;
import com.xk.android.app.xquote.R;
import com.xk.android.sdk.ui.RobotoTextView;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.QuoteViewHolder> {
    private Context context;
    private ArrayList<FavouriteItem> items;
    private OnItemClickListener itemClickListener;
    private OnMenuActionListener menuListener;
    /**
     * Highest position animated so far. -1 means none, so position 0 animates on its first bind,
     * and setItems does not reset it.
     */
    private int lastAnimatedPosition = -1;

    public FavouriteAdapter(Context context, ArrayList<FavouriteItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<FavouriteItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, final int position) {
        // The letter image shows the first character of the poem content.
        holder.letterImage.setLetter(items.get(position).getPoem().getContent().charAt(0));

        String authorName = items.get(position).getPoem().getAuthor();
        // With language index 1, an author equal to the no-name string, ignoring case, is replaced
        // by its English form. Any other author or index keeps the stored name.
        if (XPoemApp.getInstance().getLanguageIndex() == 1) {
            if (context.getResources().getString(R.string.noname_vi).equalsIgnoreCase(authorName)) {
                authorName = context.getResources().getString(R.string.noname_en);
            }
        }
        holder.authorText.setText(authorName);
        holder.quoteText.setText(items.get(position).getPoem().getContent());

        // Listeners are set again on every bind because holders are reused, and each closure
        // reports the position it was bound with.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        holder.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (menuListener != null) {
                    switch (item.getItemId()) {
                        case R.id.action_detail:
                            menuListener.onDetail(position);
                            break;
                        case R.id.action_delete:
                            menuListener.onDelete(position);
                            break;
                    }
                }
                // The click counts as handled even when no listener is set or the item id matches
                // neither action.
                return true;
            }
        });

        animateItem(holder.card, position);
    }

    private void animateItem(View v, int position) {
        // Only positions past the last animated one slide in, so earlier rows appear without
        // animation when scrolled back to. After binding 0 to 5, rebinding 3 does nothing, while
        // binding 6 animates and stores 6.
        if ((position > lastAnimatedPosition)) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
            v.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.favourite_list_item, parent, false);
        return new QuoteViewHolder(view);
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        public LetterImageView letterImage;
        public RobotoTextView quoteText;
        public RobotoTextView authorText;
        public ImageButton menuButton;
        protected View card;
        public PopupMenu popupMenu;

        public QuoteViewHolder(View itemView) {
            super(itemView);
            this.card = itemView;
            letterImage = (LetterImageView) itemView.findViewById(R.id
                    .letter);
            quoteText = (RobotoTextView) itemView.findViewById(R.id.quote);
            authorText = (RobotoTextView) itemView.findViewById(R.id.author);
            menuButton = (ImageButton) itemView.findViewById(R.id.popup_menu);
            // The menu is anchored to the holder's menu button and shown when that button is
            // tapped. onBindViewHolder only replaces its item listener.
            popupMenu = new PopupMenu(context, menuButton);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu.show();
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnMenuActionListener {
        void onDetail(int position);

        void onDelete(int position);
    }

    public void setOnMenuActionListener(OnMenuActionListener listener) {
        this.menuListener = listener;
    }
}
