/*
 * Base for SDK bridges: handleRequest maps uids 1 to 5 to the login, logout, switch-account, pay
 * and share hooks and hands any other uid to handleCustom. Every hook answers "false" until a
 * subclass overrides it, and handleRequest is final, so subclasses cannot change this routing.
 */
package com.k3k.sdk.base;

import com.k3k.lib.responder.Responder;

import org.json.JSONObject;

public abstract class SDKBase extends Responder
{
	protected SDKBase()
	{

	}
	
	@Override
	public final String handleRequest(int uid, JSONObject args)
	{
		switch(uid)
		{
		case 1 ://login
			return handleLogin(args);
		case 2 ://logout
			return handleLogout(args);
		case 3 ://switch account
			return handleSwitch(args);
		case 4 ://pay
			return handlePay(args);
		case 5 ://share
			return handleShare(args);
		default :
			return handleCustom(uid, args);
		}
	}
	
	protected String handleLogin(JSONObject args)
	{
		return "false";
	}
	
	protected String handleLogout(JSONObject args)
	{
		return "false";
	}
	
	protected String handleSwitch(JSONObject args)
	{
		return "false";
	}
	
	protected String handlePay(JSONObject args)
	{
		return "false";
	}
	
	protected String handleShare(JSONObject args)
	{
		return "false";
	}
	
	protected String handleCustom(int uid, JSONObject args)
	{
		return "false";
	}
}
