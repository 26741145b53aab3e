/*
 * Abstract base activity that screens extend to share setup, dialogs and a left navigation drawer.
 * onCreate installs a hidden custom action bar, restores the shared singleton's state, builds the
 * popup menu, logger and REST helper, and loads the user bean. It then measures the display and
 * calls the subclass hooks execOnCreate and onReady in that order, turning exceptions into error
 * dialogs. As the REST response listener, it maps failure codes to dialogs whose close button
 * clears the login flag and returns to the main activity. Subclasses that call setDrawer after
 * setting their content get a drawer whose entries start other activities or call overridable
 * hooks such as gotoMenu.
 */
package evvatro.common.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;

import evvatro.common.DataFolder.SingletonAndData;
import evvatro.common.Utility.CommonUtil;
import evvatro.common.Utility.WFLogManager;
import evvatro.common.Utility.EvvaTroRestClient;
import evvatro.common.Utility.EvvaTroRestClientUsage;
import evvatro.common.View.PopupMenuWindow;
import evvatro.common.WiseApp;
import evvatro.common.EvvatroConstInterface;
import evvatro.wiseon.Bean.UserDataBean;
import evvatro.wiseon.BoardListActivity;
import evvatro.wiseon.CabinetListActivity;
import evvatro.wiseon.R;
import evvatro.wiseon.SettingMainActivity;
import evvatro.wiseon.ViewWebContentsActivity;
import evvatro.wiseon.WISEOnMainActivity;

/**
 * Subclasses must implement execOnCreate, onReady, getJsonResult and initPopupMenuTitleView. The
 * REST callbacks and drawer hooks have empty or default bodies that subclasses may override.
 */
