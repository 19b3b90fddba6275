/*
 * Runs the list screen under Robolectric from a launcher intent. It then checks the rows shown,
 * the stored rows, the shared UtilsText fields, the intents started, the result set and the loaded
 * flag of the stub interstitial. After each test, releaseDatabase closes the OpenHelperManager
 * helper and clears the static fields, so the next test starts with no helper and no shared list.
 * The helpers are static so that ViewStatusActivityTest can reuse them.
 */
package garam.masala.auratkokesegaramkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DB_Helper;
import com.database.Quote;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.kwote.utils.UtilsText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {
	/**
	 * These are the expected rows of category 1, in the order the list shows them. The database
	 * holds 8 rows over all categories.
	 */
	static final List<String> CATEGORY_1 = Arrays.asList("Patience turns waiting into growing.",
			"A calm mind sees the clearest road.", "Every morning is a fresh page.");

	/**
	 * With a null name the intent carries no extras at all, so pos is ignored.
	 */
	static Intent launchIntent(String name, int pos) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return name == null ? intent : intent.putExtra("Category_name", name).putExtra("Category_pos", pos);
	}

	static ActivityController<SubCategoryActivity> startList(Intent intent) {
		ActivityController<SubCategoryActivity> controller =
				Robolectric.buildActivity(SubCategoryActivity.class, intent).setup();
		// Runs the tasks the activity posted to the main looper, so the list is filled before
		// anything reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static List<String> shownRows(SubCategoryActivity activity) {
		ListView list = activity.findViewById(R.id.kwotes_list);
		List<String> rows = new ArrayList<>();
		// Counts only the row views attached to the ListView, not the adapter's items.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_kwote_item)).getText().toString());
		}
		return rows;
	}

	static Dao<Quote, Integer> dao() throws Exception {
		// Goes through the same OpenHelperManager helper that the activity uses, so it sees the
		// rows the activity seeded.
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DB_Helper.class).getQuoteDao();
	}

	@After
	public void releaseDatabase() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DB_Helper.class).close();
		// Clearing the manager makes the next getHelper construct a new DB_Helper, which also
		// becomes DB_Helper's current.
		OpenHelperManager.setHelper(null);
		UtilsText.QwtList = null;
		UtilsText.TextUpdate = null;
	}

	@Test
	public void opensTheQuotesOfTheCategoryOnly() throws Exception {
		SubCategoryActivity activity = startList(launchIntent("Patience", 1)).get();

		assertEquals(CATEGORY_1, shownRows(activity));
		assertEquals("Patience", ((TextView) activity.findViewById(R.id.txt_catname)).getText().toString());
		// 8 rows are stored in all, though only category 1's three are listed.
		assertEquals(8, dao().countOf());
		// The stub marks an ad loaded as soon as loadAd runs, so the ad requested on start already
		// reads as loaded.
		assertTrue(activity.entryInterstitialAd.isLoaded());
	}

	@Test
	public void startWithoutExtrasShowsCategoryZero() {
		SubCategoryActivity activity = startList(launchIntent(null, 0)).get();

		assertEquals(Arrays.asList("Start where you are; use what you have.", "Small steps still move you forward.",
				"Kindness costs nothing and gives much."), shownRows(activity));
		// With no extras the screen lists category 0 and leaves the title empty.
		assertEquals("", ((TextView) activity.findViewById(R.id.txt_catname)).getText().toString());
	}

	@Test
	public void secondStartAddsNoCopies() throws Exception {
		startList(launchIntent("Patience", 1)).pause().stop().destroy();
		SubCategoryActivity activity = startList(launchIntent("Patience", 1)).get();

		assertEquals(CATEGORY_1, shownRows(activity));
		// Still 8 after a full teardown and a restart, because seeding is skipped once the table
		// has rows.
		assertEquals(8, dao().countOf());
	}

	@Test
	public void tapOpensTheQuoteAndMarksItSelected() throws Exception {
		SubCategoryActivity activity = startList(launchIntent("Patience", 1)).get();
		ListView list = activity.findViewById(R.id.kwotes_list);

		list.getChildAt(1).performClick();

		assertEquals(CATEGORY_1.get(1), UtilsText.TextUpdate);
		// Exactly one row, the tapped one, has selected_id set to 1.
		assertEquals(1, dao().queryForEq("selected_id", 1).size());
		assertEquals(CATEGORY_1.get(1), dao().queryForEq("selected_id", 1).get(0).getQuote());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ViewStatusActivity.class.getName(), started.intent.getComponent().getClassName());
		// The id extra carries the tapped position, here 1, and the request code is 123.
		assertEquals(1, started.intent.getIntExtra("id", -1));
		assertEquals(123, started.requestCode);
		// The stub's show() clears the flag, so a false here means the tap showed the
		// interstitial.
		assertFalse(activity.entryInterstitialAd.isLoaded());
	}

	@Test
	public void backReturnsOkAndReleasesTheHelper() {
		ActivityController<SubCategoryActivity> controller = startList(launchIntent("Patience", 1));
		SubCategoryActivity activity = controller.get();
		// The helper is kept so its state can be checked after destroy.
		DB_Helper helper = activity.getHelper();

		activity.findViewById(R.id.ib_back_).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(activity.entryInterstitialAd.isLoaded());
		controller.pause().stop().destroy();
		// Destroying the activity releases the helper and leaves it closed.
		assertFalse(helper.isOpen());
	}

	@Test
	public void okFromTheViewerRebuildsTheList() {
		SubCategoryActivity activity = startList(launchIntent("Patience", 1)).get();
		activity.startViewStatusActivity(0);
		Intent sent = shadowOf(activity).peekNextStartedActivity();
		SubCategoryActivity.QwoteAdapter before = activity._qwoteAdapter;

		// A cancelled result keeps the same adapter.
		shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, new Intent());
		assertSame(before, activity._qwoteAdapter);

		// An OK result builds a new adapter that holds the same three rows.
		shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, activity._qwoteAdapter);
		assertEquals(CATEGORY_1, shownRows(activity));
	}

	@Test
	public void addAndDelFavoriteStoreTheFlag() throws Exception {
		SubCategoryActivity activity = startList(launchIntent("Patience", 1)).get();
		// The assertion below expects the fifth stored row to hold the second text of category 1.
		Quote quote = dao().queryForAll().get(4);

		activity.addFavorite(quote);
		assertEquals(Arrays.asList(CATEGORY_1.get(1)), favorites());

		activity.delFavorite(quote);
		assertTrue(favorites().isEmpty());
	}

	static List<String> favorites() throws Exception {
		List<String> texts = new ArrayList<>();
		// Collects the texts of every row whose favorite column is 1, over all categories.
		for (Quote quote : dao().queryForEq("favorite", 1)) {
			texts.add(quote.getQuote());
		}
		return texts;
	}
}
