package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.SpellSuggestionAdapter;
import com.talvotra.flo.adapters.TagsAdapter;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.trips.TripTagManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AddTagsActivity screen, which allows user to look up trip tags
 * and add new tags.
 * Moreover we can add or remove trip tags to current trip.
 */
public class AddTagsActivity extends BaseActivity
{
    // Indication whether AddTagsActivity started from search,
    // so different actions needed in this case.
    boolean                      fromSearch;

    // Existing trip tags.
    HashMap<String, TripTag>     existingTagsByName;

    // Filtered/associated user tags (from trip tags).
    private ArrayList<TripTag>   associatedTags;
    // Trip tags to remove from the trip.
    private ArrayList<TripTag>   otherTags;
    // All user tags.
    ArrayList<UserTag>           userTags;

    // List view for trip tags.
    private ListView             tripTagsList;

    // UI elements for "Add trip tag" functionality.
    AutoCompleteTextView         tagInput;
    Button                       addTagButton;

    // Autocomplete adapter.
    private SpellSuggestionAdapter autoCompleteAdapter = null;
    // Adapter for the tags list.
    TagsAdapter                  tagAdapter;

    // Event handlers for clicks on UI elements.
    private View.OnClickListener       clickListener = new AddTagClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);
    private TextView.OnEditorActionListener editorActionListener = new TagEditorActionListener(this);

    // Current trip.
    private Trip                 trip;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tags);

        // Enable back button in action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // bindViews must run before initData, which sets the adapter and item listener on
        // the tripTagsList found there.
        bindViews();
        initData();
        // Report screen opening.
        eventOpenScreen();
        // Logging of screen been opened.
        UserActivityLogger.putUserActivityEvent(this, 1011);
    }

    /**
     * Performing actions to init UI elements and handlers.
     */
    private void bindViews()
    {
        tripTagsList = (ListView) findViewById(R.id.lvTripTags);

        tagInput = (AutoCompleteTextView)findViewById(R.id.edAddTripTags);
        autoCompleteAdapter = new SpellSuggestionAdapter(getApplicationContext(), R.layout.view_autocomplete_textview);

        tagInput.setAdapter(autoCompleteAdapter);

        addTagButton = (Button)findViewById(R.id.btnAddTag);
        addTagButton.setOnClickListener(clickListener);

        tagInput.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Performing actions to unpack arguments from Bundle and setup initial UI elements data.
     */
    private void initData()
    {
        existingTagsByName = new HashMap<>();

        associatedTags = new ArrayList<>();
        otherTags = new ArrayList<>();

        userTags = new ArrayList<>();

        // Placeholder adapter so the list has one while the intent is read; it is replaced below
        // once fromSearch is known.
        tagAdapter = new TagsAdapter(this);

        tripTagsList.setAdapter(tagAdapter);
        tripTagsList.setOnItemClickListener(itemClickListener);

        Intent intent = getIntent();
        if (intent != null)
        {
            fromSearch = intent.getBooleanExtra("ADD_TAG_REQUEST_FROM_SEARCH", false);
            if (!fromSearch)
            {
                // Callers that do not set the search flag must supply both TRIP_ITEM and
                // ASSOCIATED_TRIP_TAG_ITEMS; the array's length is read directly.
                trip = (Trip) intent.getParcelableExtra("TRIP_ITEM");

                // Associated trip tags on time of interaction with view.
                Parcelable[] tagParcels = intent.getParcelableArrayExtra("ASSOCIATED_TRIP_TAG_ITEMS");
                // getParcelableArrayExtra returns Parcelable[], which cannot be cast to TripTag[],
                // so the elements are copied into a typed array; a non-TripTag element throws
                // ArrayStoreException.
                TripTag[] tripTagItems = new TripTag[tagParcels.length];
                System.arraycopy(tagParcels, 0, tripTagItems, 0, tagParcels.length);

                for (TripTag item : tripTagItems)
                {
                    // Keyed by name, so if two tags share a name the later one wins.
                    existingTagsByName.put(item.getName(), item);
                }
            }
        }

        tagAdapter = new TagsAdapter(this, fromSearch);
        tripTagsList.setAdapter(tagAdapter);

        // onResume calls this too, so a fresh start requests the user tags twice.
        loadUserTags();
    }

    /**
     * BackPressed handler.
     */
    @Override
    public void onBackPressed()
    {
        // Only the normal flow commits tag changes; from search the screen returns RESULT_OK with
        // an empty intent and updates nothing.
        if(!fromSearch)
        {
            saveTagsAndFinish();
        }else
        {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Essentially creates list of associated trip tags and add to intent, which is send as result
     * to parent activity.
     */
    private void saveTagsAndFinish()
    {
        // Cleared so that each call rebuilds both lists from the current userTags alone.
        associatedTags.clear();
        otherTags.clear();

        TripTag tag;

        // An associated user tag reuses the existing trip tag with its name, or gets a new one. An
        // unassociated tag that is on the trip is queued for removal. An unassociated tag not on
        // the trip is ignored.
        for (UserTag userTag : userTags)
        {
            if (userTag.isAssociated())
            {
                boolean added = false;
                if(existingTagsByName.containsKey(userTag.getName()))
                {
                    added = true;
                    associatedTags.add(existingTagsByName.get(userTag.getName()));
                }
                if(!added)
                {
                    // New trip tag built from the user tag's name, server id and local id and from
                    // the trip's server and local ids.
                    tag = new TripTag(0L, null, userTag.getName(), userTag.getServerId(), trip.getServerId(), trip.getLocalId(), userTag.getLocalId(), 0);
                    associatedTags.add(tag);
                }
            }
            else
            {
                if(existingTagsByName.containsKey(userTag.getName()))
                {
                    otherTags.add(existingTagsByName.get(userTag.getName()));
                }
            }
        }

        TripTag[] assocTripTags = associatedTags.toArray(new TripTag[associatedTags.size()]);

        TripTag[] removingTripTags = otherTags.toArray(new TripTag[otherTags.size()]);

        // The update is requested before finishing; the result intent carries only the associated
        // tags, not the removed ones.
        updateTripTags(trip, assocTripTags, removingTripTags);

        Intent intent = new Intent();
        intent.putExtra("ASSOCIATED_TRIP_TAG_ITEMS", assocTripTags);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // onBackPressed() is used for both Action navigation and Hardware navigation.
                onBackPressed();
                break;
        }
        // Reached for home as well, so the base class still sees the item after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Adding new user tag.
     * @param newTag new user tag to add.
     */
    final void addUserTag(UserTag newTag)
    {
        showProgressBar();
        TripTagManager.getInstance().addUserTag(this, newTag, new AddTagCallback(this));
    }

    /**
     * Updating the trip tags of a trip.
     * @param trip Trip to associate trip tags with.
     * @param ttAdding Trip tags to add.
     * @param ttRemoving Trip tags to remove.
     */
    private void updateTripTags(Trip trip, TripTag[] ttAdding, TripTag[] ttRemoving)
    {
        TripTagManager.getInstance().updateTripTags(this, trip, ttAdding, ttRemoving);
    }

    private void loadUserTags()
    {
        showProgressBar();
        TripTagManager.getInstance().getUserTags(this, new TagsLoadCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserTags();
    }
}
