/*
 * Maps a request type constant and one string parameter to an ordered list of candidate URLs, each
 * wrapped with an integer tag of 0 or 1. fetchUrls returns the whole list and fetchFirstUrl only
 * its first entry; both read the SDK strategy from PolyvSDKClient on every call, using
 * buildSecureUrls for strategies 2 and 3 and buildUrls otherwise. Depending on the type, the
 * parameter is either inserted into a fixed URL pattern or used as the URL itself, and some types
 * ignore it.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.constant.PolyvHttpUrlConstant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 网络库的URL管理类，根据SDK策略返回不同的url
 */
class TorlevoNetUrlManager {

    private static final String tag = "TorlevoNetUrlManager";

    /* 获取视频JSON */
    static final int VIDEO_JSON = 1;
    /* 自定义URL */
    static final int CUSTOM_URL = 2;
    /* 播放视频的token */
    static final int TOKEN = 3;
    /* 自定义URL */
    static final int CUSTOM_URL_PAIR = 4;

    /* 获取安全JSON */
    static final int SECURE_JSON = 5;
    /* 获取考试 */
    static final int EXAM_GET = 6;
    /* 保存考试结果 */
    static final int EXAM_LOG_SAVE = 7;
    /* QOS上报 */
    static final int QOS_REPORT = 8;
    /* 观看上报 */
    static final int VIEW_PRTAS = 9;
    /* 观看上报 */
    static final int VIEW_RTAS = 10;
    /* 点播埋点 */
    static final int VOD_ELOG = 11;
    // 直播埋点
    static final int LIVE_ELOG = 12;
    // 创建子视频token
    static final int CHILD_TOKEN = 13;

    // PPT
    // ppt zip包是否已经生成
    static final int PPT_ZIP_EXIST = 14;
    // 自定义上报URL
    static final int MULTI_REPORT = 15;
    // PPT JSON
    static final int PPT_JSON = 16;
    // 自定义URL
    static final int CUSTOM_URL_SINGLE = 17;

    // 请求类型注解
    @Retention(RetentionPolicy.SOURCE)
    @interface HTTPDNS_REQUES_TYPE {
    }

    /**
     * The marker annotation has source retention and no value list, so nothing checks that the
     * type is one of the constants 1 to 17.
     */
    @HTTPDNS_REQUES_TYPE
    static TorlevoNetUrlVO fetchFirstUrl(int httpDnsRequesType, String httpDnsParam) {
        // The strategy is read again on every call, so a change in PolyvSDKClient applies to the
        // next request.
        switch (PolyvSDKClient.getInstance().getSDKStrategy()) {
            case 2:
            case 3:
                return buildSecureUrls(httpDnsRequesType, httpDnsParam).get(0);
            default:
                return buildUrls(httpDnsRequesType, httpDnsParam).get(0);
        }
    }

    /**
     * Returns the builder's newly made list, so the caller may change it without affecting later
     * calls; entries keep the order the builder added them.
     */
    @HTTPDNS_REQUES_TYPE
    static ArrayList<TorlevoNetUrlVO> fetchUrls(int httpDnsRequesType, String httpDnsParam) {
        switch (PolyvSDKClient.getInstance().getSDKStrategy()) {
            case 2:
            case 3:
                return buildSecureUrls(httpDnsRequesType, httpDnsParam);
            default:
                return buildUrls(httpDnsRequesType, httpDnsParam);
        }
    }

