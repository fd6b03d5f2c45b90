/*
 * Uploads one item or a batch of items, as byte arrays or local files, to an S3 bucket through the
 * AWS Android transfer SDK, using temporary STS credentials. A caller stages input with
 * uploadData, uploadFile, uploadDatas or uploadFiles, sets callbacks and a retry limit, then calls
 * startUpload, which asks the server for credentials (a GET for one item, a POST for a batch), or
 * calls startUploadSTSResult with credential JSON it already holds. setStsData fills one
 * MgFileUploadBean per item with its key and bucket details. uploadNormal then builds an S3 client
 * and hands each index to aS3UploadFile. Transfer listeners update the bean states, fire the
 * callbacks and report a log once every item has finished. All per-item state is matched by index
 * across mgFileUploadBeanList, transferUtilityList and the staged input lists, and a connectivity
 * receiver pauses and resumes transfers through those same indexes.
 */
package com.cyvenor.bucket.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.Gson;
import com.cyvenor.bucket.bean.BucketInformation;
import com.cyvenor.bucket.bean.BucketLogErrStage;
import com.cyvenor.bucket.bean.MGBucketUploadModel;
import com.cyvenor.bucket.bean.MGBucketUploaderResult;
import com.cyvenor.bucket.bean.MgBucketErrorMsg;
import com.cyvenor.bucket.bean.MgFileUploadBean;
import com.cyvenor.bucket.bean.UploadState;
import com.cyvenor.bucket.engine.BucketEngine;
import com.cyvenor.bucket.http.OkHttpClientManager;
import com.cyvenor.bucket.http.callback.HttpResultCallback;
import com.cyvenor.bucket.interfaces.MgBucketProgressCallback;
import com.cyvenor.bucket.interfaces.MgBucketTransferCallback;
import com.cyvenor.bucket.utils.CommonUtils;
import com.cyvenor.bucket.utils.ObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * aws 上传调用封装类
 */
public class MgBucketUpload {
    private List<byte[]> datas;//上传 byte List
    private byte[] data;//上传 byte
    private List<String> fileSubfixs;//byte 文件集合后缀
    /**
     * Matched by index to the batch inputs: setStsData copies entry i onto bean i, so a non-empty
     * list needs an entry for every key info the server returns.
     */
    private List<HashMap<String, String>> identifiers;//唯一键
    private List<String> filePaths;//uri地址
    private String filePath;//uri地址
    private String fileSubfix;//byte 文件后缀
    /**
     * Defaults to 0, so without setMaxRetries the first transfer error is final. Both the
     * listeners' onError and resumeUploadTask count against this same limit.
     */
    private int maxRetries;//最大重试次数
    /**
     * True on the startUpload path, where the STS request step has already created the beans.
     * startUploadSTSResult sets it to false, and setStsData then creates the beans and their sizes
     * itself.
     */
    private boolean isStsAuto = true;
    /**
     * The same map instance is attached to every success, progress and failure result built after
     * it is set.
     */
    private HashMap<String, String> extData;
    private MgBucketProgressCallback mgBucketProgressCallback;//上传回调 进度
    private MgBucketTransferCallback mgBucketTransferCallback;//上传回调 结果
    /**
     * One bean per item, in input order, holding the key, sizes, transfer id, state, retry count
     * and error text. getStsData, getStsDataBatch or setStsData fills it, and listener callbacks
     * on other threads then change it.
     */
    private List<MgFileUploadBean> mgFileUploadBeanList = new ArrayList<>();
    /**
     * Appended each time an upload task runs, including retries. pauseUploadTask, resumeUploadTask
     * and cancelUploadTask use its first entry, since transfer ids are shared by every utility.
     */
    private List<TransferUtility> transferUtilityList = new ArrayList<>();
    /**
     * Created at most once, by the constructor through createBroadcastReceiver.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Last known connectivity. It starts true, so a first broadcast that finds networks does not
     * trigger a resume. Only a change from offline to online resumes transfers.
     */
    private boolean isNetWork = true;
    /**
     * Set only by startUpload and handed to every log report. If startUploadSTSResult is used on a
     * fresh instance, reports get null here.
     */
    private MGBucketUploadModel mgBucketUploadModel;

    /**
     * 批量上传
     */

    public void uploadDatas(List<byte[]> datas, List<String> fileSubfixs) {
        // Only stages the input. Nothing is sent until startUpload, which chooses the batch path
        // because datas is non-empty.
        this.datas = datas;
        this.fileSubfixs = fileSubfixs;
    }

