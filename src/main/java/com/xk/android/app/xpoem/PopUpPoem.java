/*
 * A dialog-styled activity that shows one random quote. On start it wakes the screen briefly and,
 * if the phone is locked, disables the keyguard. The keyguard is re-enabled in `onDestroy`.
 */
package com.xk.android.app.xpoem;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xpoem.util.QuotePicker;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;
import com.xk.android.sdk.ui.RobotoTextView;
import com.xk.android.sdk.ui.TypefaceSpan;

public class PopUpPoem extends XQuoteActivity {
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	private RobotoTextView poemText;
	private RobotoTextView authorText;
	private QuotePicker quoteRepository;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_poem_popup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog theme is set before `super.onCreate`, so it is in effect for anything the
		// super call creates.
		setTheme(R.style.Theme_MyDialog);
		super.onCreate(savedInstanceState);

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "PopUpPoem");
		boolean phoneLocked = keyguardManager.inKeyguardRestrictedInputMode();
		keyguardLock = keyguardManager.newKeyguardLock("PopUpPoem");
		// The keyguard is disabled only when the device was in restricted-input mode when the
		// popup opened.
		if (phoneLocked) {
			keyguardLock.disableKeyguard();
		}
		// A timed acquire releases the wake lock after 3000 ms without an explicit release;
		// `ON_AFTER_RELEASE` affects the screen when that release happens.
		wakeLock.acquire(3000);

		// Inner UI
		poemText = (RobotoTextView) findViewById(R.id.poem_popup_desc_tv);
		authorText = (RobotoTextView) findViewById(R.id.poem_popup_author_tv);
		
		int maxQuoteLength = getResources().getInteger(
				R.integer.MAX_QUOTE_LENGTH);
		quoteRepository = new QuotePicker(getContext(), maxQuoteLength);

		showRandomQuote();
	}

	private void showRandomQuote() {
		// Unlike the main screen, the quote is picked with no category and no English-text check.
		Poem poem = quoteRepository.pickRandomQuote();
		poemText.setText(formatQuote(poem.getVietnameseText(),
				poem.getEnglishText()));
		String name = poem.getAuthor();
		// Auto translate author
		if (((XPoemApp) getApplication()).getLanguageIndex() == 1 && getString(R.string.noname_vi).equalsIgnoreCase(name))
			name = getString(R.string.noname_en);
		authorText.setText(name);
		
	}

	private SpannableString formatQuote(String vietnamese, String english) {
		SpannableString result;
		// The layout depends on the language from `Prefs.getLanguage`, while the author
		// translation above reads the index from `XPoemApp`. The format matches
		// `MainActivity.formatQuote`: both texts with Vietnamese styling for index 0, otherwise
		// the English text alone.
		if (Prefs.getLanguage(getApplicationContext()) == 0) { // Vietnamese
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means touches on the popup are never consumed by the activity itself.
		return false;
	}

	@Override
	public void initAppHelper() {
		AppHelper.init(getContext());
	}

	@Override
	protected String getScreenName() {
		return "PopUpPoem";
	}

	@Override
	protected void onDestroy() {
		keyguardLock.reenableKeyguard();
		quoteRepository = null;
		super.onDestroy();
	}
}
