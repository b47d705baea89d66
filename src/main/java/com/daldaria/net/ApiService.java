/*
 * Declares the Retrofit endpoints that HttpApi builds. Backend methods POST to api/<name> with a
 * JSON body (a Map, a LatLong or nothing) and return the data wrapped in BaseResponse inside a
 * retrofit Response, the shape Http.call expects for its status and code checks. The two WeChat
 * GET methods send query parameters and carry the WECHAT_HOST header; their results have no
 * BaseResponse wrapper, so Http.call cannot take them. Every method returns an Rx Observable that
 * sends nothing until subscribed.
 */
package com.daldaria.net;

import com.daldaria.model.AccessToken;
import com.daldaria.model.Response.BaseResponse;
import com.daldaria.model.WeChatUserInfo;
import com.daldaria.model.bean.DesignConditionModel;
import com.daldaria.model.bean.DesignerBlogModel;
import com.daldaria.model.bean.DesignerCaseModel;
import com.daldaria.model.bean.DesignerEstimateModel;
import com.daldaria.model.bean.DesignerModelList;
import com.daldaria.model.bean.DesignerSignModel;
import com.daldaria.model.bean.GoodsClassTypeModel;
import com.daldaria.model.bean.GoodsInfoModel;
import com.daldaria.model.bean.HomePageResponseDto;
import com.daldaria.model.bean.LatLong;
import com.daldaria.model.bean.LaunchModel;
import com.daldaria.model.bean.LoginModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.model.bean.VersionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 描述：后台接口（POST api/方法名，参数作为JSON body）和微信登录接口
 */
public interface ApiService {

    /**
     * Marker header of the WeChat methods. HttpApi moves these requests to the wechat_host base
     * and drops the header.
     */
    String WECHAT_HOST_HEADER = "Api-Host";
    /**
     * Written in Retrofit's "Name: value" header form; HttpApi's interceptor checks only whether
     * the header is present, not its value.
     */
    String WECHAT_HOST = WECHAT_HOST_HEADER + ": wechat";

    /**
     * 意见反馈
     */
    @POST("api/feedbackProblem")
    Observable<Response<BaseResponse>> feedbackProblem(@Body Map<String, String> data);

    /**
     * 版本检查
     */
    @POST("api/appVersion")
    Observable<Response<BaseResponse<VersionModel>>> appVersion(@Body Map<String, Object> data);

    /**
     * 修改用户信息
     */
    @POST("api/updateUserInfo")
    Observable<Response<BaseResponse<UserModel>>> updateUserInfo(@Body Map<String, String> data);

    /**
     * 退出登录
     */
    @POST("api/logout")
    Observable<Response<BaseResponse>> logout();

    /**
     * 修改头像
     */
    @POST("api/uploadHeadImage")
    Observable<Response<BaseResponse<UserModel>>> uploadHeadImage(@Body Map<String, String> data);

    /**
     * 设计师筛选条件
     */
    @POST("api/queryDesignerCondition")
    Observable<Response<BaseResponse<DesignConditionModel>>> queryDesignerCondition(@Body Map<String, Object> data);

    /**
     * 设计师列表
     */
    @POST("api/queryDesignerPage")
    Observable<Response<BaseResponse<DesignerModelList>>> queryDesignerPage(@Body Map<String, Object> data);

    /**
     * 设计师博客
     */
    @POST("api/queryBlogByUserId")
    Observable<Response<BaseResponse<ArrayList<DesignerBlogModel>>>> queryBlogByUserId(@Body Map<String, String> data);

    /**
     * 设计师案例
     */
    @POST("api/queryProgByDesignerId")
    Observable<Response<BaseResponse<ArrayList<DesignerCaseModel>>>> queryProgByDesignerId(@Body Map<String, String> data);

    /**
     * 设计师评价
     */
    @POST("api/queryEvaluateByUserId")
    Observable<Response<BaseResponse<ArrayList<DesignerEstimateModel>>>> queryEvaluateByUserId(@Body Map<String, String> data);

    /**
     * 设计师签约
     */
    @POST("api/querySignInfoByUserId")
    Observable<Response<BaseResponse<ArrayList<DesignerSignModel>>>> querySignInfoByUserId(@Body Map<String, String> data);

    /**
     * 首页数据
     */
    @POST("api/homePage")
    Observable<Response<BaseResponse<HomePageResponseDto>>> homePage(@Body LatLong latLong);

    /**
     * 广告
     */
    @POST("api/queryAdvertise")
    Observable<Response<BaseResponse<LaunchModel>>> queryAdvertise();

    /**
     * 用户信息
     */
    @POST("api/queryUserInfo")
    Observable<Response<BaseResponse<UserModel>>> queryUserInfo(@Body Map<String, String> data);

    /**
     * 商品分类
     */
    @POST("api/queryGoodsType")
    Observable<Response<BaseResponse<ArrayList<GoodsClassTypeModel>>>> queryGoodsType();

    /**
     * 商品列表
     */
    @POST("api/queryGoodsInfo")
    Observable<Response<BaseResponse<GoodsInfoModel>>> queryGoodsInfo(@Body Map<String, String> data);

    /**
     * 发送验证码
     */
    @POST("api/sendVailCodeMsg")
    Observable<Response<BaseResponse>> sendVailCodeMsg(@Body Map<String, String> data);

    /**
     * 验证码登录
     */
    @POST("api/validCodeLogin")
    Observable<Response<BaseResponse<LoginModel>>> validCodeLogin(@Body Map<String, String> data);

    /**
     * 微信 access_token
     */
    @Headers(WECHAT_HOST)
    @GET("sns/oauth2/access_token")
    Observable<Response<AccessToken>> access_token(@QueryMap Map<String, String> data);

    /**
     * 微信用户信息
     */
    @Headers(WECHAT_HOST)
    @GET("sns/userinfo")
    Observable<Response<WeChatUserInfo>> userInfo(@QueryMap Map<String, String> data);

    /**
     * 第三方登录
     */
    @POST("api/thirdLogin")
    Observable<Response<BaseResponse<LoginModel>>> thirdLogin(@Body Map<String, String> data);

    /**
     * 上传设备信息
     */
    @POST("api/uploadDeviceInfo")
    Observable<Response<BaseResponse>> uploadDeviceInfo(@Body Map<String, String> data);

    /**
     * 上传位置信息
     */
    @POST("api/uploadCurrentLocation")
    Observable<Response<BaseResponse>> uploadCurrentLocation(@Body Map<String, String> data);

    /**
     * 上传用户设备信息
     */
    @POST("api/saveUserDeviceInfo")
    Observable<Response<BaseResponse>> saveUserDeviceInfo(@Body Map<String, String> data);

    /**
     * web页面地址
     */
    @POST("api/getAppCallHtmlUrl")
    Observable<Response<BaseResponse<HashMap<String, String>>>> getAppCallHtmlUrl();
}
