package com.elvivio.boluobelle.network;

import com.elvivio.boluobelle.entity.QcloudSignInfo;
import com.elvivio.boluobelle.network.retrofitmodule.AddGuardianModule;
import com.elvivio.boluobelle.network.retrofitmodule.AliPayModule;
import com.elvivio.boluobelle.network.retrofitmodule.AssetModule;
import com.elvivio.boluobelle.network.retrofitmodule.BadWordModule;
import com.elvivio.boluobelle.network.retrofitmodule.BankModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.CarInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.CarListModule;
import com.elvivio.boluobelle.network.retrofitmodule.EditUserLatLngModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyEditModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyInviteListModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyInviteModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyListModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyPersonModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilySiteModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyTagModule;
import com.elvivio.boluobelle.network.retrofitmodule.GuardianInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.HomeMultiModule;
import com.elvivio.boluobelle.network.retrofitmodule.HomeSingleModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicApplyListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicInviteModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicUserApplyModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveAddUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveCheckAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveDelPublishModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveManageListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveRecommendModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveShakeModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveTagModule;
import com.elvivio.boluobelle.network.retrofitmodule.MsgUploadModule;
import com.elvivio.boluobelle.network.retrofitmodule.PayRechargeModule;
import com.elvivio.boluobelle.network.retrofitmodule.PayWoStoreVipModule;
import com.elvivio.boluobelle.network.retrofitmodule.PluginPrideLixModule;
import com.elvivio.boluobelle.network.retrofitmodule.PluginFamilyPromptModule;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanCommentListModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanCommentModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanImplodedModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanListModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanPraiseListModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanPraiseModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankAllModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankListModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankTagModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankTagSetModule;
import com.elvivio.boluobelle.network.retrofitmodule.RecommendTagModule;
import com.elvivio.boluobelle.network.retrofitmodule.RecordAddUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.SmsModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserAlipayCertSignModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserBlackModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserCarModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserDealingListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserImageModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserImplodedModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserIsBlackModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserMostDealingListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserRedPacketModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserRichListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserShakeModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserStickerListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserVisitModule;
import com.elvivio.boluobelle.network.retrofitmodule.VersionModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoListModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoPlayModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoRecordModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeiboUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeixinTokenModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeixinUserInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.WxPayModule;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.c_2;

/**
 * 存放所有API
 */
public interface API {

    interface AssetApi {
        @GET("asset")
        c_2<AssetModule> getAsset();
    }

    interface BadWordApi {
        @GET("badword")
        c_2<BadWordModule> getBadword(@Query("badword_ver") String badword_ver);
    }

    interface QqApi {
        @GET("oauth2.0/me")
        c_2<String> getUnionid(@Query("access_token") String access_token, @Query("unionid") int unionid);
    }

    interface WeiboApi {
        @GET("2/users/show.json")
        c_2<WeiboUserModule> getUserInfo(@Query("source") String appKey, @Query("access_token") String accessToken, @Query("uid") String uid);
    }

    interface WeixinApi {
        @GET("sns/oauth2/access_token")
        c_2<WeixinTokenModule> accessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

        @GET("sns/userinfo")
        c_2<WeixinUserInfoModule> getUserInfo(@Query("openid") String openid, @Query("access_token") String accessToken);
    }

    interface PreloadApi {
        @GET("preload")
        c_2<PreloadModule> getPreload(@Query("channel_id") String channel_id);
    }

    interface LogApi {
        @GET("log/install")
        c_2<BaseModule> install(@Query("channel_id") String channel_id, @Query("system") String system, @Query("udid") String udid);

        @GET("log/live_node")
        c_2<BaseModule> liveNode(@Query("rtmp") String rtmp, @Query("node_ip") String node_ip, @Query("uid") String uid);
    }

    interface VersionApi {
        @GET("version")
        c_2<VersionModule> checkVersion(@Query("system") String system, @Query("channel_id") String channel_id);
    }

