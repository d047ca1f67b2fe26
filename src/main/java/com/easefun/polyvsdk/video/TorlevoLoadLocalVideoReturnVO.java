/*
 * Immutable result of loading a video: a result code, a message explaining that code, and a type
 * telling whether the video came from local files, online or a cache. The two-argument constructor
 * passes the local type to the three-argument one.
 */
package com.easefun.polyvsdk.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class TorlevoLoadLocalVideoReturnVO {
    /**
     * Source-retention marker used on the resultType parameter; the compiler discards it, so
     * nothing checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadLocalVideoReturnType {}

    static final int TYPE_LOCAL_VIDEO = 1;
    static final int TYPE_ONLINE_VIDEO = 2;
    static final int TYPE_CACHED_VIDEO = 3;

    /**
     * 返回结果码
     */
    private final int resultCode;

    /**
     * 返回消息（释义resultCode的信息）
     */
    private final String resultMessage;

    /**
     * 返回类型，默认为TYPE_LOCAL_VIDEO
     */
    private final int resultType;

    TorlevoLoadLocalVideoReturnVO(int resultCode, String reason) {
        this(resultCode, reason, TYPE_LOCAL_VIDEO);
    }

    TorlevoLoadLocalVideoReturnVO(int resultCode, String reason, @LoadLocalVideoReturnType int resultType) {
        this.resultCode = resultCode;
        this.resultMessage = reason;
        this.resultType = resultType;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**返回码释义*/
    public String getResultMessage() {
        return resultMessage;
    }

    int getResultType() {
        return resultType;
    }
}
