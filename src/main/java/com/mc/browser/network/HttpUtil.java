/*
 * Builds the Retrofit service interfaces, most created once and cached in static fields. addHeader
 * decorates the shared sHttpClient builder a single time. It adds an interceptor that appends
 * common device and session query parameters, then logging, then a connectivity check that throws
 * NoNetworkException. Services built from sHttpClient get all three. getCityWeathers,
 * getAppUpdateUrl and getQuickSearchApi set no client and get none of them. The image-search
 * service uses its own builder, which replaces the User-Agent and checks connectivity.
 */
package com.mc.browser.network;

import android.content.Context;
import android.text.TextUtils;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BuildConfig;
import com.mc.browser.bean.HotSearch;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.api.BrowserAPI;
import com.mc.browser.network.api.CommentAPI;
import com.mc.browser.network.api.FollowApi;
import com.mc.browser.network.api.IconApi;
import com.mc.browser.network.api.LoginAPI;
import com.mc.browser.network.api.NewsApi;
import com.mc.browser.network.api.PushApi;
import com.mc.browser.network.api.QuickSearchAPI;
import com.mc.browser.network.api.SearchImageAPI;
import com.mc.browser.network.api.SyncDataAPI;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.TimesUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {
	public static final String weather_baseUrl = "https://android-api.example/restful/";

	public final static String LOGIN_MODULE_BASEURL = "https://usercenter.example/";

	public static final String news_url = "https://api.example/";

	public static final String new_baseUrl_test="http://203.0.113.10:7002";

	public static final String PORT = "8083";

	public static final String SEARCH_IAMGE_TEST = "https://graph.baidu.com/";

    public static final String new_baseUrl = "https://api.example/";

    public static final String weather_test_baseUrl = "http://203.0.113.20/restful/";

    public static final String testBaseUrl = "http://192.168.1.162:8083/";

	public static final String push_test_baseUrl = "http://192.168.1.75:8083/";

	public static final String synchronous_data_test_baseUrl = "http://192.168.1.162:8083/";

	private static BrowserAPI sBrowserAPI;

	private static QuickSearchAPI sQuickSearchAPI;

	private static LoginAPI sLoginApi;

	/**
	 * Each cached service calls build() on this builder after addHeader, so every such client
	 * carries the same interceptors.
	 */
	private static OkHttpClient.Builder sHttpClient = new OkHttpClient.Builder();

    /**
     * Makes addHeader append interceptors only on its first call; otherwise each service getter
     * would stack another copy and repeat every query parameter.
     */
    private static boolean sAddHeaderAlready;

    /**
     * Separate builder for the image-search service; getOkHttpClient replaces it with a new one on
     * each call.
     */
    private static OkHttpClient.Builder mSearchImageClient;

	private static NewsApi sNewsApi;

	private static CommentAPI sCommentAPI;

	private static FollowApi sFollowApi;

	private static PushApi sPushApi;

	private static SyncDataAPI sSyncDataAPI;

	private static SearchImageAPI sSearchImageAPI;

	private static IconApi sIconApi;

    private static void addHeader() {
        if (sAddHeaderAlready) {
            return;
        }

        sAddHeaderAlready = true;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The logged URL carries the access token, so only log in debug builds
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // The token and other values are read inside intercept on each request, so a new login
        // applies without rebuilding the client. addQueryParameter appends rather than replaces,
        // so a name already in the URL appears twice.
        sHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("udid", ApplicationUtil.getIMEI())
                        .addQueryParameter("version", ApplicationUtil.getVersionName())
                        .addQueryParameter("terminal", ApplicationUtil.getTerminal())
                        .addQueryParameter("network", ApplicationUtil.getNetwork() + "")
                        .addQueryParameter("sdk", "Android" + ApplicationUtil.getSystemVersion())
                        .addQueryParameter("accessToken", UserRepository.getToken())
                        .addQueryParameter("language", ApplicationUtil.getCurrentLauguage())
                        .addQueryParameter("client", ApplicationUtil.getClient() + "")
                        .addQueryParameter("channel", ApplicationUtil.getMetaData("UMENG_CHANNEL"))
                        .build();
                request = request.newBuilder()
                        .url(url)
                        .build();
                return chain.proceed(request);
            }
        }).addInterceptor(interceptor);

        //检查网络连接
        sHttpClient.addInterceptor(chain -> {
            LiveINetworkMonitor iNetworkMonitor = new LiveINetworkMonitor();
            if (!iNetworkMonitor.isConnected()) {
                throw new NoNetworkException();
            }
            return chain.proceed(chain.request());
        });
    }

	/**
	 * addHeader must run before sHttpClient.build(), or the built client would lack the
	 * interceptors. Later calls return the cached instance.
	 */
	public static BrowserAPI getRequest() {
		if(sBrowserAPI == null){
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sBrowserAPI = retrofit.create(BrowserAPI.class);
		}
		return sBrowserAPI;
	}

	/**
	 * Same lazy pattern and shared client as getRequest.
	 */
	public static NewsApi getNewsRequest() {
		if(sNewsApi == null){
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sNewsApi = retrofit.create(NewsApi.class);
		}
		return sNewsApi;
	}

	/**
	 * Same lazy pattern and shared client as getRequest.
	 */
	public static FollowApi getFollowEventRequest() {
		if(sFollowApi == null){
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sFollowApi = retrofit.create(FollowApi.class);
		}
		return sFollowApi;
	}

	/**
	 * Only the baseUrl of the first call is used; later calls return the cached instance whatever
	 * they pass. No converter factory is added, so only Retrofit's built-in body types are
	 * available.
	 */
	public static QuickSearchAPI getQuickSearchApi(final String baseUrl) {
		if(sQuickSearchAPI == null){
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.build();
			sQuickSearchAPI = retrofit.create(QuickSearchAPI.class);
		}
		return sQuickSearchAPI;
	}

	/**
	 * Creates a new Retrofit and service on every call. With no client set, Retrofit uses its own
	 * default client, so these requests carry no common parameters, logging or connectivity check.
	 */
	public static BrowserAPI getCityWeathers(){
		Retrofit retrofit = new Retrofit.Builder()
		.baseUrl(ServerHost.of(weather_baseUrl))
		.addConverterFactory(GsonConverterFactory.create())
		.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
		.build();

		return retrofit.create(BrowserAPI.class);
	}

	/**
	 * Same as getCityWeathers: new instance per call and no shared interceptors, but aimed at the
	 * main host.
	 */
	public static BrowserAPI getAppUpdateUrl(){
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ServerHost.of(new_baseUrl))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();

		return retrofit.create(BrowserAPI.class);
	}

	/**
	 * Same lazy pattern and shared client as getRequest, aimed at the login host.
	 */
	public static LoginAPI getLoginApi() {
        if (sLoginApi == null) {
            addHeader();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerHost.of(LOGIN_MODULE_BASEURL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(sHttpClient.build())
                    .build();
            sLoginApi = retrofit.create(LoginAPI.class);

        }

		return sLoginApi;
	}

	/**
	 * Same lazy pattern and shared client as getRequest.
	 */
	public static CommentAPI getCommentApi() {
		if (sCommentAPI == null) {
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sCommentAPI = retrofit.create(CommentAPI.class);
		}
		return sCommentAPI;
	}

	/**
	 * Same lazy pattern and shared client as getRequest.
	 */
	public static PushApi getPushApi() {
		if (sPushApi == null) {
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sPushApi = retrofit.create(PushApi.class);
		}
		return sPushApi;
	}

	/**
	 * Same lazy pattern and shared client as getRequest.
	 */
	public static SyncDataAPI getSyncDataAPI() {
		if (sSyncDataAPI == null) {
			addHeader();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of(new_baseUrl))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(sHttpClient.build())
					.build();
			sSyncDataAPI = retrofit.create(SyncDataAPI.class);
		}
		return sSyncDataAPI;
	}

	/**
	 * Uses the image-search builder instead of sHttpClient, so its requests get the replaced
	 * User-Agent and the connectivity check, but none of the common query parameters.
	 */
	public static SearchImageAPI getSearchImageAPI() {
		if (sSearchImageAPI == null) {
			getOkHttpClient();
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(ServerHost.of("https://graph.baidu.com/"))
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(mSearchImageClient.build())
					.build();
			sSearchImageAPI = retrofit.create(SearchImageAPI.class);
		}
		return sSearchImageAPI;
	}

    /**
     * Builds from sHttpClient after calling addHeader, so the common parameters are always present.
     */
    public static IconApi getIconApi() {
        if(sIconApi == null){
            getOkHttpClient();
            addHeader();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerHost.of(new_baseUrl))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(sHttpClient.build())
                    .build();
            sIconApi = retrofit.create(IconApi.class);
        }
        return sIconApi;
    }

	/**
	 * Starts a new builder each time. It adds the User-Agent interceptor first, then the
	 * connectivity check.
	 */
	private static void getOkHttpClient(){
		mSearchImageClient = new OkHttpClient.Builder();
		mSearchImageClient.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				// Removing before adding leaves exactly one User-Agent header, whatever the
				// request had.
				Request request = chain.request().newBuilder().removeHeader("User-Agent")
						.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.75 Safari/537.36 LBBROWSER").build();
				return chain.proceed(request);
			}
		}).build();

		//检查网络连接
		mSearchImageClient.addInterceptor(chain -> {
			LiveINetworkMonitor iNetworkMonitor = new LiveINetworkMonitor();
			if (!iNetworkMonitor.isConnected()) {
				throw new NoNetworkException();
			}
			return chain.proceed(chain.request());
		});
	}

	public static void preGetHotWordSearch(final Context context) {
		// Skips the network entirely while the stored hot-word data is not yet due for refresh.
		boolean isCacheDataExpire = TimesUtils.shouldFetchHotWordData();
		if (!isCacheDataExpire) {
			return;
		}
		//预取家热搜数据
		Observable<HotSearch> observable = getRequest().hotSearch();
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<HotSearch>() {
			@Override
			public void onNext(HotSearch hotSearch) {
				// A null response or an empty result list leaves the earlier cache and its
				// timestamp in place.
				if(hotSearch == null || hotSearch.getResult() == null || hotSearch.getResult().isEmpty()){
					return;
				}
				//缓存热搜数据
				saveHotWordsData(hotSearch, context);
			}
		});


	}

	/**
	 * 缓存热搜数据
	 */
	public static void saveHotWordsData(HotSearch hotSearch, Context context) {
		Gson gson = new Gson();
		String cacheHotSearchValue = gson.toJson(hotSearch);
		// A null context would leave no preferences to write to, so nothing is stored.
		if (TextUtils.isEmpty(cacheHotSearchValue) || context == null) {
			return;
		}
		SharedPreferencesUtil.saveData(context, "hot_words", cacheHotSearchValue);
		// Epoch-millisecond time of this save, written after the data so both keys describe the
		// same fetch.
		SharedPreferencesUtil.saveData(context, "hot_words_fetch_time", new Date().getTime());
	}
}
