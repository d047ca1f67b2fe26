/*
 * Downloads one video's PPT assets. startDownload validates the video id and the existing PPT
 * directory, then fetches the archive address (with retries) and the ppt.js data (trying each
 * candidate URL) on the calling thread. It then hands the archive to a PolyvZipDownloader, whose
 * callbacks write ppt.js, delete the archive, and report progress 100 and success. Each failure is
 * logged through TorlevoLogFile and passed to the listener as an error code. The volatile canceled
 * flag, set by cancel or destroy, is checked after each request so a cancelled run ends without a
 * failure callback.
 */
package com.easefun.polyvsdk.download.ppt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderUnzipListener;
import com.easefun.polyvsdk.download.listener.sdk.ITorlevoDownloaderSDKListener2;
import com.easefun.polyvsdk.download.util.PolyvDownloaderSDKUtils;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.download.zip.PolyvZipDownloader;
import com.easefun.polyvsdk.download.zip.PolyvZipMultimedia;
import com.easefun.polyvsdk.log.TorlevoCommonLog;
import com.easefun.polyvsdk.log.TorlevoLogFile;
import com.easefun.polyvsdk.net.TorlevoNetHelper;
import com.easefun.polyvsdk.net.TorlevoNetPptJsRequest;
import com.easefun.polyvsdk.net.TorlevoNetPptJsRequestResult;
import com.easefun.polyvsdk.net.TorlevoNetRequestResult;
import com.easefun.polyvsdk.net.TorlevoNetUrlVO;
import com.easefun.polyvsdk.net.TorlevoNetWorker;
import com.easefun.polyvsdk.po.ppt.PolyvPptInfo;
import com.easefun.polyvsdk.po.ppt.PolyvPptPageInfo;
import com.easefun.polyvsdk.video.TorlevoVideoUtil;
import com.easefun.polyvsdk.vo.log.TorlevoStatisticsDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载 ppt 的下载器
 * <p>
 * 下载 ppt 压缩包并解压，同时根据 pptInfo 保存 ppt.js。
 */
public class TorlevoPptDownloader {

    private static final String TAG = "TorlevoPptZipDownloader";

    private final String videoId;
    private final int bitRate;
    private final String userId;
    private final Context context;

    /**
     * Stays null until startDownload reaches the archive stage, which is why cancel and destroy
     * check it first.
     */
    private PolyvZipDownloader zipDownloader = null;
    private ITorlevoDownloaderPptListener listener = null;
    /**
     * Volatile so that a cancel made from another thread is seen by the thread running the
     * requests and by the downloader callbacks.
     */
    private volatile boolean canceled = false;

    public TorlevoPptDownloader(Context context, String userId, String videoId, int bitRate) {
        this.context = context;
        this.videoId = videoId;
        this.bitRate = bitRate;
        this.userId = userId;
    }

    /** ppt 压缩包下载重试次数*/
    private static final int PPT_ZIP_DOWNLOAD_RETRY_COUNT = 2;

