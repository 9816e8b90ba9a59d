/*
 * Coordinates one pay attempt through a process-wide singleton. On its first creation, getInstance
 * loads encrypted config tables that map pay-point numbers and prices to pay codes. Callers then
 * call setParam with a result handler, activity, content string and tracking data; setParam parses
 * the content into an SkBean. pay() forwards that bean to Payactivity.pay. Payhandle later calls
 * cb, which posts message 703 to the result handler and reports the outcome, so setParam must run
 * before pay() and cb. getOrderId, getLocContent and getPaycode build order ids and look up pay
 * codes.
 */
package com.mellario.pay.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivador.core.PayLog;
import com.brivador.core.PayUtil;
import com.brivador.core.ResNames;
import com.brivador.config.ClientConfig;
import com.brivador.core.PayStats;

import java.util.HashMap;
import java.util.Map;

public class SkEntry {
    
    private static final String TAG = SkEntry.class.getSimpleName();
    String paymethod;
    String appversion;
    String merchantpasswd;
    String merchantid;
    String appid;
    String appname;
    String systemid;
    String channelid;
    String reserved1;
    String reserved2;
    String reserved3;
    String notifyaddress;
    String productname;
    String orderdesc;
    String gametype;
    String paytypesk;
    /**
     * Null until parseStr succeeds, and reset to null when parsing throws; pay() treats null as an
     * immediate failure.
     */
    SkBean orderBean; 

    /**
     * mMoneyCode maps price strings to pay codes and mFromCode maps pay-point numbers to pay
     * codes; both are filled only by loadCfgRes.
     */
    private Map mMoneyCode = new HashMap();
    private Map mFromCode = new HashMap();
	public String paytype;
	public String uuid;
    public Handler callBackDataHandler;
    public Activity context;
    private String schedule;
    private String paypoint;
    public String content;
    
    private static SkEntry mEntry = null;
    
	/**
	 * Creates the instance lazily without synchronization; the context matters only on the first
	 * call, which loads the config, and later contexts are ignored.
	 */
	public static SkEntry getInstance(Context context){

        if (mEntry == null) {
            mEntry = new SkEntry(context);
        }
        return mEntry;

	}

	
	private SkEntry( Context context){
		loadCfgRes(context);
	}
	

	
	/**
	 * The id is 6 time digits, then paycode as 8 hex digits, then the pay-point parts as 8, 4, 2
	 * and 2 hex digits, a 4-digit version code and a random suffix. Example: paycode "10" and
	 * paypoint "1;2;3;4" give "…0000000a" + "00000001" + "0002" + "03" + "04". Missing parts count
	 * as 0, and any parse failure returns null.
	 */
	public static String getOrderId(Context context ,String paycode, String paypoint, String paytype) {
		String ret = null ;
		try {
			
			//begin order id
			String pointarray[] = paypoint.split(";");
			int m0 = 0;
			int m1 = 0;
			int m2 = 0;
			int m3 = 0;
			if( pointarray.length > 0 ){
			    m0 = Integer.valueOf(pointarray[0]);
			}
			if( pointarray.length > 1 ){
                m1 = Integer.valueOf(pointarray[1]);
            }
			if( pointarray.length > 2 ){
                m2 = Integer.valueOf(pointarray[2]);
            }
			if( pointarray.length > 3 ){
                m3 = Integer.valueOf(pointarray[3]);
            }
			
			String orderstr ="";
			
			// time digits, pay code, pay point parts and app version, then a random suffix
			String strDate = "000000"+ PayUtil.getDateDigits() + PayUtil.getTimeDigits();
			// The "000000" prefix guarantees at least six characters, and only the last six digits
			// of the date and time are kept.
			orderstr+=strDate.substring(strDate.length()-6, strDate.length());
			orderstr+=SkEntry.int2Hex(Integer.parseInt(paycode), 8);
			
			orderstr +=  SkEntry.int2Hex(m0, 8) ;
			orderstr +=  SkEntry.int2Hex(m1, 4) ;

            // int2Hex keeps only the low-order digits, so m2 = 300 (0x12c) contributes "2c".
            orderstr +=  SkEntry.int2Hex(m2, 2) ;
            orderstr +=  SkEntry.int2Hex(m3, 2) ;

			String appver = (String) ClientConfig.getInstance(context).appInfo.get("versionCode");
			// versionCode must be in appInfo and numeric after cleaning; %04d turns "12" into
			// "0012", while a version above 9999 adds more than four digits.
			String appverStr = String.format("%04d", Integer.valueOf(PayUtil.clean(appver)));
            PayLog.log(appverStr);
			orderstr += appverStr;
			
			ret = orderstr + PayUtil.getRandom(2);
            PayLog.log(ret);
			
		} catch (Exception e) {
			PayUtil.getRandom(16);
			// Any failure along the way leaves the caller with null instead of a partial id.
			ret = null;
		}
		
		return ret;
	}
	
	
	
