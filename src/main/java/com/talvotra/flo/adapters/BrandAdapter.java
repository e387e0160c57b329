/*
 * Shows each Brand's name in a list row inflated from the layout resource passed to the
 * constructor, reusing recycled rows when offered.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.Brand;

import java.util.List;

public class BrandAdapter extends ArrayAdapter<Brand>
{
    private final Context context;
    private final int layoutResource;
    private List<Brand> brands;

    public BrandAdapter(Context context, int layoutResource, List<Brand> objects)
    {
        super(context, layoutResource, objects);
        this.context = context;
        this.brands = objects;
        this.layoutResource = layoutResource;
    }

    @Override
    public int getCount()
    {
        // Reads the same list object that was handed to the superclass.
        return brands.size();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        // reuse views
        if (rowView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflating with a null parent means layout_ attributes on the root are not applied
            // from any container.
            rowView = inflater.inflate(layoutResource, null);
        }

        // fill data
        TextView textView = (TextView) rowView.findViewById(R.id.txtName);
        Brand currentBrand = brands.get(position);

        //enter data here
        if (null != textView)
        {
            // A layout without txtName still returns the row, just with no text filled in.
            textView.setText(currentBrand.getName());
        }

        return rowView;
    }
}
