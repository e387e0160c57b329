package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.PartnerCountryAdapter;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.trips.PartnersManager;

import java.util.ArrayList;

/**
 * Lists partner countries. Picking one opens its insurance partners, and a RESULT_OK from there
 * finishes this screen with RESULT_OK too.
 */
public class PartnerCountriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView countriesList;
	ArrayList<PartnerCountry> countries;
	PartnerCountryAdapter adapter;
	PartnersManager partnerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_countries);
		// initData must run first, because it creates the adapter that bindViews attaches
		// to the list view.
		initData();
		bindViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 301 matches openPartnerList. Passing RESULT_OK up makes PartnerListActivity
		// (request 28) reload the profile.
		if (requestCode == 301 && resultCode == RESULT_OK) {
			finishWithResultOk();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void bindViews() {

		//initialize the action bar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			//set up back button and show title
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		//for listing the partner countries
		countriesList = (ListView) findViewById(R.id.lvPartnerCountries);
		countriesList.setAdapter(adapter);
		countriesList.setOnItemClickListener(this);	
	}

	private void initData() {
		// onItemClick looks up positions in this list, so it must hold the items the adapter
		// shows, in the same order.
		countries = new ArrayList<PartnerCountry>();
		adapter = new PartnerCountryAdapter(this, 0, countries);
		//create the service for connection to the partner service
		partnerService= PartnersManager.getInstance();
		loadPartnerCountries();
	}

	/**
	 * pop to the controller activity when clicked back button
	 */
	@Override
	public void onBackPressed() {
		// Back reports RESULT_CANCELED, so the partner list is not reloaded.
		cancelAndFinish();
	}

	/**
	 * Back to the controller activity
	 */
	private void finishWithResultOk() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Back to the controller activity
	 */
	private void cancelAndFinish() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Loads the partner countries
	 */
	private void loadPartnerCountries() {
		// When offline, nothing is loaded and the list stays empty until the screen is opened
		// again.
		if(NetworkHelper.IsInternetAvailable(this)) {
			partnerService.getPartnerCountries(this, new PartnerCountriesCallback(this));
		}else{
			Toast.makeText(this, this.getString(R.string.message_turn_on_internet),
					Toast.LENGTH_SHORT).show();

		}		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		/* back button to previous activity */
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Opens the partners of the selected country
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This guard keeps a click from looking up a position in an empty list.
		if (countries != null && !countries.isEmpty()) {
			openPartnerList(countries.get(position));
		}
	}

	private void openPartnerList(PartnerCountry partnerCountry) {
		Intent intent = new Intent(this, InsurancePartnerListActivity.class);
		intent.putExtra("SELECTED_PARTNER_COUNTRY", partnerCountry);
		//when this activity finished it will be invoked the onActivityResult
		//method of this activity
		startActivityForResult(intent, 301);
	}
}
