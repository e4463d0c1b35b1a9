// Stand-in for the Tencent Cloud COS upload SDK com.tencent.upload.task.ITask: an upload of one local file.
package com.tencent.upload.task;

public abstract class ITask {

    public enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }

    private final String filePath;
    private final IUploadTaskListener listener;
    private String bucket;
    private String auth;

    protected ITask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
