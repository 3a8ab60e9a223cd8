package com.xk.android.app.xpoem;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MenuItem;

import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.sdk.ui.RobotoTextView;
import com.xk.android.sdk.ui.TypefaceSpan;

public class About extends XQuoteActivity {

    /**
     * Read in onCreate and dereferenced straight away, so the launching intent must carry "mPoem".
     */
    private Poem poem;

    private RobotoTextView poemView;
    private RobotoTextView authorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void exitScreen() {
        finish();
    }

    @Override
    protected String getScreenName() {
        return "About";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            poem = savedInstanceState.getParcelable("mPoem");
        } else {
            poem = getIntent().getExtras().getParcelable("mPoem");
        }
        setTitleRes(R.string.about);

        poemView = (RobotoTextView) findViewById(R.id.tvPoem);
        authorView = (RobotoTextView) findViewById(R.id.tvAuthor);
        poemView.setText(buildPoemText(poem.getVietnameseText(), poem.getEnglishText()));
        String authorName = poem.getAuthor();
        // Index 1 shows English only, so the Vietnamese no-name marker, compared ignoring case, is
        // swapped for its English string. Any other index keeps the author as stored.
        if (((XPoemApp) getApplication()).getLanguageIndex() == 1 && getString(R.string.noname_vi).equalsIgnoreCase(authorName)) {
            // convert to English for no author quote
            authorName = getString(R.string.noname_en);
        }
        authorView.setText(authorName);

        String text = getString(R.string.copyright);
        int startIndex = text.indexOf("MD Online");
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mdonline_color)), startIndex, startIndex + "MD Online".length(), 0);

        // ImageSpan draws the drawable within its bounds, so the bounds are set to the intrinsic
        // size before the span is made.
        Drawable d = getResources().getDrawable(R.drawable.ic_mdonline);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // The image span covers the whole "|icon|" placeholder, so those six characters are drawn
        // as the icon instead of as text.
        startIndex = text.indexOf("|icon|");
        str.setSpan(span, startIndex, startIndex + "|icon|".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((RobotoTextView) findViewById(R.id.copyright)).setText(str);

        ((RobotoTextView) findViewById(R.id.version)).setText(String.format(getString(R.string.version), AppHelper.getVersionName(getApplicationContext())));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads whenever savedInstanceState is not null.
        outState.putParcelable("mPoem", poem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Build poem text base on language
     *
     * @param vi Vietnamese content
     * @param en English content
     * @return string
     */
    private SpannableString buildPoemText(String vi, String en) {
        SpannableString poemText;
        // Index 0 joins both texts with a blank line, so "A" and "B" become "A\n\nB". The
        // Vietnamese typeface covers only the first vi.length() characters. Any other index
        // returns the English text without spans.
        if (((XPoemApp) getApplication()).getLanguageIndex() == 0) {
            // display both en and vi
            String text = vi + "\n\n" + en;
            poemText = new SpannableString(text);

            TypefaceSpan span = new TypefaceSpan(About.this, getString(R.string.Desc_VI_Typeface));
            poemText.setSpan(span, 0, vi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            poemText = new SpannableString(en);
        }
        return poemText;
    }
}