    interface MsgApi {
        @POST("msg/upload")
        @Multipart
        c_2<MsgUploadModule> upload(@Part("file\"; filename=\"voice.amr\"") RequestBody file);
    }

    interface SmsApi {
        @GET("sms/add")
        c_2<SmsModule> add(@Query("mobile") String mobile, @Query("type") int type);

        @GET("sms/check")
        c_2<BaseModule> check(@Query("mobile") String mobile, @Query("code") String code);
    }

    interface UserApi {

        @GET("user/signup")
        c_2<BaseSelfModule> signUp(@Query("username") String username, @Query("password") String password, @Query("mobile") String mobile, @Query("system") String system, @Query("channel_id") String channel_id, @Query("udid") String udid, @Query("gender") String gender, @Query("nickname") String nickname, @Query("age") String age, @Query("avatar") String avatar, @Query("phone_id") String phone_id, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("parent_uid") String parent_uid, @Query("hobby") String hobby, @Query("qq_token") String qq_token, @Query("qq") String qq, @Query("weixin") String weixin, @Query("weibo") String weibo, @Query("qq2") String qq2, @Query("weixin2") String weixin2, @Query("fs") String fs, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        @GET("user/signup")
        c_2<BaseSelfModule> signUp(@Query("mobile") String mobile, @Query("system") String system, @Query("channel_id") String channel_id, @Query("udid") String udid, @Query("phone_id") String phone_id, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("parent_uid") String parent_uid, @Query("device_id") String device_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        @GET("user/login")
        c_2<BaseSelfModule> login(@Query("username") String username, @Query("password") String password, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);


        @GET("user/check_login")
        c_2<BaseSelfModule> checkLogin(@Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        @GET("user/get_info")
        c_2<UserInfoModule> getInfo(@Query("uid") String uid);

        @GET("user/get_info")
        c_2<UserInfoModule> getInfo(@Query("uid") String uid, @Query("live_uid") String live_uid);

        @GET("user/get_home")
        c_2<UserListModule> getHome(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex);

        @GET("user/get_list")
        c_2<UserListModule> getList(@Query("pageindex") int pageindex, @Query("lat") String lat, @Query("lng") String lng, @Query("keyword") String keyword, @Query("gender") int gender, @Query("orderby") String orderby, @Query("sort") String sort);

        @GET("user/get_list")
        c_2<UserListModule> getList(@Query("pageindex") int pageindex, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("distance") int distance, @Query("gender") int gender, @Query("age_from") int age_from, @Query("age_to") int age_to, @Query("orderby") String orderby, @Query("constellation") int constellation);

        @GET("user/get_self")
        c_2<UserSelfModule> getSelf();

        @GET("user/edit_user")
        c_2<BaseSelfModule> editUser(@Query("uid") String uid, @Query("nickname") String nickname, @Query("bday") String bday, @Query("job") String job, @Query("company") String company, @Query("school") String school, @Query("haunt") String haunt, @Query("hobby") String hobby, @Query("sign") String sign, @Query("height") int height, @Query("weight") int weight, @Query("income") String income, @Query("marriage") String marriage, @Query("body") String body, @Query("age") int age, @Query("gender") int gender);

        @GET("user/edit_user_setting")
        c_2<BaseSelfModule> editUserFamilyShare(@Query("family_share") int family_share);

        @GET("user/edit_user_setting")
        c_2<BaseModule> editUserSetting(@Query("link_mic_disturb") int link_mic_disturb);

        @POST("user/edit_user_alloc")
        c_2<UserEditAllocModule> editUserAlloc(@Query("related_id") int related_id, @Query("type") int type, @Query("set") int set);

        @POST("user/edit_user_alloc")
        c_2<UserEditAllocModule> editHideRank(@Query("rank_tag_id") int rank_tag_id, @Query("set") int set);


        @POST("user/edit_user_alloc")
        c_2<UserEditAllocModule> deleteGiftRecord(@Query("related_ids") String related_ids, @Query("type") int type, @Query("set") int set);


        @GET("user/edit_user_latlng")
        c_2<EditUserLatLngModule> editUserLatlng(@Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province);

        @GET("user/edit_user_password")
        c_2<BaseModule> editUserPassword(@Query("uid") String uid, @Query("old_password") String old_password, @Query("new_password") String new_password);

        @GET("user/edit_user_parentuid")
        c_2<BaseModule> editUserParentUid(@Query("uid") String uid, @Query("parent_uid") String parent_uid);

        @GET("user/edit_user_family_parentuid")
        c_2<BaseModule> editUserFamilyParentUid(@Query("uid") String uid, @Query("parent_uid") String parent_uid);


        @GET("user/add_image")
        c_2<UserImageModule> addImage(@Query("uid") String uid, @Query("is_avatar") int is_avatar, @Query("fs") String fs);

        @GET("user/del_image")
        c_2<UserImageModule> delImage(@Query("uid") String uid, @Query("id") int id);

        @GET("user/def_image")
        c_2<UserImageModule> defImage(@Query("uid") String uid, @Query("id") int id);

        @GET("user/add_car")
        c_2<BaseSelfModule> addCar(@Query("id") int id);

        @GET("user/use_car")
        c_2<UserCarModule> useCar(@Query("id") int id, @Query("use") int use);

        @GET("user/get_car")
        c_2<UserCarModule> getCar();

        @GET("user/add_dealing")
        c_2<BaseSelfModule> addDealing(@Query("gift_id") int gift_id, @Query("gift_number") int gift_number, @Query("to_uid") String to_uid, @Query("redpacket_overall") int redpacket_overall, @Query("redpacket_type") int redpacket_type, @Query("redpacket_total_money") int redpacket_total_money, @Query("redpacket_number") int redpacket_number);

        @GET("user/add_dealing_live")
        c_2<BaseSelfModule> addDealingLive(@Query("from_uid") String from_uid, @Query("to_uid") String to_uid, @Query("gift_id") String gift_id, @Query("gift_number") int gift_number, @Query("text") String text);

        @GET("user/add_dealing_live")
        c_2<BaseSelfModule> addDealingLive(@Query("from_uid") String from_uid, @Query("to_uid") String to_uid, @Query("live_uid") String live_uid, @Query("args") String args, @Query("isprop") int isprop);

        @FormUrlEncoded
        @POST("user/add_dealing_live")
        c_2<BaseSelfModule> addDrawGiftLive(@Field("to_uid") String to_uid, @Field("from_uid") String from_uid, @Field("live_uid") String live_uid, @Field("args") String args, @Field("extension") String extension);



        @GET("user/add_dealing_video")
        c_2<BaseSelfModule> addDealingVideo(@Query("to_uid") String to_uid, @Query("video_id") String video_id, @Query("args") String args);

        @GET("user/add_dealing_paster")
        c_2<BaseSelfModule> addDealingPaster(@Query("to_uid") String to_uid, @Query("args") String args);

        @GET("user/get_dealing_list")
        c_2<UserDealingListModule> getDealingList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        @GET("user/get_most_dealing_list")
        c_2<UserMostDealingListModule> getMostDealinglist(@Query("uid") String uid);

        @GET("user/get_user_alloc_most")
        c_2<UserHideListModule> getHideRankList();

        @GET("user/get_user_follow_most")
        c_2<UserHideListModule> getHideRankFollowersList();

        @GET("user/get_user_alloc_dealing")
        c_2<UserHideListModule> getHideGiftList();

        @GET("user/get_user_follow_dealing")
        c_2<UserHideListModule> getHideGiftFollowersList();


        @GET("user/get_user_alloc_follow")
        c_2<UserHideListModule> getHideFollowList();

        @GET("user/get_user_follow_follow")
        c_2<UserHideListModule> getHideFollowFollowersList();

        @GET("user/get_user_alloc_room")
        c_2<UserHideListModule> getHideRoomList();

        @GET("user/get_user_follow_room")
        c_2<UserHideListModule> getHideRoomFollowersList();




        @GET("user/get_rich_list")
        c_2<UserRichListModule> getRichList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        @GET("user/get_dealing_paster_list")
        c_2<UserStickerListModule> getStickerList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        @GET("user/get_visit")
        c_2<UserVisitModule> getVisit(@Query("pageindex") int pageindex, @Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng);

        @GET("user/add_danmu")
        c_2<BaseSelfModule> addDanmu(@Query("to_uid") String to_uid, @Query("text") String text, @Query("overall") int overall);


        @GET("user/get_follow2")
        c_2<UserFollowListModule> getFollow2(@Query("pageindex") int pageindex);

        @GET("user/get_imploded")
        c_2<UserImplodedModule> getImploded(@Query("uid") String uid, @Query("visit_uid") String visit_uid, @Query("lat") String lat, @Query("lng") String lng);

        @GET("user/add_follow")
        c_2<UserFollowModule> addFollow(@Query("uid") String uid, @Query("follow_uid") String follow_uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("user/del_follow")
        c_2<UserFollowModule> delFollow(@Query("uid") String uid, @Query("follow_uid") String follow_uid);

        @GET("user/is_follow")
        c_2<BaseModule> isFriend(@Query("follow_uid") String follow_uid);

        @GET("user/get_black")
        c_2<UserBlackModule> getBlack(@Query("pageindex") int pageindex, @Query("uid") String uid);

        @GET("user/add_black")
        c_2<BaseModule> addBlack(@Query("black_uid") String black_uid, @Query("live_uid") String live_uid);

        @GET("user/del_black")
        c_2<BaseModule> delBlack(@Query("black_uid") String black_uid, @Query("uid") String uid);

        @GET("user/is_black")
        c_2<UserIsBlackModule> isBlack(@Query("black_uid") String black_uid, @Query("live") int live);

        @GET("user/get_guardian")
        c_2<GuardianInfoModule> getGuardianInfo(@Query("uid") String uid);

        @GET("user/add_guardian")
        c_2<AddGuardianModule> addGuardian(@Query("to_uid") String to_uid, @Query("gold") int gold);

        @GET("user/bind_mobile")
        c_2<BaseSelfModule> bindMobile(@Query("mobile") String mobile, @Query("password") String password, @Query("code") String code);

        @GET("user/find_user_password")
        c_2<BaseModule> findUserPassword(@Query("username") String username, @Query("password") String password, @Query("code") String code);

        @GET("user/shake")
        c_2<UserShakeModule> shake();

        @GET("user/add_exchange")
        c_2<BaseSelfModule> addExchange(@Query("alipay") String alipay, @Query("name") String name, @Query("rmb") String rmb, @Query("type") int type);

        @GET("user/add_family")
        c_2<FamilyAddModule> addFamily(@Query("name") String name, @Query("slogan") String slogan, @Query("notice") String notice, @Query("code") String code, @Query("fs") String fs, @Query("mobile") String mobile, @Query("bank_name") String bank_name, @Query("bank_branch") String bank_branch, @Query("bank_card") String bank_card);

        @FormUrlEncoded
        @POST("user/add_family_invite")
        c_2<FamilyInviteModule> addFamilyInvite(@Field("uid") String uid, @Field("reason") String reason);

        @FormUrlEncoded
        @POST("user/add_family_apply")
        c_2<BaseModule> addFamilyApply(@Field("family_uid") int family_uid, @Field("reason") String reason);

        @GET("user/agree_family_invite")
        c_2<BaseModule> agreeFamilyInvite(@Query("family_uid") int family_uid);

        @GET("user/agree_family_apply")
        c_2<BaseModule> agreeFamilyApply(@Query("uid") int uid);

        @GET("user/get_family")
        c_2<FamilyInfoModule> getFamily(@Query("uid") int uid);

        @FormUrlEncoded
        @POST("user/edit_family")
        c_2<FamilyEditModule> editFamily(@Field("uid") int uid, @Field("name") String name, @Field("slogan") String slogan, @Field("notice") String notice, @Field("fs") String fs, @Field("mobile") String mobile, @Field("bank_card") String bank_card);

        @GET("user/get_family_list")
        c_2<FamilyListModule> getFamilyList(@Query("pageindex") int pageindex, @Query("keyword") String keyword);

        @GET("user/get_family_invite")
        c_2<FamilyInviteListModule> getFamilyInvite(@Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        @GET("user/add_certification")
        c_2<BaseSelfModule> addCertification(@Query("name") String name, @Query("idcard") String idcard, @Query("mobile") String mobile, @Query("code") String code, @Query("type") int type);

        @GET("user/alipay_cert_sign")
        c_2<UserAlipayCertSignModule> alipayCertSign();

        @GET("user/alipay_certification")
        c_2<BaseSelfModule> alipayCertification(@Query("auth_code") String auth_code, @Query("user_id") String user_id);

        @GET("user/robbed_redpacket")
        c_2<UserRedPacketModule> getRedPocketInfo(@Query("id") String id, @Query("uid") String uid, @Query("nickname") String nickname, @Query("tid") String tid, @Query("live_uid") String live_uid);

        @GET("user/share_live")
        c_2<BaseSelfModule> shareLive(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("video/share")
        c_2<BaseSelfModule> shareVideo(@Query("video_id") String video_id);

    }

    interface HomeApi {
        @GET("home/add_follow")
        c_2<HomeSingleModule> addFollow(@Query("follow_uids") String follow_uids, @Query("tag_id") int tag_id);

        @GET("home/get_tag")
        c_2<LiveTagModule> getTag();

        @GET("home/get_single")
        c_2<HomeSingleModule> getSingle(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex, @Query("arg1") String arg1, @Query("dateline_scope") String dateline_scope);

        @GET("home/get_multi")
        c_2<HomeMultiModule> getMulti(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex, @Query("arg1") String arg1, @Query("dateline_scope") String dateline_scope);
    }

    interface RankApi {
        @GET("rank/get_tag")
        c_2<RankTagModule> getTag();

        @GET("rank/get_tag2")
        c_2<RankTagSetModule> getTagSet();

        @GET("rank/get_list")
        c_2<RankListModule> getList(@Query("tag_id") int tag_id);

        @GET("rank/get_most_dealing_list")
        c_2<RankListModule> getDefenderList(@Query("tag_id") int tag_id, @Query("live_uid") int live_uid);

        @GET("rank/all")
        c_2<RankAllModule> all();
    }

    interface VideoApi {
        @GET("video/list")
        c_2<VideoListModule> getList(@Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        @GET("video/play")
        c_2<VideoPlayModule> getVideoInfo(@Query("id") int id);

        @GET("video/add")
        c_2<VideoAddModule> add(@Query("url") String url, @Query("type") int type, @Query("title") String title, @Query("cover")String cover, @Query("duration") long duration, @Query("size") double size, @Query("height") int height, @Query("width") int width, @Query("persistent_id") String persistent_id);

        @GET("video/record")
        c_2<VideoRecordModule> record();

        @GET("video/del")
        c_2<BaseModule> del(@Query("id") int id);


    }

    interface PluginApi {
        @GET("plugin/qcloud")
        c_2<QcloudSignInfo> getQcloundSignApi();

        @GET("plugin/bank")
        c_2<BankModule> getBank();

        @GET("plugin/chinanet_center")
        c_2<PluginPrideLixModule> prideLix();

        @GET("plugin/family_prompt")
        c_2<PluginFamilyPromptModule> getFamilyPrompt();
    }

    interface GroupApi {
        @GET("group/edit_image")
        c_2<BaseModule> editGroupImageApi(@Query("id") int id, @Query("fs") String fs);
    }

    interface LiveApi {
        @GET("live/get_list")
        c_2<LiveListModule> getList(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_new")
        c_2<LiveListModule> getNew(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_follow")
        c_2<LiveListModule> getFollow(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_nearby")
        c_2<LiveListModule> getNearby(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/check_add")
        c_2<LiveCheckAddModule> checkAdd();

        @GET("live/add_user")
        c_2<LiveAddUserModule> addUser(@Query("live_uid") int live_uid);

        @GET("live/del_user")
        c_2<BaseModule> delUser(@Query("live_uid") int live_uid, @Query("link_mic_id") int link_mic_id);

        @GET("live/del_user")
        c_2<BaseModule> delUser(@Query("live_uid") int live_uid);

        @GET("live/del")
        c_2<LiveDelPublishModule> del();

        @GET("live/add")
        c_2<LiveAddModule> add(@Query("title") String title, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("is_link_mic") int is_link_mic);

        @GET("live/get_user_manage")
        c_2<LiveManageListModule> getUserManage(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("live/kick_user")
        c_2<BaseModule> kickUser(@Query("uid") String uid, @Query("live_uid") String live_uid);

        @GET("live/ban_user")
        c_2<BaseModule> banUser(@Query("uid") String uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("live/manage_user")
        c_2<BaseModule> manageUser(@Query("uid") String uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid, @Query("manage") int manage);

        @GET("live/add_active_praise")
        c_2<BaseModule> addActivePraise(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid, @Query("active_id") int active_id);

        @GET("live/record_all_play")
        c_2<RecordAddUserModule> addRecordUser(@Query("record_id") int record_id);

        @GET("live/record_all_del_quan")
        c_2<BaseModule> deleteRecord(@Query("chat_id") String chat_id);

        @GET("live/get_recommend_live")
        c_2<LiveRecommendModule> getRecommendLive();

        @GET("live/add_follow")
        c_2<BaseModule> liveAddFollow(@Query("follow_uids") String follow_uids);

        @GET("live/get_recommend_tag")
        c_2<RecommendTagModule> liveGetRecommendTag();

        @GET("live/get_link_mic_apply_list")
        c_2<LinkMicApplyListModule> linkGetLinkMicApplyList(@Query("live_uid") String live_uid);

        @GET("live/link_mic_live_invite")
        c_2<LinkMicInviteModule> linkMicLiveInvite(@Query("uid") String uid);

        @GET("live/link_mic_live_invite_del")
        c_2<BaseModule> linkMicLiveInviteDel(@Query("id") int id, @Query("uid") String uid);

        @GET("live/link_mic_live_refuse")
        c_2<BaseModule> linkMicLiveRefuse(@Query("id") int id, @Query("uid") String uid);

        @GET("live/link_mic_live_receive")
        c_2<BaseModule> linkMicLiveReceive(@Query("id") int id, @Query("uid") String uid, @Query("link_mic_type") int link_mic_type);

        @GET("live/link_mic_live_hangup")
        c_2<BaseModule> linkMicLiveHangup(@Query("id") int id, @Query("uid") String uid);

        @GET("live/link_mic_live_agree")
        c_2<BaseModule> linkMicLiveAgree(@Query("id") int id, @Query("uid") String uid, @Query("link_mic_type") int link_mic_type, @Query("slot") int slot);

        @GET("live/link_mic_live_set")
        c_2<BaseModule> linkMicLiveSet(@Query("is_not_disturb") boolean is_not_disturb);

        @GET("live/link_mic_user_apply")
        c_2<LinkMicUserApplyModule> linkMicUserApply(@Query("live_uid") String live_uid);

        @GET("live/link_mic_user_apply_del")
        c_2<BaseModule> linkMicUserApplyDel(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/link_mic_user_apply_invite")
        c_2<BaseModule> linkMicUserApplyInvite(@Query("id") int id, @Query("live_uid") String live_uid);
        
        @GET("live/link_mic_user_hangup")
        c_2<BaseModule> linkMicUserHangup(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/link_mic_user_refuse")
        c_2<BaseModule> linkMicUserRefuse(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/link_mic_user_confirm")
        c_2<BaseModule> linkMicUserConfirm(@Query("id") int id, @Query("live_uid") String live_uid, @Query("link_mic_type") int link_mic_type);

        @GET("live/link_mic_user_agree")
        c_2<BaseModule> linkMicUserAgree(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/add_apply_rec")
        c_2<BaseModule> recommendation();

        @GET("live/shake")
        c_2<LiveShakeModule> shake();

    }

    interface PayApi {
        @GET("pay/recharge")
        c_2<PayRechargeModule> recharge();

        @GET("pay/wostore_vip")
        c_2<PayWoStoreVipModule> woStoreVip(@Query("mobile") String mobile);

        @GET("pay/orders_weixin")
        c_2<WxPayModule> ordersWeixin(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid);

        @GET("pay/orders_weixin_vip")
        c_2<WxPayModule> ordersWeixinVip(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid);

        @GET("pay/orders")
        c_2<AliPayModule> orders(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid, @Query("format") String format);

        @GET("pay/orders_vip")
        c_2<AliPayModule> ordersVip(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid, @Query("format") String format);

    }

    interface QuanApi {
        @GET("quan/get_list")
        c_2<QuanListModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("uid") String uid, @Query("pageindex") int pageindex);

        @GET("quan/get_list")
        c_2<QuanListModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("uid") String uid, @Query("pageindex") int pageindex, @Query("type") int type);

        @GET("quan/get_follow")
        c_2<QuanFollowModule> getFollow(@Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        @GET("quan/del_comment")
        c_2<BaseModule> delComment(@Query("id") int id);

        @GET("quan/get_comment")
        c_2<QuanCommentListModule> getComment(@Query("quan_id") int quan_id);

        @GET("quan/add_comment")
        c_2<QuanCommentModule> addComment(@Query("quan_id") int quan_id, @Query("uid") int uid, @Query("reply_uid") int reply_uid, @Query("text") String text);

        @GET("quan/add")
        c_2<BaseModule> addQuan(@Query("uid") int uid, @Query("text") String text, @Query("is_follow") int is_follow, @Query("location") String location, @Query("lat") String lat, @Query("lng") String lng, @Query("fs") String fs);


        @GET("quan/get_info")
        c_2<QuanInfoModule> getInfo(@Query("id") int id);

        @GET("quan/del")
        c_2<BaseModule> del(@Query("id") int id);

        @GET("quan/get_imploded")
        c_2<QuanImplodedModule> getImploded(@Query("id") int id, @Query("lat") String lat, @Query("lng") String lng);

        @GET("quan/get_list")
        c_2<BaseModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("pageindex") int pageindex);

        @GET("quan/del_praise")
        c_2<BaseModule> delPraise(@Query("uid") int uid, @Query("quan_id") int quan_id);

        @GET("quan/add_praise")
        c_2<QuanPraiseModule> addPraise(@Query("uid") int uid, @Query("quan_id") int quan_id);

        @GET("quan/get_praise")
        c_2<QuanPraiseListModule> getPraise(@Query("quan_id") int quan_id);
    }

    interface CarApi {
        @GET("car/get_info")
        c_2<CarInfoModule> getInfo(@Query("id") int id);

        @GET("car/get_list")
        c_2<CarListModule> getList();
    }

    interface FamilyApi {

        @GET("family/get_tag")
        c_2<FamilyTagModule> getTag();

        @GET("family/get_site")
        c_2<FamilySiteModule> getSite(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex);

        @GET("family/get_person")
        c_2<FamilyPersonModule> getPerson(@Query("tag_id") int tag_id, @Query("uid") int uid, @Query("pageindex") int pageindex);

    }

    interface ServiceApi {
        @GET
        c_2<ResponseBody> downLoadSticker(@Url String fileUrl);

    }

}
