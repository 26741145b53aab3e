/*
 * Holds one board list row (number, title, date and an answer flag), built either from a JSON
 * record or from explicit values, and exposes it read-only through getters.
 */
package evvatro.wiseon.Bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BoardBean implements Serializable {
	private String __strNumber = null; /* 번호 */
	private String __strTitle 	= null; /* 제목 */
	private String __strDate 	= null; /* 날짜 */
	private Boolean  __bAnswer = null; /* 답변 유무 */
	
	/**
	 * optString gives an empty string for a missing key, so these fields are never null here; no
	 * key is read for the answer flag, so getAnswer() returns null for beans built this way.
	 */
	public BoardBean(JSONObject json) {
		this.__strNumber = json.optString("NUM");
		this.__strTitle  = json.optString("TITLE");
		this.__strDate 	 = json.optString("REG_DT");
	}
	
	public BoardBean(String strNumber, String strTitle, String strDate, Boolean bAnswer) {
		this.__strNumber = strNumber;
		this.__strTitle = strTitle;
		this.__strDate = strDate;
		this.__bAnswer = bAnswer;
	}
	
	public String getNumber() {
		return __strNumber;
	}
	
	public String getTitle() {
		return __strTitle;
	}
	
	public String getDate() {
		return __strDate;
	}
	
	public Boolean getAnswer() {
		return __bAnswer;
	}
}
