package com.zalnera.android.data.buy;

/**
 * A VIP order created for UPPay (type 2): the order fields it shares with an Alipay order, and
 * its own.
 */
public class UpurchaseInfo extends AlipayPurchaseInfo {
	public String spId;
	public String securityChipType;
	public String sysProvide;
	public String merchantName;
	public String merchantId;
	public String merchantCountry;
	public String serviceInfo;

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
}
