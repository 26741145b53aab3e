/*
 * Wraps each server operation in a method that builds query parameters and issues a GET through
 * EvvaTroRestClient. The operation name passed to get is also the trCode reported back to the
 * caller. Most methods create an AuthReqestParam, pass phone numbers, user IDs, passwords and
 * e-mails through getEncodingString, and add the remaining fields as plain text. All requests
 * share one encoder plus the device ID and application object captured in the constructor, and
 * setAuth also reads the UserDataBean, so setUserDataBean must run before any auth string is
 * built. Replies go through EvvaTroResponseHandler, which turns HTTP failures, empty bodies,
 * unparsable JSON and positive returnCode values into onRequestFail calls and passes the unwrapped
 * data payload to onRequestSuccess.
 */
package evvatro.common.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import evvatro.common.WiseApp;
import evvatro.common.EvvatroConstInterface;
import evvatro.wiseon.Bean.UserDataBean;

/*
 * @desc : 웹사이버 연동하기 위한 클래스
 *         HTTP 통신을 Rest API로 통해 연동
 **/
public class EvvaTroRestClientUsage implements EvvatroConstInterface {

    /**
     * Context handed to every EvvaTroRestClient.get call; it is stored as given, while the
     * application object is taken separately in the constructor.
     */
    private Context mContext;
    /**
     * Single encoder shared by setAuth and getEncodingString; each use sets its data and then
     * reads the encoded result, so those two calls must stay paired with no other encoder use in
     * between.
     */
    private ASEDecoderAnd aseDecoderAnd;
    /**
     * Device identifier from CommonUtil.getUUID, fixed for the life of this instance and always
     * written as the first field of the auth string.
     */
    private final String DEVICEID;
    /**
     * Source of the phone number for the auth string; null until setUserDataBean is called, and
     * setAuth dereferences it without a check.
     */
    private UserDataBean userDataBean;
    /**
     * Application object whose login flag decides whether the stored phone number goes into the
     * auth string.
     */
    private final WiseApp wiseApp;


    /**
     * Client-side result codes are negative, so they cannot collide with HTTP status codes or the
     * positive returnCode values the handler treats as server errors. ERROR_INVALID_DATA is
     * reported for an empty body, and ERROR_DATA_PROCESS when the success callback throws.
     */
    public static final int ERROR_DUPLICATE = -1; // 중복
    public static final int ERROR_INVALID_DATA = -2; // 유효하지 않은 데이터
    public static final int ERROR_SERVER_TIME_SYNC = -3; // 서버와 시간오차 X
    public static final int ERROR_DATA_PROCESS = -4; // 데이터 처리실패


    /**
     * Callback contract for every request; trCode names the operation that answered. The
     * three-argument onRequestFail carries a server returnCode and message, while the two-argument
     * form carries an HTTP status or one of the negative client codes.
     */
    public interface OnResponseListener {
        void onRequestSuccess(String trCode, String response) throws Exception;

        void onRequestFail(String trCode, int statusCode, String msg);

        void onRequestFail(String trCode, int statusCode);
        /**
         * Read once when each EvvaTroResponseHandler is constructed, and only when the listener is
         * non-null.
         */
        ProgressDialog getProgressDialog();

    }


    /**
     * Request parameters that can carry an encoded auth token. As an inner class it reads
     * DEVICEID, userDataBean, wiseApp and the shared encoder of the enclosing instance, so it can
     * only be created from an instance of the outer class.
     */
    class AuthReqestParam extends RequestParams {

        /**
         * Last encoded token; it stays empty until setAuth runs, and is also empty when encoding
         * throws.
         */
        private String authData = "";

        public AuthReqestParam() {
        }

