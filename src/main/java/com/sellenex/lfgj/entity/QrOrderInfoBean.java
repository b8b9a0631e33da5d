/*
 * Maps only repair_status out of the return_data object, kept as a raw string to be compared as
 * text.
 */
package com.sellenex.lfgj.entity;

/**
 * service/auto_qrc 的返回（工单二维码）：工单状态
 */
public class QrOrderInfoBean {
	private ReturnDataBean return_data;

	public ReturnDataBean getReturn_data() {
		return return_data;
	}

	public static class ReturnDataBean {
		private String repair_status;

		public String getRepair_status() {
			return repair_status;
		}
	}
}
