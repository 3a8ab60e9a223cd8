/*
 * The main screen shows one quote at a time over a random background and moves on every 30 seconds
 * or on a swipe. It also handles favourites, sharing, language and music switching, and a category
 * drawer whose search box filters the list. `showNextPoem` plays the out animation chosen by
 * `animIndex`, then `animateQuoteIn` picks a new animation pair, and `refreshView` swaps the
 * background and promotes the preloaded `nextQuote` to `currentQuote`. Music is driven by
 * broadcasts, with `musicResumable` and `introShowing` deciding when play and pause may be sent.
 */
package com.xk.android.app.xpoem;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.xk.android.app.xpoem.db.FavouritesManager;
import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.service.MusicService;
import com.xk.android.app.xpoem.ui.IntroAnimator;
import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xpoem.util.QuotePicker;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.base.util.IoUtil;
import com.xk.android.sdk.moregame.MoreGame;
import com.xk.android.sdk.ui.RobotoEditText;
import com.xk.android.sdk.ui.RobotoTextView;
import com.xk.android.sdk.ui.TypefaceSpan;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends SwipeLeftNavActivity {
    private DrawerLayout drawerLayout;
    private View leftLayout;
    private RobotoEditText searchInput;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    // Animation effect
    private Animation fadeInAnim, inAnim, outAnim, fadeOutAnim;

    /**
     * Parallel arrays: the same index selects an in animation here and its matching out animation
     * in `outAnimIds`, so both must keep the same length and order.
     */
    private int[] inAnimIds = {R.anim.bounce_in, R.anim.fade_in, R.anim.move_in,
            R.anim.overshoot_in, R.anim.rotate_in, R.anim.translate_in, R.anim.slide_down, R.anim.scale_fade_in,
            R.anim.zoom_in};
    private int[] outAnimIds = {R.anim.bounce_out, R.anim.fade_out,
            R.anim.move_out, R.anim.overshoot_out, R.anim.rotate_out,
            R.anim.translate_out, R.anim.slide_up, R.anim.scale_fade_out,
            R.anim.zoom_out};
    /**
     * Index shared by `animateQuoteIn` and `hideQuote`, so a quote leaves with the out animation that
     * matches the way it came in; before the first `animateQuoteIn` it is 0.
     */
    int animIndex;

    private Handler handler;
    /**
     * Starts at -1, outside the 0..35 range `changeBackground` draws from, so the first draw is
     * always accepted.
     */
    private int bgIndex = -1;
    private Random random;

    private View contentView;
    private Poem currentQuote;
    private Poem nextQuote;
    private View quoteView;
    private View authorView;
    private RobotoTextView poemText;
    private RobotoTextView authorText;
    private QuotePicker quoteRepository;
    private String packageName;

    private ImageButton favouriteButton;

    private ImageView backgroundView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Advances to the next quote automatically; it is posted with a 30 s delay after the first
     * quote and after every transition, and removed in `showNextPoem` so swipes do not stack extra
     * rotations, and in `onDestroy`.
     */
    private Runnable rotateRunnable = new Runnable() {

        @Override
        public void run() {
            showNextPoem();
        }
    };
    private MenuAdapter categoryAdapter;
    private Category selectedCategory;
    private ArrayList<Category> categories;
    private boolean introShowing;
    /**
     * Counts displayed quotes toward the ad refresh interval in `showCurrentQuote`, and is saved
     * across recreation so the interval is not restarted.
     */
    private int poemCount = 0;

    /**
     * When false, `pauseMusic` sends nothing, so music keeps playing while the Favourite screen is
     * open; `onResume` sets it back to true.
     */
    private boolean musicResumable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            poemCount = savedInstanceState.getInt("mPoemCount");
        }

        // Find views
        contentView = findViewById(R.id.content_view);
        poemText = (RobotoTextView) contentView.findViewById(R.id.tvPoem);
        quoteView = contentView.findViewById(R.id.quote_view);
        authorView = contentView.findViewById(R.id.author_view);
        authorText = (RobotoTextView) authorView.findViewById(R.id.tvAuthor);

        // Set listeners
        ImageButton shareViaFb = (ImageButton) authorView
                .findViewById(R.id.share_via_facebook);
        shareViaFb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ImageButton shareViaMail = (ImageButton) authorView
                .findViewById(R.id.share_via_email);
        shareViaMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaEmail();
            }
        });

        ImageButton shareViaSms = (ImageButton) authorView
                .findViewById(R.id.share_via_sms);
        shareViaSms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareViaSms();
            }
        });

        favouriteButton = (ImageButton) authorView.findViewById(R.id.add_2_favourite);
        favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });

        // The maximum quote length resource is handed to `QuotePicker`, which supplies every quote
        // and the category list.
        int maxQuoteLength = getResources().getInteger(
                R.integer.MAX_QUOTE_LENGTH);
        quoteRepository = new QuotePicker(getContext(), maxQuoteLength);

        // Setup menu drawer
        setupDrawer();

        random = new Random();
        packageName = AppHelper.getPackageName(getApplicationContext());
        backgroundView = (ImageView) findViewById(R.id.bg);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // The background bitmap is decoded for the screen height minus the stacked action bar's
        // maximum height and a further 48 px.
        screenHeight = metrics.heightPixels
                - (int) getResources().getDimension(R.dimen.abc_action_bar_stacked_max_height) - 48;

        // Check daily wake-up alarm
        if (Prefs.isRdQuote(getApplicationContext())) {
            // With `FLAG_NO_CREATE`, `getBroadcast` returns null when no matching pending
            // broadcast exists, so the daily alarm is only set when it is missing.
            boolean alarmUp = (PendingIntent.getBroadcast(getContext(), 321, new Intent(
                    "android.intent.action.DAILY_POEM_POPUP"),
                    PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmUp)
                DailyPopupPrefs.setDailyAlarm(getContext(), true);
        }

        handler = new Handler();

        changeBackground();
        // play intro animation before showing the first poem
        if (Prefs.isTipsEnabled(getApplicationContext())) {
            // During the intro the content is hidden and a quote is preloaded, so
            // `showCurrentQuote` has one ready when the intro finishes.
            contentView.setVisibility(View.GONE);
            loadNextQuote();
            // Keeps `onResume` from starting music until the intro's `onFinished` does it.
            introShowing = true;
            new IntroAnimator(getContext()).play(new IntroAnimator.IntroListener() {

                @Override
                public void onFinished() {
                    // Animation finished
                    contentView.setVisibility(View.VISIBLE);
                    showCurrentQuote();
                    handler.postDelayed(rotateRunnable, 30000); // 30 sec
                    introShowing = false;

                    playMusic();
                }
            });
        } else {
            showCurrentQuote();
            handler.postDelayed(rotateRunnable, 30000); // 30 sec
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the intro is playing, music start is left to the intro's finish callback.
        if (!introShowing) {
            playMusic();
        }
        musicResumable = true;  //init value
    }

    @Override
    protected void onPause() {
        // Pause is sent before `super.onPause`, and is skipped when `musicResumable` was cleared
        // for the Favourite screen.
        pauseMusic();
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putInt("mPoemCount", poemCount);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(rotateRunnable);
        currentQuote = null;
        nextQuote = null;
        quoteRepository = null;
        // Stopping the service ends the music when this screen is destroyed, unlike `onPause`,
        // which only broadcasts a pause.
        stopService(new Intent(getContext(), MusicService.class));
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem musicItem = menu.findItem(R.id.action_music);
        // The music item's title follows the stored mute flag, and the language item's title
        // follows the current language index; both are refreshed via
        // `supportInvalidateOptionsMenu` after a toggle.
        if (Prefs.isMuted(getApplicationContext())) {
            musicItem.setTitle(R.string.music_off);
        } else {
            musicItem.setTitle(R.string.music_on);
        }
        MenuItem languageItem = menu.findItem(R.id.action_language);
        int language = ((XPoemApp) getApplication()).getLanguageIndex();
        if (language == 0) { // Vietnamese
            languageItem.setTitle(R.string.language_en);
        } else {
            languageItem.setTitle(R.string.language_vi);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean haveHandled = true;
        switch (item.getItemId()) {
            case R.id.menu_favourite:
                // Cleared so the `onPause` caused by opening Favourite does not pause the music.
                musicResumable = false;
                startActivity(new Intent(getContext(), Favourite.class));
                break;
            case R.id.action_language:
                int language = ((XPoemApp) getApplication()).getLanguageIndex();
                // Language index 0 switches to 1 and anything else switches to 0; the current
                // quote is then re-rendered in place, without advancing.
                if (language == 0) {// Vietnamese
                    ((XPoemApp) getApplication()).setLanguageIndex(1);
                } else {
                    ((XPoemApp) getApplication()).setLanguageIndex(0);
                }
                supportInvalidateOptionsMenu();
                refreshQuoteText();
                break;
            case R.id.action_more_apps:
                startActivity(new Intent(getContext(), MoreGame.class));
                break;
            case R.id.action_rating:
                AppHelper.rateApp(this);
                break;
            case R.id.action_settings:
                startActivity(new Intent(getContext(), Settings.class));
                break;
            case R.id.action_about:
                Intent aboutIntent = new Intent(getContext(), About.class);
                // The whole current quote is passed to About under the key "mPoem", which requires
                // `Poem` to be Parcelable or Serializable for `putExtra`.
                aboutIntent.putExtra("mPoem", currentQuote);
                startActivity(aboutIntent);
                break;
            case R.id.action_music:
                // The stored flag is flipped first, so `playMusic` (which checks the flag) sees it
                // unmuted; if it was muted it is now unmuted and playback starts, otherwise a
                // pause is sent.
                boolean musicMuted = Prefs.isMuted(getApplicationContext());
                Prefs.setMuted(getApplicationContext(), !musicMuted);
                supportInvalidateOptionsMenu();
                if (musicMuted)
                    playMusic();
                else
                    pauseMusic();
                break;
            default:
                haveHandled = super.onOptionsItemSelected(item);
                break;
        }
        return haveHandled;
    }

    // index of the last used in/out animation pair
    int lastAnimIndex = -1;

    /**
     * Runs between quotes: it picks a new animation, swaps background and quote, and animates the
     * quote in, then fades in the author row only after that animation ends.
     */
    void animateQuoteIn() {

        // load random animation
        do {
            // Redraws until the index differs from the previous one; with 9 entries, a previous
            // index of 3 yields any of 0..8 except 3. The loop needs at least two entries to end.
            animIndex = random.nextInt(inAnimIds.length);
        } while (lastAnimIndex == animIndex);
        lastAnimIndex = animIndex;

        refreshView();

        // The author row stays invisible during the quote's in animation and is faded in from
        // `onAnimationEnd`.
        authorView.setVisibility(View.INVISIBLE);

        // set up inAnim
        if (inAnim != null) {
            // Any earlier in animation is cancelled and reset before a new one is created, so a
            // stale listener cannot fire on the new quote.
            inAnim.cancel();
            inAnim.reset();
            inAnim = null;
        }
        inAnim = loadInAnimation(animIndex);

        inAnim.setFillAfter(false);
        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation leaves the quote at its laid-out position, since
                // `setFillAfter(false)` keeps no end transform.
                quoteView.clearAnimation();

                // set up fadeIn animation
                fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                authorView.setVisibility(View.VISIBLE);
                authorView.startAnimation(fadeInAnim);
            }
        });
        quoteView.startAnimation(inAnim);
    }

    public interface AnimationEndCallback {
        void onHidden();
    }

    /**
     * Plays the out animation matching `animIndex` on the quote and a plain fade-out on the author
     * row; the callback is tied only to the quote's animation ending.
     */
    void hideQuote(final AnimationEndCallback callback) {

        outAnim = loadOutAnimation(animIndex);
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback may be null, in which case the quote is just hidden.
                if (callback != null) {
                    callback.onHidden();
                }
            }
        });
        quoteView.startAnimation(outAnim);

        // start fade out animation
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        authorView.startAnimation(fadeOutAnim);
    }

    private Animation loadInAnimation(int currentAnim) {
        return AnimationUtils.loadAnimation(getContext(), inAnimIds[currentAnim]);
    }

    private Animation loadOutAnimation(int currentAnim) {
        return AnimationUtils.loadAnimation(getContext(), outAnimIds[currentAnim]);
    }

    @Override
    public void initAppHelper() {
        AppHelper.init(getContext());
    }

    @Override
    protected void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(leftLayout)) {
            drawerLayout.closeDrawer(leftLayout);
        } else
            drawerLayout.openDrawer(leftLayout);
    }

    @Override
    protected String getScreenName() {
        return "MainActivity";
    }

    @Override
    protected void onSwipeLeft() {
        showNextPoem();
        super.onSwipeLeft();
    }

    @Override
    protected void onSwipeRight() {
        showNextPoem();
        super.onSwipeRight();
    }

    @Override
    protected void onSwipeUp() {
        showNextPoem();
        super.onSwipeUp();
    }

    /**
     * Any pending auto-rotation is cancelled first. The next quote is only shown once the current
     * one has finished animating out, and the 30 s timer restarts from then.
     */
    private void showNextPoem() {
        handler.removeCallbacks(rotateRunnable);
        // Hide the current quote, then show the next one
        hideQuote(new AnimationEndCallback() {

            @Override
            public void onHidden() {
                animateQuoteIn();
                handler.postDelayed(rotateRunnable, 30000); // Rotate quote per
                // 30 sec
            }
        });
    }

    /**
     * Used only from `animateQuoteIn`, so the background and the quote change together.
     */
    private void refreshView() {
        changeBackground();
        showCurrentQuote();
    }

    private int getCategoryId() {
        // -1 stands for no category filter; the same id is treated as the no-category entry in the
        // drawer.
        return selectedCategory == null ? -1 : selectedCategory.getId();
    }

    private void loadNextQuote() {
        // For language index 1, quotes are drawn repeatedly until `IoUtil.isEmpty` no
        // longer reports the English text as empty, so English mode never shows a blank quote;
        // other languages take the first pick.
        if (((XPoemApp) getApplication()).getLanguageIndex() == 1) {
            do {
                nextQuote = quoteRepository.pickQuote(getCategoryId());
            } while (IoUtil.isEmpty(nextQuote
                    .getEnglishText()));
        } else {
            nextQuote = quoteRepository.pickQuote(getCategoryId());
        }
    }

    private void showCurrentQuote() {
        // Every 15th display resets the counter and refreshes ads; for example, displays 1–14 only
        // count, and the 15th sets the count to 0 and calls `refreshAds`.
        poemCount++;
        if (poemCount >= 15) {//interval value
            poemCount = 0;
            refreshAds();
        }
        // Only null at first use or after a category change; otherwise the quote preloaded by the
        // previous call is shown.
        if (nextQuote == null)
            loadNextQuote();

        currentQuote = nextQuote;
        // The favourite flag is re-read from `FavouritesManager` each time, so changes made on the
        // Favourite screen show up on the next quote.
        currentQuote.setFavourite(FavouritesManager.getInstance()
                .isFavourite(getApplicationContext(), currentQuote.getId()));
        if (currentQuote.isFavourite()) {
            favouriteButton
                    .setImageResource(R.drawable.ic_favourite_added);
        } else {
            favouriteButton
                    .setImageResource(R.drawable.ic_add2favourite);
        }
        poemText
                .setText(formatQuote(
                        currentQuote.getVietnameseText(),
                        currentQuote.getEnglishText()));
        String name = currentQuote.getAuthor();
        // Auto translate author
        if (((XPoemApp) getApplication()).getLanguageIndex() == 1
                && getString(R.string.noname_vi).equalsIgnoreCase(name))
            name = getString(R.string.noname_en);
        authorText.setText(name);
        // Preloads the following quote so the next transition does not wait for a pick.
        loadNextQuote();
    }

    private void changeBackground() {
        int newIndex = bgIndex;
        while (bgIndex == newIndex) {
            // Draws from 0..35 until the result differs from the current background, so the
            // background never repeats twice in a row.
            newIndex = random.nextInt(36);// number of backgrounds
        }
        bgIndex = newIndex;
        // Indexes below 10 get a leading zero: 7 becomes "bg_07" and 23 becomes "bg_23"; the name
        // is then looked up as a drawable in this package.
        String bgName = "bg_";
        if (bgIndex < 10)
            bgName += "0" + bgIndex;
        else
            bgName += bgIndex;
        int resourceId = getResources().getIdentifier(bgName, "drawable",
                packageName);
        // Decoding is sized to the screen dimensions computed in `onCreate`.
        Bitmap bitmap = DailyPopupPrefs.decodeSampledBitmap(
                getResources(), resourceId, screenWidth, screenHeight);
        backgroundView.setImageBitmap(bitmap);
    }

    private SpannableString formatQuote(String vietnamese, String english) {
        SpannableString result;
        int language = ((XPoemApp) getApplication()).getLanguageIndex();
        // In Vietnamese mode both texts are joined by a blank line, and only the first
        // `vietnamese.length()` characters get the Vietnamese typeface and colour. For Vietnamese
        // "abc" and English "xyz", the text is "abc\n\nxyz" and the spans cover indexes 0–2.
        // Otherwise only the English text is shown, unstyled.
        if (language == 0) { // Vietnamese
            String text = vietnamese + "\n\n" + english;
            result = new SpannableString(text);

            // Add Vietnamese typeface
            TypefaceSpan spanFont = new TypefaceSpan(this,
                    getString(R.string.Desc_VI_Typeface));
            result.setSpan(spanFont, 0, vietnamese.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Add color for Vietnamese text
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
                    .getColor(R.color.quote_vi_color));
            result.setSpan(fcs, 0, vietnamese.length(), 0);
        } else {
            result = new SpannableString(english);
        }
        return result;
    }

    /**
     * Re-renders the current quote and the drawer texts after a language switch, without picking a
     * new quote or changing the background.
     */
    private void refreshQuoteText() {
        poemText
                .setText(formatQuote(
                        currentQuote.getVietnameseText(), currentQuote.getEnglishText()));
        updateCategories();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Called when the user clicks the Send Email button */
    private void shareViaEmail() {
        // Build the subject and body text
        String subject = "[" + getString(R.string.app_name) + "]";
        String body;
        int language = ((XPoemApp) getApplication()).getLanguageIndex();
        if (language == 0) { // Vietnamese
            body = currentQuote.getVietnameseText() + "\n"
                    + currentQuote.getEnglishText() + "\n[" + currentQuote.getAuthor()
                    + "]";
        } else {
            String quote = currentQuote.getEnglishText();
            String name = currentQuote.getAuthor();
            if (getString(R.string.noname_vi).equalsIgnoreCase(name)) {
                name = getString(R.string.noname_en);
                body = quote + "\n[" + name + "]";
            } else
                body = quote + "\n[" + name + "]";
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The `message/rfc822` type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client:"));
    }

    /** Called when the user clicks the Send SMS button */
    private void shareViaSms() {
        // Build the text
        String text;
        // Same text rules as the email body; `AppHelper.sendSms` takes the finished text.
        int language = ((XPoemApp) getApplication()).getLanguageIndex();
        if (language == 0) { // Vietnamese
            text = currentQuote.getVietnameseText() + "\n"
                    + currentQuote.getEnglishText() + "\n[" + currentQuote.getAuthor()
                    + "]";
        } else {
            String quote = currentQuote.getEnglishText();
            String name = currentQuote.getAuthor();
            if (getString(R.string.noname_vi).equalsIgnoreCase(name)) {
                name = getString(R.string.noname_en);
                text = quote + "\n[" + name + "]";
            } else
                text = quote + "\n[" + name + "]";
        }

        AppHelper.sendSms(this, null, text);
    }

    private void toggleFavourite() {
        // The store, the button icon, a toast and the in-memory flag are updated together, so the
        // next tap flips back correctly without re-reading the store.
        if (currentQuote.isFavourite()) {
            FavouritesManager.getInstance().removeFavourite(
                    getApplicationContext(), currentQuote.getId());
            favouriteButton
                    .setImageResource(R.drawable.ic_add2favourite);
            String message = getString(R.string.favourite_removed);
            DailyPopupPrefs.showToast(this, message);
            currentQuote.setFavourite(false);
        } else {
            FavouritesManager.getInstance().addFavourite(
                    getApplicationContext(), null,
                    currentQuote.getCategoryId(), currentQuote.getId());
            favouriteButton
                    .setImageResource(R.drawable.ic_favourite_added);
            String message = getString(R.string.favourite_added);
            DailyPopupPrefs.showToast(this, message);
            currentQuote.setFavourite(true);
        }
    }

    /* Called from onCreate */
    private void setupDrawer() {
        // Must run before `updateCategories` and before any search input, since both use the views
        // and the adapter created here.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftLayout = drawerLayout.findViewById(R.id.left_layout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                0, 0);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(leftLayout)) {
                    drawerLayout.openDrawer(leftLayout);
                } else
                    drawerLayout.closeDrawer(leftLayout);
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);

        searchInput = (RobotoEditText) leftLayout.findViewById(R.id.search);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the category adapter, which already exists because
                // `updateCategories` runs at the end of `setupDrawer`.
                categoryAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageButton clean = (ImageButton) leftLayout.findViewById(R.id.close);
        clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        drawerList = (ListView) leftLayout.findViewById(R.id.left_drawer);
        drawerList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept this gesture, so vertical scrolling stays with
                // the list; returning false lets the list handle the touch normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        updateCategories();
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent,
                                final View view, final int position, long id) {

            drawerLayout.closeDrawer(leftLayout);

            // Category handling is posted 50 ms later rather than run inside the click callback.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onCategorySelected(position);
                }
            }, 50);
        }
    }

    private void onCategorySelected(int position) {
        drawerLayout.closeDrawer(leftLayout);

        //not selected then ignore
        if (categoryAdapter.getFilteredItems() == null
                || position >= categoryAdapter.getFilteredItems().size())
            return;

        //selected category is same as old one
        if (selectedCategory != null
                && selectedCategory.getId() == ((Category) categoryAdapter
                .getFilteredItems().get(position)).getId())
            return;

        selectedCategory = (Category) categoryAdapter
                .getFilteredItems().get(position);
        // A null or id -1 category shows just the app name as the title; otherwise the title is
        // "app_name - category name".
        if (selectedCategory == null || selectedCategory.getId() == -1)
            setTitle(getString(R.string.app_name));
        else
            setTitle(getString(R.string.app_name) + " - "
                    + selectedCategory.getName());
        // get next
        nextQuote = null;
        showNextPoem();
    }

    private void updateCategories() {
        RobotoTextView categoryTitle = (RobotoTextView) leftLayout
                .findViewById(R.id.category_title);
        categoryTitle.setText(R.string.category);

        searchInput.setHint(R.string.search);

        // Categories are fetched once; later calls only refresh the adapter and re-apply the texts
        // and title.
        if (categories == null)
            categories = quoteRepository.getCategories();
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        } else {
            categoryAdapter = new MenuAdapter(this, categories);
            drawerList.setAdapter(categoryAdapter);
        }

        if (selectedCategory == null || selectedCategory.getId() == -1)
            setTitle(getString(R.string.app_name));
        else
            setTitle(getString(R.string.app_name) + " - "
                    + selectedCategory.getName());
    }

    @Override
    protected boolean isSwipeEnabled() {
        return (drawerLayout == null || !drawerLayout.isDrawerOpen(leftLayout));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the play/pause broadcast with extra 0 only when music is not muted; `pauseMusic` uses
     * 1 on the same action.
     */
    private void playMusic() {
        if (!Prefs.isMuted(getApplicationContext())) {
            Intent playIntent = new Intent("com.xk.android.app.xpoem.ACTION_PLAYPAUSE");
            playIntent.putExtra("com.xk.android.app.xpoem.BROADCASE_PLAYPAUSE",
                    0);
            sendBroadcast(playIntent);
        }
    }

    private void pauseMusic() {
        // Skipped while `musicResumable` is false, so leaving for the Favourite screen does not
        // pause the music.
        if (musicResumable) {
            Intent pauseIntent = new Intent("com.xk.android.app.xpoem.ACTION_PLAYPAUSE");
            pauseIntent.putExtra("com.xk.android.app.xpoem.BROADCASE_PLAYPAUSE",
                    1);
            sendBroadcast(pauseIntent);
        }
    }
}
