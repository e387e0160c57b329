/*
 * Shows insurance partner names in rows built from partner_country_row_view, keeping each row's
 * name view in a holder stored as its tag. The list given to the constructor only reaches the
 * superclass; rows come from the list set by setInsurancePartners, so the adapter is empty until
 * that is called.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.InsurancePartner;

import java.util.ArrayList;
import java.util.List;

public class InsurancePartnerAdapter extends ArrayAdapter<InsurancePartner>
{
    public static class PartnerRowHolder
    {
        TextView nameView = null;
    }

    private LayoutInflater inflater = null;
    private ArrayList<InsurancePartner> partners = null;
    private Context context;

    public InsurancePartnerAdapter(Context context, int resource, List<InsurancePartner> objects)
    {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setInsurancePartners(ArrayList<InsurancePartner> partners)
    {
        // No notifyDataSetChanged here; callers refresh the list themselves.
        this.partners = partners;
    }

    @Override public int getCount()
    {
        // Null and empty lists both give zero.
        return (partners == null || partners.isEmpty()) ? 0 : partners.size();
    }

    @Override public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        PartnerRowHolder countryHolder = null;
        //reuse views
        if (rowView == null)
        {
            // The constructor's resource id is not used here.
            rowView = inflater.inflate(R.layout.partner_country_row_view, null);

            //configure view holder
            countryHolder = new PartnerRowHolder();
            countryHolder.nameView = (TextView)rowView.findViewById(R.id.txtName);

            rowView.setTag(countryHolder);
        }
        else
        {
            // Recycled rows carry the holder set when they were inflated.
            countryHolder = (PartnerRowHolder)rowView.getTag();
        }

        //Set data
        InsurancePartner insurancePartner = partners.get(position);
        // A null entry leaves a recycled row showing whatever name it held before.
        if(insurancePartner != null)
        {
            countryHolder.nameView.setText(insurancePartner.getName());
        }

        return rowView;
    }
}