    /**
     * Blocks on both requests before starting the archive downloader. Set the listener beforehand,
     * because the already-downloaded case notifies success immediately. An invalid video id or a
     * missing download directory returns with no callback at all.
     */
    public void startDownload() {
        // vid 校验
        if (!PolyvSDKUtil.validateVideoId(videoId)) {
            // vid 未定义
            return;
        }

        // 下载地址
        final File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (downloadDir == null) {
            return;
        }

        // 校验目录
        int validateResult = TorlevoVideoUtil.validatePpt(videoId).getResult();
        // Only results 1 and 3 change the flow; every other value goes straight on to the requests
        // and downloads over whatever is already in the directory.
        switch (validateResult) {
            case 1:
                // 已经下载过了
                notifySuccess();
                return;
            case 3:
                // 删除ppt目录下的文件
                PolyvDownloaderUtils.deletePpt(videoId);
                break;
            default:
                break;
        }

        // 获取zip下载地址
        TorlevoNetPptZipRequestResult zipRequestResult = requestPptZip(context, videoId);
        // Type 5 is the cancelled result built by requestPptZip, so nothing is reported; any other
        // non-1 type is reported with the code from mapResultTypeToErrorCode.
        if (zipRequestResult.getResultType() == 5) {
            // 取消下载
            return;
        } else if (zipRequestResult.getResultType() != 1) {
            // 上报错误
            reportZipError("downloadPptZipError", userId, videoId, zipRequestResult);
            return;
        }

        TorlevoNetPptJsRequestResult jsRequestResult = requestPptJs(context, videoId);
        // Same handling as for the archive: cancellation is silent, and other non-success types
        // are reported with the mapped code.
        if (jsRequestResult.getResultType() == 5) {
            // 取消下载
            return;
        } else if (jsRequestResult.getResultType() != 1) {
            // 上报错误
            reportJsError("downloadPptJsError", userId, videoId, jsRequestResult);
            return;
        }

        final PolyvPptInfo pptInfo = jsRequestResult.getPptInfo();
        ArrayList<PolyvPptPageInfo> pages = pptInfo.getPages();
        // A ppt.js with no pages is reported as 12003 before any archive download begins.
        if (pages.isEmpty()) {
            TorlevoCommonLog.e(TAG, "pages element is empty");
            ArrayList<String> logList = new ArrayList<>();
            logList.add("pages element is empty");
            logList.add(pptInfo.toString());
            reportError("downloadPptJsError", userId, videoId, 12003, null, logList);
            return;
        }
        final File pptSaveDir = TorlevoVideoUtil.getPptSaveDir(downloadDir, videoId);
        final String zipUrl = zipRequestResult.getZipUrl();
        // Keeps everything after the last slash, e.g. a URL ending in /abc/ppt.zip gives ppt.zip;
        // with no slash, lastIndexOf is -1 and the whole URL is kept. deleteOldZip later uses the
        // same name.
        final String zipFileName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
        final String body = jsRequestResult.getBody();
        PolyvZipMultimedia multimedia = new PolyvZipMultimedia(userId, videoId, bitRate, pages.size() * 2,
                TorlevoNetHelper.createPptZipDownloadRequestUrl(zipUrl),
                pptSaveDir.getAbsolutePath(), zipFileName);
        zipDownloader = new PolyvZipDownloader(multimedia);
        zipDownloader.setDownloadListener(new ITorlevoDownloaderSDKListener2() {
            @Override
            public void onStatusChanged(int status) {
                // do nothing
            }

            @Override
            public void onDownloadProgress(long finished, long total) {
                // Download progress spans -1 to 89. The long division runs first and the result is
                // then scaled by 0.9; e.g. 50 of 100 bytes gives 50 * 0.9 = 45, minus 1 = 44, and
                // a finished download gives 89, leaving the rest for unzip and completion.
                int percent = (int) (finished * 100 / total * 0.90) - 1;
                notifyProgress(percent);
            }

            @Override
            public void onComplete() {
                // A cancelled run ends here silently, before ppt.js is written; the check is
                // repeated after saveJs because cancel can arrive during the write.
                if (canceled) {
                    return;
                }
                // 保存ppt.js
                if (!saveJs(downloadDir, userId, videoId, pptInfo, body)) {
                    destroy();
                    return;
                }
                if (canceled) {
                    return;
                }
                // 删除旧zip文件
                if (!deleteOldZip(pptSaveDir, zipFileName, userId, videoId)) {
                    destroy();
                    return;
                }
                // 100 is sent only here, after ppt.js is written and the archive removed, so
                // progress never reaches 100 on a failed run.
                notifyProgress(100);
                notifySuccess();
            }

            @Override
            public void onError(String url, PolyvDownloaderErrorReason reason, ArrayList<String> downloadExceptionList,
                                ArrayList<String> downloadLogList) {
                // Download failures map to 12002, unzip and unzip-directory failures to 12004, and
                // every other reason to 12003. The reason type is appended to the log list so the
                // report keeps it.
                int errorCode;
                if (reason.getType() == PolyvDownloaderErrorReason.ErrorType.ZIP_DOWNLOAD_ERROR) {
                    errorCode = 12002;
                } else if (reason.getType() == PolyvDownloaderErrorReason.ErrorType.UNZIP_FILE_ERROR
                        || reason.getType() == PolyvDownloaderErrorReason.ErrorType.CREATE_UNZIP_DIR_ERROR) {
                    errorCode = 12004;
                } else {
                    errorCode = 12003;
                }
                // A null log list is replaced so the reason type can still be recorded.
                if (downloadLogList == null) {
                    downloadLogList = new ArrayList<>();
                }
                downloadLogList.add(String.valueOf(reason.getType()));
                reportError("downloadPptZipError", userId, videoId, errorCode, downloadExceptionList, downloadLogList);
            }

            // Builds the ppt.js text from the parsed info plus the raw response body and writes it
            // to the PPT js path, overwriting any existing file. Any exception is reported as
            // 12004 under the save event and yields false. The stream is closed in finally whether
            // or not the write succeeded.
            private boolean saveJs(File downloadDir, String userId, String vid, PolyvPptInfo pptInfo, String result) {
                String pptJsContent = PolyvDownloaderSDKUtils.createPptJs(pptInfo, result);
                File pptJsPath = TorlevoVideoUtil.getPptJsPath(downloadDir, vid);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pptJsPath);
                    fos.write(pptJsContent.getBytes());
                    return true;
                } catch (Exception e) {
                    String exception = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                    TorlevoCommonLog.i(TAG, exception);
                    ArrayList<String> exceptionList = new ArrayList<>();
                    exceptionList.add(exception);
                    ArrayList<String> logList = new ArrayList<>();
                    logList.add(pptJsPath.getAbsolutePath());
                    reportError("downloadPptJsSaveError", userId, vid, 12004, exceptionList, logList);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                }
                return false;
            }

            // A missing archive counts as success. Only a failed delete is reported, as 12004 with
            // an empty exception list, and returns false.
            private boolean deleteOldZip(File pptDir, String zipFileName, String userId, String vid) {
                File zipFile = new File(pptDir, zipFileName);
                if (zipFile.exists()) {
                    if (!zipFile.delete()) {
                        String log = "zip文件删除失败:" + zipFile.getAbsolutePath();
                        Log.e(TAG, log);
                        ArrayList<String> exceptionList = new ArrayList<>();
                        ArrayList<String> logList = new ArrayList<>();
                        logList.add(log);
                        reportError("downloadPptZipError", userId, vid, 12004, exceptionList, logList);
                        return false;
                    }
                }
                return true;
            }
        });

        zipDownloader.setUnzipListener(new IPolyvDownloaderUnzipListener() {
            @Override
            public void onProgress(int percent) {
                // Unzip progress is squeezed into 89 to 99, e.g. 50 percent gives (int) 5.0 + 89 =
                // 94 and 100 gives 99; the final 100 comes from onComplete.
                int progress = (int) (percent * 0.1) + 89;
                notifyProgress(progress);
            }

            @Override
            public void onDone() {
                // do nothing
            }
        });

        zipDownloader.start();
    }

    /**
     * Only sets the flag and stops the archive downloader, sending no callback; the request loops
     * return the cancelled type 5 at their next check.
     */
    public void cancel() {
        canceled = true;

        if (zipDownloader != null) {
            zipDownloader.stop();
        }
    }

    /**
     * Cancels first, then clears the listener so the notify methods become no-ops, then releases
     * the downloader. canceled is never reset, so a later startDownload on the same instance would
     * return type 5 after its first archive request.
     */
    public void destroy() {
        cancel();
        listener = null;

        if (zipDownloader != null) {
            zipDownloader.destroy();
        }
    }

    /**
     * 请求ppt.js，依次尝试各个地址
     */
    private TorlevoNetPptJsRequestResult requestPptJs(Context context, String vid) {
        // Tries each candidate URL in order and returns the first result of type 1. Otherwise it
        // returns the last failure, or the initial type-4 result if the list is empty.
        // Cancellation is checked after every attempt and discards even a successful one.
        ArrayList<TorlevoNetUrlVO> urls = TorlevoNetHelper.createPptJsRequestUrl(vid);
        TorlevoNetPptJsRequestResult result = new TorlevoNetPptJsRequestResult(4, null, "");
        for (TorlevoNetUrlVO url : urls) {
            result = TorlevoNetPptJsRequest.getPptJs(context, vid, url);
            if (canceled) {
                return new TorlevoNetPptJsRequestResult(5, null, "");
            }
            if (result.getResultType() == 1) {
                return result;
            }
        }
        return result;
    }

    /**
     * 请求ppt压缩包地址，失败时重试
     */
    private TorlevoNetPptZipRequestResult requestPptZip(Context context, final String vid) {
        TorlevoNetPptZipRequestResult result = new TorlevoNetPptZipRequestResult(4, "");
        // Makes PPT_ZIP_DOWNLOAD_RETRY_COUNT attempts (two) with no delay between them; the
        // initial type-4 result is returned only if the loop never runs.
        for (int i = PPT_ZIP_DOWNLOAD_RETRY_COUNT; i > 0; i--) {
            result = requestPptZipOnce(context, vid);
            if (canceled) {
                return new TorlevoNetPptZipRequestResult(5, "");
            }
            if (result.getResultType() == 1) {
                return result;
            }
        }
        return result;
    }

    /**
     * 根据vid和userId等信息拼成的请求字符串，发送请求
     */
    private TorlevoNetPptZipRequestResult requestPptZipOnce(Context context, final String vid) {
        ArrayList<String> downloadExceptionList = new ArrayList<>();
        ArrayList<String> downloadLogList = new ArrayList<>();

        final long ptime = System.currentTimeMillis();
        // The sign input differs by account type. Main accounts sign a query-style string. Child
        // accounts sign name-value pairs concatenated with no separators, appId first. The query
        // string carries the same values, plus appId for child accounts.
        String signSource = "ptime=" + ptime + "&userid=" + PolyvSDKClient.getInstance().getUserId() + "&vid" + "=" + vid;
        if (PolyvSDKClient.getInstance().isChildAccount()) {
            signSource = "appId"+PolyvSDKClient.getInstance().getChildAppId()+"ptime"+ptime+"userid"+PolyvSDKClient.getInstance().getUserId()+"vid"+vid;
        }
        String sign = PolyvSDKClient.getInstance().getSignForAccount(signSource);
        StringBuilder sb = new StringBuilder("?");
        sb.append("userid=");
        sb.append(PolyvSDKClient.getInstance().getUserId());
        sb.append("&ptime=");
        sb.append(ptime);
        sb.append("&vid=");
        sb.append(vid);
        sb.append("&sign=");
        sb.append(sign);
        if (PolyvSDKClient.getInstance().isChildAccount()) {
            sb.append("&appId=");
            sb.append(PolyvSDKClient.getInstance().getChildAppId());
        }
        // Both the sign input and the query are recorded, so a failed request's report shows
        // exactly what was sent.
        downloadLogList.add(signSource);
        downloadLogList.add(sb.toString());

        TorlevoNetRequestResult urlResult = TorlevoNetWorker.getUrl2String(context, TorlevoNetHelper.createPptZipRequestUrl(sb.toString()),
                downloadExceptionList, downloadLogList);
        // A network failure passes its own result type through to the caller's mapping. An empty
        // body becomes type 3, which maps to 12002.
        if (urlResult.getResultType() != 1) {
            return new TorlevoNetPptZipRequestResult(urlResult.getResultType(), "", downloadExceptionList, downloadLogList);
        }
        if (TextUtils.isEmpty(urlResult.getBody())) {
            TorlevoCommonLog.e(TAG, "get ppt zip null");
            downloadLogList.add("get ppt zip null");
            return new TorlevoNetPptZipRequestResult(3, "", downloadExceptionList, downloadLogList);
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(urlResult.getBody());
        } catch (JSONException e) {
            String exception = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            TorlevoCommonLog.e(TAG, exception);
            downloadExceptionList.add(exception);
            return new TorlevoNetPptZipRequestResult(4, "", downloadExceptionList, downloadLogList);
        }

        // From here every rejected response is type 4, which maps to 12003. That covers a code
        // other than 200 (a missing code counts as 0), data that is not an object, isExist not
        // exactly "Y", or an empty zipUrl.
        int code = jsonObject.optInt("code", 0);
        if (code != 200) {
            String errorCodeLog = "ppt zip error code is " + code + ", data is " + jsonObject.optString("data", "");
            TorlevoCommonLog.e(TAG, errorCodeLog);
            downloadLogList.add(errorCodeLog);
            return new TorlevoNetPptZipRequestResult(4, "", downloadExceptionList, downloadLogList);
        }

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            TorlevoCommonLog.e(TAG, " ppt zip data do not format object");
            downloadLogList.add(" ppt zip data do not format object");
            downloadLogList.add(jsonObject.optString("data"));
            return new TorlevoNetPptZipRequestResult(4, "", downloadExceptionList, downloadLogList);
        }
        String isExist = data.optString("isExist", "");
        if (TextUtils.isEmpty(isExist) || !"Y".equals(isExist)) {
            TorlevoCommonLog.e(TAG, "ppt zip is not exist");
            downloadLogList.add("ppt zip is not exist");
            downloadLogList.add(isExist);
            return new TorlevoNetPptZipRequestResult(4, "", downloadExceptionList, downloadLogList);
        }

        String zipUrl = data.optString("zipUrl", "");
        if (TextUtils.isEmpty(zipUrl)) {
            TorlevoCommonLog.e(TAG, "ppt zip url is error");
            downloadLogList.add("ppt zip url is error");
            downloadLogList.add(jsonObject.optString("data"));
            return new TorlevoNetPptZipRequestResult(4, "", downloadExceptionList, downloadLogList);
        }
        return new TorlevoNetPptZipRequestResult(1, zipUrl, downloadExceptionList, downloadLogList);
    }

    private void reportZipError(String event, String uid, String vid, TorlevoNetPptZipRequestResult result) {
        reportError(event, uid, vid, mapResultTypeToErrorCode(result.getResultType()), result.getExceptionList(), result.getLogList());
    }

    private void reportJsError(String event, String uid, String vid, TorlevoNetPptJsRequestResult result) {
        reportError(event, uid, vid, mapResultTypeToErrorCode(result.getResultType()), result.getExceptionList(), result.getLogList());
    }

    /**
     * Logs a statistics record tagged with PolyvBitRate.ziDong's number, together with the
     * exception and log lists, then notifies the listener of the same code.
     */
    private void reportError(String event, String uid, String vid, @TorlevoPptErrorReason.PptErrorReason int errorCode,
                             List<String> exceptions, List<String> logList) {
        TorlevoStatisticsDownload sd =
                new TorlevoStatisticsDownload(uid, vid, PolyvBitRate.ziDong.getNum(), event, String.valueOf(errorCode));
        TorlevoLogFile.launcher(sd, exceptions, logList);
        notifyFailure(errorCode);
    }

    /**
     * Each notify method reads the listener field at call time and does nothing when it is null,
     * as before setListener or after destroy.
     */
    private void notifySuccess() {
        if (listener == null) {
            return;
        }
        listener.onSuccess();
    }

    private void notifyFailure(@TorlevoPptErrorReason.PptErrorReason int errorReason) {
        if (listener == null) {
            return;
        }
        listener.onFailure(errorReason);
    }

    private void notifyProgress(int percent) {
        if (listener == null) {
            return;
        }
        // The total passed is always 100, so the listener receives a percentage.
        listener.onProgress(percent, 100);
    }

    /** 设置下载监听*/
    public void setListener(ITorlevoDownloaderPptListener listener) {
        this.listener = listener;
    }

    @TorlevoPptErrorReason.PptErrorReason
    private int mapResultTypeToErrorCode(@TorlevoNetRequestResult.ResultType int resultType) {
        // Type 2 maps to 12001, type 3 to 12002, and any other type, including 4, to 12003; e.g.
        // an empty body from requestPptZipOnce is type 3 and is reported as 12002.
        switch (resultType) {
            case 2:
                return 12001;
            case 3:
                return 12002;
            default:
                return 12003;
        }
    }
}
