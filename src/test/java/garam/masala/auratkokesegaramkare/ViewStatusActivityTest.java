/*
 * Opens the quote screen the way the app does: it taps a row of the category 1 list and builds
 * ViewStatusActivity from the intent that the tap started. It then checks the pager page, the
 * favorite toggle, the share chooser, the result and the text highlight. It reuses
 * SubCategoryActivityTest's helpers and teardown, so both screens share one database and one
 * UtilsText.QwtList.
 */
package garam.masala.auratkokesegaramkare;

import static garam.masala.auratkokesegaramkare.SubCategoryActivityTest.CATEGORY_1;
import static garam.masala.auratkokesegaramkare.SubCategoryActivityTest.dao;
import static garam.masala.auratkokesegaramkare.SubCategoryActivityTest.favorites;
import static garam.masala.auratkokesegaramkare.SubCategoryActivityTest.launchIntent;
import static garam.masala.auratkokesegaramkare.SubCategoryActivityTest.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.database.Quote;
import com.kwote.utils.UtilsText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The quote screen, opened by a tap on the list screen of category 1. */
@RunWith(RobolectricTestRunner.class)
public class ViewStatusActivityTest {

	@After
	public void releaseDatabase() {
		// An instance is made only to run the same teardown.
		new SubCategoryActivityTest().releaseDatabase();
	}

	private static ViewStatusActivity openQuote(int row) {
		return openQuote(startList(launchIntent("Patience", 1)).get(), row);
	}

	private static ViewStatusActivity openQuote(SubCategoryActivity list, int row) {
		((ListView) list.findViewById(R.id.kwotes_list)).getChildAt(row).performClick();
		// Takes the intent the tap started, so the quote screen gets the same id extra that the
		// list sent.
		ViewStatusActivity activity = Robolectric.buildActivity(ViewStatusActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Lets work posted by the click, such as a page change, finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int page(ViewStatusActivity activity) {
		return ((ViewPager) activity.findViewById(R.id.myviewpager)).getCurrentItem();
	}

	private static boolean favourite(ViewStatusActivity activity) {
		return ((ToggleButton) activity.findViewById(R.id.toggle_txt)).isChecked();
	}

	/**
	 * Clicks share and returns the text it sends, after checking that the text goes as a
	 * plain-text ACTION_SEND inside a chooser titled Share Text.
	 */
	private static String shared(ViewStatusActivity activity) {
		click(activity, R.id.btnShareText);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Text", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void opensTheTappedQuote() {
		SubCategoryActivity list = startList(launchIntent("Patience", 1)).get();
		// Only the in-memory list entry is changed, so a checked toggle shows that the screen
		// reads the flag from QwtList.
		UtilsText.QwtList.get(1).setFavorite_id(1);
		ViewStatusActivity activity = openQuote(list, 1);

		assertEquals(1, page(activity));
		// The pager has one page per quote of the shared list, here 3.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.myviewpager)).getAdapter().getCount());
		assertEquals(CATEGORY_1.get(1), ((TextView) activity.findViewById(R.id.txtViewStatus)).getText().toString());
		assertEquals(CATEGORY_1.get(1), activity.txtQuote.getText().toString());
		assertTrue(favourite(activity));
		assertTrue(activity.entryInterstitialAd.isLoaded());
	}

	@Test
	public void nextAndPreviousMoveOnePageAndTheToggleFollows() {
		ViewStatusActivity activity = openQuote(1);
		// Set after opening, so the toggle must pick up the flag when the page changes.
		UtilsText.QwtList.get(2).setFavorite_id(1);

		click(activity, R.id.btnNextText);
		assertEquals(2, page(activity));
		assertTrue(favourite(activity));

		click(activity, R.id.btnPrevoustxt);
		assertEquals(1, page(activity));
		// Back on page 1, whose flag is 0, so the toggle is unchecked.
		assertFalse(favourite(activity));
	}

	@Test
	public void nextAndPreviousStayPutAtTheEnds() {
		// Opens on the last page (2), where Next leaves the page unchanged. Then it opens on page
		// 0 from a fresh list, where Previous does the same.
		ViewStatusActivity activity = openQuote(2);
		click(activity, R.id.btnNextText);
		assertEquals(2, page(activity));

		activity = openQuote(0);
		click(activity, R.id.btnPrevoustxt);
		assertEquals(0, page(activity));
	}

	@Test
	public void toggleWritesEveryRowWithTheTextAndTheSharedList() throws Exception {
		ViewStatusActivity activity = openQuote(1);
		// A second row with the same text in category 2. Toggling marks both rows, so the flag is
		// written by text, not by id.
		Quote copy = new Quote(CATEGORY_1.get(1), 0, 0);
		copy.setCategory_id(2);
		dao().create(copy);

		click(activity, R.id.toggle_txt);
		assertEquals(Arrays.asList(CATEGORY_1.get(1), CATEGORY_1.get(1)), favorites());
		// The toggle also updates the shared list entry, so the list screen shows the new flag.
		assertEquals(1, UtilsText.QwtList.get(1).getFavorite_id());

		click(activity, R.id.toggle_txt);
		assertTrue(favorites().isEmpty());
		assertEquals(0, UtilsText.QwtList.get(1).getFavorite_id());
	}

	@Test
	public void shareSendsTheQuoteOnScreenUpToTheEnds() {
		ViewStatusActivity activity = openQuote(1);
		assertEquals(CATEGORY_1.get(1), shared(activity));
		// The flag is cleared, so sharing showed the interstitial.
		assertFalse(activity.entryInterstitialAd.isLoaded());

		click(activity, R.id.btnPrevoustxt);
		assertEquals(CATEGORY_1.get(0), shared(activity));

		// From page 0, two Next clicks reach page 2, and the text shared follows the page on
		// screen.
		click(activity, R.id.btnNextText);
		click(activity, R.id.btnNextText);
		assertEquals(CATEGORY_1.get(2), shared(activity));
	}

	@Test
	public void backFinishesWithOk() {
		ViewStatusActivity activity = openQuote(1);

		click(activity, R.id.ib_back_);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void highlightColoursTheWholeTextOfThePageOnScreen() {
		ViewStatusActivity activity = openQuote(1);
		// Moves to page 0 before highlighting.
		click(activity, R.id.btnPrevoustxt);

		activity.HighlightTextColor(Color.RED);

		ViewPager pager = activity.findViewById(R.id.myviewpager);
		int coloured = 0;
		// The pager also keeps neighbouring pages as children, so exactly one child, the page on
		// screen, may carry a span, and it must cover the whole text.
		for (int i = 0; i < pager.getChildCount(); i++) {
			CharSequence text = ((TextView) pager.getChildAt(i)).getText();
			ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
			if (spans.length > 0) {
				coloured++;
				assertEquals(CATEGORY_1.get(0), text.toString());
				assertEquals(Color.RED, spans[0].getForegroundColor());
				assertEquals(text.length(), ((Spanned) text).getSpanEnd(spans[0]));
			}
		}
		assertEquals(1, coloured);
	}
}