    /**
     * When no suffixes are given, one is derived per path with CommonUtils.getFileSubfix so the
     * two lists stay aligned by index. For example, two paths give two suffixes in the same order.
     * If both lists are empty, fileSubfixs keeps its previous value.
     */
    public void uploadFiles(List<String> filePaths, List<String> fileSubfixs) {
        this.filePaths = filePaths;
        if (ObjectUtils.isNotEmpty(fileSubfixs)) {
            this.fileSubfixs = fileSubfixs;
        } else if (ObjectUtils.isNotEmpty(filePaths)) {
            this.fileSubfixs = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                this.fileSubfixs.add(CommonUtils.getFileSubfix(filePaths.get(i)));
            }
        }
    }

    /**
     * Same staging as the two-argument overload, plus one identifier map per item. setStsData
     * attaches that map to the matching bean, and it comes back in that item's results.
     */
    public void uploadDatas(List<byte[]> datas, List<String> fileSubfixs, List<HashMap<String, String>> identifiers) {
        this.datas = datas;
        this.fileSubfixs = fileSubfixs;
        this.identifiers = identifiers;
    }

    /**
     * Suffix handling is the same as in the two-argument uploadFiles; the identifiers are stored
     * afterwards whether or not they are empty.
     */
    public void uploadFiles(List<String> filePaths, List<String> fileSubfixs, List<HashMap<String, String>> identifiers) {
        this.filePaths = filePaths;
        if (ObjectUtils.isNotEmpty(fileSubfixs)) {
            this.fileSubfixs = fileSubfixs;
        } else if (ObjectUtils.isNotEmpty(filePaths)) {
            this.fileSubfixs = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                this.fileSubfixs.add(CommonUtils.getFileSubfix(filePaths.get(i)));
            }
        }
        this.identifiers = identifiers;
    }

    /**
     * Registers the connectivity receiver at once, so the SDK context in MGBucketSDKConfig must
     * already be set. Otherwise registration is skipped, and because the receiver object is still
     * created it is never attempted again.
     */
    public MgBucketUpload() {
        createBroadcastReceiver();
    }

    /**
     * aws 上传
     *
     * @param i_id   当前下标
     * @param s3     aws 客户端
     * @param bucket bucket 名称
     */
    private void aS3UploadFile(int i_id, AmazonS3 s3, String bucket) {
        // The whole preparation runs on the BucketEngine executor, so aS3UploadFile returns before
        // any stream is opened. It is called again for every retry of the same index.
        Runnable uploadRun = new Runnable() {
            @Override
            public void run() {
                // A bean must already exist at i_id. uploadNormal only loops over indexes present
                // in the list that setStsData or the STS request step filled.
                MgFileUploadBean mgFileUploadBean = mgFileUploadBeanList.get(i_id);
                // The size was recorded earlier, either in the STS request step or in setStsData
                // when the credentials were supplied by the caller.
                long fileSize = mgFileUploadBean.getFileSize();
                try {
                    // Sources are checked in a fixed order: single file path, single byte array,
                    // batch paths, batch byte arrays. If a single-item field is set, every index
                    // uses that one source, whatever batch lists are also staged.
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        InputStream inStream = new FileInputStream(file);
                        ObjectMetadata objectMetadata = null;
                        String md5 = "";
                        // The digest is computed only on API 26 and above; on older devices md5
                        // stays an empty string.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                            // NO_WRAP keeps the Base64 of the digest bytes on one line, with no
                            // trailing newline.
                            md5 = Base64.encodeToString(CommonUtils.getFileMd5Byte(file), Base64.NO_WRAP);
                        }
                        objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentMD5(md5);
                        objectMetadata.setContentLength(fileSize);
                        // A new TransferUtility is built for this attempt from the SDK context,
                        // the S3 client and the bucket name, so a retried item adds another entry
                        // to transferUtilityList.
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(MGBucketSDKConfig.getInstance().getmContext())
                                .s3Client(s3)
                                .defaultBucket(bucket)
                                .build();
                        // Kept so that pause, resume and cancel can reach this transfer later.
                        transferUtilityList.add(transferUtility);
                        // The object key is the one the STS response gave this item in setStsData.
                        // o returns the observer that the listener below is attached to.
                        TransferObserver observer = transferUtility.upload(mgFileUploadBeanList.get(i_id).getKey(), inStream);
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                // WAITING is the only state where the transfer id is stored.
                                // Pause, resume and cancel pass that id back to the utility, so
                                // before this event the bean holds no transfer id.
                                if (state == TransferState.WAITING) {
                                    mgFileUploadBeanList.get(i_id).setId(id);
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_WAITING.getValue());
                                } else if (state == TransferState.IN_PROGRESS) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_LOADING.getValue());
                                } else if (state == TransferState.COMPLETED) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_SUCCESS.getValue());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onSuccessCallback(mgBucketUploaderResult);
                                    }
                                    // Called after every finished item, but it reports only when
                                    // no bean is still pending.
                                    uploadFileLog();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                if (ObjectUtils.isNotEmpty(mgBucketProgressCallback)) {
                                    // diff is the number of bytes since the last progress event
                                    // for this item. For example, if 4096 bytes were stored before
                                    // and bytesCurrent is now 10240, diff is 6144 and 10240 is
                                    // stored for the next event. The stored value changes only
                                    // when a progress callback is set.
                                    long diff = bytesCurrent - mgFileUploadBeanList.get(i_id).getBytesCurrent();
                                    mgFileUploadBeanList.get(i_id).setBytesCurrent(bytesCurrent);
                                    MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                    mgBucketProgressCallback.onProgressCallback(mgBucketUploaderResult, diff, bytesCurrent, bytesTotal);
                                }
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                // Each item has its own retry count. With maxRetries 2, the first
                                // and second errors raise it to 1 and 2 and start new attempts,
                                // and the third error marks the item as failed.
                                int retriesTimes = mgFileUploadBeanList.get(i_id).getRetriesTimes();
                                if (retriesTimes < maxRetries) {
                                    retriesTimes = retriesTimes + 1;
                                    mgFileUploadBeanList.get(i_id).setRetriesTimes(retriesTimes);
                                    // A retry reruns the whole preparation for this index,
                                    // reopening the source and building a new TransferUtility and
                                    // listener.
                                    aS3UploadFile(i_id, s3, bucket);
                                } else {
                                    // Once retries are used up, the item is final: failure state
                                    // and error text are stored, the caller is told, and the
                                    // completion check runs.
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_FAILURE.getValue());
                                    mgFileUploadBeanList.get(i_id).setError(ex.toString());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onFailureCallback(mgBucketUploaderResult, ex.toString());
                                    }
                                    uploadFileLog();
                                }
                            }
                        });
                    } else if (ObjectUtils.isNotEmpty(data)) {
                        ObjectMetadata objectMetadata = null;
                        String md5 = "";
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                            md5 = Base64.encodeToString(CommonUtils.getByteMd5Byte(data), Base64.NO_WRAP);
                        }
                        objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentMD5(md5);
                        objectMetadata.setContentLength(fileSize);
                        // The stream wraps the staged array without copying it, so the caller
                        // should not change the array while the transfer is running.
                        InputStream inStream = new ByteArrayInputStream(data);
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(MGBucketSDKConfig.getInstance().getmContext())
                                .s3Client(s3)
                                .defaultBucket(bucket)
                                .build();
                        transferUtilityList.add(transferUtility);
                        TransferObserver observer =
                                transferUtility.upload(mgFileUploadBeanList.get(i_id).getKey(), inStream);
                        // The listener is the same as the one for the single file: transfer id at
                        // WAITING, success at COMPLETED, retries in onError, all on bean i_id.
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.WAITING) {
                                    mgFileUploadBeanList.get(i_id).setId(id);
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_WAITING.getValue());
                                } else if (state == TransferState.IN_PROGRESS) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_LOADING.getValue());
                                } else if (state == TransferState.COMPLETED) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_SUCCESS.getValue());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onSuccessCallback(mgBucketUploaderResult);
                                    }
                                    uploadFileLog();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                if (ObjectUtils.isNotEmpty(mgBucketProgressCallback)) {
                                    // Progress deltas work as in the first listener: the stored
                                    // bytesCurrent is the baseline for the next event of this
                                    // item.
                                    long diff = bytesCurrent - mgFileUploadBeanList.get(i_id).getBytesCurrent();
                                    mgFileUploadBeanList.get(i_id).setBytesCurrent(bytesCurrent);
                                    MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                    mgBucketProgressCallback.onProgressCallback(mgBucketUploaderResult, diff, bytesCurrent, bytesTotal);
                                }
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                int retriesTimes = mgFileUploadBeanList.get(i_id).getRetriesTimes();
                                // Retry or final failure follows the same per-item count against
                                // maxRetries as above.
                                if (retriesTimes < maxRetries) {
                                    retriesTimes = retriesTimes + 1;
                                    mgFileUploadBeanList.get(i_id).setRetriesTimes(retriesTimes);
                                    aS3UploadFile(i_id, s3, bucket);
                                } else {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_FAILURE.getValue());
                                    mgFileUploadBeanList.get(i_id).setError(ex.toString());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onFailureCallback(mgBucketUploaderResult, ex.toString());
                                    }
                                    uploadFileLog();
                                }
                            }
                        });
                    } else if (ObjectUtils.isNotEmpty(filePaths)) {
                        File file = new File(filePaths.get(i_id));
                        // A missing or unreadable file throws here and is handled by the catch at
                        // the end of the task.
                        InputStream inStream = new FileInputStream(file);
                        ObjectMetadata objectMetadata = null;
                        String md5 = "";
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                            md5 = Base64.encodeToString(CommonUtils.getFileMd5Byte(file), Base64.NO_WRAP);
                        }
                        objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentMD5(md5);
                        objectMetadata.setContentLength(fileSize);

                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(MGBucketSDKConfig.getInstance().getmContext())
                                .s3Client(s3)
                                .defaultBucket(bucket)
                                .build();
                        transferUtilityList.add(transferUtility);
                        // Each batch item is stored under its own key from the keyInfos entry with
                        // the same index.
                        TransferObserver observer = transferUtility.upload(mgFileUploadBeanList.get(i_id).getKey(), inStream);
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.WAITING) {
                                    mgFileUploadBeanList.get(i_id).setId(id);
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_WAITING.getValue());
                                } else if (state == TransferState.IN_PROGRESS) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_LOADING.getValue());
                                } else if (state == TransferState.COMPLETED) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_SUCCESS.getValue());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onSuccessCallback(mgBucketUploaderResult);
                                    }
                                    uploadFileLog();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                if (ObjectUtils.isNotEmpty(mgBucketProgressCallback)) {
                                    // Each batch item keeps its own baseline, so deltas from
                                    // different items never mix.
                                    long diff = bytesCurrent - mgFileUploadBeanList.get(i_id).getBytesCurrent();
                                    mgFileUploadBeanList.get(i_id).setBytesCurrent(bytesCurrent);
                                    MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                    mgBucketProgressCallback.onProgressCallback(mgBucketUploaderResult, diff, bytesCurrent, bytesTotal);
                                }
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                int retriesTimes = mgFileUploadBeanList.get(i_id).getRetriesTimes();
                                // Each item's retries are counted apart; one file's failures do
                                // not use up another's budget.
                                if (retriesTimes < maxRetries) {
                                    retriesTimes = retriesTimes + 1;
                                    mgFileUploadBeanList.get(i_id).setRetriesTimes(retriesTimes);
                                    aS3UploadFile(i_id, s3, bucket);
                                } else {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_FAILURE.getValue());
                                    mgFileUploadBeanList.get(i_id).setError(ex.toString());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onFailureCallback(mgBucketUploaderResult, ex.toString());
                                    }
                                    uploadFileLog();
                                }
                            }
                        });
                    } else if (ObjectUtils.isNotEmpty(datas)) {
                        // Batch byte source: array i_id is wrapped directly and hashed below for
                        // the digest.
                        InputStream inStream = new ByteArrayInputStream(datas.get(i_id));
                        ObjectMetadata objectMetadata = null;
                        String md5 = "";
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                            md5 = Base64.encodeToString(CommonUtils.getByteMd5Byte(datas.get(i_id)), Base64.NO_WRAP);
                        }
                        objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentMD5(md5);
                        objectMetadata.setContentLength(fileSize);
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(MGBucketSDKConfig.getInstance().getmContext())
                                .s3Client(s3)
                                .defaultBucket(bucket)
                                .build();
                        transferUtilityList.add(transferUtility);
                        // The key comes from bean i_id, which setStsData filled from the keyInfos
                        // entry with the same index.
                        TransferObserver observer =
                                transferUtility.upload(mgFileUploadBeanList.get(i_id).getKey(), inStream);
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.WAITING) {
                                    mgFileUploadBeanList.get(i_id).setId(id);
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_WAITING.getValue());
                                } else if (state == TransferState.IN_PROGRESS) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_LOADING.getValue());
                                } else if (state == TransferState.COMPLETED) {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_SUCCESS.getValue());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onSuccessCallback(mgBucketUploaderResult);
                                    }
                                    uploadFileLog();
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                if (ObjectUtils.isNotEmpty(mgBucketProgressCallback)) {
                                    // Same delta bookkeeping as the other branches, for this batch
                                    // byte item.
                                    long diff = bytesCurrent - mgFileUploadBeanList.get(i_id).getBytesCurrent();
                                    mgFileUploadBeanList.get(i_id).setBytesCurrent(bytesCurrent);
                                    MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                    mgBucketProgressCallback.onProgressCallback(mgBucketUploaderResult, diff, bytesCurrent, bytesTotal);
                                }
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                int retriesTimes = mgFileUploadBeanList.get(i_id).getRetriesTimes();
                                // Same retry rule: a count below maxRetries restarts preparation
                                // for this index only.
                                if (retriesTimes < maxRetries) {
                                    retriesTimes = retriesTimes + 1;
                                    mgFileUploadBeanList.get(i_id).setRetriesTimes(retriesTimes);
                                    aS3UploadFile(i_id, s3, bucket);
                                } else {
                                    mgFileUploadBeanList.get(i_id).setState(UploadState.UPLOAD_FAILURE.getValue());
                                    mgFileUploadBeanList.get(i_id).setError(ex.toString());
                                    if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
                                        MGBucketUploaderResult mgBucketUploaderResult = getMGBucketUploaderResult(mgFileUploadBeanList.get(i_id));
                                        mgBucketTransferCallback.onFailureCallback(mgBucketUploaderResult, ex.toString());
                                    }
                                    uploadFileLog();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while preparing this item, such as a missing file, is retried
                    // like a transfer error. Once retries are used up, the bean is marked failed,
                    // the caller is told through callBackFailure, whose result carries only
                    // extData, and the completion check runs.
                    e.printStackTrace();
                    int retriesTimes = mgFileUploadBean.getRetriesTimes();
                    if (retriesTimes < maxRetries) {
                        mgFileUploadBean.setRetriesTimes(retriesTimes + 1);
                        aS3UploadFile(i_id, s3, bucket);
                    } else {
                        mgFileUploadBean.setState(UploadState.UPLOAD_FAILURE.getValue());
                        mgFileUploadBean.setError(e.toString());
                        callBackFailure(e.toString());
                        uploadFileLog();
                    }
                }
            }
        };
        // Runs on the shared executor that the STS requests also use.
        BucketEngine.getImExecutorService().execute(uploadRun);
    }

    /**
     * //异常返回结果
     *
     * @param error
     */
    private void callBackFailure(String error) {
        // Nothing is built when no transfer callback is set, so failures before a transfer starts
        // are then silent apart from the stack trace.
        if (ObjectUtils.isNotEmpty(mgBucketTransferCallback)) {
            // The result has no key, bucket or identifier, only extData. It serves STS request
            // failures and setup exceptions, where no item state applies.
            MGBucketUploaderResult mgBucketUploaderResult = new MGBucketUploaderResult();
            if (ObjectUtils.isNotEmpty(extData)) {
                mgBucketUploaderResult.setExtData(extData);
            }
            mgBucketTransferCallback.onFailureCallback(mgBucketUploaderResult, error);
        }
    }

    /**
     * 回调参数
     *
     * @param mgFileUploadBean
     * @return
     */
    private MGBucketUploaderResult getMGBucketUploaderResult(MgFileUploadBean
                                                                     mgFileUploadBean) {
        // A new result is built on every call, and only non-empty string fields of the bean are
        // copied, so unset bucket details stay at the result's defaults.
        MGBucketUploaderResult mgBucketUploaderResult = new MGBucketUploaderResult();
        if (!TextUtils.isEmpty(mgFileUploadBean.getKeyId())) {
            mgBucketUploaderResult.setKeyInfoId(mgFileUploadBean.getKeyId());
        }
        if (!TextUtils.isEmpty(mgFileUploadBean.getKey())) {
            mgBucketUploaderResult.setKey(mgFileUploadBean.getKey());
        }
        if (!TextUtils.isEmpty(mgFileUploadBean.getHostCdn())) {
            mgBucketUploaderResult.setHostCdn(mgFileUploadBean.getHostCdn());
        }
        if (!TextUtils.isEmpty(mgFileUploadBean.getImgResizeFormat())) {
            mgBucketUploaderResult.setImgResizeFormat(mgFileUploadBean.getImgResizeFormat());
        }
        if (!TextUtils.isEmpty(mgFileUploadBean.getBucket())) {
            mgBucketUploaderResult.setBucket(mgFileUploadBean.getBucket());
        }
        if (!TextUtils.isEmpty(mgFileUploadBean.getCloudName())) {
            mgBucketUploaderResult.setCloudName(mgFileUploadBean.getCloudName());
        }
        // extData is shared by all items, while the identifier below belongs to this bean only.
        if (ObjectUtils.isNotEmpty(extData)) {
            mgBucketUploaderResult.setExtData(extData);
        }
        if (ObjectUtils.isNotEmpty(mgFileUploadBean.getIdentifier())) {
            mgBucketUploaderResult.setIdentifier(mgFileUploadBean.getIdentifier());
        }
        return mgBucketUploaderResult;
    }

    /**
     * 上传日志回调
     */
    private void logFile(int fileCount, List<MgBucketErrorMsg> errorsList) {
        // fileCount is the number of items the report covers: all beans at the end of a transfer,
        // 1 for a single STS failure, or the number of prepared batch items for a batch STS
        // failure.
        MgBucketLogReportManager.getInstance().reporting(fileCount, errorsList, mgBucketUploadModel);
        // The report ends the upload, so the connectivity receiver is released with it.
        if (networkChangeReceiver != null && ObjectUtils.isNotEmpty(MGBucketSDKConfig.getInstance().getmContext())) {
            MGBucketSDKConfig.getInstance().getmContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * 暂停上传任务
     */
    private void pauseUploadTask() {
        // Pauses, by the stored transfer id, every bean whose state is neither 0 nor success,
        // which includes items already marked failed. Transfer ids are shared by every utility,
        // so the first one serves them all.
        if (transferUtilityList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
            MgFileUploadBean mgFileUploadBean = mgFileUploadBeanList.get(i);
            if (mgFileUploadBean.getState() != 0 && mgFileUploadBean.getState() != UploadState.UPLOAD_SUCCESS.getValue()) {
                transferUtilityList.get(0).pause(mgFileUploadBean.getId());
            }
        }
    }

    /**
     * 恢复或者开始上传任务
     */
    private void resumeUploadTask() {
        // Each resume of an item uses one retry from the budget that onError also uses. For
        // example, with maxRetries 3 and an item already at 3, k is not called and that item stays
        // paused.
        if (transferUtilityList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
            MgFileUploadBean mgFileUploadBean = mgFileUploadBeanList.get(i);
            if (mgFileUploadBean.getState() != 0 && (mgFileUploadBean.getState() != UploadState.UPLOAD_SUCCESS.getValue())) {
                int retriesTimes = mgFileUploadBean.getRetriesTimes();
                if (retriesTimes < maxRetries) {
                    retriesTimes = retriesTimes + 1;
                    mgFileUploadBeanList.get(i).setRetriesTimes(retriesTimes);
                    transferUtilityList.get(0).resume(mgFileUploadBean.getId());
                }
            }
        }
    }

    /**
     * 设置上传需要的属性
     *
     * @param bucketInformation
     */
    private void setStsData(BucketInformation bucketInformation) {
        // Handles two response shapes: a keyInfos list for batches and a single keyInfo for one
        // item. With a null data object, nothing is filled in and the later upload loop finds only
        // the beans that already exist.
        if (ObjectUtils.isNotEmpty(bucketInformation.getData())) {
            if (ObjectUtils.isNotEmpty(bucketInformation.getData().getKeyInfos())) {
                // Index i links keyInfos entry i with bean i, filePaths or datas entry i, and
                // identifiers entry i, so the server must return keys in input order.
                for (int i = 0; i < bucketInformation.getData().getKeyInfos().size(); i++) {
                    if (ObjectUtils.isNotEmpty(bucketInformation.getData().getKeyInfos().get(i))) {
                        // Entries with an empty key are skipped. On the startUpload path their
                        // beans keep no key.
                        if (!TextUtils.isEmpty(bucketInformation.getData().getKeyInfos().get(i).getKey())) {
                            // On the caller-supplied path no bean exists yet, so one is created
                            // here with the size read from the file length or the array length.
                            if (!isStsAuto) {
                                MgFileUploadBean mgFileUploadBean = new MgFileUploadBean();
                                long length = 0;
                                if (ObjectUtils.isNotEmpty(filePaths)) {
                                    File file = new File(filePaths.get(i));
                                    length = file.length();
                                    mgFileUploadBean.setFileSize(length);
                                } else if (ObjectUtils.isNotEmpty(datas)) {
                                    length = datas.get(i).length;
                                    mgFileUploadBean.setFileSize(length);
                                }
                                mgFileUploadBeanList.add(mgFileUploadBean);
                            }
                            // The idstr becomes the bean's keyId, which appears as fileId in
                            // failure logs and as keyInfoId in results.
                            if (!TextUtils.isEmpty(bucketInformation.getData().getKeyInfos().get(i).getIdstr())) {
                                mgFileUploadBeanList.get(i).setKeyId(bucketInformation.getData().getKeyInfos().get(i).getIdstr());
                            }
                            if (!TextUtils.isEmpty(bucketInformation.getData().getKeyInfos().get(i).getKey())) {
                                mgFileUploadBeanList.get(i).setKey(bucketInformation.getData().getKeyInfos().get(i).getKey());
                            }
                            if (ObjectUtils.isNotEmpty(identifiers)) {
                                mgFileUploadBeanList.get(i).setIdentifier(identifiers.get(i));
                            }
                            // Every batch item gets the same bucket details from the shared
                            // bucketInfo.
                            if (ObjectUtils.isNotEmpty(bucketInformation.getData().getBucketInfo())) {
                                if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getHostCdn())) {
                                    mgFileUploadBeanList.get(i).setHostCdn(bucketInformation.getData().getBucketInfo().getHostCdn());
                                }
                                if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getImgResizeFormat())) {
                                    mgFileUploadBeanList.get(i).setImgResizeFormat(bucketInformation.getData().getBucketInfo().getImgResizeFormat());
                                }
                                if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getBucket())) {
                                    mgFileUploadBeanList.get(i).setBucket(bucketInformation.getData().getBucketInfo().getBucket());
                                }
                                if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getCloudName())) {
                                    mgFileUploadBeanList.get(i).setCloudName(bucketInformation.getData().getBucketInfo().getCloudName());
                                }
                            }
                            if (ObjectUtils.isNotEmpty(identifiers)) {
                                mgFileUploadBeanList.get(i).setIdentifier(identifiers.get(i));
                            }
                        }
                    }
                }
            } else {
                // Single-item response: only bean 0 is filled, from filePath or data, whichever
                // was staged.
                if (ObjectUtils.isNotEmpty(bucketInformation.getData().getKeyInfo())) {
                    if (!isStsAuto) {
                        MgFileUploadBean mgFileUploadBean = new MgFileUploadBean();
                        long length = 0;
                        // filePath takes precedence over data, the same order that aS3UploadFile
                        // uses.
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            length = file.length();
                            mgFileUploadBean.setFileSize(length);
                        } else if (ObjectUtils.isNotEmpty(data)) {
                            length = data.length;
                            mgFileUploadBean.setFileSize(length);
                        }
                        mgFileUploadBeanList.add(mgFileUploadBean);
                    }
                    if (!TextUtils.isEmpty(bucketInformation.getData().getKeyInfo().getIdstr())) {
                        mgFileUploadBeanList.get(0).setKeyId(bucketInformation.getData().getKeyInfo().getIdstr());
                    }
                    if (!TextUtils.isEmpty(bucketInformation.getData().getKeyInfo().getKey())) {
                        mgFileUploadBeanList.get(0).setKey(bucketInformation.getData().getKeyInfo().getKey());
                    }
                }
                // Bucket details go onto bean 0 even when keyInfo is absent, so on this path a
                // bean at index 0 must already exist.
                if (ObjectUtils.isNotEmpty(bucketInformation.getData().getBucketInfo())) {
                    if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getHostCdn())) {
                        mgFileUploadBeanList.get(0).setHostCdn(bucketInformation.getData().getBucketInfo().getHostCdn());
                    }
                    if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getImgResizeFormat())) {
                        mgFileUploadBeanList.get(0).setImgResizeFormat(bucketInformation.getData().getBucketInfo().getImgResizeFormat());
                    }
                    if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getBucket())) {
                        mgFileUploadBeanList.get(0).setBucket(bucketInformation.getData().getBucketInfo().getBucket());
                    }
                    if (!TextUtils.isEmpty(bucketInformation.getData().getBucketInfo().getCloudName())) {
                        mgFileUploadBeanList.get(0).setCloudName(bucketInformation.getData().getBucketInfo().getCloudName());
                    }
                }
            }
        }
    }

    /**
     * 上传文件日志上报
     */
    private void uploadFileLog() {
        // ing counts beans that are neither succeeded nor failed, including any still at their
        // initial state.
        int ing = 0;
        for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
            if (mgFileUploadBeanList.get(i).getState() != UploadState.UPLOAD_SUCCESS.getValue() &&
                    mgFileUploadBeanList.get(i).getState() != UploadState.UPLOAD_FAILURE.getValue()) {
                ing++;
            }
        }
        // A report is sent only when every bean has a final state. For example, with three beans,
        // two succeeded and one failed, the report covers 3 files and holds one error entry. If
        // one bean is still loading, nothing is sent.
        if (ing == 0) {
            List<MgBucketErrorMsg> errorsList = new ArrayList<>();
            for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
                if (mgFileUploadBeanList.get(i).getState() == UploadState.UPLOAD_FAILURE.getValue()) {
                    HashMap<String, String> mapError = new HashMap<>();
                    mapError.put("fileId", mgFileUploadBeanList.get(i).getKeyId());
                    // Each failed item becomes one entry: the UPLOAD_FILE stage value as text,
                    // code "-1", the stored exception text, and a JSON object whose fileId is the
                    // bean's keyId.
                    errorsList.add(new MgBucketErrorMsg("" + BucketLogErrStage.UPLOAD_FILE.getValue(),
                            "-1", mgFileUploadBeanList.get(i).getError(), new Gson().toJson(mapError)));
                }
            }
            logFile(mgFileUploadBeanList.size(), errorsList);
        }
    }


    private void uploadNormal(BucketInformation bucketInformation) {
        // The session credentials come straight from the stsToken of the response, so a response
        // without stsToken or bucketInfo throws here on the calling thread.
        BasicSessionCredentials credentials = new BasicSessionCredentials(bucketInformation.getData().getStsToken().getAccessKeyId(),
                bucketInformation.getData().getStsToken().getAccessKeySecret(),
                bucketInformation.getData().getStsToken().getSecurityToken());
        ClientConfiguration configuration = new ClientConfiguration();
        // Both l and m receive 10 * 1000, that is 10000.
        configuration.setConnectionTimeout(10 * 1000);
        configuration.setSocketTimeout(10 * 1000);
        // One client is shared by every item of this upload and by their retries.
        AmazonS3 s3 = new AmazonS3Client(credentials, configuration);
        //设置END_POINT
        s3.setEndpoint(bucketInformation.getData().getBucketInfo().getEndpoint());
        //在线程池中逐个上传
        Runnable run_ = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
                    // The bucket name is taken from getBucketName, while the results report the
                    // bean's bucket field, which setStsData filled from getBucket.
                    aS3UploadFile(i, s3, bucketInformation.getData().getBucketInfo().getBucketName());
                }
            }
        };
        BucketEngine.getImExecutorService().execute(run_);
    }


    /**
     * 终止上传任务
     */
    public void cancelUploadTask() {
        // Cancels each bean's stored transfer id. Transfer ids are shared by every utility built
        // from the same context, so the first utility is used for all of them.
        if (transferUtilityList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mgFileUploadBeanList.size(); i++) {
            transferUtilityList.get(0).cancel(mgFileUploadBeanList.get(i).getId());
        }
    }

    /**
     * 实例化一个BroadcastReceiver实例networkChangeReceiver；
     * 实例化一个IntentFilter实例filter，并调用其addAction()方法为filter添加action为"android.net.conn.CONNECTIVITY_CHANGE";
     * 调用filter的setPriority()方法将优先级设置为1000；
     * 调用Context的registerReceiver()方法注册广播监听网络变化，传入上述BroadcastReceiver实例networkChangeReceiver和IntentFilter实例filter。
     */
    public void createBroadcastReceiver() {
        // The null check allows only one registration attempt per instance. The receiver is
        // assigned before the context check, so a missing context is never retried.
        if (networkChangeReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(1000);
            networkChangeReceiver = new NetworkChangeReceiver();
            if (ObjectUtils.isNotEmpty(MGBucketSDKConfig.getInstance().getmContext())) {
                MGBucketSDKConfig.getInstance().getmContext().registerReceiver(networkChangeReceiver, filter);
            }
        }
    }

    /**
     * 网络变化监听：无可用网络时暂停上传任务，网络恢复时继续上传任务。
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any entry from getAllNetworks counts as online. A non-empty result resumes only
            // after an offline period, while an empty result pauses on every broadcast.
            if (ObjectUtils.isNotEmpty(connectivityManager.getAllNetworks())) {
                if (!isNetWork)
                    resumeUploadTask();
                isNetWork = true;
            } else {
                isNetWork = false;
                pauseUploadTask();
            }
        }
    }

    /**
     * 单图上传获取stsToken              /cloud/getStsToken
     * 上传多个文件获取多个stsToken        /cloud/genStsTokenBatch
     *
     * @param mgBucketUploadModel
     */
    public void getStsData(MGBucketUploadModel mgBucketUploadModel) {
        // Builds the request and reads the single staged item on the executor, then sends the
        // request.
        Runnable uploadRun = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("did", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getDid());
                map.put("device", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getDevice());
                map.put("platform", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getPlatform());
                map.put("abroad", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getAbroad());
                map.put("osType", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getAbroad());
                if (!TextUtils.isEmpty(mgBucketUploadModel.getPlatName())) {
                    map.put("platName", mgBucketUploadModel.getPlatName());
                }
                if (!TextUtils.isEmpty(mgBucketUploadModel.getUploader())) {
                    map.put("uploader", mgBucketUploadModel.getUploader());
                }
                // sign takes precedence; token is sent only when sign is empty, and neither is
                // sent when both are empty.
                if (!TextUtils.isEmpty(mgBucketUploadModel.getSign())) {
                    map.put("sign", mgBucketUploadModel.getSign());
                } else if (!TextUtils.isEmpty(mgBucketUploadModel.getToken())) {
                    map.put("token", mgBucketUploadModel.getToken());
                }
                MgFileUploadBean uploadBean = new MgFileUploadBean();
                // Reads the size, MD5 and Base64 of the single staged item; filePath takes
                // precedence over data.
                try {
                    if (!TextUtils.isEmpty(filePath)) {
                        File f = new File(filePath);
                        uploadBean.setFileSize(f.length());
                        uploadBean.setFileSubfix(fileSubfix);
                        uploadBean.setFileMd5(CommonUtils.getMd5(f));
                        String base64 = CommonUtils.getFileBase64(filePath);
                        uploadBean.setBase64(base64);
                    } else if (ObjectUtils.isNotEmpty(data)) {
                        uploadBean.setFileSize(data.length);
                        uploadBean.setFileSubfix(fileSubfix);
                        uploadBean.setFileMd5(CommonUtils.getMd5(data));
                        String base64 = CommonUtils.getFileBase64(data);
                        uploadBean.setBase64(base64);
                    }
                } catch (Exception e) {
                    callBackFailure(e.toString());
                    e.printStackTrace();
                    return;
                }
                // Added as bean 0 before the request, so the single-key branch of setStsData finds
                // it.
                mgFileUploadBeanList.add(uploadBean);
                map.put("fileSize", "" + uploadBean.getFileSize());
                if (!TextUtils.isEmpty(uploadBean.getFileSubfix())) {
                    map.put("fileSubfix", uploadBean.getFileSubfix());
                }
                if (!TextUtils.isEmpty(uploadBean.getFileMd5())) {
                    map.put("fileMd5", uploadBean.getFileMd5());
                }
                if (!TextUtils.isEmpty(uploadBean.getBase64())) {
                    map.put("base64", uploadBean.getBase64());
                }
                // Only the suffix and Base64 content are logged for this item if the request
                // fails.
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("fileSubfix", fileSubfix);
                errorMap.put("base64", uploadBean.getBase64());
                // The response arrives in the callback, which starts the upload with setStsData
                // and then uploadNormal, on the thread the HTTP client delivers on.
                OkHttpClientManager.getInstance().get("https://upload.api.example/cloud/getStsToken?", map, new HttpResultCallback<BucketInformation>() {
                    @Override
                    public void onSuccess(BucketInformation bucketInformation) {
                        // Any code other than 200 is treated as failure, even when the request
                        // itself succeeded.
                        if (bucketInformation.getCode() == 200) {
                            setStsData(bucketInformation);
                            uploadNormal(bucketInformation);
                        } else {
                            // A single error entry at the STS_STOKEN stage carries the server code
                            // and message, and the report counts one file.
                            MgBucketErrorMsg currentMgBucketErrorMsg = new MgBucketErrorMsg("" + BucketLogErrStage.STS_STOKEN.getValue(),
                                    "" + bucketInformation.getCode(), bucketInformation.getMsg(),
                                    new Gson().toJson(errorMap));
                            List<MgBucketErrorMsg> errorsList = new ArrayList<>();
                            errorsList.add(currentMgBucketErrorMsg);
                            logFile(1, errorsList);
                            // The caller gets the server's message through a result that has only
                            // extData.
                            callBackFailure(bucketInformation.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Transport errors are logged and passed on in the same way as a non-200
                        // response, using the HTTP client's code and message.
                        MgBucketErrorMsg currentMgBucketErrorMsg = new MgBucketErrorMsg("" + BucketLogErrStage.STS_STOKEN.getValue(),
                                "" + code, msg, new Gson().toJson(errorMap));
                        List<MgBucketErrorMsg> errorsList = new ArrayList<>();
                        errorsList.add(currentMgBucketErrorMsg);
                        logFile(1, errorsList);
                        callBackFailure(msg);
                    }
                });
            }
        };
        BucketEngine.getImExecutorService().execute(uploadRun);
    }

    public void getStsDataBatch(MGBucketUploadModel mgBucketUploadModel) {
        // Batch counterpart of getStsData: the same authentication parameters go in the query, and
        // the per-item details go into a JSON body.
        Runnable uploadRun = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("did", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getDid());
                map.put("device", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getDevice());
                map.put("platform", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getPlatform());
                map.put("abroad", MGBucketSDKConfig.getInstance().getMgBucketSDKConfigModel().getAbroad());
                if (!TextUtils.isEmpty(mgBucketUploadModel.getPlatName())) {
                    map.put("platName", mgBucketUploadModel.getPlatName());
                }
                if (!TextUtils.isEmpty(mgBucketUploadModel.getUploader())) {
                    map.put("uploader", mgBucketUploadModel.getUploader());
                }
                if (!TextUtils.isEmpty(mgBucketUploadModel.getSign())) {
                    map.put("sign", mgBucketUploadModel.getSign());
                } else if (!TextUtils.isEmpty(mgBucketUploadModel.getToken())) {
                    map.put("token", mgBucketUploadModel.getToken());
                }
                List<Map<String, String>> errorParams = new ArrayList<>();
                String fileParams = "";
                // Batch paths take precedence over batch byte arrays, the same order that
                // startUpload checks.
                if (ObjectUtils.isNotEmpty(filePaths)) {
                    for (int i = 0; i < filePaths.size(); i++) {
                        MgFileUploadBean uploadBean = new MgFileUploadBean();
                        File f = new File(filePaths.get(i));
                        // The size is set before the try block, so the bean carries its size even
                        // if the hashing or encoding that follows throws.
                        uploadBean.setFileSize(f.length());
                        try {
                            if(ObjectUtils.isNotEmpty(fileSubfixs)) {
                                uploadBean.setFileSubfix(fileSubfixs.get(i));
                            }
                            uploadBean.setFileMd5(CommonUtils.getMd5(f));
                            String base64 = CommonUtils.getFileBase64(filePaths.get(i));
                            uploadBean.setBase64(base64);
                            HashMap<String, String> errorMap = new HashMap<>();
                            errorMap.put("fileSubfix", uploadBean.getFileSubfix());
                            errorMap.put("base64", uploadBean.getBase64());
                            errorParams.add(errorMap);
                        } catch (Exception e) {
                            callBackFailure(e.toString());
                            e.printStackTrace();
                            return;
                        }

                        // Each file bean is appended in input order, so bean i matches filePaths
                        // entry i.
                        mgFileUploadBeanList.add(uploadBean);
                    }
                    Gson gson = new Gson();
                    // The POST body is the whole bean list as JSON, including every item's Base64
                    // content, so its size grows with the total data size.
                    fileParams = gson.toJson(mgFileUploadBeanList);
                } else if (ObjectUtils.isNotEmpty(datas)) {
                    for (int i = 0; i < datas.size(); i++) {
                        MgFileUploadBean uploadBean = new MgFileUploadBean();
                        // This local shadows the single-item data field only inside the loop.
                        byte[] data = datas.get(i);
                        uploadBean.setFileSize(data.length);
                        try {
                            if(ObjectUtils.isNotEmpty(fileSubfixs)){
                                uploadBean.setFileSubfix(fileSubfixs.get(i));
                            }
                            uploadBean.setFileMd5(CommonUtils.getMd5(data));
                            String base64 = CommonUtils.getFileBase64(data);
                            uploadBean.setBase64(base64);
                            // In the byte branch, a bean is appended only after its MD5 and Base64
                            // steps succeed.
                            mgFileUploadBeanList.add(uploadBean);
                            HashMap<String, String> errorMap = new HashMap<>();
                            errorMap.put("fileSubfix", uploadBean.getFileSubfix());
                            errorMap.put("base64", uploadBean.getBase64());
                            errorParams.add(errorMap);
                        } catch (Exception e) {
                            callBackFailure(e.toString());
                            e.printStackTrace();
                            return;
                        }

                    }
                    Gson gson = new Gson();
                    fileParams = gson.toJson(mgFileUploadBeanList);
                }
                // On success, setStsData and uploadNormal run in the callback, as in the
                // single-item flow.
                OkHttpClientManager.getInstance().post("https://upload.api.example/cloud/genStsTokenBatch?", fileParams, map, new HttpResultCallback<BucketInformation>() {
                    @Override
                    public void onSuccess(BucketInformation bucketInformation) {
                        if (bucketInformation.getCode() == 200) {
                            setStsData(bucketInformation);
                            uploadNormal(bucketInformation);
                        } else {
                            // One error entry per item in errorParams, all with the same server
                            // code and message. For example, three prepared files give three
                            // entries and a reported count of 3.
                            List<MgBucketErrorMsg> errorsList = new ArrayList<>();
                            for (int i = 0; i < errorParams.size(); i++) {
                                MgBucketErrorMsg currentMgBucketErrorMsg = new MgBucketErrorMsg("" + BucketLogErrStage.STS_STOKEN.getValue(),
                                        "" + bucketInformation.getCode(), bucketInformation.getMsg(),
                                        new Gson().toJson(errorParams.get(i)));
                                errorsList.add(currentMgBucketErrorMsg);
                            }
                            logFile(errorParams.size(), errorsList);
                            // One failure callback is made for the whole batch, not one per item.
                            callBackFailure(bucketInformation.getMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        List<MgBucketErrorMsg> errorsList = new ArrayList<>();
                        // Transport errors produce the same per-item entries, with the HTTP
                        // client's code and message.
                        for (int i = 0; i < errorParams.size(); i++) {
                            MgBucketErrorMsg currentMgBucketErrorMsg = new MgBucketErrorMsg("" + BucketLogErrStage.STS_STOKEN.getValue(),
                                    "" + code, msg,
                                    new Gson().toJson(errorParams.get(i)));

                            errorsList.add(currentMgBucketErrorMsg);
                        }
                        logFile(errorParams.size(), errorsList);
                        callBackFailure(msg);
                    }
                });
            }
        };
        BucketEngine.getImExecutorService().execute(uploadRun);
    }

    /**
     * 附加数据，随回调结果返回
     *
     * @param extData
     */

    public void setExtData(HashMap<String, String> extData) {
        // Set this before the upload starts: each result reads the field at the moment it is
        // built.
        this.extData = extData;
    }

    /**
     * //最大重试次数
     *
     * @param maxRetries
     */
    public void setMaxRetries(int maxRetries) {
        // Also limits how often resumeUploadTask can restart an item after network loss.
        this.maxRetries = maxRetries;
    }

    public void setMgBucketProgressCallback(MgBucketProgressCallback mgBucketProgressCallback) {
        // When this is null, progress events do not update the bean's byte count either.
        this.mgBucketProgressCallback = mgBucketProgressCallback;
    }

    public void setMgBucketTransferCallback(MgBucketTransferCallback mgBucketTransferCallback) {
        // When this is null, success and failure are still recorded on the beans and in the logs,
        // but no one is told.
        this.mgBucketTransferCallback = mgBucketTransferCallback;
    }

    /**
     * 初始化sts属性//开始上传
     *
     * @param mgBucketUploadModel
     */
    public void startUpload(MGBucketUploadModel mgBucketUploadModel) {
        // Resetting to true tells setStsData that the STS request step will have created the beans
        // already.
        isStsAuto = true;
        this.mgBucketUploadModel = mgBucketUploadModel;
        // Batch input is checked first. If nothing is staged at all, no request is made and no
        // callback fires.
        if (ObjectUtils.isNotEmpty(datas) || ObjectUtils.isNotEmpty(filePaths)) {
            getStsDataBatch(mgBucketUploadModel);
        } else if (ObjectUtils.isNotEmpty(data) || !TextUtils.isEmpty(filePath)) {
            getStsData(mgBucketUploadModel);
        }
    }

    /**
     * 自行获取sts 上传
     *
     * @param stsJson
     */
    public void startUploadSTSResult(String stsJson) {
        // An empty string is ignored without a callback.
        if (!TextUtils.isEmpty(stsJson)) {
            // The caller's JSON is used without the code 200 check that the request path applies,
            // and setStsData runs on the calling thread.
            isStsAuto = false;
            Gson gson = new Gson();
            // The JSON must match the BucketInformation shape, including stsToken and bucketInfo,
            // or uploadNormal throws when it reads them.
            BucketInformation bucketInformation = gson.fromJson(stsJson, BucketInformation.class);
            setStsData(bucketInformation);
            uploadNormal(bucketInformation);
        }
    }


    /**
     * 单个上传
     */

    public void uploadData(byte[] data, String fileSubfix) {
        // Stages one byte array. startUpload sends it through the single-item request unless a
        // batch list is also staged.
        this.data = data;
        this.fileSubfix = fileSubfix;
    }

    public void uploadFile(String filePath, String fileSubfix) {
        // The suffix falls back to one derived from the path when none is given. If both are
        // empty, fileSubfix keeps its earlier value.
        this.filePath = filePath;
        if (!TextUtils.isEmpty(fileSubfix)) {
            this.fileSubfix = fileSubfix;
        } else if (!TextUtils.isEmpty(filePath)) {
            this.fileSubfix = CommonUtils.getFileSubfix(filePath);
        }
    }
}
