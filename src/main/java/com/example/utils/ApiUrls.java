/*
 * Holds the HTTP endpoint addresses the app calls. Each is built once, when the class is first
 * loaded, by joining MyApplication.SERVER_URL with a /index.php/Api/<module>/<action>/ path. Every
 * server endpoint except tokenUrl ends in "/token/", so a caller must append the current token
 * before sending; AppUpdater does this with versionUpdateUrl plus MyApplication.getToken(). The
 * two entries at the end point to an outside query service whose base comes from a system
 * property, not from SERVER_URL.
 */
package com.example.utils;

import com.example.global.MyApplication;

/**
 * Only static fields are read, and no instance is ever needed. All values are fixed during class
 * initialization, so a SERVER_URL assigned after this class is first touched is not reflected in
 * any of them.
 */
public class ApiUrls {

    ///以下是接口
    public final static String tokenUrl = MyApplication.SERVER_URL+"/index.php/Api/ApiBase/gettoken?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET";//获取net_token的URL
    /**
     * From here on the fields are not final, so any code can reassign them at run time. Each one
     * ends in /token/ and is incomplete until the token string is appended directly after that
     * segment.
     */
    public static String leadSlideUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getLeadSlide/token/";//引导页图片

    /**
     * Login and account endpoints all sit in the User module. An expired token has to be handled
     * by the caller; AppUpdater, for example, treats status 4001 as expiry and refreshes the token
     * before retrying.
     */
    public static String loginUrl = MyApplication.SERVER_URL+"/index.php/Api/User/login/token/";//登录
    public static String checkUserCodeUrl = MyApplication.SERVER_URL+"/index.php/Api/User/check_user_code/token/";//检查用户手机号是否已注册
    public static String sendVerifyCodeUrl = MyApplication.SERVER_URL+"/index.php/Api/User/send_verifiy/token/";//发送验证码
    /**
     * Kept as its own action on the server, so it is a separate call from checkUserCodeUrl
     * followed by sendVerifyCodeUrl.
     */
    public static String checkPhoneSendVerifyUrl = MyApplication.SERVER_URL+"/index.php/Api/User/check_phone_send_verifiy/token/";//验证手机号码是否合格以及用户是否存在以及发送验证码
    public static String passwordEditUrl = MyApplication.SERVER_URL+"/index.php/Api/User/password_edit/token/";//修改密码

    /**
     * Home-page content. Slides, extra images and product blocks come from the Main module, while
     * product lists and encyclopedia articles come from the Product and School modules.
     */
    public static String mainSlidesUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getMainSlides/token/";//首页轮播图
    public static String mainOtherSlidesUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getMainOtherSlides/token/";//首页其他图片
    public static String mainProductsUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getMainProducts/token/";//首页商品
    /**
     * Several action names end in _1_1. That suffix is part of the server route and must be kept
     * exactly as written, or the request goes to a different action.
     */
    public static String allPartProductUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getAllPartProduct_1_1/token/";//首页商品显示
    public static String allProductListUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/all_product_list_1_1/token/";//商品列表
    public static String encyclopediaUrl = MyApplication.SERVER_URL+"/index.php/Api/School/get_encyclopedia/token/";//百科
    /**
     * The detail action sits in the School module, like encyclopediaUrl.
     */
    public static String schoolDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/School/detail/token/";//常见问题--详情

    /**
     * These two are used in sequence: a parent id taken from the fatherClassifyUrl result becomes
     * the parameter for productByClassifyUrl.
     */
    public static String fatherClassifyUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/getFatherClassify/token/";//父级分类
    public static String productByClassifyUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/getProductByClassify_1_1/token/";//子级分类以及商品 参数父级id
    /**
     * The video list lives under the Main module while its detail lives under School, so the two
     * do not share a path prefix.
     */
    public static String videoListUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/video_list/token/";//干货--视频列表
    public static String videoDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/School/video_detail/token/";//干货--视频详情

    /**
     * Product detail page group. Information, Q&A and favourite toggling are in the Product
     * module, the add-to-cart call is in Cart, and the customer-service and IM user lookups are in
     * User and Public.
     */
    public static String productInformationUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/new_get_product_information_1_1/token/";//商品信息
    public static String productQuestionUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/new_get_product_question/token/";//商品Q&A
    public static String productCollectionUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/product_collection/token/";//商品收藏或取消
    public static String addCartUrl = MyApplication.SERVER_URL+"/index.php/Api/Cart/new_add_cart/token/";//购物车增加商品
    public static String customerServiceUrl = MyApplication.SERVER_URL+"/index.php/Api/User/get_customer_service/token/";//获取客服列表
    public static String imUserUrl = MyApplication.SERVER_URL+"/index.php/Api/Public/getIMuser/token/";//获取openIm用户

