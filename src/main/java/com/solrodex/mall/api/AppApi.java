/*
 * Retrofit endpoint declarations. Each method maps to a path relative to the base URL and returns
 * an Observable that emits the response parsed into an ApiResult around a bean.
 */
package com.solrodex.mall.api;

import com.solrodex.mall.bean.AppVersionInfo;
import com.solrodex.mall.bean.RnVersion;
import com.solrodex.mall.bean.UploadImage;
import com.solrodex.mall.bean.VoiceListData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApi {

    /**
     * Form-encoded POST: token and image travel as body fields, and image is a plain string, such
     * as the Base64 text Base64Utils produces.
     */
    @FormUrlEncoded
    @POST("api/uploadAvatar")
    Observable<ApiResult<UploadImage>> uploadAvatar(@Field("token") String token, @Field("image") String image);

    @FormUrlEncoded
    @POST("api/uploadLogo")
    Observable<ApiResult<UploadImage>> uploadLogo(@Field("token") String token, @Field("image") String image);

    @FormUrlEncoded
    @POST("api/uploadImage")
    Observable<ApiResult<UploadImage>> uploadImage(@Field("token") String token, @Field("type") String type, @Field("image") String image);

    @GET("api/getVoice")
    Observable<ApiResult<VoiceListData>> getVoice(@Query("token") String token);

    /**
     * GET parameters go in the query string, e.g. getRnVersion("android") requests
     * api/getRnVersion?platform=android.
     */
    @GET("api/getRnVersion")
    Observable<ApiResult<RnVersion>> getRnVersion(@Query("platform") String platform);

    @GET("api/getAppVersion")
    Observable<ApiResult<AppVersionInfo>> getAppVersion(@Query("version") String version);
}
