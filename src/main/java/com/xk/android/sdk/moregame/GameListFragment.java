/*
 * Shows one category of games in a grid, starting from the list cached in ItemDao with this app's
 * own entry removed. With nothing cached it downloads the list at once; otherwise it shows the
 * cache and starts a task that fetches the server's last-modified timestamp and downloads the list
 * again if that is newer than the value stored in TimestampPrefs. A finished download is saved
 * through ItemDao, copied into the fragment's list, sorted and shown, and its timestamp is stored.
 * The list survives recreation through the saved state, and running tasks are cancelled in
 * onDestroy.
 */
package com.xk.android.sdk.moregame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xk.common.codec.StringDecoder;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.sdk.R;
import com.xk.android.sdk.TimestampPrefs;
import com.xk.android.sdk.db.ItemDao;
import com.xk.android.sdk.json.ItemJsonParser;
import com.xk.android.sdk.json.NetworkClient;
import com.xk.android.sdk.moregame.model.GameItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * 游戏列表
 */
public class GameListFragment extends ViewCleanupFragment {
    private GridView gridView;

    private int categoryId;
    /**
     * Category code used to query the database, choose the request addresses and key the stored
     * timestamp.
     */
    private int categoryType;

    /**
     * Shared by the click handler, the adapter and the load task; when it already exists,
     * onGamesLoaded refills this same object in place.
     */
    private ArrayList<GameItem> games;
    private GameListAdapter adapter;

    private UpdateCheckTask updateTask;
    private GameListLoadTask loadTask;


