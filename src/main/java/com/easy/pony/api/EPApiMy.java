/*
 * Builds deferred network tasks for account, phone, feedback, wallet and withdrawal requests. Each
 * static method returns an RxAsyncTask whose data processor, when run, makes one blocking HTTP
 * call to a path joined by buildUrl and turns the reply into a TransferObject. Most methods follow
 * the same shape. They send a GET or POST and read the body only on a 2xx status. They check the
 * body with EPJsonUtil.succeed, then return success with a boolean, a parsed model or extracted
 * data, or else an error carrying the server's message. Exceptions inside the try block are
 * printed and fall through to a fixed error message. Two methods touch shared state: queryMyInfo
 * saves its result in EPContext, and unbindWeChatAuthInfo calls EPApiCommon.syncLastedUserInfo
 * before returning.
 */
package com.easy.pony.api;

import android.net.Uri;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.req.ReqNewFeedback;
import com.easy.pony.model.resp.RespChatAuthInfo;
import com.easy.pony.model.resp.RespMerchantInfo;
import com.easy.pony.model.resp.RespMyHint;
import com.easy.pony.model.resp.RespMyInfo;
import com.easy.pony.model.resp.RespMyWalletInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * Calling a method here sends nothing. The request goes out only when the returned task runs its
 * data processor, so building a task and dropping it has no effect on the server.
 */
