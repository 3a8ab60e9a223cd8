/*
 * Chooses poems from raw resources named poem_ followed by a category index, loading that file
 * through PoemLoader on every pass. pickQuote draws from one category or from random ones, and
 * pickRandomQuote draws from random categories while skipping a fixed set of category ids. Both
 * accept only poems that pass fits. findQuote looks a poem up by category and id, and
 * getCategories returns the category list with an extra entry meaning all.
 */
package com.xk.android.app.xpoem.util;

import android.content.Context;

import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.model.QuoteList;
import com.xk.android.app.xpoem.data.PoemLoader;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;

import java.util.ArrayList;
import java.util.Random;

public class QuotePicker {
    private Context context;

    private PoemLoader loader = new PoemLoader();
    private Random random;

    /**
     * Limit on twice the content length of an accepted poem; see fits.
     */
    private int maxLength;
    private String packageName;

    public QuotePicker(Context c, int maxLength) {
        this.context = c;
        this.maxLength = maxLength;
        this.random = new Random();
        this.packageName = AppHelper.getPackageName(context);
    }

    /**
     * Loops until a fitting poem is found. With categoryId -1 a random index in 0..574 is chosen
     * each pass; otherwise the same category is retried, unless none of its poems fits.
     */
    public Poem pickQuote(int categoryId) {
        Poem result;
        while (true) {
            int categoryIndex = categoryId != -1 ? categoryId : random.nextInt(575);
            // The raw resource is looked up by name in this app's package, so index 12 resolves to
            // poem_12.
            int resourceId = context.getResources().getIdentifier("poem_" + categoryIndex,
                    "raw", packageName);
            QuoteList quoteList = loader.loadQuotes(context, resourceId);
            int quoteIndex = random.nextInt(quoteList.getQuotes().size());

            result = quoteList.getQuotes().get(quoteIndex);
            if (fits(result)) {
                return result;
            }
            // A category with no poem short enough gives this one rather than retrying forever.
            boolean anyFits = categoryId == -1;
            // For random categories anyFits starts true, so the scan is skipped and the loop
            // simply draws again.
            for (int i = 0; !anyFits && i < quoteList.getQuotes().size(); i++) {
                anyFits = fits(quoteList.getQuotes().get(i));
            }
            if (!anyFits) {
                return result;
            }
        }
    }

    private boolean fits(Poem poem) {
        // The content is counted twice. With maxLength 100, a 40-character poem gives 80 and fits,
        // while a 60-character one gives 120 and is rejected.
        return (poem.getContent() + poem.getContent()).length() <= maxLength;
    }

    public Poem findQuote(int categoryId, int quoteId) {
        // Returns the first poem with the matching id, or null when that category file has none.
        int resourceId = context.getResources().getIdentifier("poem_" + categoryId, "raw", packageName);
        QuoteList quoteList = loader.loadQuotes(context, resourceId);
        for (int i = 0; i < quoteList.getQuotes().size(); i++) {
            if (quoteList.getQuotes().get(i).getId() == quoteId) {
                return quoteList.getQuotes().get(i);
            }
        }

        return null;
    }

    public Poem pickRandomQuote() {
        Poem quote;
        int resourceId;
        while (true) {
            // A new Random is made for each draw. The loop ends only when a poem both fits and has
            // a category id outside the excluded list.
            int categoryIndex = new Random().nextInt(575);
            resourceId = context.getResources().getIdentifier("poem_" + categoryIndex,
                    "raw", packageName);
            QuoteList quoteList = loader.loadQuotes(context, resourceId);
            int quoteIndex = new Random().nextInt(quoteList.getQuotes().size());

            quote = quoteList.getQuotes().get(quoteIndex);
            if (fits(quote)) {
                // quotes whose category is in this list are skipped
                String excluded = "#0#7#9#10#11#12#17#19#25#29#32#33#36#38#41#42#43#44#45#47#48#55#57#58#62#63#65#67#68#83#84#90#92#95#103#104#107#109#112#113#118#119#120#121#122#123#124#126#128#130#134#136#138#145#146#153#157#163#164#166#170#178#180#183#185#186#192#196#199#200#203#206#208#214#217#218#221#222#223#224#234#235#237#238#241#242#246#250#255#259#260#261#262#267#275#277#288#289#291#292#293#294#295#296#302#310#311#315#319#320#323#324#331#332#334#337#338#339#340#350#353#354#356#361#362#363#367#370#374#376#377#387#389#391#396#408#414#420#422#423#431#438#440#443#446#447#448#449#450#459#463#464#465#466#467#483#484#488#493#495#497#498#508#512#514#521#532#545#546#547#549#550#561#562#563#564#";
                // The id is wrapped in # on both sides, so category 1 does not match inside #10#.
                if (excluded.indexOf("#" + quote.getCategoryId() + "#") == -1) {
                    break;
                }
            }
        }
        return quote;
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        // The first entry has id -1, the value pickQuote treats as any category, named with the
        // all strings in both languages.
        categories.add(new Category(-1, context.getString(R.string.all_vi),
                context.getString(R.string.all_en)));

        ArrayList<Category> c = loader.loadCategories(context,
                R.raw.categories);
        categories.addAll(c);
        // Only the loader's list is cleared, and its items stay in the returned list.
        c.clear();

        return categories;
    }
}
