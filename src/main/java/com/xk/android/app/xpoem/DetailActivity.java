/*
 * Plays the favourite quotes as a slideshow, starting at the position passed in. Each change fades
 * the current quote out, picks a random enter/exit animation pair, moves the position with
 * wrap-around, and redraws the text, title and a random background. A Handler moves to the next
 * quote 30 seconds after each change; a swipe first cancels that pending task and then takes the
 * same path. The animation index chosen in animateQuoteIn is shared with fadeOutThen, so a quote
 * leaves with the exit animation that matches the one it entered with. The position, the ad
 * counter and the list are saved across recreation.
 */
package com.xk.android.app.xpoem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.xk.android.app.xpoem.model.FavouriteItem;
import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.sdk.ui.RobotoTextView;
import com.xk.android.sdk.ui.TypefaceSpan;

import java.util.ArrayList;
import java.util.Random;

public class DetailActivity extends SwipeLeftNavActivity {

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation quoteInAnimation;
    private Animation quoteOutAnimation;

    private ImageView backgroundView;
    private View contentView;
    private View quoteView;
    private View authorContainer;
    private RobotoTextView poemView;
    private RobotoTextView authorView;
    private Handler handler;

    private ArrayList<FavouriteItem> favourites;
    private int position;
    private Random random;

    private String packageName;
    private int screenWidth;
    private int screenHeight;

    /**
     * Counts quote displays; the eighth refresh resets it to 0 and reloads the ad banner.
     */
    private int poemCount = 0;

    /**
     * Index i here pairs with index i in outAnimations, so both arrays must keep the same length
     * and order.
     */
    private int[] inAnimations = new int[]{R.anim.bounce_in, R.anim.fade_in, R.anim.move_in, R.anim.overshoot_in, R.anim.rotate_in,
            R.anim.translate_in, R.anim.slide_down, R.anim.scale_fade_in, R.anim.zoom_in};

    private int[] outAnimations = new int[]{R.anim.bounce_out, R.anim.fade_out, R.anim.move_out, R.anim.overshoot_out, R.anim.rotate_out,
            R.anim.translate_out, R.anim.slide_up, R.anim.scale_fade_out, R.anim.zoom_out};

