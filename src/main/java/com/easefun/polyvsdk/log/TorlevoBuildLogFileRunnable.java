/*
 * Gathers diagnostic output for one log record, saves it as a JSON text file and uploads it. A
 * constructor copies the caller's message lists and fixes the command type. run then optionally
 * executes a shell command (logcat, a custom command or a two-packet ping), stores its output,
 * exit value and messages in the TorlevoLogFileField of logBase, and serializes logBase to JSON.
 * The JSON is written first to a dated folder under the app's external files dir when that exists,
 * then to a dated folder under the SDK download dir. Only folders named for today or yesterday are
 * kept. Upload goes through sendLog, which picks the live or VOD endpoint by isLive.
 */
package com.easefun.polyvsdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.ijk.widget.media.IjkVideoView;
import com.easefun.polyvsdk.live.log.PolyvLiveStatisticsBase;
import com.easefun.polyvsdk.util.TorlevoDownloadDirUtil;
import com.easefun.polyvsdk.video.TorlevoPlayerOptionParamVO;
import com.easefun.polyvsdk.vo.log.TorlevoLogBase;
import com.easefun.polyvsdk.vo.log.TorlevoLogFileField;
import com.easefun.polyvsdk.vo.log.TorlevoStatisticsBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日志评估工具文件构建
 */
class TorlevoBuildLogFileRunnable implements Runnable {
    /**
     * Makes run execute no command, so the file holds only messages and player parameters.
     */
    static final int TYPE_DEFAULT = 0X01;
    /**
     * Makes run dump recent logcat lines, or run the custom command when one was given.
     */
    static final int TYPE_LOGCAT = 0X02;
    private static final String LOG_TAG = "TorlevoLogFile";
    /**
     * Private, so only the ping constructor selects it; run builds the ping command from url.
     */
    private static final int TYPE_PING = 0X03;
    private final TorlevoLogBase logBase;
    private final Context context;
    /**
     * Each runnable creates its own store, and sendLog routes every upload through it.
     */
    private TorlevoELogStore logStore = new TorlevoELogStore();
    /**
     * Private copies of the caller's lists; run and the save helpers append to them before they
     * are put into the log file field.
     */
    private final List<String> exceptionList = new ArrayList<>();
    private final List<String> infoList = new ArrayList<>();
    @CommandLineType
    private final int type;
    /**
     * Gates only the upload after a successful write; saveInfo and saveException upload
     * regardless.
     */
    private boolean shouldSendLog = true;
    private List<TorlevoPlayerOptionParamVO> playerParamList;
    /**
     * channelId, version, liveUserId and liveSessionId are filled only by the live constructor and
     * are read only on the live upload path.
     */
    private String channelId = "";
    private String version = "";
    private String liveUserId = "";
    private String liveSessionId = "";
    /**
     * Set by every constructor; true only for the live constructor, and sendLog uses it to choose
     * the upload call.
     */
    private final Boolean isLive;
    private String url;
    private String command;
    //是否是IJK播放器的日志信息
    private boolean isIjkLog;

    /**
     * VOD constructor with no custom command, so isIjkLog stays false and shouldSendLog stays
     * true.
     */
    TorlevoBuildLogFileRunnable(@CommandLineType int type, TorlevoStatisticsBase base, List<String> exceptionList, List<String> infoList, List<TorlevoPlayerOptionParamVO> playerParamList, Context context) {
        this.type = type;
        logBase = base;
        addMessages(exceptionList, infoList);
        this.playerParamList = playerParamList;
        this.context = context;
        isLive = false;
    }

    /**
     * 直播评估工具数据上传，构建log文件
     */
    TorlevoBuildLogFileRunnable(@CommandLineType int type, String liveUserId, String liveSessionId, PolyvLiveStatisticsBase liveLogBase, List<String> exceptionList, List<String> infoList, Context context) {
        this.type = type;
        this.liveUserId = liveUserId;
        this.liveSessionId = liveSessionId;
        logBase = liveLogBase;
        addMessages(exceptionList, infoList);
        this.context = context;
        isLive = true;
        channelId = liveLogBase.getChannelId2();
        version = liveLogBase.getVersion2();
    }

