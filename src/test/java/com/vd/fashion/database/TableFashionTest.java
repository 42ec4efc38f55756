/*
 * Robolectric tests that check TableFashion against its own calls. Rows go in through insert and
 * update, and the test reads them back through the list, favourite, count and last-id queries. A
 * second test builds a version-1 database by hand, then opens the table. It checks that the
 * upgrade leaves the table empty, saves the old favourite ids to preferences and resets the stored
 * update time.
 */
package com.vd.fashion.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TableFashionTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private TableFashion table() {
        return TableFashion.getInstance(context);
    }

    /**
     * Width and height come from the id, so each row's fields can be checked, e.g. id 12 gives 120
     * by 240.
     */
    private static ModelFashion item(int id, String image, int favorite) {
        ModelFashion modelFashion = new ModelFashion();
        modelFashion.setId(id);
        modelFashion.setWidth(id * 10);
        modelFashion.setHeight(id * 20);
        modelFashion.setImage(image);
        modelFashion.setFavorite(favorite);
        return modelFashion;
    }

    private static List<Integer> ids(ArrayList<ModelFashion> arrFashions) {
        List<Integer> ids = new ArrayList<>();
        for (ModelFashion modelFashion : arrFashions) {
            ids.add(modelFashion.getId());
        }
        return ids;
    }

    @Test
    public void storedItemsComeBack() {
        table().insert(new ArrayList<>(Arrays.asList(item(1, "a.jpg", 0), item(2, "b.jpg", 1), item(12, "c.jpg", 1))));
        // The single-item insert is expected to return the id of the stored row, here 5.
        assertEquals(5, table().insert(item(5, "d.jpg", 0)));

        assertEquals(4, table().getCount());
        ModelFashion newest = table().getFashionList().get(0);
        assertEquals(Arrays.asList(12, 120, 240, "c.jpg", 1),
                Arrays.asList(newest.getId(), newest.getWidth(), newest.getHeight(), newest.getImage(), newest.getFavorite()));
        // Lists come back in descending id order, so the newest row is id 12.
        assertEquals(Arrays.asList(12, 5, 2, 1), ids(table().getFashionList()));
        assertEquals(Arrays.asList(12, 1), ids(table().getFashionList("1")));
        assertEquals(Arrays.asList(12, 2), ids(table().getFashionFavoriteList()));
        assertEquals(Arrays.asList(12), ids(table().getFashionFavoriteList("1")));
        // With a count of 2, only the two highest ids come back.
        assertEquals(Arrays.asList(12, 5), ids(table().getNewFashionList(2)));
        assertEquals(Arrays.asList(12), ids(table().getNewFashionList(2, "1")));
        assertEquals(12, table().getLastId());

        table().update(new ArrayList<>(Arrays.asList(item(5, "e.jpg", 0), item(12, "f.jpg", 0))));
        assertEquals("e.jpg", table().getFashionList().get(1).getImage());
        assertEquals(Arrays.asList(12, 2), ids(table().getFashionFavoriteList()));
        assertEquals(4, table().getCount());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheFavourites() {
        // The name must match the database file TableFashion opens, or the upgrade path is never
        // run.
        File path = context.getDatabasePath("db_fashion");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE girl_party_dress(_id INTEGER PRIMARY KEY, width INTEGER, height INTEGER, image TEXT, aimer INTEGER)");
        old.execSQL("INSERT INTO girl_party_dress VALUES (1, 10, 20, 'a.jpg', 0), (2, 10, 20, 'b.jpg', 1), (5, 10, 20, 'c.jpg', 1)");
        // Version 1 makes the table's helper see an older schema and upgrade on first open.
        old.setVersion(1);
        old.close();
        PreferenceHelper.getInstance(context).setValue("last_update_time", 99);

        assertEquals(0, table().getCount());
        assertEquals(0, table().getFashionFavoriteList().size());
        // Only the rows with aimer set to 1 (ids 2 and 5) are carried over, joined with commas.
        assertEquals("2,5", PreferenceHelper.getInstance(context).getStringValue("favorite_list", ""));
        assertEquals(0, PreferenceHelper.getInstance(context).getIntValue("last_update_time", -1));
    }
}
