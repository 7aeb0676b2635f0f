/*
 * Holds the form data for creating a repair project: name, labour and cost price, standard work
 * hours, category and parent category, commission settings, a sharing flag and linked store ids.
 * It is a plain mutable bean with paired accessors and no checks. Unlike most of the neighbouring
 * request types it does not implement Serializable. Its storeIds list starts as null rather than
 * empty.
 */
package com.easy.pony.model.req;

import java.util.List;

public class ReqNewProject {

	// 维修项目名称
	private String projectName;

	// 工时费
	private float projectPrice;

	// 定额工时
	private float workHours;

	// 成本费
	private float costPrice;

	// 分类
	private String projectType;

	// 一级分类
	private String projectTypeParent;

	// 分类名称
	private String projectTypeName;

	// 销售人员佣金方式(0-比例 1-金额)
	private int saleCommissionMode;

	// 销售人员佣金比例(0-100)
	private float saleCommissionProportion;

	// 施工人员佣金方式(0-比例 1-金额)
	private int constructionCommissionMode;

	// 施工人员佣金比例(0-100)
	private float constructionCommissionProportion;

	//是否共享车型(1-是 0-否)
	private int isShare;

	//关联仓库ids
	private List<Integer> storeIds;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Labour price, work hours and cost are independent floats; nothing here derives one from
	 * another.
	 */
	public float getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(float projectPrice) {
		this.projectPrice = projectPrice;
	}

	public float getWorkHours() {
		return workHours;
	}

	public void setWorkHours(float workHours) {
		this.workHours = workHours;
	}

	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}

	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	/**
	 * The parent category and the category are set separately and are not checked against each
	 * other.
	 */
	public String getProjectTypeParent() {
		return projectTypeParent;
	}

	public void setProjectTypeParent(String projectTypeParent) {
		this.projectTypeParent = projectTypeParent;
	}

	public int getSaleCommissionMode() {
		return saleCommissionMode;
	}

	public void setSaleCommissionMode(int saleCommissionMode) {
		this.saleCommissionMode = saleCommissionMode;
	}

	/**
	 * Stored unchanged, with no check against the 0-100 range in the field comment.
	 */
	public float getSaleCommissionProportion() {
		return saleCommissionProportion;
	}

	public void setSaleCommissionProportion(float saleCommissionProportion) {
		this.saleCommissionProportion = saleCommissionProportion;
	}

	public int getConstructionCommissionMode() {
		return constructionCommissionMode;
	}

	public void setConstructionCommissionMode(int constructionCommissionMode) {
		this.constructionCommissionMode = constructionCommissionMode;
	}

	public float getConstructionCommissionProportion() {
		return constructionCommissionProportion;
	}

	public void setConstructionCommissionProportion(float constructionCommissionProportion) {
		this.constructionCommissionProportion = constructionCommissionProportion;
	}

	/**
	 * Int flag; an unset project reports 0.
	 */
	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	/**
	 * Returns null until setStoreIds is called, so callers must check before iterating; whatever
	 * list is set is kept by reference.
	 */
	public List<Integer> getStoreIds() {
		return storeIds;
	}

	public void setStoreIds(List<Integer> storeIds) {
		this.storeIds = storeIds;
	}
}
