/*
 * Collects the relative request paths the client sends to its server, as String constants grouped
 * mostly by their first segment: user, active, event, live, group, quan, rank, pay, plugin, home,
 * family, video and a few more. The class has no methods or state. Java copies static final String
 * constants like these into each class that reads them, so after a value changes, every class that
 * uses it has to be recompiled or it keeps the old string. Most values take the form module/action
 * with no leading or trailing slash, and a few are a single segment.
 */
package com.elvivio.boluobelle.storage;

/**
 * It has only the implicit constructor and static fields, so callers read the constants through
 * the class name and never need an instance.
 */
public class ApiPath {
	/**
	 * For user/ constants the action segment is normally the constant name after USER_ in lower
	 * case, so USER_ADD_EXCELLENT maps to user/add_excellent. The two password constants break
	 * this by placing user before password in the path, and USER_GET_SELF_ALIAS does not follow it
	 * either.
	 */
	public static final String USER_ADD_EXCELLENT = "user/add_excellent";
	/**
	 * USER_ADD_BLACK, USER_IS_BLACK, USER_GET_BLACK and USER_DEL_BLACK share the black suffix and
	 * differ only in the verb.
	 */
	public static final String USER_ADD_BLACK = "user/add_black";
	/**
	 * The image actions come in three forms, add_image, def_image and del_image, and each is its
	 * own path.
	 */
	public static final String USER_ADD_IMAGE = "user/add_image";
	/**
	 * Paired with USER_ADD_FOLLOW further down; adding and deleting are separate paths, not one
	 * path with a flag.
	 */
	public static final String USER_DEL_FOLLOW = "user/del_follow";
	public static final String USER_DEF_IMAGE = "user/def_image";
	public static final String USER_DEL_IMAGE = "user/del_image";
	public static final String USER_EDIT_USER = "user/edit_user";
	public static final String USER_SIGNUP = "user/signup";
	public static final String USER_REPORT = "user/report";
	public static final String USER_GET_VISIT = "user/get_visit";
	public static final String USER_IS_BLACK = "user/is_black";
	public static final String USER_GET_INFO = "user/get_info";
	public static final String USER_GET_SELF = "user/get_self";
	public static final String USER_CHECK_LOGIN = "user/check_login";
	/**
	 * USER_SIGNIN, USER_SIGNUP and USER_LOGIN are three distinct strings, and none is an alias of
	 * another, so each names its own endpoint.
	 */
	public static final String USER_SIGNIN = "user/signin";
	public static final String USER_EDIT_USER_LATLNG = "user/edit_user_latlng";
	public static final String USER_LOGIN = "user/login";
	/**
	 * The three third-party login constants each append an underscore and a suffix to user/login.
	 */
	public static final String USER_LOGIN_QQ = "user/login_qq";
	public static final String USER_LOGIN_WEIBO = "user/login_weibo";
	public static final String USER_LOGIN_WEIXIN = "user/login_weixin";

	/**
	 * USER_SHARE_LIVE extends user/share with _live, while VIDEO_SHARE, declared lower in this
	 * class, uses the video/ module instead of user/.
	 */
	public static final String USER_SHARE = "user/share";
	public static final String USER_SHARE_LIVE = "user/share_live";

	/**
	 * Holds the same text as USER_GET_SELF, so both reach one endpoint. Because they are equal
	 * string literals, they are also the same interned object, so even == between the two yields
	 * true.
	 */
	public static final String USER_GET_SELF_ALIAS = "user/get_self";
	/**
	 * The same action segment also exists under rank/ as RANK_GET_MOST_DEALING_LIST, and only the
	 * module prefix keeps the two paths apart.
	 */
	public static final String USER_GET_MOST_DEALING_LIST = "user/get_most_dealing_list";

