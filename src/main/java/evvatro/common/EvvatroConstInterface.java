package evvatro.common;

public interface EvvatroConstInterface {
    String PROP_FILENAME = "WISEOnAppInfo.xml";

    String URL_EVVATRO_BASE_SERVICE = "https://app-service.example";

    String URL_EVVATRO_END_POINT_SERVICE = URL_EVVATRO_BASE_SERVICE + "/Common/";

    String URL_EVVATRO_HOMEPAGE = "http://www.home-portal.example";

    String URL_EVVATRO_COMPANY_INFO = "http://m.info-portal.example/CompanyInfo/Index?cn=mobileapp&CMP_CD=";

    //login type
    public static String PLATFORM_EVVATRO  = "W";
    public static String PLATFORM_KAKAO   = "K";
    public static String PLATFORM_FACEBOOK  = "F";
    public static String PLATFORM_NAVER       = "N";
    public static String PLATFORM_GOOGLE       = "G";

    //ini code
    public static String INI_USER_PHONE_NUMBER = "certify_phonenumber";//사용자 전화번호
    public static String INI_CER_DATE = "certify_date"; //사용자 인증을 받은 날짜
    public static String INI_ALARM_TYPE = "alarm_type"; //알림 설정값
    public static String INI_LOGIN_PLATFORM = "login_platform"; //로그인 정보
    public static String INI_LOGIN_ID = "login_id";
    public static String INI_LOGIN_PW = "login_pw";
    public static String INI_LOGIN_SAVEID = "login_saveid";
    public static String INI_LOGIN_AUTO = "login_auto";


    String SET_FCM_TOKEN = "SetFcmToken";//사용자 토큰 전송
    String VERSION_CHK = "VersionCheck";//버전정보 체크
    String DUPLI_CHECK = "ChkUserId";//사용자 아이디 중복확인
    String GETINITINFO    = "GetInitInfo"; //사용자 초기 정보 요청

    String GET_COMPANY_SYNONYM = "GetCompanySynonym"; //기업 동의어 요청하기
    String CHK_PHONENUMBER = "ChkPhoneNumber";//사용자폰번호, 토큰 값 체크하기
    String USER_LOGIN = "ChkLogin";//로그인 요청하기

    String GET_PUSHINFO = "GetPushInfo"; //사용자 알림 설정값
    String SAVE_PUSHINFO = "SetPushInfo"; //사용자 알림 설정값 저장하기

    String GETACCESSTERMS = "AccessTerms"; //동의문 받아오기
    String GETUSRACCESS   = "GetUsrAccess"; //사용자 접근 설정값 요청
    String SETUSRACCESS   = "SetUsrAccess"; //사용자 접근 설정값 전송
    String USER_JOIN = "RegisterUserInfo";//사용자 회원가입 요청
    String GET_TODAYONCNT = "GetTodayCount"; //오늘의 건수 정보 요청
    String GET_DISCLOSURE_LIST = "GetMainList"; //공시정보 불러오기
    String NOTIFICATION_LIST = "GetNoticeList"; //알림 리스트 조회

    String USER_INFO_GET = "GetUsrBasicInfo";//사용자 정보 가져오기
    String USER_INFO_MODIFY = "SetUsrBasicInfo";//사용자 정보 변경하기

    String GET_SERVER_TIME = "GetServerTime";//서버시간 가져오기

    String SAVE_MY_BROKERAGE = "SetMyBrokerage";//내 커버리지 증권사 저장하기
    String SAVE_MY_SECTOR = "SetMySector";//내 커버리지 섹터 저장하기
    String SAVE_MY_COMPANY = "SetMyCompany";//내 커버리지 기업 저장하기
    String SAVE_MY_DISCLOSURE = "SetMyNotice";//내 커버리지 공시 카테고리 저장하기
    String SAVE_QNA_CONTENT = "SetQnaBoard";//qna 컨텐츠 저장하기

