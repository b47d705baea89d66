/*
 * Writes a Retrofit response body to a file on disk and returns that file: convert asks
 * getFilePath for the destination, then streams the body's bytes there through
 * FileUtils.writeToDisk, which closes the stream when done.
 */
package com.daldaria.net.converter;

import com.daldaria.net.responsebody.DownloadResponseBody;
import com.daldaria.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FileConverter implements Converter<ResponseBody, File> {

    public static final String FILE_PATH = "key_download_file_path";

    @Override
    public File convert(ResponseBody value) throws IOException {
        String filePath = getFilePath(value);
        return FileUtils.writeToDisk(value.byteStream(), filePath);
    }


    // reads the wrapped body from the "delegate" field to get the target path of a download
    private static String getFilePath(ResponseBody value) {
        try {
            Field delegateField = value.getClass().getDeclaredField("delegate");
            delegateField.setAccessible(true);
            ResponseBody delegate = (ResponseBody) delegateField.get(value);
            if (delegate instanceof DownloadResponseBody) {
                DownloadResponseBody body = (DownloadResponseBody) delegate;
                return body.filePath;

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached when the field is absent, cannot be read, or holds null or a body of another
        // type, so the write then targets the empty path.
        return "";
    }

}