	public static final String USER_EDIT_USER_QUERYTOKEN = "user/edit_user_querytoken";
	public static final String USER_ADD_EXCHANGE = "user/add_exchange";
	public static final String USER_USE_KEY = "user/use_key";
	/**
	 * add_dealing has variants ending in _live and _paster here and _video further down. The
	 * get_dealing_list and get_dealing_paster_list paths use the same base names.
	 */
	public static final String USER_ADD_DEALING = "user/add_dealing";
	public static final String USER_ADD_DEALING_LIVE = "user/add_dealing_live";
	public static final String USER_ADD_DEALING_PASTER = "user/add_dealing_paster";
	public static final String USER_AGREE_DEALING = "user/agree_dealing";
	public static final String USER_CHECK_ACTIVE_INVITE = "user/check_active_invite";
	public static final String USER_COMPLAINT_DEALING = "user/complaint_dealing";
	/**
	 * Shares its action segment with LIVE_ADD_FOLLOW and HOME_ADD_FOLLOW; the three are different
	 * paths because only the module prefix differs.
	 */
	public static final String USER_ADD_FOLLOW = "user/add_follow";
	public static final String USER_ADD_KEY = "user/add_key";

	/**
	 * get_list is reused as the action under user, active, quan, rank, live, group and car, so the
	 * constant name, not the action text alone, picks the module.
	 */
	public static final String USER_GET_LIST = "user/get_list";
	/**
	 * get_imploded likewise appears under user, active, event, quan, xactive and group.
	 * EVENT_GET_IMPLODED_LIST is a separate path, not this action with a parameter.
	 */
	public static final String USER_GET_IMPLODED = "user/get_imploded";
	/**
	 * A family-scoped counterpart, user/edit_user_family_parentuid, is declared right after this
	 * one.
	 */
	public static final String USER_EDIT_USER_PARENTUID = "user/edit_user_parentuid";

	// 家族中编辑家族牧师
	public static final String USER_EDIT_USER_FAMILY_PARENTUID = "user/edit_user_family_parentuid";

	public static final String USER_EDIT_USER_SETTING = "user/edit_user_setting";
	public static final String USER_TROMBA = "user/tromba";

	public static final String USER_GET_BLACK = "user/get_black";
	public static final String USER_DEL_BLACK = "user/del_black";

	public static final String USER_GET_DEALING_LIST = "user/get_dealing_list";
	public static final String USER_GET_DEALING_PASTER_LIST = "user/get_dealing_paster_list";
	public static final String USER_GET_RICH_LIST = "user/get_rich_list";

	public static final String USER_GET_FANS = "user/get_fans";
	public static final String USER_GET_FRIEND = "user/get_friend";
	public static final String USER_GET_FOLLOW = "user/get_follow";
	/**
	 * The trailing 2 is part of the path text, so user/get_follow2 is a separate endpoint from
	 * user/get_follow. RANK_GOLD2, RANK_CREDITS2 and RANK_GET_TAG2 follow the same pattern.
	 */
	public static final String USER_GET_FOLLOW2 = "user/get_follow2";
	// 找回密码
	public static final String USER_FIND_PASSWORD = "user/find_user_password";
	// 修改密码
	public static final String USER_EDIT_PASSWORD = "user/edit_user_password";

	/**
	 * USER_GET_EXCHANGE and USER_ADD_EXCHANGE live under user/, while EXCHANGE further down is a
	 * bare single-segment path.
	 */
	public static final String USER_GET_EXCHANGE = "user/get_exchange";

	public static final String USER_ADD_DANMU = "user/add_danmu";

	public static final String USER_GET_HOME = "user/get_home";

	// 添加实名认证
	public static final String USER_ADD_CERTIFICATION = "user/add_certification";

	// 修改实名认证
	public static final String USER_EDIT_CERTIFICATION = "user/edit_certification";

	/**
	 * user/shake and live/shake share the action name under different modules.
	 */
	public static final String USER_SHAKE = "user/shake";
	public static final String USER_ROBBED_REDPACKET = "user/robbed_redpacket";

	/**
	 * Car actions exist here under user/ (get, use and add) and also under the car/ module through
	 * CAR_GET_LIST and CAR_GET_INFO.
	 */
	public static final String USER_GET_CAR = "user/get_car";
	public static final String USER_USE_CAR = "user/use_car";
	public static final String USER_ADD_CAR = "user/add_car";