    /**
     * Ordering and payment group. Most actions are in the Order module, but balancePayUrl and
     * weChatSignUrl sit under User, so their paths differ from the other payment-related URLs.
     */
    public static String shippingInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/get_shipping_info/token/";//生成订单时的物流信息
    public static String ordersUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/orders_1_1/token/";//全部订单
    public static String optionInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/get_option_info_1_1/token/";//获取商品选项信息
    /**
     * This entry has no description of its own. It shares the Order module with sureOrderUrl but
     * names a different action, so the two are separate endpoints.
     */
    public static String makeOrderUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/make_order/token/";
    public static String buyPageUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/buy_page_1_1/token/";//获取生成订单所需数据
    public static String sureOrderUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/sure_order/token/";//提交生成订单
    public static String orderPayUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/get_order_pay/token/";//获取支付宝或微信的相关支付参数
    public static String balancePayUrl = MyApplication.SERVER_URL+"/index.php/Api/User/balance_pay/token/";//余额支付接口
    public static String weChatSignUrl = MyApplication.SERVER_URL+"/index.php/Api/User/getWeChatSign/token/";//获取微信支付签名所需订单数据
    /**
     * Both baojia actions belong to the Order module, next to the other order calls.
     */
    public static String baojiaTimeOutUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/baojia_time_out/token/";//取消有效期内自主报价转直购
    public static String baojiaTimeSlotUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/baojia_time_slot/token/";//提交时间段

    /**
     * Vehicle selection goes from brand to series to type. carBrandToSeriesUrl and
     * carSeriesToTypeUrl each take a value picked from the previous list.
     */
    public static String carBrandDataUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/load_data_car_brand/token/";//用户车品牌列表，按首字母排列
    public static String hotCarBrandUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/load_hot_car_brand/token/";//用户车品牌列表，热门车品牌列表
    public static String carBrandToSeriesUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/car_brand_to_series/token/";//品牌获取系列
    public static String carSeriesToTypeUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/car_series_to_type/token/";//品牌系列获取车型
    /**
     * Saving, listing, detail, update, delete and default selection of a user's cars all share the
     * Car module.
     */
    public static String saveCarUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/save_car/token/";//用户保存车辆信息
    public static String carListUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/car_list/token/";//用户的车辆列表
    public static String carDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/car_detail/token/";//车辆详情
    public static String updateCarInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/update_car_info/token/";//更换车辆信息
    public static String deleteCarUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/delete_car/token/";//删除车辆
    public static String setDefaultCarUrl = MyApplication.SERVER_URL+"/index.php/Api/Car/set_default_car/token/";//设为默认

    /**
     * Wallet, coupon, message and after-sales calls. Most are in the User module;
     * couponProductListUrl is under Product, and orderDetailUrl and exchangeScheduleUrl are under
     * Order.
     */
    public static String myCouponsUrl = MyApplication.SERVER_URL+"/index.php/Api/User/my_coupons/token/";//获取个人优惠券
    public static String accountRecordUrl = MyApplication.SERVER_URL+"/index.php/Api/User/account_record/token/";//资金流水记录
    public static String accountUrl = MyApplication.SERVER_URL+"/index.php/Api/User/account/token/";//钱包资金信息
    public static String receiveCouponUrl = MyApplication.SERVER_URL+"/index.php/Api/User/receive_coupon/token/";//领取优惠券
    public static String couponProductListUrl = MyApplication.SERVER_URL+"/index.php/Api/Product/coupon_product_list_1_1/token/";//优惠券适用商品列表
    public static String notifyListUrl = MyApplication.SERVER_URL+"/index.php/Api/User/notify_list/token/";//获取消息列表
    public static String systemMessageUrl = MyApplication.SERVER_URL+"/index.php/Api/User/system_message/token/";//获取系统消息列表
    public static String couponNotifyUrl = MyApplication.SERVER_URL+"/index.php/Api/User/coupon_notify/token/";//点击优惠券消息
    public static String shippingNotifyUrl = MyApplication.SERVER_URL+"/index.php/Api/User/shipping_notify/token/";//点击物流消息
    /**
     * The after-sales flow spans from newAfterOrderUrl down to cancelAfterSaleUrl.
     */
    public static String newAfterOrderUrl = MyApplication.SERVER_URL+"/index.php/Api/User/newAfterOrder/token/";//申请售后订单列表
    public static String applyPageUrl = MyApplication.SERVER_URL+"/index.php/Api/User/apply_page/token/";//填写物流单号
    public static String logisticsCompanyInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/User/get_logisticsCompany_info/token/";//物流信息
    public static String backShippingInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/User/back_shipping_info/token/";//获取物流信息
    public static String applyAfterSaleUrl = MyApplication.SERVER_URL+"/index.php/Api/User/apply_after_sale/token/";//添加售后消息
    public static String afterDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/User/after_detail/token/";//用户个人售后消息详情
    public static String orderDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/order_detail_1_1/token/";//获取订单详情
    public static String cancelAfterSaleUrl = MyApplication.SERVER_URL+"/index.php/Api/User/cancel_after_sale/token/";//取消售后申请
    public static String exchangeScheduleUrl = MyApplication.SERVER_URL+"/index.php/Api/Order/exchange_schedule/token/";//获取换货信息

