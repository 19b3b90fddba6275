/*
 * Lists the quotes of one category and opens a pager screen on the tapped one. onCreate takes the
 * ORMLite helper and reads the rows whose category_id equals the intent's Category_pos. It copies
 * them into Qwote_get_Q_arr and hands that list to QwoteAdapter, whose constructor puts it in the
 * static UtilsText.QwtList that both this adapter and ViewStatusActivity read. A row tap stores
 * its text in UtilsText.TextUpdate, sets selected_id for that text and starts ViewStatusActivity
 * for a result; a RESULT_OK return with request code backFromText runs the query again and
 * rebuilds the adapter. The helper taken in getHelper is given back in onDestroy.
 */
package garam.masala.auratkokesegaramkare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DB_Helper;
import com.database.Quote;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.kwote.utils.UtilsText;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryActivity extends Activity implements View.OnClickListener {
	DB_Helper databaseHelper = null;
	Dao<Quote, Integer> _QuoteDao;
	/**
	 * Rows read from the Quote table; each query in onCreate and onActivityResult replaces it, and
	 * getQwoteQ copies from it.
	 */
	List<Quote> QwoteList = null;
	public QwoteAdapter _qwoteAdapter = null;

	ArrayList<String> Qwote_get_arr;
	/**
	 * Copies built by getQwoteQ; the same list object becomes UtilsText.QwtList, so the adapter
	 * and the pager screen both index into it by position.
	 */
	ArrayList<Quote> Qwote_get_Q_arr;

	ArrayList<Quote> itemsQuote;
	GenericRawResults<String[]> result;

	/**
	 * Set by getView to the quote of the row it binds last, so after scrolling it holds whichever
	 * row was drawn most recently, not the tapped one.
	 */
	public static Quote item;
	int pos, cat_id;
	ArrayAdapter<String> mKwoteQwoteAdapter = null;

	TextView catName, txt1;
	ImageButton Ib_back;
	InterstitialAd entryInterstitialAd;

	final String FaithArr[] = {
			"Faith is taking the first step even when you don't see the whole staircase.",
			"God didn't make a mistake when He made you. You need to see yourself as God sees you."
	};

	ListView kwoteListview;
	LinearLayout ll_slider_kwote_listview, content_listview_;
	/**
	 * Static and written by nothing, so it stays 0.
	 */
	public static int itemLastSelectedPosition = 0;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to trigger the
	 * reload.
	 */
	public static int backFromText = 123;
	Boolean firstTimeStartup = true;

	View currentSelectedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sub_cat_listview_slider_view);


		// The interstitial is loaded once here and shown, if it has loaded by then, when leaving
		// this screen or opening a quote.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.i));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		entryInterstitialAd.loadAd(adRequest);

		//findviewById
		ll_slider_kwote_listview = findViewById(R.id.ll_slider_kwote_listview);
		content_listview_ = findViewById(R.id.content_listview_);
		kwoteListview = findViewById(R.id.kwotes_list);
		txt1 = findViewById(R.id.txt1);
		txt1.setVisibility(View.GONE);

		Ib_back = findViewById(R.id.ib_back_);
		Ib_back.setOnClickListener(this);

		catName = findViewById(R.id.txt_catname);
		//Intent Category Name
		String cat_Name = getIntent().getStringExtra("Category_name");
		Log.d("DB", "get cat name: " + cat_Name);

		catName.setText(cat_Name);


		//Database setup
		try {
			// getHelper must run first because it sets databaseHelper, which the open check below
			// reads; an IOException from createdatabase is only printed.
			getHelper();
			DB_Helper.createdatabase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			_QuoteDao = getHelper().getQuoteDao();
			Log.d("DB", "# isTableExists :" + _QuoteDao.isTableExists() + "\n isUpdatable:- " + _QuoteDao.isUpdatable());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("DB", "_QuoteDao_errror:" + e.getErrorCode());
		}

		try {
			// With an open helper only the chosen category is read, e.g. Category_pos 3 gives the
			// rows with category_id 3, and a missing extra reads category 0; otherwise every quote
			// is read.
			if (databaseHelper.isOpen()) {
				cat_id = getIntent().getIntExtra("Category_pos", 0);
				Log.d("DB", "cat_id: " + cat_id);

				Log.d("DB", "db Is open!!!");
				QwoteList = new ArrayList<Quote>();
				QwoteList = _QuoteDao.queryBuilder().where().eq("category_id", cat_id).query();
				Log.d("DB", "table DB size***:" + QwoteList.size());


			} else {
				Log.d("DB", "db is close  !!!!");
				QwoteList = _QuoteDao.queryForAll();
			}


		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("DB", "_QuoteList_error:" + e.getErrorCode());
		}

		// getQwoteQ refills Qwote_get_Q_arr before the constructor stores it in UtilsText.QwtList,
		// so the ChangeList call below sets the same list again and only forces a redraw.
		_qwoteAdapter = new QwoteAdapter(this,
				R.layout.sub_cat_raw_list_item, getQwoteQ());
		kwoteListview.setAdapter(_qwoteAdapter); // adapter to Listview
		kwoteListview.invalidateViews();
		_qwoteAdapter.ChangeList(Qwote_get_Q_arr);

	} //end OnCreate

	Quote _Q;

	/**
	 * Copies each row into a new Quote built from only its quote text, favorite id and selected
	 * value, keeping the query order; an empty query gives an empty list, which is also kept in
	 * Qwote_get_Q_arr.
	 */
	private ArrayList<Quote> getQwoteQ() {
		Qwote_get_Q_arr = new ArrayList<Quote>();
		for (int pos = 0; pos < QwoteList.size(); pos++) {
			_Q = new Quote(QwoteList.get(pos).getQuote(),
					QwoteList.get(pos).getFavorite_id(),
					QwoteList.get(pos).getSelected());
			Qwote_get_Q_arr.add(_Q);
		}
		return Qwote_get_Q_arr;
	}
	//ArrayList to String
	/*---------------- Get All_Quote from database -------------------*/
	private ArrayList<String> getQwoteStr() {
		Qwote_get_arr = new ArrayList<String>();
		for (int pos = 0; pos < QwoteList.size(); pos++) {
			Qwote_get_arr.add(QwoteList.get(pos).getQuote());
		}
		return Qwote_get_arr;
	}

	/**
	 * Takes the helper from OpenHelperManager once per activity and opens the writable database;
	 * later calls return the same instance. The manager counts each acquisition, and this one is
	 * paired with the releaseHelper call in onDestroy.
	 */
	public DB_Helper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DB_Helper.class);
			databaseHelper.getWritableDatabase();

		}
		return databaseHelper;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back_:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// Released only when a helper was taken; clearing the field stops a second release.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}


	}

	/* ---------------------------Write to Database------------------------------*/
	public void addFavorite(Quote f) {
		try {
			f.setFavorite_id(1);
			getHelper().getQuoteDao().createOrUpdate(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears favorite_id and updates the row with the quote's id; unlike addFavorite it does not
	 * insert.
	 */
	public void delFavorite(Quote f) {
		try {
			f.setFavorite_id(0);
			getHelper().getQuoteDao().update(f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets selected_id to 1 on every row whose quote column equals the given text, so duplicate
	 * texts are all marked; nothing in this class sets it back to 0.
	 */
	public void UpdateSelected1(String quote) {
		try {
			UpdateBuilder<Quote, Integer> updateBuilder = _QuoteDao
					.updateBuilder();
			updateBuilder.updateColumnValue("selected_id", 1);// col, value
			updateBuilder.where().eq("quote", quote);
			updateBuilder.update();
			Log.i("text", "Update qwery :" + updateBuilder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result must be set before finish() for the caller to receive RESULT_OK; the ad is shown
	 * afterwards if it has loaded.
	 */
	@Override
	public void onBackPressed(){
		_qwoteAdapter.ChangeList(Qwote_get_Q_arr);
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_OK, resultIntent);
		finish();

		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
	private void unhighlightCurrentRow(View rowView) {
		rowView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void highlightCurrentRow(View rowView) {
		rowView.setBackgroundColor(Color.LTGRAY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result carrying backFromText reloads; ViewStatusActivity's back press sets
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == backFromText) {
				// The rows are queried again, so the favorites set on the quote screen show.
				try {
					QwoteList = _QuoteDao.queryBuilder().where().eq("category_id", cat_id).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// A new adapter is built because its constructor is what points UtilsText.QwtList
				// at the fresh copies.
				_qwoteAdapter = new QwoteAdapter(this,
						R.layout.sub_cat_raw_list_item, getQwoteQ());
				kwoteListview.setAdapter(_qwoteAdapter); // adapter to Listview
				kwoteListview.invalidateViews();
				_qwoteAdapter.ChangeList(Qwote_get_Q_arr);
			}
		}

	}

	public static int counter = 0;

	/**
	 * pos is sent as id and used by ViewStatusActivity as the start page index in
	 * UtilsText.QwtList, so it must index the list this adapter shows.
	 */
	public void startViewStatusActivity(int pos) {
		Intent it = new Intent(this, ViewStatusActivity.class);

		it.putExtra("id", pos);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(it, backFromText);

		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}


	}

	/**
	 * Count and items come from UtilsText.QwtList rather than the list given to ArrayAdapter, so
	 * code that swaps that static list, including the pager screen's ChangeList, changes what this
	 * list shows after the next notifyDataSetChanged.
	 */
	public class QwoteAdapter extends ArrayAdapter<Quote> implements
			AdapterView.OnItemClickListener {

		private Context mContext;
		int layoutResourceId;
		View ConView;
		int select;

		public QwoteAdapter(Context context, int layoutResourceId,
		                    ArrayList<Quote> arrayList) {
			super(context, layoutResourceId, arrayList);
			this.mContext = context;
			this.layoutResourceId = layoutResourceId;
			UtilsText.QwtList = arrayList;
		}

		public int getCount() {
			return UtilsText.QwtList.size();
		}

		public Quote getItem(int position) {
			return UtilsText.QwtList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void onItemClick(AdapterView<?> parent, View rawItem,
		                        int position, long id) {
		}

		public void ChangeList(ArrayList<Quote> _QwtList) {
			UtilsText.QwtList = _QwtList;

			this.notifyDataSetChanged();
		}

		/**
		 * Inflates a row only when no recycled view is given and keeps its TextView in a
		 * ViewHolder tag, so recycled rows skip findViewById; a new click listener is set on each
		 * bind so it captures the current position.
		 */
		public View getView(final int position, View convertView,
		                    ViewGroup parent) {
			final ViewHolder vh;
			ConView = convertView;
			if (ConView == null) {
				vh = new ViewHolder();
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				ConView = inflater.inflate(R.layout.sub_cat_raw_list_item, parent, false);

				vh.textItem = ConView.findViewById(R.id.txt_kwote_item);

				ConView.setBackgroundColor(Color.TRANSPARENT);
				ConView.setTag(vh);
			} else {
				vh = (ViewHolder) ConView.getTag();
			}

			item = UtilsText.QwtList.get(position);
			vh.textItem.setText(String.valueOf(item.getQuote()));

			ConView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped text is kept for ViewStatusActivity's header and used to mark the
					// row selected before the pager opens at this position.
					UtilsText.TextUpdate = String.valueOf(getItem(position).getQuote());
					UpdateSelected1(UtilsText.TextUpdate);

					Log.i("text", "UpdateSelected 1");
					notifyDataSetChanged();

					//Intent Send
					startViewStatusActivity(position);

				}
			});


			return ConView;
		}

		public class ViewHolder {

			TextView textItem;

		}
	}
}
