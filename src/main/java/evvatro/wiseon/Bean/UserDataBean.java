/*
 * Keeps the app user's settings and session data in one serializable object. The login and
 * certification fields persist in the properties file WISEOnAppInfo.xml through PropertyUtility:
 * the constructor loads them, saveINI writes them back, and resetINI blanks them and writes the
 * blanks. The user, push, "my" and clause fields, the first-user flag and the evvatro id live only
 * in memory; none of the three file methods reads or writes them. Callers change the persisted
 * fields through the set_ini_ setters and must call saveINI afterwards, or the changes are lost
 * when the object goes away.
 */
package evvatro.wiseon.Bean;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import evvatro.common.Utility.PropertyUtility;

public class UserDataBean implements Serializable {
    /**
     * Fixed serial version, so a serialized instance stays readable while the field layout is
     * compatible.
     */
    private static final long serialVersionUID = 154354323645654L;

    /**
     * The eight fields from here to __alarm_type are the ones stored in WISEOnAppInfo.xml, under
     * the same key names without the leading underscores.
     */
    private String __certify_phonenumber = "";
    private String __certify_date = "";
    private String __login_platform = "";
    private boolean __login_auto = false;
    private boolean __login_saveid = false;
    private String __login_id = "";
	private String __login_pw = "";
    private String __alarm_type = "";

	/**
	 * From here on, fields are held in memory only and start at these defaults for each new
	 * instance.
	 */
	private int __user_login_flag = 0;
    private String __user_name = "";
    private String __user_id = "";
    private String __user_pw = "";
    private String __user_mail = "";
    private boolean __push_yn = false;
    private String __push_start_time = "";
    private String __push_end_time = "";
    private String __my_disclosure = "";
    private String __my_message = "";
    private String __my_favorites = "";
    private boolean __clause_yn = false;
    private String __clause_datetime = "";

    /**
     * Starts true and changes only through set_is_first_user.
     */
    private boolean __isFirstUser = true;
    private String __user_evvatro_id = "";

    /**
     * Loads the persisted fields at once, so a new instance reflects the saved file. Any exception
     * from reading propagates to the caller.
     */
    public UserDataBean(Context applicationContext) throws Exception{
    	Log.v("LOG", "[UserDataBean:UserDataBean]: START");
    	
    	/* 자동 로그인 플레그 읽기 */
    	this.readINI(applicationContext);
    }
    
    /**
     * When readProperties returns null, every field keeps its current value, which is the defaults
     * when called from the constructor.
     */
    public void readINI(Context applicationContext  ) throws Exception {
    	Map<String, String> properties = PropertyUtility.readProperties(applicationContext, "WISEOnAppInfo.xml");
    	if(properties != null) {
        	// Map.get returns null for an absent key, so any of these string fields can become
        	// null after reading a file that lacks the key.
        	this.__certify_phonenumber = properties.get("certify_phonenumber");
        	this.__certify_date = properties.get("certify_date");
    		this.__login_platform = properties.get("login_platform");
    		// Only the exact text "true" sets the flag; a missing key, null or any other text
    		// gives false without risking a NullPointerException.
    		this.__login_auto = "true".equals(properties.get("login_auto"));
    		this.__login_saveid = "true".equals(properties.get("login_saveid"));
    		this.__login_id = properties.get("login_id");
    		this.__login_pw = properties.get("login_pw");
    		this.__alarm_type = properties.get("alarm_type");
    	}
    }
    
    /**
     * Builds a fresh map of exactly the eight persisted keys and writes it under the same file
     * name readINI uses.
     */
    public void saveINI(Context applicationContext ) {
    	Map<String, String> properties = new HashMap<String, String>();
    	properties.put("certify_phonenumber", this.__certify_phonenumber);
    	properties.put("certify_date", this.__certify_date);
    	properties.put("login_platform", this.__login_platform);
    	// Booleans are written as "true"/"false" so that readINI's "true".equals test reads them
    	// back unchanged.
    	properties.put("login_auto", this.__login_auto ? "true" : "false");
    	properties.put("login_saveid", this.__login_saveid ? "true" : "false");
    	properties.put("login_id", this.__login_id);
    	properties.put("login_pw", this.__login_pw);
    	properties.put("alarm_type", this.__alarm_type);
    	PropertyUtility.writeProperties(applicationContext, properties, "WISEOnAppInfo.xml");
    }
    
    /**
     * Clears the in-memory persisted fields first, then writes the cleared values, so a later
     * readINI gets empty strings and false flags instead of the old login.
     */
    public void resetINI(Context applicationContext ) {
    	this.__certify_phonenumber = "";
    	this.__certify_date = "";
    	this.__login_platform = "";
    	this.__login_auto = false;
    	this.__login_saveid = false;
    	this.__login_id = "";
    	this.__login_pw = "";
    	this.__alarm_type = "";

    	// Uses the same key set and encoding as saveINI, keeping the two writes in step.
    	Map<String, String> properties = new HashMap<String, String>();
    	properties.put("certify_phonenumber", this.__certify_phonenumber);
    	properties.put("certify_date", this.__certify_date);
    	properties.put("login_platform", this.__login_platform);
    	properties.put("login_auto", this.__login_auto ? "true" : "false");
    	properties.put("login_saveid", this.__login_saveid ? "true" : "false");
    	properties.put("login_id", this.__login_id);
    	properties.put("login_pw", this.__login_pw);
    	properties.put("alarm_type", this.__alarm_type);
    	PropertyUtility.writeProperties(applicationContext, properties, "WISEOnAppInfo.xml");
    }
    
