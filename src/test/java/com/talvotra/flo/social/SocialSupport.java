package com.talvotra.flo.social;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.models.User;
import com.talvotra.flo.testsupport.TestApp;

import java.util.Date;

/** Test support of the social screens: a fresh database and the signed-in user they show (Ann, id 7). */
final class SocialSupport {

    private SocialSupport() {
    }

    /** A fresh database and Ann of the Netherlands signed in. */
    static void start() {
        TestApp.freshDatabase();
        signIn("NL");
    }

    /** Stores the signed-in user (id 7, e-mail ann@mail.example) with the given country and an access token. */
    static void signIn(String country) {
        User user = TestApp.user("ann@mail.example", "Ann");
        user.setId(7);
        user.setCountry(country);
        user.setGender(EnumTypes.Gender.TYPE_FEMALE);
        user.setCreatedOn(new Date());
        TestApp.signIn(user, "token-7");
    }
}
