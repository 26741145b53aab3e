package evvatro.wiseon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshInstallOpensCertification() throws Exception {
        Host host = new Host();
        host.launch(true);
        CertifyActivity certify = host.open(CertifyActivity.class);
        assertTrue(Host.texts(certify.getWindow().getDecorView()).contains("인증번호 요청"));
    }
}