    String GET_FAQ_LIST = "GetFaqList"; //FAQ 리스트 조회
    String GET_QNA_LIST = "GetQnaList"; //QNA 리스트 조회
    String GET_QNA_TYPE = "GetQnaType"; // QNA Type가져오기
    String GET_QNA_CONTENTS = "GetQnaDetail"; //QNA 상세보기
    String GET_NOTICE_LIST = "GetNoticeBoardList";//공지사항 리스트 조회
    String GET_NOTICE_CONTENTS = "GetNoticeBoardDetail";//공지사항 상세보기
    String GET_DISCLOSURE_VIEW = "GetNoticeView"; //공시 뷰 조회
    String GET_MESSAGE_VIEW = "GetMessageView"; //메시지 뷰 조회
    String SETUSRINFO = "SetUsrInfo";//사용자 정보 변경

    String COMPANY_LIST = "ListCompany"; //기업 정보 불러오기
    String BROKERAGE_LIST = "ListBrk"; //증권사 정보 불러오기
    String SECTOR_LIST = "ListSector"; //섹터 정보 불러오기

    String GET_CABINET = "GetUsrCabinet"; //사용자 보관함 정보 불러오기
    String SAVE_CABINET = "SetUsrCabinet"; //사용자 보관함 정보 저장하기

    int DISCLOSURE_TYPE_NUM_INT_ALL = 0;
    int DISCLOSURE_TYPE_NUM_INT_DISCLOSURE = 1;
    int DISCLOSURE_TYPE_NUM_INT_MESSAGE = 2;

    String DISCLOSURE_TYPE_NUM_STRING_ALL = "0";
    String DISCLOSURE_TYPE_NUM_STRING_DISCLOSURE = "1";
    String DISCLOSURE_TYPE_NUM_STRING_MESSAGE = "2";

    String DISCLOSURE_TYPE_DISCLOSURE = "공";
    String DISCLOSURE_TYPE_MESSAGE = "메";

    String MASTER_TYPE_COMPANY = "C";
    String MASTER_TYPE_SECTOR = "S";
    String MASTER_TYPE_BROKERAGE = "B";
    String MASTER_TYPE_DISCLOSURE = "W";
    String MASTER_TYPE_MESSAGE = "M";

    int _REQUEST_CERT = 100;
    int _REQUEST_LOGIN = 200;
    int _REQUEST_CLAUSE = 300;

    int _REQUEST_SETTING_MAIN = 400;
    int _REQUEST_SETTING_MASTERS_ADD = 401;

    int _REQUEST_JOIN_EVVATRO = 901;
    int _REQUEST_JOIN_KAKAO = 902;

    int _REQUEST_VIEW_DISCLOSURE = 501;
    int _REQUEST_VIEW_MESSAGE = 502;
    int _REQUEST_WEBVIEW = 503;

    int _REQUEST_CABINET = 600;

    int _REQUEST_BOARD = 700;
    int _REQUEST_BOARD_VIEW_QNA = 701;
    int _REQUEST_BOARD_WRITE_QNA = 702;

    int _REQUEST_PERMISSION = 999;

    int LIST_GET_COUNT = 20;
    int WVGA = 480;
    int HD = 720;
    int FULLHD = 1280;

    public static String KEY_DISCLOSURE = "KEY_DISCLOSURE";
    public static String KEY_MESSAGE = "KEY_MESSAGE";
    public static String KEY_BROKERAGE = "KEY_BROKERAGE";
    public static String KEY_SECTOR = "KEY_SECTOR";
    public static String KEY_COMPANY = "KEY_COMPANY";
    public static String KEY_USER_DATA = "KEY_USER_DATA";

    public static String AUTO_FIRST_COMPANY = "AUTO_FIRST_COMPANY";
    public static String AUTO_FIRST_SECTOR = "AUTO_FIRST_SECTOR";
    public static String AUTO_FIRST_BROKERAGE = "AUTO_FIRST_BROKERAGE";


    public static String COLUMN_DELIMITER = "\u0005";

    public static String FLAG_INSERT = "I";
    public static String FLAG_UPDATE = "U";
    public static String FLAG_DELETE = "D";

    public static String SYSTEM_PLATFORM = "A";

    int MY_FLAG_ALL = 0;
    int MY_FLAG_OWN = 1;
}
