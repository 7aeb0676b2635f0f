/*
 * Bookkeeping and customer-credit endpoints built on EPApiBase's URL, upload and error helpers.
 * Paged queries post page number, page size and filters as JSON, parse page metadata from the page
 * section, parse typed items from the whole response, and append the items into the page's list.
 * newBill first uploads local voucher files, then submits the bill with the remote results.
 * Try-with-resources closes each response, and failures usually yield an error with an empty
 * message or the server's code and message.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqBill;
import com.easy.pony.model.resp.RespBillInfo;
import com.easy.pony.model.resp.RespBillItem;
import com.easy.pony.model.resp.RespCreditFinish;
import com.easy.pony.model.resp.RespCreditItem;
import com.easy.pony.model.resp.RespKeepAccountItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

public class EPApiBill extends EPApiBase {

    /**
     * History bills are fetched in fixed pages of 10; pageNo is sent as a string.
     */
    public static RxAsyncTask queryHistoryBill(int pageNo) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            String paramsJson = EPJsonUtil.toJson(params);

            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(buildUrl("/business/merchants/record-income-expenditure-module/getRecordIncomeExpenditureList"))
                .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();

                    if (EPJsonUtil.succeed(responseString)) {
                        // If the page parses as null, success(null) is returned. If only the items
                        // are null, the page is returned without items.
                        RespPageInfo page = EPJsonUtil.toObject(EPJsonUtil.jsonPage(responseString), RespPageInfo.class);
                        List<RespBillItem> items = EPJsonUtil.billItems(responseString);
                        if (page != null && items != null) {
                            page.getList().addAll(items);
                        }

                        return TransferObject.success(page);
                    }
                    return buildServerError(responseString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Covers a non-2xx response or any exception, with an empty message.
            return TransferObject.error("");
        });
    }

    /**
     * Uploads each local voucher synchronously, replaces the bill's voucher list with the uploaded
     * results, then posts the bill as JSON.
     */
    public static RxAsyncTask newBill(final ReqBill reqBill, final List<String> vouchersLocal) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            List<String> vouchersRemote = new ArrayList<>();
            // Failed uploads are skipped, so three local files with the second failing yield two
            // remote entries, in order.
            if (vouchersLocal != null && vouchersLocal.size() > 0) {
              for (String voucher : vouchersLocal) {
                  String[] uploadResult = syncUploadFile(voucher);
                  if (uploadResult != null) {
                      // Only the first element of each upload result is kept.
                      vouchersRemote.add(uploadResult[0]);
                  }
              }

              // The voucher list is replaced only when local vouchers were given; otherwise
              // whatever reqBill already holds is sent.
              reqBill.setVoucherPictures(vouchersRemote);
            }

            String paramsJson = EPJsonUtil.toJson(reqBill);

            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(buildUrl("/business/merchants/record-income-expenditure-module/addRecordIncomeExpenditure"))
                .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(true);
                    }
                    // This error keeps only the server's message, not its code.
                    return TransferObject.error(EPJsonUtil.error(responseString));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("无效数据");
        });
    }

    /**
     * Fetches one bill's detail, with the id in the URL path.
     */
    public static RxAsyncTask queryBillInfo(int id) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter httpParameter = OkHttpParameter
                .newGet(buildUrl("/business/merchants/record-income-expenditure-module/getRecordIncomeExpenditure/" + id));
            try (Response response = OkHttpFactory.doGet(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();

                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(responseString, RespBillInfo.class));
                    }
                    return buildServerError(responseString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("");
        });
    }

    /**
     * 顾客授信账户列表
     */
    public static RxAsyncTask queryCreditAccount(final int pageNo, int type, String searchValue) {
        // The type is sent as "state", and searchValue is sent only when it is non-empty, so an
        // empty search lists all accounts of that state.
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("state", String.valueOf(type));
            if (!StringUtils.isEmpty(searchValue)) {
                params.put("searchValue", searchValue);
            }

            String paramsJson = EPJsonUtil.toJson(params);

            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(buildUrl("/business/merchants/work-order-credit-account-module/getCreditAccountList"))
                .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    if (EPJsonUtil.succeed(responseString)) {
                        RespPageInfo page = EPJsonUtil.toObject(EPJsonUtil.jsonPage(responseString), RespPageInfo.class);
                        List<RespCreditItem> items = EPJsonUtil.creditItems(responseString);
                        // Items are appended only when the list is non-empty, unlike the history
                        // query, which checks for null only.
                        if (page != null && !CommonUtil.isEmpty(items)) {
                            page.getList().addAll(items);
                        }

                        return TransferObject.success(page);
                    }
                    return buildServerError(responseString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("");
        });
    }

    /**
     * One customer's credit records for a state, in pages of 100 rather than 10.
     */
    public static RxAsyncTask queryCreditDetail(int customerId, int type, final int pageNo) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("customerId", String.valueOf(customerId));
            params.put("state", String.valueOf(type));
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "100");
            String paramsJson = EPJsonUtil.toJson(params);

            OkHttpParameter httpParameter = OkHttpParameter
                .newPost(buildUrl("/business/merchants/work-order-credit-account-module/getCustomerCreditAccountList"))
                .setBodyJson(paramsJson);
            try (Response response = OkHttpFactory.doPost(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();

                    if (EPJsonUtil.succeed(responseString)) {
                        RespPageInfo page = EPJsonUtil.toObject(EPJsonUtil.jsonPage(responseString), RespPageInfo.class);
                        List<RespKeepAccountItem> items = EPJsonUtil.keepAccountItems(responseString);
                        if (page != null && !CommonUtil.isEmpty(items)) {
                            page.getList().addAll(items);
                        }

                        return TransferObject.success(page);
                    }
                    return buildServerError(responseString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("");
        });
    }

    /**
     * Fetches one write-off's detail; the id is passed as a string straight into the URL path.
     */
    public static RxAsyncTask queryCreditFinishDetail(String writeOffId) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            OkHttpParameter httpParameter = OkHttpParameter
                .newGet(buildUrl("/business/merchants/work-order-credit-account-module/getCustomerWriteOffInfo/" + writeOffId));
            try (Response response = OkHttpFactory.doGet(httpParameter)) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();

                    if (EPJsonUtil.succeed(responseString)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(responseString, RespCreditFinish.class));
                    }
                    return buildServerError(responseString);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return TransferObject.error("");
        });
    }
}
