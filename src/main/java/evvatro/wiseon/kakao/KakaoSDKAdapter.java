package evvatro.wiseon.kakao;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

import evvatro.common.WiseApp;

/**
 * Hands the Kakao SDK the application context; WiseApp assigns its instance before KakaoSDK.init.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

    @Override
    public Context getApplicationContext() {
        return WiseApp.getWiseAppContext();
    }
}
