package evvatro.wiseon.Bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BoardBean implements Serializable {
	private String __strNumber = null; /* 번호 */
	private String __strTitle 	= null; /* 제목 */
	private String __strDate 	= null; /* 날짜 */
	private Boolean  __strAnswer = null; /* 답변 유무 */
	
	public BoardBean(JSONObject json) {
		this.__strNumber = json.optString("NUM");
		this.__strTitle  = json.optString("TITLE");
		this.__strDate 	 = json.optString("REG_DT");
	}
	
	public BoardBean(String strcode, String strname, String strdate, Boolean strAnswer) {
		this.__strNumber = strcode;
		this.__strTitle = strname;
		this.__strDate = strdate;
		this.__strAnswer = strAnswer;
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
		return __strAnswer;
	}
}
