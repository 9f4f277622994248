/*
 * Every field is a public string that can be read or written directly, and each setter is a bare
 * assignment with no checks. UpurchaseInfo extends this class, so every field here also belongs to
 * an UPPay order.
 */
package com.zalnera.android.data.buy;

/**
 * A VIP order created for Alipay (type 1): the server's errcode and msg, and the order's fields
 * to pay it with.
 */
public class AlipayPurchaseInfo {
	/**
	 * errcode and msg have no setters; they change only by writing the public fields.
	 */
	public String errcode;
	public String msg;
	public String partner;
	public String seller;
	public String outTradeNo;
	public String subject;
	public String body;
	public String totalFee;
	public String notifyUrl;
	public String signType;
	public String sign;
	public String prompt;

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
