/*
 * Uploads a local image file to the OSS bucket named in string resources and returns its address,
 * built as endpoint, bucket and object key joined by slashes. One client is created lazily under
 * getInstance's lock and kept for the process. uploadImage blocks the calling thread until the put
 * finishes or fails.
 */
package com.daldaria.net;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.daldaria.R;
import com.daldaria.Trace;

import java.io.File;
import java.util.UUID;

/**
 * 描述：阿里云OSS图片上传
 */
public final class AliYunService {
    private static AliYunService instance;

    private final OSS oss;
    private final String endpoint;
    private final String bucket;

    private AliYunService(Context context) {
        endpoint = context.getString(R.string.oss_endpoint);
        bucket = context.getString(R.string.oss_bucket);
        ClientConfiguration configuration = new ClientConfiguration();
        // The endpoint may be an IP address, so the bucket goes in the path.
        configuration.setPathStyleAccessEnable(true);
        oss = new OSSClient(context, endpoint,
                new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"),
                configuration);
    }

    public static synchronized AliYunService getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to the
            // Activity or Service that first asked for it.
            instance = new AliYunService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 上传图片，阻塞调用
     *
     * @param localPath 本地文件路径
     * @return 图片地址，失败返回""
     */
    public String uploadImage(String localPath) {
        String name = new File(localPath).getName();
        int dot = name.lastIndexOf('.');
        // The key keeps only the extension of the local name: "/sdcard/a/photo.jpg" gives
        // "head/<random uuid>.jpg", and a name with no dot gets no extension.
        String key = "head/" + UUID.randomUUID().toString() + (dot >= 0 ? name.substring(dot) : "");
        try {
            oss.putObject(new PutObjectRequest(bucket, key, localPath));
            // The address follows the path-style layout set up in the constructor, so endpoint +
            // "/" + bucket + "/" + key points at the uploaded object.
            return endpoint + "/" + bucket + "/" + key;
        } catch (Exception e) {
            Trace.d(e.toString());
            // Every failure is logged and returned as the empty string rather than thrown, so
            // callers must check for "" instead of catching.
            return "";
        }
    }
}
