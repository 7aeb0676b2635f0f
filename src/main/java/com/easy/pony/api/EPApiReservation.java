/*
 * Wraps the appointment-record endpoints as static RxAsyncTask factories: one paged listing, one
 * create and one state update by id. Each task's processor serializes its input, calls the URL
 * from buildUrl, checks the HTTP status and then EPJsonUtil.succeed, and turns the outcome into a
 * TransferObject. Nothing is shared between calls, and try-with-resources closes each response.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewReservation;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespReservation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiReservation extends EPApiBase {

    /**
     * Lists reservations ten per page, sending state only when it is non-null. The fallback error
     * carries a null message rather than an empty string, so a caller reading the message there
     * sees null.
     */
    public static RxAsyncTask queryReservationList(int pageNum, Integer state) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", String.valueOf(pageNum));
            params.put("pageSize", "10");
            if (state != null) params.put("state", String.valueOf(state));
            String jsonC = EPJsonUtil.toJson(params);
            String url = buildUrl("/business/merchants/appointment-record-module/getAppointmentRecordList");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) {
                        RespPageInfo pageInfo = EPJsonUtil.toObject(EPJsonUtil.jsonPage(jsonR), RespPageInfo.class);
                        List<RespReservation> reservations = EPJsonUtil.reservationList(jsonR);
                        // Same two-parse merge as the repertory lists: RespReservation items are
                        // appended only when both the page and the item list parsed.
                        if (pageInfo != null && reservations != null) pageInfo.getList().addAll(reservations);
                        return TransferObject.success(pageInfo);
                    } else return buildServerError(jsonR);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error(null);
        });
    }

    /**
     * Creates a reservation from the request object; success is true, and a server failure passes
     * EPJsonUtil.error's message.
     */
    public static RxAsyncTask createReservation(ReqNewReservation req) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String jsonC = EPJsonUtil.toJson(req);
            String url = buildUrl("/business/merchants/appointment-record-module/addAppointmentRecord");
            OkHttpParameter p = OkHttpParameter.newPost(url).setBodyJson(jsonC);
            try (Response r = OkHttpFactory.doPost(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    /**
     * Cancels by a GET to updateAppointmentRecordState followed by the id. No target state is
     * sent, so the resulting state is whatever the server assigns for that id.
     */
    public static RxAsyncTask cancelReservation(int id) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String url = buildUrl("/business/merchants/appointment-record-module/updateAppointmentRecordState/" + id);
            OkHttpParameter p = OkHttpParameter.newGet(url);
            try (Response r = OkHttpFactory.doGet(p)) {
                if (r.isSuccessful()) {
                    String jsonR = r.body().string();
                    if (EPJsonUtil.succeed(jsonR)) return TransferObject.success(true);
                    else return TransferObject.error(EPJsonUtil.error(jsonR));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }
}
