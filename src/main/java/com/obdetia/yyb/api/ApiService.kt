/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, so Retrofit builds the
 * implementation at runtime and callers never write requests by hand. Each method maps to one
 * relative path and, except logout, sends its request object as the POST body, serialized by
 * whichever converter the Retrofit instance was built with. Every method returns an RxJava
 * Observable of HttpResult, so callers choose threads and handle errors in their subscription. The
 * paths have no leading slash, so Retrofit resolves them against the base URL's path rather than
 * the host root.
 */
package com.obdetia.yyb.api

import com.obdetia.yyb.mvp.model.bean.AddFavoriteRqs
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.CategoryRep
import com.obdetia.yyb.mvp.model.bean.CategoryRqs
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.CompanyRqs
import com.obdetia.yyb.mvp.model.bean.ConfigRes
import com.obdetia.yyb.mvp.model.bean.EditClientIdRqs
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.HelpRqs
import com.obdetia.yyb.mvp.model.bean.HomeListBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.LoginRqs
import com.obdetia.yyb.mvp.model.bean.LpRes
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.LpTotalStatusBean
import com.obdetia.yyb.mvp.model.bean.MsgCountRqs
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.PolicyRqs
import com.obdetia.yyb.mvp.model.bean.ProductRes
import com.obdetia.yyb.mvp.model.bean.ProductRqs
import com.obdetia.yyb.mvp.model.bean.SurgeryRes
import com.obdetia.yyb.mvp.model.bean.SurgeryRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs
import com.obdetia.yyb.mvp.model.bean.VersionRep
import com.obdetia.yyb.mvp.model.bean.VersionRqs
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.model.bean.WorkInfoRqs

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * With the RxJava call adapter, each returned Observable is cold: no request goes out until
 * something subscribes, and each new subscription repeats the call.
 */
interface ApiService {
    /**
     * This interface stores nothing from the returned LoginData, so callers must keep whatever
     * later requests need.
     */
    @POST("user/account/login")
    fun login(@Body loginRqs: LoginRqs): Observable<HttpResult<LoginData>>

    /**
     * This is the only GET and the only method without a request body. With Any as the data type,
     * the response payload is not mapped to a specific class.
     */
    @GET("user/logout/json")
    fun logout(): Observable<HttpResult<Any>>

    /**
     * LpRqs is also the body for getConfig and getUserLpData, so a field added to it is sent to
     * all three endpoints.
     */
    @POST("base/claims/getlist")
    fun getLpList(@Body rqs: LpRqs): Observable<HttpResult<LpRes>>

    @POST("base/orders/list")
    fun getPolicy(@Body rqs: PolicyRqs): Observable<HttpResult<PolicyRes>>

    @POST("prod/category/list")
    fun requestCategory(@Body categoryRqs: CategoryRqs): Observable<HttpResult<CategoryRep>>

    @POST("syst/version/getlist")
    fun getVersion(@Body versionRqs: VersionRqs): Observable<HttpResult<VersionRep>>

    @POST("extend/help/getlist")
    fun getHelpList(@Body helpRqs: HelpRqs): Observable<HttpResult<HelpResponseBody>>

    @POST("news/category/list")
    fun getMenus(@Body homeMenuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>>

    /**
     * ArticalListRqs is shared by this call, getArticalList and getArticalDetail, so a change to
     * it affects all three. Here the data comes back as a bare list rather than a wrapper object.
     */
    @POST("news/article/getlistInHome")
    fun getHomeList(@Body rqs: ArticalListRqs): Observable<HttpResult<List<HomeListBean>>>

    @POST("news/article/getlist")
    fun getArticalList(@Body rqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>>

    @POST("news/article/getlistChapter")
    fun getArticalDetail(@Body rqs: ArticalListRqs): Observable<HttpResult<ArticalDetailRes>>

    @POST("user/message/list")
    fun getNewsList(@Body newsRqs: NewsRqs): Observable<HttpResult<HelpResponseBody>>

    /**
     * The count arrives as a String, so callers must parse it before comparing or adding.
     */
    @POST("user/message/getCount")
    fun getMsgCount(@Body rqs: MsgCountRqs): Observable<HttpResult<String>>

    @POST("user/message/editStatus")
    fun changeNewsStatus(@Body newsStatusRqs: NewsStatusRqs): Observable<HttpResult<Any>>

    /**
     * This call takes the same NewsStatusRqs as changeNewsStatus but posts to a different path.
     */
    @POST("news/article/editVisit")
    fun changeVisitCount(@Body newsStatusRqs: NewsStatusRqs): Observable<HttpResult<Any>>

    @POST("syst/config/list")
    fun getConfig(@Body lpRqs: LpRqs): Observable<HttpResult<ConfigRes>>

    @POST("base/claims/totalStatus")
    fun getUserLpData(@Body lpRqs: LpRqs): Observable<HttpResult<List<LpTotalStatusBean>>>

    /**
     * getSurgeryList and getSurgeryDetail post to the same path with the same request and response
     * types. Any difference between their results comes only from what the caller puts in
     * SurgeryRqs.
     */
    @POST("prod/surgical/getlist")
    fun getSurgeryList(@Body surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>>

    @POST("prod/surgical/getlist")
    fun getSurgeryDetail(@Body surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>>

    @POST("hosp/product/getApplist")
    fun getCategoryProducts(@Body productRqs: ProductRqs): Observable<HttpResult<ProductRes>>

    /**
     * Add, delete and list all take AddFavoriteRqs. Only getFavorite returns typed data.
     */
    @POST("user/favorite/add")
    fun addFavorite(@Body rqs: AddFavoriteRqs): Observable<HttpResult<Any>>

    @POST("user/favorite/del")
    fun cancelFavorite(@Body rqs: AddFavoriteRqs): Observable<HttpResult<Any>>

    @POST("user/favorite/list")
    fun getFavorite(@Body rqs: AddFavoriteRqs): Observable<HttpResult<ArticalFavoriteRes>>

    @POST("user/workInfo/list")
    fun getWorkInfo(@Body workInfoRqs: WorkInfoRqs): Observable<HttpResult<WorkInfoRes>>

    @POST("insure/company/list")
    fun getCompany(@Body rqs: CompanyRqs): Observable<HttpResult<CompanyRes>>

    @POST("cust/info/editClientId")
    fun editClientId(@Body editClientIdRqs: EditClientIdRqs): Observable<HttpResult<Any>>

    @POST("user/account/getinfo")
    fun getUserInfo(@Body userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>>

    /**
     * The data is a single Banner object inside HttpResult, not a list.
     */
    @POST("app/carousel/list")
    fun getBanners(@Body bannerRqs: BannerRqs): Observable<HttpResult<Banner>>
}
