/*
 * Pages through the quotes in UtilsText.QwtList, one per ViewPager page, starting at the index
 * passed as the id extra. FIND_VIEW_BY_ID aliases that static list as quotes, sets up the pager
 * and buttons, and keeps position and item on the selected page through an OnPageChangeListener.
 * The favorite toggle mirrors item and writes its flag to the database by quote text through
 * UpdateFav. The adapter's instantiateItem and setPrimaryItem keep currentQuote and txtQuote on
 * the shown page for sharing and highlighting, and back returns RESULT_OK so the list screen
 * queries again.
 */
package garam.masala.auratkokesegaramkare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.database.DB_Helper;
import com.database.Quote;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.kwote.utils.UtilsText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewStatusActivity extends Activity implements View.OnClickListener {

	LinearLayout llViewPager;
	/**
	 * Start page index from the id extra; 0 when the extras hold no id.
	 */
	int CurrentText;
	TextView txtViewStatus, txtQuote;
	Button btnShareText, btnPrevText, btnNextText, BtnCopyText;
	ImageButton ib_back_;
	InterstitialAd entryInterstitialAd;

	Dao<Quote, Integer> _QuoteDao;

	/**
	 * item is the selected page's quote, moved by onPageSelected; currentItem is what the pager
	 * had selected when a page was last built.
	 */
	Quote item, currentItem;

	String pageQuote, currentQuote;
	/**
	 * After FIND_VIEW_BY_ID this is the same list object as UtilsText.QwtList, so favorite changes
	 * made here are seen by the list screen's adapter.
	 */
	public List<Quote> quotes = new ArrayList<Quote>();

	MyPagerAdapter adapter;
	ViewPager myPager;
	ToggleButton toggleFav;
	View v;

	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_status);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.i));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		banAdView.loadAd(adRequest1);

		// Runs before the DAO is fetched below; _QuoteDao is needed only once the toggle listener
		// fires, after onCreate returns.
		FIND_VIEW_BY_ID();

		//database setup
		try {
			_QuoteDao = getHelper().getQuoteDao();
			Log.d("DB", "# isTableExists :" + _QuoteDao.isTableExists()
					+ "\n isUpdatable:- " + _QuoteDao.isUpdatable());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("DB", "_QuoteDao_errror:" + e.getErrorCode());
		}
	}

	/**
	 * Same lazy single acquisition as on the list screen; the writable database is opened on first
	 * use.
	 */
	public DB_Helper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DB_Helper.class);
			databaseHelper.getWritableDatabase();
		}
		return databaseHelper;
	}

	DB_Helper databaseHelper = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			// Paired with the OpenHelperManager.getHelper call in getHelper().
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Index of the selected page, shared by the page listener and the toggle listener.
	 */
	private int position = 0;

	/* ------------Find View By ID----------------------*/
	private void FIND_VIEW_BY_ID() {

		llViewPager = findViewById(R.id.llViewPager);
		adapter = new MyPagerAdapter();
		myPager = findViewById(R.id.myviewpager);

		quotes = UtilsText.QwtList;

		Log.d("PagerAdapter", "quotes " + quotes);


		Intent intent = getIntent();

		CurrentText = intent.getExtras().getInt("id");

		Log.d("PagerAdapter", "ViewPager CurrentItem id: " + CurrentText);
		myPager.setAdapter(adapter);
		myPager.setPageMargin(10);

		// ChangeList writes the same list back to UtilsText.QwtList and notifies; setCurrentItem
		// then clamps the id into 0..count-1, e.g. id 9 with 5 quotes shows page 4.
		adapter.notifyDataSetChanged();
		adapter.ChangeList(quotes);
		myPager.setCurrentItem(CurrentText);

		Log.d("PagerAdapter", "myPager.setCurrentItem(CurrentText): " + CurrentText);

		txtViewStatus = findViewById(R.id.txtViewStatus);
		// The header keeps the text of the tapped row and does not follow paging.
		txtViewStatus.setText(UtilsText.TextUpdate);


		btnPrevText = findViewById(R.id.btnPrevoustxt);
		btnPrevText.setOnClickListener(this);

		btnNextText = findViewById(R.id.btnNextText);
		btnNextText.setOnClickListener(this);

		btnShareText = findViewById(R.id.btnShareText);
		btnShareText.setOnClickListener(this);

		ib_back_ = findViewById(R.id.ib_back_);
		ib_back_.setOnClickListener(this);

		toggleFav = findViewById(R.id.toggle_txt);
		// the listener below is added after the first page selection, so start from the shown page
		position = myPager.getCurrentItem();
		item = quotes.get(position);

		myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// setChecked calls the checked-change listener only when the state flips, and item is
			// already the new page's quote, so that listener rewrites the value the row already
			// has. Favorite ids other than 0 and 1 leave the toggle as it was.
			public void onPageSelected(int arg0) {
				position = arg0;
				item = quotes.get(position);

				if (item.getFavorite_id() == 1) {
					toggleFav.setChecked(true);
				} else if (item.getFavorite_id() == 0) {
					toggleFav.setChecked(false);
				}


			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// This first sync happens before the checked-change listener is attached, so opening the
		// screen writes nothing to the database.
		if (item.getFavorite_id() == 1) {
			toggleFav.setChecked(true);
		} else if (item.getFavorite_id() == 0) {
			toggleFav.setChecked(false);
		}

		toggleFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The row is updated by text, then the in-memory item is changed and stored back
				// so that paging away and back shows the new state.
				if (isChecked) {
					UpdateFav(1, item.getQuote());
					item.setFavorite_id(1);
					Log.i("DB", "***Update favorite text set: " + 1);

				} else {
					UpdateFav(0, item.getQuote());
					item.setFavorite_id(0);
					Log.i("DB", "Update text Deselected : " + 0);
				}
				quotes.set(position, item);
			}
		});
	}

	/**
	 * The page count comes from the quotes field while ChangeList writes UtilsText.QwtList; after
	 * FIND_VIEW_BY_ID both refer to the same list.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {

			Log.d("PagerAdapter", "Size: " + quotes.size());

			return quotes.size();

		}

		public void ChangeList(List<Quote> _QwtList) {
			UtilsText.QwtList = _QwtList;

			this.notifyDataSetChanged();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// The pager also builds neighbouring pages, so pageQuote is the page being built while
			// currentQuote and currentItem come from the page selected at that moment; txtQuote
			// points at the newest page until setPrimaryItem resets it.
			pageQuote = quotes.get(position).getQuote();
			currentQuote = quotes.get(myPager.getCurrentItem()).getQuote();
			currentItem = quotes.get(myPager.getCurrentItem());

			Log.d("PagerAdapter", "currentItem " + currentItem);


			LayoutInflater inflater = (LayoutInflater) container
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			// Inflated without a parent and added with MATCH_PARENT in both directions; the view
			// itself is the page key that isViewFromObject compares.
			v = inflater.inflate(R.layout.pager_raw_list_item, null);

			/* ------------TextViewQuote---------------*/
			txtQuote = v.findViewById(R.id.txt_kwote_item);
			// 26 is in scaled pixels, the unit of setTextSize(float).
			txtQuote.setTextSize(26);
			txtQuote.setGravity(Gravity.LEFT);

			txtQuote.setText(String.valueOf(pageQuote));

			//enable Scroll
			txtQuote.setMovementMethod(new ScrollingMovementMethod());


			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return v;
		}

		// The pager calls this for the page on screen, so Share and HighlightTextColor act on it.
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			currentQuote = quotes.get(position).getQuote();
			txtQuote = ((View) object).findViewById(R.id.txt_kwote_item);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	//     Text Highlight
	public void HighlightTextColor(int rgbColour) {
		Spannable WordtoSpan = new SpannableString(currentQuote);
		int startIndex = 0;
		int stopIndex = startIndex + currentQuote.length();
		WordtoSpan.setSpan(new ForegroundColorSpan(rgbColour), startIndex,
				stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtQuote.setText(WordtoSpan);
	}

	/* ---------------------------
	 * Updating Database for new favorite
	 * item------------------------------*/
	public void UpdateFav(int val, String quote) {

		try {
			UpdateBuilder<Quote, Integer> updateBuilder = _QuoteDao
					.updateBuilder();
			updateBuilder.updateColumnValue("favorite", val);// col, value
			updateBuilder.where().eq("quote", quote);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/* ---------------------------Share Integration------------------------------*/
	private void ShareText() {

		// String.valueOf turns a currentQuote that was never set into the text "null".
		String shareBody = String.valueOf(currentQuote);

		Log.d("PagerAdapter", "share Body " + shareBody);

		// ACTION_SEND with text/plain goes through a chooser titled Share Text; the interstitial
		// is shown after the chooser starts, if it has loaded.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share Text"));


		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

	//==================Back to Previous Activity======================
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Set before super.onBackPressed(), which finishes with the result set at that moment.
		setResult(Activity.RESULT_OK, resultIntent);
		super.onBackPressed();
		finish();

		// The ad is shown once the activity is already finishing, and only if it has loaded.
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// To share Quote text with friend
			case R.id.btnShareText:
				ShareText();
				break;
			case R.id.ib_back_:

				onBackPressed();
				break;

			// The toggle is synced from the page still shown before moving; onPageSelected syncs
			// it again when the page changes, and at page 0 the clamp keeps the pager where it is.
			case R.id.btnPrevoustxt:

				if (item.getFavorite_id() == 1) {
					toggleFav.setChecked(true);
				} else if (item.getFavorite_id() == 0) {
					toggleFav.setChecked(false);
				}
				myPager.setCurrentItem(myPager.getCurrentItem() - 1);
				adapter.ChangeList(quotes);
				break;

			// Moving first lets onPageSelected, which runs during setCurrentItem, update item, so
			// the sync below uses the new page's favorite; at the last page the move is clamped
			// and nothing changes.
			case R.id.btnNextText:

				myPager.setCurrentItem(myPager.getCurrentItem() + 1);
				adapter.ChangeList(quotes);

				if (item.getFavorite_id() == 1) {
					toggleFav.setChecked(true);
				} else if (item.getFavorite_id() == 0) {
					toggleFav.setChecked(false);
				}
				break;
		}
	}
}
