/*
 * Drives the store home screen: a product search box, a women-safety card, a banner carousel and a
 * list of main categories. onCreateView builds a progress dialog, binds the views, reads the
 * customer id only to log it, and when online starts getStoreCategories. That method calls
 * ProductServices on a background thread and then parses the JSON reply on the UI thread, feeding
 * banners to the ViewPager and categories to the RecyclerView. onResume starts a Timer whose
 * RemindTask moves the banner pager every two seconds, sharing the page field with the pager's
 * page listener. onStop cancels that timer.
 */
package com.garreza.rajkalyani.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.activities.SubProductActivity;
import com.garreza.rajkalyani.activities.WomenSafetyActivity;
import com.garreza.rajkalyani.adapters.CategoryAdapter;
import com.garreza.rajkalyani.adapters.HomePagerAdapter;
import com.garreza.rajkalyani.parsers.BannerImagesDataParser;
import com.garreza.rajkalyani.parsers.BannerImagesParser;
import com.garreza.rajkalyani.parsers.DashboardStoresParser;
import com.garreza.rajkalyani.parsers.MainCategoriesObject;
import com.garreza.rajkalyani.parsers.StoreData;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.ProductServices;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment implements View.OnClickListener {

    private LinearLayout lyt_main;
    private LinearLayout lyt_no_data;
    private LinearLayout lyt_loading;
    private RecyclerView rv_mainCategories;
    private List<MainCategoriesObject> listCategories;
    public static ArrayList<StoreData> list;
    public static int count = 10;
    View root;
    private String mResponce;
    private ViewPager homeViewPager;
    private CircleIndicator mIndicator;
    /**
     * Rebuilt from each reply on the UI thread. RemindTask null-checks it because timer ticks can
     * come before any reply has been parsed.
     */
    List<BannerImagesDataParser> bannerList;
    private HomePagerAdapter homePagerAdapter;
    private ProgressDialog pDialog;
    DashboardStoresParser dashboardStoresParser;
    BannerImagesParser bannerImagesParser;
    int noofsize = 3;
    /**
     * Both are created in pageSwitcher from onResume and cancelled in onStop. onStop therefore
     * relies on onResume having run first.
     */
    Timer timer;
    private RemindTask reminder;
    private EditText edtSearch;
    private ImageView imgSearch;
    private CardView cv_women_safety;

    private DashboardActivity appContext;
    public static BadgeView badge1;


    private String storeId;
    private RelativeLayout rl_new_stores;
    private RelativeLayout rl_near_stores;
    private RelativeLayout rl_recommended;
    private Location mLastLocation;
    private double latitude;
    private double longitude;

    /**
     * Index of the next banner RemindTask will request. onPageSelected also writes it; both
     * writers run on the UI thread.
     */
    private int page = 0;
    private int CartCount = 0;
    private ImageView imgCart;
    private MyTextViewBold txtToolbarName;
    private ImageView ivBack;

    public StoreFragment() {
        // Required empty public constructor
    }


    @SuppressLint("ValidFragment")
    public StoreFragment(DashboardActivity appContext) {
        this.appContext = appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (appContext == null) appContext = (DashboardActivity) getActivity();
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_store, container, false);
        // Not cancelable, so the back key cannot dismiss it while it is shown.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);
        //Methods calling
        getIDS();
        // The preference store is opened only around the Cust_id read. A fragment the system
        // made again through the empty constructor takes its activity as appContext.
        appContext.prefManager.connectDB();
        // The id is only printed here. Nothing else in this class uses it.
        int Cust_ID = appContext.prefManager.getInt("Cust_id");
        appContext.prefManager.closeDB();

        System.out.println("custID: " + Cust_ID);


        // When offline, banners and categories are not requested, but onResume still starts the
        // banner timer.
        if (CommonMethod.isOnline(getActivity())) {
            getStoreCategories();

        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
        }
        return root;
    }


    private void getIDS() {

        // getIDS must run before getStoreCategories, which shows and hides lyt_loading and
        // lyt_main.
        edtSearch = root.findViewById(R.id.edtSearch);

        cv_women_safety = root.findViewById(R.id.cv_women_safety);
        cv_women_safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WomenSafetyActivity.class));
            }
        });

        // Handles the keyboard's search action the same way as the search icon in onClick. It
        // returns true to consume that action and false for any other action so default handling
        // goes on.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box only shows an alert. Otherwise SubProductActivity opens with
                    // the typed text as search_key and isFrom set to true.
                    if (edtSearch.getText().toString().equals("")) {
                        CommonMethod.showAlert("Please enter product name", getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), SubProductActivity.class);
                        intent.putExtra("search_key", edtSearch.getText().toString());
                        intent.putExtra("isFrom", true);
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        imgSearch = root.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);

        lyt_main = (LinearLayout) root.findViewById(R.id.lyt_main);
        lyt_loading = (LinearLayout) root.findViewById(R.id.lyt_loading);
        lyt_no_data = (LinearLayout) root.findViewById(R.id.lyt_no_data);
        rv_mainCategories = (RecyclerView) root.findViewById(R.id.rv_mainCategories);
        rv_mainCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        homeViewPager = (ViewPager) root
                .findViewById(R.id.homeViewPager);
        mIndicator = (CircleIndicator) root.findViewById(R.id.mIndicator);


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgSearch) {
            if (edtSearch.getText().toString().equals("")) {
                CommonMethod.showAlert("Please enter product name", getActivity());
            } else {
                Intent intent = new Intent(getActivity(), SubProductActivity.class);
                intent.putExtra("search_key", edtSearch.getText().toString());
                intent.putExtra("isFrom", true);
                startActivity(intent);
            }
        }
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog.dismiss();
    }

    private void getStoreCategories() {
        lyt_loading.setVisibility(View.VISIBLE);
        lyt_main.setVisibility(View.GONE);
        new Thread() {
            public void run() {

                try {
                    listCategories = new ArrayList<MainCategoriesObject>();

                    final String response = ProductServices.getAllMainCategories();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Store may have been taken down (e.g. recreated) before the reply ran.
                            if (getActivity() == null) return;
                            lyt_loading.setVisibility(View.GONE);
                            lyt_main.setVisibility(View.VISIBLE);
                            try {

                                List<MainCategoriesObject> list = new ArrayList<>();
                                // The reply must be an object whose DATA holds listBanner and
                                // listCategory arrays. A missing key or wrong type throws
                                // JSONException, which is only logged. By then the loading layout
                                // is already hidden, and if the failure is in listCategory the
                                // banner pager has already been set up.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject dataObject = jsonObject.getJSONObject("DATA");
                                JSONArray bannerArray = dataObject.getJSONArray("listBanner");

                                bannerList = new ArrayList<BannerImagesDataParser>();
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject bannerObject = bannerArray.getJSONObject(i);

                                    BannerImagesDataParser dataParser = new BannerImagesDataParser();
                                    dataParser.BannerId = bannerObject.getInt("BannerId");
                                    dataParser.BannerImage = bannerObject.getString("BannerImage");
                                    bannerList.add(dataParser);
                                }
                                // The adapter is set on the pager before the indicator is bound to
                                // it, since setViewPager reads the pager's adapter.
                                homePagerAdapter = new HomePagerAdapter(getActivity(), noofsize, bannerList);
                                homeViewPager.setAdapter(homePagerAdapter);
                                mIndicator.setViewPager(homeViewPager);
                                mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        page = position;
                                        // Selecting the last banner schedules a jump back to item
                                        // 0 after 2000 ms. For example, with three banners,
                                        // reaching index 2 returns to index 0.
                                        if (position == bannerList.size() - 1) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    homeViewPager.setCurrentItem(0);
                                                }
                                            }, 2000);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                // Every category field is read as a string, including the two ids.
                                JSONArray jsonArray = dataObject.getJSONArray("listCategory");
                                System.out.println("jsonArray Size = " + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MainCategoriesObject object = new MainCategoriesObject();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    object.CategoryId = obj.getString("CategoryID");
                                    object.ParentId = obj.getString("ParentCategoryID");
                                    object.CategoryName = obj.getString("CategoryName");
                                    object.CategoryDesc = obj.getString("CategoryDescription");
                                    object.CategoryImage = obj.getString("CategoryImage");
                                    list.add(object);
                                }

                                // A new adapter is made for each reply, replacing whatever the
                                // list showed before.
                                CategoryAdapter adapter = new CategoryAdapter(getActivity(), list);
                                rv_mainCategories.setAdapter(adapter);

                            } catch (JSONException e) {
                                Log.e("Category", "Json parsing error: " + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    // A failed call hides the loading layout as a reply does and tells the user;
                    // posted to the view, which runs it only while the Store is shown.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            lyt_loading.setVisibility(View.GONE);
                            lyt_main.setVisibility(View.VISIBLE);
                            CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
                        }
                    });
                }

            }
        }.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // With an argument of 1 the first tick comes 2000 ms after resume, and then one every 2000
        // ms.
        pageSwitcher(1);
    }

    @Override
    public void onStop() {
        super.onStop();

        // This cancels the task scheduled in onResume and its Timer's thread. Each onResume
        // creates a new Timer and RemindTask through pageSwitcher.
        reminder.cancel();
        timer.cancel();
    }

    private void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        reminder = new RemindTask();
        // in milliseconds
        timer.scheduleAtFixedRate(reminder, 2000, seconds * 2000);
    }

    /**
     * Runs on the Timer's own thread, so each tick posts its work to the UI thread, where the
     * ViewPager and page are touched.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    // Connectivity is checked on every tick. While offline, the alert is shown
                    // once per tick, every two seconds.
                    if (CommonMethod.isOnline(getActivity())) {

                        // page is requested first and then advanced. With three banners the ticks
                        // request items 0, 1 and 2, and page wraps to 0 once it reaches 3.
                        homeViewPager.setCurrentItem(page, true);
                        page = page + 1;
                        // Before any reply has filled bannerList, page keeps growing with no wrap.
                        if (bannerList != null) {
                            if (page >= bannerList.size()) {
                                page = 0;
                            }
                        }

                    } else {

                        CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
                    }
                }

            });

        }

    }
}
