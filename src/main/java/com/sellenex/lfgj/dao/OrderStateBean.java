/*
 * ORMLite maps this class to the OrderStateBean table, holding a repair id, an order state and a
 * phone number as nullable string columns.
 */
package com.sellenex.lfgj.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OrderStateBean")
public class OrderStateBean {
	/**
	 * The database assigns id on insert; ORMLite builds rows through the class's implicit no-arg
	 * constructor.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField(canBeNull = true)
	String repaird_id;
	@DatabaseField(canBeNull = true)
	String order_state;
	@DatabaseField(canBeNull = true)
	String mobile_phone;

	public String getRepaird_id() {
		return repaird_id;
	}

	public void setRepaird_id(String repaird_id) {
		this.repaird_id = repaird_id;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
}