	// 添加家族
	public static final String USER_ADD_FAMILY = "user/add_family";

	// 家族修改
	public static final String USER_EDIT_FAMILY = "user/edit_family";

	// 家族信息
	public static final String USER_GET_FAMILY = "user/get_family";

	// 家族请求加入
	public static final String USER_ADD_FAMILY_APPLY = "user/add_family_apply";
	// 家族邀请
	public static final String USER_ADD_FAMILY_INVITE = "user/add_family_invite";
	// 家族同意申请
	public static final String USER_AGREE_FAMILY_APPLY = "user/agree_family_apply";
	// 同意家族邀请
	public static final String USER_AGREE_FAMILY_INVITE = "user/agree_family_invite";
	// 家族邀请列表
	public static final String USER_GET_FAMILY_INVITE = "user/get_family_invite";
	// 家族列表
	public static final String USER_GET_FAMILY_LIST = "user/get_family_list";
	// 绑定手机号
	public static final String USER_BIND_MOBILE = "user/bind_mobile";
	// 支付宝实名认证
	public static final String USER_ALIPAY_CERTIFICATION = "user/alipay_certification";

	public static final String USER_ALIPAY_CERT_SIGN = "user/alipay_cert_sign";
	
	//是否关注
	public static final String USER_IS_FOLLOW = "user/is_follow";
	
	
	/**
	 * Declared apart from the other add_dealing paths, but it belongs to the same set and ends in
	 * _video.
	 */
	public static final String USER_ADD_DEALING_VIDEO="user/add_dealing_video";

	/**
	 * Although it sits among the user constants, this path starts with video/ and belongs with
	 * VIDEO_LIST and the other video paths at the end of the class.
	 */
	public static final String VIDEO_SHARE = "video/share";

	//获取私聊助手
	public static final String USER_GET_GUARDIAN = "user/get_guardian";
	//添加助手
	public static final String USER_ADD_GUARDIAN = "user/add_guardian";

	/**
	 * A single segment with no slash, like PRELOAD, VERSION, BADWORD and ASSET; code that splits a
	 * path into module and action finds no action part here.
	 */
	public static final String EXCHANGE = "exchange";

	/**
	 * The active/ paths cover invites (add, agree, get, del), membership (add_user, get_user,
	 * del_user, agree_user, reject_user), comments, listing, category tags and reports.
	 */
	public static final String ACTIVE_AGREE_USER = "active/agree_user";

	public static final String ACTIVE_AGREE_INVITE = "active/agree_invite";

	public static final String ACTIVE_REJECT_USER = "active/reject_user";

	public static final String ACTIVE_DEL_INVITE = "active/del_invite";

	public static final String ACTIVE_ADD = "active/add";

	public static final String ACTIVE_GET_COMMENT = "active/get_comment";

	public static final String ACTIVE_GET_IMPLODED = "active/get_imploded";

	public static final String ACTIVE_ADD_COMMENT = "active/add_comment";

	public static final String ACTIVE_ADD_USER = "active/add_user";

	public static final String ACTIVE_DEL = "active/del";

	public static final String ACTIVE_ADD_INVITE = "active/add_invite";

	public static final String ACTIVE_GET_LIST = "active/get_list";

	public static final String ACTIVE_GET_INVITE = "active/get_invite";

	public static final String ACTIVE_GET_USER = "active/get_user";
	public static final String ACTIVE_GET_CATEGORY_TAG = "active/get_category_tag";

	public static final String ACTIVE_REPORT = "active/report";
	public static final String ACTIVE_DEL_USER = "active/del_user";

	/**
	 * event/ has both get_imploded and get_imploded_list as separate paths, plus add, edit and get
	 * on user.
	 */
	public static final String EVENT_GET_IMPLODED_LIST = "event/get_imploded_list";
	public static final String EVENT_ADD_USER = "event/add_user";
	public static final String EVENT_EDIT_USER = "event/edit_user";
	public static final String EVENT_GET_IMPLODED = "event/get_imploded";
	public static final String EVENT_GET_USER = "event/get_user";

