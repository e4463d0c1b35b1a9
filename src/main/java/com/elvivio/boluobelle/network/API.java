/*
 * Declares the app's HTTP contract as Retrofit service interfaces, grouped by the first segment of
 * each relative path. Each method turns its arguments into a query string, a URL-encoded form body
 * or a multipart body, and returns an RxJava Observable of the converted reply. A Retrofit
 * instance supplies the base URL and converters when it creates an implementation of a nested
 * interface. No state is shared: each subscription builds and sends its own request, so callers
 * own any ordering, such as exchanging an authorization code before asking for user details.
 */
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

import rx.Observable;

/**
 * 存放所有API
 */
public interface API {

    /**
     * Paths here have no leading slash, so Retrofit appends them to the base URL's path.
     * Retrofit's builder rejects a base URL that does not end in a slash.
     */
    interface AssetApi {
        /**
         * getAsset sends no parameters. The returned Observable is cold: nothing goes over the
         * network until a subscriber attaches, and each further subscription repeats the request.
         */
        @GET("asset")
        Observable<AssetModule> getAsset();
    }

    /**
     * The version string is forwarded verbatim as the badword_ver query value. Passing null drops
     * the parameter from the URL entirely, because Retrofit omits null query values instead of
     * sending them empty.
     */
    interface BadWordApi {
        @GET("badword")
        Observable<BadWordModule> getBadword(@Query("badword_ver") String badword_ver);
    }

    /**
     * The reply type is a bare String, so the body comes back unparsed and the caller must pull
     * out any fields itself. This needs a converter able to produce String on the creating
     * Retrofit instance.
     */
    interface QqApi {
        /**
         * unionid is a primitive int, so it is always present in the URL; an argument of 1, for
         * example, yields unionid=1 and can never be left out the way a null String can.
         */
        @GET("oauth2.0/me")
        Observable<String> getUnionid(@Query("access_token") String access_token, @Query("unionid") int unionid);
    }

    /**
     * Java and wire names differ: the first argument, appKey, goes out as source, and accessToken
     * as access_token. The annotation value, not the parameter name, fixes what the server
     * receives.
     */
    interface WeiboApi {
        @GET("2/users/show.json")
        Observable<WeiboUserModule> getUserInfo(@Query("source") String appKey, @Query("access_token") String accessToken, @Query("uid") String uid);
    }

    /**
     * The two calls are the two steps of an OAuth 2.0 authorization-code flow. accessToken
     * exchanges a one-time code for a token, and getUserInfo needs that token plus an openid, so
     * the two must run in that order, for example chained with flatMap.
     */
    interface WeixinApi {
        /**
         * All four values, including secret and grant_type, travel in the query string of a GET
         * rather than in a request body. grantType is passed through unchanged.
         */
        @GET("sns/oauth2/access_token")
        Observable<WeixinTokenModule> accessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

        /**
         * openid and accessToken map to openid and access_token. A null for either omits that
         * parameter rather than sending an empty value.
         */
        @GET("sns/userinfo")
        Observable<WeixinUserInfoModule> getUserInfo(@Query("openid") String openid, @Query("access_token") String accessToken);
    }

    interface PreloadApi {
        /**
         * channel_id is the only input. The reply is converted into PreloadModule.
         */
        @GET("preload")
        Observable<PreloadModule> getPreload(@Query("channel_id") String channel_id);
    }

    /**
     * Both calls reply with BaseModule, the same reply type used by many other calls in this file
     * that return no call-specific model.
     */
    interface LogApi {
        /**
         * channel_id, system and udid are all Strings, so any of them may be passed as null and is
         * then left out of the URL.
         */
        @GET("log/install")
        Observable<BaseModule> install(@Query("channel_id") String channel_id, @Query("system") String system, @Query("udid") String udid);

        /**
         * liveNode sends the rtmp value together with node_ip and uid as plain query values on a
         * GET.
         */
        @GET("log/live_node")
        Observable<BaseModule> liveNode(@Query("rtmp") String rtmp, @Query("node_ip") String node_ip, @Query("uid") String uid);
    }

    interface VersionApi {
        @GET("version")
        Observable<VersionModule> checkVersion(@Query("system") String system, @Query("channel_id") String channel_id);
    }

    interface MsgApi {
        /**
         * Retrofit writes a part's name into Content-Disposition as name="<value>". The embedded
         * quotes in this value therefore close the name and append a filename, producing
         * name="file"; filename="voice.amr". The RequestBody's own media type becomes the part's
         * Content-Type.
         */
        @POST("msg/upload")
        @Multipart
        Observable<MsgUploadModule> upload(@Part("file\"; filename=\"voice.amr\"") RequestBody file);
    }

    /**
     * add and check both key on mobile. type in add is an int and is always sent, for example
     * type=0 when the caller passes 0.
     */
    interface SmsApi {
        @GET("sms/add")
        Observable<SmsModule> add(@Query("mobile") String mobile, @Query("type") int type);

