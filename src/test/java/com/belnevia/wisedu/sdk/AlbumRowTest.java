/*
 * Checks the photo album screen against a local backend. A plain activity opens the album with two
 * keys, and the activity it starts is launched through AppRunner. The test waits until the strip
 * holds two cells whose images have drawables. It then checks the cell widths against a fifth of
 * the screen width and the first cell's left padding, and taps the second cell to see the pager
 * move.
 */
package com.belnevia.wisedu.sdk;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.module.basis.util.ui.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;
import backend.Raw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album screen's strip shows each image key as a cell, the first one wider; a tap turns to it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRowTest {

    /**
     * Base64 PNG bytes that the stubbed route returns for every album name, so image loading needs
     * no image files on disk.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/sdk/data.json"), AppRunner.port());
        // Serves the decoded PNG with an image/png type for any name under /album, which covers
        // both keys the test opens.
        server.route("GET", "/album/{name}", req -> new Raw(Base64.decode(PNG, Base64.DEFAULT), "image/png"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the cell up by its layout child index, so it only makes sense once both cells are laid
     * out. A cell counts as loaded when its image view holds a drawable.
     */
    private static boolean loaded(RecyclerView strip, int cell) {
        return ((ImageView) strip.getChildAt(cell).findViewById(R.id.ablum_img)).getDrawable() != null;
    }

    @Test
    public void albumKeysLoadIntoCellsFirstOneWider() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoActivity.openPhotoAlbum(from, Arrays.asList("album/1.png", "album/2.png"), null, 0);
        Activity album = AppRunner.start(shadowOf(from).getNextStartedActivity());
        final RecyclerView strip = (RecyclerView) album.findViewById(R.id.photo_strip);

        // the first image decode in a fresh JVM can take a few seconds
        assertTrue(AppRunner.waitFor(() -> strip.getChildCount() == 2 && loaded(strip, 0) && loaded(strip, 1), 15000));
        // Uses integer division, so a 480 px wide screen gives 96. The first cell is expected 13
        // dp wider than that and the second 7 dp narrower.
        int fifth = UIUtils.getScreenWidth() / 5;
        View first = strip.getChildAt(0);
        assertEquals(fifth + UIUtils.dip2px(13), first.getLayoutParams().width);
        assertEquals(UIUtils.dip2px(20), first.getPaddingLeft());
        assertEquals(fifth - UIUtils.dip2px(7), strip.getChildAt(1).getLayoutParams().width);
        // Tapping the second child is expected to select page 1 of the pager, so strip positions
        // and pager positions line up.
        strip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) album.findViewById(R.id.photo_pager)).getCurrentItem());
    }
}
