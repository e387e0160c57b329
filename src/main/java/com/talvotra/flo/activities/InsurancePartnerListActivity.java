/*
 * Lists insurance partners for a country and walks the user through alert screens to connect,
 * learn more or ask to be notified. initData reads the optional country from the intent, wraps an
 * empty list in the adapter and asks PartnersManager for the partners when the network is up;
 * initViews then attaches that adapter. Each alert or follow-up screen is started for a result
 * under its own request code (22, 24, 25, 29). onActivityResult maps the returned extras to the
 * next step, which either opens another screen or finishes this one with OK or CANCELED.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.InsurancePartnerAdapter;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.PartnerCountry;
import com.talvotra.flo.trips.PartnersManager;

import java.util.ArrayList;

public class InsurancePartnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	/**
	 * Backing list of the adapter; onItemClick indexes it by list position, so its order must
	 * match what the list view shows.
	 */
	ArrayList<InsurancePartner> partners;
	ListView partnerListView;
	/**
	 * Set on item click and read again when the partner alert returns under 24, since that result
	 * carries no partner.
	 */
	InsurancePartner selectedPartner;
	InsurancePartnerAdapter partnerAdapter;
	PartnerCountry partnerCountry;
	PartnersManager partnerService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_partner_list);
		// initData must run before initViews because it creates partnerAdapter, which
		// initViews attaches to the list view. In the other order the list view would get a null
		// adapter.
		initData();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// 22 comes from AddPartnerInfoActivity: an OK there ends this screen with OK too; any
		// other result leaves it open.
		if (requestCode == 22)
		{
			if (resultCode == Activity.RESULT_OK)
			{

				finishWithResult(new Intent());

			}
		}
		else if (requestCode == 24)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{

				// Learn more opens the partner URL but keeps this screen open; an OK result with
				// neither extra does nothing.
				if (data.hasExtra("CONNECT_NOW_CLICKED"))
				{
					openAddPartnerInfo(selectedPartner);
				}
				else if (data.hasExtra("FINISHED_WITH_LEARN_MORE_CLICKED"))
				{
					openPartnerUrl(selectedPartner);
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("FINISHED_WITH_CLOSE_CLICKED"))
			{
				// Only a cancel that carries the close extra finishes the list; a cancel without
				// it keeps the list open.
				cancelAndFinish();
			}

		}
		else if (requestCode == 25)
		{
			// 25 is the not-available alert; 29 below is the already-requested alert, whose OK
			// finishes this screen with OK.
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				if (data.hasExtra("FINISHED_WITH_NOTIFY_ME_CLICKED"))
				{
					notifyMeAndFinish();
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("FINISHED_WITH_CLOSE_CLICKED"))
			{
				cancelAndFinish();
			}
		}
		else if (requestCode == 29)
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				if (data.hasExtra("FINISHED_WITH_OK_CLICKED"))
				{
					finishWithResult(new Intent());
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("FINISHED_WITH_CLOSE_CLICKED"))
			{
				cancelAndFinish();
			}
		}

		// super is called after every branch, including branches that already called finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Back always ends with CANCELED and an empty, non-null data intent.
		cancelAndFinish();
	}

	private void finishWithResult(Intent intent)
	{
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void cancelAndFinish()
	{
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	private void initViews()
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		partnerListView = (ListView) findViewById(R.id.lvInsurancePartners);
		partnerListView.setAdapter(partnerAdapter);
		partnerListView.setOnItemClickListener(this);

	}

	private void initData()
	{
		Intent oIntent = getIntent();

		if (oIntent != null && oIntent.hasExtra("SELECTED_PARTNER_COUNTRY"))
		{
			Log.d("Z-test", "inside selected partner country has extra");
			partnerCountry = (PartnerCountry) (oIntent.getParcelableExtra("SELECTED_PARTNER_COUNTRY"));
		}

		partners = new ArrayList<InsurancePartner>();
		// The adapter is built over the partners list itself, which is still empty here, so the
		// list view starts empty.
		partnerAdapter = new InsurancePartnerAdapter(this, 0, partners);

		partnerService = PartnersManager.getInstance();
		// Make web service call to get the list of insurance partners
		// Information about each partner, their logo and url would be
		// retrieved from the server
		loadInsurancePartners();
	}

	private void loadInsurancePartners()
	{

		// Without a network only a toast is shown and the list stays empty; nothing in this class
		// retries the load.
		if (NetworkHelper.IsInternetAvailable(this))
		{
			partnerService.getInsurancePartners(this, partnerCountry, new InsurancePartnersCallback(this));
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Package-visible, unlike the private helpers, so it can be called from outside this class;
	 * like them, it only shows a toast when offline.
	 */
	final void checkPartnerRequested()
	{
		if (NetworkHelper.IsInternetAvailable(this))
		{
			partnerService.isPartnerRequested(this, partnerCountry, new InsuranceStateCallback(this));
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
		}
	}

	private void notifyMeAndFinish()
	{
		if (NetworkHelper.IsInternetAvailable(this))
		{
			partnerService.notifyMeForPartner(this, partnerCountry, new NotifyMeTaskListener(this));
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
		}
		// The result is sent right away, without waiting for the notify request, and also when no
		// request was made because the network was off.
		Intent intent = new Intent();
		intent.putExtra("FINISHED_WITH_NOTIFY_ME_CLICKED", "FINISHED_WITH_NOTIFY_ME_CLICKED");
		finishWithResult(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// onBackPressed finishes with CANCELED; super still runs afterward and its return
				// value is passed back.
				onBackPressed();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clicks are ignored while the list is empty.
		if (partners != null && !partners.isEmpty())
		{
			selectedPartner = partners.get(position);

			// Show an alert msg saying about the partner availability
			// based on partner name

			showPartnerAvailableAlert(selectedPartner);

		}

	}

	private void showPartnerAvailableAlert(InsurancePartner partner)
	{
		// When isInForeground returns false, no alert is started and the click has no visible
		// effect.
		if (isInForeground())
		{
			// Start activity for displaying the custom alert
			Intent alertIntent = new Intent(this, CustomAlertActivity.class);
			alertIntent.putExtra("TITLE", String.format(getString(R.string.partner_available_title), partner.getName()));
			alertIntent.putExtra("SUB_TITLE", partner.getDescription());
			alertIntent.putExtra("LOGO_URL", partner.getLogo());

			// The request code is also sent as an extra, with the same value used for
			// startActivityForResult.
			alertIntent.putExtra("REQUEST_ACTIVITY", 24);
			startActivityForResult(alertIntent, 24);
		}
	}

	final void showPartnerNotAvailableAlert()
	{
		if (isInForeground())
		{
			Intent alertIntent = new Intent(this, CustomAlertActivity.class);
			alertIntent.putExtra("TITLE", String.format(getString(R.string.partner_not_available_title)));
			alertIntent.putExtra("SUB_TITLE", String.format(getString(R.string.partner_not_available_subTitle)));

			alertIntent.putExtra("REQUEST_ACTIVITY", 25);

			startActivityForResult(alertIntent, 25);
		}
	}

	final void showAlreadyRequestedAlert()
	{
		if (isInForeground())
		{
			Intent alertIntent = new Intent(this, CustomAlertActivity.class);
			alertIntent.putExtra("TITLE", String.format(getString(R.string.partner_not_available_title)));
			alertIntent.putExtra("SUB_TITLE", String.format(getString(R.string.partner_not_available_subTitle)));
			// Same title and subtitle as the not-available alert, plus a description line; it
			// returns under 29.
			alertIntent.putExtra("DESCRIPTION", String.format(getString(R.string.partner_already_requested_subTitle)));

			alertIntent.putExtra("REQUEST_ACTIVITY", 29);

			startActivityForResult(alertIntent, 29);
		}
	}

	private void openAddPartnerInfo(InsurancePartner insurancePartner)
	{
		Intent intent = new Intent(this, AddPartnerInfoActivity.class);
		intent.putExtra("INSURANCE_PARTNER_ITEM", insurancePartner);

		startActivityForResult(intent, 22);
	}

	private void openPartnerUrl(InsurancePartner insurancePartner)
	{
		// getUrl is parsed as given, and the intent is started without a request code, so nothing
		// comes back to onActivityResult.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(insurancePartner.getUrl()));
		startActivity(intent);
	}

}
