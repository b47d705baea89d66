/*
 * Reads device facts through Android system services: a telephony identifier, screen size in
 * pixels, the first non-loopback IPv4 address, and whether any network is connected. checkNetState
 * picks one of two private checks by API level, and the identifier, address and network lookups
 * catch their own failures and return a fallback ("" or false) instead of throwing.
 */
package com.daldaria.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.daldaria.Trace;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {


    /**
     * 获取设备唯一标识</br>
     */
    public static String getDeviceId(Context context) {
        // Stays "" only if the lookup throws; otherwise getDeviceId's result is returned
        // unchanged.
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Trace.i(e.toString());
        }
        return deviceId;
    }


    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Walks interfaces and their addresses in enumeration order and returns the first match, so
     * with several active interfaces the result depends on that order; "" when none match or
     * listing fails.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration enNetI =
                 NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = (NetworkInterface) enNetI.nextElement();
                for (Enumeration enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 判断网络连接情况
     *
     * @param context 上下文
     * @return true:已连接网络，false:未连接网络
     */
    public static boolean checkNetState(Context context) {
        // LOLLIPOP_MR1 is API 22, so API 23 and later scan every network, while older versions
        // check only the Wi-Fi and mobile types.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? checkNetStateM(context.getApplicationContext()) : checkNetStateBelowM(context.getApplicationContext());
    }


    private static boolean checkNetStateBelowM(Context context) {

        // Starts true so a connected Wi-Fi returns at once without checking mobile; any exception,
        // such as a null NetworkInfo being dereferenced, turns it false.
        boolean netState = true;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 判读wifi的连接状态
            if (!mWifi.isConnected()) {
                NetworkInfo mMobile = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // 判读移动网络的连接状态
                netState = mMobile.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            netState = false;
        }
        return netState;
    }

    /**
     * getAllNetworks needs API 21; checkNetState only calls this on API 23 and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean checkNetStateM(Context context) {
        // True only once some network reports connected; no networks, or an exception, leaves it
        // false.
        boolean netState = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            for (Network network : connManager.getAllNetworks()) {
                if (connManager.getNetworkInfo(network).isConnected()) {
                    netState = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netState;
    }
}
