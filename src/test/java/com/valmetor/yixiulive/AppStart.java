package com.valmetor.yixiulive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API server stand-in, launches the app under Robolectric, runs the
 * user's and the device's actions of the file named by -Dactions (the verbs are listed in the README's Start
 * section), and after each prints the screen's visible text and what the system showed (toasts, shares, ...)
 * and saves a PNG of it under target/screens. -Dstart.user=PHONE:PASSWORD starts with that user stored, as after
 * a login; -Dstart.seconds=S runs the first action S seconds into the start; -Dseed.KEY=JSON sets the API server
 * stand-in's state KEY for this run.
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
        Map<String, String> seed = new LinkedHashMap<>();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("seed.")) {
                seed.put(key.substring("seed.".length()), System.getProperty(key));
            }
        }
        // splash (2 s), then the advertisement (3 s), then the screen the start leads to
        double start = Double.parseDouble(System.getProperty("start.seconds", "8"));
        AppRunner app = new AppRunner(seed).launch(Math.min(0.5, start));
        double at = Math.min(0.5, start);
        for (double next : new double[]{3, 8, start}) {
            if (next > at && next <= start) {
                show(app);
                app.run(next - at);
                at = next;
            }
        }
        show(app);
        String actions = System.getProperty("actions");
        List<String> lines = actions == null ? Collections.emptyList()
                : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("//")) {
                continue;
            }
            if (act(app, line.trim())) {
                show(app);
            }
        }
    }

    /** Runs one action line; true when a screen follows it. */
    private static boolean act(AppRunner app, String line) throws Exception {
        String[] verb = line.split("\\s+", 2);
        String rest = verb.length > 1 ? verb[1] : "";
        String[] a = rest.split("\\s+");
        String head = rest.contains(" ") ? rest.substring(0, rest.lastIndexOf(' ')).trim() : rest;
        String last = a[a.length - 1];
        switch (verb[0]) {
            case "tap": app.tap(rest); break;
            case "longpress": app.longpress(rest); break;
            case "touch": app.touch(rest); break;
            case "taplink": app.taplink(rest); break;
            case "type": app.type(a[0], rest.substring(a[0].length()).trim()); break;
            case "swipe": app.swipe(head, last); break;
            case "scroll": app.scroll(head, Integer.parseInt(last)); break;
            case "seek": app.seek(head, Integer.parseInt(last)); break;
            case "back": app.back(); break;
            case "home": app.home(); break;
            case "wait": app.run(Double.parseDouble(rest)); break;
            case "location": app.location(Double.parseDouble(a[0]), Double.parseDouble(a[1])); break;
            case "network": app.network(rest); break;
            case "pick": app.pick(rest); break;
            case "media": app.media(rest); break;
            case "push": {
                int end = jsonEnd(rest);
                app.push(rest.substring(0, end), rest.substring(end).trim());
                break;
            }
            case "notification": app.notification(); break;
            case "im": {
                String[] m = rest.split("\\s+", 5);
                app.im(m[0], m[1], m[2], m[3], m.length > 4 ? m[4] : "");
                break;
            }
            case "pusher": System.out.println(app.pusher()); return false;
            case "shot": System.out.println("shot: " + app.screenshot(rest)); return false;
            default: throw new AssertionError("unknown action: " + line);
        }
        return true;
    }

    /** Where the JSON object that starts the text ends. */
    private static int jsonEnd(String text) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    private void show(AppRunner app) throws Exception {
        String name = String.format("%02d-%s", ++screens, app.inBackground() ? "home" : app.current().getClass().getSimpleName());
        System.out.println("=== " + name + " (" + app.screenshot(name) + ")");
        System.out.print(app.inBackground() ? "(home screen)\n" : app.screenText());
        for (String event : app.events()) {
            System.out.println(event);
        }
    }
}
