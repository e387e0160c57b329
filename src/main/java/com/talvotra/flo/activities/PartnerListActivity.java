package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.PartnerAdapter;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.Partner;
import com.talvotra.flo.trips.PartnersManager;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.ArrayList;

/**
 * Lists the user's partners, which are loaded through the user profile details. It reloads after
 * RESULT_OK from the countries screen (28) or the status screen (27).
 */
public class PartnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Listview for partner user's
	 */
	ListView partnersList;
	/**
	 * List for partners information
	 */
	ArrayList<Partner> partners;
	/**
	 * Adapter for lisview and list
	 */
	PartnerAdapter adapter;

	/**
	 * Service to achieve any requirements from the partner
	 */
	PartnersManager partnerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_list);
		
		// progressBar is assigned before initData, which starts the load and shows progress.
		progressBar = (ProgressBar) findViewById(R.id.baseProgressBar);
		// initData must run before initViews, because it creates the adapter that initViews
		// attaches to the list view.
		initData();
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Sets up the action bar and the partners list view
	 */
	private void initViews() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Enable the Up button
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Enable Title
			actionBar.setDisplayShowTitleEnabled(true);
		}
		partnersList = (ListView) findViewById(R.id.lvPartners);
		partnersList.setAdapter(adapter);
		partnersList.setOnItemClickListener(this);
	}

	/**
	 * Initializes the list, the adapter and the partner service, then loads
	 * the data
	 */
	private void initData() {
		//initialize local variables
		partners = new ArrayList<Partner>();
		adapter = new PartnerAdapter(this, 0, partners);

		//create the service for connection to the partner service
		partnerService= PartnersManager.getInstance();

		loadPartners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Both request codes trigger the same reload. Cancelled or unknown results leave the list
		// as it is.
		if (requestCode == 28 && resultCode == RESULT_OK) {
			loadPartners();
		}else if (requestCode == 27 && resultCode == RESULT_OK) {
			loadPartners(); 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// create the menu items from xml
		getMenuInflater().inflate(R.menu.connect_partner, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}


	/**
	 * Action bar menu handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		/* back button to previous activity */
		case android.R.id.home:
			onBackPressed();
			break;
		// add_option starts connecting a new partner from the country list.
		case R.id.add_option:
			openPartnerCountries();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Opens the status of the clicked partner
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This guard keeps a click from looking up a position in an empty list. Positions map
		// directly into partners.
		if (partners != null && !partners.isEmpty()) {
			onPartnerClicked(partners.get(position));
		}
	}

	/**
	 * Opens the connection status of the partner
	 * @param partner
	 */
	private void onPartnerClicked(Partner partner) {
			openPartnerStatus(partner);
	}

	/**
	 * Open list of partner countries
	 */
	void openPartnerCountries() {
		// When offline, the countries screen is not opened and a long toast is shown instead.
		if(NetworkHelper.IsInternetAvailable(this)) {
			//when this activity finished it will be invoked the onActivityResult
			//method of this activity
			startActivityForResult(new Intent(this, PartnerCountriesActivity.class), 28);
		}else{
			Toast.makeText(this, this.getString(R.string.message_turn_on_internet),
					Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Open the connection status of a partner
	 */
	void openPartnerStatus(Partner partner) {
		// The status screen is opened only when online. Request code 27 must match the reload
		// check in onActivityResult.
		if(NetworkHelper.IsInternetAvailable(this)) {
			Intent intent = new Intent(this, PartnerConnectionStatusActivity.class); 
			intent.putExtra("PARTNER_ITEM", partner);
			//when this activity finished it will be invoked the onActivityResult
			//method of this activity
			startActivityForResult(intent,27);
		}else{
			Toast.makeText(this, this.getString(R.string.message_turn_on_internet),
					Toast.LENGTH_LONG).show();
		}		
	}		
	/**
	 * Reloads the user profile details
	 */
	private void loadPartners() {

		// When offline, there is no reload and the current list stays on screen.
		if(NetworkHelper.IsInternetAvailable(this)) {
			showProgressBar();
			UserServiceHelper.getInstance().getUserProfileDetails(this, new PartnerListCallback(this));			
		}else{
			Toast.makeText(this, this.getString(R.string.message_turn_on_internet),
					Toast.LENGTH_LONG).show();
		}
	}


}