        /**
         * Builds the plain string device|phone|time, encodes it, and stores the result both as the
         * auth request parameter and in authData. Example: with login off the plain string is
         * <device>||<time>, with an empty middle field; a logged-in user with a stored number gets
         * <device>|<number>|<time>. Both separators are always written, so the server sees three
         * fields.
         */
        public void setAuth(String serverTime) {

            StringBuilder sbAuth = new StringBuilder();
            String phonenumberStr = userDataBean.get_ini_phonenumber();

            // The passed time is replaced by CommonUtil.getServiceTime's result before it enters
            // the string.
            serverTime = CommonUtil.getServiceTime(serverTime);
            sbAuth.append(DEVICEID).append("|");

            // The phone field stays empty both when no number is stored and when the application's
            // login flag is false.
            if (!TextUtils.isEmpty(phonenumberStr) && wiseApp.isLoginFlag()) {
                sbAuth.append(phonenumberStr);
            }

            sbAuth.append("|").append(serverTime);


            // The whole pipe-joined string is set on the shared encoder and read back immediately,
            // so no other encoding may run in between.
            aseDecoderAnd.setData(sbAuth.toString());
            String authEncDataStr = "";
            try {
                // If encoding throws, the exception is swallowed and an empty string is sent as
                // auth and kept in authData, so the caller is not told that encoding failed.
                authEncDataStr = aseDecoderAnd.getEncodeFirst();
            } catch (Exception ex) {
            }


            put("auth", authEncDataStr);

            authData = authEncDataStr;
        }

        public String getAuthData() {
            return authData;
        }
    }

    /**
     * Must be called before any setAuth call, because setAuth reads the phone number from this
     * bean without a null check.
     */
    public void setUserDataBean(UserDataBean userDataBean) {
        this.userDataBean = userDataBean;
    }

    /**
     * Encodes one value through the shared encoder. An empty input returns empty without touching
     * the encoder, and an encoding exception also yields empty. A null input throws
     * NullPointerException at the equals check, so every caller must pass a non-null string.
     */
    private String getEncodingString(String string) {
        String encodeStr = "";

        if (string.equals(""))
            return "";

        aseDecoderAnd.setData(string);

        try {
            encodeStr = aseDecoderAnd.getEncodeFirst();
        } catch (Exception ex) {
        }

        return encodeStr;
    }



    /**
     * Captures the device ID and the application object once. The application context must be a
     * WiseApp, or the cast throws ClassCastException.
     */
    public EvvaTroRestClientUsage(Context context) {
        this.mContext = context;
        this.aseDecoderAnd = new ASEDecoderAnd();
        this.DEVICEID = CommonUtil.getUUID(context);
        this.wiseApp = ((WiseApp) context.getApplicationContext());
    }

