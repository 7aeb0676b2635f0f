/*
 * Sets up the shared OkHttp client and provides the account, home page and upload endpoints that
 * other API classes extend. A static initializer configures timeouts and an interceptor that
 * stamps every request with the saved user's token. Each public RxAsyncTask method wraps a
 * blocking request in a data processor that returns a TransferObject. The sync* methods do the
 * work on the caller's thread and are reused elsewhere, for example syncUploadFile by bill
 * creation and syncLogin by register. Results follow one pattern: HTTP success plus a succeed body
 * gives success, a failed body gives the server's error, and a transport failure or exception
 * gives a fixed message.
 */
package com.easy.pony.api;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespHomeStatistics;
import com.easy.pony.upload.AliYunToken;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.IDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiBase implements IDefine {

    static {
        // Any Throwable during client setup is only printed, so loading this class never fails
        // because of it.
        try {
            OkHttpFactory.initBuilder(new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(3600, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();

                        // The user is looked up on every request, so a login or logout applies to
                        // the next call without rebuilding the client.
                        UserEntity user = EPContext.instance().getUser();

                        Request newRequest = null;
                        // A token header is added only when a user is saved. Before login, the
                        // notauth endpoints go out unchanged.
                        if (user != null) {
                            newRequest = request.newBuilder()
                                .addHeader("token", user.getToken())
                                .build();
                        }

                        if (newRequest != null) {
                            return chain.proceed(newRequest);
                        }

                        return chain.proceed(request);
                    }

                }));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in, then either returns the store-status query result or refreshes the user info and
     * loads the staff member's role menus before returning the user.
     */
    public static RxAsyncTask login(String phone, String password) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            TransferObject result = syncLogin(phone, password);
            if (!result.isOk()) {
                return result;
            }

            UserEntity user = (UserEntity) result.obj;
            // In the store-missing case, the caller receives the status query's TransferObject
            // rather than the UserEntity.
            if (user.getStoreId() <= 0) {
                // need create store
                return EPApiBinding.syncQueryUserStatus();
            }

            // get last user info
            EPApiCommon.syncLastedUserInfo();

            // get current user menus
            result = EPApiRoleAndUser.syncQueryStaffRoles(user.getStaffId());
            // Menus are saved only when the role query succeeds. On failure its error is returned,
            // although syncLogin has already saved the user.
            if (result.isOk()) {
                List menus = (List) result.obj;
                EPContext.instance().saveMyMenus(menus);

                return TransferObject.success(user);
            }

            return result;
        });
    }

    /**
     * Blocking login. It posts phone and password as JSON and, on success, saves the parsed user
     * into EPContext before returning it. A failed body returns only the server's message; other
     * failures return a fixed error.
     */
    public static TransferObject syncLogin(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);

        OkHttpParameter httpParameter = OkHttpParameter
            .newPost(baseApi() + "/merchants/notauth/logon")
            .setBodyJson(EPJsonUtil.toJson(params));
        try {
            Response response = OkHttpFactory.doPost(httpParameter);
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                if (EPJsonUtil.succeed(responseString)) {
                    UserEntity user = EPJsonUtil.toObjectByData(responseString, UserEntity.class);
                    // The phone is copied from the argument onto the entity before it is saved.
                    user.setPhone(phone);
                    EPContext.instance().save(user);
                    return TransferObject.success(user);
                }

                // 异常消息提示
                return TransferObject.error(EPJsonUtil.error(responseString));
            }
            // Reached only for a non-2xx response, which then falls through to the fixed error.
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return TransferObject.error("服务器处理错误");
    }

    /**
     * Requests a verification code; the phone number goes in the URL path, not a body.
     */
    public static RxAsyncTask sendCode(String phone) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter httpParameter = OkHttpParameter.newGet(baseApi() + "/merchants/notauth/getVerificationCode/" + phone);
            try {
                Response response = OkHttpFactory.doGet(httpParameter);
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(true);
                    }
                    return buildServerError(responseString);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("服务器返回错误");
        });
    }

    /**
     * Posts the registration map as JSON, then logs in with its "phone" and "password" entries so
     * the new user is saved.
     */
    public static RxAsyncTask register(Map<String, String> params) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String paramsJson = EPJsonUtil.toJson(params);
            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(baseApi() + "/merchants/notauth/register")
                .setBodyJson(paramsJson);

            try {
                Response response = OkHttpFactory.doPost(httpParameter);
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        // The login result is not checked, so registration reports success even if
                        // this follow-up login fails.
                        syncLogin(params.get("phone"), params.get("password"));
                        return TransferObject.success(true);
                    }
                    return buildServerError(responseString);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("服务器返回错误");
        });
    }

    /**
     * Checks the verification code for a password reset; success carries only true, with no token
     * or user.
     */
    public static RxAsyncTask forgetPassword(String phone, String code) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("verificationCode", code);
            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(buildUrl("/merchants/notauth/forgetPasswordNext"))
                .setBodyJson(EPJsonUtil.toJson(params));

            try {
                Response response = OkHttpFactory.doPost(httpParameter);
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(true);
                    }
                    return buildServerError(responseString);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("服务器返回错误");
        });
    }

    public static RxAsyncTask queryAdvert() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter httpParameter = OkHttpParameter.newGet(buildUrl("/business/merchants/home-page/queryBannerInfos"));
            try {
                Response response = OkHttpFactory.doGet(httpParameter);
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(EPJsonUtil.adverts(responseString));
                    }
                    return buildServerError(responseString);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("服务器返回错误");
        });
    }

    /**
     * The period travels as the todayOrMonth query parameter on a bodiless POST.
     */
    public static RxAsyncTask queryStatistics(int period) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter httpParameter = OkHttpParameter.newPost(buildUrl("/business/merchants/home-page/queryHomePageTolal?todayOrMonth=" + period));
            try {
                Response response = OkHttpFactory.doPost(httpParameter);
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(responseString, RespHomeStatistics.class));
                    }
                    return buildServerError(responseString);
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("服务器返回错误");
        });
    }

    /**
     * Asynchronous wrapper that turns a null upload result into a "file upload failed" error.
     */
    public static RxAsyncTask uploadFile(String tag) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String[] results = syncUploadFile(tag);
            if (results != null) {
                return TransferObject.success(results);
            }

            return TransferObject.error("文件上传失败");
        });
    }

    /**
     * First fetches temporary OSS credentials from the server, then hands them and the local file
     * to AliYunUploader. Returns null if any step fails. Callers such as EPApiBill.newBill read
     * element 0 of the returned array.
     */
    public static String[] syncUploadFile(String file) {
        OkHttpParameter httpParameter = OkHttpParameter.newGet(buildUrl("/business/common/getAliyunOssSts/0"));
        try {
            Response response = OkHttpFactory.doGet(httpParameter);
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                if (EPJsonUtil.succeed(responseString)) {
                    AliYunToken aliyun = EPJsonUtil.toObjectByData(responseString, AliYunToken.class);
                    return AliYunUploader.uploadFile(aliyun, file);
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike syncLogin, this keeps both the server's code and its message in the TransferObject.
     */
    protected static final TransferObject buildServerError(String responseString) {
        return TransferObject.create(EPJsonUtil.code(responseString), EPJsonUtil.error(responseString));
    }

    public static String buildUrl(String methodName) {
        return baseApi() + methodName;
    }

    /**
     * The base URL is read from the "ep.api" system property on every call, so setting it
     * redirects all later requests.
     */
    public static String baseApi() {
        return System.getProperty("ep.api", "https://app.carservice.example");
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Joins with commas and no spaces: [1, 2, 3] gives "1,2,3", and an empty list gives "".
     */
    public static String listToStr(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }

        return sb.toString();
    }

    /**
     * Null input returns null. "4,5" gives [4, 5]. Because String.split drops trailing empty
     * strings, "4,5," also gives [4, 5]. Each piece is converted by CommonUtil.strToInt.
     */
    public static List<Integer> strToIntList(String str) {
        if (str == null) {
            return null;
        }

        String[] items = str.split(",");
        final List<Integer> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            list.add(CommonUtil.strToInt(items[i]));
        }

        return list;
    }
}