    //logcat或自定义命令
    TorlevoBuildLogFileRunnable(@CommandLineType int type, String command, boolean shouldSendLog, TorlevoStatisticsBase logBase, List<String> exceptionList, List<String> infoList, List<TorlevoPlayerOptionParamVO> playerParamList, Context context) {
        // Any non-empty command is treated as IJK output. run then executes it in place of the
        // logcat dump, and the file name gets the torlevo_ijk_log_ prefix.
        this.isIjkLog = !TextUtils.isEmpty(command);
        // A false shouldSendLog skips only the final upload in run; failures that go through
        // saveInfo or saveException are still sent.
        this.type = type;
        this.command = command;
        this.shouldSendLog = shouldSendLog;
        this.logBase = logBase;
        addMessages(exceptionList, infoList);
        this.playerParamList = playerParamList;
        this.context = context;
        isLive = false;
    }

    //ping命令
    TorlevoBuildLogFileRunnable(String url, TorlevoStatisticsBase base, List<String> exceptionList, List<String> infoList, List<TorlevoPlayerOptionParamVO> playerParamList, Context context) {
        this.type = TYPE_PING;
        this.url = url;
        logBase = base;
        addMessages(exceptionList, infoList);
        this.playerParamList = playerParamList;
        this.context = context;
        isLive = false;
    }

    /**
     * Null lists are skipped rather than failing. Elements are copied into this runnable's own
     * lists, so later appends in run do not change the caller's lists. IJK native messages are
     * always appended after the caller's info messages.
     */
    private void addMessages(List<String> exceptionList, List<String> infoList) {
        if (exceptionList != null) {
            this.exceptionList.addAll(exceptionList);
        }
        if (infoList != null) {
            this.infoList.addAll(infoList);
        }
        this.infoList.addAll(IjkVideoView.getNativeInvokeMessages());//读取ijk输出得日志信息
    }

