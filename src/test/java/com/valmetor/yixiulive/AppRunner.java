package com.valmetor.yixiulive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;
import com.tencent.android.tpush.XGPushManager;
import com.tmall.ultraviewpager.UltraViewPager;
import com.valmetor.yixiulive.live.PusherHolder;
import com.valmetor.yixiulive.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * The host's part, as a device and its user play it: launches LoginActivity, keeps the task's Activities (started,
 * started for a result, finished, results handed back), lets time pass on the main looper while the network
 * answers, finds views as a finger would in the top window (popup, dialog, Activity), and acts as the user
 * (tap, type, back, swipe, ...) and as the device (location, network, picker, media store, push, IM).
 */
public class AppRunner {

    private static final ComponentName LAUNCHER = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");

    /** An Activity of the task, who started it and for which request. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** An implicit Activity start for a result (picker, camera, crop) that waits for the system's answer. */
    private static final class Pending {
        final Activity caller;
        final IntentForResult request;

        Pending(Activity caller, IntentForResult request) {
            this.caller = caller;
            this.request = request;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Pending> pending = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Map<View, Boolean> seenToastWindows = new IdentityHashMap<>();
    private final Map<String, String> seed;
    private Activity last;
    private boolean background;
    private int toasts;
    private int shares;
    private ApiServer server;

    public AppRunner() {
        this(Collections.emptyMap());
    }

    /** A runner whose API server stand-in state has these keys replaced (JSON) for the run. */
    public AppRunner(Map<String, String> seed) {
        this.seed = seed;
    }

    /** Starts the launcher Activity and lets the app run for the given seconds of its clock. */
    public AppRunner launch(double seconds) throws Exception {
        server = StandIns.server();
        for (Map.Entry<String, String> e : seed.entrySet()) {
            server.put(e.getKey(), new com.google.gson.JsonParser().parse(e.getValue()));
        }
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        shares = ShadowLog.getLogsForTag("ShareSDK").size();
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), null, -1);
        return run(seconds);
    }

    /** Lets the app's clock run for the given seconds, following started and finished Activities. */
    public AppRunner run(double seconds) throws InterruptedException {
        for (long t = 0; t < seconds * 1000; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
            follow();
            turn();
            watch();
            frame();
        }
        return this;
    }

    /**
     * Turns the screen as the top Activity asks (landscape, portrait; the device's own portrait when it asks for neither):
     * the Activity takes the change in onConfigurationChanged where its manifest declares it, else it is made anew.
     */
    private void turn() {
        if (inBackground()) {
            return;
        }
        boolean land = ActivityInfo.isFixedOrientationLandscape(current().getRequestedOrientation());
        if (land != (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            top().controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
            last = current();
            frame = null;
        }
    }

    private Bitmap frame;

    /** Draws the screen as the display does each frame, so scrollers and animations that step in draw() go on. */
    private void frame() {
        if (frame == null) {
            frame = screen();
        }
        paint(new Canvas(frame));
    }

    private static Bitmap screen() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
    }

    /** Paints the screen: the Activity and the windows over it, each where it stands, dimmed as asked. */
    private void paint(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY); // the launcher, when the app is not in front
        Rect screen = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        for (View w : windows()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            }
            // where the window manager puts a window of this size: its gravity and offsets on the screen
            Rect at = new Rect();
            android.view.Gravity.apply(p.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : p.gravity,
                    w.getWidth(), w.getHeight(), screen, p.x, p.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            // the frame's time, which a window's view animations read (the host's windows never draw a frame of their own)
            Object attachInfo = ReflectionHelpers.getField(w, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            w.draw(canvas);
            canvas.restore();
        }
    }

    // ---- the task: Activities started, finished, results ----

