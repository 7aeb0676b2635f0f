/*
 * Turns a failed async task's TransferObject into a toast through ToastUtil, choosing the text
 * first by the exception type in obj and then by the what code. onStart, onCompleted and
 * onError(Throwable) do nothing, so only the TransferObject overload gives any feedback.
 */
package com.easy.pony.api;

import android.content.Context;

import com.easy.pony.component.EPApplication;
import com.easy.pony.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 错误处理
 */

public class EPErrorListener implements AsyncTaskListener {

    /**
     * Protected so that subclasses can read it. It is null when the listener is built through the
     * no-arg constructor or create().
     */
    protected Context context;
    public EPErrorListener() {
        this(null);
    }
    public EPErrorListener(Context context){
          this.context=context;
    }
    public static EPErrorListener create(){
        return new EPErrorListener(null);
    }
    public static EPErrorListener create(Context context){
        return new EPErrorListener(context);
    }

    public void showText(String text){
        ToastUtil.showText(text);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(TransferObject transferObject) {
        // Exception types are checked before what codes, so an UnknownHostException in obj shows
        // the server message even when what is NETWORK_ERROR.
        if(transferObject.obj instanceof UnknownHostException
                || transferObject.obj instanceof UnknownServiceException){
            showText("无法连接到服务器");
        }
        else
        if(transferObject.obj instanceof ConnectException){
            showText("无法连接到服务器");
        }
        else if(transferObject.what==TransferObject.NETWORK_ERROR){
            showText("网络连接错误");
        }
        else if(transferObject.what==TransferObject.TIMEOUT){
            showText("网络请求超时");
        }
        else if(transferObject.what==TransferObject.SERVER_ERROR){
            // 不提示
        }
        else if(transferObject.what==-10) {
            showText("登录已过期, 需重新登录");
            needLogin();
        }
        else if(transferObject.obj instanceof SocketTimeoutException
                ||transferObject.obj instanceof UnknownHostException
                || transferObject.obj instanceof SocketException){
            showText("服务好像开小差了！");
        }
        else if(transferObject.obj!=null){
            showText(""+transferObject.obj);
        }
    }

    private void needLogin() {
        EPApplication.login();
    }

    /**
     * Raw Throwables get no toast here. Only failures delivered as a TransferObject are reported.
     */
    @Override
    public void onError(Throwable e) {
    }
}
