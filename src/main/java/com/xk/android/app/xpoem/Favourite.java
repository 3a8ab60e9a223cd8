/*
 * Lists the saved favourite quotes in a RecyclerView. It loads them from FavouritesManager in a
 * background AsyncTask, then builds or updates the adapter on the main thread. Tapping an item, or
 * choosing its detail action, opens DetailActivity with the whole list and the tapped position.
 * Delete and clear-all ask for confirmation first, then change the database before the in-memory
 * list, and showFavourites pushes the list back into the adapter and rebuilds the menu.
 */
package com.xk.android.app.xpoem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.xk.android.app.xpoem.adapter.FavouriteAdapter;
import com.xk.android.app.xpoem.db.FavouritesManager;
import com.xk.android.app.xpoem.model.FavouriteItem;
import com.xk.android.app.xquote.R;
import com.xk.android.base.util.ConfirmDialog;

import java.util.ArrayList;

public class Favourite extends XQuoteActivity {

    private RecyclerView recyclerView;
    private ArrayList<FavouriteItem> favourites;
    private FavouriteAdapter adapter;

    @Override
    protected String getScreenName() {
        return "Favourite";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_favourite;
    }


    @Override
    public void exitScreen() {
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored list that is not empty skips the database load below; an empty or missing
        // list triggers it.
        if (savedInstanceState != null) {
            favourites = savedInstanceState.getParcelableArrayList("mFvourite");
        }

        setTitleRes(R.string.my_quote);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (favourites == null || favourites.size() == 0) {
            // With the thread pool, the load can run alongside other AsyncTasks instead of waiting
            // in the serial queue that plain execute uses on newer releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // executeOnExecutor needs API 11
                new LoadFavouritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            } else {
                new LoadFavouritesTask().execute(new Void[]{null});
            }
        }
    }

    /**
     * Creates the adapter and attaches its listeners on the first call; later calls only hand it
     * the current list. The menu is then invalidated so that onCreateOptionsMenu checks again
     * whether clear-all should be enabled.
     */
    private void showFavourites() {
        if (adapter == null) {
            adapter = new FavouriteAdapter(getContext(), favourites);
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnMenuActionListener(itemActionListener);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(favourites);
        }

        supportInvalidateOptionsMenu();

    }

    /**
     * Usually runs before the asynchronous load finishes, while favourites is still null, so
     * clear-all starts disabled. It becomes enabled once showFavourites invalidates the menu with a
     * non-empty list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favourites, menu);

        // Menu is ready
        menu.findItem(R.id.action_clear_all).setEnabled(favourites != null && favourites.size() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_clear_all:
                // On confirmation the database is cleared first, then the list, then the adapter
                // and menu are refreshed, which disables clear-all again.
                showConfirmDialog(new ConfirmDialog(-1, R.string.warnning_clear_all_favourites, R.string.yes, R.string.no, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Clear all
                        FavouritesManager.getInstance().clearFavourites(getApplicationContext());
                        favourites.clear();
                        showFavourites();
                    }

                    @Override
                    public void onCancel() {
                        // Ignore
                    }
                }));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * doInBackground runs off the main thread and only reads the database. onPostExecute runs on
     * the main thread, which is why favourites is assigned and the RecyclerView is updated there.
     */
    class LoadFavouritesTask extends AsyncTask<Void, Void, ArrayList<FavouriteItem>> {

        @Override
        protected ArrayList<FavouriteItem> doInBackground(Void... params) {
            return loadFavourites(params);
        }

        protected ArrayList<FavouriteItem> loadFavourites(Void... params) {
            // return load from Database
            return FavouritesManager.getInstance().getFavourites(getApplicationContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<FavouriteItem> items) {
            onFavouritesLoaded(items);
        }

        protected void onFavouritesLoaded(ArrayList<FavouriteItem> quoteItems) {
            super.onPostExecute(quoteItems);
            favourites = quoteItems;

            showFavourites();
        }
    }


    /**
     * Passes the list under "mFvourites" and the index under "curPosition", the keys
     * DetailActivity reads from its extras.
     */
    private FavouriteAdapter.OnItemClickListener itemClickListener = new FavouriteAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            /*
             * Open detail to get more information about the poem
             */
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("mFvourites", favourites);
            intent.putExtra("curPosition", position);
            startActivity(intent);
        }
    };

    /**
     * onDetail opens the same screen as a tap on the item.
     */
    private FavouriteAdapter.OnMenuActionListener itemActionListener = new FavouriteAdapter.OnMenuActionListener() {
        @Override
        public void onDetail(int position) {
            /*
             * Open detail to get more information about the poem
             */
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("mFvourites", favourites);
            intent.putExtra("curPosition", position);
            startActivity(intent);
        }

        @Override
        public void onDelete(final int position) {
            showConfirmDialog(new ConfirmDialog(-1, R.string.warnning_delete_quote, R.string.yes, R.string.no, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Delete in database
                    FavouritesManager.getInstance().removeFavourite(getApplicationContext(), favourites.get(position).getPoem().getId());
                    // Delete in memory
                    favourites.remove(position);
                    showFavourites();
                }

                @Override
                public void onCancel() {
                    // nothing
                }
            }));

        }
    };

}
