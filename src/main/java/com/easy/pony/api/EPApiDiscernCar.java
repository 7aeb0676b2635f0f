/*
 * Sends a base64 camera frame to the discern endpoints and maps the reply, and looks up a car
 * model by VIN. Both recognition calls share postImage, which returns the raw body or null. The
 * caller then turns null into the generic "无效数据" error, a failed body into buildServerError, and a
 * good body into its result. The VIN lookup is a GET that maps the reply's data onto
 * CarInfoEntity.
 */
package com.easy.pony.api;

import com.easy.pony.model.CarInfoEntity;
import com.easy.pony.model.CarNumberEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.net.impl.DataWrapperJson;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

// Plate and VIN recognition from a base64 camera frame, and the car model behind a VIN.
public class EPApiDiscernCar extends EPApiBase {

    private static final String PREFIX = "/business/common/discern";

    // Answers the recognised plates, best first.
    public static RxAsyncTask discernCarNumber(String base64Image) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String body = postImage("/carNumber", base64Image);
            // null covers both a failed status and a thrown error inside postImage, so the two
            // cases cannot be told apart here.
            if (body == null) return TransferObject.error("无效数据");
            if (!EPJsonUtil.succeed(body)) return buildServerError(body);
            // The anonymous TypeToken subclass keeps the element type, so the data array is read
            // as ArrayList<CarNumberEntity> rather than as untyped elements.
            return TransferObject.success(DataWrapperJson.jsonToType(EPJsonUtil.jsonData(body),
                    new TypeToken<ArrayList<CarNumberEntity>>() {
                    }));
        });
    }

    // Answers the VIN text.
    public static RxAsyncTask discernCarVin(String base64Image) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            String body = postImage("/carVin", base64Image);
            if (body == null) return TransferObject.error("无效数据");
            if (!EPJsonUtil.succeed(body)) return buildServerError(body);
            // The data field is answered as jsonData returns it, with no further parsing.
            return TransferObject.success(EPJsonUtil.jsonData(body));
        });
    }

    public static RxAsyncTask queryCarInfoByVin(String vin) {
        return RxAsyncTask.builder().setDataProcessor(() -> {
            // The VIN is placed in the path exactly as given.
            OkHttpParameter parameter = OkHttpParameter.newGet(buildUrl(PREFIX + "/carInfoByVin/" + vin));
            try {
                Response response = OkHttpFactory.doGet(parameter);
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (EPJsonUtil.succeed(body)) {
                        return TransferObject.success(EPJsonUtil.toObjectByData(body, CarInfoEntity.class));
                    } else {
                        return buildServerError(body);
                    }
                }
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return TransferObject.error("无效数据");
        });
    }

    // The reply body, or null when the request fails.
    private static String postImage(String path, String base64Image) {
        // The frame is sent under "image" in a one-key JSON object.
        Map<String, String> params = new HashMap<>();
        params.put("image", base64Image);
        OkHttpParameter parameter = OkHttpParameter.newPost(buildUrl(PREFIX + path)).setBodyJson(EPJsonUtil.toJson(params));
        try {
            Response response = OkHttpFactory.doPost(parameter);
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