	/**
	 * Code 1 maps to success and counts a success; 2 maps to cancel and counts nothing; any other
	 * code maps to fail and counts a failure. The map is posted to callBackDataHandler as message
	 * 703, so setParam must have set the handler and context first.
	 */
	public void cb(int msgCode, String realtype, String detailinfo) {
        Map map = new HashMap();
        String ret ;
		if(msgCode==1){
		    ret = "success";
		    PayStats.get(context).addSuccess(2);
		}else if(msgCode==2){
		    ret = "cancel";
		}else{
		    ret = "fail";
		    PayStats.get(context).addFailure(2);
		}
		map.put("result", ret);
        map.put("real_fee_value", paytype);
        map.put("real_fee_type", "skpay");
		
        Message msg = Message.obtain(callBackDataHandler, 703, map);
        callBackDataHandler.sendMessage(msg);


        PayLog.log("cb result="+ret);
        PayLog.log("schedule="+ schedule);
        PayLog.log("paypoint="+ paypoint);
        PayLog.log("paytype="+ paytype);
	    // Appends the order id, or "null" when no bean was parsed, to the detail string sent with
	    // the report.
	    detailinfo = detailinfo+ "|||" + (orderBean == null ? null : orderBean.orderid);
        PayUtil.reportPayResult(msgCode , schedule , paypoint , paytype  ,  realtype,  detailinfo , uuid ,"skpay");

	}
	

    /**
     * Reads the config resource, decodes it, decrypts it and treats the result as UTF-8 text. The
     * tables are filled only when fver is exactly "100000"; any other version is reported as an
     * event and leaves both tables empty. Exceptions are only logged, so the tables may be partly
     * filled.
     */
    private void loadCfgRes(Context context) {
		try {

            byte[] cfgBuff = PayUtil.decode(PayUtil.readRes(PayUtil.resDir, ResNames.payCfg));

		    byte[] rc4datas =  PayUtil.decrypt(cfgBuff, "CFG_RES_KEY_PLACEHOLDER");
			
			String content = new String(rc4datas,"utf-8");
			
			String fver = PayUtil.normalize(PayUtil.substringBetween(content, "fver=[", "]"));
			if( !"".equals(fver) && "100000".equals(fver) ){
				
				// skfrom lists "points-code" entries separated by ';', where points are
				// comma-separated. For example, "1,2-A;5-B" maps 1 and 2 to A, and 5 to B. An
				// entry without exactly one '-' is skipped.
				String codeArray = PayUtil.normalize(PayUtil.substringBetween(content, "skfrom=[", "]"));
				String[] ary = codeArray.split(";");
				for(int i=0; ary!=null && i<ary.length ; i++){
					String[] ary2 = ary[i].split("-");
					if( ary2==null || ary2.length != 2 ) continue;
	                
					String ary2left = ary2[0]; //paypointcode
					String ary2right = ary2[1];
					String[] ary3 = ary2left.split(",");
					for(int j=0; ary3!=null && j<ary3.length; j++){
						mFromCode.put(ary3[j], ary2right );
					}
				}
				
				// skprc lists "price-code" entries separated by ';'. For example, "200-C" maps
				// price "200" to C. Malformed entries are skipped, and a repeated price keeps its
				// last code.
				String priceArray = PayUtil.normalize(PayUtil.substringBetween(content, "skprc=[", "]"));
				String[] ary4 = priceArray.split(";");
				for(int i=0; ary4!=null && i<ary4.length ; i++){
					String[] ary5 = ary4[i].split("-");
					if( ary5==null || ary5.length != 2 ) continue;
	                
					String ary5left = ary5[0]; //price
					String ary5right = ary5[1];
					
					mMoneyCode.put(ary5left,ary5right);
				}

			}else{
				PayUtil.reportEvent("CFGRESVER_ERR",fver);
			}

		} catch (Exception e) {
			PayLog.logException(e);
		}
	}
    
