package com.valmetor.yixiulive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API server stand-in, launches the app under Robolectric, runs the
 * user actions of the file named by -Dactions (one a line: tap ID-OR-TEXT, type ID-OR-TEXT TEXT, back,
 * wait SECONDS, shot NAME), and prints each screen's visible text and saves a PNG of it under target/screens.
 * -Dstart.user=PHONE:PASSWORD starts with that user stored, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int screens;

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user");
        if (user != null) {
            String[] login = user.split(":", 2);
            StandIns.storeUser(login[0], login[1]);
        }
        // splash (2 s), then the advertisement (3 s), then the screen the start leads to
        AppRunner app = new AppRunner().launch(0.5);
        show(app);
        show(app.run(2.5));
        show(app.run(5));
        String actions = System.getProperty("actions");
        List<String> lines = actions == null ? Collections.emptyList()
                : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] a = line.trim().split("\\s+", 3);
            switch (a[0]) {
                case "tap": app.tap(a[1]); break;
                case "type": app.type(a[1], a[2]); break;
                case "back": app.back(); break;
                case "wait": app.run(Double.parseDouble(a[1])); break;
                case "shot": app.screenshot(a[1]); continue;
                default: continue;
            }
            show(app);
        }
    }

    private void show(AppRunner app) throws Exception {
        String name = String.format("%02d-%s", ++screens, app.current().getClass().getSimpleName());
        System.out.println("=== " + name + " (" + app.screenshot(name) + ")");
        System.out.println(app.screenText());
    }
}
