/*
 * Searches one venue's products and categories by approximate name matching, lists the hits, and
 * lets the user open a product to add it. onCreate loads the venue's products and active
 * categories on a background thread, and no search starts until that thread sets mThreadComplete.
 * Each edit of three or more characters starts a RunLevenshtein task, which scores products and
 * categories off the UI thread, sorts them best first, and in onPostExecute publishes them to
 * mSortedProductList and mSortedProductCatList. SearchAdapter builds its rows from
 * mSortedProductList, and the top category, if any, becomes a tappable list header that replaces
 * the rows with that category's products.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.AddProductActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.modals.OrderAlreadySentModal;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;
import me.nortato.library.other.LevenshteinDistance;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SearchFragment extends Fragment {

	/**
	 * Venue whose products are searched; read from the "venue_id" argument and passed on to
	 * AddProductActivity.
	 */
	private int venueId;

	private ListView mListView;

	private EditText mSearchBarEdit;

	private ImageView mClearSearchImage, mEmptySearchImage;

	private TextView mEmptySearchText, mEmptySearchHeader;

	private LinearLayout mEmptySearchView;

	private SearchAdapter mAdapter;

	private Constants.ApiLevel environment;

	/**
	 * Set by the loader thread once both lists have been attempted; until then typing does not
	 * start a search.
	 */
	private boolean mThreadComplete;

	/**
	 * Matched categories in descending score order; only the first key is shown, as the list
	 * header.
	 */
	private LinkedHashMap<ProductCategory, Integer> mSortedProductCatList;

	/**
	 * Rows shown by SearchAdapter, in iteration order; values are match scores, or 1 for every
	 * product after a category header tap.
	 */
	private LinkedHashMap<Product, Integer> mSortedProductList;

	/**
	 * Request code for the AddProductActivity launched from a row click.
	 */
	protected static final int PRODUCT_ADDED = 100;

	/**
	 * All products of the venue, loaded once in onCreate and searched in full by each query.
	 */
	private List<Product> mProductList;

	/**
	 * Category header attached to the list, or null while none is attached; kept so it is added at
	 * most once and can be removed.
	 */
	private View mHeaderView;

	/**
	 * Active categories that have at least one product in this venue.
	 */
	private List<ProductCategory> mProductCategoryList;

	/**
	 * Shared stop flag: the running RunLevenshtein sets it true when it starts and keeps looping
	 * only while it stays true. Clearing it makes a running task break out early. Volatile, so the
	 * background thread sees a clear made on the UI thread.
	 */
	private volatile boolean isOkToRunAsync = false;

	public SearchFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments carrying "venue_id"; getArguments returns
		// null otherwise and this line throws.
		venueId = this.getArguments().getInt("venue_id");
		mSortedProductList = new LinkedHashMap<Product, Integer>();
		mSortedProductCatList = new LinkedHashMap<ProductCategory, Integer>();
		environment = Utils.getEnvironment();
		// Loads the venue's products and categories off the UI thread; the search box ignores
		// input until this thread sets mThreadComplete at its end.
		new Thread() {
			public void run() {
				DatabaseHelper dbHelper = NortatoApplication.getInstance().getDatabaseHelper();
				try {
					// If this query throws, mProductList stays null; startSearch then fails on it
					// and only logs a warning.
					mProductList = ProductDb.getDAO().queryBuilder().where().eq("venueId", venueId).query();
					if (environment == Constants.ApiLevel.DEVELOPMENT)
						NortatoLog.d(getClass(), "Found " + mProductList.size() + " prods before search");
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				mProductCategoryList = new ArrayList<ProductCategory>();
				// The join keeps only categories that have at least one product in this venue, and
				// DISTINCT with GROUP BY gives each category once.
				String q = "SELECT DISTINCT pc.* FROM "
						+ "productcategories"
						+ " pc JOIN "
						+ "products"
						+ " p ON pc.id = p.category_id WHERE p.venueId = "
						+ venueId
						+ " GROUP BY pc.id;";
				Cursor c = null;
				try {
					c = dbHelper.getReadableDatabase().rawQuery(q, null);
					if (c.getCount() != 0 && c.moveToFirst()) {
						do {
							// Categories whose active column is not 1 are skipped, so they never
							// match a search.
							if (c.getInt(c.getColumnIndexOrThrow("active")) == 1) {
								ProductCategory p = new ProductCategory();
								p.setDesc(c.getString(c.getColumnIndexOrThrow("desc")));
								p.setGroupId(c.getInt(c.getColumnIndexOrThrow("groupId")));
								p.setId(c.getInt(c.getColumnIndexOrThrow("id")));
								mProductCategoryList.add(p);
								if (environment == Constants.ApiLevel.DEVELOPMENT)
									NortatoLog.d(getClass(),
											"Found " + c.getString(c.getColumnIndexOrThrow("desc")));
							}
						} while (c.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
				}
				// Set even when either load failed, so a failed load still unlocks the search box.
				mThreadComplete = true;
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.search_activity, null);
		mEmptySearchView = (LinearLayout) view.findViewById(R.id.emptySearch);
		mEmptySearchImage = (ImageView) view.findViewById(R.id.emptyImage);
		mEmptySearchHeader = (TextView) view.findViewById(R.id.emptyHeader);
		mEmptySearchText = (TextView) view.findViewById(R.id.emptyText);
		mClearSearchImage = (ImageView) view.findViewById(R.id.clear_search_image);
		// The box starts empty, so the clear icon starts in the hint color.
		setClearIconColor(0);

		mListView = (ListView) view.findViewById(R.id.productGrid);
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				// The item comes from the ListView's own adapter, which the list wraps once a
				// header is attached, so the position is mapped past the category header instead
				// of indexing mAdapter directly.
				final Product product = (Product) mListView.getAdapter().getItem(position);
				//Check to see if there is an open order for the current venue
				OrderDb.getOpenOrderForVenue(Venue.getCurrentVenue()).continueWith(new Continuation<Order, Void>() {
					@Override
					public Void then(Task<Order> task) throws Exception {
						if (task.isFaulted()) {
							NortatoLog.e(ProductActivity.class, "Error Checking Open Orders");
							task.getError().printStackTrace();
							return null;
						}
						Order openOrder = task.getResult();
						if (openOrder != null) {
							//Found an open order
							new OrderAlreadySentModal().show(getFragmentManager());
						} else {
							// Products that don't accept orders open nothing; getView draws them
							// dimmed.
							if (product.isOrdersAccepted()) {
								Intent intent = new Intent(getActivity(), AddProductActivity.class);
								// "pro" carries the clicked list position and "pos" is -1; the
								// product itself is identified by "id".
								intent.putExtra("pro", position);
								intent.putExtra("pos", -1);
								intent.putExtra("id", product.getId());
								intent.putExtra("open", false);
								intent.putExtra("venue_id", venueId);
								startActivityForResult(intent, PRODUCT_ADDED);
							}
						}
						return null;
					}
				});
			}
		});

		mSearchBarEdit = (EditText) view.findViewById(R.id.search_text_box);
		mSearchBarEdit.setHint(getString(R.string.search).toUpperCase(Locale.getDefault()));

		mSearchBarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only hides the keyboard, since searching already happens on each
				// text change; returning false leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideKeyboard(getActivity());
				}
				return false;
			}
		});
		view.findViewById(R.id.clear_search_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, which resets the list,
				// header and empty view.
				mSearchBarEdit.setText("");
			}
		});

		mSearchBarEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// Under three characters, or before the loader finishes, the results and header are
			// cleared and the "start typing" view is shown; otherwise every change starts a new
			// search.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconColor(s.length());

				if (s.length() >= 3 && mThreadComplete) {
					mListView.setVisibility(View.VISIBLE);
					mEmptySearchView.setVisibility(View.GONE);
					startSearch(s.toString());
				} else {
					mListView.setVisibility(View.GONE);
					setSearchEmpty();
					if (mHeaderView != null)
						mListView.removeHeaderView(mHeaderView);
					mHeaderView = null;
					// clear swaps in a fresh empty map, so rows from an earlier search cannot
					// show.
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// The list starts hidden behind the empty view until a search returns results.
		mListView.setVisibility(View.GONE);
		setSearchEmpty();
		return view;
	}

	/**
	 * Tints the clear icon with a multiply filter: hint color while the box is empty, text color
	 * once it holds any character.
	 */
	private void setClearIconColor(int len) {
		int color = R.color.search_hint_text;
		if (len > 0)
			color = R.color.search_text;
		mClearSearchImage.getDrawable().setColorFilter(
				getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Empty view for "nothing typed yet"; setSearchNothingFound reuses the same views for a search
	 * with no hits.
	 */
	private void setSearchEmpty() {
		mEmptySearchHeader.setText(R.string.search_start_typing);
		mEmptySearchText.setText(R.string.search_find_products);
		mEmptySearchImage.setImageResource(R.drawable.icon_search);
		mEmptySearchImage.getDrawable().setColorFilter(
				getResources().getColor(R.color.grey_aaa), PorterDuff.Mode.MULTIPLY);
		mEmptySearchView.setVisibility(View.VISIBLE);
	}

	private void setSearchNothingFound() {
		mEmptySearchHeader.setText(R.string.search_nothing_found);
		mEmptySearchText.setText(R.string.search_try_again);
		mEmptySearchImage.setImageResource(R.drawable.modal_unhappy);
		mEmptySearchImage.getDrawable().setColorFilter(
				getResources().getColor(R.color.grey_aaa), PorterDuff.Mode.MULTIPLY);
		mEmptySearchView.setVisibility(View.VISIBLE);
	}

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * Clearing the flag first makes a task still looping stop at its next item; the new task sets
	 * it true again when it starts.
	 */
	public void startSearch(String query) {
		try {
			isOkToRunAsync = false;
			RunLevenshtein r = new RunLevenshtein(query);
			// mProductList is turned into an array for execute; any failure here, such as
			// mProductList being null after a failed load, is only logged.
			r.execute(mProductList.toArray(new Product[mProductList.size()]));
		}
		catch (Exception e)
		{
			NortatoLog.w(getClass(), "Error in startSearch("+query+")");
		}
	}

	public boolean isOkToRunAsync() {
		return isOkToRunAsync;
	}

	public void setOkToRunAsync(boolean isOkToRunAsync) {
		this.isOkToRunAsync = isOkToRunAsync;
	}

	/**
	 * Runs one query in the background and returns the query string, so onPostExecute can tell
	 * whether the box still holds it; the sorted results wait in this task's fields until then.
	 */
	private class RunLevenshtein extends AsyncTask<Product, Integer, String> {
		private String query;
		// Sorted off the UI thread, handed to the adapter in onPostExecute.
		private LinkedHashMap<Product, Integer> sortedProducts;
		private LinkedHashMap<ProductCategory, Integer> sortedCategories;

		public RunLevenshtein(String query) {
			this.query = query;
		}

		@Override protected String doInBackground(Product... products) {
			StringBuilder sb = new StringBuilder();
			Map<Product, Integer> resultProducts = new HashMap<Product, Integer>();
			Map<ProductCategory, Integer> resultCategories = new HashMap<ProductCategory, Integer>();
			// Claims the shared flag; a later startSearch clears it, which ends both loops early
			// with partial results.
			isOkToRunAsync = true;
			for (Product product : products) {
				if (!isOkToRunAsync)
					break;
				boolean found = false;
				// Three tiers per product, first hit wins: the whole name within half its trimmed
				// length in edits, then any space-separated word within half that word's length,
				// then substring containment. With query "burgr" and name "cheese burger" (13
				// chars, limit 6), the lengths differ by 8, so the whole name misses; the word
				// "burger" is 1 edit away (limit 3) and scores (13/1 + 6/1)/2 = 9.
				int distance = LevenshteinDistance.computeDistance(query.trim(), product.getName());
				// Integer division makes the limit 0 for one-character names, so those need an
				// exact match.
				if (distance <= product.getName().trim().length() / 2) {
					resultProducts.put(product, calculateAdjustedDist(product.getName(), distance));
				} else {
					if (!found) {
						String[] ws = product.getName().split(" ");
						for (String word : ws) {
							distance = LevenshteinDistance.computeDistance(query.trim(), word);
							if (distance <= word.trim().length() / 2) {
								int prodDist = calculateAdjustedDist(product.getName(), distance);
								int wordDist = calculateAdjustedDist(word, distance);
								// A word hit scores the mean of the score against the whole name
								// and the score against that word.
								int adjustedDist = (prodDist + wordDist) / 2;
								resultProducts.put(product, adjustedDist);
								found = true;
								break;
							}
						}
					}
					// The fallback uses case-sensitive String.contains and scores with the
					// distance from the last failed comparison, which is above zero, so
					// calculateAdjustedDist never takes its exact-match branch here.
					if (!found) {
						if (product.getName().contains(query.trim()))
							resultProducts.put(product, calculateAdjustedDist(product.getName(), distance));
					}
				}
			}

			// Categories go through the same three tiers, matched and scored by their description.
			for (ProductCategory productCategory : mProductCategoryList) {
				if (!isOkToRunAsync)
					break;
				boolean found = false;
				int distance = LevenshteinDistance.computeDistance(query.trim(), productCategory.getDesc());
				if (distance <= productCategory.getDesc().trim().length() / 2) {
					if (environment == Constants.ApiLevel.DEVELOPMENT)
						NortatoLog.d(getClass(),
								"Category: " + productCategory.getDesc()
										+ " --> " + calculateAdjustedDist(productCategory.getDesc(), distance));
					resultCategories.put(productCategory,
							calculateAdjustedDist(productCategory.getDesc(), distance));
				} else {
					if (!found) {
						String[] ws = productCategory.getDesc().split(" ");
						for (String word : ws) {
							distance = LevenshteinDistance.computeDistance(query.trim(), word);
							if (distance <= word.trim().length() / 2) {
								int prodDist = calculateAdjustedDist(productCategory.getDesc(), distance);
								int wordDist = calculateAdjustedDist(word, distance);
								int adjustedDist = (prodDist + wordDist) / 2;
								if (environment == Constants.ApiLevel.DEVELOPMENT)
									NortatoLog.d(getClass(),
											"Category: " + productCategory.getDesc()
													+ " --> " + calculateAdjustedDist(productCategory.getDesc(), adjustedDist));
								resultCategories.put(productCategory, adjustedDist);
								found = true;
								break;
							}
						}
					}
					if (!found) {
						if (productCategory.getDesc().contains(query.trim())) {
							if (environment == Constants.ApiLevel.DEVELOPMENT)
								NortatoLog.d(getClass(),
										"Category: " + productCategory.getDesc()
												+ " --> " + calculateAdjustedDist(productCategory.getDesc(), distance));
							resultCategories.put(productCategory,
									calculateAdjustedDist(productCategory.getDesc(), distance));
						}
					}
				}
			}

			// Cleared only after both loops; onPostExecute decides staleness from the query
			// string, not from this flag.
			isOkToRunAsync = false;
			// Both maps are ordered by descending score, best match first, and the adapter shows
			// products in that order.
			sortedProducts = sortByComparator(resultProducts);
			sortedCategories = sortByComparator(resultCategories);
			// The summary and per-product scores are logged only in DEVELOPMENT.
			sb.append("Found " + sortedProducts.size() + " results for \"" + query + "\"\n\n");
			if (environment == Constants.ApiLevel.DEVELOPMENT) {
				for (Map.Entry<Product, Integer> entry : sortedProducts.entrySet()) {
					sb.append(entry.getKey().getName() + " (PID : " + entry.getKey().getProductId() + ")"
							+ " --> " + entry.getValue() + "\n");
				}
				NortatoLog.d(getClass(), sb.toString());
			}
			return query;
		}

		@Override protected void onPostExecute(String result) {
			// Results of a query the box no longer holds (typed past, or cleared below three
			// characters), or that arrive after the screen is gone, are dropped.
			if (getActivity() == null || !result.equals(mSearchBarEdit.getText().toString())) {
				return;
			}
			// Both maps are replaced, not merged, so the list shows only this search's hits.
			mSortedProductList = sortedProducts;
			mSortedProductCatList = sortedCategories;
			if (mSortedProductCatList.size() > 0 || mSortedProductList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mEmptySearchView.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
			// Removes the header when this search found no categories, so a previous search's
			// category can't linger.
			if (mSortedProductCatList.size() == 0 && mHeaderView != null) {
				mListView.removeHeaderView(mHeaderView);
				mHeaderView = null;
			}
			// Only the highest-scoring category is shown: the loop sets the header text and click
			// handler from the first entry, then breaks.
			if (mSortedProductCatList.size() > 0) {
				if (mHeaderView == null) {
					// The header is inflated once and then reused; later searches only rewrite its
					// text and listener. A failure to attach it is only logged.
					mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.category_bubble, null);
					try {
						mListView.addHeaderView(mHeaderView);
					} catch (Exception ie) {
						ie.printStackTrace();
						NortatoLog.e(getClass(), "Cant add header");
					}
				}
				for (final Map.Entry<ProductCategory, Integer> entry : mSortedProductCatList.entrySet()) {
					TextView tv = (TextView) mHeaderView.findViewById(R.id.top_level_cat);
					tv.setText(entry.getKey().getDesc());
					// Tapping the header replaces the rows with every product whose category_id
					// matches, each scored 1; the query runs on the UI thread and filters only by
					// category_id.
					mHeaderView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mSortedProductList.clear();
							try {
								List<Product> products =
										ProductDb.getDAO().queryBuilder().where().eq("category_id", entry.getKey().getId()).query();
								for (Product product : products) {
									mSortedProductList.put(product, 1);
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
							mAdapter.notifyDataSetChanged();
						}
					});
					break;
				}
			}
			else if (mSortedProductList.size() == 0)
			{
				mListView.setVisibility(View.GONE);
				setSearchNothingFound();
			}
		}

		private int calculateAdjustedDist(String name, int distance) {
			// Name length divided by edit distance, so a higher score means a closer match:
			// "Burger" (6) with 2 edits scores 3. An exact match (distance 0) scores one more
			// than a single edit.
			return distance == 0 ? name.length() + 1 : name.length() / distance;
		}

	}

	/**
	 * Returns the map's entries in descending order of their values, so the highest score comes
	 * first; values must be mutually Comparable.
	 */
	private static LinkedHashMap sortByComparator(Map unsortMap) {

		List list = new LinkedList(unsortMap.entrySet());

		// Comparing o2 to o1 sorts descending; Collections.sort is stable, so equal scores keep
		// the input map's iteration order.
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Comparable) ((Map.Entry) (o2)).getValue()).compareTo(((Map.Entry) (o1)).getValue());
			}
		});
		// A LinkedHashMap keeps that sorted order for iteration by the adapter.
		LinkedHashMap sortedMap = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}

	/**
	 * Row views cached in each row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name;

		TextView price;

		AutoResizeTextView category;

		ImageView image;

	}

	@Override
	public void onStop() {
		// Hides the keyboard before the fragment stops.
		Utils.hideKeyboard(getActivity());
		super.onStop();
	}

	/**
	 * Reads the fragment's current mSortedProductList on every call, so replacing that map and
	 * then calling notifyDataSetChanged is how results reach the list.
	 */
	protected class SearchAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public SearchAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public void clear() {
			mSortedProductList = new LinkedHashMap<Product, Integer>();
		}

		public int getCount() {
			return mSortedProductList.size();
		}

		public Product getItem(int pos) {
			// Copies the key set into a list on each call to index it, so each lookup costs time
			// in proportion to the result count.
			return new ArrayList<Product>(mSortedProductList.keySet()).get(pos);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View view;
			final ViewHolder viewHolder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.search_product_list_view, null);
				viewHolder = new ViewHolder();

				viewHolder.price = (TextView) view.findViewById(R.id.search_product_result_price);
				viewHolder.name = (TextView) view.findViewById(R.id.search_product_result_name);
				// The image view is a Fresco SimpleDraweeView, which loads the URL passed to
				// setImageURI.
				viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.search_product_result_image);
				viewHolder.category = (AutoResizeTextView) view.findViewById(R.id.search_product_result_cat);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			Product product = new ArrayList<Product>(mSortedProductList.keySet()).get(position);

			try {
				viewHolder.image.setImageURI(Uri.parse(product.getImageUrl()));

				// Alpha is reset before dimming because a recycled row keeps the alpha of the
				// product it showed before; products not accepting orders are drawn at 25%.
				viewHolder.image.setAlpha(1.0f);
				if (!product.isOrdersAccepted())
					viewHolder.image.setAlpha(0.25f);

				BigDecimal price = product.getPrice();

				viewHolder.price.setText(Utils.formatPrice(price, Venue.getCurrentVenue().getCurrencyCode()));
				viewHolder.category.setText(product.getCategory().getDesc());

				viewHolder.name.setText(product.getName());

			} catch (Exception e) {
				// Any binding error is logged and the row is returned with whatever fields were
				// set before it.
				NortatoLog.e(getClass(), "getView() has thrown an error");
				e.printStackTrace();
			}
			return view;
		}
	}
}