	/**
	 * Returns an orderid="…"& fragment, or null when the point or type is blocked or on error. The
	 * third pay-point part is masked to 16 bits, so 65537 checks point "1"; with fewer than three
	 * parts, point "0" is checked.
	 */
	public String getLocContent(Context context ,String paycode, String paypoint, String paytype){
		
		String orderid= getOrderId(context, paycode, paypoint, paytype);
		String str = null;
		try {
		    String pointarray[] = paypoint.split(";");
		    String payPointNum = String.valueOf(pointarray.length > 2 ? Integer.valueOf(pointarray[2])&0xFFFF : 0);
            // The fragment is produced only when an order id was built and neither the masked
            // pay-point number nor the pay type is blocked in ClientConfig.
            if( orderid != null && !ClientConfig.getInstance(context).isPointBlocked(payPointNum) && ! ClientConfig.getInstance(context).isTypeBlocked(paytype)  ){
                str = String.format("orderid=\"%s\"&", orderid);
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
		
	}
	
	/**
	 * Uses the paypoint stored by setParam and masks its third part to 16 bits. It looks that
	 * number up in mFromCode first and falls back to the price in mMoneyCode. For example,
	 * paypoint "0;0;5" with price "200" returns the code for point 5 if one is set, otherwise the
	 * code for "200". The result is null when neither exists or on error.
	 */
	public String getPaycode(String price){
		
		String paycode = null;
		try {
			
			// final pay code
			String pointarray[] = paypoint.split(";");
			int payPointNum = 0;
            if( pointarray.length > 2 ){
                payPointNum = Integer.valueOf(pointarray[2])&0xFFFF;
            }
			
			paycode = (String)mFromCode.get(String.valueOf(payPointNum));
			if( paycode == null || "".equals(paycode) ){
			    paycode = (String)mMoneyCode.get(price);
			}
			
		} catch (Exception e) {
			PayLog.logException(e);
		}

		
		return paycode;
	}
	
	/**
	 * Pads with eight zeros and keeps the last iLength characters: int2Hex(255, 4) is "00ff" and
	 * int2Hex(0x12345, 4) is "2345". A negative value yields the low digits of its
	 * two's-complement hex form.
	 */
	public static String int2Hex(int value, int iLength) {
		String str = "00000000"+ Integer.toHexString(value);
		return str.substring(str.length()-iLength, str.length());
	}

	
	/**
	 * Reads each field written as key="value"& in content; a field missing that exact form comes
	 * back as whatever substringBetween returns. Any exception discards the whole bean.
	 */
	public void parseStr() {
		if(content!=null){
			try {
				orderBean = new SkBean();
				
				orderBean.paymethod = PayUtil.substringBetween(content, "paymethod=\"", "\"&");
				orderBean.merchantid = PayUtil.substringBetween(content, "merchantid=\"", "\"&");
				orderBean.merchantpasswd = PayUtil.substringBetween(content, "merchantpasswd=\"", "\"&");
				orderBean.appid = PayUtil.substringBetween(content, "appid=\"", "\"&");
				orderBean.appname = PayUtil.substringBetween(content, "appname=\"", "\"&");
				orderBean.price = PayUtil.substringBetween(content, "price=\"", "\"&");
				orderBean.systemid = PayUtil.substringBetween(content, "systemid=\"", "\"&");
				orderBean.orderid = PayUtil.substringBetween(content, "orderid=\"", "\"&");
				orderBean.paytype = PayUtil.substringBetween(content, "paytype=\"", "\"&");
				orderBean.paypointnum = PayUtil.substringBetween(content, "paypointnum=\"", "\"&");
				orderBean.appversion = PayUtil.substringBetween(content, "appversion=\"", "\"&");
				orderBean.notifyaddress = PayUtil.substringBetween(content, "notifyaddress=\"", "\"&");
				orderBean.orderdesc = PayUtil.substringBetween(content, "orderdesc=\"", "\"&");
				orderBean.gametype = PayUtil.substringBetween(content, "gametype=\"", "\"&");
				orderBean.productname = PayUtil.substringBetween(content, "productname=\"", "\"&");
				orderBean.channelid = PayUtil.substringBetween(content, "channelid=\"", "\"&");
				orderBean.reserved1 = PayUtil.substringBetween(content, "reserved1=\"", "\"&");
				orderBean.reserved2 = PayUtil.substringBetween(content, "reserved2=\"", "\"&");
				orderBean.reserved3 = PayUtil.substringBetween(content, "reserved3=\"", "\"&");
				
			} catch (Exception e) {
				PayLog.logTaggedException(TAG, e);
				orderBean= null;
			} 
		}
	}

	
	/**
	 * A missing bean and an exception from Payactivity.pay are both reported at once as failures
	 * through cb, each with its own detail text.
	 */
	public void pay() {
		PayLog.logTagged(TAG,"pay");
		if (orderBean == null) {
			cb(0, "skpay", "pay exec fail");
		} else {
			PayLog.logTagged(TAG,orderBean.toString());
			try {
				PayLog.logTagged(TAG,"pay payBySms orderid="+ PayUtil.clean(orderBean.orderid));
				 Payactivity.pay(context, orderBean.paymethod,orderBean.merchantpasswd, orderBean.merchantid, orderBean.appid, orderBean.paypointnum, orderBean.appversion, orderBean.price,orderBean.systemid, orderBean.channelid, orderBean.paytype, orderBean.gametype, orderBean.appname,orderBean.orderid,orderBean.notifyaddress);
			} catch (Exception e) {
				PayLog.logException(e);
				cb(0, "skpay", "pay init fail");
			} 
		}
	}
	
	
	/**
	 * Replaces all per-attempt state on the shared instance and reparses content, so a second call
	 * discards the previous order. It returns this so pay() can be chained.
	 */
	public SkEntry setParam(Handler callBackDataHandler ,	Activity context , String content , String schedule , String paypoint  , String paytype ,String uuid) {
		PayLog.logTagged(TAG , "setParam uuid="+uuid);
		this.callBackDataHandler = callBackDataHandler;
		this.context = context ;
		this.content = content;
        this.schedule = schedule;
        this.paypoint = paypoint;
        this.paytype = paytype;
		this.uuid = uuid;

		parseStr();
		return this;
	}

}
