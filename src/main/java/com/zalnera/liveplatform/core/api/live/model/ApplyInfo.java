package com.zalnera.liveplatform.core.api.live.model;

import java.io.Serializable;

/**
 * Gson writes this class to JSON by field name through BaseModel.toString, so renaming a field
 * changes the key it is written under.
 */
public class ApplyInfo extends BaseModel implements Serializable {

	/**
	 * Kept fixed so serialized copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so it can stay null. Neither constructor sets it or id; only their setters do.
	 */
	Long apply_time; // 申请时间

	String id; // 业务系统编号

	String name; // 姓名

	String company; // 单位名称

	String tel; // 电话

	String email; // 邮箱

	String sitename; // 申请站名

	String phone; // 手机

	String qq; // Q Q

	String contactname; // 紧急 联系人姓名

	String sitedomain;//首选域名

	String require_desc; /* 需求描述 */


	/**
	 * Short form: sitename, phone, qq, contactname, sitedomain, require_desc, apply_time and id
	 * stay null, and Gson leaves null fields out of its output.
	 */
	public ApplyInfo(String name, String company, String tel, String email) {
		this.name = name;
		this.company = company;
		this.tel = tel;
		this.email = email;
	}

	/**
	 *
	 * @param name
	 *            姓名
	 * @param company
	 *            单位名称
	 * @param tel
	 *            电话
	 * @param email
	 *            邮箱
	 * @param sitename
	 *            申请站名
	 * @param phone
	 *            手机
	 * @param qq
	 *            QQ
	 * @param contactname
	 *            紧急 联系人姓名
	 * @param sitedomain
	 *            域名
	 * @param require_desc
	 *            需求描述
	 */
	public ApplyInfo(String name, String company, String tel, String email,
					 String sitename, String phone, String qq,
					 String contactname, String sitedomain, String require_desc) {
		// Every argument is stored as given; null or empty strings are not checked.
		this.name = name;
		this.company = company;
		this.tel = tel;
		this.email = email;
		this.sitename = sitename;
		this.phone = phone;
		this.qq = qq;
		this.contactname = contactname;
		this.sitedomain = sitedomain;
		this.require_desc = require_desc;
	}

	/**
	 * @param apply_time
	 *            the apply_time to set
	 */
	public void setApply_time(Long apply_time) {
		this.apply_time = apply_time;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @param contactname
	 *            the contactname to set
	 */
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param qq
	 *            the qq to set
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * @param require_desc
	 *            the require_desc to set
	 */
	public void setRequire_desc(String require_desc) {
		this.require_desc = require_desc;
	}

	/**
	 * @param sitedomain
	 *            the sitedomain to set
	 */
	public void setSitedomain(String sitedomain) {
		this.sitedomain = sitedomain;
	}

	/**
	 * @param sitename
	 *            the sitename to set
	 */
	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return the apply_time
	 */
	public Long getApply_time() {
		return apply_time;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @return the contactname
	 */
	public String getContactname() {
		return contactname;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the qq
	 */
	public String getQq() {
		return qq;
	}

	/**
	 * @return the require_desc
	 */
	public String getRequire_desc() {
		return require_desc;
	}

	/**
	 * @return the sitedomain
	 */
	public String getSitedomain() {
		return sitedomain;
	}

	/**
	 * @return the sitename
	 */
	public String getSitename() {
		return sitename;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

}
