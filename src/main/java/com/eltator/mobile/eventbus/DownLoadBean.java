/*
 * Carries a download message, a progress value, a status code and byte counts as one mutable
 * object; the three constructors fill growing subsets of these fields, and the getters and setters
 * read or change them one at a time.
 */
package com.eltator.mobile.eventbus;

public class DownLoadBean {

    private String msg;
    private int updateProgress;
    private int status;
    private long downloadBytes,totalBytes;

    /**
     * With this constructor, status, downloadBytes and totalBytes keep Java's default of 0.
     */
    public DownLoadBean(String msg, int updateProgress) {
        this.msg = msg;
        this.updateProgress = updateProgress;
    }

    /**
     * downloadBytes and totalBytes stay 0 here, so a caller that needs byte counts must use the
     * five-argument form or the setters.
     */
    public DownLoadBean(String msg, int updateProgress, int status){
        this.msg  = msg;
        this.status =status;
        this.updateProgress=updateProgress;
    }

    public DownLoadBean(String msg, int updateProgress, int status,long downloadBytes,long totalBytes){
        this.msg  = msg;
        this.status =status;
        this.updateProgress=updateProgress;

        this.downloadBytes=downloadBytes;
        this.totalBytes=totalBytes;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes(){
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes){
        this.totalBytes = totalBytes;
    }
}
