/*
 * Builds one slide fragment per tour page for a pager: a SignUpPage gets a
 * GetConnectedSlidePageFragment, any other page a plain AppTourSlidePageFragment, and each
 * receives its page as a parcelable under "PAGE_KEY". The fragments are made once in init, which
 * must run before the pager calls getItem, while getCount reads the page list itself.
 */
package com.talvotra.flo.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.talvotra.flo.fragments.AppTourSlidePageFragment;
import com.talvotra.flo.fragments.GetConnectedSlidePageFragment;
import com.talvotra.flo.models.AppTourPage;
import com.talvotra.flo.models.SignUpPage;

import java.util.ArrayList;
import java.util.List;

public class AppTourPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter
{
    private final List<AppTourPage> pages;
    private List<AppTourSlidePageFragment> fragments;
    private Context context;

    public AppTourPagerAdapter(Context context, FragmentManager fm, List<AppTourPage> pages)
    {
            super(fm);
            this.context = context;
            this.pages = pages;
        }

        /**
         * Calling this again replaces every fragment with fresh instances built from the same page
         * list.
         */
        public void init() {
        fragments = new ArrayList<AppTourSlidePageFragment>();

        for(AppTourPage page : pages)
        {
            AppTourSlidePageFragment fragment = null;
            Bundle arguments = new Bundle();

            // Both branches store the page under the same key; only the fragment class differs.
            if(page instanceof SignUpPage)
            {
                SignUpPage signUpPage = (SignUpPage)page;
                fragment = new GetConnectedSlidePageFragment();
                arguments.putParcelable("PAGE_KEY", signUpPage);
            }
            else
            {
                fragment = new AppTourSlidePageFragment();
                arguments.putParcelable("PAGE_KEY", page);
            }
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return (null != pages) ? pages.size() : 0;
    }
}
