/*
 * Splits a URL into the text before the first '?' and a map of query parameters. It returns an
 * empty entity for null or blank input, an entity with null params when there is no query, and
 * null if parsing throws.
 */
package com.eltator.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 解析url
 */
public class UrlUtil{

    public static class UrlEntity {
        //基础url
        public String baseUrl;
        //参数集合
        public Map<String, String> params;
    }

    /**
     * 解析url.<br />
     *
     * @param url : 需要解析的url.
     * @return 返回解析好的bean.
     */
    public static UrlEntity parse(String url) {
        try {
            UrlEntity result = new UrlEntity();
            if (null == url || (url = url.trim()).equals(""))
                return result;
            // Example: "a?x=1&y" gives baseUrl "a" and params {x="1", y=""}. Text after a second
            // '?' is dropped, since only urlParts[1] is read. "a?" gives a single part, so params
            // stays null.
            String[] urlParts = url.split("\\?");
            result.baseUrl = urlParts[0];
            if (urlParts.length == 1)
                return result;
            String params[] = urlParts[1].split("&");
            result.params = new HashMap<>();
            for (String requestParamsStr : params) {
                // Names and values are kept as written, without percent-decoding. For "a=b=c" only
                // "b" is kept as the value of a, and a repeated name keeps its last value.
                String[] requestParams = requestParamsStr.split("=");
                result.params.put(requestParams[0], requestParams.length > 1 ? requestParams[1] : "");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