        @GET("sms/check")
        Observable<BaseModule> check(@Query("mobile") String mobile, @Query("code") String code);
    }

    /**
     * Several Java overloads below share one path with different parameter sets, so callers can
     * send only the fields they have. The server sees just the resulting query string and cannot
     * tell which overload built it.
     */
    interface UserApi {

        /**
         * This signUp form sends 27 query parameters, all Strings. Any field the caller lacks can
         * be passed as null and is then omitted from the URL rather than sent empty.
         */
        @GET("user/signup")
        Observable<BaseSelfModule> signUp(@Query("username") String username, @Query("password") String password, @Query("mobile") String mobile, @Query("system") String system, @Query("channel_id") String channel_id, @Query("udid") String udid, @Query("gender") String gender, @Query("nickname") String nickname, @Query("age") String age, @Query("avatar") String avatar, @Query("phone_id") String phone_id, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("parent_uid") String parent_uid, @Query("hobby") String hobby, @Query("qq_token") String qq_token, @Query("qq") String qq, @Query("weixin") String weixin, @Query("weibo") String weibo, @Query("qq2") String qq2, @Query("weixin2") String weixin2, @Query("fs") String fs, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        /**
         * The shorter signUp overload sends 14 parameters and adds device_id, which the long form
         * lacks. Java picks an overload by argument count at compile time, and Retrofit parses
         * each overload as a separate method.
         */
        @GET("user/signup")
        Observable<BaseSelfModule> signUp(@Query("mobile") String mobile, @Query("system") String system, @Query("channel_id") String channel_id, @Query("udid") String udid, @Query("phone_id") String phone_id, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("parent_uid") String parent_uid, @Query("device_id") String device_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        /**
         * login sends username and password together with lat, lng, getui_id and the same four
         * mobile_* device fields that signUp sends.
         */
        @GET("user/login")
        Observable<BaseSelfModule> login(@Query("username") String username, @Query("password") String password, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);


        /**
         * checkLogin identifies the user by uid instead of credentials. Otherwise it carries the
         * same location and device fields as login.
         */
        @GET("user/check_login")
        Observable<BaseSelfModule> checkLogin(@Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng, @Query("getui_id") String getui_id, @Query("mobile_operator") String mobile_operator, @Query("mobile_models") String mobile_models, @Query("mobile_system") String mobile_system, @Query("mobile_network") String mobile_network);

        /**
         * The one-argument and two-argument getInfo share a path. Calling the two-argument form
         * with a null live_uid produces exactly the same URL as the one-argument form.
         */
        @GET("user/get_info")
        Observable<UserInfoModule> getInfo(@Query("uid") String uid);

        @GET("user/get_info")
        Observable<UserInfoModule> getInfo(@Query("uid") String uid, @Query("live_uid") String live_uid);

        /**
         * pageindex is how every list call here pages. Being an int, it is always in the URL
         * alongside tag_id.
         */
        @GET("user/get_home")
        Observable<UserListModule> getHome(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex);

        /**
         * In both getList overloads the int filters, such as gender, are always sent. Only the
         * String filters (lat, lng, keyword, orderby, sort) can be dropped by passing null, so "no
         * gender filter" must be expressed by whatever int value the server accepts.
         */
        @GET("user/get_list")
        Observable<UserListModule> getList(@Query("pageindex") int pageindex, @Query("lat") String lat, @Query("lng") String lng, @Query("keyword") String keyword, @Query("gender") int gender, @Query("orderby") String orderby, @Query("sort") String sort);

        /**
         * This overload filters by place, distance, age range and constellation. Arguments of 18
         * and 30 for age_from and age_to, for example, give age_from=18&age_to=30 in the query,
         * and distance and constellation are always present too.
         */
        @GET("user/get_list")
        Observable<UserListModule> getList(@Query("pageindex") int pageindex, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("distance") int distance, @Query("gender") int gender, @Query("age_from") int age_from, @Query("age_to") int age_to, @Query("orderby") String orderby, @Query("constellation") int constellation);

        /**
         * getSelf passes no parameters at all. The reply is converted into UserSelfModule.
         */
        @GET("user/get_self")
        Observable<UserSelfModule> getSelf();

        /**
         * height, weight, age and gender are ints and are always transmitted, so an edit cannot
         * leave them out: a partial edit must still pass their intended values, since passing 0
         * sends 0. The String fields can be omitted with null.
         */
        @GET("user/edit_user")
        Observable<BaseSelfModule> editUser(@Query("uid") String uid, @Query("nickname") String nickname, @Query("bday") String bday, @Query("job") String job, @Query("company") String company, @Query("school") String school, @Query("haunt") String haunt, @Query("hobby") String hobby, @Query("sign") String sign, @Query("height") int height, @Query("weight") int weight, @Query("income") String income, @Query("marriage") String marriage, @Query("body") String body, @Query("age") int age, @Query("gender") int gender);

        /**
         * Two methods share edit_user_setting, each sending a single setting. This one replies
         * with BaseSelfModule; editUserSetting below replies with BaseModule.
         */
        @GET("user/edit_user_setting")
        Observable<BaseSelfModule> editUserFamilyShare(@Query("family_share") int family_share);

        @GET("user/edit_user_setting")
        Observable<BaseModule> editUserSetting(@Query("link_mic_disturb") int link_mic_disturb);

        /**
         * These three POSTs carry their arguments in the query string and declare no body.
         * Retrofit therefore sends an empty request body, and every value is visible in the URL.
         */
        @POST("user/edit_user_alloc")
        Observable<UserEditAllocModule> editUserAlloc(@Query("related_id") int related_id, @Query("type") int type, @Query("set") int set);

        /**
         * This overload sends rank_tag_id and set and omits type and related_id entirely. The same
         * path therefore receives a different parameter set from each overload.
         */
        @POST("user/edit_user_alloc")
        Observable<UserEditAllocModule> editHideRank(@Query("rank_tag_id") int rank_tag_id, @Query("set") int set);


        /**
         * related_ids is a single String, so joining several ids into one value is left to the
         * caller. It is sent exactly as given, URL-encoded.
         */
        @POST("user/edit_user_alloc")
        Observable<UserEditAllocModule> deleteGiftRecord(@Query("related_ids") String related_ids, @Query("type") int type, @Query("set") int set);


        /**
         * lat and lng are Strings, so the caller's own formatting and precision are sent
         * unchanged, for example "31.2304".
         */
        @GET("user/edit_user_latlng")
        Observable<EditUserLatLngModule> editUserLatlng(@Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province);

        /**
         * The old and new passwords travel together in one GET query string, alongside uid.
         */
        @GET("user/edit_user_password")
        Observable<BaseModule> editUserPassword(@Query("uid") String uid, @Query("old_password") String old_password, @Query("new_password") String new_password);

        @GET("user/edit_user_parentuid")
        Observable<BaseModule> editUserParentUid(@Query("uid") String uid, @Query("parent_uid") String parent_uid);

        /**
         * This call and editUserParentUid take the same uid and parent_uid pair and differ only in
         * path.
         */
        @GET("user/edit_user_family_parentuid")
        Observable<BaseModule> editUserFamilyParentUid(@Query("uid") String uid, @Query("parent_uid") String parent_uid);


        /**
         * The three image calls all reply with UserImageModule. is_avatar and the image id are
         * ints and are always sent.
         */
        @GET("user/add_image")
        Observable<UserImageModule> addImage(@Query("uid") String uid, @Query("is_avatar") int is_avatar, @Query("fs") String fs);

        @GET("user/del_image")
        Observable<UserImageModule> delImage(@Query("uid") String uid, @Query("id") int id);

        @GET("user/def_image")
        Observable<UserImageModule> defImage(@Query("uid") String uid, @Query("id") int id);

        /**
         * The car calls differ in reply type: addCar returns BaseSelfModule, while useCar and
         * getCar return UserCarModule.
         */
        @GET("user/add_car")
        Observable<BaseSelfModule> addCar(@Query("id") int id);

        @GET("user/use_car")
        Observable<UserCarModule> useCar(@Query("id") int id, @Query("use") int use);

        @GET("user/get_car")
        Observable<UserCarModule> getCar();

        /**
         * All red-packet fields are ints and are always sent, even for a plain gift. The caller
         * must supply values for them, which may be 0.
         */
        @GET("user/add_dealing")
        Observable<BaseSelfModule> addDealing(@Query("gift_id") int gift_id, @Query("gift_number") int gift_number, @Query("to_uid") String to_uid, @Query("redpacket_overall") int redpacket_overall, @Query("redpacket_type") int redpacket_type, @Query("redpacket_total_money") int redpacket_total_money, @Query("redpacket_number") int redpacket_number);

        /**
         * Two GET overloads of add_dealing_live send different parameter sets. This one passes
         * gift_id as a String with gift_number and text; the next passes live_uid, args and isprop
         * instead.
         */
        @GET("user/add_dealing_live")
        Observable<BaseSelfModule> addDealingLive(@Query("from_uid") String from_uid, @Query("to_uid") String to_uid, @Query("gift_id") String gift_id, @Query("gift_number") int gift_number, @Query("text") String text);

        @GET("user/add_dealing_live")
        Observable<BaseSelfModule> addDealingLive(@Query("from_uid") String from_uid, @Query("to_uid") String to_uid, @Query("live_uid") String live_uid, @Query("args") String args, @Query("isprop") int isprop);

        @FormUrlEncoded
        @POST("user/add_dealing_live")
        Observable<BaseSelfModule> addDrawGiftLive(@Field("to_uid") String to_uid, @Field("from_uid") String from_uid, @Field("live_uid") String live_uid, @Field("args") String args, @Field("extension") String extension);



        /**
         * addDealingVideo and addDealingPaster send args as one opaque String. The format of its
         * content is set by the caller, not here.
         */
        @GET("user/add_dealing_video")
        Observable<BaseSelfModule> addDealingVideo(@Query("to_uid") String to_uid, @Query("video_id") String video_id, @Query("args") String args);

        @GET("user/add_dealing_paster")
        Observable<BaseSelfModule> addDealingPaster(@Query("to_uid") String to_uid, @Query("args") String args);

        /**
         * type is a String here, unlike the int type of most other calls, so it is sent exactly as
         * the caller spells it.
         */
        @GET("user/get_dealing_list")
        Observable<UserDealingListModule> getDealingList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        @GET("user/get_most_dealing_list")
        Observable<UserMostDealingListModule> getMostDealinglist(@Query("uid") String uid);

        /**
         * The eight parameterless calls from here on all return UserHideListModule. They come in
         * alloc/follow pairs per category (most, dealing, follow, room), and each pair differs
         * only in its path.
         */
        @GET("user/get_user_alloc_most")
        Observable<UserHideListModule> getHideRankList();

        @GET("user/get_user_follow_most")
        Observable<UserHideListModule> getHideRankFollowersList();

        @GET("user/get_user_alloc_dealing")
        Observable<UserHideListModule> getHideGiftList();

        @GET("user/get_user_follow_dealing")
        Observable<UserHideListModule> getHideGiftFollowersList();


        @GET("user/get_user_alloc_follow")
        Observable<UserHideListModule> getHideFollowList();

        @GET("user/get_user_follow_follow")
        Observable<UserHideListModule> getHideFollowFollowersList();

        /**
         * As with the other hide-list calls, the room pair sends no query at all, so each reply
         * depends only on the request itself.
         */
        @GET("user/get_user_alloc_room")
        Observable<UserHideListModule> getHideRoomList();

        @GET("user/get_user_follow_room")
        Observable<UserHideListModule> getHideRoomFollowersList();




        /**
         * getRichList and getStickerList share the signature (uid, type, pageindex) and differ
         * only in path and reply type, so swapping them still compiles.
         */
        @GET("user/get_rich_list")
        Observable<UserRichListModule> getRichList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        @GET("user/get_dealing_paster_list")
        Observable<UserStickerListModule> getStickerList(@Query("uid") String uid, @Query("type") String type, @Query("pageindex") int pageindex);

        /**
         * getVisit's parameter order, pageindex first, differs from most calls here. The query
         * names still fix the wire format.
         */
        @GET("user/get_visit")
        Observable<UserVisitModule> getVisit(@Query("pageindex") int pageindex, @Query("uid") String uid, @Query("lat") String lat, @Query("lng") String lng);

        /**
         * overall is an int and is always sent with to_uid and text.
         */
        @GET("user/add_danmu")
        Observable<BaseSelfModule> addDanmu(@Query("to_uid") String to_uid, @Query("text") String text, @Query("overall") int overall);


        @GET("user/get_follow2")
        Observable<UserFollowListModule> getFollow2(@Query("pageindex") int pageindex);

        /**
         * getImploded combines the viewer's uid, the visited visit_uid and a location pair in one
         * GET.
         */
        @GET("user/get_imploded")
        Observable<UserImplodedModule> getImploded(@Query("uid") String uid, @Query("visit_uid") String visit_uid, @Query("lat") String lat, @Query("lng") String lng);

        /**
         * addFollow and delFollow both reply with UserFollowModule. Only addFollow also carries
         * live_uid and a tid value.
         */
        @GET("user/add_follow")
        Observable<UserFollowModule> addFollow(@Query("uid") String uid, @Query("follow_uid") String follow_uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("user/del_follow")
        Observable<UserFollowModule> delFollow(@Query("uid") String uid, @Query("follow_uid") String follow_uid);

        /**
         * The Java name isFriend maps to the path user/is_follow. The path, not the method name,
         * decides the endpoint.
         */
        @GET("user/is_follow")
        Observable<BaseModule> isFriend(@Query("follow_uid") String follow_uid);

        /**
         * getBlack pages with pageindex and scopes the list by uid.
         */
        @GET("user/get_black")
        Observable<UserBlackModule> getBlack(@Query("pageindex") int pageindex, @Query("uid") String uid);

        /**
         * addBlack takes black_uid and live_uid, while delBlack takes black_uid and uid. The two
         * calls are therefore not symmetric in what they send.
         */
        @GET("user/add_black")
        Observable<BaseModule> addBlack(@Query("black_uid") String black_uid, @Query("live_uid") String live_uid);

        @GET("user/del_black")
        Observable<BaseModule> delBlack(@Query("black_uid") String black_uid, @Query("uid") String uid);

        /**
         * live is an int flag and is always present in the query.
         */
        @GET("user/is_black")
        Observable<UserIsBlackModule> isBlack(@Query("black_uid") String black_uid, @Query("live") int live);

        @GET("user/get_guardian")
        Observable<GuardianInfoModule> getGuardianInfo(@Query("uid") String uid);

        /**
         * gold is an int, so an amount such as 100 goes out as gold=100. Values beyond the int
         * range cannot be expressed through this signature.
         */
        @GET("user/add_guardian")
        Observable<AddGuardianModule> addGuardian(@Query("to_uid") String to_uid, @Query("gold") int gold);

        /**
         * bindMobile and findUserPassword both take a code together with a password, sent as query
         * values.
         */
        @GET("user/bind_mobile")
        Observable<BaseSelfModule> bindMobile(@Query("mobile") String mobile, @Query("password") String password, @Query("code") String code);

        @GET("user/find_user_password")
        Observable<BaseModule> findUserPassword(@Query("username") String username, @Query("password") String password, @Query("code") String code);

        @GET("user/shake")
        Observable<UserShakeModule> shake();

        /**
         * rmb is a String, so an amount such as "10.50" is sent exactly as formatted by the
         * caller. type is an int and always present.
         */
        @GET("user/add_exchange")
        Observable<BaseSelfModule> addExchange(@Query("alipay") String alipay, @Query("name") String name, @Query("rmb") String rmb, @Query("type") int type);

        /**
         * addFamily is a GET with nine query values. editFamily below sends a similar set of
         * fields as a form body instead.
         */
        @GET("user/add_family")
        Observable<FamilyAddModule> addFamily(@Query("name") String name, @Query("slogan") String slogan, @Query("notice") String notice, @Query("code") String code, @Query("fs") String fs, @Query("mobile") String mobile, @Query("bank_name") String bank_name, @Query("bank_branch") String bank_branch, @Query("bank_card") String bank_card);

        /**
         * Form POST: uid and reason are written into the body, and a null reason is omitted rather
         * than sent empty.
         */
        @FormUrlEncoded
        @POST("user/add_family_invite")
        Observable<FamilyInviteModule> addFamilyInvite(@Field("uid") String uid, @Field("reason") String reason);

        /**
         * family_uid is an int here, while addFamilyInvite identifies its target by a String uid.
         */
        @FormUrlEncoded
        @POST("user/add_family_apply")
        Observable<BaseModule> addFamilyApply(@Field("family_uid") int family_uid, @Field("reason") String reason);

        @GET("user/agree_family_invite")
        Observable<BaseModule> agreeFamilyInvite(@Query("family_uid") int family_uid);

        @GET("user/agree_family_apply")
        Observable<BaseModule> agreeFamilyApply(@Query("uid") int uid);

        /**
         * getFamily takes the uid as an int, unlike most user calls, which pass uid as a String.
         */
        @GET("user/get_family")
        Observable<FamilyInfoModule> getFamily(@Query("uid") int uid);

        /**
         * editFamily carries uid as an int form field alongside six String fields; a null String
         * field is left out of the body.
         */
        @FormUrlEncoded
        @POST("user/edit_family")
        Observable<FamilyEditModule> editFamily(@Field("uid") int uid, @Field("name") String name, @Field("slogan") String slogan, @Field("notice") String notice, @Field("fs") String fs, @Field("mobile") String mobile, @Field("bank_card") String bank_card);

        @GET("user/get_family_list")
        Observable<FamilyListModule> getFamilyList(@Query("pageindex") int pageindex, @Query("keyword") String keyword);

        /**
         * dateline_scope is passed through as an opaque String with pageindex, as in the other
         * list calls that use it.
         */
        @GET("user/get_family_invite")
        Observable<FamilyInviteListModule> getFamilyInvite(@Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        /**
         * type is an int and always sent. The remaining values are Strings, sent only when
         * non-null.
         */
        @GET("user/add_certification")
        Observable<BaseSelfModule> addCertification(@Query("name") String name, @Query("idcard") String idcard, @Query("mobile") String mobile, @Query("code") String code, @Query("type") int type);

        @GET("user/alipay_cert_sign")
        Observable<UserAlipayCertSignModule> alipayCertSign();

        /**
         * auth_code and user_id are forwarded exactly as the caller obtained them.
         */
        @GET("user/alipay_certification")
        Observable<BaseSelfModule> alipayCertification(@Query("auth_code") String auth_code, @Query("user_id") String user_id);

        /**
         * The Java name getRedPocketInfo maps to user/robbed_redpacket. It sends five String
         * values, any of which may be dropped by passing null.
         */
        @GET("user/robbed_redpacket")
        Observable<UserRedPacketModule> getRedPocketInfo(@Query("id") String id, @Query("uid") String uid, @Query("nickname") String nickname, @Query("tid") String tid, @Query("live_uid") String live_uid);

        @GET("user/share_live")
        Observable<BaseSelfModule> shareLive(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        /**
         * shareVideo is declared in UserApi but targets video/share. The enclosing interface only
         * groups methods; the path alone decides the endpoint.
         */
        @GET("video/share")
        Observable<BaseSelfModule> shareVideo(@Query("video_id") String video_id);

    }

    interface HomeApi {
        /**
         * follow_uids is one String, so multiple ids must be joined by the caller before the call.
         */
        @GET("home/add_follow")
        Observable<HomeSingleModule> addFollow(@Query("follow_uids") String follow_uids, @Query("tag_id") int tag_id);

        @GET("home/get_tag")
        Observable<LiveTagModule> getTag();

        /**
         * getSingle and getMulti take identical parameters and differ only in path and reply type.
         */
        @GET("home/get_single")
        Observable<HomeSingleModule> getSingle(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex, @Query("arg1") String arg1, @Query("dateline_scope") String dateline_scope);

        @GET("home/get_multi")
        Observable<HomeMultiModule> getMulti(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex, @Query("arg1") String arg1, @Query("dateline_scope") String dateline_scope);
    }

    interface RankApi {
        @GET("rank/get_tag")
        Observable<RankTagModule> getTag();

        /**
         * getTagSet maps to rank/get_tag2 and replies with RankTagSetModule rather than
         * RankTagModule.
         */
        @GET("rank/get_tag2")
        Observable<RankTagSetModule> getTagSet();

        @GET("rank/get_list")
        Observable<RankListModule> getList(@Query("tag_id") int tag_id);

        /**
         * getDefenderList maps to rank/get_most_dealing_list. Here live_uid is an int, while most
         * other calls pass live_uid as a String.
         */
        @GET("rank/get_most_dealing_list")
        Observable<RankListModule> getDefenderList(@Query("tag_id") int tag_id, @Query("live_uid") int live_uid);

        @GET("rank/all")
        Observable<RankAllModule> all();
    }

    interface VideoApi {
        @GET("video/list")
        Observable<VideoListModule> getList(@Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        @GET("video/play")
        Observable<VideoPlayModule> getVideoInfo(@Query("id") int id);

        /**
         * Retrofit renders duration and size through String.valueOf. For example, 1.5 gives
         * size=1.5, but 12345678.0 gives size=1.2345678E7, because double values of ten million or
         * more use exponent notation.
         */
        @GET("video/add")
        Observable<VideoAddModule> add(@Query("url") String url, @Query("type") int type, @Query("title") String title, @Query("cover")String cover, @Query("duration") long duration, @Query("size") double size, @Query("height") int height, @Query("width") int width, @Query("persistent_id") String persistent_id);

        @GET("video/record")
        Observable<VideoRecordModule> record();

        /**
         * del takes the video id as an int. The reply is BaseModule.
         */
        @GET("video/del")
        Observable<BaseModule> del(@Query("id") int id);


    }

    interface PluginApi {
        /**
         * This call replies with QcloudSignInfo from the entity package rather than a module type.
         */
        @GET("plugin/qcloud")
        Observable<QcloudSignInfo> getQcloundSignApi();

        @GET("plugin/bank")
        Observable<BankModule> getBank();

        @GET("plugin/chinanet_center")
        Observable<PluginPrideLixModule> prideLix();

        @GET("plugin/family_prompt")
        Observable<PluginFamilyPromptModule> getFamilyPrompt();
    }

    interface GroupApi {
        /**
         * editGroupImageApi sends an int id and the fs String as query values.
         */
        @GET("group/edit_image")
        Observable<BaseModule> editGroupImageApi(@Query("id") int id, @Query("fs") String fs);
    }

    interface LiveApi {
        /**
         * The four live list calls share the signature (dateline_scope, pageindex) and differ only
         * in path. Their parameter order is the reverse of most list calls here.
         */
        @GET("live/get_list")
        Observable<LiveListModule> getList(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_new")
        Observable<LiveListModule> getNew(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_follow")
        Observable<LiveListModule> getFollow(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/get_nearby")
        Observable<LiveListModule> getNearby(@Query("dateline_scope") String dateline_scope, @Query("pageindex") int pageindex);

        @GET("live/check_add")
        Observable<LiveCheckAddModule> checkAdd();

        /**
         * live_uid is an int in addUser and both delUser overloads.
         */
        @GET("live/add_user")
        Observable<LiveAddUserModule> addUser(@Query("live_uid") int live_uid);

        /**
         * Because link_mic_id is an int and cannot be null, the one-argument delUser overload
         * below is the only way to send live/del_user without it.
         */
        @GET("live/del_user")
        Observable<BaseModule> delUser(@Query("live_uid") int live_uid, @Query("link_mic_id") int link_mic_id);

        @GET("live/del_user")
        Observable<BaseModule> delUser(@Query("live_uid") int live_uid);

        @GET("live/del")
        Observable<LiveDelPublishModule> del();

        /**
         * is_link_mic is an int and is always sent. The title and location Strings can be omitted
         * with null.
         */
        @GET("live/add")
        Observable<LiveAddModule> add(@Query("title") String title, @Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("is_link_mic") int is_link_mic);

        @GET("live/get_user_manage")
        Observable<LiveManageListModule> getUserManage(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        @GET("live/kick_user")
        Observable<BaseModule> kickUser(@Query("uid") String uid, @Query("live_uid") String live_uid);

        @GET("live/ban_user")
        Observable<BaseModule> banUser(@Query("uid") String uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid);

        /**
         * manage is an int and is always sent, so every call carries an explicit value.
         */
        @GET("live/manage_user")
        Observable<BaseModule> manageUser(@Query("uid") String uid, @Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid, @Query("manage") int manage);

        @GET("live/add_active_praise")
        Observable<BaseModule> addActivePraise(@Query("live_uid") String live_uid, @Query("netease_tid") String netease_tid, @Query("active_id") int active_id);

        /**
         * addRecordUser maps to live/record_all_play, and deleteRecord maps to
         * live/record_all_del_quan keyed by chat_id.
         */
        @GET("live/record_all_play")
        Observable<RecordAddUserModule> addRecordUser(@Query("record_id") int record_id);

        @GET("live/record_all_del_quan")
        Observable<BaseModule> deleteRecord(@Query("chat_id") String chat_id);

        @GET("live/get_recommend_live")
        Observable<LiveRecommendModule> getRecommendLive();

        @GET("live/add_follow")
        Observable<BaseModule> liveAddFollow(@Query("follow_uids") String follow_uids);

        @GET("live/get_recommend_tag")
        Observable<RecommendTagModule> liveGetRecommendTag();

        @GET("live/get_link_mic_apply_list")
        Observable<LinkMicApplyListModule> linkGetLinkMicApplyList(@Query("live_uid") String live_uid);

        /**
         * From here, the link_mic_live_* calls take an id with a uid, while the link_mic_user_*
         * calls take an id with a live_uid. Many share the shape (int, String), so calling the
         * wrong one still compiles; only the path tells them apart.
         */
        @GET("live/link_mic_live_invite")
        Observable<LinkMicInviteModule> linkMicLiveInvite(@Query("uid") String uid);

        @GET("live/link_mic_live_invite_del")
        Observable<BaseModule> linkMicLiveInviteDel(@Query("id") int id, @Query("uid") String uid);

        @GET("live/link_mic_live_refuse")
        Observable<BaseModule> linkMicLiveRefuse(@Query("id") int id, @Query("uid") String uid);

        @GET("live/link_mic_live_receive")
        Observable<BaseModule> linkMicLiveReceive(@Query("id") int id, @Query("uid") String uid, @Query("link_mic_type") int link_mic_type);

        @GET("live/link_mic_live_hangup")
        Observable<BaseModule> linkMicLiveHangup(@Query("id") int id, @Query("uid") String uid);

        /**
         * linkMicLiveAgree adds an int slot to link_mic_type. Both are always sent.
         */
        @GET("live/link_mic_live_agree")
        Observable<BaseModule> linkMicLiveAgree(@Query("id") int id, @Query("uid") String uid, @Query("link_mic_type") int link_mic_type, @Query("slot") int slot);

        /**
         * A boolean query value is written with toString, so passing true sends
         * is_not_disturb=true.
         */
        @GET("live/link_mic_live_set")
        Observable<BaseModule> linkMicLiveSet(@Query("is_not_disturb") boolean is_not_disturb);

        @GET("live/link_mic_user_apply")
        Observable<LinkMicUserApplyModule> linkMicUserApply(@Query("live_uid") String live_uid);

        @GET("live/link_mic_user_apply_del")
        Observable<BaseModule> linkMicUserApplyDel(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/link_mic_user_apply_invite")
        Observable<BaseModule> linkMicUserApplyInvite(@Query("id") int id, @Query("live_uid") String live_uid);
        
        @GET("live/link_mic_user_hangup")
        Observable<BaseModule> linkMicUserHangup(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/link_mic_user_refuse")
        Observable<BaseModule> linkMicUserRefuse(@Query("id") int id, @Query("live_uid") String live_uid);

        /**
         * linkMicUserConfirm is the only user-side call here that also sends link_mic_type.
         */
        @GET("live/link_mic_user_confirm")
        Observable<BaseModule> linkMicUserConfirm(@Query("id") int id, @Query("live_uid") String live_uid, @Query("link_mic_type") int link_mic_type);

        @GET("live/link_mic_user_agree")
        Observable<BaseModule> linkMicUserAgree(@Query("id") int id, @Query("live_uid") String live_uid);

        @GET("live/add_apply_rec")
        Observable<BaseModule> recommendation();

        /**
         * shake sends no parameters and replies with LiveShakeModule, separate from UserApi's
         * shake.
         */
        @GET("live/shake")
        Observable<LiveShakeModule> shake();

    }

    interface PayApi {
        @GET("pay/recharge")
        Observable<PayRechargeModule> recharge();

        @GET("pay/wostore_vip")
        Observable<PayWoStoreVipModule> woStoreVip(@Query("mobile") String mobile);

        /**
         * The four order calls share the int ids id, coupon_uid, msg_uid and live_uid, which are
         * always sent. The weixin pair replies with WxPayModule.
         */
        @GET("pay/orders_weixin")
        Observable<WxPayModule> ordersWeixin(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid);

        @GET("pay/orders_weixin_vip")
        Observable<WxPayModule> ordersWeixinVip(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid);

        /**
         * orders and ordersVip also send a format String and reply with AliPayModule.
         */
        @GET("pay/orders")
        Observable<AliPayModule> orders(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid, @Query("format") String format);

        @GET("pay/orders_vip")
        Observable<AliPayModule> ordersVip(@Query("id") int id, @Query("coupon_uid") int coupon_uid, @Query("msg_uid") int msg_uid, @Query("live_uid") int live_uid, @Query("format") String format);

    }

    interface QuanApi {
        /**
         * Three Java overloads share quan/get_list. This one sends lat, lng, uid and pageindex,
         * and the next adds an int type.
         */
        @GET("quan/get_list")
        Observable<QuanListModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("uid") String uid, @Query("pageindex") int pageindex);

        @GET("quan/get_list")
        Observable<QuanListModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("uid") String uid, @Query("pageindex") int pageindex, @Query("type") int type);

        @GET("quan/get_follow")
        Observable<QuanFollowModule> getFollow(@Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("pageindex") int pageindex, @Query("dateline_scope") String dateline_scope);

        @GET("quan/del_comment")
        Observable<BaseModule> delComment(@Query("id") int id);

        @GET("quan/get_comment")
        Observable<QuanCommentListModule> getComment(@Query("quan_id") int quan_id);

        /**
         * addComment sends uid and reply_uid as ints, so a comment that replies to no one still
         * sends some reply_uid value.
         */
        @GET("quan/add_comment")
        Observable<QuanCommentModule> addComment(@Query("quan_id") int quan_id, @Query("uid") int uid, @Query("reply_uid") int reply_uid, @Query("text") String text);

        /**
         * addQuan sends is_follow as an int flag, so it is always present, while the String fields
         * may be dropped with null.
         */
        @GET("quan/add")
        Observable<BaseModule> addQuan(@Query("uid") int uid, @Query("text") String text, @Query("is_follow") int is_follow, @Query("location") String location, @Query("lat") String lat, @Query("lng") String lng, @Query("fs") String fs);


        @GET("quan/get_info")
        Observable<QuanInfoModule> getInfo(@Query("id") int id);

        @GET("quan/del")
        Observable<BaseModule> del(@Query("id") int id);

        @GET("quan/get_imploded")
        Observable<QuanImplodedModule> getImploded(@Query("id") int id, @Query("lat") String lat, @Query("lng") String lng);

        /**
         * This overload differs by a String fourth argument, so a call with four Strings and an
         * int resolves here and yields BaseModule rather than QuanListModule.
         */
        @GET("quan/get_list")
        Observable<BaseModule> getList(@Query("lat") String lat, @Query("lng") String lng, @Query("city") String city, @Query("province") String province, @Query("pageindex") int pageindex);

        @GET("quan/del_praise")
        Observable<BaseModule> delPraise(@Query("uid") int uid, @Query("quan_id") int quan_id);

        /**
         * addPraise and delPraise take the same (uid, quan_id) pair but return different reply
         * types.
         */
        @GET("quan/add_praise")
        Observable<QuanPraiseModule> addPraise(@Query("uid") int uid, @Query("quan_id") int quan_id);

        @GET("quan/get_praise")
        Observable<QuanPraiseListModule> getPraise(@Query("quan_id") int quan_id);
    }

    interface CarApi {
        @GET("car/get_info")
        Observable<CarInfoModule> getInfo(@Query("id") int id);

        /**
         * getList sends no parameters and replies with CarListModule.
         */
        @GET("car/get_list")
        Observable<CarListModule> getList();
    }

    interface FamilyApi {

        @GET("family/get_tag")
        Observable<FamilyTagModule> getTag();

        @GET("family/get_site")
        Observable<FamilySiteModule> getSite(@Query("tag_id") int tag_id, @Query("pageindex") int pageindex);

        /**
         * getPerson orders its ints as tag_id, uid, pageindex, all of which are always sent.
         */
        @GET("family/get_person")
        Observable<FamilyPersonModule> getPerson(@Query("tag_id") int tag_id, @Query("uid") int uid, @Query("pageindex") int pageindex);

    }

    interface ServiceApi {
        @GET
        Observable<ResponseBody> downLoadSticker(@Url String fileUrl);

    }

}