    /**
     * Builds a fresh list per call. Two-entry types tag their second entry 1 here, while
     * buildSecureUrls tags both custom-URL entries 0, so for CUSTOM_URL, CUSTOM_URL_PAIR and
     * CUSTOM_URL_SINGLE the tag is the only difference between the builders.
     */
    private static ArrayList<TorlevoNetUrlVO> buildUrls(@HTTPDNS_REQUES_TYPE int httpDnsRequesType, String httpDnsParam) {
        ArrayList<TorlevoNetUrlVO> urlVOs = new ArrayList<>();
        switch (httpDnsRequesType) {
            case VIDEO_JSON:
                // String.format turns a null param into the text "null", so a missing id still
                // yields a URL, one ending in "null.json".
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/videojson/%s.json", httpDnsParam)));
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://backup.example/secure/%s.json", httpDnsParam)));
                break;
            case CUSTOM_URL:
                // The param is the complete URL and is stored twice, once per tag; a null param is
                // stored as null.
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(1, httpDnsParam));
                break;
            case TOKEN:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://stream.example/service/v1/token"));
                // The backup token URL comes from a shared constant, while the first one is
                // written inline.
                urlVOs.add(new TorlevoNetUrlVO(1, PolyvHttpUrlConstant.TOKEN_BACKUP_URL));
                break;
            case CUSTOM_URL_PAIR:
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(1, httpDnsParam));
                break;
            case SECURE_JSON:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/secure/%s.json", httpDnsParam)));
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://backup.example/secure/%s.json", httpDnsParam)));
                break;
            case EXAM_GET:
                // Only one entry, so fetchUrls offers no second URL for this type; the vid value
                // is inserted without URL encoding.
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://exam.example/uc/exam/get?vid=%s", httpDnsParam)));
                break;
            case EXAM_LOG_SAVE:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://exam.example/uc/examlog/save"));
                break;
            case QOS_REPORT:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://report.example/qos%s", httpDnsParam)));
                break;
            case VIEW_PRTAS:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://report.example/v2/view%s", httpDnsParam)));
                break;
            case VIEW_RTAS:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://monitor.example/v2/view%s", httpDnsParam)));
                break;
            case VOD_ELOG:
                // The param is ignored for both log types and the only entry is tagged 1, so
                // fetchFirstUrl returns a tag-1 entry here.
                urlVOs.add(new TorlevoNetUrlVO(1, "https://log.example/v4/vod/save-elog"));
                break;
            case LIVE_ELOG:
                urlVOs.add(new TorlevoNetUrlVO(1, "https://log.example/v4/live/save-elog"));
                break;
            case CHILD_TOKEN:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://stream.example/service/v2/token/create-child"));
                break;
            case PPT_ZIP_EXIST:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://api.example/v2/video/ppt/zip/exist%s", httpDnsParam)));
                break;
            case MULTI_REPORT:
                // Three entries from one URL, tagged 0, 0, 1 here and 0, 0, 0 in buildSecureUrls.
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(1, httpDnsParam));
                break;
            case PPT_JSON:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/pptjson/%s.js", httpDnsParam)));
                break;
            case CUSTOM_URL_SINGLE:
                // There is no break, but the following default only breaks, so the list still ends
                // with these two entries.
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(1, httpDnsParam));
            default:
                break;
        }
        return urlVOs;
    }

    /**
     * Mirrors buildUrls, except that VIDEO_JSON uses the secure path and every custom-URL and
     * MULTI_REPORT entry is tagged 0.
     */
    private static ArrayList<TorlevoNetUrlVO> buildSecureUrls(@HTTPDNS_REQUES_TYPE int httpDnsRequesType, String httpDnsParam) {
        ArrayList<TorlevoNetUrlVO> urlVOs = new ArrayList<>();
        switch (httpDnsRequesType) {
            case VIDEO_JSON:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/secure/%s.json", httpDnsParam)));
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://backup.example/secure/%s.json", httpDnsParam)));
                break;
            case CUSTOM_URL:
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                break;
            case TOKEN:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://stream.example/service/v1/token"));
                urlVOs.add(new TorlevoNetUrlVO(1, PolyvHttpUrlConstant.TOKEN_BACKUP_URL));
                break;
            case CUSTOM_URL_PAIR:
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                break;
            case SECURE_JSON:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/secure/%s.json", httpDnsParam)));
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://backup.example/secure/%s.json", httpDnsParam)));
                break;
            case EXAM_GET:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://exam.example/uc/exam/get?vid=%s", httpDnsParam)));
                break;
            case EXAM_LOG_SAVE:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://exam.example/uc/examlog/save"));
                break;
            case QOS_REPORT:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://report.example/qos%s", httpDnsParam)));
                break;
            case VIEW_PRTAS:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://report.example/v2/view%s", httpDnsParam)));
                break;
            case VIEW_RTAS:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://monitor.example/v2/view%s", httpDnsParam)));
                break;
            case VOD_ELOG:
                // The pattern has no %s, so String.format ignores the param and the URL is fixed.
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://log.example/v4/vod/save-elog", httpDnsParam)));
                break;
            case LIVE_ELOG:
                urlVOs.add(new TorlevoNetUrlVO(1, String.format("https://log.example/v4/live/save-elog", httpDnsParam)));
                break;
            case CHILD_TOKEN:
                urlVOs.add(new TorlevoNetUrlVO(0, "https://stream.example/service/v2/token/create-child"));
                break;
            case PPT_ZIP_EXIST:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://api.example/v2/video/ppt/zip/exist%s", httpDnsParam)));
                break;
            case MULTI_REPORT:
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                break;
            case PPT_JSON:
                urlVOs.add(new TorlevoNetUrlVO(0, String.format("https://media.example/pptjson/%s.js", httpDnsParam)));
                break;
            case CUSTOM_URL_SINGLE:
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
                urlVOs.add(new TorlevoNetUrlVO(0, httpDnsParam));
            default:
                break;
        }
        // An unrecognised type leaves the list empty rather than throwing.
        return urlVOs;
    }
}