    /**
     * Store endpoints are in the User module, except storeCityUrl, which is in Public.
     */
    public static String myCollectStoreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/my_collect_store/token/";//获取我的收藏
    public static String deleteStoreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/delete_store/token/";//删除收藏店铺
    public static String nearbyStoreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/nearby_store/token/";//附近店铺
    public static String storeCityUrl = MyApplication.SERVER_URL+"/index.php/Api/Public/getStoreCity/token/";//获取2级城市
    public static String allStoreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/getAllStore/token/";//获取城市下的店铺
    public static String addStoreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/add_store/token/";//添加收藏
    public static String storeDetailUrl = MyApplication.SERVER_URL+"/index.php/Api/User/storeDetail/token/";//店铺详情

    /**
     * All fast-buy actions are in the Main module.
     */
    public static String fastBuyImageUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/getFastBuyImage/token/";//当月快购图片
    public static String addFastBuyUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/add_fast_buy/token/";//快购车型选配
    public static String fastBuyOnGoingUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/fastBuyOnGoing/token/";//快购选配进行中
    public static String cancelFastBuyUrl = MyApplication.SERVER_URL+"/index.php/Api/Main/cancelFastBuy/token/";//取消选配快购

    /**
     * Booking list and booking edit both use the User module.
     */
    public static String myBookListUrl = MyApplication.SERVER_URL+"/index.php/Api/User/my_book_list/token/";//全部预约单
    public static String editBookInfoUrl = MyApplication.SERVER_URL+"/index.php/Api/User/edit_book_info/token/";//更新预约单预约信息

    /**
     * Cart, address and profile endpoints. Cart calls are in the Cart module, address calls in
     * Address, and profile, upload and feedback calls in User.
     */
    public static String couponCentreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/coupon_centre/token/";//优惠券中心
    public static String cartUrl = MyApplication.SERVER_URL+"/index.php/Api/Cart/cart_1_1/token/";//购物车列表
    public static String updateCartNumberUrl = MyApplication.SERVER_URL+"/index.php/Api/Cart/update_cart_number/token/";//修改购物车数量
    public static String deleteCartUrl = MyApplication.SERVER_URL+"/index.php/Api/Cart/delete_cart/token/";//删除购物车中的商品
    public static String loadAreaUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/load_area/token/";//获取地区
    public static String userAddressUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/load_user_address/token/";//个人地址列表
    public static String setDefaultAddressUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/set_default_address/token/";//设置默认地址
    public static String deleteReceiverAddressUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/delete_receiver_address/token/";//删除收货人地址
    public static String editReceiverAddressUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/edit_receiver_address/token/";//编辑收货人地址
    public static String addReceiverAddressUrl = MyApplication.SERVER_URL+"/index.php/Api/Address/add_receiver_address/token/";//新增收货人地址
    public static String uploadBackgroundImageUrl = MyApplication.SERVER_URL+"/index.php/Api/User/upload_background_image/token/";//上传背景
    /**
     * Read by AppUpdater.requestVersionInfo, which sends version_code and system as query
     * parameters and expects a status plus is_upgrade in the reply.
     */
    public static String versionUpdateUrl = MyApplication.SERVER_URL+"/index.php/Api/Public/version_update/token/";//版本更新
    public static String userEditUrl = MyApplication.SERVER_URL+"/index.php/Api/User/user_edit/token/";//修改个人信息
    public static String loadAvatarUrl = MyApplication.SERVER_URL+"/index.php/Api/User/load_avatar/token/";//上传头像
    public static String userCentreUrl = MyApplication.SERVER_URL+"/index.php/Api/User/userCentre/token/";//用户中心
    public static String myFavoriteUrl = MyApplication.SERVER_URL+"/index.php/Api/User/my_favorite_1_1/token/";//商品收藏列表
    public static String isNewMsgUrl = MyApplication.SERVER_URL+"/index.php/Api/User/getIsNewMsg/token/";//是否有新消息
    public static String userFeedbackUrl = MyApplication.SERVER_URL+"/index.php/Api/User/user_feedback/token/";//新增用户反馈消息


    public static String juheCitysUrl = System.getProperty("juhe.url", "http://v.juhe.cn") + "/wz/citys";//获取城市列表
    /**
     * Looks up the same property separately, so both juhe fields follow one base only if the
     * property is set before this class loads.
     */
    public static String juheQueryUrl = System.getProperty("juhe.url", "http://v.juhe.cn") + "/wz/query";//违章查询


}
