/*
 * No Person.Gender constants for getGender are declared here, unlike Google+'s Person.
 */
package com.google.android.gms.plus.model.people;

import java.util.List;

/**
 * Stand-in for the Google+ Person model (the members used here).
 */
public interface Person {
    String getId();

    String getDisplayName();

    int getGender();

    String getBirthday();

    Image getImage();

    Name getName();

    List<PlacesLived> getPlacesLived();

    interface Image {
        boolean hasUrl();

        String getUrl();
    }

    interface Name {
        String getGivenName();

        String getFamilyName();
    }

    interface PlacesLived {
        boolean isPrimary();

        String getValue();
    }
}
