/*
 * Checks that UserInfoCache keeps the access token and open id outside the instance, so a new
 * instance on the same application reads them back, and that an unset token reads as empty.
 */
package com.welvoria.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCacheTest {

    @Test
    public void tokenAndOpenIdSurviveANewInstance() {
        UserInfoCache cache = new UserInfoCache(RuntimeEnvironment.getApplication());
        assertEquals("", cache.getKeyUserAccessToken());
        cache.setKeyUserAccessToken("tk1");
        cache.setKeyUserOpenId("o1");

        UserInfoCache again = new UserInfoCache(RuntimeEnvironment.getApplication());
        assertEquals("tk1", again.getKeyUserAccessToken());
        assertEquals("o1", again.getKeyUserOpenId());

        // Setting null clears the token, and a later instance reads an empty string, not null.
        again.setKeyUserAccessToken(null);
        assertEquals("", new UserInfoCache(RuntimeEnvironment.getApplication()).getKeyUserAccessToken());
    }
}
