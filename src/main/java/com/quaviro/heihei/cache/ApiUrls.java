/*
 * Holds the backend endpoint addresses as public static strings, each made by appending a path to
 * the base address that getBaseUrl returns. Every field is computed once, in declaration order,
 * when the class is first initialized. The heihei.server system property must therefore be set
 * before any member of this class is first touched, because changing it later does not change the
 * stored addresses. The fields are not final, so any code can reassign one at runtime, and every
 * later reader then sees the new value.
 */
package com.quaviro.heihei.cache;

/**
 * The first field calls getBaseUrl even though the method is declared below it. Java allows this
 * because a static method, unlike a static field, is usable before its declaration is reached.
 * Every endpoint field below follows the same pattern of base plus path.
 */
public class ApiUrls {

    //登录接口
    public static String loginUrl = getBaseUrl() + "/users/login/info/ ";

    /**
     * Reads the property again on every call. The static fields call it only during class
     * initialization, so a later call can return a base that the stored fields do not reflect.
     */
    public static String getBaseUrl() {
        // The system property heihei.server points the app at another backend.
        return System.getProperty("heihei.server", "https://server.example");
    }

    //退出接口
    public static String logoutUrl = getBaseUrl() + "/logout.do";

    //注册获取验证码接口
    public static String regCodeUrl = getBaseUrl() + "/users/regcode/info/";

    //忘记密码接口
    public static String findCodeUrl = getBaseUrl() + "/users/findcode/info/";

    //注册接口
    public static String registerUrl = getBaseUrl() + "/users/register/ ";

    //忘记密码提交接口
    public static String findUserUrl = getBaseUrl() + "/users/find/info/";

    //互换
    public static String exchangeSetUrl = getBaseUrl() + "/users/exchange/set/";

    //关注
    public static String followUrl = getBaseUrl() + "/users/follow/set/";

    //取消关注
    public static String unfollowUrl = getBaseUrl() + "/users/unfollow/set/";

    //置顶
    public static String topUrl = getBaseUrl() + "/users/top/";

    //收益记录
    public static String incomeUrl = getBaseUrl() + "/users/income/";

    //查询用户详情
    public static String getUserUrl = getBaseUrl() + "/users/get/set/";

    //我的足迹
    public static String footprintUrl = getBaseUrl() + "/users/footprint/";

    //清空足迹
    public static String clearFootprintUrl = getBaseUrl() + "/users/clearfoot/set/";

    //修改用户信息
    public static String updateUserUrl = getBaseUrl() + "/users/update/set/";

    //查询我的相册
    public static String photoListUrl = getBaseUrl() + "/photo/list/info/";

    //上传用户相册
    public static String photoUploadUrl = getBaseUrl() + "/photo/upload/info/";

    //删除用户相册
    public static String photoDeleteUrl = getBaseUrl() + "/photo/del/info/";

    //点赞相册
    public static String photoLikeUrl = getBaseUrl() + "/photo/like/info/";

    //修改评分
    public static String scoreSetUrl = getBaseUrl() + "/users/score/set/";

    //查询礼物列表
    public static String giftListUrl = getBaseUrl() + "/gift/list/info/";

    //发送礼物
    public static String giftSendUrl = getBaseUrl() + "/gift/send/info/";

    //查询商品列表
    public static String productListUrl = getBaseUrl() + "/products/list/";

    //支付宝支付
    public static String alipayUrl = getBaseUrl() + "/pay/alipay/";

    //微信支付
    public static String weixinPayUrl = getBaseUrl() + "/pay/weixinpay/";

    //黑名单
    public static String blackListUrl = getBaseUrl() + "/users/black/";

    //屏蔽用户
    public static String blackSetUrl = getBaseUrl() + "/users/black/set/";

    //举报用户
    public static String reportSetUrl = getBaseUrl() + "/users/report/set/";

    //移除黑名单（解除屏蔽）
    public static String delBlackUrl = getBaseUrl() + "/users/delblack/set/";

    //签到记录
    public static String signListUrl = getBaseUrl() + "/users/signlist/set/";

    //意见反馈
    public static String feedbackUrl = getBaseUrl() + "/users/feedback/set/";

    //视频收藏
    public static String collectUrl = getBaseUrl() + "/users/collect/set/";

    //视频点赞
    public static String videoLikeUrl = getBaseUrl() + "/users/videolike/set/";

    //我的-好友
    public static String friendUrl = getBaseUrl() + "/users/friend/";

    //获取accid
    public static String getAccidUrl = getBaseUrl() + "/users/getaccid/set/ ";

    //空闲列表
    public static String freeUrl = getBaseUrl() + "/users/free/";

    //热门列表
    public static String hotUrl = getBaseUrl() + "/users/hot/";

    //消息列表
    public static String chatUrl = getBaseUrl() + "/users/chat/";

    //屏蔽用户
    public static String blackSetAltUrl = getBaseUrl() + "/users/black/set/ ";

    //举报用户
    public static String reportSetAltUrl = getBaseUrl() + "/users/report/set/";

    //分享
    public static String shareSetUrl = getBaseUrl() + "/users/share/set/";

    //更新用户能力
    public static String abilitySetUrl = getBaseUrl() + "/users/ability/set/";

    //主动招呼
    public static String sayHelloUrl = getBaseUrl() + "/users/sayhello/set/";

    //好评
    public static String haopingSetUrl = getBaseUrl() + "/users/haoping/set/";

    //点赞
    public static String praiseUrl = getBaseUrl() + "/users/praise/set/";

    //用户签到
    public static String checkinUrl = getBaseUrl() + "/users/checkin/set/";

    //骰子
    public static String diceUrl = getBaseUrl() + "/match/dice/info/";

    //发起匹配
    public static String matchStartUrl = getBaseUrl() + "/match/start/info/";

    //匹配结束
    public static String matchStopUrl = getBaseUrl() + "/match/stop/info/";

    //协议
    public static String protocolUrl =  getBaseUrl() + "/protocol";

    //等级
    public static String gradeUrl = getBaseUrl() + "/users/grade/set/";

    public static String decodeUrl = getBaseUrl() + "/users/decode/set/";

}
