package com.talvotra.flo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;

import java.util.Locale;

/**
 * Usage: A fragment to be used to show the user a specific statistic
 * against their friends.
 *
 * Instantiate using the {@link CompareStatisticsFragment#newInstance(String, int, int, String, String)} factory method to provide
 * your own custom display value strings
 * or use {@link CompareStatisticsFragment#newInstance(String, int, int)} without the display content to show the statistic values as the content.
 *
 * The statistic name provided as the first parameter is always displayed in the middle.
 *
 */
public class CompareStatisticsFragment extends Fragment {
    /**
     * Bundle keys. Values travel as fragment arguments so they are restored when the framework
     * recreates the fragment.
     */
    private static final String STATISTIC_NAME = "STATISTIC_NAME";
    private static final String MY_STATISTIC_VALUE = "MY_STATISTIC_VALUE";
    private static final String FRIEND_STATISTIC_VALUE = "FRIEND_STATISTIC_VALUE";
    private static final String MY_STATISTIC_DISPLAY_CONTENT = "MY_STATISTIC_DISPLAY_CONTENT";
    private static final String FRIEND_STATISTIC_DISPLAY_CONTENT = "FRIEND_STATISTIC_DISPLAY_CONTENT";

    private LinearLayout rootLayout;
    private TextView myValueView;
    private TextView friendValueView;
    private TextView statisticNameView;
    private ImageView myHighlightView;
    private ImageView friendHighlightView;

    private String statisticName;
    private String myDisplayContent;
    private String friendDisplayContent;
    private int friendValue;
    private int myValue;

    public CompareStatisticsFragment() {
        // Required empty public constructor
    }

    /**
     * Usage: Instantiate using this factory method for simple usecases where the
     * statistic values are meant to be their own display value, ie. a height of 12
     * is displayed as 12 , instead of 12m.
     *
     * @param statisticName
     * @param myValue
     * @param friendValue
     * @return A new instance of fragment CompareStatisticsFragment.
     */
    public static CompareStatisticsFragment newInstance(String statisticName, int myValue, int friendValue) {
        CompareStatisticsFragment fragment = new CompareStatisticsFragment();
        Bundle args = new Bundle();
        args.putString(STATISTIC_NAME, statisticName);
        args.putInt(MY_STATISTIC_VALUE, myValue);
        args.putInt(FRIEND_STATISTIC_VALUE, friendValue);
        // onCreate reads these back. The fragment keeps no state set directly by the factory.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *
     * Usage: Instantiate using this factory method for usecases where the display reflects a different value
     * than the data stored, ie a user height may be displayed as 14in when the
     * actual stored value is 35.5 (cm), just an example and not actually correct.
     *
     * @param statisticName Name of the compared statistic
     * @param myValue The value of the user compared to friend
     * @param friendValue The value of the friend compared to user
     * @param myDisplayContent The display string for the user value
     * @param friendDisplayContent The display string  for friend value
     * @return A new instance of fragment CompareStatisticsFragment.
     */
    public static CompareStatisticsFragment newInstance(String statisticName, int myValue,
                                                        int friendValue, String myDisplayContent,
                                                        String friendDisplayContent) {
        CompareStatisticsFragment fragment = new CompareStatisticsFragment();
        Bundle args = new Bundle();
        args.putString(STATISTIC_NAME, statisticName);
        args.putInt(MY_STATISTIC_VALUE, myValue);
        args.putInt(FRIEND_STATISTIC_VALUE, friendValue);
        args.putString(MY_STATISTIC_DISPLAY_CONTENT, myDisplayContent);
        args.putString(FRIEND_STATISTIC_DISPLAY_CONTENT, friendDisplayContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both values stay 0 and the name and display strings stay null.
        if (getArguments() != null) {
            Bundle args = getArguments();

            this.statisticName = args.getString(STATISTIC_NAME);
            this.myValue = args.getInt(MY_STATISTIC_VALUE);
            this.friendValue = args.getInt(FRIEND_STATISTIC_VALUE);
            // Defaults are the plain numbers, e.g. 12 becomes "12". The five-argument factory
            // replaces them with its strings.
            this.myDisplayContent = String.format(Locale.US, "%d" , this.myValue);
            this.friendDisplayContent = String.format(Locale.US, "%d", this.friendValue);

            // The presence of the key decides, not its value. A key stored with null replaces the
            // default with null.
            if(args.containsKey(MY_STATISTIC_DISPLAY_CONTENT))
                this.myDisplayContent = args.getString(MY_STATISTIC_DISPLAY_CONTENT);

            if(args.containsKey(FRIEND_STATISTIC_DISPLAY_CONTENT))
                this.friendDisplayContent = args.getString(FRIEND_STATISTIC_DISPLAY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_compare_statistics, container, false);

        // findViews must run first, because bindStatistics dereferences every view field.
        findViews();
        bindStatistics();
        return rootLayout;
    }

    private void bindStatistics()
    {
        // "%s" leaves a string unchanged. A null shows as the text "null".
        this.myValueView.setText(String.format(Locale.US, "%s", this.myDisplayContent));
        this.statisticNameView.setText(String.format(Locale.US, "%s", this.statisticName));
        this.friendValueView.setText(String.format(java.util.Locale.US, "%s", this.friendDisplayContent));

        // The comparison uses the int values, never the display strings. The higher value is
        // highlighted, and a tie highlights both sides.
        if(this.myValue > this.friendValue)
        {
            this.myHighlightView.setVisibility(View.VISIBLE);
            this.friendHighlightView.setVisibility(View.GONE);

            this.myValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueHighlightTextStyle);
            this.friendValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueNormalTextStyle);

        }else if(this.myValue < this.friendValue)
        {
            this.myHighlightView.setVisibility(View.GONE);
            this.friendHighlightView.setVisibility(View.VISIBLE);

            this.myValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueNormalTextStyle);
            this.friendValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueHighlightTextStyle);
        }else {
            this.myHighlightView.setVisibility(View.VISIBLE);
            this.friendHighlightView.setVisibility(View.VISIBLE);

            this.myValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueHighlightTextStyle);
            this.friendValueView.setTextAppearance(getActivity(), R.style.CompareStatisticValueHighlightTextStyle);
        }
    }

    /**
     * All five ids must exist in fragment_compare_statistics, because bindStatistics uses every
     * view without null checks.
     */
    private void findViews()
    {
        this.myValueView =
                (TextView) this.rootLayout.findViewById(R.id.txtUserStatistic);

        this.friendValueView =
                (TextView) this.rootLayout.findViewById(R.id.txtFriendStatistic);

        this.statisticNameView =
                (TextView) this.rootLayout.findViewById(R.id.txtStatisticName);

        this.myHighlightView =
                (ImageView) this.rootLayout.findViewById(R.id.ivUserHighlight);

        this.friendHighlightView =
                (ImageView) this.rootLayout.findViewById(R.id.ivFriendHighlight);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