    /***************** GET / SET *****************/
    
    public String get_ini_phonenumber() {
        return this.__certify_phonenumber;
    }
    

    public void set_ini_phonenumber(String phonenumber) {
    	this.__certify_phonenumber = phonenumber;
    }
    public String get_ini_certify_date() {
        return this.__certify_date;
    }
    

    public void set_ini_certify_date(String certify_date) {
    	this.__certify_date = certify_date;
    }
    
    public String get_ini_login_platform() {
        return this.__login_platform;
    }
    
    public void set_ini_login_platform(String login_platform) {
    	this.__login_platform = login_platform;
    }
    
    public boolean get_ini_login_auto() {
        return this.__login_auto;
    }
    
    public void set_ini_login_auto(boolean login_auto) {
		this.__login_auto = login_auto;
    }
    
    public boolean get_ini_login_saveid() {
        return this.__login_saveid;
    }
    
    public void set_ini_login_saveid(boolean login_saveid) {
    	this.__login_saveid = login_saveid;
    }
    
    
    public String get_ini_login_id() {
        return this.__login_id;
    }
    

    public void set_ini_login_id(String login_id) {
    	this.__login_id = login_id;
    }
    
    public String get_ini_login_pw() {
        return this.__login_pw;
    }
    

    public void set_ini_login_pw(String login_pw) {
    	this.__login_pw = login_pw;
    }
    
    public String get_ini_alarm_type() {
    	// Guards against the null readINI can store when the alarm_type key is missing, returning
    	// "" instead.
    	if(this.__alarm_type == null) return "";
        return this.__alarm_type;
    }
    

    public void set_ini_alarm_type(String alarm_typ) {
    	this.__alarm_type = alarm_typ;
    }
    
    public int get_user_login_flag() {
        return this.__user_login_flag;
    }
    

    public void set_user_login_flag(int user_login_flag) {
    	this.__user_login_flag = user_login_flag;
    }
    
    public String get_user_name() {
        return this.__user_name;
    }
    

    public void set_user_name(String user_name) {
    	this.__user_name = user_name;
    }
    
    public String get_user_id() {
        return this.__user_id;
    }
    

    public void set_user_id(String user_id) {
    	this.__user_id = user_id;
    }
    
    public String get_user_pw() {
        return this.__user_pw;
    }
    

    public void set_user_pw(String user_pw) {
    	this.__user_pw = user_pw;
    }
    
    public String get_user_mail() {
        return this.__user_mail;
    }
    

    public void set_user_mail(String user_mail) {
    	this.__user_mail = user_mail;
    }
    
    public boolean get_push_yn() {
        return this.__push_yn;
    }
    

    public void set_push_yn(boolean push_yn) {
    	this.__push_yn = push_yn;
    }
    
    public String get_push_start_time() {
        return this.__push_start_time;
    }
    

    public void set_push_start_time(String push_start_time) {
    	this.__push_start_time = push_start_time;
    }
    
    public String get_push_end_time() {
        return this.__push_end_time;
    }
    

    public void set_push_end_time(String push_end_time) {
    	this.__push_end_time = push_end_time;
    }
    
    public String get_my_disclosure() {
        return this.__my_disclosure;
    }
    

    public void set_my_disclosure(String my_disclosure) {
    	this.__my_disclosure = my_disclosure;
    }
    
    public String get_my_message() {
        return this.__my_message;
    }
    

    public void set_my_message(String my_message) {
    	this.__my_message = my_message;
    }
    
    public String get_my_favorites() {
        return this.__my_favorites;
    }
    

    public void set_my_favorites(String my_favorites) {
    	this.__my_favorites = my_favorites;
    }
    
    public boolean get_clause_yn() {
    	return this.__clause_yn;
    }
    
    public void set_clause_yn(boolean clause_yn) {
    		this.__clause_yn = clause_yn;
    }
    
    public String get_clause_datetime() {
        return this.__clause_datetime;
    }
    

    public void set_clause_datetime(String clause_datetime) {
    	this.__clause_datetime = clause_datetime;
    }

    public boolean get_is_first_user() {
        return this.__isFirstUser;
    }


    public void set_is_first_user(boolean value) {
    	this.__isFirstUser = value;
    }

    public String get_user_evvatro_id() {
        return this.__user_evvatro_id;
    }


    public void set_user_evvatro_id(String value) {
    	this.__user_evvatro_id = value;
    }


}
