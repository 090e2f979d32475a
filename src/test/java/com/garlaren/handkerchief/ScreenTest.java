/*
 * Runs each screen test under Robolectric, with plain HTTP requests routed by the JVM proxy
 * settings to one in-process backend whose store is reset before each test. Screens are built with
 * launch or next, driven with type, click and clickText, and checked with shows and toast. Each
 * action ends in settle, which runs the main looper until backend traffic has stopped, so checks
 * see a screen after its requests have returned. signIn registers a user through the backend's
 * form actions if needed, logs in through LoginActivity and returns the stored user row.
 */
package com.garlaren.handkerchief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlaren.handkerchief.ui.activity.login.LoginActivity;
import com.garlaren.handkerchief.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Base of the screen tests: the backend replacement behind the JVM proxy, and helpers that drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static BackendServer backend;
    /**
     * How long the backend must go without new or open requests before settle returns.
     */
    private static final long QUIET_MS = 150;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // Port 0 lets the system choose a free port, which then becomes http.proxyPort.
            backend = BackendServer.start(0);
            System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
            // One request through the proxy before any test runs; it throws if the backend cannot
            // be reached.
            new URL("http://backend.example/warm/up.do").openStream().close();
        }
        // Each test starts from the store's reset data, while the server and proxy settings stay.
        backend.store().reset();
    }

    /** Runs the main looper until no request is in flight and none came for QUIET_MS (at most 10 s). */
    protected void settle() {
        // Wall time is used because requests run on other threads, and quiet marks when traffic
        // was last seen. Example: a request sent at 0 ms and answered at 80 ms moves quiet up to
        // about 80 ms, so settle returns no earlier than about 230 ms, and only once the looper is
        // idle.
        long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis();
        int seen = backend.requests();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = System.currentTimeMillis();
            if (backend.requests() != seen || backend.inFlight() > 0) {
                seen = backend.requests();
                quiet = now;
            } else if (now - quiet >= QUIET_MS && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                // The 20 ms sleep gives network threads time to post their results back to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> c) {
        // setup takes the Activity through create, start and resume, so it is visible.
        T a = Robolectric.buildActivity(c).setup().get();
        settle();
        return a;
    }

    protected Activity launch(Intent intent) {
        Class<? extends Activity> c;
        try {
            // The intent must name an explicit component; its class is loaded by name and built
            // with the intent, so the extras reach the Activity.
            c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** Builds and sets up the Activity the app last started. */
    protected Activity next() {
        // getNextStartedActivity consumes the intent it returns, so each started Activity is built
        // at most once.
        Intent i = nextIntent();
        assertNotNull("no Activity was started", i);
        return launch(i);
    }

    protected Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        settle();
    }

    /** Clicks the first shown view with this text (in the latest dialog or popup, else the Activity); list rows by item click. */
    protected void clickText(Activity a, String text) {
        View v = null;
        // Roots come in the order dialog, popup, Activity, so a match in a showing dialog wins
        // over the screen behind it.
        for (View root : roots(a)) {
            if (v == null) v = find(root, text, true);
        }
        assertNotNull("no shown view with text " + text, v);
        View c = v;
        while (!clickable(c) && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        // An unclickable list row is clicked as an item at its position, as a touch on it would
        // be.
        if (!clickable(c) && c.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int pos = list.getPositionForView(c);
            list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        } else {
            (clickable(c) ? c : v).performClick();
        }
        settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A shown TextView (Activity, latest dialog or popup) contains the text. */
    protected boolean shows(Activity a, String text) {
        for (View root : roots(a)) {
            if (find(root, text, false) != null) return true;
        }
        return false;
    }

    /** Posts a form to the backend (name, value, ...) and returns the answer's text. */
    protected String post(String action, String... form) throws IOException {
        // The URL's host is not resolved here; the proxy settings send the request to the backend.
        HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/" + action).openConnection();
        StringBuilder b = new StringBuilder();
        // form alternates names and values and must have even length; only the values are
        // URL-encoded, joined with &. Example: ("mobile", "1 2") gives mobile=1+2.
        for (int i = 0; i < form.length; i += 2) b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(b.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes next return the whole response body.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The SMS code the backend last issued to the mobile. */
    protected String code(String mobile) {
        return (String) backend.store().row("codes", "mobile", mobile).get("code");
    }

    /** Registers the user through the backend if absent, then logs in on LoginActivity; returns the backend's user row. */
    protected Map<String, Object> signIn(String mobile, String password) throws IOException {
        return signInWithVillage(mobile, password, null);
    }

    /** signIn of a user living in the village (villageId of the data file; null keeps the user's own). */
    protected Map<String, Object> signInWithVillage(String mobile, String password, String villageId) throws IOException {
        // A user is registered only once per store reset: the test asks for a code, then registers
        // with it.
        if (backend.store().row("users", "mobile", mobile) == null) {
            post("user/getCode.do", "mobile", mobile);
            post("user/register.do", "mobile", mobile, "result", code(mobile), "password", password);
        }
        Map<String, Object> user = backend.store().row("users", "mobile", mobile);
        // Setting the village also copies its name from the villages table and sets disable to
        // false.
        if (villageId != null) {
            user.put("villageId", villageId);
            user.put("villageName", backend.store().row("villages", "villageId", villageId).get("villageName"));
            user.put("disable", "false");
        }
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // Login must have stored the backend's userId.
        assertEquals(user.get("userId"), pref("userId"));
        // The Activities started during login are dropped, so a test's next call sees only what
        // its own steps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return user;
    }

    /** Measures and lays the window out again at its size, as the next frame would. */
    protected static void relayout(Activity a) {
        View d = a.getWindow().getDecorView();
        // Uses the decor view's current size as exact specs.
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
    }

    /** Writes a small PNG at f, as a camera or gallery would leave a photo. */
    protected static File png(File f) throws IOException {
        f.getParentFile().mkdirs();
        // An all-black 8×8 RGB image; missing parent directories are created first.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    protected String pref(String key) {
        return SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
    }

    private static List<View> roots(Activity a) {
        List<View> roots = new ArrayList<View>();
        // A dialog or popup is searched only while it is showing, and always ahead of the
        // Activity's window.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing()) roots.add(p.getContentView());
        roots.add(a.getWindow().getDecorView());
        return roots;
    }

    private static boolean clickable(View v) {
        // A CompoundButton counts even without a listener, since performClick toggles it.
        return v.hasOnClickListeners() || v instanceof CompoundButton;
    }

    protected static View find(View v, String text, boolean exact) {
        // Hidden views and their subtrees are skipped; the search runs depth first in child order
        // and returns the first match, which can be an EditText holding the text.
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (exact ? t.equals(text) : t.contains(text)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (f != null) return f;
            }
        }
        return null;
    }
}
