package evvatro.wiseon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.Utility.ASEDecoderAnd;
import evvatro.common.Utility.EvvaTroRestClient;
import evvatro.wiseon.Bean.UserDataBean;

/**
 * The host's part: the backend replacement on 127.0.0.1, the launcher, the activities the app
 * starts by intent and the results handed back to their callers.
 */
public class Host {

    /** One server for the JVM, because the app reads its base URL once; each test resets its state. */
    private static BackendServer server;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public static BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("evvatro.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** A fresh install: a reset backend and none of the app's process-wide state. */
    public Host() throws Exception {
        // a spinner tells its listener once, on its layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        BackendServer backend = server();
        endLastTestsRequests();
        backend.reset();
        SingletonAndData.instance = null;
        EvvaTroRestClient.getInstance().resetClient();
    }

    /**
     * The app's requests outlive the test that made them, and a late answer would show its dialog
     * in the next test. They end here, against the last test's backend, and their dialogs go.
     */
    private static void endLastTestsRequests() throws Exception {
        Field client = EvvaTroRestClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        for (int quiet = 0; quiet < 3; quiet++) {
            until(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
            Thread.sleep(10);
        }
        ShadowDialog.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the launcher, with the two permissions granted when grant is true. */
    public WISEOnMainActivity launch(boolean grant) {
        if (grant) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        push(Robolectric.buildActivity(WISEOnMainActivity.class).setup(), -1);
        return (WISEOnMainActivity) top();
    }

    /** The process ends and the app starts again on the same install. */
    public WISEOnMainActivity restart() throws Exception {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            requestCodes.remove(requestCodes.size() - 1);
        }
        SingletonAndData.instance = null;
        EvvaTroRestClient.getInstance().resetClient();
        return launch(true);
    }

    /** Builds an activity from an intent as the first one on the stack. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A begin(Class<A> type, Intent intent) {
        push(Robolectric.buildActivity(type, intent).setup(), -1);
        return (A) top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A top(Class<A> type) {
        return (A) top();
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode) {
        stack.add(controller);
        requestCodes.add(requestCode);
    }

    /** Waits for the next activity the app starts, builds it from its intent and puts it on top. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A open(Class<A> expected) throws Exception {
        ShadowActivity shadow = shadowOf(top());
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
        if (type != expected) {
            fail("started " + type.getSimpleName() + ", expected " + expected.getSimpleName());
        }
        push(Robolectric.buildActivity(type, next.intent).setup(), next.requestCode);
        return (A) top();
    }

    /** Takes every finished activity off the top, handing its result to the one below. */
    public Activity settle() {
        idle();
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> child = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ShadowActivity shadow = shadowOf(child.get());
            child.pause().stop().destroy();
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            idle();
        }
        return top();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on past the next frames, so layouts and their callbacks happen. */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (answers arrive on it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(5);
        }
    }

    // ------------------------------------------------------------------------------ views

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, int id) {
        V view = (V) activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        Host.<TextView>view(activity, id).setText(text);
    }

    /** Every shown text under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog and returns its texts. */
    public static String dialogText() throws InterruptedException {
        until(() -> dialog() != null);
        return texts(dialog().getWindow().getDecorView());
    }

    public static void clickDialogButton(String label) throws InterruptedException {
        until(() -> dialog() != null);
        Button button = find(dialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        idle();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------ app state

    /** The INI file of a phone certified today (and the server's record of it). */
    public static UserDataBean certified(String phone) throws Exception {
        server().certify(phone);
        UserDataBean user = new UserDataBean(app());
        user.set_ini_phonenumber(phone);
        user.set_ini_certify_date("20260101");
        user.saveINI(app());
        return user;
    }

    /** A member with this ID on this phone who agreed to the terms. */
    public static UserDataBean member(String phone, String id, String password) throws Exception {
        UserDataBean user = certified(phone);
        call("RegisterUserInfo", "userid", enc(id), "passwd", enc(password), "name", "홍길동", "tel_no", enc(phone), "email", enc("hong@example.com"));
        call("SetUsrAccess", "tel_no", enc(phone), "service_yn", "1", "info_yn", "1", "mail_yn", "0");
        return user;
    }

    /** The INI of a member who checked auto login. */
    public static void autoLogin(UserDataBean user, String id, String password) {
        user.set_ini_login_platform("W");
        user.set_ini_login_auto(true);
        user.set_ini_login_id(SingletonAndData.getInstance().getEncode(id));
        user.set_ini_login_pw(SingletonAndData.getInstance().getEncode(password));
        user.saveINI(app());
    }

    /** A member logged in automatically on the main screen, with the first page of the feed. */
    public WISEOnMainActivity mainScreen(String phone) throws Exception {
        autoLogin(member(phone, "member1", "pass1234"), "member1", "pass1234");
        WISEOnMainActivity main = launch(true);
        open(LoginActivity.class);
        until(() -> top().isFinishing());
        settle();
        feedLoaded(main);
        return main;
    }

    /** Waits for the feed's list to hold rows. */
    public static android.widget.ListView feedLoaded(WISEOnMainActivity main) throws Exception {
        android.widget.ListView list = view(main, R.id.disclosureList);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** A request to the backend as the app makes it. */
    public static JSONObject call(String name, String... params) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + name + "?" + query).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field encrypted as the app encrypts tel_no, userid, passwd and email. */
    public static String enc(String value) {
        ASEDecoderAnd cipher = new ASEDecoderAnd();
        cipher.setData(value);
        try {
            return cipher.getEncodeFirst();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** KillProgram leaves a thread that loops until the OS ends the process; the host ends it instead. */
    @SuppressWarnings("deprecation")
    public static boolean endProcessKiller() {
        boolean found = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Process Killer")) {
                thread.setUncaughtExceptionHandler((ended, death) -> { });
                thread.stop();
                found = true;
            }
        }
        return found;
    }
}
