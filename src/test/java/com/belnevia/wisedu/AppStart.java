package com.belnevia.wisedu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start: the backend stand-in with the example data, then the launcher under
 * Robolectric. Prints the texts on the screen the app settles on and writes target/start.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(new File("stubs/backend/example-data.json"), AppRunner.port());
        try {
            Activity screen = AppRunner.follow(AppRunner.launch(), 8000);
            List<String> texts = new ArrayList<>();
            AppRunner.collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            AppRunner.writePng(screen, "target/start.png");
            System.out.println("Picture: target/start.png");
        } finally {
            server.stop();
        }
    }
}
