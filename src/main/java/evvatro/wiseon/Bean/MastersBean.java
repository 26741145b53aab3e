/*
 * Holds a code and name pair for either a company or a sector, plus a check flag. The JSON
 * constructor picks which keys to read from the kind argument.
 */
package evvatro.wiseon.Bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MastersBean  implements Serializable {
	private String __strCode = null; /* 섹터코드 또는 회사코드 */
	private String __strName = null; /* 섹터명 또는 회사명 */
	private boolean __bCheck = false;
	
	/**
	 * With kind "C", the company keys CMP_CD and CMP_NM_KOR are read; with "S", SEC_CD and SEC_NM.
	 * For any other kind, code and name stay null. A null kind throws NullPointerException at
	 * equals.
	 */
	public MastersBean(String kind, JSONObject json) {
		if(kind.equals("C")) {
			this.__strCode = json.optString("CMP_CD");
			this.__strName = json.optString("CMP_NM_KOR");
		}
		else if(kind.equals("S")) {
			this.__strCode = json.optString("SEC_CD");
			this.__strName = json.optString("SEC_NM");
		}
	}
	
	/**
	 * Builds an entry directly; it is the only constructor that sets the check flag.
	 */
	public MastersBean(boolean bcheck, String strcode, String strname) {
		this.__bCheck = bcheck;
		this.__strCode = strcode;
		this.__strName = strname;
	}
	
	public boolean getCheck() {
		return __bCheck;
	}
	public void setCheck(boolean check) {
		this.__bCheck = check;
	}
	public String getcode() {
		return __strCode;
	}
	public void setcode(String strCode) {
		this.__strCode = strCode;
	}
	public String getname() {
		return __strName;
	}
	public void setname(String strName) {
		this.__strName = strName;
	}	
}
