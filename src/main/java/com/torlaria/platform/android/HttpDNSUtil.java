/*
 * Resolves host names through the optional public-DNS module (com.alibaba.pdns.DNSResolver),
 * loaded by name in init. Without that module it has no resolver and answers with no IP: "" for
 * one address and an empty array for all, so callers keep using the host name.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class HttpDNSUtil {
    private static final String TAG = "HttpDNSUtil";
    private static final String RESOLVER = "com.alibaba.pdns.DNSResolver";
    private static HttpDNSUtil instance;
    /** The module's resolver, null when the module is absent. */
    private Object resolver;

    private HttpDNSUtil() {
    }

    public static synchronized HttpDNSUtil getInstance() {
        if (instance == null) {
            instance = new HttpDNSUtil();
        }
        return instance;
    }

    /** The same instance; the module needs no context before init. */
    public static HttpDNSUtil getInstance(Context context) {
        return getInstance();
    }

    /** Loads the resolver and preloads the hosts of the HttpDns.Urls setting (comma list). */
    public void init() {
        try {
            resolver = Class.forName(RESOLVER).getMethod("getInstance").invoke(null);
            String urls = BeldelinConf.getParam("httpDNS_urls");
            if (!TextUtils.isEmpty(urls)) {
                preLoadDomains(Arrays.asList(urls.split(",")));
            }
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "no resolver:" + e);
        }
    }

    public String getUrlNameToIp(String host) {
        String[] ips = getUrlNameToIps(host);
        return ips.length > 0 ? ips[0] : "";
    }

    public String[] getUrlNameToIps(String host) {
        if (resolver != null) {
            try {
                Object ips = resolver.getClass().getMethod("getIPsV4ByHost", String.class).invoke(resolver, host);
                if (ips instanceof String[]) {
                    return (String[]) ips;
                }
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, "resolve " + host + ":" + e);
            }
        }
        return new String[0];
    }

    public void preLoadDomains(List<String> domains) {
        if (resolver != null) {
            try {
                resolver.getClass().getMethod("preLoadDomains", String[].class)
                        .invoke(resolver, (Object) domains.toArray(new String[0]));
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, "preload:" + e);
            }
        }
    }
}
