package evvatro.wiseon;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host starts the backend replacement, builds WiseApp and the launcher
 * with both permissions granted on a fresh install, and prints what the first screen the app
 * opens shows. Not part of the test suite (run with -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch(true);
        Activity screen = host.open(CertifyActivity.class);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(Host.texts(screen.getWindow().getDecorView()));
    }
}
