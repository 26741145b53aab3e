/*
 * Application subclass that exposes itself through a static instance set in onCreate and cleared
 * in onTerminate. It initializes the Kakao SDK and holds app-wide first-run, display-size and
 * login flags for other code to read and set.
 */
package evvatro.common;

import android.support.multidex.MultiDexApplication;

import com.kakao.auth.KakaoSDK;

import evvatro.wiseon.kakao.KakaoSDKAdapter;

public class WiseApp extends MultiDexApplication {
    private static volatile WiseApp instance = null;

    private boolean m_bFirst = true; // 앱 초기 구동에 대한 정보
    private int m_nDisplaySize = 0;
    private boolean m_bLoginFlag = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the Kakao SDK init, so code reached during init can already call
        // getWiseAppContext.
        instance = this;
        KakaoSDK.init(new KakaoSDKAdapter());
    }

    public boolean isFirst() {
        return m_bFirst;
    }

    public void setFirst(boolean m_bFirst) {
        this.m_bFirst = m_bFirst;
    }

    public int getDisplaySize() {
        return m_nDisplaySize;
    }

    public void setDisplaySize(int m_nDisplaySize) {
        this.m_nDisplaySize = m_nDisplaySize;
    }

    public boolean isLoginFlag() {
        return m_bLoginFlag;
    }

    public void setLoginFlag(boolean m_bLoginFlag) {
        this.m_bLoginFlag = m_bLoginFlag;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    public static WiseApp getWiseAppContext(){
        // Throws instead of returning null when called before onCreate runs or after onTerminate
        // clears the instance.
        if(instance==null){
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }
        return instance;
    }
}
