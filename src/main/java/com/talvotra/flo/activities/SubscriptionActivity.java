package com.talvotra.flo.activities;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.billing.iab.util.BillingHelper;
import com.billing.iab.util.Inventory;
import com.billing.iab.util.Purchase;
import com.billing.iab.util.SkuDetails;
import com.talvotra.flo.R;
import com.talvotra.flo.adapters.ProductAdapter;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.models.PlatformProducts;
import com.talvotra.flo.models.Product;
import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.trips.PurchaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the premium or non-premium layout, loads this platform's products and runs in-app
 * purchases through BillingHelper.
 */
public class SubscriptionActivity extends BaseActivity implements
		View.OnClickListener {

	private ProductAdapter productsAdapter;// to display products on ui
	private Button buyButton;// to buy a product

	BillingHelper billingHelper;
	// purchases by sku
	private HashMap<String, Purchase> purchasesBySku = null;
	private ActionBar actionBar;
	private LinearLayout nonPremiumLayout;// display on non premium screen
	private LinearLayout premiumLayout;// display on premium screen
	private boolean isPremium = false;// identifys whether user is registered
	// for paid account or not
	private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private OrderTable orderStore = null;

	private PurchaseManager productService = null;
	List<Product> products;

	private ProgressBar progressBar = null;
	PlatformProducts[] platformProducts = null;

	private TaskCallback<PlatformProducts[]> productsCallback = new ProductsLoadListener(this);

	private final BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new PurchaseListener(this);

	private final BillingHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
	View.OnLongClickListener longClickListener = new ConsumeLongClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptions);
		// check user payment mode first
		// according to payment mode,initialize views
		openUserProfile();
		// Order matters. setUpDrawer creates productService, which addNavigationDrawerHeader uses
		// right after, and openUserProfile looks up the views that closeDrawer needs.
		setUpDrawer();
		addNavigationDrawerHeader();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK for a premium account and RESULT_CANCELED otherwise.
		if (isPremium) {
			initNavDrawerItems();
		} else {
			showSnoozeDialog();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (billingHelper != null)
			billingHelper.dispose();
		// No reference to the disposed helper is kept.
		billingHelper = null;

	}

	/**
	 * Initializes the action bar and the UI components.
	 * 
	 * **/
	private void openUserProfile() {
		// setting up action bar
		actionBar = getActionBar();
		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);

		}
		// progress bar for background tasks
		progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);
		// initialize all UI components/variables
		nonPremiumLayout = (LinearLayout) findViewById(R.id.llNonPremium);
		premiumLayout = (LinearLayout) findViewById(R.id.llPremium);
		buyButton = (Button) findViewById(R.id.btnBuy);
		buyButton.setOnClickListener(this);             
		// closeDrawer uses actionBar and both layouts, so it must run after they are looked up.
		closeDrawer();

	}

	/**
	 * Shows the premium or the non-premium layout depending on the account.
	 */
	final void closeDrawer() {
		// Premium state is read from preferences on each call. isPremium keeps it for
		// onBackPressed.
		if (!AppPreferences.getInstance(
				SaveDriveApplication.getFloApplicationContext())
				.isPremiumAccount()) {
			isPremium = false;
			actionBar.setTitle(getString(R.string.non_premium_title));
			nonPremiumLayout.setVisibility(View.VISIBLE);
			// INVISIBLE hides the layout but keeps its space.
			premiumLayout.setVisibility(View.INVISIBLE);
		} else {
			isPremium = true;
			actionBar.setTitle(getString(R.string.premium_title));
			nonPremiumLayout.setVisibility(View.INVISIBLE);
			premiumLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Initializes the product service, the product list, the adapter and the
	 * order store.
	 */
	private void setUpDrawer() {

		productService = PurchaseManager.getInstance();
		products = new ArrayList<>();
		productsAdapter = new ProductAdapter(this, R.layout.products_row_view);
		orderStore = new OrderTable(this);
	}

	/**
	 * Queries the store inventory for the SKUs of the platform products.
	 * */
	final void setUpDrawerFooter() {
		// Needs billingHelper to be set. A null platformProducts yields an empty SKU list rather
		// than an exception.
		billingHelper.queryInventoryAsync(extractSkus(platformProducts), inventoryListener);
	}

	/**
	 * Collects the SKUs of the given platform products.
	 */
	private List<String> extractSkus(PlatformProducts[] platformProducts2) {
		List<String> skus = new ArrayList<String>();
		if (platformProducts2 != null)
			for (PlatformProducts platformProduct : platformProducts2) {
				skus.add(platformProduct.getSku());
			}
		return skus;
	}

	/*
	 * Creates the billing helper and starts its setup.
	 */
	final void updateSnoozeState() {
		billingHelper = new BillingHelper(this, publicKey);

		// Initialize the BillingHelper here
		billingHelper.startSetup(new BillingSetupListener(this));
	}

	/**
	 * Loads the products available for this platform.
	 * 
	 */
	private void addNavigationDrawerHeader(){
		showProgressBar();         
		productService.getProducts(this, "ANDROID", productsCallback);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnBuy:
				if (products != null && products.size() > 0) {
					Product product = products.get(0);
					// A purchase starts only when the button label matches the non-premium buy
					// text, ignoring case. Only the first product can be bought.
					if (((Button) v).getText().toString().equalsIgnoreCase(getString(R.string.non_premium_buy_btn_text))) {
						launchPurchase(product);
					}
				}
				break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {

			// the home button behaves like the back button
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * To handle purchase process for the selected product.
	 * 
	 * @param product
	 */
	private void launchPurchase(Product product) {
		billingHelper.launchPurchaseFlow(this, product.getSku(),
				10001, purchaseFinishedListener,
				"mypurchasetoken");
	}

	/**
	 * Consumes the purchase of the given product.
	 * 
	 * @param product
	 */
	final void consumePurchase(Product product) {

		// A sku with no recorded purchase gives null from the map.
		Purchase purchase = purchasesBySku.get(product.getSku());
		billingHelper.consumeAsync(purchase,
				new ConsumeListener(this));
	}

	/**
	 * Stores an order for the purchase in the order store, unless one exists
	 * for the product's sku.
	 * 
	 * @param purchase
	 * @param product
	 */
	final void recordOrder(Purchase purchase, Product product) {

		// At most one order is stored per sku. If one already exists, nothing is written or
		// tracked.
		if (orderStore.getOrder(product.getSku()) == null) {

			// set purchase info
			Order order = new Order();
			// The system time is only tracked. The order date comes from the purchase's own time,
			// in milliseconds.
			long txDate = System.currentTimeMillis();
			AnalyticsTracker.getSingleton(this).trackPurchase("systemDate: " + txDate + "txt: " + new Date(txDate).toString());
			txDate = purchase.getPurchaseTime();
			AnalyticsTracker.getSingleton(this).trackPurchase("purchaseDate: " + txDate + "txt: " + new Date(txDate).toString());
			order.setOrderDate(new Date(txDate));
			// set transaction info
			order.setTransactionId(purchase.getOrderId());
			order.setTransactionResponse(purchase.getOriginalJson());
			order.setTransactionSignature(purchase.getSignature());
			order.setTransactionToken(purchase.getToken());
			order.setStatus(String.valueOf(purchase.getPurchaseState()));
			// set price info
			order.setAmount(String.valueOf(product.getAmount()));
			order.setCurrencycode(product.getCurrencyCode());
			// set product info
			order.setSku(product.getSku());
			order.setSynced(false);// set synced value to false here
			order.setPlatformProductId(product.getId());
			order.setTalvotraProduct(product.getTalvotraProduct());
			// store this order in order store DB
			orderStore.updateOrder(order);
			AnalyticsTracker.getSingleton(this).trackPurchase("OrderUpdated: " + order.toString());
		}

	}

	void loadSkuDetails(Inventory inventory) {
		// builds the products from the store's sku details
		if (products == null || products.size() <= 0) {
			for (PlatformProducts platformProduct : platformProducts) {
				SkuDetails skuDetails = inventory.getSkuDetails(platformProduct.getSku());
				if (skuDetails != null) {
					Product product = new Product();
					product.setId(platformProduct.getId());
					product.setTitle(skuDetails.getTitle());
					product.setSkuDescription(skuDetails.getDescription());
					// Micro-units to amount, e.g. "2990000" / 1000000 = 2.99.
					product.setAmount(Double.parseDouble(skuDetails.getPriceInMacros()) / 1000000);// the price is given in micro-units
					product.setCurrencyCode(skuDetails.getPriceCurrencyCode());
					product.setTalvotraProduct(platformProduct.getDecosproducts());
					product.setSku(platformProduct.getSku());
					product.setTalvotraDescription(platformProduct.getDescription());
					products.add(product);
				}
			}
		}
	}

	/**
	 * Sets the products and maps the purchases by sku.
	 * 
	 * @param products
	 */
	public void updateProducts(List<Product> products,
							   List<Purchase> purchases) {
		this.products = products;
		// The map is rebuilt on every call and stays empty when there are no products or no
		// purchases. A later purchase with the same sku replaces an earlier one.
		purchasesBySku = new HashMap<>();
		if (products != null && products.size() > 0 && purchases != null
				&& purchases.size() > 0) {

			for (Product product : products) {
				for (Purchase purchase : purchases) {
					purchasesBySku.put(purchase.getSku(), purchase);

				}
			}
		}
	}

	private void initNavDrawerItems() {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	private void showSnoozeDialog() {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();

	}

	@Override
	public void showProgressBar() {
		// The layout may lack the progress bar. hideProgressBar reports whether it could hide it.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

}