	public static final String FEEDBACK_ADD = "feedback/add";

	public static final String LOG_INSTALL = "log/install";
	public static final String LOG_ANDROID = "log/android";
	public static final String LOG_LIVE_NODE = "log/live_node";

	public static final String MSG_CHECK = "msg/check";
	public static final String MSG_UPLOAD = "msg/upload";

	/**
	 * PAY_ORDERS has variants formed by the _vip and _weixin suffixes, with both together in
	 * PAY_ORDERS_WEIXIN_VIP, giving four order paths in all.
	 */
	public static final String PAY_GET_ORDERS = "pay/get_orders";
	public static final String PAY_RECHARGE = "pay/recharge";
	public static final String PAY_TRY_VIP = "pay/try_vip";
	public static final String PAY_ORDERS = "pay/orders";
	public static final String PAY_ORDERS_VIP = "pay/orders_vip";
	public static final String PAY_ORDERS_WEIXIN = "pay/orders_weixin";
	public static final String PAY_ORDERS_WEIXIN_VIP = "pay/orders_weixin_vip";
	public static final String PAY_WOSTORE_VIP = "pay/wostore_vip";

	public static final String PRELOAD = "preload";

	/**
	 * In quan/, praise and comment each come as an add, del and get triple.
	 */
	public static final String QUAN_ADD_PRAISE = "quan/add_praise";
	public static final String QUAN_DEL_PRAISE = "quan/del_praise";
	public static final String QUAN_GET_LIST = "quan/get_list";
	public static final String QUAN_GET_FOLLOW = "quan/get_follow";

	public static final String QUAN_DEL_COMMENT = "quan/del_comment";
	public static final String QUAN_ADD_COMMENT = "quan/add_comment";
	public static final String QUAN_GET_IMPLODED = "quan/get_imploded";
	public static final String QUAN_DEL = "quan/del";
	public static final String QUAN_REPORT = "quan/report";
	public static final String QUAN_ADD = "quan/add";
	public static final String QUAN_GET_INFO = "quan/get_info";
	public static final String QUAN_GET_PRAISE = "quan/get_praise";
	public static final String QUAN_GET_COMMENT = "quan/get_comment";

	/**
	 * Gold and credits each exist in a plain form and a 2 form, giving four rank paths whose last
	 * character decides which endpoint is hit.
	 */
	public static final String RANK_GOLD = "rank/gold";
	public static final String RANK_CREDITS = "rank/credits";
	public static final String RANK_GOLD2 = "rank/gold2";
	public static final String RANK_CREDITS2 = "rank/credits2";

	
	/**
	 * rank/ also has get_most_dealing_tag beside get_most_dealing_list, and the latter shares its
	 * action with USER_GET_MOST_DEALING_LIST.
	 */
	public static final String RANK_ALL = "rank/all";
	public static final String RANK_GET_TAG = "rank/get_tag";
	public static final String RANK_GET_LIST = "rank/get_list";
	public static final String RANK_GET_TAG2 = "rank/get_tag2";
	public static final String RANK_GET_MOST_DEALING_TAG = "rank/get_most_dealing_tag";
	public static final String RANK_GET_MOST_DEALING_LIST = "rank/get_most_dealing_list";

	public static final String SMS_ADD = "sms/add";

	public static final String SMS_CHECK = "sms/check";

	public static final String VERSION = "version";

	/**
	 * xactive/ repeats the get_imploded, get_user and add_user action names used by active/ and
	 * event/, told apart only by its prefix.
	 */
	public static final String XACTIVE_GET_IMPLODED = "xactive/get_imploded";
	public static final String XACTIVE_GET_USER = "xactive/get_user";
	public static final String XACTIVE_ADD_USER = "xactive/add_user";

