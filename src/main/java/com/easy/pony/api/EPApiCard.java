/*
 * Client calls for member cards and set-meal cards: create, delete, read, change state, update,
 * purchase, and recharge a member card with money. Every method builds an RxAsyncTask whose
 * processor either serialises a request object as a JSON body or appends ids to the URL, sends it
 * through OkHttpFactory, and maps the reply to a TransferObject. Create, delete, state and update
 * calls return true, reads map the data part to RespMemberCardInfo or RespMealCardInfo, and
 * purchase and recharge calls return the raw data part from EPJsonUtil.jsonData. Server-side
 * failures go through buildServerError in every call except the recharge, while non-2xx replies
 * and any Throwable end in the same fixed fallback error. No state is kept between calls.
 */
package com.easy.pony.api;

import com.easy.pony.model.req.ReqNewMealCard;
import com.easy.pony.model.req.ReqNewMemberCard;
import com.easy.pony.model.req.ReqRechargeMealCard;
import com.easy.pony.model.req.ReqRechargeMemberCard;
import com.easy.pony.model.req.ReqRechargeMoney;
import com.easy.pony.model.req.ReqUpdateMealCard;
import com.easy.pony.model.req.ReqUpdateMemberCard;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMemberCardInfo;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class EPApiCard extends EPApiBase {
    //新建会员卡
    public static RxAsyncTask addMemberCard(ReqNewMemberCard req){
        // Sends the whole ReqNewMemberCard as the JSON body; the reply's data is ignored and
        // success is reported as true.
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/addMemberCard"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        // isSuccessful covers HTTP 200 to 299 only, and a 2xx reply can still
                        // carry a failing body, which is checked next.
                        if(resp.isSuccessful()){
                            // string() consumes and closes the body, so the explicit close() below
                            // is needed only when the status is not 2xx.
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                // A 2xx reply whose body fails EPJsonUtil.succeed is passed as raw
                                // text to buildServerError, which builds the error result.
                                return buildServerError(text);
                            }
                        }
                        // Reached only on a non-2xx status, where the body was never read, so it
                        // is closed before falling through to the fallback error.
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // Shared fallback for non-2xx replies and caught exceptions; the exception is
                    // only printed and never passed to the caller.
                    return TransferObject.error("无效数据");
                });
    }

    //新建套餐卡
    public static RxAsyncTask addMealCard(ReqNewMealCard req){
        // Same flow as addMemberCard, but ReqNewMealCard is posted to the set-meal endpoint, so a
        // change to reply handling belongs in both.
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/addSetMealCard"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //删除会员卡
    public static RxAsyncTask removeMemberCard(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // The id travels in the query string rather than a body: removeMemberCard(42)
                    // posts to deleteMemberCard?memberCardId=42 with no body.
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/deleteMemberCard?memberCardId="+id));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //删除套餐卡
    public static RxAsyncTask removeMealCard(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Mirrors removeMemberCard but uses the setMealCardId parameter; an int id
                    // needs no URL encoding.
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/deleteSetMealCard?setMealCardId="+id));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //获取会员卡明细
    public static RxAsyncTask queryMemberCard(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // A GET with the id in the query string. Whatever toObjectByData returns for
                    // RespMemberCardInfo is passed to success without a null check.
                    OkHttpParameter okp = OkHttpParameter.newGet(
                            buildUrl("/business/merchants/card-module/getMemberCardById?memberCardId="+id));
                    try{
                        Response resp = OkHttpFactory.doGet(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(
                                        EPJsonUtil.toObjectByData(text,RespMemberCardInfo.class));
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //获取套餐卡明细
    public static RxAsyncTask queryMealCard(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Unlike queryMemberCard, this read is sent through OkHttpFactory.doPost,
                    // still with the id only in the query string and no body.
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/getSetMealCardById?setMealCardId="+id));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(
                                        EPJsonUtil.toObjectByData(text,RespMealCardInfo.class));
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //变更会员卡状态
    public static RxAsyncTask stopMemberCard(int memberCardId,int state){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Both values are appended as given, so the caller's state decides the new
                    // state: stopMemberCard(7, 0) posts to
                    // changeMemberCardState?memberCardId=7&state=0.
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/changeMemberCardState"
                            +"?memberCardId="+memberCardId+"&state="+state));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //变更套餐卡状态
    public static RxAsyncTask stopMealCard(int setMealCardId,int state){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Same query-string form as stopMemberCard, keyed by setMealCardId:
                    // stopMealCard(5, 1) posts to changeSetMealCardState?setMealCardId=5&state=1.
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/changeSetMealCardState"
                                    +"?setMealCardId="+setMealCardId+"&state="+state));
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //修改会员卡
    public static RxAsyncTask updateMemberCard(ReqUpdateMemberCard req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // The whole ReqUpdateMemberCard is sent as JSON; the reply data is not read
                    // and success is only true.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/updateMemberCard"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //修改套餐卡
    public static RxAsyncTask updateMealCard(ReqUpdateMealCard req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Set-meal counterpart of updateMemberCard, with identical reply handling.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/card-module/updateSetMealCard"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(true);
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //购买会员卡
    public static RxAsyncTask purchaseMemberCard(ReqRechargeMemberCard req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Purchase calls hand back the data part through EPJsonUtil.jsonData without
                    // mapping it to a type, so callers interpret it themselves.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/recharge-kaufen-card/memberCardPurchase"))
                    .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(EPJsonUtil.jsonData(text));
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //购买套餐卡
    public static RxAsyncTask purchaseMealCard(ReqRechargeMealCard req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Same shape as purchaseMemberCard, posting ReqRechargeMealCard to the
                    // set-meal purchase endpoint and returning the raw data part.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/recharge-kaufen-card/setMealCardPurchase"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(EPJsonUtil.jsonData(text));
                            } else {
                                return buildServerError(text);
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    //会员卡充值
    public static RxAsyncTask purchaseMemberCardMoney(ReqRechargeMoney req){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Posts ReqRechargeMoney to the member-card recharge endpoint and returns the
                    // raw data part on success.
                    String json = EPJsonUtil.toJson(req);
                    OkHttpParameter okp = OkHttpParameter.newPost(
                            buildUrl("/business/merchants/recharge-kaufen-card/memberCardRecharge"))
                            .setBodyJson(json);
                    try{
                        Response resp = OkHttpFactory.doPost(okp);
                        if(resp.isSuccessful()){
                            String text = resp.body().string();
                            if(EPJsonUtil.succeed(text)){
                                return TransferObject.success(EPJsonUtil.jsonData(text));
                            } else {
                                // The server's message is wrapped with
                                // TransferObject.error(EPJsonUtil.error(text)) instead of
                                // buildServerError, so a change to buildServerError does not reach
                                // this path.
                                return TransferObject.error(EPJsonUtil.error(text));
                            }
                        }
                        resp.close();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }
}
