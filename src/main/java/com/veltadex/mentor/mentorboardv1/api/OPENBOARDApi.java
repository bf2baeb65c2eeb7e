/*
 * Declares read-only Retrofit GETs for configuration boards, all under boards/, each returned as
 * an RxJava Observable and needing no auth header. Some methods fix the board key in the path,
 * while the rest take it as a {key} path parameter, so one URL pattern is decoded into whichever
 * model the method declares. Callers of the parameterised ones must pass the key whose JSON fits
 * that model, since the key alone picks the board.
 */
package com.veltadex.mentor.mentorboardv1.api;

import com.veltadex.mentor.mentorboardv1.model.AboutUs;
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService;
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured;
import com.veltadex.mentor.mentorboardv1.model.AppOnlineConfig;
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard;
import com.veltadex.mentor.mentorboardv1.model.Board;
import com.veltadex.mentor.mentorboardv1.model.BoardData;
import com.veltadex.mentor.mentorboardv1.model.ChatCaptainBoard;
import com.veltadex.mentor.mentorboardv1.model.CompanyService;
import com.veltadex.mentor.mentorboardv1.model.CopyRightInfo;
import com.veltadex.mentor.mentorboardv1.model.EnterpriseServiceWxBoard;
import com.veltadex.mentor.mentorboardv1.model.Example;
import com.veltadex.mentor.mentorboardv1.model.GuideTag;
import com.veltadex.mentor.mentorboardv1.model.GuideWebUrl;
import com.veltadex.mentor.mentorboardv1.model.HomePageBanner;
import com.veltadex.mentor.mentorboardv1.model.HomepageTagBoard;
import com.veltadex.mentor.mentorboardv1.model.HotCity;
import com.veltadex.mentor.mentorboardv1.model.MaskedBallGuide;
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard;
import com.veltadex.mentor.mentorboardv1.model.PrestigeDescriptionBoard;
import com.veltadex.mentor.mentorboardv1.model.PriceHelpBoard;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OPENBOARDApi {

  /**
   * Most results arrive inside the generic BoardData wrapper, typed by its item model; others
   * decode straight into a dedicated board class.
   */
  @GET("boards/app_home_featured")
  Observable<BoardData<AppHomeFeatured>> getAppHomeFeatured();

  @GET("boards/price_help")
  Observable<PriceHelpBoard> getPriceHelpBoard();



  /**
   * Retrofit URL-encodes the key before placing it in the path, so a slash in it does not add a
   * path segment.
   */
  @GET("boards/{key}")
  Observable<PrestigeDescriptionBoard> getPrestigeDescriptionBoard(
      @Path("key") String key
  );

  @GET("boards/{key}")
  Observable<BoardData<CopyRightInfo>> getMeetsCopyWritingConfig(
      @Path("key") String key);

  @GET("boards/meet_duration_settings")
  Observable<MeetDurationSettingsBoard> getMeetDurationSettings();

  @GET("boards/app_online_config")
  Observable<BoardData<AppOnlineConfig>> getAppOnlineConfig();

  /**
   * 获取热门城市列表
   */
  @GET("boards/{key}")
  Observable<BoardData<HotCity>> getHotCityListConfig(
      @Path("key") String key);


  @GET("boards/app_company_service")
  Observable<BoardData<CompanyService>> getCompanyService();

  @GET("boards/{key}")
  Observable<BoardData<AboutUs>> getAboutUs(
          @Path("key") String key);

  @GET("boards/{key}")
  Observable<BoardData<GuideTag>> getGuideTagList(
          @Path("key") String key);

  /**
   * Same URL pattern and result type as getAchievementExampleList below; only the key passed in
   * tells the two apart.
   */
  @GET("boards/{key}")
  Observable<BoardData<Example>> getTopicExampleList(
          @Path("key") String key);

  @GET("boards/{key}")
  Observable<BoardData<Example>> getAchievementExampleList(
          @Path("key") String key);

  /**
   * The untyped Board form serves any key; the Response variant also exposes status code and
   * headers.
   */
  @GET("boards/{key}")
  Observable<Board> getBoards(@Path("key") String key);

  @GET("boards/{key}")
  Observable<Response<Board>> getBoardsWithResponse(@Path("key") String key);

  /**
   * 首页banner
   */
  @GET("boards/{key}")
  Observable<BoardData<HomePageBanner>> getHomePageBannerList(
          @Path("key") String key);

  @GET("boards/{key}")
  Observable<HomepageTagBoard> getHomepageTagList(
          @Path("key") String key);

  @GET("boards/{key}")
  Observable<BoardData<AppCustomerService>> getAppCustomerServiceList(
          @Path("key") String key);

  @GET("boards/{key}")
  Observable<AppointmentBoard> getAppointmentInfo(
          @Path("key") String key);

  /**
   * Fixed-key board read straight into its own model, with no BoardData wrapper.
   */
  @GET("boards/business_detail")
  Observable<EnterpriseServiceWxBoard> getEnterpriseServiceWX();

  @GET("boards/app_flash_captain")
  Observable<ChatCaptainBoard> getChatCaptain();

  /**
   * Reads the banner board through the BoardData wrapper; the page it leads to comes from
   * guideWebUrl, a separate board read as a bare GuideWebUrl.
   */
  @GET("boards/app_flash_guide_banner")
  Observable<BoardData<MaskedBallGuide>> getMaskedBallGuideWebUrl();

  /**
   * Where the masked-ball guide goes on to (the one-on-one guide page).
   */
  @GET("boards/app_flash_guide_web_url")
  Observable<GuideWebUrl> guideWebUrl();
}
