/*
 * Lists products, each with a description and a buy button whose label and enabled state show
 * whether the product's SKU is among the purchases. Each button carries its Product as its tag and
 * reports clicks to the activity, which must therefore implement View.OnClickListener.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.billing.iab.util.Purchase;
import com.talvotra.flo.R;
import com.talvotra.flo.models.Product;

import java.util.HashMap;
import java.util.List;

/**
 * An list adapter class for products which are displayed in list
 * 
 */
public class ProductAdapter extends ArrayAdapter<Product> {
	private final Activity activity;	
	private final int layoutRes;
	private List<Product> products;	
	/**
	 * Keyed by SKU; while it is null, the button's text and enabled state are left untouched.
	 */
	private HashMap<String, Purchase> purchasedSkus = null;
	
	/**
	 * Class constructor
	 * 
	 * @param activity the activity which uses this adapter
	 * @param layoutRes the layout resource
	 */
	public ProductAdapter(Activity activity, int layoutRes) 
	{
		super(activity, layoutRes);
		this.activity = activity;
		this.layoutRes = layoutRes;			
	}
	
	@Override
	public int getCount() 
	{		
		// Rows come from products, not from the ArrayAdapter's own list; null gives zero rows.
		return (this.products == null) ? 0 :  this.products.size();				
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final Product product = this.products.get(position);

		if (convertView == null) {			
			convertView = LayoutInflater.from(this.activity).inflate(layoutRes, null);						
		}

		final TextView descriptionView = (TextView)convertView.findViewById(R.id.txtName);
		final Button buyButton = (Button)convertView.findViewById(R.id.btnBuy);
		buyButton.setTag(product);		
		buyButton.setOnClickListener((View.OnClickListener)this.activity);		

		descriptionView.setText(product.getTalvotraDescription());
		
		if(this.purchasedSkus != null){
			final Purchase purchase =	this.purchasedSkus.get(product.getSku());
			// The map is looked up by exact key, and then the stored purchase's SKU is compared
			// ignoring case; a match shows Purchased and disables the button.
			if(purchase != null && purchase.getSku().equalsIgnoreCase(product.getSku())){
				buyButton.setText(this.activity.getString(R.string.purchased));				
				buyButton.setEnabled(false);
			}
			else{
				buyButton.setText(this.activity.getString(R.string.subscription_buy_btn_text));				
				buyButton.setEnabled(true);
			}
		}		
		
		return convertView;
	}	
}
