/*
 * Shows the detail screen for one product and lets the user choose a quantity, and a size and
 * colour where the product has them, then put it in a local cart store. Fields passed in the
 * launching Intent fill the screen at once, while a web call on a background thread supplies the
 * note, banner images and size/colour variants, which are applied on the UI thread. The quantity
 * text view is the shared state: the +/- buttons edit it, a text watcher recomputes the total from
 * it, and the add-to-cart and buy-now actions read it. The size spinner limits the colour spinner
 * to colours with the chosen SIZE_ID, and picking a colour sets size_id, the key used to look up
 * and store cart quantities. onResume refreshes the cart badge and quantity and starts a Timer
 * that auto-scrolls the banner pager; onPause cancels it.
 */
package com.garreza.rajkalyani.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.ProductDetailPagerAdapter;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.parsers.ProductColorObj;
import com.garreza.rajkalyani.parsers.ProductObject;
import com.garreza.rajkalyani.parsers.ProductSizeObject;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.ProductServices;
import com.bumptech.glide.Glide;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable view registered in getIDS reports to the single onClick below, which dispatches
 * on the view id.
 */
public class ProductDetailNewActivity extends BaseActivity implements View.OnClickListener {
    List<String> bannerList;
    /**
     * Being static, this field holds the badge of whichever instance ran onCreate last; onResume
     * writes the cart item count into it.
     */
    public static BadgeView badge1;
    public static int count_pager = 10;
    /**
     * Passed to the banner pager adapter together with the banner list.
     */
    int noofsize = 3;
    /**
     * A new Timer is made on each call to pageSwitcher and cancelled in onPause.
     */
    Timer timer;
    private RemindTask reminder;
    /**
     * Lets RemindTask show the offline alert only once per offline spell; an online tick clears
     * it.
     */
    private boolean offlineAlertShown = false;
    private boolean isrefresh = false;
    private MyTextView txtProductDescription, txtDiscount, txtProductMRP, txtProductMRPOffer,
            txt_size, txtQty, txtAddToCart, txtBuyNow, txtTotalAmount, txtProductNote, txtProductSave;
    private MyTextViewBold txtToolbarName, txtProductName;
    private ImageView ivBack, imgProduct,
            imgAdd, imgSubtract, imgCart, imgFav, imgNext;
    private LinearLayout ll_note, ll_size_color, lyt_loading;
    private RelativeLayout lyt_main;
    /**
     * size_id is the cart key for the current choice: product_id when no colour has been picked,
     * or "PD_" plus the chosen colour's PRODUCT_DETAIL_ID.
     */
    private String categoryId, product_id, product_name, product_image, product_wholesale, product_saved,
            product_unitprice, size_id, storeId, product_size,
            updatedQty, product_discount;
    private boolean isFav;
    private CircleIndicator mIndicator;
    private LinearLayout lytSize;
    private Spinner sp_size, sp_color;
    /**
     * Filled from the detail response in the same order as sizeList, so a size spinner position
     * indexes both lists.
     */
    ArrayList<ProductSizeObject> productSizeObjectsList;
    /**
     * Holds the colours of all sizes in one flat list; each entry's SIZE_ID tells which size it
     * belongs to.
     */
    ArrayList<ProductColorObj> productColorObjsList;
    private ArrayList<Integer> rdb_list;
    RadioGroup ll;
    RadioButton rbtn;
    private List<String> sizeList;
    private List<String> colorList;
    private List<CartData> cartList;
    /**
     * Request code used when buy-now opens the cart screen.
     */
    private static final int TO_CART = 5264;
    /**
     * count goes up once for each new cart row this screen adds; page is the banner index that the
     * auto-scroll shows next.
     */
    private int count = 0, CartCount = 0, page = 0, Cust_id;
    private ViewPager homeViewPager;
    private ProductDetailPagerAdapter productDetailPagerAdapter;
    private ProductsDataObjects productsDataObjects;
    /**
     * Holds the colours of the selected size in the same order as colorList, so a colour spinner
     * position indexes both.
     */
    ArrayList<ProductColorObj> productColorObjsListTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_new);
        // Views must be bound before anything below sets text, icons or listeners on them.
        getIDS();
        prefManager.connectDB();
        // The customer id is read between connectDB and closeDB and then sent with the detail
        // request.
        Cust_id = prefManager.getInt("Cust_id");
        prefManager.closeDB();
        // These lists are created before the fetch and the spinner listeners, which both fill and
        // read them.
        sizeList = new ArrayList<>();
        colorList = new ArrayList<>();
        productSizeObjectsList = new ArrayList<>();
        productColorObjsList = new ArrayList<>();
        productColorObjsListTemp = new ArrayList<>();
        // The detail request is made only when online; otherwise an alert is shown and the screen
        // shows only what the Intent carried.
        if (CommonMethod.isOnline(ProductDetailNewActivity.this)) {
            product_id = getIntent().getStringExtra("product_id");
            getProductDetail(product_id, Cust_id);
        } else
            CommonMethod.showAlert(ProductDetailNewActivity.this.getString(R.string.networkError_Message), this);
        // setData runs while the fetch is still in progress, so the Intent values show first and
        // the fetched values are added when they arrive.
        setData();
        CartData data = new CartData();
        data.CartId = "1";

        // The fetch result is posted to the UI thread, which is busy running this method, so at
        // this point the list is still the empty one made above and the key becomes product_id;
        // the colour spinner sets the "PD_" form later.
        if (productColorObjsList.size() != 0) {
            size_id = "PD_" + size_id;
            data.ProductId = size_id;
        } else {
            size_id = product_id;
            data.ProductId = product_id;
        }

        // The quantity already stored in the cart under this key becomes the starting value, and a
        // "0" shows the minus_zero icon.
        String mQty = getQuantity(data.ProductId);
        txtQty.setText(mQty);
        if (mQty.equals("0")) {
            imgSubtract.setImageResource(R.drawable.minus_zero);
        }

        View target = findViewById(R.id.imgCart);
        // The badge is attached to the cart icon and starts from CartCount, which is 0 here;
        // onResume puts in the real count.
        badge1 = new BadgeView(this, target);
        badge1.setText(String.valueOf(CartCount));
        badge1.setBadgeBackgroundColor(Color.parseColor("#FF4081"));
        badge1.setTextSize(10);
        badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge1.setBadgeMargin(0, -2);
        badge1.show();

        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the total on every change, for example quantity "3" at unit price
                // "250" shows "Total : " + rupee + " 750"; if either value fails to parse as an
                // integer (null or "99.50"), the exception is swallowed and the old total stays.
                try {
                    txtTotalAmount.setText("Total : " + getResources().getString(R.string.rupee) + " " +
                            String.valueOf(getTotalAmount(txtQty.getText().toString(), product_unitprice)));
                } catch (Exception e) {
                }
                // The minus icon shows the zero state only when the quantity text is exactly "0".
                if (txtQty.getText().toString().equals("0")) {
                    imgSubtract.setImageResource(R.drawable.minus_zero);
                } else {
                    imgSubtract.setImageResource(R.drawable.minus);
                }
            }
        });

        sp_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both colour lists are cleared first, so they hold only the colours of the newly
                // chosen size.
                colorList.clear();
                productColorObjsListTemp.clear();
                // For example, with sizes whose SIZE_ID are 4 and 7, choosing position 1 keeps
                // only the colours whose SIZE_ID is 7, and both colorList and
                // productColorObjsListTemp get them in the same order.
                int sizeId = productSizeObjectsList.get(position).SIZE_ID;
                for (int i = 0; i < productColorObjsList.size(); i++) {
                    if (sizeId == productColorObjsList.get(i).SIZE_ID) {
                        colorList.add(productColorObjsList.get(i).COLOR);
                        ProductColorObj p = new ProductColorObj();
                        p.SIZE_ID = productColorObjsList.get(i).SIZE_ID;
                        p.COLOR = productColorObjsList.get(i).COLOR;
                        p.PRODUCT_DETAIL_ID = productColorObjsList.get(i).PRODUCT_DETAIL_ID;
                        productColorObjsListTemp.add(p);
                    }
                }
                // A new adapter is built on each size change, so the colour spinner shows only the
                // filtered colours.
                ArrayAdapter<String> colorAdapter = new ArrayAdapter<>(ProductDetailNewActivity.this, R.layout.spinnertext_white, R.id.txtSpinnerText, colorList);
                sp_color.setAdapter(colorAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes productColorObjsListTemp, which follows colorList; a
                // PRODUCT_DETAIL_ID of 12 gives the key "PD_12".
                size_id = productColorObjsListTemp.get(position).PRODUCT_DETAIL_ID + "";
                size_id = "PD_" + size_id;
                CartData data = new CartData();
                data.CartId = "1";
                data.ProductId = size_id;
                // The quantity field then shows what the cart already holds for that size and
                // colour.
                String mQty = getQuantity(data.ProductId);
                txtQty.setText(mQty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Binds every view this screen uses and routes clicks on the favourite, cart, back, size
     * layout, +, -, buy-now and add-to-cart views to onClick.
     */
    private void getIDS() {
        lyt_main = findViewById(R.id.lyt_main);
        lyt_loading = findViewById(R.id.lyt_loading);
        ll_size_color = findViewById(R.id.ll_size_color);
        ll_note = findViewById(R.id.ll_note);
        txtProductNote = findViewById(R.id.txtProductNote);
        imgFav = findViewById(R.id.imgFav);
        imgFav.setOnClickListener(this);
        imgCart = findViewById(R.id.imgCart);
        imgCart.setOnClickListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtToolbarName = findViewById(R.id.txtToolbarName);
        txtProductSave = findViewById(R.id.txtProductSave);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtProductDescription = findViewById(R.id.txtProductDescription);
        imgProduct = findViewById(R.id.imgProduct);
        txtProductName = findViewById(R.id.txtProductName);
        txtProductMRP = findViewById(R.id.txtProductMRP);
        txtProductMRPOffer = findViewById(R.id.txtProductMRPOffer);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        lytSize = findViewById(R.id.lytSize);
        lytSize.setOnClickListener(this);
        txt_size = findViewById(R.id.txt_size);
        txtQty = findViewById(R.id.txtQty);
        imgAdd = findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(this);
        imgSubtract = findViewById(R.id.imgSubtract);
        imgSubtract.setOnClickListener(this);
        txtBuyNow = findViewById(R.id.txtBuyNow);
        txtBuyNow.setOnClickListener(this);
        txtAddToCart = findViewById(R.id.txtAddToCart);
        txtAddToCart.setOnClickListener(this);
        sp_size = findViewById(R.id.sp_size);
        sp_color = findViewById(R.id.sp_color);
        homeViewPager = (ViewPager) findViewById(R.id.homeViewPager);
        mIndicator = (CircleIndicator) findViewById(R.id.mIndicator);
    }

    /**
     * Copies the Intent extras into fields and views; any missing string extra comes back as null.
     */
    private void setData() {
        product_id = getIntent().getStringExtra("product_id");
        product_name = getIntent().getStringExtra("product_name");
        product_image = getIntent().getStringExtra("product_image");
        product_wholesale = getIntent().getStringExtra("product_wholesale");
        product_saved = getIntent().getStringExtra("product_saved");
        product_discount = getIntent().getStringExtra("product_discount");
        txtProductDescription.setText(getIntent().getStringExtra("product_des"));
        // The heart icon is chosen from the isFav extra, defaulting to the outline when the extra
        // is absent.
        isFav = getIntent().getBooleanExtra("isFav", false);
        if (isFav) {
            imgFav.setImageResource(R.drawable.ic_heart_filled);
        } else {
            imgFav.setImageResource(R.drawable.ic_heart_outline);
        }
        txtToolbarName.setText(product_name);
        txtProductName.setText(product_name);
        // The unit price used for the total and for the cart row is the wholesale price extra, not
        // product_price.
        product_unitprice = getIntent().getStringExtra("product_wholesale");
        txtProductMRP.setText(getIntent().getStringExtra("product_price"));
        txtProductMRPOffer.setText(product_wholesale);
        System.out.println("product_image: " + product_image);
        // The image path from the Intent is appended to a fixed base address, and the app logo
        // shows while it loads or if it fails.
        Glide.with(this).load("http://www.shop.example/" + product_image).placeholder(R.drawable.ic_app_logo).into(imgProduct);
        // The savings row appears only when a saved amount is present and not "0"; saved "50" with
        // discount "10" shows "50 (10%)" and a badge reading "10%" over "off".
        if (product_saved != null && !product_saved.equals("0")) {
            txtDiscount.setVisibility(View.VISIBLE);
            txtProductSave.setVisibility(View.VISIBLE);
            txtProductSave.setText(product_saved + " (" + product_discount + "%)");
            txtDiscount.setText(product_discount + "%\noff");
        } else {
            txtDiscount.setVisibility(View.GONE);
            txtProductSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in getIDS.
        switch (v.getId()) {
            case R.id.imgAdd:
                updateProductQty(true);
                isrefresh = true;
                break;
            case R.id.imgCart:
                Intent i = new Intent(ProductDetailNewActivity.this, CartProductsActivity.class);
                startActivity(i);
                break;
            case R.id.imgFav:
                // The request asks for the opposite of the current state, and updateFavStatus
                // changes the icon only after the call returns.
                if (isFav) {
                    updateFavStatus(product_id, prefManager.getInt("Cust_id"), false);
                } else {
                    updateFavStatus(product_id, prefManager.getInt("Cust_id"), true);
                }
                break;
            case R.id.imgSubtract:
                isrefresh = true;
                updateProductQty(false);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.txtAddToCart:
                // A quantity of "0" stops the add and shows an alert, so nothing is written to the
                // cart.
                if (txtQty.getText().toString().equals("0")) {
                    CommonMethod.showAlert("Please select Quantity", ProductDetailNewActivity.this);
                    return;
                }
                {
                    // The row is written with the typed quantity, then the field is set to
                    // updatedQty, the value the +/- buttons last produced.
                    int uQty = Integer.parseInt(txtQty.getText().toString());
                    addProductToCart(categoryId, "1", "true", uQty);
                    txtQty.setText(updatedQty);
                }
                // The screen closes right after adding to the cart.
                finish();
                break;
            case R.id.txtBuyNow:
                if (txtQty.getText().toString().equals("0")) {
                    CommonMethod.showAlert("Please select Quantity", ProductDetailNewActivity.this);
                    return;
                }
                {
                    int uQty = Integer.parseInt(txtQty.getText().toString());
                    addProductToCart(categoryId, "1", "true", uQty);
                    txtQty.setText(updatedQty);
                }
                // Buy now adds the item the same way, then opens the cart with TO_CART as the
                // request code instead of closing.
                Intent tocart = new Intent(ProductDetailNewActivity.this, CartProductsActivity.class);
                startActivityForResult(tocart, TO_CART);
                break;
        }
    }

    /**
     * true adds one to the shown quantity and false takes one away, but only when it is not "0",
     * so it never goes below zero; for example "2" becomes "1", and the result is also kept in
     * updatedQty.
     */
    private void updateProductQty(boolean operation) {
        if (operation) {
            int total = Integer.parseInt(txtQty.getText().toString()) + 1;
            updatedQty = String.valueOf(total);
            txtQty.setText(updatedQty);
        } else {
            if (!operation) {
                String opVal = txtQty.getText().toString();
                if (!opVal.equals("0")) {
                    int total = Integer.parseInt(opVal) - 1;
                    updatedQty = String.valueOf(total);
                    txtQty.setText(updatedQty);
                }
            }
        }
    }

    private void getProductDetail(final String product_id, final int Cust_id) {
        // The loading layout covers the screen until the response, or an error, comes back on the
        // UI thread.
        lyt_loading.setVisibility(View.VISIBLE);
        lyt_main.setVisibility(View.GONE);
        new Thread() {
            public void run() {
                try {
                    // The blocking web call runs on this new thread, and every view change it
                    // leads to is posted back with runOnUiThread.
                    final String response = ProductServices.getProductDetails(product_id, Cust_id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lyt_loading.setVisibility(View.GONE);
                                lyt_main.setVisibility(View.VISIBLE);
                                ProductObject pObj = new ProductObject();
                                // All fields are read from the "DATA" object; an empty NOTE hides
                                // the note row.
                                JSONObject jObj = new JSONObject(response).getJSONObject("DATA");
                                if (jObj.getString("NOTE").equals("")) {
                                    ll_note.setVisibility(View.GONE);
                                } else {
                                    ll_note.setVisibility(View.VISIBLE);
                                    txtProductNote.setText(jObj.getString("NOTE"));
                                }
                                // The first image path is always added, and the second and third
                                // only when their image name is not empty; NAME2 "" with NAME3 set
                                // gives two banners.
                                bannerList = new ArrayList<>();
                                bannerList.add(jObj.getString("PROD_IMAGE_PATH"));
                                if (!jObj.getString("PROD_IMAGE_NAME2").equals("")) {
                                    bannerList.add(jObj.getString("PROD_IMAGE_PATH2"));
                                }if (!jObj.getString("PROD_IMAGE_NAME3").equals("")) {
                                    bannerList.add(jObj.getString("PROD_IMAGE_PATH3"));
                                }
                                productDetailPagerAdapter = new ProductDetailPagerAdapter(ProductDetailNewActivity.this, noofsize, bannerList);
                                homeViewPager.setAdapter(productDetailPagerAdapter);
                                mIndicator.setViewPager(homeViewPager);
                                //PAGE CHANGE LISTENER//
                                mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(final int position) {
                                        // Manual swipes also move page, so the auto-scroll
                                        // continues from the page the user chose; reaching the
                                        // last banner jumps back to the first after 2 seconds.
                                        page = position;
                                        if (page == bannerList.size() - 1) {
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
                                // Each size adds its name to sizeList and appends its colours to
                                // the one flat colour list, which every size's prodColorList
                                // points to.
                                JSONArray jsonArray = jObj.getJSONArray("listSizeList");
                                productSizeObjectsList = new ArrayList<>();
                                productColorObjsList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProductSizeObject p = new ProductSizeObject();
                                    JSONObject sizeJson = jsonArray.getJSONObject(i);
                                    p.SIZE_ID = sizeJson.getInt("SIZE_ID");
                                    p.SIZE_NAME = sizeJson.getString("SIZE_NAME");
                                    sizeList.add(sizeJson.getString("SIZE_NAME"));
                                    JSONArray listColor = sizeJson.getJSONArray("listColor");
                                    for (int j = 0; j < listColor.length(); j++) {
                                        ProductColorObj color = new ProductColorObj();
                                        JSONObject colorJson = listColor.getJSONObject(j);
                                        color.SIZE_ID = colorJson.getInt("SIZE_ID");
                                        color.PRODUCT_DETAIL_ID = colorJson.getInt("PRODUCT_DETAIL_ID");
                                        color.COLOR = colorJson.getString("COLOR");
                                        productColorObjsList.add(color);
                                    }
                                    p.prodColorList = productColorObjsList;
                                    productSizeObjectsList.add(p);
                                }
                                pObj.sizeList = productSizeObjectsList;

                                // Setting this adapter lets the spinner report its first item as
                                // selected, which runs the size listener and fills the colour
                                // spinner.
                                ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(ProductDetailNewActivity.this, R.layout.spinnertext_white, R.id.txtSpinnerText, sizeList);
                                sp_size.setAdapter(sizeAdapter);
                                // The size/colour row is shown only when the product has at least
                                // one size.
                                if (productSizeObjectsList.size() != 0) {
                                    ll_size_color.setVisibility(View.VISIBLE);
                                } else {
                                    ll_size_color.setVisibility(View.GONE);
                                }

                            } catch (Exception ex) {
                                // A parse error (or no response) stops the update here; views set
                                // earlier in this block keep their new state, and the user, if
                                // still on this screen, is told.
                                System.out.println("prod_detail_exception: " + ex.getMessage());
                                if (!isFinishing())
                                    CommonMethod.showAlert(getString(R.string.networkError_Message), ProductDetailNewActivity.this);
                            }
                        }
                    });
                } catch (Exception er) {
                    // If the request throws, the loading layout is hidden and the user, if still
                    // on this screen, is told.
                    er.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyt_loading.setVisibility(View.GONE);
                            lyt_main.setVisibility(View.VISIBLE);
                            if (!isFinishing())
                                CommonMethod.showAlert(getString(R.string.networkError_Message), ProductDetailNewActivity.this);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Builds a cart row from the screen's fields and current selection and writes it through
     * dataManager between open and close; synchronized on the activity.
     */
    private synchronized void addProductToCart(String categoryId, String cart_ID, String isFavoriates, int uQty) {
        CartData cartData = new CartData();
        cartData.CartId = cart_ID;
        cartData.ProductThumb = product_image;
        cartData.ProductId = size_id;
        cartData.ProductName = product_name;
        cartData.UnitQuantity = "ml";
        cartData.UnitPrice = product_unitprice;
        cartData.Unit = "ml";
        cartData.CategoryId = categoryId;
        cartData.isFavoriates = isFavoriates;
        cartData.CustomerId = "";
        cartData.Quantity = uQty;
        cartData.productIdNew = product_id;
        String prodQty = "";
        // Size and colour come from the spinners only when the product has sizes; otherwise both
        // are stored as empty strings.
        if (productSizeObjectsList.size() != 0) {
            cartData.Size = sp_size.getSelectedItem().toString();
            cartData._color = sp_color.getSelectedItem().toString();
        } else {
            cartData.Size = "";
            cartData._color = "";
        }
        dataManager.open();
        // If the cart already has this item, the quantity stored under product_id plus one is
        // shown (stored "2" shows "3"), while the row written carries uQty.
        if (dataManager.isProductPresentinCart(cartData)) {
            prodQty = dataManager.getProductQuantity("1", product_id);
            System.out.println("prodQty: " + prodQty);
            int total = Integer.parseInt(prodQty) + 1;
            prodQty = String.valueOf(total);
            cartData.Quantity = uQty;
            dataManager.insertProductToCart(cartData);
            txtQty.setText(prodQty);
        } else {
            // For a new item the row is written with uQty, the field shows that value, and count
            // goes up by one.
            cartData.Quantity = uQty;
            dataManager.insertProductToCart(cartData);
            System.out.println("Product added");
            txtQty.setText(String.valueOf(cartData.Quantity));
            count++;
        }
        dataManager.close();
    }

    /**
     * Both values must be whole numbers: "3" and "250" give 750, and anything else throws
     * NumberFormatException, which the text watcher catches.
     */
    private int getTotalAmount(String quantity, String price) {
        int qty = Integer.parseInt(quantity);
        int unitprice = Integer.parseInt(price);
        return qty * unitprice;
    }

    /**
     * Reads the stored quantity for this key in cart "1", opening and closing the store around the
     * read.
     */
    private String getQuantity(String productId) {
        dataManager.open();
        String prodQty = dataManager.getProductQuantity("1", productId);
        dataManager.close();
        return prodQty;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows the number of cart rows, so coming back from the cart screen reflects
        // any changes made there.
        dataManager.open();
        List<CartData> cartList = dataManager.getCartItems();
        dataManager.close();
        CartCount = cartList.size();
        badge1.setText(String.valueOf(CartCount));
        CartData cartData = new CartData();
        cartData.CartId = "1";
        // Uses size_id, so after a colour has been picked the quantity shown is the one for that
        // "PD_" key.
        cartData.ProductId = size_id;
        String prodQty = getQuantity(cartData.ProductId);
        txtQty.setText(prodQty);
        // Each resume creates and starts another Timer for the banner auto-scroll; onPause cancels
        // it.
        pageSwitcher(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner auto-scroll started in onResume.
        timer.cancel();
    }

    /**
     * The toolbar home arrow acts like the back button, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * A cancelable progress dialog shows during the call; the icon and isFav change only if the
     * call returns without throwing, and the dialog is dismissed in both cases.
     */
    private void updateFavStatus(final String productId, final int cust_Id, final boolean favStatus) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
        new Thread() {
            public void run() {
                try {
                    ProductServices.UpdateFavStatus(productId, cust_Id, favStatus);
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isFav follows the state that was sent, so the next tap on the heart
                            // asks for the opposite.
                            if (favStatus) {
                                imgFav.setImageResource(R.drawable.ic_heart_filled);
                                isFav = true;
                            } else {
                                isFav = false;
                                imgFav.setImageResource(R.drawable.ic_heart_outline);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * The first tick comes 2000 ms after start and the next ones every seconds × 2000 ms; onResume
     * passes 1, so ticks come every 2 seconds.
     */
    private void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        reminder = new RemindTask(); // reminder is a runnable
        timer.scheduleAtFixedRate(reminder, 2 * 1000, seconds * 2000);
    }

    /**
     * Runs on the Timer thread, so the pager is moved on the UI thread. The first tick offline
     * shows the network alert; the next one comes only after a tick online.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each online tick shows page and then advances it; page goes back to 0 once
                    // it passes bannerList.size(), and while bannerList is still null before the
                    // fetch it only keeps increasing.
                    if (CommonMethod.isOnline(ProductDetailNewActivity.this)) {
                        offlineAlertShown = false;
                        homeViewPager.setCurrentItem(page, true);
                        page = page + 1;
                        if (bannerList != null && page > bannerList.size())
                            page = 0;
                    } else if (!offlineAlertShown) {
                        // The alert is shown once, and the flag stays set until a tick finds the
                        // device online again.
                        offlineAlertShown = true;
                        CommonMethod.showAlert(ProductDetailNewActivity.this.getString(R.string.networkError_Message), ProductDetailNewActivity.this);
                    }
                }
            });
        }
    }

}
