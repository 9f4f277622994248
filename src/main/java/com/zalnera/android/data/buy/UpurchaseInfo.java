package com.zalnera.android.data.buy;

/**
 * A VIP order created for UPPay (type 2): the order's fields as the server's tags name them.
 */
public class UpurchaseInfo {
	public String spId;
	public String securityChipType;
	public String sysProvide;
	public String merchantName;
	public String merchantId;
	public String merchantCountry;
	public String serviceInfo;
	public String subject;
	public String body;
	public String totalFee;
	public String notifyUrl;
	public String signType;
	public String sign;
	public String prompt;

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public void setSecurityChipType(String securityChipType) {
		this.securityChipType = securityChipType;
	}

	public void setSysProvide(String sysProvide) {
		this.sysProvide = sysProvide;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantCountry(String merchantCountry) {
		this.merchantCountry = merchantCountry;
	}

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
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
