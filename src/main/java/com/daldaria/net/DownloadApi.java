/*
 * Streams a file from an absolute URL; the save path rides in a header that HttpApi's download
 * interceptor strips and hands to the response body.
 */
package com.daldaria.net;

import com.daldaria.net.converter.FileConverter;

import java.io.File;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 描述：文件下载，保存路径随请求头 FileConverter.FILE_PATH 传给 HttpApi 的拦截器
 */
public interface DownloadApi {

    @GET
    @Streaming
    Observable<File> download(@Url String url, @Header(FileConverter.FILE_PATH) String filePath);
}
