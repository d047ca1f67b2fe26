/*
 * Holds the outcome of one request for a PPT archive address: a TorlevoNetRequestResult result
 * type, the archive URL, and the exception and log lists gathered during the request. It has no
 * setters. The short constructor leaves both lists null, so readers of getExceptionList and
 * getLogList must allow null. The downloader hands these lists straight to its error reporting.
 */
package com.easefun.polyvsdk.download.ppt;

import com.easefun.polyvsdk.net.TorlevoNetRequestResult;

import java.util.ArrayList;

class TorlevoNetPptZipRequestResult {
    @TorlevoNetRequestResult.ResultType
    private final int resultType;

    /**
     * Both stay null with the two-argument constructor and are otherwise whatever list the caller
     * passed in.
     */
    private ArrayList<String> exceptionList = null;
    private ArrayList<String> logList = null;

    /**
     * Every failure built by the downloader carries an empty string here, so the URL is only
     * usable when the result type is 1.
     */
    private final String zipUrl;

    TorlevoNetPptZipRequestResult(@TorlevoNetRequestResult.ResultType int resultType,
                                String zipUrl) {
        this.resultType = resultType;
        this.zipUrl = zipUrl;
    }

    TorlevoNetPptZipRequestResult(@TorlevoNetRequestResult.ResultType int resultType,
                                String zipUrl, ArrayList<String> exceptionList,
                                ArrayList<String> logList) {
        this.resultType = resultType;
        this.zipUrl = zipUrl;
        this.exceptionList = exceptionList;
        this.logList = logList;
    }

    @TorlevoNetRequestResult.ResultType
    int getResultType() {
        return resultType;
    }

    String getZipUrl() {
        return zipUrl;
    }

    ArrayList<String> getExceptionList() {
        return exceptionList;
    }

    ArrayList<String> getLogList() {
        return logList;
    }

    @Override
    public String toString() {
        return "TorlevoNetPptZipRequestResult{" +
                "resultType=" + resultType +
                ", zipUrl='" + zipUrl + '\'' +
                ", exceptionList=" + exceptionList +
                ", logList=" + logList +
                '}';
    }
}
