/*
 * Declares the server endpoints as a Retrofit interface, and Retrofit generates its implementation
 * at runtime. All but the last two methods are form-encoded POSTs whose fields come from one
 * String map. Their replies are typed as a BaseResponse with a typed payload and are returned as
 * RxJava Observables, so each request runs when it is subscribed. Image upload sends a multipart
 * file part plus a type query parameter. File download is a streamed GET to the address passed in
 * and returns a Call whose body the caller reads and closes.
 */
package com.fenrolin.wifi.utils.netutil;

import com.fenrolin.wifi.bean.AddressBean;
import com.fenrolin.wifi.bean.ControlBean;
import com.fenrolin.wifi.bean.DeviceBean;
import com.fenrolin.wifi.bean.NotifyBean;
import com.fenrolin.wifi.bean.PayBean;
import com.fenrolin.wifi.bean.PersonBean;
import com.fenrolin.wifi.bean.UpdateBean;
import com.fenrolin.wifi.bean.UserBean;
import com.fenrolin.wifi.bean.VipBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService{

    //通过token获取手机号
    @FormUrlEncoded
    @POST("api_user/getphonebytoken")
    Observable<BaseResponse<String>> getphonebytoken(@FieldMap Map<String, String> map);

    //登录
    @FormUrlEncoded
    @POST("api_user/user_Login")
    Observable<BaseResponse<UserBean>> toLogin(@FieldMap Map<String, String> map);

    //发送验证码
    @FormUrlEncoded
    @POST("api_user/send_verification_code")
    Observable<BaseResponse<String>> getCode(@FieldMap Map<String, String> map);

    //检查更新
    @FormUrlEncoded
    @POST("api_user/check_versions")
    Observable<BaseResponse<UpdateBean>> getUpdateUrl(@FieldMap Map<String, String> map);

    //激活
    @FormUrlEncoded
    @POST("api_toutiao_hui/toutiao_jihuo")
    Observable<BaseResponse<String>> toJihuo(@FieldMap Map<String, String> map);

    //获取控制开关
    @FormUrlEncoded
    @POST("api_user/App_Contr")
    Observable<BaseResponse<ControlBean>> isShowTK(@FieldMap Map<String, String> map);

    //添加朋友
    @FormUrlEncoded
    @POST("api_user/add_user")
    Observable<BaseResponse<String>> addPerson(@FieldMap Map<String, String> map);

    //获取朋友列表
    @FormUrlEncoded
    @POST("api_user/getList_user")
    Observable<BaseResponse<List<PersonBean>>> getShouHuList(@FieldMap Map<String, String> map);

    //添加通知
    @FormUrlEncoded
    @POST("api_user/add_user_notice")
    Observable<BaseResponse<String>> addPersonGuiJi(@FieldMap Map<String, String> map);

    //通过添加请求
    @FormUrlEncoded
    @POST("api_user/pass_user_add")
    Observable<BaseResponse<String>> passCommit(@FieldMap Map<String, String> map);

    //发送求助
    @FormUrlEncoded
    @POST("api_user/send_help")
    Observable<BaseResponse<String>> callContracts(@FieldMap Map<String, String> map);

    //联系人
    @FormUrlEncoded
    @POST("api_user/getList_help_user")
    Observable<BaseResponse<List<PersonBean>>> getContracts(@FieldMap Map<String, String> map);

    //设置,更改 监控人名字
    @FormUrlEncoded
    @POST("api_user/edit_user_look_name")
    Observable<BaseResponse<String>> updateBeizhu(@FieldMap Map<String, String> map);

    //设置,更改 自己名字
    @FormUrlEncoded
    @POST("api_user/edit_user_name")
    Observable<BaseResponse<String>> updateSelfName(@FieldMap Map<String, String> map);

    //删除关注人
    @FormUrlEncoded
    @POST("api_user/delete_user_guanxin")
    Observable<BaseResponse<String>> deleteContracts(@FieldMap Map<String, String> map);

    //设置关注人
    @FormUrlEncoded
    @POST("api_user/set_user_guanxin")
    Observable<BaseResponse<String>> pingBFriend(@FieldMap Map<String, String> map);

    //删除守护人
    @FormUrlEncoded
    @POST("api_user/remove_user_look")
    Observable<BaseResponse<String>> deleteJinJi(@FieldMap Map<String, String> map);

    //获取推送消息
    @FormUrlEncoded
    @POST("api_user/getlist_user_notice")
    Observable<BaseResponse<List<NotifyBean>>> getNotify(@FieldMap Map<String, String> map);

    //获取常用地址
    @FormUrlEncoded
    @POST("api_user/getlist_destination")
    Observable<BaseResponse<List<AddressBean>>> getSetAds(@FieldMap Map<String, String> map);

    //设置常用地址
    @FormUrlEncoded
    @POST("api_user/add_destination")
    Observable<BaseResponse<String>> setWarnAds(@FieldMap Map<String, String> map);

    //删除常用地址
    @FormUrlEncoded
    @POST("api_user/user_remove_tixing")
    Observable<BaseResponse<String>> deleteWarnAds(@FieldMap Map<String, String> map);

    //开通常用地址
    @FormUrlEncoded
    @POST("api_user/user_open_tixing")
    Observable<BaseResponse<String>> openWarnAds(@FieldMap Map<String, String> map);

    //修改最近位置
    @FormUrlEncoded
    @POST("api_user/edit_user_address")
    Observable<BaseResponse<String>> editLatestAddress(@FieldMap Map<String, String> map);

    //获取付费规格
    @FormUrlEncoded
    @POST("api_user/getlist_guige")
    Observable<BaseResponse<List<PayBean>>> getPayGuiGe(@FieldMap Map<String, String> map);

    //是否会员
    @FormUrlEncoded
    @POST("api_user/check_user_is_member")
    Observable<BaseResponse<VipBean>> isVip(@FieldMap Map<String, String> map);

    //获取客服
    @FormUrlEncoded
    @POST("api_user/get_kefu")
    Observable<BaseResponse<DeviceBean>> getKeFu(@FieldMap Map<String, String> map);

    //提交意见
    @FormUrlEncoded
    @POST("api_user/user_feedback")
    Observable<BaseResponse<String>> feed(@FieldMap Map<String, String> map);

    //申请退款
    @FormUrlEncoded
    @POST("api_user/apply_tui")
    Observable<BaseResponse<String>> tuikuan(@FieldMap Map<String, String> map);

    //注销
    @FormUrlEncoded
    @POST("api_user/user_log_off")
    Observable<BaseResponse<String>> zhuxiao(@FieldMap Map<String, String> map);

    //图片上传
    @Multipart
    @POST("api_uploadfile/UploadFileToOSSByType")
    Observable<BaseResponse<List<String>>> upLoadImage(@Part MultipartBody.Part file, @Query("type") String type);

    //下载文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
