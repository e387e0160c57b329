/*
 * Lists an array of Car objects, one text row per car, labelled with each car's toString value.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.Car;

public class CarAdapter extends ArrayAdapter<Car>
{
    private final Context context;
    private final Car[] cars;

    public CarAdapter(Context context, int textResourceId, Car[] objects)
    {
        super(context, textResourceId, objects);
        this.context = context;
        this.cars = objects;
    }

    @Override
    public int getCount()
    {
        // The count comes straight from the constructor's array.
        return cars.length;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        // reuse views
        if (rowView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Rows always come from cars_list_child_item, whatever resource id the constructor
            // got; the row itself is cast to TextView below, so that layout's root must be a
            // TextView or the cast throws ClassCastException.
            rowView = inflater.inflate(R.layout.cars_list_child_item, null);
        }

        // fill data
        TextView textView = (TextView) rowView;
        Car currentCar = cars[position];

        //enter data here
        if (null != textView)
        {
           textView.setText(currentCar.toString());
        }

        return rowView;
    }
}
