/*
 * Builds the Retrofit services. getWebservice creates and caches one ApiService whose interceptor
 * either moves WeChat-marked requests onto the wechat_host base or adds the user's token header.
 * getDownloadService builds a new client for each call, bound to the caller's listener, whose
 * response bodies report read progress and carry the save path to the File converter. Both use
 * AppInfo's host as the base URL, so AppInfo must already be built, as App.onCreate does.
 */
package com.daldaria.net;

import android.text.TextUtils;

import com.daldaria.App;
import com.daldaria.AppInfo;
import com.daldaria.R;
import com.daldaria.download.DownloadListener;
import com.daldaria.manager.UserManager;
import com.daldaria.net.converter.FileConverter;
import com.daldaria.net.responsebody.DownloadResponseBody;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：网络请求的入口
 */
public final class HttpApi {
    private static ApiService webservice;

    private HttpApi() {}

    /**
     * 后台接口。AppInfo's host never changes within the process, so one instance serves all calls.
     */
    public static synchronized ApiService getWebservice() {
        if (webservice == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request.Builder builder = request.newBuilder();
                            if (request.header(ApiService.WECHAT_HOST_HEADER) != null) {
                                // WeChat methods: same path and query on the wechat_host base, no token.
                                builder.removeHeader(ApiService.WECHAT_HOST_HEADER).url(wechatUrl(request.url()));
                            } else {
                                // The token is read for each request, so a login or logout after
                                // the service was built applies from the next call on; a null or
                                // empty token sends no header.
                                String token = UserManager.token();
                                if (!TextUtils.isEmpty(token)) {
                                    builder.header("token", token);
                                }
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            webservice = new Retrofit.Builder()
                    .baseUrl(AppInfo.getInstance().getHost())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return webservice;
    }

    /**
     * Moves a URL built on the backend base onto the wechat_host base.
     */
    private static HttpUrl wechatUrl(HttpUrl url) {
        HttpUrl backend = HttpUrl.get(AppInfo.getInstance().getHost());
        // The backend base path is cut off the front: with base path "/x/" and request path
        // "/x/sns/userinfo", path becomes "sns/userinfo". This holds because Retrofit built every
        // request on that base.
        String path = url.encodedPath().substring(backend.encodedPath().length());
        // The remaining path is appended after wechat_host's own path, and a request with no query
        // keeps none, since encodedQuery passes null through.
        return HttpUrl.get(App.getContext().getString(R.string.wechat_host)).newBuilder()
                .addEncodedPathSegments(path)
                .encodedQuery(url.encodedQuery())
                .build();
    }

    /**
     * 文件下载。The listener hears the progress of the body being read.
     */
    public static DownloadApi getDownloadService(final DownloadListener listener) {
        // A new client and Retrofit are built on every call because the interceptor is bound to
        // this listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The target path travels in this header only as far as here.
                        String filePath = request.header(FileConverter.FILE_PATH);
                        // The header is removed before sending, so the save path never reaches the
                        // server.
                        okhttp3.Response response = chain.proceed(request.newBuilder()
                                .removeHeader(FileConverter.FILE_PATH)
                                .build());
                        if (!response.isSuccessful()) {
                            // Failed responses keep their plain body, so the listener hears
                            // neither onStart nor progress for them.
                            return response;
                        }
                        return response.newBuilder()
                                .body(new DownloadResponseBody(response.body(), listener, filePath))
                                .build();
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(AppInfo.getInstance().getHost())
                .client(client)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                            Retrofit retrofit) {
                        // Only methods returning File get FileConverter; returning null lets
                        // Retrofit ask the next factory for other types.
                        return type == File.class ? new FileConverter() : null;
                    }
                })
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }
}
