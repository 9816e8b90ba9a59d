/*
 * Plain holder for the order fields that SkEntry.parseStr extracts from its content string;
 * SkEntry.pay passes them into Payactivity.pay. toString is used for logging and lists paymethod
 * twice under a "UnipayBean" prefix.
 */
package com.mellario.pay.app;

public class SkBean {
	public String paymethod;
	public String merchantid;	//商户id
	public String merchantpasswd;	//商户密码
	public String appid;
	public String appname;
	public String price;
	public String systemid;
	public String orderid;
	public String paytype;
	public String paypointnum;
	public String appversion;
	public String notifyaddress;
	public String orderdesc;
	public String gametype;
	public String productname;
	public String channelid;
	public String reserved1;
	public String reserved2;
	public String reserved3;
	
	/**
	 * Prints *** when a password is set and null when it is not, so logging the bean, as
	 * SkEntry.pay does, does not print the password itself.
	 */
	@Override
	public String toString() {
		return 
				"UnipayBean[ paymethod=" + paymethod
				+",merchantid=" + merchantid 
				+",merchantpasswd=" + (merchantpasswd == null ? null : "***")
				+",appid=" + appid
				+",paymethod=" + paymethod
				+",appname=" + appname
				+",price=" + price
				+",systemid=" + systemid
				+",orderid=" + orderid
				+",paytype=" + paytype
				+",paypointnum=" + paypointnum
				+",appversion=" + appversion
				+",notifyaddress=" + notifyaddress
				+",orderdesc=" + orderdesc
				+",gametype=" + gametype
				+",productname=" + productname
				+",channelid=" + channelid
				+",reserved1=" + reserved1
				+",reserved2=" + reserved2
				+",reserved3=" + reserved3
				+ "]";
	}
	

}
