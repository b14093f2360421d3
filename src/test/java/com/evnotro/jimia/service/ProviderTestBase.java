/*
 * Gives each subclass a Robolectric context, a local user "me", a row-count helper over any
 * provider URI, and an @After hook that closes the provider's database. JUnit makes a new instance
 * for each test, so context and me are set again each time. Subclass service fields are built from
 * them in initializers that run after these.
 */
package com.evnotro.jimia.service;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.LocalUser;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The services as JimiApp builds them: on the application's base context, for one local user, over
 * the provider that the manifest registers. The provider's database is closed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProviderTestBase {

    protected final Context context = RuntimeEnvironment.getApplication().getBaseContext();

    protected final LocalUser me = localUser("me");

    /**
     * Only the node is set. The tests pass its getJId() as the owner value in each my-jid column,
     * and a second node ("other") gives a second owner.
     */
    protected static LocalUser localUser(String node) {
        LocalUser user = new LocalUser();
        user.setNode(node);
        return user;
    }

    /**
     * Asks the provider for a single COUNT(*) column instead of fetching rows, so column 0 of the
     * only row is the count. selection may be null with no args, as deleteAllClearsEveryList
     * passes.
     */
    protected int count(Uri uri, String selection, String... args) {
        Cursor c = context.getContentResolver().query(uri, new String[] { "COUNT(*) AS n" },
                selection, args, null);
        try {
            // An aggregate without GROUP BY always returns exactly one row, so moveToFirst cannot
            // land on an empty cursor.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @After
    public void closeDatabase() throws Exception {
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(DBTables.AUTHORITY);
        // Reaches the provider's private field by the name "dbHelper" through reflection, so
        // renaming that field makes every test fail at teardown with NoSuchFieldException.
        Field helper = client.getLocalContentProvider().getClass().getDeclaredField("dbHelper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(client.getLocalContentProvider())).close();
        // Releases the client that acquireContentProviderClient handed out.
        client.release();
    }
}
