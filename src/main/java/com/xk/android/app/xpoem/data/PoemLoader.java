/*
 * Reads a raw resource, passes its text through StringDecoder and parses the result as a JSON
 * array of poems or of categories. Both methods swallow read and decode errors. In that case
 * loadQuotes returns an empty QuoteList and loadCategories returns null.
 */
package com.xk.android.app.xpoem.data;

import android.content.Context;

import com.xk.common.codec.StringDecoder;
import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.model.QuoteList;
import com.xk.android.base.util.IoUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoemLoader {
    /**
     * Each array element needs id, category_id, desc, desc_en and author. A missing key or bad
     * element ends the loop, and the poems added before it are kept.
     */
    public QuoteList loadQuotes(Context context, int resourceId) {
        QuoteList quoteList = new QuoteList();
        // read and decode the raw resource
        String json = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(
                    resourceId);
            // Read failures are swallowed, leaving json null, so no array is parsed below.
            json = IoUtil.readToString(inputStream);
            inputStream.close();
            json = new StringDecoder().decode(json);
        } catch (Exception ex) {
        }

        JSONArray quoteArray = null;
        JSONObject quoteObject;

        try {
            if (json != null) {
                quoteArray = new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // When json was null or did not parse, quoteArray stays null and the exception from
            // length() is caught below, so the returned list is empty.
            for (int i = 0; i < quoteArray.length(); i++) {
                quoteObject = quoteArray.getJSONObject(i);
                int id = quoteObject.getInt("id");
                int categoryId = quoteObject.getInt("category_id");
                String vi = quoteObject.getString("desc");
                String en = quoteObject.getString("desc_en");
                String author = quoteObject.getString("author");
                Poem quote = new Poem(id, categoryId, vi, en, author);
                quoteList.getQuotes().add(quote);
            }
        } catch (Exception ex) {
        }
        return quoteList;
    }

    /**
     * Elements need id, name and name_en. The list is created only after the text parses as an
     * array, so a read or decode failure gives null, and a bad element partway through returns the
     * categories parsed before it.
     */
    public ArrayList<Category> loadCategories(Context context, int resourceId) {
        ArrayList<Category> categories = null;

        String json = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(
                    resourceId);
            json = IoUtil.readToString(inputStream);
            inputStream.close();
            json = new StringDecoder().decode(json);
        } catch (Exception ex) {
        }

        JSONArray categoryArray;

        if (json != null) {
            try {
                categoryArray = new JSONArray(json);
                categories = new ArrayList<>();
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    int id = categoryObject.getInt("id");
                    String vi = categoryObject.getString("name");
                    String en = categoryObject.getString("name_en");
                    categories.add(new Category(id, vi, en));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }
}
