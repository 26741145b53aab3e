/*
 * Gives registration screens a shared base: onCreate restores state from the SingletonAndData
 * instance, builds the REST client, loads or creates the cached UserDataBean, then calls the
 * subclass's execOnCreate. Server replies handled by DataLoadTask go to getJsonResult. Failures
 * from DataLoadTask or from the REST client callbacks end in exceptionProc's blocking dialog,
 * which logs the user out and returns to WISEOnMainActivity. Helpers pass password encoding
 * through to __ANDDATA and offer a dismissible login error dialog, an exit confirmation and a
 * centered toast.
 */
package evvatro.common.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.Utility.WFLogManager;
import evvatro.common.Utility.EvvaTroRestClient;
import evvatro.common.Utility.EvvaTroRestClientUsage;
import evvatro.common.WiseApp;
import evvatro.common.EvvatroConstInterface;
import evvatro.wiseon.Bean.UserDataBean;
import evvatro.wiseon.WISEOnMainActivity;

/**
 * <pre>
 * 사용자 정보 갱신과 서버 통신 오류 처리를 담당하는 공통 Activity.
 * </pre>
 */
public abstract class EvvatroCommonRegActivity extends Activity implements EvvatroConstInterface, EvvaTroRestClientUsage.OnResponseListener {
    protected EvvaTroRestClientUsage evvaTroRestClient;

    private AsyncHttpClient client = new AsyncHttpClient();

    protected WFLogManager logm = null;
    protected UserDataBean __USERDAT = null;
    
    /**
     * terminateProgram's confirm button sets this back to true.
     */
    protected boolean __FIRST_CHK = true;

    protected SingletonAndData __ANDDATA = SingletonAndData.getInstance();
    private ProgressDialog progressDialog = null;

