/*
 * Static helpers that read the current Shiro subject to get its user, its org and a super-user
 * check, and that write a string or JSON result to a servlet response.
 */
package com.dalvatia.sec.utils;

import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.user.entity.User;

import java.io.IOException;

import javax.servlet.ServletResponse;

import net.sf.json.JSONObject;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;

public abstract class SecUtils {
	public static User getCurrUser() {
		// A missing principal before login, or a principal that is not a User, gives null instead
		// of a ClassCastException.
		Object u=SecurityUtils.getSubject().getPrincipal();
		if(u instanceof User){
			return (User) u;
		}
		return null;
	}
	
	public static Org getCurrUserOrg(){
		Session s=SecurityUtils.getSubject().getSession();
		// Shiro creates a session if none exists, and the value under _ORG must be an Org or this
		// cast throws ClassCastException.
		return (Org) s.getAttribute("_ORG");
	}
	

	public static boolean isSuperUser() {
		User u = SecUtils.getCurrUser();
		// Super-user status is decided only by the id "00"; when there is no current user the
		// result is false.
		if(u != null && "00".equals(u.getId())){
			return true;
		}
		return false;
	}
	
	private SecUtils(){
		// Throwing here keeps the class from being instantiated, even through reflection.
		throw new IllegalArgumentException();
	}
	
	
	/*****************************************************************************
	 * Web应用相关方法:
	 * writeResponse
	 ****************************************************************************/
	/**
	 * 通用返回到浏览器的工具方法
	 * @param result		返回到浏览器的类容
	 * @param response		response对象
	 */
	public static void writeResponse(Object result,ServletResponse response){
		try {
			String str = null;
			// Strings pass through unchanged; anything else is converted by json-lib's
			// JSONObject.fromObject, so a Map or a bean becomes a JSON object.
			if (result instanceof String) {
				str = (String) result;
			} else {
				str = JSONObject.fromObject(result).toString();
			}
			// The content type is set before getWriter, so the UTF-8 charset applies to the
			// writer.
			response.setContentType("text/html;charset=UTF-8");
			response.getWriter().write(str);
			response.getWriter().flush();
		} catch (IOException e) {
			// Write failures are only printed, so the caller gets no signal that the write failed.
			e.printStackTrace();
		}

	}
}
