/*
 * Shows one game's detail screen: the game item comes from the saved state or the launching
 * intent, and its title, version and icon are filled in at once. If the item has no description, a
 * background task requests it by item id; on the main thread the result is saved through ItemDao,
 * copied into the item and shown. The button launches the game when its package is installed and
 * otherwise opens the item's download address with a view intent. The item is written back into
 * the saved state, so a recreated screen reuses it instead of the intent.
 */
package com.xk.android.sdk.moregame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.xk.common.codec.StringDecoder;
import com.xk.android.base.image.ImageLoader;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.base.util.IoUtil;
import com.xk.android.sdk.R;
import com.xk.android.sdk.SDKActivity;
import com.xk.android.sdk.db.ItemDao;
import com.xk.android.sdk.json.ItemJsonParser;
import com.xk.android.sdk.json.NetworkClient;
import com.xk.android.sdk.moregame.model.GameItem;
import com.xk.android.sdk.ui.RobotoTextView;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * 游戏详情
 */
public class Details extends SDKActivity {
    private GameItem item;
    private ImageLoader imageLoader;
    private ImageView icon;
    private RobotoTextView titleView;
    private RobotoTextView versionView;
    private RobotoTextView descView;
    private ButtonRectangle downloadButton;

    @Override
    protected String getReceiverAction() {
        return null;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.games_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state takes priority over the intent extras, so a recreated screen keeps the
        // item as it was at save time, including any description loaded after launch.
        if (savedInstanceState != null) {
            item = savedInstanceState.getParcelable("item");
        } else {
            Bundle extras = getIntent().getExtras();
            // The launching intent is expected to carry the item under key "item", as
            // GameListFragment.openDetails puts it.
            item = extras.getParcelable("item");
        }

        setTitleText(item.getTitle());

        icon = (ImageView) findViewById(R.id.icon);
        imageLoader = new ImageLoader(getContext(), "com.xk.android.sdk");
        imageLoader.displayImage(item.getIconUrl(), icon, -1);

        titleView = (RobotoTextView) findViewById(R.id.title);
        versionView = (RobotoTextView) findViewById(R.id.version);
        descView = (RobotoTextView) findViewById(R.id.desc);
        downloadButton = (ButtonRectangle) findViewById(R.id.download);

        titleView.setText(item.getTitle());
        versionView.setText(String.format(getString(R.string.f_version), item.getVersionName()));

        // A network fetch happens only when the description is empty; a description the item
        // already carries is shown directly.
        if (IoUtil.isEmpty(item.getDescription())) {
            loadDescription();
        } else {
            descView.setText(item.getDescription());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back after installing the game from its download page
        // relabels the button as open.
        if (AppHelper.isAppInstalled(getApplicationContext(), item.getPackageName())) {
            downloadButton.setText(getString(R.string.open));
        }
    }

    public void OnDownloadButtonClick(View view) {
        // Install state is checked again at click time instead of relying on the label. A failed
        // launch is caught and only printed, and the screen stays as it is.
        if (AppHelper.isAppInstalled(getApplicationContext(), item.getPackageName())) {
            try {
                AppHelper.launchApp(getContext(), item.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not installed: the download address goes to whatever activity handles a view intent
            // for that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.getDownloadUrl()));
            startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
    private void loadDescription() {
        // From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
        // so the thread pool is used to let this fetch run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DescriptionLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getId());
        } else {
            new DescriptionLoadTask().execute(item.getId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key "item" that onCreate reads back from the saved state.
        outState.putParcelable("item", item);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader = null;
        icon = null;
        titleView = null;
        versionView = null;
        downloadButton = null;
    }

    /**
     * 从服务器端获取描述信息
     */
    class DescriptionLoadTask extends AsyncTask<Integer,Void,String> {

        @Override
        protected String doInBackground(Integer... params) {
            return fetchDescription(params);
        }

        @Override
        protected void onPostExecute(String desc) {
            onDescriptionLoaded(desc);
        }

        /**
         * Runs on the background thread. The request address comes from StringDecoder, with its
         * ITEM_ID placeholder replaced by the first id passed to execute. The result is null when
         * there is no network or when the request or parsing throws; those errors are only
         * printed.
         */
        protected String fetchDescription(Integer... ids) {
            int id = ids[0];
            String desc = null;
            StringDecoder decoder = new StringDecoder();

            String prefix = decoder.decode("0hHduQUSf1URUl0XjNXZk9yYzVGZvUWbhdWZy9WbvsGZz9CZp9mck5WYv4mduE2a1h3LvoDc0RHa");
            // For id 42, every ITEM_ID in the decoded address becomes "42".
            String url = prefix.replace("ITEM_ID", String.valueOf(id));

            if (AppHelper.isNetworkAvailable(getApplicationContext())) {
                try {
                    String data = NetworkClient.request(url, null, null);
                    ItemJsonParser parser = new ItemJsonParser();

                    try {
                        desc = parser.parseDesc(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }

            return desc;
        }

        /**
         * Runs on the main thread after the fetch. The result is written to the database, the item
         * and the text view as received, including when it is null.
         */
        protected void onDescriptionLoaded(String desc) {
            super.onPostExecute(desc);

            ItemDao dao = ItemDao.getInstance();
            // Saving into the item as well means onSaveInstanceState writes out the fetched
            // description, so a recreated screen skips the fetch.
            dao.updateDesc(getApplicationContext(), item.getId(), desc);

            item.setDescription(desc);

            descView.setText(desc);

        }
    }
}
