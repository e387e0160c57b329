package com.talvotra.flo.models;

/**
 * One entry of the navigation drawer: the screen it opens, its icons (drawable ids)
 * and its title. NavDrawerAdapter marks the entry whose activity type is the current screen.
 */
public class NavDrawerItem {
	private final Class<?> activityType;
	private final int icon;
	private final int iconWhileSelected;
	private final String title;

	/**
	 * Class constructor
	 * @param activityType the activity the entry opens
	 * @param icon the drawable id shown normally
	 * @param iconWhileSelected the drawable id shown while its screen is open
	 * @param title the entry's title
	 */
	public NavDrawerItem(Class<?> activityType, int icon, int iconWhileSelected, String title) {
		this.activityType = activityType;
		this.icon = icon;
		this.iconWhileSelected = iconWhileSelected;
		this.title = title;
	}

	public Class<?> getActivityType() {
		return activityType;
	}

	public int getIcon() {
		return icon;
	}

	public int getIconWhileSelected() {
		return iconWhileSelected;
	}

	public String getTitle() {
		return title;
	}
}