    /**
     * Number of the last background drawable shown. It is -1 until the first pick, so any value
     * from 0 to 35 is accepted then.
     */
    private int lastBackground = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            poemCount = savedInstanceState.getInt("mPoemCount");
            // The list key and "curPosition" match the extras that Favourite puts into the intent.
            favourites = savedInstanceState.getParcelableArrayList("mFvourites");
            position = savedInstanceState.getInt("curPosition");
        } else {
            favourites = getIntent().getExtras().getParcelableArrayList("mFvourites");
            position = getIntent().getExtras().getInt("curPosition");
        }


        contentView = findViewById(R.id.content_view);
        poemView = (RobotoTextView) contentView.findViewById(R.id.tvPoem);

        quoteView = contentView.findViewById(R.id.quote_view);
        authorContainer = contentView.findViewById(R.id.author_view);
        authorView = (RobotoTextView) authorContainer.findViewById(R.id.tvAuthor);


        ImageButton shareFacebook = (ImageButton) authorContainer.findViewById(R.id.share_via_facebook);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sharing to Facebook does nothing here
            }
        });
        ImageButton shareEmail = (ImageButton) authorContainer.findViewById(R.id.share_via_email);
        shareEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaEmail();
            }
        });
        ImageButton shareSms = (ImageButton) authorContainer.findViewById(R.id.share_via_sms);
        shareSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSms();
            }
        });

        random = new Random();

        packageName = AppHelper.getPackageName(getApplicationContext());

        backgroundView = (ImageView) findViewById(R.id.bg);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Target height for the background bitmap: the display height minus the stacked action bar
        // maximum height and a further 48 pixels.
        screenHeight = metrics.heightPixels
                - (int) getResources().getDimension(R.dimen.abc_action_bar_stacked_max_height) // toolbar
                - 48;

        handler = new Handler();

        // The first quote appears without an enter animation. randomIndex is still 0 at this
        // point, so the first fade-out uses outAnimations[0].
        refreshQuote();

        // Starts the auto-advance cycle. Each completed change posts this task again, and
        // fadeOutToNext and fadeOutToPrevious remove any pending copy first, so only one is queued
        // at a time.
        handler.postDelayed(autoNextTask, 30000);//  Change quote every 30 seconds
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mPoemCount", poemCount);
        outState.putParcelableArrayList("mFvourites", favourites);
        outState.putInt("curPosition", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The pending auto-advance would otherwise run on the cleared animation arrays.
        handler.removeCallbacksAndMessages(null);
        inAnimations = null;
        outAnimations = null;
        super.onDestroy();
    }

    /**
     * Picked by animateQuoteIn and reused by fadeOutThen for the matching exit animation; lastIndex
     * holds the previous pick.
     */
    int randomIndex;
    int lastIndex = -1;

    /**
     * Picks an animation index that differs from the last one, which needs at least two entries to
     * end the loop. It hides the author row and runs the enter animation on the quote; when that
     * animation ends, the author row fades in. It is called before the text changes, so the new
     * quote is the one that animates in.
     */
    void animateQuoteIn() {
        do {
            randomIndex = random.nextInt(inAnimations.length);
        } while (lastIndex == randomIndex);
        lastIndex = randomIndex;

        authorContainer.setVisibility(View.INVISIBLE);

        // Stops and resets any earlier enter animation before a new one replaces it.
        if (quoteInAnimation != null) {
            quoteInAnimation.cancel();
            quoteInAnimation.reset();
            quoteInAnimation = null;
        }
        quoteInAnimation = loadInAnimation(randomIndex);
        // The animation's final state is not kept, so the quote is drawn at its layout position
        // once the animation ends.
        quoteInAnimation.setFillAfter(false);
        quoteInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                quoteView.clearAnimation();

                fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                authorContainer.setVisibility(View.VISIBLE);
                authorContainer.startAnimation(fadeInAnimation);
            }
        });

        quoteView.startAnimation(quoteInAnimation);
    }

    public interface FadeOutCallback {
        void onFadeOutEnd();
    }

    /**
     * Fade out animation
     */
    void fadeOutThen(final FadeOutCallback callback) {
        quoteOutAnimation = loadOutAnimation(randomIndex);
        quoteOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFadeOutEnd();
                }
            }
        });
        quoteView.startAnimation(quoteOutAnimation);

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        authorContainer.startAnimation(fadeOutAnimation);
    }

    private Animation loadInAnimation(int randomIndex) {
        return AnimationUtils.loadAnimation(getContext(), inAnimations[randomIndex]);
    }

    private Animation loadOutAnimation(int randomIndex) {
        return AnimationUtils.loadAnimation(getContext(), outAnimations[randomIndex]);
    }


    /**
     * Removing every pending message stops the 30-second task from firing after the activity
     * finishes.
     */
    @Override
    public void exitScreen() {
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected String getScreenName() {
        return "DetailFavourite";
    }

    /**
     * Swiping up or left moves forward and swiping down moves back; in each case the base class
     * handles the gesture afterwards.
     */
    @Override
    protected void onSwipeUp() {
        fadeOutToNext();
        super.onSwipeUp();
    }

    @Override
    protected void onSwipeDown() {
        fadeOutToPrevious();
        super.onSwipeDown();
    }

    @Override
    protected void onSwipeLeft() {
        fadeOutToNext();
        super.onSwipeLeft();
    }

    /**
     * Auto change to next quote
     */
    private Runnable autoNextTask = new Runnable() {
        @Override
        public void run() {
            fadeOutToNext();
        }
    };

    /**
     * Order in the callback matters: first the enter animation starts, then the position moves and
     * the text is redrawn, then the next auto-advance is scheduled 30 seconds later.
     */
    private void fadeOutToNext() {
        // Remove Pending Change tasks
        handler.removeCallbacks(autoNextTask);

        fadeOutThen(new FadeOutCallback() {
            @Override
            public void onFadeOutEnd() {
                animateQuoteIn();
                nextQuote();
                handler.postDelayed(autoNextTask, 30000);
            }
        });
    }


    private void fadeOutToPrevious() {
        // Remove Pending Change tasks
        handler.removeCallbacks(autoNextTask);

        fadeOutThen(new FadeOutCallback() {
            @Override
            public void onFadeOutEnd() {
                animateQuoteIn();
                previousQuote();
                handler.postDelayed(autoNextTask, 30000);
            }
        });
    }


    /**
     * Wraps from the first item to the last, e.g. with 5 favourites, position 0 becomes -1 and
     * then 4.
     */
    private void previousQuote() {
        position--;
        if (position == -1) {
            position = favourites.size() - 1;
        }
        refreshQuote();
    }

    /**
     * Wraps from the last item to the first, e.g. with 5 favourites, position 4 becomes 5 and then
     * 0.
     */
    private void nextQuote() {
        position++;
        if (position == favourites.size()) {
            position = 0;
        }
        refreshQuote();
    }


    /**
     * Every display increments poemCount, and the eighth resets it to 0 and refreshes the ads. The
     * title shows a one-based position: position 2 of 10 gives the my_quote string followed by " -
     * 3/10". The list must not be empty, because the item at position is read directly.
     */
    private void refreshQuote() {
        poemCount++;
        if (poemCount >= 8) {
            poemCount = 0;
            // refresh Ads banner
            refreshAds();
        }

        setTitle(new StringBuilder(getString(R.string.my_quote)).append(" - ").append(position + 1).append("/").append(favourites.size()).toString());
        changeBackground();
        poemView.setText(buildPoemText(favourites.get(position).getPoem().getVietnameseText(), favourites.get(position).getPoem().getEnglishText()));
        String authorName = favourites.get(position).getPoem().getAuthor();
        // Same no-name substitution as on the About screen, applied only for language index 1.
        if (((XPoemApp) getApplication()).getLanguageIndex() == 1 && getString(R.string.noname_vi).equalsIgnoreCase(authorName)) {
            // convert to English for no author quote
            authorName = getString(R.string.noname_en);
        }
        authorView.setText(authorName);
    }

    /**
     * Picks a number from 0 to 35 that differs from the previous pick and maps it to a zero-padded
     * drawable name, so 7 gives "bg_07" and 23 gives "bg_23". The drawable is looked up by name in
     * this package and decoded with the screen width and the reduced height as the target size.
     */
    private void changeBackground() {

        int newIndex;
        do {
            newIndex = random.nextInt(36);
        } while (lastBackground == newIndex);
        lastBackground = newIndex;

        String img;
        if (lastBackground < 10) {
            img = "bg_0" + lastBackground;
        } else {
            img = "bg_" + lastBackground;
        }
        int backgroundResource = getResources().getIdentifier(img, "drawable", packageName);
        Bitmap bitmap = DailyPopupPrefs.decodeSampledBitmap(getResources(), backgroundResource, screenWidth, screenHeight);
        backgroundView.setImageBitmap(bitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_details;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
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
        // Works like the About screen's version, but the Vietnamese part also gets quote_vi_color.
        // Both spans cover characters 0 to vi.length(), so the English part after the blank line
        // stays plain.
        if (((XPoemApp) getApplication()).getLanguageIndex() == 0) {
            // display both en and vi
            String text = vi + "\n\n" + en;
            poemText = new SpannableString(text);

            TypefaceSpan span = new TypefaceSpan(DetailActivity.this, getString(R.string.Desc_VI_Typeface));
            poemText.setSpan(span, 0, vi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            poemText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quote_vi_color)), 0, vi.length(), 0);
        } else {
            poemText = new SpannableString(en);
        }
        return poemText;
    }

    /**
     * The subject is the app name in square brackets. Language index 0 sends the Vietnamese text,
     * the English text and the author on separate lines, with the author as stored. Other indexes
     * send the English text and the author in brackets, with the Vietnamese no-name marker
     * replaced by the English one. The message/rfc822 type limits the chooser to apps that handle
     * email.
     */
    private void shareViaEmail() {
        String subject = "[" + getString(R.string.app_name) + "]";
        String sharedData;

        if (((XPoemApp) getApplication()).getLanguageIndex() == 0) {
            // display both en and vi
            sharedData = favourites.get(position).getPoem().getVietnameseText() + "\n" + favourites.get(position).getPoem().getEnglishText() + "\n[" + favourites.get(position).getPoem().getAuthor() + "]";
        } else {
            sharedData = favourites.get(position).getPoem().getEnglishText();
            if (getString(R.string.noname_vi).equalsIgnoreCase(favourites.get(position).getPoem().getAuthor())) {
                // convert to English for no author quote
                sharedData = sharedData + "\n[" + getString(R.string.noname_en) + "]";
            } else {
                sharedData = sharedData + "\n[" + favourites.get(position).getPoem().getAuthor() + "]";
            }
        }


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, sharedData);
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client:"));
    }

    /**
     * Builds the same text as shareViaEmail and passes it to AppHelper.sendSms with null as the
     * second argument.
     */
    private void shareViaSms() {
        String sharedData;

        if (((XPoemApp) getApplication()).getLanguageIndex() == 0) {
            // display both en and vi
            sharedData = favourites.get(position).getPoem().getVietnameseText() + "\n" + favourites.get(position).getPoem().getEnglishText() + "\n[" + favourites.get(position).getPoem().getAuthor() + "]";
        } else {
            sharedData = favourites.get(position).getPoem().getEnglishText();
            if (getString(R.string.noname_vi).equalsIgnoreCase(favourites.get(position).getPoem().getAuthor())) {
                // convert to English for no author quote
                sharedData = sharedData + "\n[" + getString(R.string.noname_en) + "]";
            } else {
                sharedData = sharedData + "\n[" + favourites.get(position).getPoem().getAuthor() + "]";
            }
        }

        AppHelper.sendSms(DetailActivity.this, null, sharedData);
    }


}
