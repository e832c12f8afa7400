package com.garreza.rajkalyani.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.SubProductAdapter;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.webCalls.ProductServices;

import java.util.ArrayList;
import java.util.List;

public class SubProductActivity extends BaseActivity {

	private List<ProductsDataObjects> list = new ArrayList<ProductsDataObjects>();
	private int Cust_id, storeId;
	private String categoryId, CategoryName, search_key;

	private RelativeLayout lyt_main;
	private LinearLayout lyt_loading;
	private TextView txtNoProduct;
	private GridView gvProducts;
	private SubProductAdapter subProductAdapter;

	private int selection =-1;
	// A failed first page hides the loading layout as a reply does and tells the user.
	private final Runnable showFetchError = new Runnable() {
		public void run() {
			lyt_loading.setVisibility(View.GONE);
			lyt_main.setVisibility(View.VISIBLE);
			CommonMethod.showAlert(getString(R.string.networkError_Message),
					SubProductActivity.this);
		}
	};
	private EndlessScrollListener endlessScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_product);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getIDS();

		categoryId = getIntent().getStringExtra("categoryId");
		CategoryName = getIntent().getStringExtra("CategoryName");
		search_key = getIntent().getStringExtra("search_key");

		// The preference store is opened only long enough to read the customer id.
		prefManager.connectDB();
		Cust_id = prefManager.getInt("Cust_id");
		prefManager.closeDB();

		// true means the screen was opened from a search. The title and first request then use
		// search_key instead of the category.
		boolean isFrom = getIntent().getBooleanExtra("isFrom", false);
		if (isFrom) {

			getSupportActionBar().setTitle(
					getIntent().getStringExtra("search_key"));
			if (CommonMethod.isOnline(SubProductActivity.this)) {
				searchProduct(search_key, 0, Cust_id);
			} else
				CommonMethod.showAlert(
						SubProductActivity.this
								.getString(R.string.networkError_Message),
						SubProductActivity.this);
		} else {

			getSupportActionBar().setTitle(
					getIntent().getStringExtra("CategoryName"));
			if (CommonMethod.isOnline(SubProductActivity.this)) {

				getProducts(categoryId, 0, Cust_id);
			} else
				CommonMethod.showAlert(
						SubProductActivity.this
								.getString(R.string.networkError_Message),
						SubProductActivity.this);
		}

		// endless scroll
		endlessScrollListener = new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {

				System.out.println("pageCount: " + page);
				// onLoadMore receives currentPage + 1, and the first load already fetched page 0.
				// Arrival of that first page bumps currentPage to 1, so the next call is
				// onLoadMore(2, ...), which fetches page 1 here.
				fetchProductsAfter(page-1);

			}
		};

		gvProducts.setOnScrollListener(endlessScrollListener);

	}

	private void getIDS() {
		lyt_main = (RelativeLayout) findViewById(R.id.lyt_main);
		lyt_loading = (LinearLayout) findViewById(R.id.lyt_loading);
		txtNoProduct = (TextView) findViewById(R.id.txtNoProduct);
		gvProducts = (GridView) findViewById(R.id.gvProducts);

	}

	private void getProducts(final String categoryId, final int pageCount,
			final int cust_id) {
		// The grid is hidden while the first page loads, and shown again from the UI thread once
		// results arrive.
		lyt_loading.setVisibility(View.VISIBLE);
		lyt_main.setVisibility(View.GONE);

		Thread t = new Thread() {
			public void run() {
				try {
					list = new ArrayList<ProductsDataObjects>();
					list = ProductServices.getProductsByCategory(categoryId,
							pageCount, cust_id);

					System.out.println("list_products: " + list.size());

					// The result is handed back to the UI thread. If the service call throws, this
					// block never runs and the catch below tells the user instead.
					runOnUiThread(new Runnable() {
						public void run() {
							lyt_loading.setVisibility(View.GONE);
							lyt_main.setVisibility(View.VISIBLE);

							if (list.isEmpty()) {
								gvProducts.setVisibility(View.GONE);
								txtNoProduct.setVisibility(View.VISIBLE);
							} else {
								subProductAdapter = new SubProductAdapter(
										SubProductActivity.this, list,
										categoryId);
								gvProducts.setAdapter(subProductAdapter);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(showFetchError);
				}
			}
		};
		t.start();
	}

	private void searchProduct(final String search_key, final int pagecount,
			final int cust_id) {
		lyt_loading.setVisibility(View.VISIBLE);
		lyt_main.setVisibility(View.GONE);

		Thread t = new Thread() {
			public void run() {
				try {
					list = new ArrayList<ProductsDataObjects>();
					list = ProductServices.getProductsBySearch(search_key,
							pagecount, cust_id);

					System.out.println("list_products: " + list.size());

					runOnUiThread(new Runnable() {
						public void run() {
							lyt_loading.setVisibility(View.GONE);
							lyt_main.setVisibility(View.VISIBLE);

							if (list.isEmpty()) {
								gvProducts.setVisibility(View.GONE);
								txtNoProduct.setVisibility(View.VISIBLE);
							} else {
								subProductAdapter = new SubProductAdapter(
										SubProductActivity.this, list,
										categoryId);
								gvProducts.setAdapter(subProductAdapter);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(showFetchError);
				}
			}
		};
		t.start();
	}

	private void fetchProductsAfter(final int pageCount) {

		Thread fProductThread = new Thread() {
			public void run() {
				try {
					// Each fetch hands its own page to its own UI runnable.
					final List<ProductsDataObjects> afterList;
					// A search pages through the search, like its first page.
					if (getIntent().getBooleanExtra("isFrom", false))
						afterList = ProductServices.getProductsBySearch(
								search_key, pageCount, Cust_id);
					else
						afterList = ProductServices.getProductsByCategory(
								categoryId, pageCount, Cust_id);

					System.out.println("afterList: " + afterList.size());

					runOnUiThread(new Runnable() {
						public void run() {
							// The adapter keeps the page in its full copy and appends to the shown
							// list (the one this activity sorts) the products that match its filter.
							// This needs subProductAdapter, which exists only if the first page was
							// non-empty.
							subProductAdapter.addPage(afterList);
							System.out.println("list Count" + list.size());
						}
					});

				} catch (Exception e) {
					System.out.println("FetchProductsAfter : "
							+ e.getMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							CommonMethod.showAlert(getString(R.string.networkError_Message),
									SubProductActivity.this);
						}
					});
				}
			}
		};

		fProductThread.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_products, menu);

		SearchManager searchMngr = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);

		final SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchMngr
				.getSearchableInfo(getComponentName()));
		// Lets the expanded search field take the whole toolbar width.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String newText) {
					// The adapter is created only for a non-empty first page, so filtering is
					// skipped until it exists (a filter with no match empties list itself).
					if (subProductAdapter != null)
						subProductAdapter.filter(newText);

					// Returning false leaves the SearchView's default submit handling in place.
					return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (subProductAdapter != null)
					subProductAdapter.filter(newText);

				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_cart:
			return true;

		case R.id.action_sort:

			sort();

			break;
		case android.R.id.home:

			onBackPressed();

			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void sort() {
		final String sortOptions[] = { "By Product Name", "By Price (low to high)","By Price (high to low)" };
		
		
		AlertDialog.Builder sortDialog = new AlertDialog.Builder(this);
		sortDialog.setTitle("Sort Products");
		// selection -1 shows no item checked. It is updated only after a sort actually starts, so
		// the dialog reopens with the last applied order checked.
		sortDialog.setSingleChoiceItems(sortOptions, selection, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the chosen sort starts its worker thread.
				dialog.dismiss();
				
				switch (which) {
				case 0:
					
					if (list.size() != 0)
					{	sortByName();
						selection = 0;
					}
					
					break;
				case 1:

					if (list.size() != 0)
					{	sortByPriceLtH();
						selection = 1;
					}
					break;
				case 2:

					if (list.size() != 0)
					{	
						sortByPriceHtL();
						selection = 2;
						}

					break;

				default:
					break;
				}
				
			}
		});
		sortDialog.show();
	}

	private void sortByName() {

		lyt_loading.setVisibility(View.VISIBLE);
		lyt_main.setVisibility(View.GONE);

		Thread t = new Thread() {
			public void run() {

				
				if (list.size() != 0) {

					// Sorts the shared list in place by swapping pairs, O(n²). String.compareTo
					// orders by UTF-16 code units, so upper-case names come before lower-case
					// ones.
					for (int i = 0; i < list.size(); i++) {
						for (int j = i + 1; j < list.size(); j++) {
							if (list.get(i).ProductName
									.compareTo(list.get(j).ProductName) > 0) {
								ProductsDataObjects dataObjects = list.get(i);
								list.set(i, list.get(j));
								list.set(j, dataObjects);
							}
						}

					}
					
					// Views may only be touched on the UI thread, so the adapter update and layout
					// toggle are posted back. On an empty list nothing is posted and the loading
					// view stays shown.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							subProductAdapter.setList(list);
							lyt_loading.setVisibility(View.GONE);
							lyt_main.setVisibility(View.VISIBLE);
						}
					});
				}

			}
		};
		t.start();

	}

	private void sortByPriceLtH() {

		lyt_loading.setVisibility(View.VISIBLE);
		lyt_main.setVisibility(View.GONE);

		Thread t = new Thread() {
			public void run() {

				if (list.size() != 0) {

					for (int i = 0; i < list.size(); i++) {
						for (int j = i + 1; j < list.size(); j++) {

							// UnitPrice is parsed on every comparison and must be a float string.
							// A NumberFormatException here is not caught on this worker thread.
							if (Float.parseFloat(list.get(i).UnitPrice) > Float
									.parseFloat(list.get(j).UnitPrice)) {
								ProductsDataObjects dataObjects = list.get(i);
								list.set(i, list.get(j));
								list.set(j, dataObjects);
							}
						}

					}
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							subProductAdapter.setList(list);
							
							lyt_loading.setVisibility(View.GONE);
							lyt_main.setVisibility(View.VISIBLE);
						}
					});
				}

			}
		};
		t.start();

	}

	
	private void sortByPriceHtL() {
		
		lyt_loading.setVisibility(View.VISIBLE);
		lyt_main.setVisibility(View.GONE);

		Thread t = new Thread() {
			public void run() {

				if (list.size() != 0) {

					for (int i = 0; i < list.size(); i++) {
						for (int j = i + 1; j < list.size(); j++) {

							// Same swap sort as the ascending one, with the comparison reversed.
							if (Float.parseFloat(list.get(i).UnitPrice) < Float
									.parseFloat(list.get(j).UnitPrice)) {
								ProductsDataObjects dataObjects = list.get(i);
								list.set(i, list.get(j));
								list.set(j, dataObjects);
							}
						}

					}
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							subProductAdapter.setList(list);
							
							lyt_loading.setVisibility(View.GONE);
							lyt_main.setVisibility(View.VISIBLE);
						}
					});
				}

			}
		};
		t.start();
		
	}

	// endless scroll
	
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum number of items to have below your current scroll position
	    // before loading more.
	    private int visibleThreshold = 25;
	    // The current offset index of data you have loaded
	    private int currentPage = 0;
	    // The total number of items in the dataset after the last load
	    private int previousTotalItemCount = 0;
	    // True if we are still waiting for the last set of data to load.
	    private boolean loading = true;
	    // Sets the starting page index
	    private int startingPageIndex = 0;

	    public EndlessScrollListener() {
	    }
	    public EndlessScrollListener(int visibleThreshold) {
	        this.visibleThreshold = visibleThreshold;
	    }
	    public EndlessScrollListener(int visibleThreshold, int startPage) {
	        this.visibleThreshold = visibleThreshold;
	        this.startingPageIndex = startPage;
	        this.currentPage = startPage;
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        // If the total item count drops below the previous one, a filter hides rows: only the
	        // count is taken, so that the pages already loaded are not fetched again
	        if (totalItemCount < previousTotalItemCount) {
	            this.previousTotalItemCount = totalItemCount;
	            if (totalItemCount == 0) { this.loading = true; }
	        }

	        // If it’s still loading, we check to see if the dataset count has
	        // changed, if so we conclude it has finished loading and update the current page
	        // number and total item count.
	        if (loading && (totalItemCount > previousTotalItemCount)) {
	            loading = false;
	            previousTotalItemCount = totalItemCount;
	            currentPage++;
	        }

	        // If it isn’t currently loading, we check to see if we have breached
	        // the visibleThreshold and need to reload more data.
	        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
	        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
	            onLoadMore(currentPage + 1, totalItemCount);
	            // Set after the request so no further page is requested until totalItemCount grows
	            // again.
	            loading = true;
	        }
	    }
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        // Don't take any action on changed
	    }
	    // Defines the process for actually loading more data based on page
	    public abstract void onLoadMore(int page, int totalItemsCount);
	}

	
}