public class EPApiMy extends EPApiBase {
    /**
     * Posts the four values as one flat JSON object to an endpoint under the notauth path. Success
     * yields true, and a business failure yields the server's error text. An HTTP error status or
     * a caught exception yields the fixed fallback message at the end.
     */
    public static RxAsyncTask forgetPassword(String phone, String verificationCode, String newPassword, String
            confirmPassword) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("verificationCode", verificationCode);
            params.put("confirmPassword", confirmPassword);
            params.put("newPassword", newPassword);

            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/merchants/notauth/forgetPasswordSubmit"))
                    .setBodyJson
                            (EPJsonUtil.toJson(params));
            // Try-with-resources closes the Response on every exit, including the returns inside
            // the block. A non-2xx status skips reading the body and falls out of the block to the
            // fallback error below.
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                // Catching Throwable covers network failures, body reading and JSON checks alike.
                // The caller sees them as the fallback error instead of a thrown exception. Work
                // done before the try, such as buildUrl and toJson, is not covered.
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * Sends the three passwords as path segments of a GET. Uri.encode escapes reserved characters
     * so a value cannot add or break segments; for example, "a/b" is sent as "a%2Fb" and a space
     * as "%20". The order of the segments is old, new, confirm.
     */
    public static RxAsyncTask modifyPassword(String oldPassword, String newPassword, String confirmPassword) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/updatePassword/" +
                    Uri.encode(oldPassword) + "/" + Uri.encode(newPassword) + "/" + Uri.encode(confirmPassword)));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * Business failures here go through buildServerError from the base class, not
     * EPJsonUtil.error, so the error object is built differently from most methods in this class.
     * The phone is appended as the last path segment.
     */
    public static RxAsyncTask validateOldPhone(String phone) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/validateOldPhone/" +
                    phone));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return buildServerError(jsonString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * Puts phone and verification code into the path as two segments, in that order. The result is
     * true, or the server's error text when the reply is not a success.
     */
    public static RxAsyncTask bingNewPhone(String phone, String verificationCode) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/bindingNewPhone/" +
                    phone + "/" + verificationCode));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * Uploads each given image one after another before building the request, so the POST waits
     * until every upload has returned. Only the first element of each array from syncUploadFile is
     * put into the request.
     */
    public static RxAsyncTask addFeedback(String feedbackRemark, List<String> imageUrls) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            ReqNewFeedback bean = new ReqNewFeedback();
            // A null list leaves the images field unset. An empty list sets it to a new empty
            // list, so the two cases can serialize differently.
            if (imageUrls != null) {
                bean.setFeedbackImages(new ArrayList<>());
                for (String url : imageUrls) {
                    String[] uploadImage = syncUploadFile(url);
                    // A null upload result skips that image without error. The feedback is still
                    // sent with the images that did upload, possibly none.
                    if (uploadImage != null) {
                        bean.getFeedbackImages().add(uploadImage[0]);
                    }
                }
            }
            bean.setFeedbackRemark(feedbackRemark);

            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/feedbackSubmit"))
                    .setBodyJson(EPJsonUtil.toJson(bean));
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * On success the parsed RespMyInfo is saved to EPContext before it is returned, so code
     * reading EPContext afterwards sees the refreshed value. The fallback error here and in the
     * query methods below uses a different fixed message from the one used by the password and
     * phone methods.
     */
    public static RxAsyncTask queryMyInfo() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/myLoadInfo"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString)) {
                        RespMyInfo bean = EPJsonUtil.toObjectByData(jsonString, RespMyInfo.class);
                        EPContext.instance().saveMyInfo(bean);
                        return TransferObject.success(bean);
                    } else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Maps the data part of the reply to RespMerchantInfo. Unlike queryMyInfo, the result is not
     * stored anywhere.
     */
    public static RxAsyncTask queryMerchantInfo() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/loadMerchantsInfo"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(EPJsonUtil.toObjectByData(jsonString, RespMerchantInfo.class));
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Returns what EPJsonUtil.jsonData extracts from the reply, not a model object, so callers
     * must know the shape of that data.
     */
    public static RxAsyncTask inviteStaff() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/invitationStaff"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(EPJsonUtil.jsonData(jsonString));
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Maps the data part of the reply to RespMyHint. It has the same success and failure handling
     * as queryMerchantInfo.
     */
    public static RxAsyncTask queryHint() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/reminder-center-module/getReminderData"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(EPJsonUtil.toObjectByData(jsonString, RespMyHint.class));
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Only reports the server's answer as true or as the error text. Nothing stored in EPContext
     * is cleared by this method.
     */
    public static RxAsyncTask logout() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/signOut"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
        });
    }

    /**
     * Skips the business status check entirely. Any 2xx reply returns its whole raw body string as
     * success, so callers must parse and validate it themselves.
     */
    public static RxAsyncTask queryWeChatAddress() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/getWxAuthAddress"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    return TransferObject.success(jsonString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * A reply code of -1 counts as success with a null value rather than an error. Any other code,
     * whether or not succeed would accept it, is parsed as RespChatAuthInfo, so callers must
     * handle both a null result and a possibly empty model.
     */
    public static RxAsyncTask queryWeChatAuthInfo() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/getWxAuthInfo"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.code(jsonString) == -1)
                        return TransferObject.success(null);
                    return TransferObject.success(EPJsonUtil.toObjectByData(jsonString, RespChatAuthInfo.class));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * After a successful unbind, the user info sync is started before the data is returned. Its
     * outcome does not change this task's result.
     */
    public static RxAsyncTask unbindWeChatAuthInfo() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/storeWxUnbind"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString)) {
                        // 同步数据
                        EPApiCommon.syncLastedUserInfo();
                        return TransferObject.success(EPJsonUtil.jsonData(jsonString));
                    } else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Like validateOldPhone, a business failure goes through buildServerError. A success maps the
     * data part to RespMyWalletInfo.
     */
    public static RxAsyncTask queryMyWallet() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/loadMyWalletInfo"));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(jsonString, RespMyWalletInfo.class));
                    } else
                        return buildServerError(jsonString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Requests a verification code for the given amount, which is passed as the withdrawAmount
     * query parameter. The task only returns true on success, so the code itself must be entered
     * separately and passed to submitWithdraw.
     */
    public static RxAsyncTask queryWithdrawPhoneCode(String withdrawValue) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl("/business/merchants/getWithdrawAuthCode?withdrawAmount=" +
                    withdrawValue));
            try (Response response = OkHttpFactory.doGet(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Sends the amount and code as a JSON body with keys withdrawAmount and authCode. The amount
     * key is the same one used as the query parameter in queryWithdrawPhoneCode.
     */
    public static RxAsyncTask submitWithdraw(String withdrawValue, String code) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("withdrawAmount", withdrawValue);
            params.put("authCode", code);
            String paramsJson = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/submitWalletWithdraw"))
                    .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(true);
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Posts with no body set. A successful reply is converted by EPJsonUtil.withdrawalRecord
     * instead of a generic class mapping.
     */
    public static RxAsyncTask queryWithdrawRecord() {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/queryWalletWithdrawQuerys"));
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString)) {
                        return TransferObject.success(EPJsonUtil.withdrawalRecord(jsonString));
                    } else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }

    /**
     * Fetches one page of wallet history. The reply is converted by EPJsonUtil.withdrawalWater,
     * and failures are handled as in the other methods.
     */
    public static RxAsyncTask queryWithdrawDetail(int page) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(page));
            // The page size is fixed at 10, and both values go out as JSON strings. For example,
            // page 3 sends pageNo "3" and pageSize "10".
            params.put("pageSize", "10");
            String paramsJson = EPJsonUtil.toJson(params);
            OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl("/business/merchants/queryWalletWaterQuerys"))
                    .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(parameter)) {
                if (response.isSuccessful()) {
                    String jsonString = response.body().string();
                    if (EPJsonUtil.succeed(jsonString))
                        return TransferObject.success(EPJsonUtil.withdrawalWater(jsonString));
                    else
                        return TransferObject.error(EPJsonUtil.error(jsonString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("\u65e0\u6548\u6570\u636e");
        });
    }
}
