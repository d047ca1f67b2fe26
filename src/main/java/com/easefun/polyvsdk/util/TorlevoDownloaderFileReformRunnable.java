/*
 * Rewrites each downloaded .m3u8 playlist once, so that key and segment references point to files
 * relative to a per-video folder, then stores a flag so that later passes do nothing. Directories
 * come from the download root merged with its subfolders. Each playlist is read into a string,
 * edited by text replacement and written back in place.
 */
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorlevoDownloaderFileReformRunnable implements Runnable {

    private static final String TAG = "TorlevoDownloaderFileReformRunnable";

    /**
     * Android上下文
     */
    private final Context context;

    /**
     * 新建下载文件路径修正运行类
     *
     * @param context Android上下文
     */
    public TorlevoDownloaderFileReformRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // LOCK is shared with TorlevoDownloaderFileReform, so only one pass rewrites playlists at a
        // time.
        synchronized (TorlevoDownloaderFileReform.LOCK) {
            // The caller's checks are repeated inside the lock because a queued pass may start
            // after an earlier one has already set the flag.
            if(context == null){
                return;
            }
            File dir = PolyvSDKClient.getInstance().getDownloadDir();
            if (dir == null) {
                return;
            }
            if (TorlevoSharedPreferences.isDownloadReformDone(context)) {
                return;
            }
            ArrayList<File> downloadDirs = TorlevoDownloadDirUtil.mergeSubDir(dir);
            // Both patterns are greedy, and since "." stops at line breaks, each match stays
            // within one line and ends at the last ".key" or ".ts" on that line.
            Pattern aesKeyUrlPattern = Pattern.compile("https?://.*\\.key");
            Pattern tsPattern = Pattern.compile(".*\\.ts");
            for (File downloadDir : downloadDirs) {
                String[] list = downloadDir.list();
                if (list != null) {
                    for (String fname : list) {
                        if (!fname.contains(".m3u8")) {
                            continue;
                        }
                        File m3u8File = new File(downloadDir, fname);
                        String m3u8Content = PolyvSDKUtil.getFile2String(m3u8File);
                        if (TextUtils.isEmpty(m3u8Content)) {
                            continue;
                        }
                        Matcher aeskeyMatcher = aesKeyUrlPattern.matcher(m3u8Content);
                        if (aeskeyMatcher.find()) {
                            String fullAeskeyName = aeskeyMatcher.group();
                            int startIndex = fullAeskeyName.lastIndexOf("/");
                            String trueAeskeyName = fullAeskeyName.substring(startIndex + 1);
                            m3u8Content = m3u8Content.replace(fullAeskeyName, trueAeskeyName);
                        }
                        Matcher tsMatcher = tsPattern.matcher(m3u8Content);
                        if (tsMatcher.find()) {
                            // For "abc.m3u8" the video id is "abc"; only the first segment match
                            // decides which layout the playlist is treated as having.
                            String videoId = fname.substring(0, fname.lastIndexOf(".m3u8"));
                            String tsName = tsMatcher.group();
                            // A segment path that begins with the separator is treated as rooted.
                            // When its twelfth character is also a separator, the whole folder
                            // part is prefixed with the video id; otherwise "/abc" becomes
                            // "abc/abc" everywhere in the text.
                            if (tsName.indexOf(File.separator) == 0) {
                                if (File.separator.equals(tsName.substring(11, 12))) {
                                    String folder = tsName.substring(0, tsName.lastIndexOf(File.separator));
                                    m3u8Content = m3u8Content.replace(folder, videoId + folder);
                                } else {
                                    m3u8Content = m3u8Content.replace(File.separator + videoId, videoId + File.separator + videoId);
                                }
                            } else if (!tsName.contains(File.separator)) {
                                // Bare names such as "abc_0.ts" become "abc/abc_0.ts"; names that
                                // do not start with the video id are left alone.
                                if (tsName.indexOf(videoId) == 0) {
                                    m3u8Content = m3u8Content.replace(tsName, videoId + File.separator + tsName);
                                    // The matcher keeps scanning the text it was created on, from
                                    // before these replacements, so each later bare segment name
                                    // is found in its original form and prefixed the same way.
                                    while (tsMatcher.find()) {
                                        String nextTsName = tsMatcher.group();

                                        if (nextTsName.contains(File.separator)) {
                                            continue;
                                        }
                                        if (nextTsName.indexOf(videoId) == 0) {
                                            m3u8Content = m3u8Content.replace(nextTsName, videoId + File.separator + nextTsName);
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "改革" + fname + "路径成功");
                        // The file is written back even when nothing matched, in which case its
                        // content is unchanged.
                        PolyvSDKUtil.writeFile(m3u8File, m3u8Content);
                    }
                }
            }
            // The flag is set only after every directory is handled; an exception earlier leaves
            // it unset, so the next call runs the whole pass again.
            TorlevoSharedPreferences.setDownloadReformDone(context);
        }
    }
}
