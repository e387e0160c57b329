package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.UserTagAdapter;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.trips.TripTagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Lists the user's tags with a search filter. A tap opens the tag's trips, and a long press offers
 * edit or delete.
 */
public class TagSearchActivity extends BaseActivity {

	UserTagAdapter adapter; 			// Custom array adapter to update data.
	List<UserTag> userTags; 			// All user tags
	private ListView listView; 			// List view to get UI for list items.
	private List<UserTag> filteredTags; 		// Tags matching the search text.
	private TripTagManager tagService; 			// Tag manager service to make requests to the back end service.
	private SearchView searchView;
	boolean searchActive;
	EditText tagNameEditText; 				// Edit box shown in the edit/delete dialogs.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags_search);
		// Order matters. initViews looks up searchView and listView, which setUpListeners and
		// initData then use.
		initViews();
		setUpListeners();
		initData();
		AppPreferences.getInstance(this).GetCurrentUser();
		eventOpenScreen();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTripTags();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 18 is the request code addTag uses, so returning from the add screen reloads the tags.
		if (requestCode == 18) {
			getTripTags();
		}

	}

	/**
	 * Initializes the tag service and the list adapter, then loads the tags.
	 */
	private void initData() {

		tagService = TripTagManager.getInstance();
		userTags = new ArrayList<>();
		filteredTags = new ArrayList<>();

		adapter = new UserTagAdapter(this);
		adapter.setUserTagList(userTags);
		listView.setAdapter(adapter);
		getTripTags();
	}

	/**
	 * Initializes the action bar and the views.
	 */
	private void initViews() {
		// setting up action bar
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		// initialize views once here
		searchView = (SearchView) this.findViewById(R.id.searchView);
		searchView.setIconified(true);
		// The search text view is found by its framework id name, so its text color can be set.
		int searchTextViewId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView tv = (TextView) searchView.findViewById(searchTextViewId);
		tv.setTextColor(getResources().getColor(R.color.white));
		listView = (ListView) this.findViewById(R.id.tagsLisView);
		// One EditText is shared by the edit/delete dialog and the confirm dialog.
		tagNameEditText = new EditText(this);

	}

	/**
	 * Gets the trip tag from the back end service.
	 */

	public void getTripTags() {
		showProgressBar();
		tagService.getUserTags(this, new TagsLoadListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_tags, menu);

		return true;
	}

	/**
	 * Opens the add tag screen.
	 * 
	 * @param item
	 */
	public void addTag(MenuItem item) {
		Intent intent = new Intent(this, AddTagsActivity.class);
		intent.putExtra("ADD_TAG_REQUEST_FROM_SEARCH", true);
		// Request code 18 makes onActivityResult reload the tags.
		this.startActivityForResult(intent, 18);
	}

	private void setUpListeners() {

		// Search feature listeners.
		searchView
				.setOnQueryTextListener(new TagSearchQueryListener(this));

		// All list click event listeners are here.
		listView.setOnItemClickListener(new TagItemClickListener2(this));

		listView.setOnItemLongClickListener(new TagItemLongClickListener(this));
	}

	/**
	 * Shows only the tags whose names contain the given text, ignoring case.
	 *
	 * @param filterStr
	 */
	void filterTags(String filterStr) {

		// The filtered list is reused and emptied each time. The adapter switches to it only when
		// there are tags to search.
		this.filteredTags.clear();
		if (this.userTags != null && !this.userTags.isEmpty()) {
			ListIterator<UserTag> it = this.userTags.listIterator();
			while (it.hasNext()) {
				UserTag userTag = it.next();
				if (userTag != null) {
					// Pattern.quote makes the search text literal, so "." or "*" match only
					// themselves. For example, "a.b" matches "A.B tag" but not "axb". An empty
					// filter matches every tag.
					if (Pattern
							.compile(Pattern.quote(filterStr), Pattern.CASE_INSENSITIVE)
							.matcher(userTag.getName()).find()) {
						filteredTags.add(userTag);
					}
				}
			}
			adapter.setUserTagList(filteredTags);
		}

	}

	/**
	 * Finds the tag with the given name, ignoring case.
	 *
	 * @param userTagName
	 */
	UserTag startSnooze(String userTagName) {
		UserTag userTag = null;
		if (this.userTags != null && !this.userTags.isEmpty()) {
			for (UserTag temp : this.userTags) {
				// The first tag whose name matches wins.
				if (temp != null
						&& temp.getName().equalsIgnoreCase(userTagName)) {
					userTag = temp;
					break;
				}
			}
		}
		return userTag;
	}

	public void launchTagTripsActivity(UserTag userTag) {
		if (userTag != null) {
			Intent intent = new Intent(TagSearchActivity.this,
					TagTripsActivity.class);
			intent.putExtra(TagTripsActivity.EXTRA_USER_TAGS, userTag);
			this.startActivityForResult(intent, TagTripsActivity.REQUEST_CODE);
		}
	}

	/**
	 * Shows the edit/delete dialog for the tag at the given position.
	 *
	 * @param position
	 */
	void showEditDeleteDialog(int position) {
		UserTag userTag = getTagAt(position);
		// Re-enabled because showConfirmDialog disables the shared field.
		tagNameEditText.setEnabled(true);
		if (userTag != null) {
			final String userTagName = userTag.getName();
			tagNameEditText.setText(userTagName);
			tagNameEditText.setSelection(tagNameEditText.getText().length());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			attachDialogView(builder, tagNameEditText);
			builder.setTitle(R.string.edit_delete_dialog_title);
			builder.setMessage(R.string.edit_delete_dialog_message);
			builder.setPositiveButton(R.string.edit_text,
							new TagEditConfirmListener(this, userTagName, builder, userTag))
					.setNegativeButton(R.string.delete_text,
							new TagRenameConfirmListener(this, userTagName, userTag));
			builder.show();
		}

	}


	/**
	 * Shows a dialog to confirm the edit or delete operation.
	 */

	void showConfirmDialog(boolean isEdit, UserTag userTag) {

		tagNameEditText.setEnabled(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(TagSearchActivity.this);
		attachDialogView(builder, tagNameEditText);
		builder.setTitle(getString(R.string.confirm_text)
				+ getString(R.string.space_text)
				+ (isEdit ? getString(R.string.edit_text)
						: getString(R.string.delete_text)));
		builder.setMessage((isEdit ? getString(R.string.edit_text)
				+ getString(R.string.space_text) : getString(R.string.delete_text)
				+ getString(R.string.space_text))
				+ getString(R.string.edit_delete_tag_text)
				+ userTag.getName()
				+ getString(R.string.question_mark_text));
		builder.setPositiveButton(android.R.string.ok,
				new TagRenameDialogListener(this, isEdit, userTag)).setNegativeButton(
				android.R.string.cancel, new TagClearTextListener(this));
		builder.show();

	}

	void attachDialogView(AlertDialog.Builder builder, View viewToBeAttached) {
		// A view can have only one parent, so the shared field is removed from the previous
		// dialog's container first. removeAllViews also clears anything else in that container.
		if (viewToBeAttached.getParent() == null) {
			builder.setView(viewToBeAttached);
		} else {
			((ViewGroup) viewToBeAttached.getParent()).removeAllViews();
			builder.setView(viewToBeAttached);
		}

	}

	/**
	 * To edit an item from list &sends it to back end for persistent editing.
	 * 
	 * @param userTag
	 */
	void editTag(UserTag userTag) {
		showProgressBar();
		TripTagManager.getInstance().editUserTag(this, userTag,
				new TagSaveListener(this));
	}

	/**
	 * To delete an item from list &sends it to back end for persistent
	 * deletion.
	 * 
	 * @param userTag
	 */
	void deleteTag(UserTag userTag) {
		showProgressBar();
		TripTagManager.getInstance().deleteUserTag(this, userTag,
				new TagFetchListener(this));
	}

	private UserTag getTagAt(int position) {
		if (this.adapter.getUserTagList() != null
				&& !this.adapter.getUserTagList().isEmpty()) {
			// The position indexes the adapter's current list, which is the filtered one while a
			// search is shown.
			return adapter.getUserTagList().get(position);
		}
		return null;
	}

	/**
	 * Removes the tag with the same local id from the list and, if add is
	 * true, appends the given tag.
	 **/

	void updateLocalTag(UserTag tag, boolean add) {
		// This works on the adapter's current list, which may be the filtered one, and userTags is
		// replaced by a copy of it. Only the first tag with the same local id is removed. A re-added tag
		// goes to the end, not its old position. The loop stops right after the list changes, so
		// the iterator is not advanced again.
		List<UserTag> currentTags = adapter.getUserTagList();
		this.userTags = currentTags == null ? null : new ArrayList<>(currentTags);
		if (this.userTags != null) {
			ListIterator<UserTag> it = this.userTags.listIterator();
			while (it.hasNext()) {
				UserTag userTag = it.next();
				if (userTag != null && userTag.getLocalId() == tag.getLocalId()) {
					it.remove();
					if (add) {
						this.userTags.add(tag);
					}
					adapter.setUserTagList(userTags);
					break;
				}
			}

		}

	}

}
