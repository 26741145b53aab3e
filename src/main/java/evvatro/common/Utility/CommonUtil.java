/*
 * Stateless helpers for an Android app: digit checks, screen size, soft keyboard control, a device
 * identifier, time offsets on a yyyyMMddHHmmss clock, phone and amount formatting, and email
 * checks.
 */
package evvatro.common.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class CommonUtil
{
    /**
     * Character.isDigit also accepts non-ASCII digits; a null value throws NullPointerException at
     * value.length().
     */
    public boolean isNumber(String value){
        if("".equals(value)){
            return false;
        }
        for(int i=0;i<value.length();i++){
            if(!Character.isDigit(value.charAt(i))){
                return false;
            }
        }
        return true;
    }

    public static int getDisplayWidth(Activity activity){
        // From Honeycomb on, the size comes from DisplayMetrics; earlier versions use the
        // deprecated Display getters.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }else{
            return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
    }

    public static int getDisplayHeight(Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            DisplayMetrics activityMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(activityMetrics);
            return activityMetrics.heightPixels;
        }else{
            return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
    }

    /**
     * Any exception, such as NullPointerException when no view has focus, is swallowed, so the
     * call then does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch(Exception e){
            ;
        }
    }

    /**
     * Returns the hardware serial when it is set and known. Otherwise it falls back to a random
     * UUID, generated once and kept in private preferences, so later calls return the same value.
     */
    public static String getUUID(Context context){
        String mUuid = Build.SERIAL;

        if(TextUtils.isEmpty(mUuid) || Build.UNKNOWN.equals(mUuid)){
            SharedPreferences mPrefer = context.getSharedPreferences(
                    "WiseReport", Context.MODE_PRIVATE);
            if(mPrefer.contains("Android_UUID")==true){
                mUuid = mPrefer.getString("Android_UUID", "");
            }else{
                mPrefer = context.getSharedPreferences("WiseReport", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefer.edit();
                mUuid = UUID.randomUUID().toString();
                editor.putString("Android_UUID",mUuid);
                editor.commit();
            }
        }

        return mUuid;
    }

    /**
     * The current time goes through the same format, so it is cut to whole seconds first. A dbTime
     * 90 seconds before now yields "90000"; an unparsable dbTime yields an empty string.
     */
    public static String getDiffTime(String dbTime){
        Date nowTime = Calendar.getInstance().getTime();
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
        String strNowTime = formater.format(nowTime);

        String strDiff = "";
        try{
            Date getNowTime = formater.parse(strNowTime);
            Date getDBTime = formater.parse(dbTime);

            strDiff = "" + (getNowTime.getTime() - getDBTime.getTime());

        }catch (Exception e){
            strDiff = "";
        }

        return strDiff;
    }

    /**
     * Adds disTime milliseconds to the current time, cut to seconds, and formats the result;
     * "90000" moves it 90 seconds later. A non-numeric disTime returns an empty string.
     */
    public static String getServiceTime(String disTime){
        try{
            Date nowTime = Calendar.getInstance().getTime();
            SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
            String strNowTime = formater.format(nowTime);
            Date getNowTime = formater.parse(strNowTime);

            Date serviceTime = new Date();
            serviceTime.setTime(getNowTime.getTime() + Long.parseLong(disTime));
            return formater.format(serviceTime);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Dashes 10 digits as 3-3-4 and 11 digits as 3-4-4, so 12345678901 becomes 123-4567-8901; any
     * other length returns an empty string.
     */
    public static final String MakePhoneNumber(String p_strPhoneNum)
    {
        String l_strReturn = "";

        if(p_strPhoneNum.length() == 10)
        {
            l_strReturn = p_strPhoneNum.substring(0, 3) + "-" + p_strPhoneNum.substring(3, 6) + "-" + p_strPhoneNum.substring(6, 10);
        }
        else if(p_strPhoneNum.length() == 11)
        {
            l_strReturn = p_strPhoneNum.substring(0, 3) + "-" + p_strPhoneNum.substring(3, 7) + "-" + p_strPhoneNum.substring(7, 11);
        }

        return l_strReturn;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Groups thousands and drops the fraction by rounding, so 1234.4 becomes "1,234" where the
     * locale uses commas.
     */
    public static final String CommaFormat(double doAmount)
    {
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(doAmount);
    }

    public static final void SoftKeyboardVisible(boolean p_bVisible, View p_Obj, Context p_cContext)
    {
        InputMethodManager moImm = (InputMethodManager)p_cContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; hiding uses the given
        // view's window token.
        if(p_bVisible)
            moImm.showSoftInput(p_Obj, InputMethodManager.SHOW_FORCED);
        else
            moImm.hideSoftInputFromWindow(p_Obj.getWindowToken(), 0);
    }
}
