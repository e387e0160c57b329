/*
 * Pages through a user's cars, giving each UserCar its own CarGarageItemFragment with the car
 * stored under "CAR_KEY". init must run before getItem, since it fills the fragment list;
 * setUserCars swaps the array and rebuilds every fragment but does not call notifyDataSetChanged,
 * so callers do that to refresh the pager.
 */
package com.talvotra.flo.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talvotra.flo.fragments.CarGarageItemFragment;
import com.talvotra.flo.models.UserCar;

import java.util.ArrayList;
import java.util.List;

public class CarPagerAdapter extends FragmentStatePagerAdapter
{
    private List<CarGarageItemFragment> fragments;

    private UserCar[] cars;

    public CarPagerAdapter(FragmentManager fm, UserCar[] cars)
    {
        super(fm);
        this.cars = cars;
    }

    public void init()
    {
        fragments = new ArrayList<CarGarageItemFragment>();

        for(UserCar car : cars)
        {
            Bundle arguments = new Bundle();
            CarGarageItemFragment fragment = new CarGarageItemFragment();
            arguments.putParcelable("CAR_KEY", car);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
    }

    public void setUserCars(UserCar[] cars)
    {
        this.cars = cars;

        init();
    }

    public UserCar[] getUserCars()
    {
        return this.cars;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    public UserCar getObjectForItem(int position)
    {
        // Indexes the same array the fragments were built from, so position n maps to the car
        // behind fragment n.
        return cars[position];
    }

    @Override
    public int getCount()
    {
        return (null != cars) ? cars.length : 0;
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object object)
    {
        // no item keeps its position, so every page is recreated on change
        return -2;
    }
}