	/**
	 * live/ is the largest group. Its link-mic paths split into link_mic_user_* and
	 * link_mic_live_* sets, and two more link-mic entries are declared after the commented ones.
	 */
	public static final String LIVE_GET_LIST = "live/get_list";
	public static final String LIVE_ADD_USER = "live/add_user";
	public static final String LIVE_ADD = "live/add";
	public static final String LIVE_DEL = "live/del";
	/**
	 * live/ has del_user, ban_user and kick_user (declared later) as three separate paths.
	 */
	public static final String LIVE_DEL_USER = "live/del_user";
	public static final String LIVE_BAN_USER = "live/ban_user";
	public static final String LIVE_REPORT = "live/report";
	public static final String LIVE_GET_FOLLOW = "live/get_follow";
	public static final String LIVE_ADD_FOLLOW = "live/add_follow";
	public static final String LIVE_GET_RECOMMEND = "live/get_recommend";
	public static final String LIVE_GET_NEW = "live/get_new";
	public static final String LIVE_GET_NEARBY = "live/get_nearby";
	public static final String LIVE_SLEEP = "live/sleep";
	public static final String LIVE_CHECK_ADD = "live/check_add";
	public static final String LIVE_MANAGE_USER = "live/manage_user";
	public static final String LIVE_GET_USER_MANAGE = "live/get_user_manage";
	public static final String LIVE_SHAKE = "live/shake";
	public static final String LIVE_ADD_ACTIVE_PRAISE = "live/add_active_praise";

	public static final String LIVE_ADD_APPLY_REC = "live/add_apply_rec";
	public static final String LIVE_RECORD_ALL_PLAY = "live/record_all_play";
	public static final String LIVE_RECORD_ALL_DEL_QUAN = "live/record_all_del_quan";

	// 添加连麦申请
	public static final String LIVE_LINK_MIC_USER_APPLY = "live/link_mic_user_apply";
	// 删除麦申请
	public static final String LIVE_LINK_MIC_USER_APPLY_DEL = "live/link_mic_user_apply_del";

	// 麦申请同意
	public static final String LIVE_LINK_MIC_USER_AGREE = "live/link_mic_user_agree";
	// 麦申请拒绝
	public static final String LIVE_LINK_MIC_USER_REFUSE = "live/link_mic_user_refuse";
	// 麦申请挂断
	public static final String LIVE_LINK_MIC_USER_HANGUP = "live/link_mic_user_hangup";

	// 邀请连麦
	public static final String LIVE_LINK_MIC_LIVE_INVITE = "live/link_mic_live_invite";
	// 删除邀请
	public static final String LIVE_LINK_MIC_LIVE_INVITE_DEL = "live/link_mic_live_invite_del";
	// 邀请同意
	public static final String LIVE_LINK_MIC_LIVE_AGREE = "live/link_mic_live_agree";
	// 邀请拒绝
	public static final String LIVE_LINK_MIC_LIVE_REFUSE = "live/link_mic_live_refuse";
	// 邀请挂断
	public static final String LIVE_LINK_MIC_LIVE_HANGUP = "live/link_mic_live_hangup";
	// 连麦设置
	public static final String LIVE_LINK_MIC_LIVE_SET = "live/link_mic_live_set";
	// 连麦用户确认
	public static final String LIVE_LINK_MIC_USER_CONFIRM = "live/link_mic_user_confirm";
	// 用户的连麦邀请
	public static final String LIVE_LINK_MIC_USER_APPLY_INVITE = "live/link_mic_user_apply_invite";
	/**
	 * Unlike the other link-mic paths, its action begins with get_ rather than link_mic_.
	 */
	public static final String LIVE_GET_LINK_MIC_APPLY_LIST = "live/get_link_mic_apply_list";
	public static final String LIVE_LINK_MIC_LIVE_RECEIVE = "live/link_mic_live_receive";
	// 用户直播推荐
	public static final String LIVE_GET_RECOMMEND_TAG = "live/get_recommend_tag";

	public static final String LIVE_KICK_USER = "live/kick_user";
	
