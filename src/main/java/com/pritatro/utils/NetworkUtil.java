/*
 * Reads network facts for the device: the first local IPv4 or IPv6 address on interfaces that are
 * up and not loopback, whether the current network is Wi-Fi or cellular, and whether the mobile
 * data switch is on. From API 29 the transport checks read the NetworkCapabilities of the active
 * network, and below that they use the older per-type NetworkInfo. Every query catches its own
 * exceptions and falls back to false or an empty string, so callers never receive a throw.
 */
package com.pritatro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedList;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /***
     * 获取IPV4的ip地址
     */
    public static String getIpV4() {
        return getLocalIp(true);
    }

    /**
     * 获取IPV6的ip地址
     */
    public static String getIpV6() {
        return getLocalIp(false);
    }

    private static String getLocalIp(boolean isIpv4) {
        try {
            // 获得本机的所有网络接口
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Addresses are pushed to the front, so the later loop sees them in reverse
            // enumeration order and checks the last address of the last interface first.
            LinkedList<InetAddress> adds = new LinkedList<>();
            while (interfaces.hasMoreElements()) {  //遍历所有的网卡
                NetworkInterface anInterface = interfaces.nextElement();
                if (!anInterface.isUp() || anInterface.isLoopback()) {  //如果该网卡没有启用，或者本机地址是环路后者127.0.0.1则跳过
                    continue;
                }
                // 得到该网卡上绑定的所有IP地址
                Enumeration<InetAddress> addresses = anInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {  //遍历IP，将IP放置在linkedList集合的头部
                    InetAddress address = addresses.nextElement();
                    adds.addFirst(address);
                }
            }
            for (InetAddress address : adds) { //取出所有添加到集合中的IP
                // Loopback interfaces were already skipped, and this check also drops loopback
                // addresses bound to other interfaces.
                if (address.isLoopbackAddress()) { //如果该IP为环路地址，则跳过
                    continue;
                }
                String hostAddress = address.getHostAddress();
                // IPv6 text always contains a colon and IPv4 text never does, so the colon alone
                // decides the family.
                boolean isipv4 = hostAddress.indexOf(':') < 0;
                if (isIpv4) {
                    if (isipv4) {
                        return hostAddress;
                    }
                } else {
                    if (!isipv4) {
                        // Scoped IPv6 text carries a zone after '%'. For example, fe80::1%wlan0 is
                        // cut to fe80::1 and returned as FE80::1.
                        int ipv6Zone = hostAddress.indexOf('%');
                        if (ipv6Zone < 0) {
                            return hostAddress.toUpperCase();
                        } else {
                            return hostAddress.substring(0, ipv6Zone).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means no address of the requested family was found or enumeration threw;
        // the method never returns null.
        return "";
    }

    /**
     * 判断当前是否是Wifi网络
     *
     * @param context Activity或者Context对象即可
     * @return Wifi网络是否连接
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            // Only the active network counts here. If there is none, the capabilities are null and
            // the resulting exception is caught, which gives false. Below 29, the Wi-Fi
            // NetworkInfo is checked whether or not that network is the default.
            if (Build.VERSION.SDK_INT >= 29) {
                Network networkTemp = cm.getActiveNetwork();
                NetworkCapabilities netCapabilities = cm.getNetworkCapabilities(networkTemp);
                return netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            }
        } catch (Exception e) {
            Log.e(TAG, "isWifiEnable error:" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断当前是否是流量网络
     *
     * @return 流量网络是否连接
     */
    public static boolean isModileConnected(Context context) {
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            if (Build.VERSION.SDK_INT >= 29) {
                Network networkTemp = cm.getActiveNetwork();
                NetworkCapabilities netCapabilities = cm.getNetworkCapabilities(networkTemp);
                return netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            }
        } catch (Exception e) {
            Log.e(TAG, "isWifiEnable error:" + e.getMessage());
            return false;
        }
    }

    /**
     * 用反射判断流量开关是否打开
     */
    public static boolean isMobileNetOpenedRef(Context context) {
        // A missing TelephonyManager or a SIM state rejected by isSimValid returns false before
        // any reflection is tried.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return false;
        if (!isSimValid(context)) {
            return false;
        }
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getConnectivityManager(context);
            // getMobileDataEnabled is looked up by reflection. If it cannot be found or invoked,
            // the catch returns false, so false means either off or unknown.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            boolean switchEnbabled = (boolean) method.invoke(connMgr);
            Log.d(TAG, "switchEnbabled:" + switchEnbabled);
            return switchEnbabled;
        } catch (Exception e) {
            Log.e(TAG, "reflect MobileDataEnable error");
            return false;
        }
    }

    public static boolean isSimValid(Context context) {
        int simState = PhoneUtil.getSimState(context);
        // -1 comes from PhoneUtil.getSimState when there is no TelephonyManager, 0 is
        // SIM_STATE_UNKNOWN and 1 is SIM_STATE_ABSENT. Every other state, including locked or
        // not-ready ones, counts as valid.
        if (simState == 1 || simState == 0 || simState == -1) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns null if the lookup throws; the callers above rely on their own catch blocks for that
     * case.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectivityManager;
    }

}
