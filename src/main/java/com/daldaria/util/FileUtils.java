/*
 * Manages files under a "yige" folder on external storage: it builds download paths, copies a
 * stream to a file, creates or clears directories, and deletes files or sums sizes recursively.
 * The download directory is created when the class is first loaded, so paths from getDownloadDir
 * point into an existing folder unless creation failed.
 */
package com.daldaria.util;

import android.os.Environment;
import android.text.TextUtils;

import com.daldaria.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {


    /**
     * Ends with a separator, so names append directly; getDownloadDir yields ROOT_DIR + "download"
     * + separator.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yige" + File.separator;

    public static final String DOWNLOAD_DIR = "download";
    public static final String PICTURE_DIR = "pictureCache";
    public static final String EXT_APK = ".apk";

    static {
        // Runs once at class load; mkdirs creates missing parents too, and the false result for an
        // existing folder is ignored.
        makeDirs(getDownloadDir());
    }

    public static String getDownloadApkPath(String packName) {

        // With the "/" separator, packName "shop" gives ROOT_DIR + "download/shop.apk".
        return getDownloadDir() + packName + EXT_APK;
    }

    public static String getDownloadDir() {

        return ROOT_DIR + DOWNLOAD_DIR + File.separator;
    }



    /**
     * Copies in 2048-byte chunks and always closes both streams, the source included. An I/O error
     * is logged and thrown on to the caller.
     */
    public static File writeToDisk(InputStream source, String destFile) throws IOException {

        File file = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[2048];
            file = new File(destFile);
            output = new FileOutputStream(file);
            while (true) {
                // read returns -1 only at end of stream; otherwise it writes the 1 to 2048 bytes
                // just read.
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (IOException e) {
            Trace.d(e.toString());
            throw e;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Trace.d(e.toString());
            }
        }
        return file;
    }

    /**
     * 创建目录
     *
     * @param dirPath 路径名
     * @return 新建成功返回true,目录已存在或创建失败皆返回false
     */
    public static boolean makeDirs(String dirPath) {

        File file = new File(dirPath);
        // An existing directory gives false without calling mkdirs; otherwise the result is
        // mkdirs', which is also false when a plain file already sits at the path.
        return !(file.exists() && file.isDirectory()) && file.mkdirs();
    }


    /**
     * 生成并清空文件夹
     */
    public static boolean makeDirs(File f) {

        // deleteFile empties a directory but leaves it in place, so for an existing directory
        // mkdirs then returns false though its contents are gone.
        deleteFile(f);
        return f.mkdirs();
    }

    public static boolean deleteFile(File f) {

        boolean flag = false;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFile(file);
                    } else {
                        file.delete();
                    }
                }
                // A directory reports true whatever its children's delete results were, and the
                // directory itself is not removed.
                flag = true;
            } else {
                flag = f.delete();
            }
        }
        return flag;

    }

    public static boolean deleteFile(String filePath) {
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * 获取文件/文件夹大小
     */
    public static long getFileSize(String filePath) {
        return TextUtils.isEmpty(filePath) ? 0 : getFileSize(new File(filePath));
    }

    /**
     * 获取文件/文件夹大小
     */
    public static long getFileSize(File file) {
        // Recurses into subfolders and adds up file lengths; a missing path counts as 0.
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        size += f.length();
                    } else {
                        size += getFileSize(f);
                    }
                }
            } else {
                size = file.length();
            }
        } else {
            return 0;
        }
        return size;
    }
}
