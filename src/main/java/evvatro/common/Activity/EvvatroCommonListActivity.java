/*
 * Gives list screens a shared base: onCreate restores state kept in the SingletonAndData instance,
 * sets up a popup menu, a swipe detector and a REST client, then hands off to the subclass through
 * execOnCreate and onReady. Server replies reach the subclass through getJsonResult, which
 * DataLoadTask calls. Failures from DataLoadTask or from the REST client callbacks end in
 * exceptionProc, a blocking error dialog that logs the user out and returns to WISEOnMainActivity.
 * The progressDialog field is shared by getProgressDialog, DataLoadTask and onDestroy, and
 * DataLoadTask dismisses a showing dialog before replacing it.
 */
package evvatro.common.Activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.Utility.WFLogManager;
import evvatro.common.Utility.EvvaTroRestClientUsage;
import evvatro.common.View.PopupMenuWindow;
import evvatro.common.WiseApp;
import evvatro.common.EvvatroConstInterface;
import evvatro.wiseon.Bean.UserDataBean;
import evvatro.wiseon.WISEOnMainActivity;

/**
 * 
 * <pre>
 * Swipe 이용하여 처리하기 위해서 만든 공통 처리 클래스
 * refreshUserdata() 서브클래스에서 구현한다.
 * </pre>
 */
public abstract class EvvatroCommonListActivity extends ListActivity implements EvvatroConstInterface, EvvaTroRestClientUsage.OnResponseListener {

    private AsyncHttpClient client = new AsyncHttpClient();
    protected WFLogManager logm = null;
    protected UserDataBean __USERDAT = null;

    /**
     * Reports swipes only if MotionEvents are fed to it through GestureDetector.onTouchEvent;
     * creating it in onCreate does not attach it to any view.
     */
    protected GestureDetector gestureDetector;

    protected SingletonAndData __ANDDATA = SingletonAndData.getInstance();
    
    protected PopupMenuWindow popupMenuWindow;