    private void open(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // not in the manifest: a standard Activity
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; clearTop && i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == type) {
                while (stack.size() > i + 1) {
                    close(stack.remove(stack.size() - 1));
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE) {
                    stack.get(i).controller.newIntent(intent);
                    background = false;
                    bringBack(stack.get(i));
                    return;
                }
                close(stack.remove(i));
                break;
            }
        }
        Entry below = stack.isEmpty() ? null : top();
        if (below != null) {
            pause(below, false);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, intent, requestCode));
        background = false;
        controller.setup();
        controller.visible();
        last = controller.get();
        if (below != null && !translucent(controller.get())) {
            pause(below, true);
        }
    }

    private static boolean translucent(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** Takes an Activity out of the task: pause, stop and destroy, as far as it has not gone already. */
    private void close(Entry e) {
        noteToasts(); // a toast shown just before its Activity goes, which the device keeps up a while
        pause(e, true);
        e.controller.destroy();
    }

    /** Pauses the Activity, and stops it too when asked, as far as it has not gone already. */
    private static void pause(Entry e, boolean stop) {
        if (e.resumed) {
            e.controller.pause();
            e.resumed = false;
        }
        if (stop && !e.stopped) {
            e.controller.stop();
            e.stopped = true;
        }
    }

    private void bringBack(Entry e) {
        if (background) {
            return;
        }
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        if (!e.resumed) {
            e.controller.resume();
            e.resumed = true;
        }
        last = e.controller.get();
    }

    private void follow() {
        IntentForResult next;
        while ((next = instrumentation("getNextStartedActivityForResult")) != null) {
            instrumentation("getNextStartedActivity"); // the same start, in the other list
            Activity caller = stack.isEmpty() ? null : top().controller.get();
            if (next.intent.getComponent() != null && isOwn(next.intent.getComponent())) {
                open(next.intent, caller, next.requestCode);
            } else if (next.requestCode >= 0) {
                pending.add(new Pending(caller, next));
            } else {
                events.add("intent: " + next.intent.getAction() + " " + (next.intent.getData() != null
                        ? next.intent.getData() : next.intent.getType()));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            pause(e, false);
            if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                shadowOf(e.caller).receiveResult(e.intent, shadowOf(e.controller.get()).getResultCode(),
                        shadowOf(e.controller.get()).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                bringBack(top());
            }
            close(e);
        }
    }

    private static boolean isOwn(ComponentName component) {
        try {
            Class.forName(component.getClassName());
            return component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T instrumentation(String method) {
        try {
            Object shadow = Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Method m = shadow.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return (T) m.invoke(shadow);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The Activity on top (the last one, when the task has ended). */
    public Activity current() {
        return stack.isEmpty() ? last : top().controller.get();
    }

    /** Whether the app is out of sight (home pressed, or its task ended). */
    public boolean inBackground() {
        return background || stack.isEmpty();
    }

    // ---- what the device shows: windows, toasts, shares ----

    /** The windows of the current Activity, bottom first: its own, then dialogs, popups and toasts over it. */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        if (inBackground()) {
            return out;
        }
        View decor = current().getWindow().getDecorView();
        out.add(decor);
        // a window of the Activity has its token (dialogs, toasts) or a token of one of its windows (popups)
        List<Object> tokens = new ArrayList<>();
        tokens.add(current().getWindow().getAttributes().token);
        tokens.add(decor.getWindowToken());
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            Dialog dialog = dialogOf(w);
            if (w != decor && w.isAttachedToWindow() && w.getVisibility() == View.VISIBLE
                    && tokens.contains(((WindowManager.LayoutParams) w.getLayoutParams()).token)
                    && (dialog == null || dialog.isShowing())) {
                out.add(w);
                tokens.add(w.getWindowToken());
            }
        }
        return out;
    }

    private static boolean isPopup(View window) {
        return window.getClass().getName().startsWith(PopupWindow.class.getName());
    }

    private static boolean isToast(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private static Dialog dialogOf(View window) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == window) {
                return d;
            }
        }
        return null;
    }

    /** The window on top: a showing popup, else the newest dialog over the current Activity, else the Activity. */
    public View root() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new AssertionError("the app is in the background");
        }
        View top = windows.get(0);
        for (View w : windows) {
            if (isPopup(w)) {
                top = w;
            } else if (!isToast(w) && !isPopup(top)) {
                top = w;
            }
        }
        return top;
    }

    /** Notes toasts and completed shares as they come; keeps the device's task list current. */
    private void watch() {
        noteToasts();
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        for (; shares < shared.size(); shares++) {
            events.add("share: " + shared.get(shares).msg);
            if (!inBackground()) { // the share client came over the app and hands back to it
                pause(top(), true);
                bringBack(top());
            }
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = inBackground() ? LAUNCHER : current().getComponentName();
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Notes the toasts shown since the last look: Toasts, and toast windows (HkToast) while attached. */
    private void noteToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            ShadowToast shadow = Shadow.extract(shown.get(toasts));
            String text = field(shadow, "text");
            events.add("toast: " + (text != null ? text : textOf(shown.get(toasts).getView())));
        }
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (isToast(w) && w.isAttachedToWindow() && seenToastWindows.put(w, true) == null) {
                events.add("toast: " + textOf(w));
            }
        }
    }

    /** The toasts, shares and other system events since the last call, one line each. */
    public List<String> events() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    /** A toast's words, read when its window is added, before the window is laid out. */
    private static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb, false);
        return sb.toString().trim().replace('\n', ' ');
    }

    /** The visible text of the screen (the Activity and the windows over it), one line a view. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View w : windows()) {
            if (!isToast(w)) {
                collect(w, sb, true);
            }
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb, boolean placed) {
        if (view.getVisibility() != View.VISIBLE || placed && (!view.isShown() || !visible(view, new Rect()))) {
            return;
        }
        if (view instanceof WebView) {
            sb.append("[web ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        }
        String word = wordOf(view);
        if ((word == null || word.isEmpty()) && view instanceof TextView && ((TextView) view).getHint() != null) {
            word = ((TextView) view).getHint().toString();   // an empty field shows its hint
        }
        if (word != null && !word.isEmpty()) {
            sb.append(word).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb, placed);
            }
        }
    }

    /** Saves a PNG of the screen: the Activity and the windows over it, each where it stands, dimmed as asked. */
    public File screenshot(String name) throws Exception {
        Bitmap bitmap = screen();
        paint(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- finding a view as a finger would ----

    private static final Pattern NTH = Pattern.compile("(.*\\S)\\s+#(\\d+)");

    /**
     * A view of the top window by id name (R.id) or, failing that, by its text: the top-most match that is on
     * screen and not covered; "NAME #N" takes the N-th such match in reading order. Null when there is none.
     */
    public View find(String idOrText) {
        int nth = 0;
        Matcher m = NTH.matcher(idOrText);
        if (m.matches()) {
            idOrText = m.group(1);
            nth = Integer.parseInt(m.group(2));
        }
        View root = root();
        List<View> order = new ArrayList<>();
        flatten(root, order);
        int id = current().getResources().getIdentifier(idOrText, "id", current().getPackageName());
        List<View> matches = new ArrayList<>();
        for (View v : order) {
            if (id != 0 && v.getId() == id && onScreen(v, order)) {
                matches.add(v);
            }
        }
        if (matches.isEmpty()) {
            for (View v : order) {
                if (idOrText.equals(wordOf(v)) && onScreen(v, order)) {
                    matches.add(v);
                }
            }
        }
        if (matches.isEmpty()) {
            return null;
        }
        if (nth == 0) {
            return matches.get(matches.size() - 1);
        }
        matches.sort(Comparator.comparingInt((View v) -> rectOf(v).top).thenComparingInt(v -> rectOf(v).left));
        return nth <= matches.size() ? matches.get(nth - 1) : null;
    }

    /** What the view shows in words: a text's text, an image button's word (its content description). */
    private static String wordOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return v instanceof android.widget.ImageView && v.getContentDescription() != null ? v.getContentDescription().toString() : null;
    }

    private static void flatten(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                flatten(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Rect rectOf(View v) {
        Rect r = new Rect();
        visible(v, r);
        return r;
    }

    /** The view's visible part in its window; a WebView, which the host lays out with no size, takes its parent's. */
    private static boolean visible(View v, Rect r) {
        if (v.getGlobalVisibleRect(r)) {
            return true;
        }
        return v instanceof WebView && v.getParent() instanceof View && visible((View) v.getParent(), r);
    }

    /** The view's visible part in screen coordinates, as the host places its window (for injected touches). */
    private static Rect screenRectOf(View v) {
        Rect r = rectOf(v);
        int[] at = new int[2];
        v.getRootView().getLocationOnScreen(at);
        r.offset(at[0], at[1]);
        return r;
    }

    /** Shown, with some of it on screen, and its centre not under a later-drawn view that hides or takes touches. */
    private static boolean onScreen(View v, List<View> order) {
        Rect r = new Rect();
        if (!v.isShown() || !visible(v, r) || r.isEmpty()) {
            return false;
        }
        int x = r.centerX(), y = r.centerY();
        for (int i = order.indexOf(v) + 1; i < order.size(); i++) {
            View over = order.get(i);
            if (isDescendant(over, v)) {
                continue;
            }
            Rect o = new Rect();
            if (over.isShown() && visible(over, o) && o.contains(x, y) && (over.isClickable() || opaque(over.getBackground()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDescendant(View view, View of) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == of) {
                return true;
            }
        }
        return false;
    }

    private static boolean opaque(Drawable background) {
        return background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0);
    }

    private View require(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("no view '" + idOrText + "' on " + current().getClass().getSimpleName());
        }
        return view;
    }

    // ---- the user's actions ----

    /** Taps a view: the click lands on it or its nearest clickable parent; a row of an AdapterView is an item click. */
    public AppRunner tap(String idOrText) throws InterruptedException {
        View view = require(idOrText);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                if (list.isEnabled()) {
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                return run(1);
            }
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        }
        return run(1);
    }

    public AppRunner longpress(String idOrText) throws InterruptedException {
        View view = require(idOrText);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performLongClick();
        }
        return run(1);
    }

    /** A finger down and up at the view's centre. */
    public AppRunner touch(String idOrText) throws InterruptedException {
        Rect r = screenRectOf(require(idOrText));
        drag(r.centerX(), r.centerY(), r.centerX(), r.centerY(), 1);
        return run(1);
    }

    /** Taps the clickable span whose text is the given one, in a text of the top window. */
    public AppRunner taplink(String text) throws InterruptedException {
        List<View> order = new ArrayList<>();
        flatten(root(), order);
        for (View v : order) {
            if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned && onScreen(v, order)) {
                Spanned s = (Spanned) ((TextView) v).getText();
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (text.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                        span.onClick(v);
                        return run(1);
                    }
                }
            }
        }
        throw new AssertionError("no link '" + text + "' on " + current().getClass().getSimpleName());
    }

    /** A finger drag over most of the view in the given direction (up, down, left, right). */
    public AppRunner swipe(String idOrText, String direction) throws InterruptedException {
        Rect r = screenRectOf(require(idOrText));
        int dx = r.width() * 35 / 100, dy = r.height() * 35 / 100;
        switch (direction) {
            case "up": drag(r.centerX(), r.centerY() + dy, r.centerX(), r.centerY() - dy, 12); break;
            case "down": drag(r.centerX(), r.centerY() - dy, r.centerX(), r.centerY() + dy, 12); break;
            case "left": drag(r.centerX() + dx, r.centerY(), r.centerX() - dx, r.centerY(), 12); break;
            case "right": drag(r.centerX() - dx, r.centerY(), r.centerX() + dx, r.centerY(), 12); break;
            default: throw new AssertionError("swipe up|down|left|right, not " + direction);
        }
        return run(1);
    }

    private static void drag(float x0, float y0, float x1, float y1, int steps) {
        long down = SystemClock.uptimeMillis();
        inject(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            inject(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        inject(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void inject(MotionEvent event) {
        ShadowUiAutomation.injectInputEvent(event);
        event.recycle();
    }

    /** Page N of a ViewPager or UltraViewPager, row N of a list, value N of a NumberPicker: the view or the nearest that holds it. */
    public AppRunner scroll(String idOrText, int n) throws Exception {
        View view = require(idOrText);
        while (!(view instanceof ViewPager || view instanceof UltraViewPager || view instanceof RecyclerView
                || view instanceof AbsListView || view instanceof NumberPicker) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(n);
        } else if (view instanceof UltraViewPager) {
            ((UltraViewPager) view).setCurrentItem(n);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(n);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(n);
        } else if (view instanceof NumberPicker) {
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(view, n, true);
        } else {
            throw new AssertionError(idOrText + " is in no pager, list or picker");
        }
        return run(1);
    }

    /** A SeekBar dragged to N: the start of the drag, the user's progress, its end. */
    public AppRunner seek(String idOrText, int n) throws Exception {
        SeekBar bar = (SeekBar) require(idOrText);
        SeekBar.OnSeekBarChangeListener listener = field(bar, SeekBar.class, "mOnSeekBarChangeListener");
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        Method set = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        set.setAccessible(true);
        set.invoke(bar, n, true, false);
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
        return run(1);
    }

    /** Types into an EditText; into another view (code boxes), one character into each EditText inside it. */
    public AppRunner type(String idOrText, String text) throws InterruptedException {
        View view = require(idOrText);
        view.requestFocus();
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            List<View> boxes = new ArrayList<>();
            flatten(view, boxes);
            boxes.removeIf(v -> !(v instanceof EditText));
            for (int i = 0; i < boxes.size() && i < text.length(); i++) {
                ((EditText) boxes.get(i)).setText(text.substring(i, i + 1));
            }
        }
        return run(0.2);
    }

    /** The back key: a popup is dismissed, else the top dialog gets it, else the Activity. */
    public AppRunner back() throws InterruptedException {
        View top = root();
        if (isPopup(top)) {
            PopupWindow popup = field(top, "this$0");
            popup.dismiss();
        } else if (dialogOf(top) != null) {
            Dialog dialog = dialogOf(top);
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return run(1);
    }

    /** The home key: the app goes to the background. */
    public AppRunner home() throws InterruptedException {
        if (!stack.isEmpty() && !background) {
            pause(top(), true);
        }
        background = true;
        return run(1);
    }

    // ---- the device and the outside world ----

    /** The device gets a location fix; the top Activity is paused and resumed, as after turning location on. */
    public AppRunner location(double latitude, double longitude) throws InterruptedException {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        here.setAccuracy(10);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        if (!inBackground() && top().resumed) {
            top().controller.pause();
            top().controller.resume();
        }
        return run(1);
    }

    /**
     * The active network becomes wifi or mobile, or none (the API server stand-in is then out of reach); the system
     * tells the app as it does on a change.
     */
    public AppRunner network(String kind) throws InterruptedException {
        int type;
        switch (kind) {
            case "wifi": type = ConnectivityManager.TYPE_WIFI; break;
            case "mobile": type = ConnectivityManager.TYPE_MOBILE; break;
            case "none": type = -1; break;
            default: throw new AssertionError("network wifi|mobile|none, not " + kind);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        server.reachable(type >= 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return run(1);
    }

    /**
     * Answers the newest pending implicit start for a result (picker, camera, crop) with the file: copied to its
     * EXTRA_OUTPUT when it has one, else the file's Uri is the result's data.
     */
    public AppRunner pick(String path) throws Exception {
        if (pending.isEmpty()) {
            throw new AssertionError("nothing asks for a file");
        }
        Pending p = pending.remove(pending.size() - 1);
        File file = DeviceMedia.materialize(path);
        Uri output = p.request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (output != null) {
            try (InputStream in = Files.newInputStream(file.toPath());
                 OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                         : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
            data.setData(output);
        } else {
            data.setData(Uri.fromFile(file));
        }
        shadowOf(p.caller).receiveResult(p.request.intent, Activity.RESULT_OK, data);
        return run(1);
    }

    /** The file enters the device's media store: video for .mp4, audio for .mp3, else image. */
    public AppRunner media(String path) throws Exception {
        DeviceMedia.add(DeviceMedia.materialize(path));
        return run(0.2);
    }

    /** An XG push arrives with this custom content and text. */
    public AppRunner push(String json, String text) throws InterruptedException {
        if (!XGPushManager.deliverTextMessage("", text, json)) {
            throw new AssertionError("the app has not registered for push");
        }
        return run(1);
    }

    /** Prints the newest notification's title and text and opens it. */
    public AppRunner notification() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) {
            throw new AssertionError("no notification");
        }
        Notification n = all.get(all.size() - 1);
        events.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        run(0.3);
        if (background && !stack.isEmpty()) {
            background = false;
            bringBack(top());
        }
        return run(1);
    }

    /** A message from another user through the IM stand-in: c2c/group as a custom element, c2ctext/grouptext as text. */
    public AppRunner im(String kind, String peer, String from, String nick, String body) throws InterruptedException {
        TIMElem elem;
        if (kind.endsWith("text")) {
            TIMTextElem text = new TIMTextElem();
            text.setText(body);
            elem = text;
        } else {
            TIMCustomElem custom = new TIMCustomElem();
            custom.setData(body.getBytes(StandardCharsets.UTF_8));
            elem = custom;
        }
        TIMConversationType type = kind.startsWith("group") ? TIMConversationType.Group : TIMConversationType.C2C;
        TIMManager.deliverFromServer(type, peer, from, nick, null, elem);
        return run(1);
    }

    /** The LiteAV pusher stand-in's settings, as the camera and encoder would apply them. */
    public String pusher() {
        Object p = PusherHolder.getPusher();
        int[] beauty = field(p, "beauty");
        return "pusher: url=" + field(p, "url") + " beauty=" + (beauty == null ? "off" : java.util.Arrays.toString(beauty))
                + " exposure=" + field(p, "exposure") + " mirror=" + field(p, "mirror")
                + " camera=" + ((Boolean) field(p, "frontCamera") ? "front" : "back")
                + " bgm=" + field(p, "bgm") + " volume=" + field(p, "bgmVolume");
    }

    private static <T> T field(Object target, String name) {
        return field(target, target.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