    /**
     * The command runs first, then its output is stored, and only then is logBase serialized, so
     * the JSON includes the command output and the exit line.
     */
    @Override
    public void run() {
        String cmd = null;
        int exitValue = -1;
        // An empty cmd means no process is started; TYPE_DEFAULT, an unknown type and a URL that
        // cannot be parsed all end up empty.
        switch (type) {
            case TYPE_DEFAULT:
                cmd = "";//不输出命令日志
                break;
            case TYPE_LOGCAT:
                if (isIjkLog)
                    cmd = command;
                else
                    cmd = "logcat -d -v time -t 100 IJKMEDIA:I *:E";
                break;
            case TYPE_PING:
                try {
                    URI u = new URI(url);
                    // URI parsing accepts strings without a host, such as a bare path "abc", whose
                    // getHost() is null; this throw sends that case through the same handler as a
                    // malformed URL.
                    if (u.getHost() == null) {
                        throw new URISyntaxException(url, "no host");
                    }
                    cmd = "ping -c 2 " + u.getHost();   //c 2表示ping两次
                } catch (URISyntaxException e) {
                    exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    cmd = "";
                }
                break;
            default:
                cmd = "";
                break;
        }

        Process process = null;
        // If exec fails, process stays null, so the output and exit-value steps are skipped and
        // exitValue stays -1.
        if (!TextUtils.isEmpty(cmd)) {
            try {
                process = Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            }
        }

        // The same field object is later serialized inside logBase, so every setter call below
        // changes the JSON that is written.
        TorlevoLogFileField logFileField = logBase.getLogFile();

        //命令行输出
        if (process != null) {
            // stdout is captured only when stderr produced nothing. If reading fails, the
            // exception text becomes the system log. stdout is drained on its own thread while
            // stderr is read, so a full pipe cannot stop the command.
            final InputStream stdout = process.getInputStream();
            final String[] out = new String[1];
            Thread outReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    out[0] = readStream(stdout);
                }
            });
            outReader.start();
            // stderr is drained here on the calling thread while outReader drains stdout.
            String msg = readStream(process.getErrorStream());
            try {
                outReader.join();
            } catch (InterruptedException e) {
                exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            }
            // Example: a ping that prints only to stdout leaves msg empty, so the stdout text is
            // stored instead.
            if (TextUtils.isEmpty(msg)) {
                msg = out[0];
            }
            logFileField.setSystemLog(msg);
        }

        if (process != null) {
            try {
                // The process is waited on only after both streams reach end of stream. If the
                // wait fails or is interrupted, the exit line is not added.
                process.waitFor();
                exitValue = process.exitValue();
                infoList.add("cmd exit value is " + exitValue);
            } catch (Exception e) {
                exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            }
        }

        // These lists are set after the exit line is added; saveInfo and saveException later
        // append to the same lists and set them again.
        logFileField.setPlayerParam(playerParamList);
        logFileField.setInfomation(infoList);
        logFileField.setException(exceptionList);

        //获取今天和昨天日期
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar months start at zero, hence +1. Parts are not zero-padded, so the folder name
        // is year-month-day with single digits kept as they are.
        String today = "" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        // Subtracting one day also rolls the month and year back when needed, so the first day of
        // a month yields the previous month's last day.
        c.add(Calendar.DATE, -1);
        String yesterday = "" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        // The millisecond timestamp comes from a separate clock read, which keeps file names
        // within a day folder distinct across calls.
        String fileName = (isIjkLog ? "torlevo_ijk_log_" : "torlevo_log_") + System.currentTimeMillis() + ".txt";

        //文件存储在外部存储器安卓软件安装的所在目录
        File extDir = context == null ? null : context.getExternalFilesDir(null);
        // The external copy is optional: with no context or no external dir, run goes straight to
        // the download-dir copy.
        if (extDir != null && extDir.exists()) {
            File extRootLogDir = new File(extDir, "polyvlog");
            // A failure here returns before the download-dir copy is made and reports the failure
            // through saveInfo.
            if (!TorlevoDownloadDirUtil.mkdirs(extRootLogDir)) {
                Log.e(LOG_TAG, "external root log dir not exists");
                saveInfo(logBase, infoList, "external root log dir not exists");
                return;
            }
            if (extRootLogDir.exists()) {
                String[] children = extRootLogDir.list();
                if (children != null) {
                    for (String dir : children) {
                        // Any entry that is not named for today or yesterday, file or folder, is
                        // deleted with its contents.
                        if (!today.equals(dir) && !yesterday.equals(dir)) {
                            deleteRecursively(new File(extRootLogDir, dir));
                        }
                    }
                }

                File extTodayDir = new File(extRootLogDir, today);
                if (!TorlevoDownloadDirUtil.mkdirs(extTodayDir)) {
                    Log.e(LOG_TAG, "external today dir not exists");
                    saveInfo(logBase, infoList, "external today dir not exists");
                    return;
                }

                File extLogFile = new File(extTodayDir, fileName);
                if (!extLogFile.exists()) {
                    try {
                        extLogFile.createNewFile();
                    } catch (Exception e) {
                        String str = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                        Log.e(LOG_TAG, str);
                        saveException(logBase, exceptionList, str);
                        return;
                    }
                }

                FileOutputStream fos = null;
                try {
                    // FileOutputStream truncates the file, so an existing file of the same name is
                    // overwritten, not appended to.
                    fos = new FileOutputStream(extLogFile);
                    fos.write(PolyvSDKUtil.toJson(logBase).getBytes());
                    // No upload happens here; after the external copy, run continues and writes
                    // the download-dir copy.
                    Log.i(LOG_TAG, "logcat exit value " + exitValue + "," + "外部存储目录错误日志保存在" + extLogFile.getAbsolutePath() + "请查看");
                } catch (Exception e) {
                    String str = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                    Log.e(LOG_TAG, str);
                    saveException(logBase, exceptionList, str);
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                }
            }
        }


        // The download-dir copy is the one whose success triggers the upload below; each failure
        // step uploads the partial record through saveInfo or saveException.
        File dlDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dlDir == null) {
            Log.e(LOG_TAG, "download is null");
            saveInfo(logBase, infoList, "download is null");
            return;
        }

        if (!TorlevoDownloadDirUtil.mkdirs(dlDir)) {
            Log.e(LOG_TAG, "download is not exists");
            saveInfo(logBase, infoList, "download is not exists");
            return;
        }

        File rootLogDir = new File(dlDir.getAbsolutePath(), "polyvlog");

        if (!TorlevoDownloadDirUtil.mkdirs(rootLogDir)) {
            Log.e(LOG_TAG, "polyvlog is not exists");
            saveInfo(logBase, infoList, "polyvlog is not exists");
            return;
        }

        File todayDir = new File(rootLogDir, today);
        if (!TorlevoDownloadDirUtil.mkdirs(todayDir)) {
            Log.e(LOG_TAG, "today is not exists");
            saveInfo(logBase, infoList, "today is not exists");
            return;
        }
        File logFile = new File(todayDir, fileName);

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                String str = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                Log.e(LOG_TAG, str);
                saveException(logBase, exceptionList, str);
                return;
            }
        }

        // Pruning happens after today's folder and file exist, and today's name is kept, so the
        // new file survives.
        String[] children = rootLogDir.list();
        if (children != null) {
            for (String dir : children) {
                if (!today.equals(dir) && !yesterday.equals(dir)) {
                    deleteRecursively(new File(rootLogDir, dir));
                }
            }
        }

        // Serialized once and reused, so the written file and the uploaded text are identical.
        String json = PolyvSDKUtil.toJson(logBase);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            fos.write(json.getBytes());
        } catch (Exception e) {
            String str = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            Log.e(LOG_TAG, str);
            saveException(logBase, exceptionList, str);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
        }

        //上传日志文件
        if (shouldSendLog) {
            sendLog(json);
        }

        Log.i(LOG_TAG, "logcat exit value " + exitValue + "," + "错误日志保存在" + logFile.getAbsolutePath() + "请查看");

    }


    /**
     * Copies the stream to memory in 4096-byte chunks until end of stream and decodes the bytes
     * with the platform default charset. On a read failure the exception text is returned as if it
     * were output, and the input stream is closed in every case.
     */
    private String readStream(InputStream is) {
        ReadableByteChannel src = null;
        WritableByteChannel dst = null;
        ByteArrayOutputStream baos = null;
        try {
            src = Channels.newChannel(is);
            baos = new ByteArrayOutputStream();
            dst = Channels.newChannel(baos);
            ByteBuffer buf = ByteBuffer.allocate(4096);
            while (src.read(buf) != -1) {
                buf.flip();
                dst.write(buf);
                buf.clear();
            }
            buf.clear();
            return baos.toString();
        } catch (Exception e) {
            return PolyvSDKUtil.getExceptionFullMessage(e, -1);
        } finally {
            if (dst != null) {
                try {
                    dst.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
            }
        }
    }


    /**
     * Deletes children depth-first and stops at the first entry that cannot be deleted, returning
     * false without removing the parent. A path that does not exist counts as success.
     */
    private boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            String children[] = f.list();
            if (children != null) {
                for (String s : children) {
                    if (!deleteRecursively(new File(f, s))) {
                        return false;
                    }
                }
            }
        }
        if (f.exists()) {
            return f.delete();
        }
        return true;
    }

    /**
     * Appends the message, puts the whole info list back into the log field and uploads the
     * current record even when shouldSendLog is false.
     */
    private void saveInfo(TorlevoLogBase base, List<String> infoList, String message) {
        infoList.add(message);
        base.getLogFile().setInfomation(infoList);
        sendLog(PolyvSDKUtil.toJson(base));
    }

    /**
     * Same as saveInfo, but for the exception list; it is used after an exception while creating
     * or writing a log file.
     */
    private void saveException(TorlevoLogBase base, List<String> exceptionList, String message) {
        exceptionList.add(message);
        base.getLogFile().setException(exceptionList);
        sendLog(PolyvSDKUtil.toJson(base));
    }

    /**
     * Live records go out with the channel and session ids from the live constructor; VOD records
     * use the SDK client's user id and SDK name and version.
     */
    private void sendLog(String logJson) {
        if (isLive) {
            logStore.sendLiveLog(channelId, liveUserId, liveSessionId, version, logJson);
        } else {
            logStore.sendVodLog(PolyvSDKClient.getInstance().getUserId(), PolyvSDKClient.getSdkNameVersion(), logJson);
        }
    }

    /**
     * Marks the type constructor parameters; it has no members and defines no allowed values by
     * itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    private @interface CommandLineType {
    }

}