    public void getCert(final String phonenumberStr,
                        final OnResponseListener listener) {
        final AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));

        // Every request follows this pattern: the same operation name is passed to get and to the
        // handler, so the listener's trCode matches the operation that was called.
        EvvaTroRestClient.get(mContext, "ChkPhoneNumber", params,
                new EvvaTroResponseHandler("ChkPhoneNumber", listener));
    }

    // 최초구동 API
    public void getInitUserInfo(String phonenumberStr, final OnResponseListener listener) {
        final AuthReqestParam params = new AuthReqestParam();


        params.put("tel_no", getEncodingString(phonenumberStr));

        EvvaTroRestClient.get(mContext, "GetInitInfo", params,
                new EvvaTroResponseHandler("GetInitInfo", listener));
    }


    public void getAccessContents(final OnResponseListener listener) {

        // No parameter object is built here, so this request carries neither an auth parameter nor
        // a phone number.
        EvvaTroRestClient.get(mContext, "AccessTerms", null,
                new EvvaTroResponseHandler("AccessTerms", listener));
    }

    public void getUserAccessInfo(String phonenumberStr, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));

        EvvaTroRestClient.get(mContext, "GetUsrAccess", params,
                new EvvaTroResponseHandler("GetUsrAccess", listener));
    }

    /**
     * The three yes/no flags are sent unchanged and unencoded; only the phone number goes through
     * the encoder.
     */
    public void setUserAccessInfo(String phonenumberStr, String serviceYn, String infoYn, String mailYn, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("service_yn", serviceYn);
        params.put("info_yn", infoYn);
        params.put("mail_yn", mailYn);

        EvvaTroRestClient.get(mContext, "SetUsrAccess", params,
                new EvvaTroResponseHandler("SetUsrAccess", listener));
    }

    /**
     * The SNS identifier is sent under name as plain text, while phone and e-mail are encoded; an
     * empty e-mail is sent as an empty string without touching the encoder.
     */
    public void setSNSUserInfo(String phonenumberStr, String snsIdStr, String snsEmail, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("name", snsIdStr);
        params.put("email", getEncodingString(snsEmail));
        EvvaTroRestClient.get(mContext, "SetUsrInfo", params,
                new EvvaTroResponseHandler("SetUsrInfo", listener));
    }


    /**
     * Encodes phone, user ID and password, while login type and OS type go as plain text. The
     * reply is handled by the plain EvvaTroResponseHandler, not LoginResponseHandler.
     */
    public void UserLogin(String phoneNumberStr,
                          String loginMethodStr, String userIDStr, String pwStr, String osTyp, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phoneNumberStr));
        params.put("login_type", loginMethodStr);
        params.put("userid", getEncodingString(userIDStr));
        params.put("passwd", getEncodingString(pwStr));

        params.put("os_type", osTyp);

        EvvaTroRestClient.get(mContext, "ChkLogin", params,
                new EvvaTroResponseHandler("ChkLogin", listener));
    }

    /**
     * Sends only the encoded user ID; no phone number is included.
     */
    public void DuplicatedIDCheck(String userIDStr,
                                  final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("userid", getEncodingString(userIDStr));

        EvvaTroRestClient.get(mContext, "ChkUserId", params,
                new EvvaTroResponseHandler("ChkUserId", listener));
    }

    /**
     * Name is the only plain-text field here; ID, password, phone and e-mail are all encoded.
     */
    public void UserJoin(String userIDStr, String pwStr, String userNameStr,
                         String phoneNumberStr, String emailStr,
                         final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("userid", getEncodingString(userIDStr));
        params.put("passwd", getEncodingString(pwStr));
        params.put("name", userNameStr);
        params.put("tel_no", getEncodingString(phoneNumberStr));
        params.put("email", getEncodingString(emailStr));


        EvvaTroRestClient.get(mContext, "RegisterUserInfo", params,
                new EvvaTroResponseHandler("RegisterUserInfo", listener));
    }

    /*
     * 사용자 정보수정.
     */
    public void UserInfoModify(String phoneNumberStr, String userNameStr, String pwStr, String nickName, String emailStr,
                               final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phoneNumberStr));
        params.put("name", userNameStr);
        params.put("nickname", nickName);

        params.put("email", getEncodingString(emailStr));

        // An empty password leaves the passwd key out of the request entirely, so a profile edit
        // without a new password sends no passwd key. A null password throws NullPointerException
        // at this check.
        if (!pwStr.equals(""))
            params.put("passwd", getEncodingString(pwStr));

        EvvaTroRestClient.get(mContext, "SetUsrBasicInfo", params,
                new EvvaTroResponseHandler("SetUsrBasicInfo", listener));
    }

    // 1. 내가 관심있는 종목 또는 전체 종목 리스트
    public void getCompanyList(String phonenumberStr, String searchMsg, int myflag,
                               final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("my_flag", myflag);
        // Search text goes unencoded under cmp_cd_name.
        params.put("cmp_cd_name", searchMsg);

         EvvaTroRestClient.get(mContext, "ListCompany", params,
                new EvvaTroResponseHandler("ListCompany", listener));
    }

    // 1.1 산업 리스트 또는 전체종목 리스트
    public void getSectorList(String phonenumberStr, String searchMsg, int myflag,
                              final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("my_flag", myflag);
        // The same search text is sent under sector; apart from the operation name, only this key
        // differs from getCompanyList.
        params.put("sector", searchMsg);

        EvvaTroRestClient.get(mContext, "ListSector", params,
                new EvvaTroResponseHandler("ListSector", listener));


    }

    // 1.2 증권사리스트
    public void getBrokerageList(String phonenumberStr, int myflag,
                                 final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        // Only the phone number and my_flag are sent; this call takes no search text.
        params.put("my_flag", myflag);

        EvvaTroRestClient.get(mContext, "ListBrk", params,
                new EvvaTroResponseHandler("ListBrk", listener));


    }

    // 1.3 공지사항 리스트
    public void getNotificationList(String phonenumberStr, int myflag,
                                    final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();
        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("my_flag", myflag);

        EvvaTroRestClient.get(mContext, "GetNoticeList", params,
                new EvvaTroResponseHandler("GetNoticeList", listener));


    }

    // 2. 자동완성 기능
    public void getCompanyAutoFit(final OnResponseListener listener) {

        EvvaTroRestClient.get(mContext, "GetCompanySynonym", null,
                new EvvaTroResponseHandler("GetCompanySynonym", listener));
    }

    // 3.1 Tab 리스팅
    public void getDisclosureList(String phonenumberStr, String qrytype,
                                  String notice_cd, String searchMsg, String lastNum, int limitNum,
                                  int myFlag, String searchType, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("i_qrytype", qrytype);
        params.put("i_notice_cd", notice_cd);
        params.put("search", searchMsg);
        // Paging values here use i_-prefixed keys (i_last_seq, i_limit), and an empty lastNum is
        // sent unchanged, unlike the customer-centre lists below, which substitute a fixed value.
        params.put("i_last_seq", lastNum);
        params.put("i_limit", limitNum);
        params.put("i_my", myFlag);
        params.put("search_typ", searchType);

        EvvaTroRestClient.get(mContext, "GetMainList", params,
                new EvvaTroResponseHandler("GetMainList", listener));
    }

    // 3.3 게시판 상세보기
    public void getDisclosureView(String phonenumberStr, String typ, String refid,
                                  final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        // getDisclosureView and getMessageView send identical parameters and differ only in
        // operation name.
        params.put("i_typ", typ);
        params.put("i_ref_id", refid);

        EvvaTroRestClient.get(mContext, "GetNoticeView", params,
                new EvvaTroResponseHandler("GetNoticeView", listener));
    }

    // 3.3.1 Tips 상세보기
    public void getMessageView(String phonenumberStr, String typ, String refid,
                               final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("i_typ", typ);
        params.put("i_ref_id", refid);

        EvvaTroRestClient.get(mContext, "GetMessageView", params,
                new EvvaTroResponseHandler("GetMessageView", listener));

    }

    // 4. 푸시토큰 처리
    public void setFCMToken(String phonenumberStr, String token,
                            final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        // The push token is sent as plain text; only the phone number is encoded.
        params.put("token", token);

        EvvaTroRestClient.get(mContext, "SetFcmToken", params,
                new EvvaTroResponseHandler("SetFcmToken", listener));
    }

    // 5.1 내 회사 설정,해제
    public void saveMyCompany(String phonenumberStr, String cmp_cd,
                              String flag, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("cmp_cd", cmp_cd);
        // flag is passed through unchanged; this method does not check its value.
        params.put("flag", flag);

        EvvaTroRestClient.get(mContext, "SetMyCompany", params,
                new EvvaTroResponseHandler("SetMyCompany", listener));

    }

    // 5.2 산업 설정,해제
    public void saveMySector(String phonenumberStr, String sec_cd, String flag,
                             final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("sec_cd", sec_cd);
        params.put("flag", flag);

        EvvaTroRestClient.get(mContext, "SetMySector", params,
                new EvvaTroResponseHandler("SetMySector", listener));
    }


    // 5.3 증권사 설정,해제
    public void saveMyBrokerage(String phonenumberStr, String brk_cd,
                                String flag, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        params.put("brk_cd", brk_cd);
        params.put("flag", flag);

        EvvaTroRestClient.get(mContext, "SetMyBrokerage", params,
                new EvvaTroResponseHandler("SetMyBrokerage", listener));
    }

    // 5.4 공지사항 설정,해제
    public void saveMyDisclosure(String phonenumberStr, String notice_cd,
                                 String flag, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));
        // The notice code uses the key i_notice_cd, matching getDisclosureList, while the other
        // save methods use keys without the prefix.
        params.put("i_notice_cd", notice_cd);
        params.put("flag", flag);

        EvvaTroRestClient.get(mContext, "SetMyNotice", params,
                new EvvaTroResponseHandler("SetMyNotice", listener));
    }

    // 9. 오늘 개수
    public void getTodayOn(String phonenumberStr,
                           final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));

        EvvaTroRestClient.get(mContext, "GetTodayCount", params,
                new EvvaTroResponseHandler("GetTodayCount", listener));
    }

    public void getPushInfo(String phonenumberStr, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));

        EvvaTroRestClient.get(mContext, "GetPushInfo", params,
                new EvvaTroResponseHandler("GetPushInfo", listener));
    }

    public void setPushInfo(String tel_no, String push_yn, String st_time, String ed_time, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(tel_no));
        // push_yn and both times are sent exactly as the caller formatted them; only tel_no is
        // encoded.
        params.put("push_yn", push_yn);
        params.put("st_time", st_time);
        params.put("ed_time", ed_time);

        EvvaTroRestClient.get(mContext, "SetPushInfo", params,
                new EvvaTroResponseHandler("SetPushInfo", listener));
    }

    public void saveCabinet(String tel_no, String ref_id, String flag, final OnResponseListener listener) {
        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(tel_no));
        // ref_id and flag are sent as plain text alongside the encoded phone number.
        params.put("ref_id", ref_id);
        params.put("flag", flag);

        EvvaTroRestClient.get(mContext, "SetUsrCabinet", params,
                new EvvaTroResponseHandler("SetUsrCabinet", listener));
    }

    public void getCabinet(String phonenumberStr, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("tel_no", getEncodingString(phonenumberStr));

        EvvaTroRestClient.get(mContext, "GetUsrCabinet", params,
                new EvvaTroResponseHandler("GetUsrCabinet", listener));
    }

    // 10. 고객센터-> 공지사항 리스팅
    public void getNoticeList(String search, String last, int limit,
                              final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // An empty cursor becomes 99999999 before sending, so last_seq is never empty; a null
        // cursor throws NullPointerException here. Example: getNoticeList("", "", 20, l) sends
        // search="", last_seq=99999999, limit=20.
        if (last.equals(""))
            last = "99999999";

        params.put("search", search);
        params.put("last_seq", last);
        params.put("limit", limit);

        EvvaTroRestClient.get(mContext, "GetNoticeBoardList", params,
                new EvvaTroResponseHandler("GetNoticeBoardList", listener));

    }

    // 10.1 고객센터-> 공지사항 컨텐츠 보기
    public void getNoticeContents(String num, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // Only the item number is sent; this request carries no phone number.
        params.put("i_num", num);

        EvvaTroRestClient.get(mContext, "GetNoticeBoardDetail", params,
                new EvvaTroResponseHandler("GetNoticeBoardDetail", listener));
    }

    // 11. QNA -> 리스팅
    public void getQNAList(String typ, String search, String lastNum,
                           int limitNum, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // Same empty-cursor substitution as getNoticeList, applied before qnatype, search,
        // last_seq and limit are added.
        if (lastNum.equals(""))
            lastNum = "99999999";

        params.put("qnatype", typ);
        params.put("search", search);
        params.put("last_seq", lastNum);
        params.put("limit", limitNum);

        EvvaTroRestClient.get(mContext, "GetQnaList", params,
                new EvvaTroResponseHandler("GetQnaList", listener));

    }

    // 11.1  문의 보기
    public void getQNAContents(String i_num, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        params.put("i_num", i_num);

        EvvaTroRestClient.get(mContext, "GetQnaDetail", params,
                new EvvaTroResponseHandler("GetQnaDetail", listener));

    }

    // 11.2 문의하기 등록
    public void saveQNAContents(String tel_no, String i_num, String qnatyp, String i_title, String i_contents, String flag, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // i_flag is passed through unchanged. The same operation receives the number, type, title
        // and content, with only tel_no encoded.
        params.put("i_flag", flag);
        params.put("i_num", i_num);
        params.put("i_qnatyp", qnatyp);
        params.put("i_title", i_title);
        params.put("i_content", i_contents);
        params.put("tel_no", getEncodingString(tel_no));

        EvvaTroRestClient.get(mContext, "SetQnaBoard", params,
                new EvvaTroResponseHandler("SetQnaBoard", listener));
    }

    // 11.3 QNA 코드
    public void getQNAType(final OnResponseListener listener) {

        EvvaTroRestClient.get(mContext, "GetQnaType", null,
                new EvvaTroResponseHandler("GetQnaType", listener));
    }

    // 12. FAQ 리스팅
    public void getFAQList(String search, String lastNum, int limit,
                           final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // Same empty-cursor substitution as getNoticeList and getQNAList.
        if (lastNum.equals(""))
            lastNum = "99999999";

        params.put("search", search);
        params.put("last_seq", lastNum);
        params.put("limit", limit);

        EvvaTroRestClient.get(mContext, "GetFaqList", params,
                new EvvaTroResponseHandler("GetFaqList", listener));
    }

    /**
     * Hands a fresh AuthReqestParam, with no fields set, and a handler tagged auth to
     * EvvaTroRestClient.getAuthDataAsync, together with authDataListener; no auth string is built
     * here before the hand-off.
     */
    public void getAuthDataAsync(final OnResponseListener listener, final EvvaTroRestClient.OnAuthDataListener authDataListener) {

        AuthReqestParam params = new AuthReqestParam();

        EvvaTroRestClient.getAuthDataAsync(params, new EvvaTroResponseHandler("auth", listener), authDataListener);
    }




    public void getMobileVerChk(boolean isAlarm, final OnResponseListener listener) {

        AuthReqestParam params = new AuthReqestParam();

        // The OS type is fixed to A. com_yn becomes 1 when isAlarm is true and 0 otherwise.
        params.put("os_typ", "A");

        if (isAlarm)
            params.put("com_yn", "1");
        else
            params.put("com_yn", "0");


        EvvaTroRestClient.get(mContext, "VersionCheck", params,
                new EvvaTroResponseHandler("VersionCheck", listener));
    }

    /**
     * Text response handler used by every request: it logs the outcome, unwraps the JSON envelope
     * in parseData and routes the result to the listener under its trCode. A null listener is
     * allowed, and every listener callback is then skipped.
     */
    class EvvaTroResponseHandler extends TextHttpResponseHandler {
        final String trCode;
        final OnResponseListener listener;
        /**
         * Taken from the listener at construction; stays null when the listener is null.
         */
        ProgressDialog progressDialog;

        public EvvaTroResponseHandler(String trCode, OnResponseListener listener) {
            this.trCode = trCode;
            this.listener = listener;

            if (listener != null)
                progressDialog = listener.getProgressDialog();
        }

        private String loadmsg = "데이터 수신중입니다.";

        @Override
        public void onStart() {
        }


        public void setMsg(String msg) {
            this.loadmsg = msg;
        }


        @Override
        public void onFinish() {
        }




        /**
         * HTTP-level failure: the listener receives the HTTP status code through the two-argument
         * onRequestFail, and the response body goes only to the log.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            WFLogManager.getInstance().error("onFailure : " + statusCode + " | " + responseString);

            if (listener != null) {
                listener.onRequestFail(trCode, statusCode);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            WFLogManager.getInstance().error("RECEIVED : " + responseString);

            parseData(responseString);
        }

        /**
         * The checks run in a fixed order. An empty body gives ERROR_INVALID_DATA; otherwise the
         * body is parsed, and an unparsable body or a missing returnCode counts as returnCode 1.
         * Any returnCode above zero is a server error, while zero and negative values go on as
         * success.
         */
        private void parseData(String responseString) {
            if (TextUtils.isEmpty(responseString)) {
                if (listener != null) {
                    listener.onRequestFail(trCode, ERROR_INVALID_DATA);
                }

                return;
            }

            JSONObject json = null;
            try {
                json = new JSONObject(responseString);
            } catch (Exception e) {
            }


            // Example: {"returnCode":0,"data":[...]} yields 0 and continues;
            // {"returnCode":3,"returnMessage":"x"} yields 3 with message x; a non-JSON body yields
            // 1 with an empty message.
            int retCode = json != null ? json.optInt("returnCode", 1) : 1;

            // 서버 오류 또는 파싱 실패 시 클라이언트를 초기화하고 리스너에 코드와 메시지를 전달
            if (retCode > 0) {
                // The shared client is reset before the listener is told, on every server error
                // and on every parse failure.
                EvvaTroRestClient.getInstance().resetClient();
                if (listener != null) {
                    listener.onRequestFail(trCode, retCode, json != null ? json.optString("returnMessage") : "");
                }

                return;
            }

            // An array payload becomes its JSON array text. If data is an object, optJSONArray
            // returns null, and the NullPointerException from toString falls through to the object
            // branch. Any other data value, such as a string, ends as an empty string. Without a
            // data key the whole body is passed on unchanged.
            if (json != null && json.has("data")) {
                try {
                    responseString = json.optJSONArray("data").toString();
                } catch (Exception e) {
                    try {
                        responseString = json.optJSONObject("data").toString();
                    } catch (Exception e1) {
                        responseString = "";
                    }
                }
            }

            // An exception thrown by onRequestSuccess is caught and reported as ERROR_DATA_PROCESS
            // through the two-argument onRequestFail.
            if (listener != null) {
                try {
                    listener.onRequestSuccess(trCode, responseString);
                } catch (Exception e) {
                    listener.onRequestFail(trCode, ERROR_DATA_PROCESS);
                }
            }
        }

        public OnResponseListener getListener() {
            return listener;
        }
    }

    /**
     * Variant that inspects a login reply before the normal success path; failures go straight to
     * the base handler.
     */
    class LoginResponseHandler extends EvvaTroResponseHandler {

        public LoginResponseHandler(String trCode, OnResponseListener listener) {
            super(trCode, listener);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The login check runs first, then the base handler parses and delivers the same body.
            isLoginSuccess(responseString);
            super.onSuccess(statusCode, headers, responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        /**
         * Returns true only when the body parses, returnCode is zero or below, and the first
         * element of the data array has O_FLAG equal to "1". Example:
         * {"returnCode":0,"data":[{"O_FLAG":"1"}]} gives true, while O_FLAG "0" or a missing data
         * key gives false.
         */
        private boolean isLoginSuccess(String responseString) {
            if (TextUtils.isEmpty(responseString)) {
                return false;
            }

            JSONObject json = null;
            try {
                json = new JSONObject(responseString);
            } catch (Exception e) {
            }

            int retCode = json != null ? json.optInt("returnCode", 1) : 1;

            if (retCode > 0) {
                return false;
            }

            if (json != null && json.has("data")) {
                String strKey = json.optJSONArray("data").optJSONObject(0)
                        .optString("O_FLAG");
                if (strKey.equals("1"))
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        }
    }
}
