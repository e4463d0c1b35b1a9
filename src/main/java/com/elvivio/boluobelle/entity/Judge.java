/*
 * Holds the flags, links and prompt texts that decide which screens, buttons and payout steps the
 * app shows. The class has no logic: every method is a plain getter or setter for one field, and
 * no method reads or changes another field. Defaults matter here. Most switches start false, two
 * start true, and the string fields start either as empty strings or as null, depending on whether
 * they have an initializer. Fields are declared in three places (the top, among the methods and at
 * the end), so check the whole class when looking for one.
 */
package com.elvivio.boluobelle.entity;

public class Judge extends Entity{
	
	/**
	 * Like the other switches given an explicit false, this keeps its feature off until a setter
	 * turns it on.
	 */
	private boolean edit_parent_uid = false;//编辑直系亲属弄
	private boolean edit_family_parent_uid = false;//编辑家族直系亲属
	private boolean add_exchange = false;//是否需要添加支付宝
	private boolean add_exchange_1 = false;//有无添加主播支付宝帐号
	private boolean add_exchange_2 = false;//有无提现的金币
	private boolean certification = false;//是否有添加认证
	private boolean is_show_recommend = false;//关注单项随机推荐的用户是否显示
	private boolean add_family = false;//有无添加家族
	/**
	 * This has no initializer, so it is null rather than empty until set. Code that shows it must
	 * handle null, unlike add_exchange_1_msg, which starts as an empty string.
	 */
	private String add_exchange_1_certification_msg;
	/**
	 * This has no initializer, so it reads false until set, the same as the switches with an
	 * explicit false.
	 */
	private boolean add_exchange_1_certification;
	private String add_exchange_1_msg = ""; //body 
	/**
	 * This starts at 100 when nothing sets it, and add_exchange_3_range has the same default. Both
	 * are plain ints, and the setters store zero or negative values unchanged because nothing here
	 * checks a range.
	 */
	private int add_exchange_1_range = 100;
	private String add_exchange_1_range_msg = "";//text
	private String add_exchange_2_msg = "";//使用规则
	/**
	 * This is one of only two switches that start true; the other is is_show_short_video_home_tag.
	 * The item it controls therefore shows unless something sets it to false.
	 */
	private boolean is_show_cert = true;//TA的直播间个人信息的认证是否显示
	private boolean is_show_game_center = false;//是否显示游戏中心
	/**
	 * This starts as an empty string, as magic_ball_guide_url does, so reading it before a value
	 * arrives gives "" and not null.
	 */
	private String game_center_url = "";//游戏中心的网址, game_center
	private String magic_ball_guide_url = "";//引导关注魔法球
	private boolean is_show_short_video_home_tag = true;//小视频首页话题是否显示
	private boolean is_show_live_task = false;//直播间显示任务
	private boolean is_show_first_recharge = false;//是否显示首充
	/**
	 * This has no initializer, so it is null until set. first_recharge_url below is the same,
	 * while the other URL fields start as empty strings. Check for null before using either of
	 * these two.
	 */
	private String live_task_url;//直播间任务的网址
	private String first_recharge_url;//首充地址
	/**
	 * The setter stores any int without checking it against the values listed in the comment.
	 */
	private int add_exchange_certification_type = 0;//0 不显示， 1， 4
	/**
	 * This is null until set, like the other certification prompts that have no initializer.
	 */
	private String add_exchange_3_certification_msg;//还差X钻石实名认证（提示）
	/**
	 * This has no initializer, so it reads false until set.
	 */
	private boolean add_exchange_3_certification;//1000钻石是否需要 认证
	private boolean add_exchange_3 = false;
	private int add_exchange_3_range = 100;
	private String add_exchange_3_range_msg = "";//text
	private String add_exchange_3_certification_status_msg = "";
	private String add_exchange_3_msg = "";//其他渠道body 
	private boolean add_exchange_4 = false;//是否需要添加手机号
	private String add_exchange_4_msg = "";//text
	private boolean is_show_wostore_vip = false;//是否显示联通包夜
	/**
	 * This has no initializer, so it stays null until set, while
	 * add_exchange_3_certification_status_msg starts as an empty string.
	 */
	private String add_exchange_1_certification_status_msg;//认证中提示
	private String short_video_share_text = "";//您分享的作品已被大家围观
	/**
	 * This is a long with no initializer, so an amount that was never set reads as 0.
	 */
	private long short_video_share_free_gold;//分享获得的免费金币数
	
	
	public boolean isEdit_parent_uid() {
		return edit_parent_uid;
	}
	public void setEdit_parent_uid(boolean edit_parent_uid) {
		this.edit_parent_uid = edit_parent_uid;
	}
	public boolean isAdd_exchange() {
		return add_exchange;
	}
	public void setAdd_exchange(boolean add_exchange) {
		this.add_exchange = add_exchange;
	}
	public boolean isAdd_exchange_1() {
		return add_exchange_1;
	}
	public void setAdd_exchange_1(boolean add_exchange_1) {
		this.add_exchange_1 = add_exchange_1;
	}
	public boolean isAdd_exchange_2() {
		return add_exchange_2;
	}
	public void setAdd_exchange_2(boolean add_exchange_2) {
		this.add_exchange_2 = add_exchange_2;
	}
	public int getAdd_exchange_1_range() {
		return add_exchange_1_range;
	}
	public void setAdd_exchange_1_range(int add_exchange_1_range) {
		this.add_exchange_1_range = add_exchange_1_range;
	}
	public String getAdd_exchange_1_msg() {
		return add_exchange_1_msg;
	}
	public void setAdd_exchange_1_msg(String add_exchange_1_msg) {
		this.add_exchange_1_msg = add_exchange_1_msg;
	}
	public String getAdd_exchange_1_range_msg() {
		return add_exchange_1_range_msg;
	}
	public void setAdd_exchange_1_range_msg(String add_exchange_1_range_msg) {
		this.add_exchange_1_range_msg = add_exchange_1_range_msg;
	}
	public String getAdd_exchange_2_msg() {
		return add_exchange_2_msg;
	}
	public void setAdd_exchange_2_msg(String add_exchange_2_msg) {
		this.add_exchange_2_msg = add_exchange_2_msg;
	}
	public boolean isCertification() {
		return certification;
	}
	public void setCertification(boolean certification) {
		this.certification = certification;
	}
	public boolean isAdd_exchange_1_certification() {
		return add_exchange_1_certification;
	}
	public void setAdd_exchange_1_certification(boolean add_exchange_1_certification) {
		this.add_exchange_1_certification = add_exchange_1_certification;
	}
	public String getAdd_exchange_1_certification_msg() {
		return add_exchange_1_certification_msg;
	}
	public void setAdd_exchange_1_certification_msg(String add_exchange_1_certification_msg) {
		this.add_exchange_1_certification_msg = add_exchange_1_certification_msg;
	}
	public boolean isAdd_family() {
		return add_family;
	}
	public void setAdd_family(boolean add_family) {
		this.add_family = add_family;
	}
	/**
	 * The boolean accessors for the is_show_ fields are named after the field itself, for example
	 * is_show_cert() rather than isIs_show_cert(). Only is_show_clockin uses the isIs_ form. Keep
	 * this in mind when renaming or adding accessors that other code looks up by name.
	 */
	public boolean is_show_cert() {
		return is_show_cert;
	}
	public void setIs_show_cert(boolean is_show_cert) {
		this.is_show_cert = is_show_cert;
	}
	public boolean is_show_game_center() {
		return is_show_game_center;
	}
	public void setIs_show_game_center(boolean is_show_game_center) {
		this.is_show_game_center = is_show_game_center;
	}
	public String getGame_center_url() {
		return game_center_url;
	}
	public void setGame_center_url(String game_center_url) {
		this.game_center_url = game_center_url;
	}
	public boolean isEdit_family_parent_uid() {
		return edit_family_parent_uid;
	}
	public void setEdit_family_parent_uid(boolean edit_family_parent_uid) {
		this.edit_family_parent_uid = edit_family_parent_uid;
	}
	public String getMagic_ball_guide_url() {
		return magic_ball_guide_url;
	}
	public void setMagic_ball_guide_url(String magic_ball_guide_url) {
		this.magic_ball_guide_url = magic_ball_guide_url;
	}
	public boolean is_show_short_video_home_tag() {
		return is_show_short_video_home_tag;
	}
	public void setIs_show_short_video_home_tag(boolean is_show_short_video_home_tag) {
		this.is_show_short_video_home_tag = is_show_short_video_home_tag;
	}
	public String getShort_video_share_text() {
		return short_video_share_text;
	}
	public void setShort_video_share_text(String short_video_share_text) {
		this.short_video_share_text = short_video_share_text;
	}
	public long getShort_video_share_free_gold() {
		return short_video_share_free_gold;
	}
	public void setShort_video_share_free_gold(long short_video_share_free_gold) {
		this.short_video_share_free_gold = short_video_share_free_gold;
	}
	public boolean is_show_live_task() {
		return is_show_live_task;
	}
	public void setIs_show_live_task(boolean is_show_live_task) {
		this.is_show_live_task = is_show_live_task;
	}
	public boolean is_show_recommend() {
		return is_show_recommend;
	}
	public void setIs_show_recommend(boolean is_show_recommend) {
		this.is_show_recommend = is_show_recommend;
	}
	public String getLive_task_url() {
		return live_task_url;
	}
	public void setLive_task_url(String live_task_url) {
		this.live_task_url = live_task_url;
	}
	public boolean is_show_first_recharge() {
		return is_show_first_recharge;
	}
	public void setIs_show_first_recharge(boolean is_show_first_recharge) {
		this.is_show_first_recharge = is_show_first_recharge;
	}
	public String getFirst_recharge_url() {
		return first_recharge_url;
	}
	public void setFirst_recharge_url(String first_recharge_url) {
		this.first_recharge_url = first_recharge_url;
	}
	public boolean is_show_live_game() {
		return is_show_live_game;
	}
	public void setIs_show_live_game(boolean is_show_live_game) {
		this.is_show_live_game = is_show_live_game;
	}
	/**
	 * This field is declared among the methods, which Java allows even though the accessors above
	 * use it. Like the other false switches, it starts false.
	 */
	private boolean is_show_live_game = false;//直播间显示抽奖游戏按钮
	public String getAdd_exchange_1_certification_status_msg() {
		return add_exchange_1_certification_status_msg;
	}
	public void setAdd_exchange_1_certification_status_msg(String add_exchange_1_certification_status_msg) {
		this.add_exchange_1_certification_status_msg = add_exchange_1_certification_status_msg;
	}
	public boolean isAdd_exchange_3() {
		return add_exchange_3;
	}
	public void setAdd_exchange_3(boolean add_exchange_3) {
		this.add_exchange_3 = add_exchange_3;
	}
	public int getAdd_exchange_3_range() {
		return add_exchange_3_range;
	}
	public void setAdd_exchange_3_range(int add_exchange_3_range) {
		this.add_exchange_3_range = add_exchange_3_range;
	}
	public String getAdd_exchange_3_range_msg() {
		return add_exchange_3_range_msg;
	}
	public void setAdd_exchange_3_range_msg(String add_exchange_3_range_msg) {
		this.add_exchange_3_range_msg = add_exchange_3_range_msg;
	}
	public boolean isAdd_exchange_3_certification() {
		return add_exchange_3_certification;
	}
	public void setAdd_exchange_3_certification(boolean add_exchange_3_certification) {
		this.add_exchange_3_certification = add_exchange_3_certification;
	}
	public String getAdd_exchange_3_certification_msg() {
		return add_exchange_3_certification_msg;
	}
	public void setAdd_exchange_3_certification_msg(String add_exchange_3_certification_msg) {
		this.add_exchange_3_certification_msg = add_exchange_3_certification_msg;
	}
	public String getAdd_exchange_3_certification_status_msg() {
		return add_exchange_3_certification_status_msg;
	}
	public void setAdd_exchange_3_certification_status_msg(String add_exchange_3_certification_status_msg) {
		this.add_exchange_3_certification_status_msg = add_exchange_3_certification_status_msg;
	}
	public String getAdd_exchange_3_msg() {
		return add_exchange_3_msg;
	}
	public void setAdd_exchange_3_msg(String add_exchange_3_msg) {
		this.add_exchange_3_msg = add_exchange_3_msg;
	}
	public boolean isAdd_exchange_4() {
		return add_exchange_4;
	}
	public void setAdd_exchange_4(boolean add_exchange_4) {
		this.add_exchange_4 = add_exchange_4;
	}
	public String getAdd_exchange_4_msg() {
		return add_exchange_4_msg;
	}
	public void setAdd_exchange_4_msg(String add_exchange_4_msg) {
		this.add_exchange_4_msg = add_exchange_4_msg;
	}
	public boolean is_show_wostore_vip() {
		return is_show_wostore_vip;
	}
	public void setIs_show_wostore_vip(boolean is_show_wostore_vip) {
		this.is_show_wostore_vip = is_show_wostore_vip;
	}
	public int getAdd_exchange_certification_type() {
		return add_exchange_certification_type;
	}
	public void setAdd_exchange_certification_type(int add_exchange_certification_type) {
		this.add_exchange_certification_type = add_exchange_certification_type;
	}
	/**
	 * This reads is_show_clockin, which is declared after the methods without an initializer, so
	 * it is false until set.
	 */
	public boolean isIs_show_clockin() {
		return is_show_clockin;
	}
	public void setIs_show_clockin(boolean is_show_clockin) {
		this.is_show_clockin = is_show_clockin;
	}
	public String getClockin_url() {
		return clockin_url;
	}
	public void setClockin_url(String clockin_url) {
		this.clockin_url = clockin_url;
	}
	public String getClockin_my_url() {
		return clockin_my_url;
	}
	public void setClockin_my_url(String clockin_my_url) {
		this.clockin_my_url = clockin_my_url;
	}
	public boolean is_show_recommend_live() {
		return is_show_recommend_live;
	}
	public void setIs_show_recommend_live(boolean is_show_recommend_live) {
		this.is_show_recommend_live = is_show_recommend_live;
	}
	public int getLive_follow_countdown() {
		return live_follow_countdown;
	}
	public void setLive_follow_countdown(int live_follow_countdown) {
		this.live_follow_countdown = live_follow_countdown;
	}
	/**
	 * None of these trailing fields has an initializer. The two flags start false, clockin_url and
	 * clockin_my_url start null, and live_follow_countdown starts at 0.
	 */
	private boolean is_show_clockin;
	private String clockin_url;
	private String clockin_my_url;
	private boolean is_show_recommend_live;
	/**
	 * This is a plain int, and no unit or range is enforced here, so a countdown that was never
	 * set simply reads 0.
	 */
	private int live_follow_countdown;

}
