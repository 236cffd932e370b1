/*
 * A Robolectric test of YokeeUser.prepareUser against the server. The test passes a callback that
 * stores the outcome and error, polls until the outcome arrives, and then waits for the
 * BalanceTableWrapper singleton's row to get an object id. It finally queries the server, which
 * must hold exactly one Balance row for the new user, the same row the singleton holds.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.TestYokeeApplication;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The startup's user step against the stand-in server (stubs/server/start.sh): the app's onCreate
 * has run ParseStarter.initParse; prepareUser makes an anonymous user and its Balance row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestYokeeApplication.class)
public class YokeeUserPrepareTest {

    @Test
    public void prepareUserCreatesUserAndBalanceRow() throws Exception {
        // The lambda can only write to effectively final holders. result stays null until the
        // callback runs, and that is what the poll waits for.
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        YokeeUser.prepareUser(RuntimeEnvironment.getApplication(), (ok, e) -> {
            // The error is stored before the result, so once the poll sees a result, the error is
            // already readable.
            error.set(e);
            result.set(ok);
        });
        TestYokeeApplication.runUntil(() -> result.get() != null, 30000);
        assertNull(error.get());
        assertEquals(Boolean.TRUE, result.get());

        final BalanceTableWrapper balance = BalanceTableWrapper.getInstance();
        // The Balance row is saved separately, so the test waits up to 30 seconds for the server
        // to assign its object id.
        TestYokeeApplication.runUntil(() -> balance.balanceRow.getObjectId() != null, 30000);

        ParseUser user = ParseUser.getCurrentUser();
        assertNotNull(user.getObjectId());
        List<ParseObject> rows = ParseQuery.getQuery("Balance").whereEqualTo("user", user).find();
        // Exactly one Balance row, so preparing the user created no duplicate.
        assertEquals(1, rows.size());
        assertEquals(balance.balanceRow.getObjectId(), rows.get(0).getObjectId());
        // Reading the user back from the server proves the row exists there and not only on the
        // device.
        assertEquals(user.getObjectId(), ParseUser.getQuery().get(user.getObjectId()).getObjectId());
    }
}
