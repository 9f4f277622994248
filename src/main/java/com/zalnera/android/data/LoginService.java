package com.zalnera.android.data;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.User;
import com.zalnera.android.util.HttpUtils;
import com.zalnera.android.util.LogUtils;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Login and register against the passport service. Both POST a form and read an XML reply whose
 * root holds one element per value:
 * login (username, password, session) answers loginStatus, name, token, MD5, score, level,
 * experience, isVIP, personalPictureUrl, time, expiredTime, VIPExpiredTime, VIPType, syncStatus,
 * epgOpenStatus; register (username, password, email) answers registerStatus and message.
 * A failed request gives null.
 */
public class LoginService {

	private static LoginService instance = new LoginService();

	private LoginService() {
	}

	public static LoginService get() {
		return instance;
	}

	public User login(String usr, String pwd, String session) {
		try {
			Document doc = post(DataCommon.LOGIN_DOMAIN, "username=" + encode(usr) + "&password="
					+ encode(pwd) + "&session=" + encode(session));
			User user = new User();
			user.setLoginStatus(text(doc, "loginStatus"));
			String name = text(doc, "name");
			user.setName(name.length() > 0 ? name : usr);
			user.setPassword(pwd);
			user.setToken(text(doc, "token"));
			user.setMD5(text(doc, "MD5"));
			user.setScore(text(doc, "score"));
			user.setLevel(text(doc, "level"));
			user.setExperience(text(doc, "experience"));
			user.setVIP(text(doc, "isVIP"));
			user.setPersonalPictureUrl(text(doc, "personalPictureUrl"));
			user.setTime(text(doc, "time"));
			user.setExpiredTime(text(doc, "expiredTime"));
			user.setVIPExpiredTime(text(doc, "VIPExpiredTime"));
			user.setVIPType(text(doc, "VIPType"));
			user.setSyncStatus(text(doc, "syncStatus"));
			user.setEpgOpenStatus(text(doc, "epgOpenStatus"));
			user.setLoginTime(System.currentTimeMillis());
			return user;
		} catch (Exception e) {
			LogUtils.error("login: " + e, e);
			return null;
		}
	}

	public User.RegisterResult register(String usr, String pwd, String email) {
		try {
			Document doc = post(DataCommon.REGISTER_DOMAIN, "username=" + encode(usr) + "&password="
					+ encode(pwd) + "&email=" + encode(email));
			User.RegisterResult result = new User.RegisterResult();
			result.setRegisterStatus(Integer.parseInt(text(doc, "registerStatus").trim()));
			result.setMessage(text(doc, "message"));
			return result;
		} catch (Exception e) {
			LogUtils.error("register: " + e, e);
			return null;
		}
	}

	/**
	 * Login and register are single stateless requests, so the service holds no session to end;
	 * the signed-in state lives in AccountPreferences, which the caller clears.
	 */
	public void logout() {
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static Document post(String url, String params) throws Exception {
		String body = HttpUtils.sendRequest(url, params);
		if (body == null) {
			throw new IllegalStateException("no reply from " + url);
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body)));
	}

	/** The text of the first element of that name, or "" when it is absent. */
	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
