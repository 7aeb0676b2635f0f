/*
 * Builds and submits a customer form that both creates and edits. When a "_phone" extra is
 * present, the customer is looked up by phone and loadDefault prefills the views and seeds req.
 * That seeding includes the id, which turns the later save into an update. One OnSelectCallback
 * serves six picker rows by view id, and the staff picker works through a list shared under
 * selectStaffKey whose first entry is read back in onActivityResult. next() validates the phone,
 * copies the views and chosen options into the same req and saves it. On success it posts an add
 * or update event and finishes.
 */
package com.easy.pony.ui.customers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewCustomer;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.ui.common.OnSelectCallback;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

public class NewCustomerActivity extends BaseWithScrollViewActivity {

    /**
     * Both flags come from MenuUtil in onCreate and are only applied in loadDefault, where false
     * locks the account money or consultant row for an existing customer.
     */
    boolean editAccount;
    boolean editAdviser;
    String selectStaffKey = "_select_new_customer";
    /**
     * Registered with AppMemoryShared under selectStaffKey, and that key is passed to the staff
     * picker. onActivityResult and next() each read only element 0.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>();
    /**
     * One request object lives for the whole screen. loadDefault writes into it first and next()
     * overwrites fields on top, so values not touched by next() keep what the prefill set.
     */
    ReqNewCustomer req=new ReqNewCustomer();

    HwDateYMDPicker mBirthdaySelector;
    List<SelectItemEntity> khFromOptions;
    List<SelectItemEntity> khIdTypeOptions;
    LinearLayout mKhCompanyLayout;

    RadioButton mKhMan, mKhWoman;
    InputLayout mKhPhone,mKhCounselor,mKhType,mKhCompany,
            mKhBirthday,mKhGz,mKhFrom,mKhIdType,mKhIdNo,mKhRegion,mKhAddress;
    EditText mKhName;

