/*
 * Gets what video playback needs: a signed access token, tried against each token host in turn; a
 * video description loaded from a cached JSON file; and a play URL adjusted for CDN route,
 * ts-segment host and pid. requestToken drives requestTokenFromUrl once per host and copies that
 * attempt's URL and log entries into the caller's lists. buildPlayUrl picks a source through
 * selectHlsUrl, then rewrites it with appendCdnRoute or switchMpvDomain. Account mode, the
 * per-account user map and signing come from the PolyvSDKClient singleton, and host choice also
 * depends on TorlevoPlayMode. The ABI helpers derive native library names from the device's first
 * supported ABI.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;
import com.easefun.polyvsdk.log.TorlevoCommonLog;
import com.easefun.polyvsdk.net.TorlevoNetHelper;
import com.easefun.polyvsdk.net.TorlevoNetRequestResult;
import com.easefun.polyvsdk.net.TorlevoNetTokenRequestResult;
import com.easefun.polyvsdk.net.TorlevoNetUrlVO;
import com.easefun.polyvsdk.net.TorlevoNetWorker;
import com.easefun.polyvsdk.util.PLVStringUtils;
import com.easefun.polyvsdk.util.TorlevoDnsUtil;
import com.easefun.polyvsdk.vo.PolyvTokenVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class TorlevoVideoInnerUtil {
    private static final String TAG = "TorlevoVideoInnerUtil";

    /**
     * 获取token
     *
     * @param context     上下文
     * @param vid         视频id
     * @param viewerId    观看者id
     * @param viewerName  观看者名称
     * @param extraParams 额外参数
     * @param ts          时间戳
     * @param urls        URL地址集合
     * @param urlLogs     URL日志
     * @param netLogInfo  网络请求日志
     * @return token结果
     */
    static TorlevoNetTokenRequestResult requestToken(Context context, String vid, String viewerId, final String viewerName, String extraParams, long ts, ArrayList<String> urls, ArrayList<String> urlLogs, TorlevoNetLogInfo netLogInfo) {
        // In multi-account mode the account is taken from the first 10 characters of vid, so a
        // shorter vid throws StringIndexOutOfBoundsException here.
        boolean isChildAccount = PolyvSDKClient.getInstance().isChildAccount();
        String userIdBeforeFilter = isChildAccount ? PolyvSDKClient.getInstance().getChildAppId() : PolyvSDKClient.getInstance().getUserId();
        String userIdToUse = PolyvSDKClient.getInstance().mutilAccount ? vid.substring(0, 10) : userIdBeforeFilter;

        ArrayList<String> tempUrls = new ArrayList<String>();
        ArrayList<String> tempUrlLogs = new ArrayList<String>();
        ArrayList<TorlevoNetUrlVO> tokenUrls = isChildAccount ? TorlevoNetHelper.createChildTokenRequestUrl() : TorlevoNetHelper.createTokenRequestUrls();

        // 第一、第二播放区域做相反处理
        if (TorlevoPlayMode.isCurrentSecondary()) {
            // In secondary play mode the token hosts are tried in reverse order. This mutates the
            // list returned by TorlevoNetHelper.
            Collections.reverse(tokenUrls);
        }

        long startTs;
        long elapsedTs;
        // Starts as a type 4 result with no token, which is what gets returned if the host list is
        // empty.
        TorlevoNetTokenRequestResult tokenRequestResult = new TorlevoNetTokenRequestResult(4, null);
        for (TorlevoNetUrlVO torlevoNetUrlVO : tokenUrls) {
            // The temporary lists are cleared before each host, so the caller's lists only ever
            // receive the entries from the last attempt. Entries from failed hosts reach
            // netLogInfo instead.
            tempUrls.clear();
            tempUrlLogs.clear();
            startTs = System.currentTimeMillis();
            tokenRequestResult = requestTokenFromUrl(context, torlevoNetUrlVO, userIdToUse, vid, viewerId, viewerName, extraParams, ts, tempUrls, tempUrlLogs, isChildAccount);
            elapsedTs = System.currentTimeMillis() - startTs;

            if (netLogInfo != null) {
                if (torlevoNetUrlVO.getOriginUrl().contains("hls.videocc.net")) {
                    // Elapsed milliseconds are stored as seconds, so 1250 ms becomes 1.25. Hosts
                    // matching neither pattern record no time.
                    netLogInfo.setHlsTokenTime((float) elapsedTs / 1000);
                } else if (torlevoNetUrlVO.getOriginUrl().contains(PolyvHttpDnsConstant.HLS2_HOST)) {
                    netLogInfo.setHls2TokenTime((float) elapsedTs / 1000);
                }
                if (tokenRequestResult.getResultType() != 1) {
                    netLogInfo.addExtraLogs(tempUrls);
                    netLogInfo.addExtraInfo(tempUrlLogs);
                }
            }

            // Result type 1 is the only success case: the first host that succeeds ends the loop,
            // and any later hosts are not tried.
            if (tokenRequestResult.getResultType() == 1) {
                urls.addAll(tempUrls);
                urlLogs.addAll(tempUrlLogs);
                // Stamps the token with the host that actually answered it.
                tokenRequestResult.getTokenVO().setTokenHost(torlevoNetUrlVO.getUrlHost());
                return tokenRequestResult;
            }
        }

        // Reached only when every host failed (or there were none). The returned result is the
        // last host's failure.
        urls.addAll(tempUrls);
        urlLogs.addAll(tempUrlLogs);
        return tokenRequestResult;

    }

    /**
     * Same as requestToken but without timing or failure logging, because netLogInfo is null.
     */
    static TorlevoNetTokenRequestResult requestTokenNoLog(Context context, String vid, String viewerId, final String viewerName, String extraParams, long ts, ArrayList<String> urls, ArrayList<String> urlLogs) {
        return requestToken(context, vid, viewerId, viewerName, extraParams, ts, urls, urlLogs, null);
    }

    /**
     * 从指定地址请求token
     *
     * @param context        上下文
     * @param urlVO          url集合
     * @param userId         用户userId
     * @param vid            视频id
     * @param viewerId       观看者id
     * @param viewerName     观看者名称
     * @param extraParams    额外参数
     * @param ts             时间戳
     * @param urls           url列表
     * @param urlLogs        url日志
     * @param isChildAccount 是子账号
     * @return token结果
     */
    private static TorlevoNetTokenRequestResult requestTokenFromUrl(Context context, TorlevoNetUrlVO urlVO, String userId, String vid, String viewerId, final String viewerName, String extraParams, long ts, ArrayList<String> urls, ArrayList<String> urlLogs, boolean isChildAccount) {
        // The same key name is used in both the sign string and the post body, so the two stay
        // consistent for either account kind.
        final String accType = isChildAccount ? "appId" : "userId";
        // Keys and values are concatenated with no separators. For example, ts=100, userId=abc and
        // vid=v1 give "ts100userIdabcvideoIdv1". Optional values are base64-encoded the same way
        // here as in the body.
        StringBuilder tokenSignStr = new StringBuilder();//计算sign的字符串
        if (!TextUtils.isEmpty(extraParams)) {
            tokenSignStr.append("extraParams").append(TorlevoVideoUtil.base64Encoder(extraParams));
        }
        if (isChildAccount) {
            //子帐号必须按appId,ts顺序
            tokenSignStr.append(accType).append(userId).append("ts").append(ts);
        } else {
            tokenSignStr.append("ts").append(ts).append(accType).append(userId);
        }
        tokenSignStr.append("videoId").append(vid);
        if (!TextUtils.isEmpty(viewerId)) {
            tokenSignStr.append("viewerId").append(TorlevoVideoUtil.base64Encoder(viewerId));
        }

        //支持限定观看者名称
        if (!TextUtils.isEmpty(viewerName)) {
            tokenSignStr.append("viewerName").append(TorlevoVideoUtil.base64Encoder(viewerName));
        }

        // The body uses key=value pairs joined by ampersands, e.g. "userId=abc&videoId=v1&ts=100",
        // followed by the optional encoded fields and, finally, the sign.
        StringBuilder tokenUrlStr = new StringBuilder();//待请求的Token的url

        //请求Token的URL的参数
        //如果为子账号,post参数appId,ts,sign,其他不变,如果为主账号,post参数userId,ts,sign,其他不变
        tokenUrlStr.append(accType).append("=").append(userId)
                .append("&videoId=").append(vid)
                .append("&ts=").append(ts);


        if (!TextUtils.isEmpty(viewerName)) {
            tokenUrlStr.append("&viewerName=");
            tokenUrlStr.append(TorlevoVideoUtil.base64Encoder(viewerName));
        }
        if (!TextUtils.isEmpty(extraParams)) {
            tokenUrlStr.append("&extraParams=");
            tokenUrlStr.append(TorlevoVideoUtil.base64Encoder(extraParams));
        }
        if (!TextUtils.isEmpty(viewerId)) {
            tokenUrlStr.append("&viewerId=");
            tokenUrlStr.append(TorlevoVideoUtil.base64Encoder(viewerId));
        }

        String sign;
        //非多账号
        if (!PolyvSDKClient.getInstance().mutilAccount) {
            // The signature string is uppercased before it is appended.
            sign = PolyvSDKClient.getInstance().getTokenSignToString(tokenSignStr.toString()).toUpperCase();
        } else {
            String userIdToUse = vid.substring(0, 10);
            // Looks up the account by the same 10-character vid prefix that requestToken used. If
            // no account is registered, type 3 is returned without any network request.
            PolyvSDKClient.User user = PolyvSDKClient.getInstance().map.get(userIdToUse);
            if (user != null) {
                sign = PolyvSDKClient.getInstance().getTokenSignToStringForAccount(user.accountKey, user.accountSecret, user.accountToken, tokenSignStr.toString()).toUpperCase();
            } else {
                TorlevoCommonLog.e(TAG, "userId is null");
                return new TorlevoNetTokenRequestResult(3, null);
            }
        }

        tokenUrlStr.append("&sign=").append(sign);

        // The full body, including the sign, is logged before posting. postUrl2String also
        // receives the url and log lists to record its own entries.
        urlLogs.add(tokenUrlStr.toString());

        TorlevoNetRequestResult result = TorlevoNetWorker.postUrl2String(context, urlVO, tokenUrlStr.toString(), urls, urlLogs);
        // Network failures keep the worker's own result type rather than being mapped to another
        // code.
        if (result.getResultType() != 1) {
            TorlevoCommonLog.e(TAG, "request token failure " + result.getResultType());
            return new TorlevoNetTokenRequestResult(result.getResultType(), null);
        }

        // An empty body counts as type 3, while every failure from here on returns type 4.
        if (TextUtils.isEmpty(result.getBody())) {
            TorlevoCommonLog.e(TAG, "get token null");
            return new TorlevoNetTokenRequestResult(3, null);
        }

        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.getBody());
        } catch (JSONException e) {
            String msg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            TorlevoCommonLog.e(TAG, msg);

            // The parse error message is added to urlLogs so that requestToken can forward it to
            // netLogInfo.
            urlLogs.add(msg);
            return new TorlevoNetTokenRequestResult(4, null);
        }

        int code = 0;
        // A reply with no "code" field defaults to 0 and is treated as an error.
        code = jsonObject.optInt("code", code);
        if (code != 200) {
            String msg = "error code is " + code + ", message is " + jsonObject.optString("message", "");
            TorlevoCommonLog.e(TAG, msg);
            urlLogs.add(msg);
            return new TorlevoNetTokenRequestResult(4, null);
        }

        // Success needs both a token data object and a non-empty token string. Each failure logs
        // the raw reply for diagnosis.
        PolyvTokenVO tokenVO = PolyvTokenVO.formatJSONObject(jsonObject);
        if (tokenVO.getTokenDataVO() == null) {
            TorlevoCommonLog.e(TAG, "token data vo is null");
            urlLogs.add("token data vo is null");
            urlLogs.add(jsonObject.toString());
            return new TorlevoNetTokenRequestResult(4, null);
        }
        if (TextUtils.isEmpty(tokenVO.getTokenDataVO().getToken())) {
            TorlevoCommonLog.e(TAG, "token value is null");
            urlLogs.add("token value is null");
            urlLogs.add(tokenVO.toString());
            return new TorlevoNetTokenRequestResult(4, null);
        }

        return new TorlevoNetTokenRequestResult(1, tokenVO);
    }

    /**
     * 从文件导入videovo
     *
     * @param vid      视频id
     * @param fileName 文件
     * @return videovo
     */
    static PolyvVideoVO loadVideoVoFromFile(String vid, String fileName) {
        // Returns null when the file is empty, the JSON is malformed, code is not 200 or body is
        // empty.
        String videoJson = PolyvSDKUtil.getFile2String(fileName);
        if (TextUtils.isEmpty(videoJson)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(videoJson);
        } catch (JSONException e) {
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return null;
        }
        // JSON without a "code" field is treated as a plain video object and parsed directly.
        if (!jsonObject.has("code")) {
            //加载普通videoVO
            return PolyvVideoVO.fromJSONObject(vid, jsonObject);
        }

        int code = jsonObject.optInt("code", 0);
        if (code != 200) {
            return null;
        }
        String body = "";
        body = jsonObject.optString("body", body);
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        // When a code is present, the body string is passed through getDataToString with the vid,
        // and the result must itself be a JSON object.
        String bodyString = PolyvSDKClient.getInstance().getDataToString(vid, body);
        try {
            jsonObject = new JSONObject(bodyString);
        } catch (JSONException e) {
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return null;
        }
        return PolyvVideoVO.fromJSONObject(vid, jsonObject);
    }

    /**
     * 切换mpv域名
     *
     * @param isCDNEnabled        cdn开关
     * @param isLocalUrl          本地url
     * @param bitRateUrl          码率url
     * @param cdnRoute            cdn线路
     */
    static String switchMpvDomain(boolean isCDNEnabled, boolean isLocalUrl, String bitRateUrl, int cdnRoute) {
        // A disabled CDN or a local URL leaves the address untouched.
        if (!isCDNEnabled || isLocalUrl) {
            return bitRateUrl;
        }

        // Route 1 moves a freeovp.videocc.net address to mpv.videocc.net, and route 2 does the
        // reverse. Any other route value leaves the URL as it is.
        if (cdnRoute == 1) {
            //cdn线路,如果使用的为回源地址,替换为cdn地址
            if (bitRateUrl.contains("freeovp.videocc.net")) {
                return bitRateUrl.replace("freeovp.videocc.net", "mpv.videocc.net");
            }
        } else if (cdnRoute == 2) {
            //回源地址
            return bitRateUrl.replace("mpv.videocc.net", "freeovp.videocc.net");
        }
        return bitRateUrl;
    }

    static String appendCdnRoute(boolean isCDNEnabled, boolean isLocalUrl, String url, int cdnRoute, PolyvVideoVO videoVo) {
        //配置cdn,并且不是本地视频
        if (!isCDNEnabled || isLocalUrl || videoVo == null
                || videoVo.getCdnTypes() == null
                || videoVo.getCdnTypes().isEmpty()) {
            return url;
        }

        // Clamps the route into 1..cdnTypes.size(). With 3 types, route 0 becomes 1 and route 5
        // becomes 3. The list index is cdnIndex - 1.
        int cdnIndex = Math.min(Math.max(cdnRoute, 1), videoVo.getCdnTypes().size());

        // Finds the first occurrence of the text "route" and takes from there up to the next
        // ampersand or the end of the URL. For example, "a.m3u8?route=x&b=1" with types [p,q] and
        // route 2 becomes "a.m3u8?route=q&b=1".
        if (url.contains("route")) {
            String routeString = url.substring(url.indexOf("route"));
            String routeKv = routeString.contains("&") ? routeString.substring(0, routeString.indexOf("&")) : routeString;

            url = url.replace(routeKv, "route=" + videoVo.getCdnTypes().get(cdnIndex - 1));
        } else {
            // Without an existing route, the value is added with "?" or "&" depending on whether a
            // query string is already present.
            url = url + (!url.contains("?") ? "?" : "&") + "route=" + videoVo.getCdnTypes().get(cdnIndex - 1);
        }

        return url;
    }

    /**
     * 避免切换CDN后，ts切片url域名还是之前返回的hlsIndex接口里的域名，做域名替换
     *
     * @param isCDNEnabled          配置cdn
     * @param isLocalUrl            本地url
     * @param indexUrl              ts切片的url
     * @param cdnRoute              cdn线路
     */
    static String replaceTsCdnHost(boolean isCDNEnabled, boolean isLocalUrl, String indexUrl, int cdnRoute, PolyvVideoVO videoVo) {
        // Does nothing unless the CDN is enabled, the URL is remote and both cdnTypes and tsCdns
        // are non-empty.
        if (!isCDNEnabled || isLocalUrl || videoVo == null
                || videoVo.getCdnTypes() == null
                || videoVo.getCdnTypes().isEmpty()
                || videoVo.getTsCdns() == null
                || videoVo.getTsCdns().isEmpty()) {
            return indexUrl;
        }
        // The route is clamped into 1..tsCdns.size() separately from cdnTypes, because the two
        // lists can differ in length.
        int tsCdnIndex = Math.min(Math.max(cdnRoute, 1), videoVo.getTsCdns().size());
        // The host taken from the segment URL is swapped for the chosen ts CDN host, so the
        // segments follow the newly selected route.
        indexUrl = indexUrl.replace(TorlevoDnsUtil.getUrlHost(indexUrl), videoVo.getTsCdns().get(tsCdnIndex - 1));
        return indexUrl;
    }

    /**
     * 得到拼接后缀后的名称，用于下载so库和下载地址
     *
     * @param fileName 文件名
     * @return 拼接后的名称
     */
    static String appendAbiSuffix(String fileName) {
        String abi = getPrimaryAbi();
        // The four listed ABIs get the "_v7a" suffix. Any other first ABI, including the "armeabi"
        // fallback, leaves the name unchanged.
        if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi) || "x86_64".equals(abi) || "x86".equals(abi)) {
            fileName += "_v7a";
        }
        return fileName;
    }

    /**
     * 根据当前系统库得到播放器so包的名称
     *
     * @return so包的名称
     */
    static String getPlayerLibName() {
        String abi = getPrimaryAbi();
        // Uses the same ABI test as appendAbiSuffix, so the library name and the suffixed file
        // name agree.
        if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi) || "x86_64".equals(abi) || "x86".equals(abi)) {
            return "libijkplayer_v7a.so";
        }
        return "libpolyvplayer.so";
    }


    /**
     * 获取cpu架构
     *
     * @return cpu架构
     */
    private static String getPrimaryAbi() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI. "armeabi" is
        // returned only if the array is null or empty.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return "armeabi";
    }

    static String buildPlayUrl(String pid, PolyvBitRate bitrate, int cdnRoute, boolean isCDNEnabled, boolean isLocalUrl, PolyvVideoVO videoVo) {
        String videoUrl = "";

        // The cases branch on the numeric video type. An unlisted type leaves videoUrl empty, so
        // the result is just "?pid=" followed by pid.
        switch (videoVo.getVideoType()) {
            case 3:
                String srcUrl = selectHlsUrl(videoVo, bitrate);//片源地址
                // The backup list is only considered for a fixed bitrate on a non-302 source.
                if (bitrate != PolyvBitRate.ziDong && !videoVo.isHls302()) {
                    String tokenHost = videoVo.getTokenHost(false);//hlsToken地址的域名
                    String hostDomain = TorlevoDnsUtil.getUrlHost(srcUrl);//片源地址的域名
                    // Switches to the backup when the token host and the source host both exist
                    // and differ, or when the secondary mode is active. This happens only if a
                    // backup list exists and the primary mode is not active.
                    if (((!TextUtils.isEmpty(tokenHost) && !TextUtils.isEmpty(hostDomain) && !tokenHost.equals(hostDomain)) || TorlevoPlayMode.isCurrentSecondary()) && videoVo.getHls_backup() != null && !TorlevoPlayMode.isCurrentPrimary()) {
                        srcUrl = videoVo.getHls_backup().get(bitrate.getIndexByVideoUrlList());//备用地址
                    }
                }
                String tokenUrl = appendCdnRoute(isCDNEnabled, isLocalUrl, srcUrl, cdnRoute, videoVo);
                // The token is added only after the route parameter, so the route rewrite never
                // touches it.
                tokenUrl = PLVStringUtils.appendQueryParam(tokenUrl, "token", videoVo.getToken(false));
                videoUrl = tokenUrl;
                break;
            case 2:
                StringBuilder sb = new StringBuilder(selectHlsUrl(videoVo, bitrate));
                long time = System.currentTimeMillis();
                String sign = PolyvSDKClient.getInstance().getWebSignToString(String.valueOf(time), videoVo.getVid());
                // ts and sign are appended with "?" on the assumption that the source URL has no
                // query. appendCdnRoute then adds the route with "&".
                tokenUrl = sb.append("?ts=").append(time).append("&sign=").append(sign).toString();
                tokenUrl = appendCdnRoute(isCDNEnabled, isLocalUrl, tokenUrl, cdnRoute, videoVo);
                videoUrl = tokenUrl;
                break;
            case 1:
                // MP4 sources are indexed by the bitrate's position in the list and get a domain
                // swap instead of a route parameter.
                videoUrl = switchMpvDomain(isCDNEnabled, isLocalUrl, videoVo.getMp4().get(bitrate.getIndexByVideoUrlList()), cdnRoute);
                break;
            case 4:
                videoUrl = videoVo.getPlaySourceUrl();
                break;
            default:
        }

        // pid is always appended last, using "&" if a query string already exists and "?"
        // otherwise.
        videoUrl += videoUrl.contains("?") ? "&" : "?";
        videoUrl += "pid=" + pid;
        return videoUrl;
    }

    private static String selectHlsUrl(PolyvVideoVO videoVo, PolyvBitRate bitrate) {
        String srcUrl;
        // hls302 sources read from the hls2/hlsIndex2 fields. PolyvBitRate.ziDong selects the
        // index URL, and any other bitrate selects its entry in the per-bitrate list.
        if (videoVo.isHls302()) {
            if (bitrate == PolyvBitRate.ziDong) {
                srcUrl = videoVo.getHlsIndex2();
            } else {
                srcUrl = videoVo.getHls2().get(bitrate.getIndexByVideoUrlList());
            }
        } else {
            if (bitrate == PolyvBitRate.ziDong) {
                srcUrl = videoVo.getHlsIndex();
            } else {
                srcUrl = videoVo.getHls().get(bitrate.getIndexByVideoUrlList());
            }
        }
        return srcUrl;
    }
}
