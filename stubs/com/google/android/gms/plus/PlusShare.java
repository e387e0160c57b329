package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.List;

/**
 * Stand-in for Google+ sharing. Google+ is not available, so Builder.getIntent() gives null, which
 * the callers answer with their "not available" message.
 */
public final class PlusShare {

    private PlusShare() {
    }

    public static Person createPerson(final String id, final String displayName) {
        return new Person() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public int getGender() {
                return -1;
            }

            @Override
            public String getBirthday() {
                return null;
            }

            @Override
            public Image getImage() {
                return null;
            }

            @Override
            public Name getName() {
                return null;
            }

            @Override
            public List<PlacesLived> getPlacesLived() {
                return null;
            }
        };
    }

    public static class Builder {

        public Builder(Activity launchingActivity) {
        }

        /**
         * Each setter drops its value, while the Google+ builder puts it into the share intent.
         */
        public Builder setType(String mimeType) {
            return this;
        }

        public Builder setText(CharSequence text) {
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            return this;
        }

        public Builder setRecipients(Person user, List<Person> recipientList) {
            return this;
        }

        public Intent getIntent() {
            return null;
        }
    }
}
