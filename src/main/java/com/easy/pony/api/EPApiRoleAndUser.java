/*
 * Wraps the role, menu and staff endpoints in RxAsyncTask builders whose data processors make
 * blocking OkHttp calls and turn each reply into a TransferObject. Each processor builds a URL,
 * sends the request and checks the HTTP status. EPJsonUtil.succeed then decides between a parsed
 * success payload and the server's error text, and a non-2xx reply or a thrown exception falls
 * back to a fixed error message. querySystemMenusAndLoginRoleMenus joins a cached full menu list
 * from AppPreferences with a fresh per-staff menu fetch through syncQueryStaffRoles, and stores
 * both on EPContext. addStaff and updateStaff upload a local head image through syncUploadFile
 * first and put the first returned string into the request before posting it.
 */
package com.easy.pony.api;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.RoleInfoEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqNewStaff;
import com.easy.pony.model.req.ReqUpdateStaff;
import com.easy.pony.model.resp.RespStaffInfo;
import com.easy.pony.util.CommonUtil;

import java.util.List;

import okhttp3.Response;

import org.zalvoria.lib.net.OkHttpFactory;
import org.zalvoria.lib.net.OkHttpParameter;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.app.AppPreferences;

/**
 * 角色和员工
 */

public class EPApiRoleAndUser extends EPApiBase {

    /**
     * Needs a logged-in user in EPContext, because me.getStaffId() is read without a check. A
     * missing user throws inside the processor, lands in the catch and gives the fixed error. The
     * result carries the full menu list, while the staff's own menus are stored on EPContext as a
     * side effect.
     */
    public static RxAsyncTask querySystemMenusAndLoginRoleMenus() {
        return RxAsyncTask.<List<MenuEntity>>builder()
                .setDataProcessor(()->{
                    try {
                        AppPreferences preferences=AppPreferences.getPreferences();
                        UserEntity me=EPContext.instance().getUser();
                        // The full list is read from the "_all_menus" preference first. The
                        // network is asked only when that read gives an empty list, so a non-empty
                        // cached list is returned here without refreshing it.
                        List<MenuEntity> entities=EPJsonUtil.menuList(preferences.getString("_all_menus"));
                        String errorMsg=null;

                        //查询菜单列表
                        if(CommonUtil.isEmpty(entities)){
                            // On a non-2xx reply errorMsg stays null. If the cache was also empty,
                            // the task ends with an error that carries null.
                            Response response=OkHttpFactory.doGet(OkHttpParameter.newGet(buildUrl("/auth/role/getMenuList")));
                            if(response.isSuccessful()){
                                String json=response.body().string();
                                if(EPJsonUtil.succeed(json)){
                                    entities=EPJsonUtil.menus(json);
                                }
                                else{
                                   errorMsg=EPJsonUtil.error(json);
                                }
                            }
                            response.close();
                        }
                        //查询当前登录人的菜单列表
                        TransferObject transferObject=syncQueryStaffRoles(me.getStaffId());
                        if(transferObject.isOk()) {
                            // The unchecked cast relies on syncQueryStaffRoles putting the
                            // EPJsonUtil.menus list into obj when it succeeds.
                            List<MenuEntity> menuEntities = (List<MenuEntity>) transferObject.obj;
                            EPContext.instance().saveMyMenus(menuEntities);
                        }

                        // Only a non-empty full list is saved to EPContext and returned. An empty
                        // or null one falls through to the error built from errorMsg.
                        if(!CommonUtil.isEmpty(entities)) {
                            EPContext.instance().saveAllMenus(entities);
                            return TransferObject.success(entities);
                        }

                        return TransferObject.error(errorMsg);
                    }catch (Throwable e){
                        e.printStackTrace();
                        return TransferObject.error("无效数据");
                    }
                });
    }



