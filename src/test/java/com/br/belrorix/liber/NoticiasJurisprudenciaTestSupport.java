package com.br.belrorix.liber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.liber.Views.Login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Sign-in, waiting for the stub's answers and a second stub with test-only data, for the news and
 * jurisprudence tests.
 */
public final class NoticiasJurisprudenciaTestSupport {

    private NoticiasJurisprudenciaTestSupport() {
    }

    /** Idles the main looper until done holds, for up to 10 s. */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on LoginActivity as the user does; it stores the user, contract and services. */
    public static void login(String email, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil("login", login::isFinishing);
    }

    /** MainActivity opened from the launcher, showing the given section once its pages are set. */
    public static MainActivity openMain(int secao) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_secoes);
        idleUntil("sections", () -> pager.getAdapter() != null);
        pager.setCurrentItem(secao, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The text of the app's latest error dialog (AlertManager's layout). */
    public static String lastDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_content)).getText().toString();
    }

    /** The first view under root whose tag is of the given type, or null. */
    public static View findTagged(View root, Class<?> type) {
        if (type.isInstance(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * OkHttp keeps idle connections to the proxy it used before and would send the next call
     * through them: dropping the app's Retrofit client makes the next call build one that goes
     * through the proxy now set.
     */
    private static void dropRetrofitClient() throws ReflectiveOperationException {
        Field instance = Retrofit2Client.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public interface Body {
        void run() throws Exception;
    }

    /**
     * Runs body with the app's proxy at a second stub on port that merges the test resource extra
     * over its data, then points the proxy back and stops that stub.
     */
    public static void withStub(int port, String extra, Body body) throws Exception {
        String path = new File(NoticiasJurisprudenciaTestSupport.class.getResource("/" + extra).toURI()).getPath();
        Process stub = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port), "--extra", path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String previous = System.getProperty("http.proxyPort");
        try {
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (!stub.isAlive() || System.currentTimeMillis() > end) fail("second stub did not start on " + port);
                    Thread.sleep(50);
                }
            }
            System.setProperty("http.proxyPort", String.valueOf(port));
            dropRetrofitClient();
            body.run();
        } finally {
            if (previous != null) System.setProperty("http.proxyPort", previous);
            else System.clearProperty("http.proxyPort");
            dropRetrofitClient();
            stub.destroy();
            stub.waitFor();
        }
    }
}