	//附近推荐直播
	public static final String LIVE_GET_RECOMMEND_LIVE = "live/get_recommend_live";


	/**
	 * group/ has list, add, imploded and user reads, name and image edits, deletion of users and
	 * groups, and edit_user_manage.
	 */
	public static final String GROUP_GET_LIST = "group/get_list";
	public static final String GROUP_ADD = "group/add";
	public static final String GROUP_GET_USER_FANS = "group/get_user_fans";
	public static final String GROUP_ADD_USER = "group/add_user";
	public static final String GROUP_GET_IMPLODED = "group/get_imploded";
	public static final String GROUP_GET_USER = "group/get_user";

	
	public static final String GROUP_EDIT_NAME = "group/edit_name";
	public static final String GROUP_EDIT_IMAGE="group/edit_image";
	
	public static final String GROUP_DEL_USER = "group/del_user";
	public static final String GROUP_DEL = "group/del";
	/**
	 * The word order differs from the live/ counterparts: group uses edit_user_manage, while live
	 * has manage_user and get_user_manage.
	 */
	public static final String GROUP_EDIT_USER_MANAGE = "group/edit_user_manage";

	public static final String BADWORD = "badword";
	public static final String PLUGIN_QCLOUD = "plugin/qcloud";
	// 收费场景
	public static final String PLUGIN_BANK = "plugin/bank";
	public static final String PLUGIN_FAMILY_PROMPT = "plugin/family_prompt";

	public static final String PLUGIN_CHINANET_CENTER = "plugin/chinanet_center";

	/**
	 * home/ has get_tag, get_multi and get_single, plus add_follow, which repeats the action name
	 * of the user/ and live/ follow paths.
	 */
	public static final String HOME_GET_TAG = "home/get_tag";
	public static final String HOME_GET_MULTI = "home/get_multi";
	public static final String HOME_GET_SINGLE = "home/get_single";
	public static final String HOME_ADD_FOLLOW = "home/add_follow";
	public static final String CAR_GET_LIST = "car/get_list";
	public static final String CAR_GET_INFO = "car/get_info";
	/**
	 * Another single-segment path with no module prefix.
	 */
	public static final String ASSET = "asset";

	// 获取家族标签
	public static final String FAMILY_GET_TAG = "family/get_tag";
	// 获取当前标签下的家族
	public static final String FAMILY_GET_SITE = "family/get_site";
	// 获取家族个人
	public static final String FAMILY_GET_PERSON = "family/get_person";

	//视频列表
	public static final String VIDEO_LIST="video/list";
	//播放视频
	public static final String VIDEO_PLAY="video/play";
	
	//添加视频
	public static final String VIDEO_ADD="video/add";
	
	//删除视频
	public static final String VIDEO_DEL="video/del";
	//视频录制
	public static final String VIDEO_RECORD="video/record";
	//视频举报
	public static final String VIDEO_REPORT="video/report";
	
	//A刚关注的人
	public static final String USER_GET_USER_ALLOC_FOLLOW="user/get_user_alloc_follow";
	//A最近活跃的人
	public static final String USER_GET_USER_ALLOC_MOST="user/get_user_alloc_most";
	//A最近交易的人
	public static final String USER_GET_USER_ALLOC_DEALING="user/get_user_alloc_dealing";
	//A最近访问的直播间
	public static final String USER_GET_USER_ALLOC_ROOM="user/get_user_alloc_room";
	//分配的导游
	public static final String USER_EDIT_USER_ALLOC="user/edit_user_alloc";
	//B刚关注的人
	public static final String USER_GET_USER_FOLLOW_FOLLOW="user/get_user_follow_follow";
	//B最近活跃的人
	public static final String USER_GET_USER_FOLLOW_MOST="user/get_user_follow_most";
	//B最近交易的人
	public static final String USER_GET_USER_FOLLOW_DEALING="user/get_user_follow_dealing";
	//B最近访问的直播间
	public static final String USER_GET_USER_FOLLOW_ROOM="user/get_user_follow_room";

}
