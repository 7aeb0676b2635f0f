package com.easy.pony.model.req;

import java.io.Serializable;

/**
 * One purchase line: stock item id and name, quantity and unit price. It is used as an element of
 * ReqNewPurchase's item list. No line total is computed here, and quantity and price are stored
 * unchecked.
 */
public class ReqNewPurchaseItem implements Serializable {
	//产品id
	private int partsStockId;
	//数量
	private int number;
	//产品名称
	private String partsStockName;
	//单价
	private double unitPrice;

	public int getPartsStockId() {
		return partsStockId;
	}

	public void setPartsStockId(int partsStockId) {
		this.partsStockId = partsStockId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPartsStockName() {
		return partsStockName;
	}

	public void setPartsStockName(String partsStockName) {
		this.partsStockName = partsStockName;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
}
