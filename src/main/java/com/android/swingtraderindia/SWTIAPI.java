/*
 * Declares the Retrofit HTTP endpoints the app uses, each returning an unexecuted Call<String>
 * whose body comes back as raw text for the caller to parse. Reads pass an Authorization header or
 * query parameters, and writes send a Gson JsonObject as the request body. A Call can be handed to
 * SwtApiUtil.apiRequest, which enqueues it and reports the body or an error text.
 */
package com.android.swingtraderindia;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SWTIAPI {
    @GET("/api/marketaction?")
    Call<String> getMarketActionData(@Header("Authorization") String Authorization);

    @GET("/api/marketindicesdata?{}")
    Call<String> getMarketConditoinData(@Header("Authorization") String Authorization);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path, while paths
     * that start with a slash resolve from the host root.
     */
    @GET("api/getUserLegalAgreement")
    Call<String> getUserLegalAgreement(@Query("productCode") String productCode,@Query("memberId") String memberId);

    @GET("api/segments/getSegmentIds")
    Call<String> getSegmentId(@Query("userId") String userId);

    @GET("/api/segments/getUserSegmentsDetails")
    Call<String> getSegmentDetails(@Query("userId") String userId);

    @GET("api/Subscription/getUserRiskFactor")
    Call<String> getUserRiskProfile(@Header("Authorization") String Authorization);

    /**
     * An absolute URL replaces the base URL for this call only.
     */
    @GET("https://blog.example/wp-json/v6/videoslist")
    Call<String> getWebinar();


    @POST("subscription/process.json?ms-auth= ")
    Call<String> userSubscription(@Query("ms-auth") String msAuth, @Body JsonObject orderDetails);
    /**
     * Overloaded by parameter: this version posts a JSON body, while the one below sends only an
     * Authorization header.
     */
    @POST("api/SaveUserLegalAgreement")
    Call<String> saveLegalAgreement(@Body JsonObject orderDetails);

    @POST("api/Subscription/SaveLegalAgreementConsent")
    Call<String> saveLegalAgreement(@Header("Authorization") String authorization);

    /**
     * Every value, including the credentials and the message text, goes as a query parameter on a
     * POST with no body.
     */
    @POST("/smpp/sendsms")
    Call<String> otpValidation(@Query("username")String username,
                               @Query("password")String password,
                               @Query("to")String to,
                               @Query("udh")String udh,
                               @Query("from")String from,
                               @Query("text")String text,
                               @Query("dlr-url")String dlrUrl);

    @POST("/api/Subscription/SaveRiskProfile")
    Call<String> saveRiskProfile(@Header("Authorization") String authorization,@Body JsonObject orderDetails);


    @POST("user/registrationemail.json")
    Call<String> RegistrationEmail(@Query("ms-auth") String token, @Body JsonObject orderDetails);


    @POST("user/tsiriskprofilemail.json")
    Call<String> saveRiskProfileEmail(@Query("ms-auth") String token, @Body JsonObject orderDetails);
}