    protected EvvaTroRestClientUsage evvaTroRestClient;
    private ProgressDialog progressDialog = null;
    /**
     * Opens the popup menu anchored at the clicked view. It does nothing once onDestroy has set
     * popupMenuWindow to null.
     */
    View.OnClickListener mPopupMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (popupMenuWindow != null) {
                popupMenuWindow.show(view);
            }
        }
    };

    /**
     * Reloads user data when an existing instance receives a new intent, for example through
     * CLEAR_TOP/SINGLE_TOP navigation, because onCreate does not run again in that case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        refreshUserdata();
    }

    /** 매번 셋팅작업이 진행 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared state is restored first so that everything below, including refreshUserdata,
        // reads the restored values.
        __ANDDATA.restoredState(this, savedInstanceState);

        popupMenuWindow = new PopupMenuWindow(this);

        gestureDetector = new GestureDetector(this, new SwipeGestureDetector());

        logm = WFLogManager.getInstance();
        evvaTroRestClient = new EvvaTroRestClientUsage(this);
        refreshUserdata();

        // Exceptions from execOnCreate or from the popup wiring are only logged and show no
        // dialog; an exception from onReady is caught earlier in onStartView and shown as E006.
        try {
            execOnCreate(savedInstanceState);
            onStartView();
            // initPopupMenuTitleView is called twice, so it must return the same view both times
            // for the listener to land on the view that was checked. A null result means there is
            // no popup trigger.
            if (initPopupMenuTitleView() != null) {
                initPopupMenuTitleView().setOnClickListener(mPopupMenuListener);
            }
        } catch (Exception e) {
            logm.printStackTrace(e);
            logm.error("[EvvatroCommonListActivity:onCreate]: " + e.toString());
        }
    }

    /** 종료되기 전 상태 정보를 저장 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Shared state is written before super, so it is in the bundle that restoredState receives
        // in the next onCreate.
        __ANDDATA.savedState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Passing false cancels the requests without interrupting threads that are already running
        // one.
        client.cancelAllRequests(false);
        if ((popupMenuWindow != null) && (popupMenuWindow.isShowing())) {
            popupMenuWindow.dismiss();
        }
        popupMenuWindow = null;

        super.onDestroy();
    }

    /**
     * Calls refreshUserdata a second time, just before onReady. Any exception from either call
     * becomes an E006 dialog instead of a crash.
     */
    private void onStartView() {
        try {
            refreshUserdata();
            onReady();
        }
        catch (Exception ex) {
            logm.printStackTrace(ex);
            exceptionProc("E006", "데이터 처리 과정에서 오류가 발생되었습니다.");
        }
    }

    private void setKeyCode(String code) {
        __ANDDATA.setKeyCode(code);
    }

    /** 사용자 데이터 갱신, 서브클래스에서 구현한다. */
    protected void refreshUserdata() {
    }

    private void exceptionProc(String code, String message) {

        // A finishing activity cannot host a new dialog window, so errors that arrive late are
        // dropped.
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle("오류정보: " + code);
        alert_box.setMessage(message);
        // Non-cancelable, so the back key cannot dismiss the dialog and skip the logout and
        // navigation below.
        alert_box.setCancelable(false);
        alert_box.setNegativeButton("닫기", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                ((WiseApp)getApplicationContext()).setLoginFlag(false);

                Intent intent = new Intent(EvvatroCommonListActivity.this, WISEOnMainActivity.class);
                // CLEAR_TOP|SINGLE_TOP reuses an existing WISEOnMainActivity, delivering the
                // intent to its onNewIntent, and removes the activities stacked above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                EvvatroCommonListActivity.this.finish();
                startActivity(intent);
            }
        });
        alert_box.show();
    }

    @Override
    public void onRequestSuccess(String method, String responseString) throws Exception {
    }

    @Override
    public void onRequestFail(String method, int code) {
        // Maps client error codes to dialog codes: a duplicate login gives E006 after
        // resetUserData, invalid data gives E001, a server time-sync error gives E007, and both
        // ERROR_DATA_PROCESS and any unknown code give E002.
        switch (code) {
            case EvvaTroRestClientUsage.ERROR_DUPLICATE:
                resetUserData();
                exceptionProc("E006", "다른기기에서 접속중인 아이디입니다. 계속 사용하기 위해서 재접속을 해주세요.");
                break;
            case EvvaTroRestClientUsage.ERROR_INVALID_DATA:
                exceptionProc("E001", "서버와의 통신에서 오류가 발생되었습니다.");
                break;
            case EvvaTroRestClientUsage.ERROR_SERVER_TIME_SYNC:
                exceptionProc("E007", "시스템 시간 오류입니다.\n잠시 후에 다시 시도하여 주십시요.");
                break;
            case EvvaTroRestClientUsage.ERROR_DATA_PROCESS:
                exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
                break;
            default:
                exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
                break;
        }
    }

    @Override
    public void onRequestFail(String method, int code, String errorResponse) {
        // The numeric code becomes the dialog's title code and the server text becomes the
        // message; for example, code 500 is titled "오류정보: 500".
        exceptionProc(Integer.toString(code), errorResponse);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Created lazily and then kept. DataLoadTask.onStart may replace this field with its own
        // dialog, so callers should not hold on to the returned instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        return progressDialog;
    }

    protected abstract void getJsonResult(String responseString) throws Exception;

    protected abstract void execOnCreate(Bundle savedInstanceState) throws Exception;

    protected abstract void onReady() throws Exception;

    protected void onLeftSwipe() {
    }

    protected void onRightSwipe() {
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * All three thresholds are device-scaled pixel values. The minimum horizontal travel is
         * the paging touch slop, the allowed vertical drift is twice that, and the speed must
         * exceed the minimum fling velocity.
         */
        private final int SWIPE_MIN_DISTANCE = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(EvvatroCommonListActivity.this));
        private final int SWIPE_MAX_OFF_PATH = SWIPE_MIN_DISTANCE * 2;
        private final int SWIPE_THRESHOLD_VELOCITY = ViewConfiguration.get(EvvatroCommonListActivity.this).getScaledMinimumFlingVelocity();

        SwipeGestureDetector() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example with a slop of 32 px: a fling from x=300 to x=250 with 40 px of vertical
            // drift passes (40 ≤ 64 and 50 > 32), so onLeftSwipe runs if |velocityX| beats the
            // minimum fling velocity; 70 px of drift would reject the fling.
            try {
                // Check movement along the Y-axis. If it exceeds SWIPE_MAX_OFF_PATH,
                // then dismiss the swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                // Swipe from right to left.
                // The swipe needs to exceed a certain distance (SWIPE_MIN_DISTANCE)
                // and a certain velocity (SWIPE_THRESHOLD_VELOCITY).
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Handle a right-to-left swipe.
                    EvvatroCommonListActivity.this.onLeftSwipe();
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Handle a left-to-right swipe.
                    EvvatroCommonListActivity.this.onRightSwipe();
                }
            }
            catch (Exception e) {
                // Nothing
            }
            // Returns false even after a swipe callback has run, so the fling is always reported
            // as unhandled. Exceptions, such as one from a null start event, are swallowed.
            return false;
        }
    }
    
    private void resetUserData() {
    }
    protected abstract View initPopupMenuTitleView();
    
    /**
     * Response handler that shows a spinner with loadmsg while the request runs and passes
     * non-blank response bodies to getJsonResult.
     */
    public class DataLoadTask extends TextHttpResponseHandler {

        /**
         * Held weakly so that a pending request does not keep the context alive; once the
         * reference is cleared, onStart shows no spinner.
         */
        WeakReference<Context>  ctx;
        private String loadmsg ="";

        /**
         * 
         * <pre>
         * loadmsg
         * 설정.
         * </pre>
         * @param msg
         */
        public void setMsg(String msg){
        	// Must be set before the request starts, because onStart reads loadmsg only when the
        	// spinner is created.
        	loadmsg=msg;	
        }
        public DataLoadTask (Context context) {
            ctx = new WeakReference<Context>(context);
        }

        /**
         * Show default http wait spinner
         */
        @Override
        public void onStart() {

            Context context = (ctx == null) ? null : ctx.get();
            try {
                if (isFinishing() || (context == null)) {
                    return;
                }

                // start p Dialog
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(loadmsg);
                progressDialog.setIndeterminate(true);
                if (!isFinishing()) progressDialog.show();
            }
            catch (Exception e){
                // nothing
            }
        }

        /**
         * Hide default http wait spinner
         */
        @Override
        public void onFinish() {

            // The field stays set after dismissal, so getProgressDialog later hands back this same
            // dialog.
            if (progressDialog != null) {
                if (!isFinishing()) progressDialog.dismiss();
            }
        }

        /**
         * handle success
         * @param headers
         * @param result
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            try {
                // An empty or whitespace-only body counts as communication error E001 and is never
                // passed to the parser.
                if ((result == null) || (result.trim().length() == 0)) {
                    exceptionProc("E001", "서버와의 통신에서 오류가 발생되었습니다.");
                }
                else {
                    // The body is logged only after parsing succeeds; any exception from
                    // getJsonResult turns into E002.
                    getJsonResult(result);
                    logm.debug("[JsonParseManager:onPostExecute()]:" + result);
                }
            }
            catch (Exception e) {
                exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
            }
        }

        /**
         * handle error
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

            // Every transport failure shows the same E002 dialog; the status code, the body and
            // the throwable are not shown.
            exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
        }
    }
}
