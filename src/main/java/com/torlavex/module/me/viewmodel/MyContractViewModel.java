/*
 * Lists the user's contracts page by page, fetches a contract's view URL, and downloads a contract
 * PDF to storage. loadContracts resets pageIndex to 1 on refresh and advances it after each
 * success. downloadContract hands the response body to a background thread via ThreadManager,
 * where saveContractFile writes it to the path from buildContractPath. getDownload sees loading,
 * then success or error. loadContractUrl republishes the api response unchanged.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.MyContractBean;

import app.core.ThreadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class MyContractViewModel extends MeViewModel {

    private MutableLiveData<UIState<PageBean<MyContractBean>>> contractsData = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>> downloadData = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> contractUrlData = new MutableLiveData<>();

    private int pageIndex;

    public MyContractViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    public LiveData<UIState<String>> getContractUrl() {
        return contractUrlData;
    }

    public LiveData<UIState<PageBean<MyContractBean>>> getContracts() {
        return contractsData;
    }

    public LiveData<UIState<Object>> getDownload() {
        return downloadData;
    }

    public void loadContractUrl(String id) {
        addDisposable(
                api.viewContract(id).subscribe(
                        it -> contractUrlData.setValue(it)
                )
        );
    }

    public void loadContracts(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        addDisposable(
                api.getMyContractPage(pageIndex).subscribe(
                        it -> {
                            // With totalPage 1, a refresh is marked both first and last page, and
                            // pageIndex moves to 2.
                            if (it.isSuccess()) {
                                PageBean<MyContractBean> pageBean = it.getData();
                                // 设置第一页
                                pageBean.setFirstPage(refresh);
                                // 设置最后一页
                                pageBean.setLastPage(pageIndex >= pageBean.getTotalPage());
                                pageIndex++;
                            }
                            contractsData.setValue(it);
                        }
                )
        );
    }

    /**
     * Loading is published in onSubscribe, before any bytes arrive. Success is not sent on
     * completion; it is sent only after saveContractFile finishes writing.
     */
    public void downloadContract(int position, MyContractBean bean) {
        api.downloadContract(bean.getId())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                        downloadData.setValue(UIState.loading(""));
                    }

                    @Override
                    public void onNext(@NotNull ResponseBody body) {
                        // Writing happens on another thread, so this callback returns before the
                        // file is complete.
                        saveContractAsync(position, bean, body);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // Network errors publish code 500 with a fixed message; file errors later
                        // produce the same state from saveContractFile.
                        downloadData.setValue(UIState.error(500, "下载失败"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void saveContractAsync(int position, MyContractBean bean, ResponseBody body) {
        ThreadManager.getInstance()
                .runInBackground(() -> saveContractFile(bean, body));
    }

    /**
     * Runs on a background thread, which is why results go out through postValue rather than
     * setValue.
     */
    private void saveContractFile(MyContractBean bean, ResponseBody body) {
        String targetPath = buildContractPath(bean);
        try {
            File pdf;
            pdf = new File(targetPath);
            if (!pdf.exists()) {
                boolean result = pdf.createNewFile();
                Timber.d("创建文件:%s", result);
            }
            // try-with-resources closes the file, the buffered stream and the response body even
            // when a read or write throws; that IOException then reaches the outer catch.
            try (ResponseBody responseBody = body;
                 InputStream in = new BufferedInputStream(responseBody.byteStream());
                 RandomAccessFile fin = new RandomAccessFile(targetPath, "rw")) {
                // 读到本地
                responseBody.contentLength();
                // Copies in 1024-byte chunks from file offset 0 until read returns -1 at the end
                // of the stream.
                byte[] buf = new byte[1024];
                int length;
                while ((length = in.read(buf)) != -1) {
                    fin.write(buf, 0, length);
                }
            }
            downloadData.postValue(UIState.success(""));
        } catch (IOException e) {
            e.printStackTrace();
            downloadData.postValue(UIState.error(500, "下载失败"));
        }
    }

    /**
     * Builds base/app_name/title-orderNo.pdf. Slashes and backslashes in the name become
     * underscores, so title "A/B" with order "7" gives "A_B-7.pdf" and stays a single file name.
     */
    public String buildContractPath(MyContractBean bean) {
        String name = String.format("%s-%s.pdf", bean.getTitle(), bean.getOrderNo())
                .replaceAll("[/\\\\]", "_");
        String targetDir = getApplication().getCacheDir().getAbsolutePath();
        // The base directory switches from the internal cache dir to the external storage root
        // only when an external cache dir exists, storage is mounted and it reports free space
        // above 0.
        if (getApplication().getExternalCacheDir() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long sdFreeSpace = Environment.getExternalStorageDirectory().getFreeSpace();
            if (sdFreeSpace > 0) {
                targetDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        targetDir += File.separator + getApplication().getString(R.string.app_name);
        File targetDirFile = new File(targetDir);
        // Every saved contract shares this folder, so two contracts with the same title and order
        // number map to one file.
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        targetDir += File.separator + name;
        return new File(targetDir).getAbsolutePath();
    }
}
