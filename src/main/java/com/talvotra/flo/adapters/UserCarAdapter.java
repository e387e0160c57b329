/*
 * Fills car selection rows with a car image, a primary-car subtitle or the car's name, a brand
 * line, the manufacturing year and a green check mark on the selected car. Rows come from the
 * public cars array, and updateUserCars and setSelectedCar both redraw the list through
 * notifyDataSetChanged. The selected car is matched by server id, so a different object with the
 * same id still shows as selected.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.UserCar;

public class UserCarAdapter extends ArrayAdapter<UserCar>
{
    private final Context context;
    public UserCar[] cars;
    public UserCar selectedCar;

    public UserCarAdapter(Context context, UserCar[] cars)
    {
        super(context, R.layout.fragment_car_selection_item, cars);
        this.context = context;
        this.cars = cars;
    }

    public void updateUserCars(UserCar[] cars)
    {
        this.cars = cars;
        this.notifyDataSetChanged();
    }

    public void setSelectedCar(UserCar car)
    {
        selectedCar = car;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // cars must not be null; the count comes from this array, not the superclass's list.
        return cars.length;
    }

    @Override
    public UserCar getItem(int position)
    {
        // Reads the local array, so cars set through updateUserCars are returned here too.
        return cars[position];
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row, including one with a null car, can be clicked.
        return true;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        View rowView = contentView;
        //reuse views
        if (rowView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            rowView = inflater.inflate(R.layout.fragment_car_selection_item, null);
        }

        //fill data
        ImageView ivCarIcon = (ImageView) rowView.findViewById(R.id.ivCarIcon);
        ImageView ivCheckMark = (ImageView)rowView.findViewById(R.id.ivCheckMark);
        TextView txtMyCarName = (TextView) rowView.findViewById(R.id.txtName);
        TextView txtAlsoKnownAsName = (TextView)rowView.findViewById(R.id.txtCarBrand);
        TextView txtYear = (TextView)rowView.findViewById(R.id.txtCarMFD);

        // The loader is fetched on each bind; the views above are also found afresh each time, as
        // no holder is kept.
        ImageLoaderFacade imageLoader = ImageLoaderFacade.getInstance(context);

        //enter data here
        UserCar car = cars[position];

        String imageURL = null;

        // A null car leaves the URL null, which is passed to the image loader as it is, and shows
        // no name, no brand line, the no-year text and no check mark.
        if(car != null)
            imageURL = ImageUtils.getCarImageURL(getContext(), car.getServerId(), car.getAvailableImageURL());

        imageLoader.loadSourceCarImageWithPlaceholder(imageURL, ivCarIcon);

        // Made visible first so a recycled row hidden for an earlier car shows again.
        txtMyCarName.setVisibility(View.VISIBLE);
        // A primary car always shows the subtitle, whatever its name; other cars show a non-empty
        // name or hide the field.
        if(car != null && car.isPrimary()) {
            txtMyCarName.setText(R.string.primary_car_subtitle);
        } else {
            String carName = car != null ? car.getName() : null;
            if (carName != null && carName.length() > 0) {
                txtMyCarName.setText(carName);
            } else {
                txtMyCarName.setVisibility(View.GONE);
            }
        }

        // Joins brand, the my_cars_profile_title text and vehicle name with single spaces.
        txtAlsoKnownAsName.setText(car != null ? car.getBrandName() + " " + context.getString(R.string.my_cars_profile_title) + " " + car.getVehicleName() : null);
        int manufacturingYear = car != null ? car.getManufacturingYear() : 0;
        // Example: year 0 gives the no_year_available text, year 2015 gives "2015".
        txtYear.setText(  manufacturingYear == 0 ? context.getString(R.string.no_year_available)  : String.format("%s", manufacturingYear));

        //bring selected check mark
        if(selectedCar != null && car != null && selectedCar.getServerId().equals(car.getServerId()))
        {
            ivCheckMark.setImageResource(R.drawable.checkmark_green);
        }
        else
        {
            // Resource 0 clears any check mark left from a recycled row.
            ivCheckMark.setImageResource(0);
        }

        return rowView;
    }
}
