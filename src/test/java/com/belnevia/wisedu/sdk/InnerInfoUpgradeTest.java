/*
 * Builds an old-layout INNER_INFO table in campus_im.db with two rows and runs the upgrade helper
 * on it from version 0 to DaoMaster.SCHEMA_VERSION. It then opens the database again through the
 * helper and loads the rows with the generated DAO. The test checks that both rows survive in
 * insertion order and that the column the old table lacked reads as null.
 */
package com.belnevia.wisedu.sdk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.wisedu.plus.model.DaoMaster;
import com.belnevia.wisedu.plus.model.InnerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.DbUpgradeHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A schema upgrade of the IM database keeps the stored in-school contacts (InnerInfo). */
@RunWith(RobolectricTestRunner.class)
public class InnerInfoUpgradeTest {

    @Test
    public void upgradeKeepsInnerInfoRowsAndAddsNewColumns() {
        Application app = RuntimeEnvironment.getApplication();
        // an older schema: no IMG column yet
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("campus_im.db"), null);
        old.execSQL("CREATE TABLE \"INNER_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"USER_ID\" TEXT, \"NAME\" TEXT)");
        old.execSQL("INSERT INTO \"INNER_INFO\" (\"USER_ID\", \"NAME\") VALUES (?, ?)", new Object[]{"u7", "Chen Jing"});
        old.execSQL("INSERT INTO \"INNER_INFO\" (\"USER_ID\", \"NAME\") VALUES (?, ?)", new Object[]{"u8", "Sun Lei"});

        DbUpgradeHelper helper = new DbUpgradeHelper(app, "campus_im.db");
        // onUpgrade is called directly on the hand-built connection, and the version is then set
        // to the current one. The helper's later getWritableDb therefore finds an up-to-date file
        // and does not upgrade again.
        helper.onUpgrade(old, 0, DaoMaster.SCHEMA_VERSION);
        old.setVersion(DaoMaster.SCHEMA_VERSION);
        // Closing this connection before the helper opens its own leaves no second open handle on
        // the same file.
        old.close();

        List<InnerInfo> contacts = new DaoMaster(helper.getWritableDb()).newSession().getInnerInfoDao().loadAll();
        assertEquals(2, contacts.size());
        assertEquals("u7", contacts.get(0).getUserId());
        assertEquals("Chen Jing", contacts.get(0).getName());
        assertEquals("Sun Lei", contacts.get(1).getName());
        assertNull(contacts.get(1).getImg());
        helper.close();
    }
}
