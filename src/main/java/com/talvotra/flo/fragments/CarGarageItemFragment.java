/*
 * Shows one car's garage card. onCreateView inflates the layout and builds the distance formatter.
 * bindViews then looks up the views and loads the static images, and bindCar fills them from the
 * UserCar parcelled under "CAR_KEY" in the arguments. bindCar depends on the image loader and view
 * fields that bindViews sets, so it must run after it. Without arguments the card keeps its layout
 * defaults and the set-primary button stays hidden.
 */
package com.talvotra.flo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.UserCar;

import java.util.Locale;

public class CarGarageItemFragment extends Fragment {
    private ImageView carPicture;
    private TextView carNameView;
    private TextView mfdView;
    private TextView brandView;
    private TextView goalTextView;
    private TextView distanceView;
    private TextView tripsView;
    private TextView timeView ;
    private Button primaryButton;
    private ViewGroup itemView;
    private ProgressBar goalProgress;
    protected ImageLoaderFacade imageLoader;
    DistanceFormatter unitFormatter;





    public CarGarageItemFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = (ViewGroup) inflater.inflate(R.layout.fragment_car_garage_item, container, false);
        // Must exist before bindViews, which reads its distance unit for the unit label.
        unitFormatter = new DistanceFormatter(getActivity());
        bindViews();
        bindCar();
        return itemView;
    }

    private void bindViews() {
        imageLoader = ImageLoaderFacade.getInstance(getActivity());
        carPicture = (ImageView) itemView.findViewById(R.id.ivCarPicture);
        carNameView = (TextView) itemView.findViewById(R.id.tvCarName);
        brandView = (TextView) itemView.findViewById(R.id.tvCarBrand);
        mfdView = (TextView) itemView.findViewById(R.id.tvCarMFD);
        LinearLayout grid= (LinearLayout)itemView.findViewById(R.id.llGridLayout);

        goalTextView = (TextView)itemView.findViewById(R.id.txtTripsAchievedGoal);
        distanceView = (TextView)itemView.findViewById(R.id.txtTotalDistance);
        tripsView   = (TextView)itemView.findViewById(R.id.txtTotalTrips);
        timeView = (TextView)itemView.findViewById(R.id.txtTimeInVehicle);
        goalProgress = (ProgressBar)itemView.findViewById(R.id.pbTripsAchievedGoal);

        final TextView totalDistanceUnit = (TextView) itemView.findViewById(R.id.totalDistanceUnit);
        imageLoader.loadSourceImageWithNoPlaceholder(R.drawable.grid_background_car,grid);

        totalDistanceUnit.setText(String.format(Locale.US, getString(R.string.profile_activity_total_distance), unitFormatter.getDistanceUnit().toUpperCase()));
        ImageView noCars = (ImageView)itemView.findViewById(R.id.ivNoCars);
        imageLoader.loadSourceImageWithNoPlaceholder(R.drawable.no_cars_icon,noCars);

        primaryButton = (Button)itemView.findViewById(R.id.btnSetPrimary);

        // The hosting activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        primaryButton.setOnClickListener((View.OnClickListener) getActivity());
        // Kept hidden until bindCar knows whether the car is primary.
        primaryButton.setVisibility(View.GONE);
    }

    private void bindCar() {
        Bundle args = getArguments();

        if (args != null) {
            // The car must be present under this key, because the next lines use it without a null
            // check.
            UserCar car = args.getParcelable("CAR_KEY");

            String imageUrl = ImageUtils.getCarImageURL(getActivity(), car.getServerId(), car.getAvailableImageURL());
            // Evicting the URL first makes the loader fetch the picture again rather than show a
            // cached copy.
            imageLoader.removeUriFromCache(imageUrl);
            imageLoader.loadSourceCarImageWithPlaceholder(imageUrl,carPicture);
            String carName = car.getName();
            String carModel = car.getBrandName() + " " + getString(R.string.my_cars_profile_title) + " " + car.getVehicleName();

            if (carName != null && carName.length() > 0) {
                carNameView.setText(carName);
                carNameView.setVisibility(View.VISIBLE);
            }else{carNameView.setVisibility(View.GONE);}
                brandView.setText(carModel);
            mfdView.setText(String.valueOf(car.getManufacturingYear()));
            float percComp = 0;
            // With zero trips the percentage stays 0 and getPercentage is not called.
            if(car.getTotalTrips() > 0){
                percComp = Utilities.getPercentage(car.getTripsAchievedGoal(),car.getTotalTrips());
            }

            // Floors before formatting, so 66.7 shows as "66%"; the doubled percent sign prints a
            // literal %.
            goalTextView.setText(String.format(Locale.US, "%.0f%%", Math.floor(percComp)));
            distanceView.setText(String.format(Locale.US,"%s %s", unitFormatter.getDistanceString(car.getTotalDistance()),unitFormatter.getDistanceUnit()));
            tripsView.setText(String.valueOf(car.getTotalTrips()));

            // Despite its name, this holds whole hours: 1590 total minutes gives 26.
            int minutes = (car.getTotalMinutes()/60);

            // The example's 26 hours becomes "1d 2h 30m". Exactly 24 hours fails the test and
            // shows as "24h 0m".
            if (minutes > 24) {
                //means more then 1 day
                int days = minutes / 24;
                int remHours = minutes % 24;
                timeView.setText(String.format(Locale.US, "%dd %dh %dm", days, remHours, car.getTotalMinutes() % 60));
            } else {
                timeView.setText(String.format(Locale.US, "%dh %dm", (car.getTotalMinutes() / 60), car.getTotalMinutes() % 60));
            }
            // The bar's maximum is the trip count, so its fill is the share of trips that reached
            // the goal.
            goalProgress.setMax(car.getTotalTrips());
            goalProgress.setProgress(car.getTripsAchievedGoal());

            if(car.isPrimary()){
                primaryButton.setVisibility(View.GONE);
            }else{ primaryButton.setVisibility(View.VISIBLE);}
        }
    }
}