public abstract class EvvatroCommonActivity extends AppCompatActivity
		implements EvvatroConstInterface, EvvaTroRestClientUsage.OnResponseListener {

	/**
	 * Built in onCreate with this activity as its response listener. refreshUserdata hands the
	 * user bean to it, so it must exist before that method runs.
	 */
	protected EvvaTroRestClientUsage evvaTroRestClient;
	/**
	 * Used here only in onDestroy, to cancel its pending requests.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	protected PopupMenuWindow popupMenuWindow;

	protected WFLogManager logm = null;

	/**
	 * Cached copy of the singleton entry under "KEY_USER_DATA". It is re-read on each
	 * refreshUserdata call, which onCreate, onStartView and onNewIntent make.
	 */
	protected UserDataBean __USERDAT	= null;
	/**
	 * onSaveInstanceState writes this singleton's state into the bundle, and onCreate restores it,
	 * so its data outlives activity recreation.
	 */
	protected SingletonAndData __ANDDATA = SingletonAndData.getInstance();


	// Device Size!!(pixel)
	protected int m_DevWidth = 0;
	protected int m_DevHeight = 0;

	// Device dp Size
	protected float m_dipWidth = 0;
	/**
	 * Pixels divided by density: for example, 1080 px wide at density 3.0 gives 360 dp.
	 */
	protected float m_dipHeight = 0;

	// Actionbar Object
	private ActionBar __actionBar;
	private DrawerLayout __dlDrawer;
	private ActionBarDrawerToggle __dtToggle;
	private Toolbar __toolbar;
	private ToggleButton __btnActionMy;
	private ImageView imgTitle;

	// NavigationBar (LeftMenu Object)
	private LinearLayout btnSetting;
	private LinearLayout btnCabinet;
	private LinearLayout btnBoard;
	private LinearLayout btnCompanyInfo;

	private TextView txtName;
	private Button txtTotal;
	private Button txtDisclosure;
	private Button txtMessage;
	private ImageView imgMy;
	private RelativeLayout btnTotal;
	private RelativeLayout btnDisclosure;
	private RelativeLayout btnMessage;
	private ImageView btnCloseNavigation;

	private RelativeLayout btnNavigationHeader;
	private TextView txtNavigationTitle;
	private TextView txtNavigationSubTitle;

	/**
	 * Set through setFootViewVisible; nothing in this class reads it.
	 */
	protected boolean __IsFootViewVisible = true;

	// ProgressDialog 생성
	private ProgressDialog progressDialog = null;

	// 프로그램 종료 리스너
	View.OnClickListener mImgterminateListener = new View.OnClickListener() {
		public void onClick(View v) {
			terminateProgram();
        }
    };

    /**
     * initial
     */
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);

		// Inflating custom action bar.
		setEvvatroActionBar();
		// Both calls use getSupportActionBar. The bar starts hidden with no animation, and a
		// subclass calls setVisibleActionBar(true) to show it.
		setVisibleActionBar(false);

		// Restoring before refreshUserdata means the user bean read from the singleton is the one
		// saved before recreation.
		__ANDDATA.restoredState(this, savedInstanceState);
		popupMenuWindow = new PopupMenuWindow(this);

		logm = WFLogManager.getInstance();
		// Must come before refreshUserdata, which calls setUserDataBean on this helper; with the
		// order reversed, that call would hit a null field.
		evvaTroRestClient = new EvvaTroRestClientUsage(this);

        refreshUserdata();

		m_DevWidth = CommonUtil.getDisplayWidth(this);
		m_DevHeight = CommonUtil.getDisplayHeight(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		m_dipWidth = displayMetrics.widthPixels / displayMetrics.density;
		m_dipHeight = displayMetrics.heightPixels / displayMetrics.density;

	    // Any exception from the subclass setup or onStartView's own steps is logged and shown as
	    // error E004. Closing that dialog returns to the main activity.
	    try{
	    	logm.debug("[EvvatroCommonActivity:onCreate]: onCreate()");

	        // All In
	    	execOnCreate(savedInstanceState);

			// onStartView catches its own exceptions, so a failure in onReady shows E006 rather
			// than E004.
			onStartView();
		}catch(Exception e){
			logm.printStackTrace(e);
			logm.error("[EvvatroCommonActivity:onCreate]: " + e.toString());
			exceptionProc("E004", "서버와의 통신에서 오류가 발생되었습니다.");
		}
    }

    protected void setFootViewVisible(boolean bVisible){
    	__IsFootViewVisible = bVisible;
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Re-reads the bean so this reused instance and its REST helper see whatever the singleton
		// holds now.
		refreshUserdata();
	}

	/**
	 * onDestroy Event
	 */
	@Override
	protected void onDestroy(){
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}

		// With false, requests already running are not interrupted.
		client.cancelAllRequests(false);

		if (popupMenuWindow != null && popupMenuWindow.isShowing()) {
			popupMenuWindow.dismiss();
		}
		popupMenuWindow = null;

		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle bundle){
		// The singleton's data goes into the bundle first so that onCreate's restoredState can
		// read it back.
		__ANDDATA.savedState(bundle);
		super.onSaveInstanceState(bundle);
	}

    /**
     * All In Initial
     */
    private void onStartView(){
		try {
			// Second refresh after execOnCreate, so onReady sees the bean the singleton holds once
			// the subclass setup has run.
			refreshUserdata();
			onReady();
		} catch(Exception e) {
			logm.printStackTrace(e);
			exceptionProc("E006", "데이터 처리 과정에서 오류가 발생되었습니다.");
		}

    }

	// ProgressDialog 생성
	public void ProgressShow(String txt, final Context ctx){
		try{

			// Only one dialog is kept: an open one is dismissed before a new one replaces the
			// field.
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Built on the caller's context and shown as an indeterminate spinner. Any exception
			// in this method is swallowed without logging, leaving no dialog.
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setMessage(txt);
			progressDialog.setIndeterminate(true);

			// A finishing activity's window cannot host a new dialog, so showing is skipped then.
			if(!isFinishing()) {
		        progressDialog.show();
			}
		}catch(Exception e){

		}

	}

	// ProgressDialog 종료
	public void ProgressClose(){
		try{
			// The field is cleared so the next getProgressDialog call builds a fresh dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e){

        }
    }

    /******************** ANDDATA ***********************/
    protected String getEncode(String txt){
    	// These helpers forward straight to the singleton and keep no state here.
    	return __ANDDATA.getEncode(txt);
    }
    protected String getDecode(String txt){
    	return __ANDDATA.getDecode(txt);
    }
    protected String getKeyDecode(String txt){
    	return __ANDDATA.getKeyDecode(txt);
    }

    protected void chiperClear(){
    	__ANDDATA.setChiperClear();
    }
    private void setKeyCode(String keycode){
    	__ANDDATA.setKeyCode(keycode);
    }

	/**
	 * Userdata refresh
	 */
	protected void refreshUserdata(){
		// If no bean is stored, one is built from this context and stored, so later activities
		// share it. If the constructor throws, null is stored and passed to the REST helper.
		__USERDAT = (UserDataBean) __ANDDATA.get("KEY_USER_DATA");
		if(__USERDAT == null) {
			logm.debug("USERDATA NOTHING!!");
			try{
				__USERDAT = new UserDataBean(this);
			}catch(Exception e) {
				logm.printStackTrace(e);
			}
			__ANDDATA.put("KEY_USER_DATA", __USERDAT);
		}
		evvaTroRestClient.setUserDataBean(__USERDAT);
	}

	private void resetUserData(){

	}


	/**
	 * exception AlertDialog show
	 */
	protected void exceptionProc(String errcode, String errmsg){
		// Showing a dialog while finishing would fail, so this returns early. The dialog cannot be
		// cancelled, so the user must press the close button.
		if(isFinishing())
			return;

		AlertDialog.Builder aldBuilder = new AlertDialog.Builder(this);
		aldBuilder.setTitle("오류정보: " + errcode);
		aldBuilder.setMessage(errmsg);
		aldBuilder.setCancelable(false);
		aldBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				((WiseApp)getApplicationContext()).setLoginFlag(false);

				Intent intent = new Intent(EvvatroCommonActivity.this, WISEOnMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				finish();
				startActivity(intent);
			}
		});
		aldBuilder.show();
	}
	
	/**
	 * exception AlertDialog show
	 */
	protected void exceptionLoginProc(String errcode, String errmsg){
		// Unlike exceptionProc, closing only dismisses the dialog, so the user stays on the
		// current screen. This dialog can also be cancelled.
		AlertDialog.Builder aldBuilder = new AlertDialog.Builder(this);
		aldBuilder.setTitle("오류정보: " + errcode);
		aldBuilder.setMessage(errmsg);
		aldBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		aldBuilder.show();
	}


	/**
	 * 프로그램종료 팝업창
	 */
	protected void terminateProgram() {
    	// The positive button calls KillProgram; the negative one only cancels the dialog.
    	AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
    	alert_confirm.setTitle("알림");
    	alert_confirm.setMessage("종료하시겠습니까?");
    	alert_confirm.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				KillProgram();
			}
		});
    	alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
    	alert_confirm.show();
	}

	/**
	 * 프로그램종료
	 */
	public void KillProgram() {
		logm.debug("onDestroy...");
		// Resets the shared REST client and marks the application as first-run before the task is
		// sent back and this activity finished.
		EvvaTroRestClient.getInstance().resetClient();

		((WiseApp)getApplication()).setFirst(true);
		moveTaskToBack(true);
		finish();

		// Below FROYO, background processes of the package are killed at once. Otherwise a thread
		// named "Process Killer" polls the running process list instead.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(getPackageName());
		} else {
			Thread kill = new Thread(new Runnable() {
				@Override
				public void run() {
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String packageName = getApplicationInfo().processName;
					// This loop has no exit condition. It ends only when the process itself is
					// killed, which happens once its importance reaches
					// IMPORTANCE_BACKGROUND after moveTaskToBack.
					while (true) {
						// Each pass scans for this package's process entry, kills it only when its
						// importance is background or lower, and yields on a match.
						for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
							if (process.processName.equals(packageName)) {
								if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
									activityManager.killBackgroundProcesses(getPackageName());
								Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer");
			kill.start();
		}
	}

	/**
	 * Toast Message Show
	 */
	protected void showToast(Context context, String message) {
		Toast msg = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Shown at the bottom, lifted by 130 pixels.
		msg.setGravity(Gravity.BOTTOM, 0, 130);
        msg.show();
	}

    /******************** Override Method ***********************/
    abstract protected void execOnCreate(Bundle savedInstanceState) throws Exception;

	/**
	 * Runs after execOnCreate and a second user-bean refresh. Its exceptions show error E006.
	 */
	abstract protected void onReady() throws Exception;

	@Override
	public void onRequestSuccess(String tag, String response) throws Exception {
	}

	/**
	 * Maps helper error codes to dialog codes: invalid data gives E001, time sync E007, and data
	 * process or any other code E002. A duplicate login calls resetUserData first and shows E006.
	 * Each dialog's close button returns to the main activity.
	 */
	public void onRequestFail(String tag, int statusCode){
		switch(statusCode)
		{
			case EvvaTroRestClientUsage.ERROR_INVALID_DATA:
				exceptionProc("E001", "서버와의 통신에서 오류가 발생되었습니다.");
				break;
			case EvvaTroRestClientUsage.ERROR_SERVER_TIME_SYNC:
				exceptionProc("E007", "시스템 시간 오류입니다.\n잠시 후에 다시 시도하여 주십시요.");
				break;
			case EvvaTroRestClientUsage.ERROR_DATA_PROCESS:
				exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
				break;
			case EvvaTroRestClientUsage.ERROR_DUPLICATE:
				resetUserData();
				exceptionProc("E006", "다른기기에서 접속중인 아이디입니다. 계속 사용하기 위해서 재접속을 해주세요.");
				break;
			default:
				exceptionProc("E002", "서버와의 통신에서 오류가 발생되었습니다.");
				break;
		}

	}

	@Override
	public void onRequestFail(String tag, int statusCode, String message) {
		// The HTTP status becomes the dialog's error code, for example 500 shows as "500", with
		// the server message as text.
		exceptionProc(Integer.toString(statusCode), message);
	}

    @Override
    public ProgressDialog getProgressDialog(){
        // Created lazily on this activity and reused. ProgressShow and ProgressClose share the
        // same field, so ProgressShow may replace this instance with a new one.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        return progressDialog;
    }




	/******************** ActionBar *************************/
	public void setEvvatroActionBar(){
		// Inflating custom action bar.
		__actionBar = getSupportActionBar();
		__actionBar.setDisplayShowCustomEnabled(true);
		__actionBar.setDisplayHomeAsUpEnabled(false);
		__actionBar.setDisplayShowTitleEnabled(false);  //Tilte히든
		__actionBar.setDisplayShowHomeEnabled(true);

		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.actionbar,null);
		__actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		__actionBar.setCustomView(v);

		// The custom view's parent is cast to Toolbar. The start inset is 50 pixels and the title
		// margins are zero.
		__toolbar = (Toolbar) __actionBar.getCustomView().getParent();
		__toolbar.setContentInsetStartWithNavigation(0);
		__toolbar.setContentInsetsAbsolute(50, 0);
		__toolbar.setTitleMargin(0, 0, 0, 0);

		__actionBar.setElevation(0);
	}

	protected DrawerLayout getNavigationDrawer(){
		return __dlDrawer;
	}

	protected Toolbar getToolbar(){
		return __toolbar;
	}

	protected boolean isOpenDrawer(){
		// Needs setDrawer to have run first; before that, the drawer field is null.
		return getNavigationDrawer().isDrawerOpen(GravityCompat.START);
	}

	protected void setCloseDrawer(){
		getNavigationDrawer().closeDrawer(GravityCompat.START);
	}

	protected boolean isMyChecked(){
		// The toggle is found in setDrawer, so this also needs setDrawer first.
		return __btnActionMy.isChecked();
	}

	protected void SetDrawerInfo(String userName, String company, String disclosure, String message){
		// These views are looked up in setDrawer, so calling this earlier hits null fields.
		txtName.setText(userName);
		txtTotal.setText(company);
		txtDisclosure.setText(disclosure);
		txtMessage.setText(message);
	}

	protected void setDrawer(int mainLayoutId, Context ctx){

		// DrawerLayout (left menu list 관련)
		__dlDrawer = (DrawerLayout) findViewById(mainLayoutId);
		// The toggle needs __toolbar, so setEvvatroActionBar must have run first. onCreate does
		// this.
		__dtToggle = new ActionBarDrawerToggle(this, __dlDrawer, __toolbar, R.string.drawer_open, R.string.drawer_close){
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				onCloseDrawer(view);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The subclass hook sees each offset before the toggle's own handling.
				onSlideDrawer(drawerView, slideOffset);
				super.onDrawerSlide(drawerView, slideOffset);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Once open, the drawer's parent is told not to intercept touches, so drags inside
				// the drawer are not taken by the parent.
				drawerView.getParent().requestDisallowInterceptTouchEvent(true);
				onOpenDrawer(drawerView);
			}
		};

		// The icon is drawn into an ARGB bitmap at its intrinsic size and scaled to one fifth. For
		// example, a 250x250 icon becomes 50x50.
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_action_navigation, null);
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		int customWidth = bitmap.getWidth() / 5;
		int customHeight = bitmap.getHeight() / 5;
		Drawable myDrawableImage;

		myDrawableImage = new BitmapDrawable(getResources()
				, Bitmap.createScaledBitmap(bitmap
				, customWidth
				, customHeight
				, true));

		//*******************  Drawer Toggle Event Header Listener *****************
		__dlDrawer.addDrawerListener(__dtToggle);
		// With the indicator disabled, the scaled bitmap replaces the default toggle icon, and the
		// click listener below opens or closes the drawer itself.
		__dtToggle.setDrawerIndicatorEnabled(false);
		__dtToggle.setHomeAsUpIndicator(myDrawableImage);
		__dtToggle.setToolbarNavigationClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (__dlDrawer.isDrawerVisible(Gravity.START)) {
					__dlDrawer.closeDrawer(Gravity.START);
				}else{
					__dlDrawer.openDrawer(Gravity.START);
				}
			}
		});

		__btnActionMy = (ToggleButton)findViewById(R.id.toolbarToggleMy);
		// The hook runs first, then icons and header text follow the checked state. The views used
		// here are found later in this method, before any user tap can fire the listener.
		__btnActionMy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				actionButtonMyToggle(buttonView, isChecked);
				imgMy.setImageResource(isChecked ? R.drawable.icon_navigate_my_ok : R.drawable.icon_navigate_my_no);
				imgTitle.setImageResource(isChecked ? R.drawable.icon_action_logo_ok : R.drawable.icon_action_logo_no);
				txtNavigationTitle.setText(isChecked ? "My WiseON" : "WiseON");
				txtNavigationSubTitle.setText(isChecked ? "My 기업/산업" : "전체 기업/산업");
			}
		});
		txtNavigationTitle = (TextView)findViewById(R.id.navigation_header_title);
		txtNavigationSubTitle = (TextView)findViewById(R.id.navigation_header_subtitle);

		btnNavigationHeader = (RelativeLayout)findViewById(R.id.navigation_header_toggle);
		btnNavigationHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header flips the toggle, which fires the listener above.
				__btnActionMy.setChecked(!__btnActionMy.isChecked());
			}
		});

		txtName = (TextView)findViewById(R.id.navigationTextUserName);
		txtTotal = (Button)findViewById(R.id.navigationTextTotal);
		txtTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The codes "", "W" and "M" go to gotoMenu. Each text button and its surrounding
				// layout send the same code.
				gotoMenu("");
			}
		});

		txtDisclosure = (Button)findViewById(R.id.navigationTextDisclosure);
		txtDisclosure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMenu("W");
			}
		});

		txtMessage = (Button)findViewById(R.id.navigationTextMessage);
		txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMenu("M");
			}
		});

		btnTotal = (RelativeLayout)findViewById(R.id.navigationLayoutTotal);
		btnTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMenu("");
			}
		});

		btnDisclosure = (RelativeLayout)findViewById(R.id.navigationLayoutDisclosure);
		btnDisclosure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMenu("W");
			}
		});


		btnMessage = (RelativeLayout)findViewById(R.id.navigationLayoutMessage);
		btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMenu("M");
			}
		});

		btnCabinet = (LinearLayout)findViewById(R.id.navigationCabinet);
		btnCabinet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCabinetActivity();
			}
		});

		btnSetting = (LinearLayout)findViewById(R.id.navigationSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenSettingActivity();
			}
		});

		btnBoard = (LinearLayout)findViewById(R.id.navigationBoard);
		btnBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBoardActivity();
			}
		});

		btnCompanyInfo = (LinearLayout)findViewById(R.id.navigationCompanyInfo);
		btnCompanyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCompanyInfoActivity();
			}
		});

		btnCloseNavigation = (ImageView)findViewById(R.id.navigationTextClose);
		btnCloseNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCloseDrawer();
			}
		});


		imgMy = (ImageView)findViewById(R.id.navigation_image_my);

		imgTitle = (ImageView)findViewById(R.id.toolbarButtonTitle);

		// 50 dp in pixels: at density 2.0, px is 100. The negative left padding shifts the title
		// image left by that amount.
		float dp = 50;
		Resources r = getResources();
		int px = (int) (dp * r.getDisplayMetrics().density);
		imgTitle.setPadding(px * -1, 0, 0, 0);
	}

	/**
	 * Empty hook; subclasses override it to act on the code chosen in the drawer.
	 */
	public void gotoMenu(final String chartPageAt){

	}

	public void actionButtonMyToggle(CompoundButton buttonView, boolean isChecked){

	}

	public void setVisibleActionBar(final boolean show){
		// The bar is fetched again here. Disabling the animation makes hide take effect without a
		// transition.
		__actionBar = getSupportActionBar();
		if(show){
			__actionBar.show();
		}else{
			__actionBar.setShowHideAnimationEnabled(false);
			__actionBar.hide();
		}
	}

	public void onSlideDrawer(View view, float slideOffset){

	}

	public void onCloseDrawer(View view){

	}

	public void onOpenDrawer(View view){

	}

	/**
	 * Navigator Button
	 */
	private void OpenSettingActivity(){
		Intent intent = new Intent(this, SettingMainActivity.class);
		// Started for a result under _REQUEST_SETTING_MAIN. Like the other open methods, it closes
		// the drawer after starting the activity.
		startActivityForResult(intent, _REQUEST_SETTING_MAIN);
		setCloseDrawer();
	}

    public void OpenCabinetActivity(){
		Intent intent = new Intent(this, CabinetListActivity.class);
		startActivity(intent);
		setCloseDrawer();
	}

	private void OpenBoardActivity(){
		Intent intent = new Intent(this, BoardListActivity.class);
		startActivity(intent);
		setCloseDrawer();
	}

	private void OpenCompanyInfoActivity(){
		Intent intent = new Intent(this, ViewWebContentsActivity.class);
		// Passes a fixed page address and VIEW_TYPE "COMPANY" to the web contents activity.
		intent.putExtra("WEB_URL", "http://m.company.example/CompanyInfo/Index?cn=wiseon&CMP_CD=");
		intent.putExtra("VIEW_TYPE", "COMPANY");
		startActivity(intent);
		setCloseDrawer();
	}

	protected abstract void getJsonResult(String result) throws Exception;

	protected abstract View initPopupMenuTitleView();
}
