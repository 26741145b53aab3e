/*
 * Holds one disclosure record parsed from a JSON object, plus a local check flag. The constructor
 * copies eight string keys, and each field also has a plain getter and setter. The check flag is
 * not part of the JSON, so it is set only through setCheck.
 */
package evvatro.wiseon.Bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DisclosureBean implements Serializable {
	private String __seq 			= null; /* SEQ */
	private String __TYP 			= null; /* 구분 */
	private String __TYP2 			= null; /* 구분 2 */
	private String __TITLE 			= null; /* TITLE */
	private String __COMMENT 		= null; /* 텍스트 내용 */
	private String __REG_TM 		= null; /* 시간 */
	private String __REF_ID 		= null; /* COMPANY_CODE */
	private String __SOURCE 		= null; /* DART_CODE */
	
	/**
	 * Selection state held only on the client; it starts false for every parsed record.
	 */
	private boolean __bCheck = false;
	
	/**
	 * Key lookups are case-sensitive: "seq" is lowercase while the other keys are uppercase. A
	 * missing key becomes an empty string rather than null, because optString is used.
	 */
	public DisclosureBean(JSONObject json) {
		this.__seq 		 	= json.optString("seq");
		this.__TYP			= json.optString("TYP");
		this.__TYP2		 	= json.optString("TYP2");
		this.__TITLE 	 	= json.optString("TITLE");
		this.__COMMENT 	 	= json.optString("COMMENT");
		this.__REG_TM 		= json.optString("REG_TM");
		this.__REF_ID 		= json.optString("REF_ID");
		this.__SOURCE 		= json.optString("SOURCE");
	}
	
	public boolean getCheck() {
		return __bCheck;
	}
	public void setCheck(boolean check) {
		this.__bCheck = check;
	}
	
	public String getseq() {
		return __seq;
	}
	public void setseq(String seq) {
		this.__seq = seq;
	}
	
	public String getTYP() {
		return __TYP;
	}
	public void setTYP(String TYP) {
		this.__TYP = TYP;
	}
	
	public String getTYP2() {
		return __TYP2;
	}
	public void setTYP2(String TYP2) {
		this.__TYP2 = TYP2;
	}
	
	public String getTITLE() {
		return __TITLE;
	}
	public void setTITLE(String TITLE) {
		this.__TITLE = TITLE;
	}
	
	public String getCOMMENT() {
		return __COMMENT;
	}
	public void setCOMMENT(String COMMENT) {
		this.__COMMENT = COMMENT;
	}
	
	public String getREG_TM() {
		return __REG_TM;
	}
	public void setREG_TM(String REG_TM) {
		this.__REG_TM = REG_TM;
	}
	
	public String getREF_ID() {
		return __REF_ID;
	}
	public void setREF_ID(String REF_ID) {
		this.__REF_ID = REF_ID;
	}
	
	public String getSOURCE() {
		return __SOURCE;
	}
	public void setSOURCE(String SOURCE) {
		this.__SOURCE = SOURCE;
	}
}
