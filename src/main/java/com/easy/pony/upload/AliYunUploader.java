/*
 * Uploads a local image file to an OSS bucket using temporary STS credentials, and maps stored
 * object names to and from display URLs. init must run first, because it stores the Context and
 * client configuration that uploadFile needs when it lazily builds the single static OSS client.
 * Later uploads reuse that client and only refresh the credential provider with the new token.
 * wrappingImages, wrappingImage and extractImage add or strip ImagePrefix, so names returned by
 * uploadFile can be turned into display URLs and back.
 */
package com.easy.pony.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.FileHelper;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.LoggerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zw.android.framework.util.DateUtils;

/**
 * 阿里云文件上传。
 */
public final class AliYunUploader {

    private static Context                   mContext;
    private static String                    bucketName      = "sample-bucket";
    private static OSS                       ossClient;
    /**
     * Can be overridden through the ep.oss system property, read when the class loads.
     */
    private static String                    endpoint        = System.getProperty("ep.oss", "https://oss-cn-chengdu.aliyuncs.com/");

    private static ClientConfiguration       mConf;
    private static OSSStsTokenCredentialProvider provider;
    public static void init(Context context) {
        mContext = context;
        // Both timeouts are 300 seconds, with at most 5 concurrent requests and 2 retries on
        // error. The client keeps the configuration object it was built with, so calling init
        // again does not change an existing client.
        mConf = new ClientConfiguration();
        mConf.setConnectionTimeout(300 * 1000);
        mConf.setSocketTimeout(300 * 1000);
        mConf.setMaxConcurrentRequest(5);
        mConf.setMaxErrorRetry(2);
        OSSLog.enableLog();
    }

    /** 获取图片，用于显示 */
    private static String ImagePrefix = System.getProperty("ep.img", "http://sample-bucket.example/");

    public static String[] uploadFile(AliYunToken token, String filePath) {
        // The first call creates the provider and the client; later calls update the existing
        // provider in place, so each upload signs with the token it was given.
        if (ossClient == null) {
            provider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken());
            ossClient = new OSSClient(mContext, endpoint, provider, mConf);
        } else {
            provider.setAccessKeyId(token.getAccessKeyId());
            provider.setSecretKeyId(token.getAccessKeySecret());
            provider.setSecurityToken(token.getSecurityToken());
        }

        // On success, index 0 holds the object name and index 1 the public URL; null is returned
        // on any failure.
        String[] result = new String[2];
        // The object key is a date folder, then an_ and a uuid, keeping the source extension or
        // falling back to .jpg; for example, a .png file becomes an_<uuid>.png inside that folder.
        String datefolder = DateUtils.toDateString(new Date(), "yyyy_MM_dd");
        String extension = FileHelper.getExtension(filePath);
        provider.setSecurityToken(token.getSecurityToken());

        // 图片名称
        String imageName = datefolder + "/an_" + CommonUtil.uuid() + (extension != null ? ("." + extension) : ".jpg");
        // 压缩图片
        File ff = ImageUtil.compressImage(new File(filePath));
        String f = ff.getAbsolutePath();
        try {
            PutObjectRequest put = new PutObjectRequest(bucketName, imageName, f);
            // Progress is only logged, as a fraction; for example, 512 of 1024 bytes logs 0.5.
            put.setProgressCallback((request, currentSize, totalSize) -> {
                LoggerUtil.d("文件上传-->" + (double) currentSize / totalSize);
            });
            // 同步上传
            PutObjectResult putResult = ossClient.putObject(put);
            LoggerUtil.d("文件上传====状态=" + putResult.getStatusCode());
            // The URL is built for public access from bucket and key, without a signature.
            String url = ossClient.presignPublicObjectURL(bucketName, imageName);
            result[0] = imageName;
            result[1] = url;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Deletes only when the path differs from the input, so a compressed copy is removed
            // whether or not the upload succeeded, and the caller's own file is kept when no copy
            // was made.
            if (!f.equals(filePath)) {
                ff.delete();
            }
        }

    }
    
    /** 包装图片集合 */
    public static List<String> wrappingImages(List<String> names) {
        // Returns an empty list, never null, for a null input.
        List<String> imgs = new ArrayList<>();
        if (names == null) {
            return imgs;
        }
        for (String name : names) {
            imgs.add(ImagePrefix + name);
        }
        return imgs;
    }
    
    /** 获取图片 */
    public static String wrappingImage(String name) {
        if (name == null) {
            return null;
        }
        return ImagePrefix + name;
    }
    
    public static String extractImage(String image) {
        if (image == null) {
            return null;
        }
        // The prefix is stripped only when the string starts with it; for example, ImagePrefix +
        // "a.jpg" gives "a.jpg", while any other string is returned unchanged.
        if (image.indexOf(ImagePrefix) == 0) {
            return image.substring(ImagePrefix.length());
        }
        return image;
    }
}
