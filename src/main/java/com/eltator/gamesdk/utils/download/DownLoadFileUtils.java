/*
 * Downloads a URL into a local file over HttpURLConnection and reports progress, success, failure
 * or cancellation through DownLoadFileCallBack. If the file already exists, it resumes from the
 * file's current length with a Range request. startDownload runs the transfer synchronously and
 * keeps the connection and callback in fields. That lets stopDownLoad disconnect the transfer and
 * report cancellation.
 */
package com.eltator.gamesdk.utils.download;

import android.widget.Toast;

import com.eltator.gamesdk.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述:文件下载工具类
 */
public class DownLoadFileUtils {

    private int mFileLength;
    private HttpURLConnection mConn;
    private DownLoadFileCallBack mCallBack;

    /**
     * 描述:从网络下载文件
     */
    private void startDownload(
            final String downLoadUrl, final File apkFile, DownLoadFileCallBack callBack) {

        mCallBack = callBack;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(downLoadUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            // getContentLength returns -1 when the server sends no length. This value serves both
            // as the Range end and as the total in progress callbacks.
            mFileLength = mConn.getContentLength();
            int currPos = 0;
            byte[] buffer = new byte[1024];
            if (!apkFile.exists()) {
                // 第一次下载
                apkFile.createNewFile();
            } else {
                // For a 2000-byte file and a 5000-byte body, the new request asks for
                // bytes=2000-5000 and progress starts at 2000. The int cast keeps positions below
                // 2^31 bytes.
                currPos = (int) apkFile.length();
                // 断点下载
                url = new URL(downLoadUrl);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + currPos + "-" + mFileLength);
                // 文件已完整时回调下载成功
                if (currPos == mFileLength) {
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            // 获得响应码
            final int mResCode = mConn.getResponseCode();
            // Both 200 (full body) and 206 (partial content) are accepted, and the bytes are
            // appended to the file either way.
            if (mResCode == HttpURLConnection.HTTP_OK || mResCode == HttpURLConnection.HTTP_PARTIAL) {
                is = mConn.getInputStream();
                os = new FileOutputStream(apkFile, true);
                int len;
                // read returns -1 at end of stream, which ends the loop. Each positive read is
                // written and reported with the running position.
                do {
                    len = is.read(buffer);
                    if (len > 0) {
                        os.write(buffer, 0, len);
                        currPos += len;
                        mCallBack.downLoading(mFileLength, currPos);
                    }
                } while (len != -1);
                mCallBack.downLoadSuccess();
            } else {
                mCallBack.downLoadFail();
                Toast.makeText(ContextHolder.getContext(), "请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            // This only clears the field; it does not disconnect the connection.
            if (mConn != null) {
                mConn = null;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * mCallBack must have been set by startDownload first, or this call throws. Disconnecting
     * during the read loop makes that loop throw, so startDownload can also report downLoadFail.
     */
    public void stopDownLoad() {
        if (null != mConn) {
            mConn.disconnect();
        }
        mCallBack.downLoadCancel();
    }

    public interface DownLoadFileCallBack {
        /**
         * 作用:下载过程
         */
        void downLoading(int fileLength, int currLength);

        /**
         * 作用:下载成功
         */
        void downLoadSuccess();

        /**
         * 作用:下载文件失败
         */
        void downLoadFail();

        /**
         * 作用:用户取消下载之后的回调
         */
        void downLoadCancel();
    }
}
