/*
 * Loads a news page in WebviewFragment and drives the JavaScript bridges its page script would
 * call, using reflection on the interface objects registered on the web view. setUp checks the
 * first load, then fires onPageFinished, after which the fragment is expected to load
 * javascript:next() into the page. Each test then calls one bridge method and reads the activity
 * it started.
 */
package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.myuniversity.WebviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taps on images and links of an in-school H5 page, through the bridges the page's script calls. */
@RunWith(RobolectricTestRunner.class)
public class WebviewFragmentTest {

    private Activity host;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        host = AppRunner.start(ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), WebviewFragment.class)
                .putExtra("url", "http://school.example/news/1"));
        WebView view = (WebView) host.findViewById(R.id.consult_web_view);
        web = shadowOf(view);
        assertEquals("http://school.example/news/1", web.getLastLoadedUrl());
        // The shadow web view does not run page callbacks on its own, so onPageFinished is called
        // by hand to trigger the script load.
        web.getWebViewClient().onPageFinished(view, "http://school.example/news/1");
        assertEquals("javascript:next()", web.getLastLoadedUrl());
    }

    private void call(String bridge, String method, String value) throws Exception {
        // Looks up the object registered under the bridge name and invokes its single-String
        // method, as the page script would.
        Object target = web.getJavascriptInterface(bridge);
        Method m = target.getClass().getMethod(method, String.class);
        // getMethod finds public methods, but invoking one on a non-public class from this package
        // would throw IllegalAccessException; setAccessible avoids that.
        m.setAccessible(true);
        m.invoke(target, value);
    }

    @Test
    public void imageTapOpensAlbum() throws Exception {
        // An empty image URL is ignored, so no activity is started.
        call("imagelistner", "openImage", "");
        assertNull(shadowOf(host).getNextStartedActivity());
        call("imagelistner", "openImage", "http://school.example/img/a.jpg");
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
        // The album receives the tapped image as its only URL.
        assertArrayEquals(new String[]{"http://school.example/img/a.jpg"}, album.getStringArrayExtra("urls"));
    }

    @Test
    public void linkTapOpensBrowser() throws Exception {
        call("jsAndroid", "onNextPage", "http://school.example/news/2");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowsePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://school.example/news/2", page.getStringExtra("url"));
        // Starting the returned intent must produce a working browser page.
        assertTrue(AppRunner.start(page) instanceof BrowsePageActivity);
    }
}