    /**
     * The id and type go into the fragment arguments under "_ID" and "type", so they survive
     * recreation. MoreGame passes 0,0 and 1,1.
     */
    public static GameListFragment newInstance(int id, int type) {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();
        args.putInt("_ID", id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored list is used as saved, with no database query, so a list downloaded earlier
        // stays in use.
        if (savedInstanceState != null) {
            this.categoryId = savedInstanceState.getInt("_ID");
            this.categoryType = savedInstanceState.getInt("type");
            this.games = savedInstanceState.getParcelableArrayList("items");
        } else {
            Bundle args = getArguments();
            this.categoryId = args.getInt("_ID");
            this.categoryType = args.getInt("type");
            // This app's entry is removed only on this path; a restored list was filtered before
            // it was saved, here or in onGamesLoaded.
            this.games = ItemDao.getInstance().queryItemsByType(getActivity().getApplicationContext(), categoryType);
            removeCurrentApp(this.games);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_games, container, false);

        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the fragment's list, which is the list passed to the adapter.
                openDetails(games.get(position));
            }
        });

        // With no cached items, the list is loaded now and the current time is stored as its
        // timestamp. With a cache, it is shown first and a download follows only if the server
        // reports newer data.
        if (games == null || games.size() == 0) {
            //初始化数据
            startGameLoad(categoryType, System.currentTimeMillis());
        } else {
            //更新显示
            showGames();

            //检测是否需要更新数据
            startUpdateCheck();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("_ID", categoryId);
        outState.putInt("type", categoryType);
        // The whole list is saved so onCreate can rebuild the grid without querying the database.
        outState.putParcelableArrayList("items", games);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    private void showGames() {
        // The adapter is created once per fragment and kept when the view is rebuilt.
        if (adapter == null) {
            adapter = new GameListAdapter(getActivity(), games);
            gridView.setAdapter(adapter);
        } else {
            adapter.setGames(games);
            // A view created again after the old one was destroyed gets the kept adapter.
            if (gridView.getAdapter() != adapter) {
                gridView.setAdapter(adapter);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startUpdateCheck() {
        // The reference is kept so onDestroy can cancel the task; a later call replaces it.
        updateTask = new UpdateCheckTask(categoryType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {null});
        } else {
            updateTask.execute(new Void[] {null});
        }
    }

    @SuppressLint("NewApi")
    private void startGameLoad(int type, long last) {
        loadTask = new GameListLoadTask(type, last);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {null});
        } else {
            loadTask.execute(new Void[] {null});
        }
    }

    private void openDetails(GameItem item) {
        Intent intent = new Intent(getActivity(), Details.class);
        intent.putExtra("item", item);
        getActivity().startActivity(intent);
    }

    /**
     * Only the first item whose package name equals this app's is removed, then the loop stops; a
     * null list is left as is.
     */
    private void removeCurrentApp(ArrayList<GameItem> games) {
        String currentPackage = AppHelper.getPackageName(getActivity().getApplicationContext());
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i).getPackageName().equals(currentPackage)) {
                    games.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 从服务端加载游戏信息
     */
    class GameListLoadTask extends AsyncTask<Void,Void,ArrayList<GameItem>> {
        /**
         * Category code for the request address and for the stored timestamp.
         */
        int type;
        long lastModified;

        public GameListLoadTask(int type, long last) {
            this.type = type;
            this.lastModified = last;
        }

        @Override
        protected ArrayList<GameItem> doInBackground(Void... voids) {
            return fetchGames(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<GameItem> games) {
            onGamesLoaded(games);
        }

        /**
         * 构建请求地址
         * @param type 游戏类别
         * @return 请求URL字符串
         */
        private String buildUrl(int type) {
            String encoded;

            // Type 0 selects one encoded address and any other value selects the second;
            // StringDecoder turns it into the request URL.
            if (type == 0) {
                encoded = "=QHe05ycwBXYvUWbhdWZy9WbvsGZz9CZp9mck5WYv4mduE2a1h3LvoDc0RHa";
            } else {
                encoded = "0hHduMXZtF2ZvUWbhdWZy9WbvsGZz9CZp9mck5WYv4mduE2a1h3LvoDc0RHa";
            }
            StringDecoder decoder = new StringDecoder();

            return decoder.decode(encoded);
        }

        /**
         * Background thread. Returns null when there is no network or the request or parsing
         * throws, and onGamesLoaded then leaves the list unchanged.
         */
        protected ArrayList<GameItem> fetchGames(Void... params) {
            ArrayList<GameItem> items = null;
            String url = buildUrl(type);
            if (AppHelper.isNetworkAvailable(getActivity().getApplicationContext())) {
                try {
                    String data = NetworkClient.request(url, null, null);
                    ItemJsonParser parser = new ItemJsonParser();
                    try {
                        items = parser.parseItems(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }

            return items;
        }

        /**
         * Main thread. The full server list is saved to the database first, then this app's entry
         * is removed, the fragment's list is refilled and sorted, and the passed list is emptied.
         * The timestamp is stored only when a list arrived, so after a failed load the old value
         * stays and a later check still finds the server data newer.
         */
        protected void onGamesLoaded(ArrayList<GameItem> games) {
            super.onPostExecute(games);
            if (games != null) {
                //保存信息到数据库
                ItemDao dao = ItemDao.getInstance();
                dao.saveItems(getActivity().getApplicationContext(), games);

                if (GameListFragment.this.games == null) {
                    GameListFragment.this.games = new ArrayList<GameItem>();
                } else {
                    // Cleared instead of replaced, so the adapter, which holds this same list
                    // object, sees the new items.
                    GameListFragment.this.games.clear();
                }

                removeCurrentApp(games);

                GameListFragment.this.games.addAll(games);

                // Sorted by GameItem's own ordering.
                Collections.sort(GameListFragment.this.games);

                // Its items are already copied into the fragment's list, which keeps them after
                // this clear.
                games.clear();

                TimestampPrefs.saveTimestamp(getActivity().getApplicationContext(), type, lastModified);
            }

            // Runs after a failed load as well, so the grid shows whatever list is current.
            showGames();

        }
    }

    /**
     * 检测当前游戏数据是否需要更新
     */
    class UpdateCheckTask extends AsyncTask<Void, Void, Long> {
        int type;

        @Override
        protected Long doInBackground(Void... voids) {
            return fetchLastModified(voids);
        }

        @Override
        protected void onPostExecute(Long timestamp) {
            applyLastModified(timestamp);
        }

        public UpdateCheckTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 构建请求地址
         * @param type 游戏类别
         * @return 请求URL字符串
         */
        private String buildUrl(int type) {
            String encoded;

            if (type == 0) {
                encoded = "0hHduMHcwF2XlRXYkBXdft2Ylh2YvUWbhdWZy9WbvsGZz9CZp9mck5WYv4mduE2a1h3LvoDc0RHa";
            } else {
                encoded = "==Ad4RnLzVWbhd2XlRXYkBXdft2Ylh2YvUWbhdWZy9WbvsGZz9CZp9mck5WYv4mduE2a1h3LvoDc0RHa";
            }

            StringDecoder decoder = new StringDecoder();

            return decoder.decode(encoded);
        }

        /**
         * Background thread. Returns 0 when there is no network or the request or parsing fails.
         */
        protected Long fetchLastModified(Void... params) {
            long lastModified = 0;
            String url = buildUrl(type);
            if (AppHelper.isNetworkAvailable(getActivity().getApplicationContext())) {
                try {
                    String data = NetworkClient.request(url, null, null);
                    ItemJsonParser parser = new ItemJsonParser();

                    try {
                        lastModified = parser.parseTimestamp(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }

            return lastModified;
        }

        /**
         * Does nothing once the fragment is detached. Example: with 1000 stored, a server value of
         * 1500 starts a load that will store 1500; a server value of 1000, or 0 from a failed
         * check, starts nothing.
         */
        protected void applyLastModified(Long lastModified) {
            super.onPostExecute(lastModified);
            if (getActivity() != null) {
                //读取本地存储的时间戳
                long last = TimestampPrefs.loadTimestamp(getActivity().getApplicationContext(), type);
                //如果当前有新版本的游戏数据，则更新。否则不更新。
                if (lastModified > last) {
                    startGameLoad(type, lastModified);
                }
            }

        }
    }

    /**
     * 当Fragment销毁时，将运行中的Task都停止
     */
    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the background work, and a cancelled AsyncTask does not get
        // onPostExecute, so neither result handler runs for a destroyed fragment.
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);
        }
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

}
