/*
 * Shows one page of the app tour slider. onCreate reads the page model from the fragment arguments
 * under "PAGE_KEY". onCreateView then inflates the layout that the page names and binds its image,
 * title and description. Because onCreateView reads page, the arguments must carry the page before
 * the fragment is created.
 */
package com.talvotra.flo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.AppTourPage;

public class AppTourSlidePageFragment extends Fragment {
    private ViewGroup rootView;
    private AppTourPage page;
    private ProgressBar progressBar;
    protected ImageLoaderFacade manager;

    public AppTourSlidePageFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ImageLoaderFacade.getInstance(getActivity().getApplicationContext());
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the page itself, so each tour page can have its own view tree.
        rootView = (ViewGroup) inflater.inflate(page.getLayoutResId(), container, false);
        bindPage();
        return rootView;
    }

    private void bindPage(){
        if(isAdded()) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.signInProgressBar);
            ImageView imgContent = (ImageView)rootView.findViewById(R.id.imgContent);

            BaseActivity baseActivity = (BaseActivity) getActivity();
            // For the image here and for the title and description below, a part is bound only
            // when its view exists in the page layout and its resource id is positive. A layout
            // may leave any of them out, and a page may leave an id at zero.
            if(imgContent !=null && baseActivity != null && page.getImgResId() > 0){
                baseActivity.settings.loadBackgroundImageWithNoPlaceholder(page.getImgResId(), imgContent);
            }

            TextView txtTitle = (TextView)rootView.findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView)rootView.findViewById(R.id.txtDescription);
            if(txtTitle !=null && page.getTitleResId() > 0){
                txtTitle.setText(page.getTitleResId());
            }
            if(txtDescription !=null && page.getDescriptionResId() > 0){
                txtDescription.setText(page.getDescriptionResId());
            }
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if(args != null) {
            page = args.getParcelable("PAGE_KEY");
        }
    }
}
