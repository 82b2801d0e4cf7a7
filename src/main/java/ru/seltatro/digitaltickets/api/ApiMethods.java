/*
 * Declares the server's HTTP endpoints as a Retrofit interface, grouped into user, ticket,
 * billing, actions, news and feedback calls. Every method returns a Call of the raw ResponseBody,
 * so the caller decides how to parse the reply. @Path values fill the braces in the URL, and
 * @Query values are added as query parameters. Retrofit skips a query parameter whose value is
 * null. Feedback_Post sends a multipart body with POST, and every other call is a GET.
 */
package ru.seltatro.digitaltickets.api;

import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.seltatro.digitaltickets.api.service.types.DateOnlyRetrofitType;
import ru.seltatro.digitaltickets.api.service.types.TimeSpanRetrofitType;

public interface ApiMethods {

    //region User

    @GET("/Api/User/GetInfo/")
    Call<ResponseBody> User_GetInfo();

    /**
     * The new address travels as a query parameter of a GET request.
     */
    @GET("/Api/User/SetEmail/")
    Call<ResponseBody> User_SetEmail(@Query("email") String email);

    @GET("/Api/User/Logout/")
    Call<ResponseBody> User_Logout();

    @GET("/Api/User/Register/")
    Call<ResponseBody> User_Register(@Query("login") String login);

    /**
     * Sets a password for a login using the activation code, as an alternative to ChangePassword,
     * which needs the old password.
     */
    @GET("/Api/User/SetPassword/")
    Call<ResponseBody> User_SetPassword(@Query("login") String login, @Query("activationCode") String activationCode, @Query("newPassword") String newPassword);

    @GET("/Api/User/Login/")
    Call<ResponseBody> User_Login(@Query("login") String login, @Query("password") String password);

    @GET("/Api/User/ChangePassword/")
    Call<ResponseBody> User_ChangePassword(@Query("oldPass") String oldPass, @Query("newPass") String newPass);

    /**
     * The signature is passed through as given, with nothing done to it on this side.
     */
    @GET("/Api/User/ConfirmToken/")
    Call<ResponseBody> User_ConfirmToken(@Query("sig") String sig);

    @GET("/Api/User/GetEttList/")
    Call<ResponseBody> User_GetEttList();

    //endregion

    //region Ticket

    @GET("/Api/Ticket/GetStationsFrom/")
    Call<ResponseBody> Ticket_GetStationsFrom();

    /**
     * The stations you can reach depend on the id of the departure station.
     */
    @GET("/Api/Ticket/GetStationsTo/{stationFrom}/")
    Call<ResponseBody> Ticket_GetStationsTo(
            @Path("stationFrom") int stationFrom);

    @GET("/Api/Ticket/GetTrains/{stationFrom}/{stationTo}/")
    Call<ResponseBody> Ticket_GetTrains(
            @Path("stationFrom") int stationFrom,
            @Path("stationTo") int stationTo);

    /**
     * The URL already carries getAll=true, and Retrofit appends onDate after it. Without a date
     * argument, the server gets the same path as Ticket_GetTrains plus the flag.
     */
    @GET("/Api/Ticket/GetTrains/{stationFrom}/{stationTo}/?getAll=true")
    Call<ResponseBody> Ticket_GetTrainsAll(
            @Path("stationFrom") int stationFrom,
            @Path("stationTo") int stationTo,
            @Query("onDate") DateOnlyRetrofitType onDate);

    @GET("/Api/Ticket/GetTrainRoute/{stationFrom}/{stationTo}/{trainNumber}/")
    Call<ResponseBody> Ticket_GetTrainRoute(
            @Path("stationFrom") int stationFrom,
            @Path("stationTo") int stationTo,
            @Path("trainNumber") String trainNumber,
            @Query("onDate") DateOnlyRetrofitType onDate);

    /**
     * Like GetTrainRoute, but it also sends the departure time, since the tariffs depend on that
     * time as well as the date.
     */
    @GET("/Api/Ticket/GetTariffs/{stationFrom}/{stationTo}/{trainNumber}/")
    Call<ResponseBody> Ticket_GetTariffs(
            @Path("stationFrom") int stationFrom,
            @Path("stationTo") int stationTo,
            @Path("trainNumber") String trainNumber,
            @Query("onDate") DateOnlyRetrofitType onDate,
            @Query("onTime") TimeSpanRetrofitType onTime);

    /**
     * The source parameter is a fixed value sent on every purchase. Both UUIDs go out as their
     * string form, and either one is left out when it is null. The sum is written out with its
     * decimal point, so 50 becomes 50.0.
     */
    @GET("/Api/Ticket/Buy/{stationFrom}/{stationTo}/{trainNumber}/{tariffId}/?source=10000000-0000-0000-0000-000000000000")
    Call<ResponseBody> Ticket_Buy(
            @Path("stationFrom") int stationFrom,
            @Path("stationTo") int stationTo,
            @Path("trainNumber") String trainNumber,
            @Path("tariffId") short tariffId,
            @Query("onDate") DateOnlyRetrofitType onDate,
            @Query("onTime") TimeSpanRetrofitType onTime,
            @Query("sum") double sum,
            @Query("fio") String fio,
            @Query("lastActiveTicket") UUID lastActiveTicket,
            @Query("benefitDocumentId") UUID benefitDocumentId
    );

    //endregion

    //region Billing

    @GET("/Api/Billing/History/{year}/{month}/")
    Call<ResponseBody> Billing_History(@Path("year") int year, @Path("month") int month);

    @GET("/Api/Billing/GetCards/")
    Call<ResponseBody> Billing_GetCards();

    /**
     * Same endpoint as the overload below, plus a cardId query to pay with a saved card.
     */
    @GET("/Api/Billing/GetPaymentUrl/{sum}/")
    Call<ResponseBody> Billing_GetPaymentUrl(@Path("sum") double sum, @Query("cardId") UUID cardId);

    /**
     * Without a card id the request carries only the sum as a path segment.
     */
    @GET("/Api/Billing/GetPaymentUrl/{sum}/")
    Call<ResponseBody> Billing_GetPaymentUrl(@Path("sum") double sum);

    /**
     * The Java parameter is cardId, but the server receives it under the name id.
     */
    @GET("/Api/Billing/DeleteCard/")
    Call<ResponseBody> Billing_DeleteCard(@Query("id") UUID cardId);
    //endregion

    //region Actions

    @GET("/Api/Actions/List/")
    Call<ResponseBody> Actions_GetList();

    //endregion

    //region News

    @GET("/Api/News/List/{page}/{size}")
    Call<ResponseBody> News_List(@Path("page") int page, @Path("size") int size);

    @GET("/Api/News/Show/{newsId}")
    Call<ResponseBody> News_Show(@Path("newsId") UUID newsId);

    //endregion

    //region Feedback

    @GET("/Api/Feedback/List/")
    Call<ResponseBody> Feedback_List(@Query("year") int year, @Query("month") int month);

    /**
     * Reads the limits that apply to sending feedback.
     */
    @GET("/Api/Feedback/GetLimitations/")
    Call<ResponseBody> Feedback_GetLimitations();

    /**
     * The caller builds the whole multipart body, so text fields and attached files all go in that
     * one argument.
     */
    @POST("/Api/Feedback/Post/")
    Call<ResponseBody> Feedback_Post(@Body MultipartBody body);

    //endregion
}