    /**
     * Reloads the stored user data so that an instance reused through a new intent sees the
     * current bean.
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

        // Must run before refreshUserdata, which reads KEY_USER_DATA from the restored shared
        // data.
        __ANDDATA.restoredState(this, savedInstanceState);
        
        logm = WFLogManager.getInstance();
        // Built before refreshUserdata because that method hands the user bean to this client.
        evvaTroRestClient = new EvvaTroRestClientUsage(this);
        refreshUserdata();

        // A failure inside execOnCreate is logged and also shown as an E004 dialog.
        try {
        	logm.debug("[EvvatroCommonActivity:onCreate]: onCreate()");
            execOnCreate(savedInstanceState);
        }
        catch (Exception ex) {
            logm.printStackTrace(ex);
            logm.error("[EvvatroCommonActivity:onCreate]: " + ex.toString());
            exceptionProc("E004", "서버와의 통신에서 오류가 발생되었습니다.");
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        client.cancelAllRequests(false);

        super.onDestroy();
    }

    /** 종료되기 전 상태 정보를 저장 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Shared state is written before super, so the next onCreate can restore it from the
        // bundle.
        __ANDDATA.savedState(outState);
        super.onSaveInstanceState(outState);
    }

    /** Password encode/decode 정보 */
    protected String getEncode(String password) {
        // These wrappers pass straight through to the shared __ANDDATA instance; chiperClear calls
        // its setChiperClear.
        return __ANDDATA.getEncode(password);
    }
    protected String getDecode(String password) {
        return __ANDDATA.getDecode(password);
    }
    protected String getKeyDecode(String password) {
        return __ANDDATA.getKeyDecode(password);
    }
    protected void chiperClear(){
    	__ANDDATA.setChiperClear();
    }
    private void setKeyCode(String code) {
        __ANDDATA.setKeyCode(code);
    }
    /** 저장된 사용자 정보를 불러오고, 없으면 새로 만들어 저장한다. */
    protected void refreshUserdata() {
        // Looks up the bean cached under KEY_USER_DATA. Only when none is cached is a new one
        // built from this context and stored, so later calls reuse it.
        __USERDAT = (UserDataBean) __ANDDATA.get("KEY_USER_DATA");
        
        if (__USERDAT == null) { 
        	logm.debug("USERDATA NOTHING!!"); 
        	try { 
        		__USERDAT = new UserDataBean(this);
        	} catch(Exception e) {
        		logm.printStackTrace(e);
        	}
        	__ANDDATA.put("KEY_USER_DATA", __USERDAT);
        }

        evvaTroRestClient.setUserDataBean(__USERDAT);
    }
    protected void exceptionProc(String code, String message) {

        // A finishing activity cannot host a new dialog window, so errors that arrive late are
        // dropped.
        if (isFinishing()) { return; }

        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle("오류정보: " + code);
        alert_box.setMessage(message);
        // Non-cancelable, so the user can leave the dialog only through the button that logs out
        // and navigates.
        alert_box.setCancelable(false);
        alert_box.setNegativeButton("닫기", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                ((WiseApp)getApplicationContext()).setLoginFlag(false);
                
                Intent intent = new Intent(EvvatroCommonRegActivity.this, WISEOnMainActivity.class); 
    			// CLEAR_TOP|SINGLE_TOP reuses an existing WISEOnMainActivity through its
    			// onNewIntent and removes the activities stacked above it.
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
    			
    			EvvatroCommonRegActivity.this.finish();				// 현재창 종료				
    			startActivity(intent);
            }
        });
        alert_box.show();        
    }
    protected void exceptionLoginProc(String code, String message) {
        // Unlike exceptionProc, this dialog can be cancelled and its button only closes it,
        // leaving the login flag and the current screen unchanged.
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle("오류정보: " + code);
        alert_box.setMessage(message);
        alert_box.setNegativeButton("닫기", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        });
        alert_box.show();
        
        
    }
	/**
	 * On confirm, resets the shared EvvaTroRestClient, sets __FIRST_CHK back to true, moves the
	 * task to the background, finishes this activity and calls ActivityManager.restartPackage for
	 * this package. Cancel only closes the dialog.
	 */
	protected void terminateProgram() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("알림");
		builder.setMessage("종료하시겠습니까?");
		builder.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logm.debug("onDestroy...");
						EvvaTroRestClient.getInstance().resetClient();
						__FIRST_CHK = true;
						moveTaskToBack(true);
						finish();
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.restartPackage(getPackageName());
					}
				});
		builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	   /**
	    * Shows a short toast centered on screen with no offset.
	    */
	   protected void showToast(Context con, String msg) {
	        Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	    }

    @Override
    public void onRequestSuccess(String method, String responseString) throws Exception {
    }

    @Override
    public void onRequestFail(String method, int code) {
        // Same mapping as the other base activity: duplicate login gives E006 after resetUserData,
        // invalid data gives E001, a time-sync error gives E007, and ERROR_DATA_PROCESS or any
        // unknown code gives E002.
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
        // The numeric code becomes the title code and the server text becomes the message.
        exceptionProc(Integer.toString(code), errorResponse);
    }
    
    @Override
    public ProgressDialog getProgressDialog() {
        // Created lazily and kept. DataLoadTask.onStart may replace the field, so callers should
        // not keep the returned instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        return progressDialog;
    }
    
    private void resetUserData() {
    }
    
    protected abstract void getJsonResult(String responseString) throws Exception;

    protected abstract void execOnCreate(Bundle savedInstanceState) throws Exception;

    protected abstract void onReady() throws Exception;
	
    public class DataLoadTask extends TextHttpResponseHandler {

        /**
         * Held weakly so that a pending request does not keep the context alive; once cleared, no
         * spinner is shown.
         */
        WeakReference<Context> ctx;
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
        	// Must be set before the request starts, because onStart reads it when creating the
        	// spinner.
        	loadmsg=msg;	
        }
        public DataLoadTask(Context context) {
            ctx = new WeakReference<Context>(context);
        }

        /**
         * Show default http wait spinner
         */
        @Override
        public void onStart() {
            Context context = (ctx == null) ? null : ctx.get();
            try {
                if (isFinishing() || context == null) { return; }

                // start p Dialog
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(loadmsg);
                progressDialog.setIndeterminate(true);
                if (!isFinishing()) {
                	progressDialog.show();
                }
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
            // The field stays set after dismissal, so getProgressDialog later returns this same
            // dialog.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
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
                // An empty or whitespace-only body counts as error E001 and never reaches the
                // parser.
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
            // Every transport failure shows the same E002 dialog, whatever the status code or
            // throwable.
            exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
        }
    }
}
