package com.belnevia.wisedu;

import android.app.Activity;

import com.belnevia.wisedu.campus.activity.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** A fresh install boots from the launcher to the intro guide. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // A new server for each test, on the port the app's base URL points to, so every run
        // starts from the file's data.
        server = BackendServer.start(new File("stubs/backend/example-data.json"), AppRunner.port());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void freshInstallLandsOnGuide() throws Exception {
        Activity screen = AppRunner.follow(AppRunner.launch(), 8000);
        assertEquals(GuideActivity.class, screen.getClass());
    }
}