    /**
     * Builds the URL from baseApi() plus the path instead of buildUrl. Try-with-resources closes
     * the response on every path, including the early returns inside it.
     */
    public static RxAsyncTask queryRoles() {
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                OkHttpParameter parameter=OkHttpParameter.newGet(baseApi()+"/auth/role/getMerchantRoleList");
                try(Response response=OkHttpFactory.doGet(parameter)){
                    if(response.isSuccessful()){
                        String json=response.body().string();
                        if(EPJsonUtil.succeed(json)){
                            return TransferObject.success(EPJsonUtil.roles(json));
                        }
                        else{
                            return TransferObject.error(EPJsonUtil.error(json));
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return TransferObject.error("无效数据");
            });
    }

    public static RxAsyncTask queryRoleInfo(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // The id goes straight into the path, so id 7 requests
                    // /auth/role/getRoleInfo/7. The reply's data part is parsed into a
                    // RoleInfoEntity.
                    OkHttpParameter parameter=OkHttpParameter.newGet(buildUrl("/auth/role/getRoleInfo/"+ id));
                    try(Response response=OkHttpFactory.doGet(parameter)){
                        if(response.isSuccessful()){
                            String json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                return TransferObject.success(EPJsonUtil.toObjectByData(json,RoleInfoEntity.class));
                            }
                            else{
                                return TransferObject.error(EPJsonUtil.error(json));
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    /**
     * Any non-null headImage is uploaded, even an http one, unlike updateStaff, which skips those.
     * On success the payload is Boolean true, not the created staff.
     */
    public static RxAsyncTask addStaff(ReqNewStaff staff,String headImage){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                        String[] images=null;
                        if(headImage!=null){
                            images=syncUploadFile(headImage);
                            // A null upload result stops the whole add before the staff request is
                            // sent, so no staff is created without its image.
                            if(images==null)return TransferObject.error("上传头像失败");
                        }
                        if(images!=null){
                            // Only the first uploaded string becomes the head portrait. The
                            // caller's staff object is changed in place before it is serialised.
                            staff.setHeadPortrait(images[0]);
                        }
                        String url=buildUrl("/business/merchants/staff-module/addStaff");
                        String json=EPJsonUtil.toJson(staff);
                        OkHttpParameter parameter=OkHttpParameter.newPost(url).setBodyJson(json);
                        try(Response response=OkHttpFactory.doPost(parameter)){
                            if(response.isSuccessful()){
                                json=response.body().string();
                                if(EPJsonUtil.succeed(json)){
                                    return TransferObject.success(true);
                                }
                                else{
                                    return TransferObject.error(EPJsonUtil.error(json));
                                }
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                        return TransferObject.error("无效数据");
                });
    }

    public static RxAsyncTask updateStaff(ReqUpdateStaff staff,String headImage){
        return RxAsyncTask.builder()
            .setDataProcessor(()->{
                String[] images=null;
                // A headImage that isHttp accepts is treated as already on the server, so it is
                // neither uploaded nor set. The staff object keeps whatever head portrait the
                // caller gave it. A null headImage also skips the upload.
                if(headImage!=null && !isHttp(headImage)) {
                    images=syncUploadFile(headImage);
                    if(images==null)return TransferObject.error("上传头像失败");
                }
                if(images!=null){
                    staff.setHeadPortrait(images[0]);
                }
                String url=buildUrl("/business/merchants/staff-module/updateStaff");
                String json=EPJsonUtil.toJson(staff);
                OkHttpParameter parameter=OkHttpParameter.newPost(url).setBodyJson(json);
                try(Response response=OkHttpFactory.doPost(parameter)){
                    if(response.isSuccessful()){
                        json=response.body().string();
                        if(EPJsonUtil.succeed(json)){
                            return TransferObject.success(true);
                        }
                        else{
                            return TransferObject.error(EPJsonUtil.error(json));
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return TransferObject.error("无效数据");
        });
    }




    /**
     * Runs syncQueryStaffRoles as a task, so the same request can also be called inline from
     * inside another processor, as querySystemMenusAndLoginRoleMenus does.
     */
    public static RxAsyncTask queryStaffRoles(int staffId){
        return RxAsyncTask.<List<MenuEntity>>builder()
                .setDataProcessor(()-> syncQueryStaffRoles(staffId));
    }


    /**
     * Blocks on the network, so it has to be called off the Android main thread, as it is from a
     * data processor. On success obj holds the list from EPJsonUtil.menus.
     */
    public static TransferObject syncQueryStaffRoles(int staffId){
        OkHttpParameter parameter=OkHttpParameter.newGet(buildUrl("/auth/role/getStaffMenu/"+ staffId));
        try(Response response=OkHttpFactory.doGet(parameter)){
            if(response.isSuccessful()){
                String json=response.body().string();
                if(EPJsonUtil.succeed(json)){
                    return TransferObject.success(EPJsonUtil.menus(json));
                }
                else{
                    return TransferObject.error(EPJsonUtil.error(json));
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return TransferObject.error("无效数据");
    }



    public static RxAsyncTask removeStaff(int id){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // Deletion is sent as a GET with the id in the path. The fallback message here
                    // differs from the one the other methods use.
                    OkHttpParameter parameter=OkHttpParameter.newGet(buildUrl("/business/merchants/staff-module/deleteStaff/"+id));
                    try(Response response=OkHttpFactory.doGet(parameter)){
                        if(response.isSuccessful()){
                            String json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                return TransferObject.success(true);
                            }
                            else{
                                return TransferObject.error(EPJsonUtil.error(json));
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效操作");
                });
    }


    public static RxAsyncTask queryStaffs(int deptId){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    OkHttpParameter parameter=OkHttpParameter.newGet(buildUrl("/business/merchants/staff-module/getStaffList/"+deptId));
                    try(Response response=OkHttpFactory.doGet(parameter)){
                        if(response.isSuccessful()){
                            String json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                return TransferObject.success(EPJsonUtil.departStaffs(json));
                            }
                            else{
                                // A refused reply goes through buildServerError instead of
                                // TransferObject.error with EPJsonUtil.error, unlike the other
                                // staff calls.
                                return buildServerError(json);
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

    public static RxAsyncTask queryStaffInfo(int staffId){
        return RxAsyncTask.builder()
                .setDataProcessor(()->{
                    // The reply's data part is parsed into RespStaffInfo, so a staff id of 12
                    // requests /business/merchants/staff-module/getStaff/12.
                    OkHttpParameter parameter=OkHttpParameter.newGet(buildUrl("/business/merchants/staff-module/getStaff/"+staffId));
                    try(Response response=OkHttpFactory.doGet(parameter)){
                        if(response.isSuccessful()){
                            String json=response.body().string();
                            if(EPJsonUtil.succeed(json)){
                                return TransferObject.success(EPJsonUtil.toObjectByData(json,RespStaffInfo.class));
                            }
                            else{
                                return TransferObject.error(EPJsonUtil.error(json));
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }

}
