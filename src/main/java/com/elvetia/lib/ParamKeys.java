/*
 * Holds the string keys shared by the options map passed to FaceAuthenticator, the form fields and
 * JSON it posts, and the result maps handed to callbacks. Keeping them here lets the option names,
 * wire names and result lookups stay in step.
 */
package com.elvetia.lib;

public class ParamKeys {
    /**
     * These three values double as option keys and as JSON property names in
     * FaceAuthenticator.postData, and the first two are also form field names, so renaming one
     * changes the request format.
     */
    public static final String KEY_TERMINAL_ID = "terminal_id";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_TRANS_ID = "trans_id";
    /**
     * 人脸识别server地址
     */
    public static final String KEY_SERVER = "server";
    /**
     * 证书名称
     */
    public static final String KEY_CER_NAME = "cer_name";
    /**
     * 证书密码
     */
    public static final String KEY_CER_PASSWORD = "cer_password";
    /**
     * 交易日期
     */
    public static final String KEY_TRADE_DATE = "trade_date";

    /**
     * 身份证号
     */
    public static final String KEY_ID_CARD = "id_card";
    /**
     * 身份证名称
     */
    public static final String KEY_ID_HOLDER = "id_holder";
    //===============  人脸识别 ================
    /**
     * code
     */
    public static final String KEY_CODE = "code";

    /**
     * success
     */
    public static final String KEY_SUCCESS = "success";

    /**
     * data
     */
    public static final String KEY_DATA = "data";

    /**
     * errorMsg
     */
    public static final String KEY_ERROR_MSG = "errorMsg";
    /**
     * desc
     */
    public static final String KEY_DESC = "desc";
    /**
     * error
     */
    public static final String KEY_ERROR = "error";

    /**
     * jsonObject
     */
    public static final String KEY_JSON_OBJECT = "jsonObject";
    /**
     * rawJSONString
     */
    public static final String KEY_RAW_JSON = "rawJSONString";


    public static final String KEY_FACE_STATUS = "faceStatus";
    public static final String KEY_FACE_COUNT = "faceCount";
    public static final String KEY_FACE_NUM = "faceNum";

    public static final String KEY_POSTURE = "posture";

    public static final String KEY_MOVEMENT = "movement";

    public static final String KEY_MOUTH = "mouth";

    public static final String KEY_AREA_LARGE = "area_large";

    public static final String KEY_DARK = "dark";

    public static final String KEY_BRIGHT = "bright";

    public static final String KEY_AREA_SMALL = "area_small";

    public static final String KEY_IS_MULTI_FACE = "is_multi_face";

    public static final String KEY_IS_RANGE = "is_range";

    public static final String KEY_IS_DETECTED_FACE = "is_detected_face";

    /**
     * A value rather than a key: the string "0", for comparing against string-typed map entries.
     */
    public static final String VALUE_ZERO = "0";

}