    SelectItemEntity mSelectKyFrom,mSelectKyIdKey;
    /**
     * Stays null until a type is picked or loaded, and next() sends a customer type only when it
     * is non-null.
     */
    String mKhTypeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer_new);
        setBaseTitle("新增客户");

        // An empty or missing phone skips the lookup at the end of onCreate, leaving the form
        // blank for a new customer.
        String phone=mReader.readString("_phone");

        editAdviser= MenuUtil.checkCustomerEditAdviser();
        editAccount=MenuUtil.checkCustomerEditAccount();

        // Registered before any picker can open, so the staff screen can be handed the key at any
        // time.
        AppMemoryShared.putObject(selectStaffKey,selectStaff);

        mBirthdaySelector = new HwDateYMDPicker(mActivity);
        // The picker range runs from 18 years back to 70 years back from today.
        Date now70=DateUtil.addYear(new Date(),-70);
        Date now18=DateUtil.addYear(new Date(),-18);
        mBirthdaySelector.setDateRange(now18,now70);

        mKhCompanyLayout= (LinearLayout)findViewById(R.id.kh_company_layout);
        mKhPhone = (InputLayout)findViewById(R.id.kh_phone);
        View kh_sex=findViewById(R.id.kh_sex);
        mKhName=(EditText)kh_sex.findViewById(R.id.input_edit);
        mKhMan=(RadioButton)kh_sex.findViewById(R.id.set_man);
        mKhWoman=(RadioButton)kh_sex.findViewById(R.id.set_woman);

        mKhCounselor = (InputLayout)findViewById(R.id.kh_counselor);
        mKhType = (InputLayout)findViewById(R.id.kh_type);
        mKhCompany = (InputLayout)findViewById(R.id.kh_company);
        mKhBirthday = (InputLayout)findViewById(R.id.kh_birthday);
        mKhGz= (InputLayout)findViewById(R.id.kh_gz);
        mKhFrom = (InputLayout)findViewById(R.id.kh_from);
        mKhIdType = (InputLayout)findViewById(R.id.kh_id_type);
        mKhIdNo = (InputLayout)findViewById(R.id.kh_id_no);
        mKhRegion = (InputLayout)findViewById(R.id.kh_region);
        mKhAddress = (InputLayout)findViewById(R.id.kh_address);

        mKhMan.setChecked(true);
        mKhIdNo.setInputID(22);

        // Each row's callback receives its own view id, and the branches below pick the action by
        // that id. An id with no branch does nothing.
        OnSelectCallback callback=(view_id, mSelectValue) -> {
            if(view_id==R.id.kh_counselor){
                // The staff result comes back through onActivityResult with this same request
                // code, which is the only one that method reacts to.
                NextWriter.with(mActivity).toClass(SelectStaffActivity.class)
                        .requestCode(162)
                        .put("_input_select_staff",selectStaffKey)
                        .put("_key_select_staff","1")
                        .next();

            }else if(view_id==R.id.kh_type){
                // Type "1" is a personal customer and hides the company row, and any other value
                // shows it. The type is sent on save only when chosen here or loaded.
                mKhTypeValue=mSelectValue;
                if("1".equals(mSelectValue)){
                    //个人客户
                    mKhCompanyLayout.setVisibility(View.GONE);
                }else{
                    //单位客户
                    mKhCompanyLayout.setVisibility(View.VISIBLE);
                }
            }else if(view_id==R.id.kh_birthday){
                // The isShow guard keeps a second tap from reopening the picker while it is on
                // screen; a picked date is formatted by CommonUtil.toTime into the birthday row.
                if(!mBirthdaySelector.isShow()){
                    mBirthdaySelector.setOnSelectorDate((y, m, d) -> mKhBirthday.setContent(CommonUtil.toTime(y,m,d)));
                    mBirthdaySelector.onShow("客户生日");
                }
            }else if(view_id==R.id.kh_from){
                //选择客户来源
                if(khFromOptions==null){
                    // Sources load only on first use and are cached in khFromOptions, so later
                    // taps open the menu at once. loadDefault also fills this cache, so after a
                    // prefill no query is made here.
                    EPContextData.getInstance().queryCustomerFrom(mActivity,khSources -> {
                        khFromOptions=CommonUtil.toSelectItem(khSources);
                        showCounselorFrom();
                    });
                }else{
                    showCounselorFrom();
                }

            }else if(view_id==R.id.kh_id_type){
                //选择证件类型 ·展示bottom
                if(khIdTypeOptions==null){
                    // Loading works as for sources, and the cache is khIdTypeOptions.
                    EPContextData.getInstance().queryIdTypes(mActivity,idTypes -> {
                        khIdTypeOptions=CommonUtil.toSelectItem(idTypes);
                        showCounselorIdType(view_id);
                    });
                }else{
                    showCounselorIdType(view_id);
                }

            }else if(view_id==R.id.kh_region){
                //选择省/市/区
                DialogUtil.createSelectRegion(mActivity)
                        .setOnRegionCallback((province, city, region) -> mKhRegion.setContent(
                                province.getName()+" - "+city.getName()+" - "+region.getName()
                        )).show();

            }
        };
        mKhCounselor.setOnSelectCallback(callback);
        mKhType.setOnSelectCallback(callback);
        mKhBirthday.setOnSelectCallback(callback);
        mKhFrom.setOnSelectCallback(callback);
        mKhIdType.setOnSelectCallback(callback);
        mKhRegion.setOnSelectCallback(callback);

        findViewById(R.id.bnt_next).setOnClickListener(v -> next());


        // The lookup result goes to loadDefault, which returns at once on a null result, leaving
        // the form as a new customer.
        if(!StringUtils.isEmpty(phone)){

            EPApiCommon.queryCustomerByPhone(phone)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(new DataCallback<RespCustomerInfo>() {
                        @Override
                        public void callback(RespCustomerInfo respCarInfo) {
                            loadDefault(respCarInfo);
                        }
                    })
                    .execute();

        }

    }

    private void loadDefault(RespCustomerInfo respCarInfo){
        if(respCarInfo==null){
            return;
        }
        //修改
        req.setId(respCarInfo.getId());
        // The id, consultant and account money are put into req here, so a save carries them even
        // if those rows are never touched. The non-null id makes next() report an update.
        req.setExclusiveConsultantStaffId(respCarInfo.getExclusiveConsultantStaffId());
        req.setExclusiveConsultantStaffName(respCarInfo.getExclusiveConsultantStaffName());
        req.setCustomerAccountMoney(respCarInfo.getCustomerAccountMoney());

        mKhPhone.setContent(respCarInfo.getCustomerTelephone());
        mKhName.setText(respCarInfo.getCustomerName());
        // Sex 1 checks the man button and any other value checks the woman button, matching
        // next(), which sends 1 for man and 2 otherwise.
        if(respCarInfo.getCustomerSex()==1){mKhMan.setChecked(true);}else{mKhWoman.setChecked(true);}

        mKhCounselor.setContent(respCarInfo.getExclusiveConsultantStaffName());
        // The lock is applied only on this prefill path; a new customer can always pick a
        // consultant.
        if(!editAdviser){ mKhCounselor.setEditMode(false);}

        //单位类型(个人/公司)
        if("1".equals(String.valueOf(respCarInfo.getCustomerType()))){
            // Only types 1 and 2 are handled. Any other value leaves mKhTypeValue, the type row
            // and the company row as they were.
            mKhTypeValue="1";
            mKhCompanyLayout.setVisibility(View.GONE);
            mKhType.setContent("个人客户");
        }else if("2".equals(String.valueOf(respCarInfo.getCustomerType()))){
            mKhTypeValue="2";
            mKhType.setContent("单位客户");
            mKhCompanyLayout.setVisibility(View.VISIBLE);
            mKhCompany.setContent(respCarInfo.getCustomerOrganizationName());
        }

        mKhBirthday.setContent(respCarInfo.getCustomerBirthday());
        mKhGz.setContent(String.valueOf(respCarInfo.getCustomerAccountMoney()));
        if(!editAccount){mKhGz.setEditMode(false);}

        // The loaded sources also fill the khFromOptions cache. The entry whose value equals the
        // customer's source becomes the preselection, which next() then sends unless the user
        // picks another.
        EPContextData.getInstance().queryCustomerFrom(mActivity,false,khSources -> {
            if(CommonUtil.isEmpty(khSources)){return;}
            khFromOptions=CommonUtil.toSelectItem(khSources);
            for(SelectItemEntity item:khFromOptions){
                if(item.getValue().equals(respCarInfo.getCustomerSource())){
                    mSelectKyFrom=item;
                    mKhFrom.setContent(item.getName());
                    break;
                }
            }
        });

        // The id type is matched against the customer's certificate type the same way, filling the
        // khIdTypeOptions cache and mSelectKyIdKey.
        EPContextData.getInstance().queryIdTypes(mActivity,false,idTypes -> {
            if(CommonUtil.isEmpty(idTypes)){return;}
            khIdTypeOptions=CommonUtil.toSelectItem(idTypes);
            for(SelectItemEntity item:khIdTypeOptions){
                if(item.getValue().equals(respCarInfo.getCertificatesType())){
                    mSelectKyIdKey=item;
                    mKhIdType.setContent(item.getName());
                    break;
                }
            }
        });

        mKhIdNo.setContent(respCarInfo.getCertificatesCode());
        mKhRegion.setContent(respCarInfo.getLocation());
        mKhAddress.setContent(respCarInfo.getAddress());
    }

    private void showCounselorFrom(){
        // An empty option list shows a toast and opens no menu.
        if(CommonUtil.isEmpty(khFromOptions)){showToast("没有客户类型可以选择");return;}
        DialogUtil.createBottomMenu(mActivity, khFromOptions, mSelectKyFrom -> {
            this.mSelectKyFrom=mSelectKyFrom;
            mKhFrom.setContent(mSelectKyFrom.getName());
        }).show();
    }

    private void showCounselorIdType(int view_id){
        if(CommonUtil.isEmpty(khIdTypeOptions)){showToast("没有证件类型选择");return;}
        // The lambda parameter shadows the field, so the assignment needs this; the view_id check
        // passes for the only caller shown.
        DialogUtil.createBottomMenu(mActivity, khIdTypeOptions, mSelectKyIdKey -> {
            if(view_id==R.id.kh_id_type){
                this.mSelectKyIdKey=mSelectKyIdKey;
                mKhIdType.setContent(mSelectKyIdKey.getName());
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled or failed results are ignored, and an empty selection leaves the consultant
        // row unchanged.
        if(resultCode!=RESULT_OK){return;}
        if(requestCode==162){
            //从员工选择接收
            if(selectStaff.size()>0){
                mKhCounselor.setContent(selectStaff.get(0).getName());
            }
        }
    }

    /**
     * The phone is the only required field; every other value is optional and copied into req as
     * found.
     */
    private void next(){

        String phone=mKhPhone.getContent(),name= readEditText(mKhName);
        int sex=mKhMan.isChecked()?1:2;

        String company=mKhCompany.getContent();
        String birthday=mKhBirthday.getContent(),gz=mKhGz.getContent();
        String idno=mKhIdNo.getContent(),region=mKhRegion.getContent(),address=mKhAddress.getContent();

        if(StringUtils.isEmpty(phone)){showToast("请输入客户手机号码");return;}

        req.setCustomerTelephone(phone);
        req.setCustomerName(name);
        req.setCustomerSex(sex);

        // A staff choice replaces the consultant seeded by loadDefault. With no choice, req keeps
        // the loaded consultant or stays unset.
        if(selectStaff.size()>0){
            req.setExclusiveConsultantStaffId(selectStaff.get(0).getId());
            req.setExclusiveConsultantStaffName(selectStaff.get(0).getName());
        }
        // The company name is always sent, even when the personal type hides its row.
        if(mKhTypeValue!=null)req.setCustomerType(CommonUtil.strToInt(mKhTypeValue));
        req.setCustomerOrganizationName(company);
        // An empty birthday leaves the req field unchanged; otherwise the shown text is converted
        // by DateUtil.toTimeCode.
        if(!StringUtils.isEmpty(birthday)){
            req.setCustomerBirthday(DateUtil.toTimeCode(birthday));
        }
        if(mSelectKyFrom!=null)req.setCustomerSource(mSelectKyFrom.getValue());
        if(mSelectKyIdKey!=null)req.setCertificatesType(mSelectKyIdKey.getValue());
        // An empty field sends null and clears any money seeded by loadDefault. Text such as
        // "120.5" is parsed with CommonUtil.strToFloat.
        if(StringUtils.isEmpty(gz)){
            req.setCustomerAccountMoney(null);
        }else{
            req.setCustomerAccountMoney(CommonUtil.strToFloat(gz));
        }
        req.setCertificatesCode(idno);

        req.setLocation(region);
        req.setAddress(address);

        //保存
        EPApiCustomer.saveOrUpdateCustomer(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {
                        // No id means a new customer, so event Refresh_Customer_Add is posted, while an
                        // edit posts Refresh_Customer_Update with the customer id. The screen closes
                        // either way.
                        if(req.getId()==null){
                            EventBus.post(Event.Refresh_Customer_Add);
                            showToast("添加成功");
                        }else{
                            EventBus.post(Event.Refresh_Customer_Update,req.getId());
                            showToast("修改成功");
                        }
                        finish();
                })
                .execute();

    }

}
