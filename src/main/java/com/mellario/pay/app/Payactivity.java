/*
 * Builds a payment order from its arguments and hands it to the shared SkyPayServer. pay() creates
 * a new Payhandle bound to the given activity and registers it with the server through init. It
 * then fills a SkyPaySignerInfo, joins the extra order fields and the server's signed fragment
 * into one '&'-separated string, and starts the pay activity with it. The static fields keep the
 * server, handler and order string of the latest call, so each call replaces them. The payment
 * outcome reaches the Payhandle later, not the return value of pay().
 */
package com.mellario.pay.app;

import android.app.Activity;

import com.brivador.core.PayLog;
import com.brivador.core.PayUtil;
import com.brivador.config.ClientConfig;
import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

public class Payactivity 
{
    private static final String ORDER_INFO_PAY_METHOD = "payMethod";
    private static final String ORDER_INFO_SYSTEM_ID = "systemId";
    private static final String ORDER_INFO_CHANNEL_ID = "channelId";
    private static final String ORDER_INFO_PAY_POINT_NUM = "payPointNum";
    private static final String ORDER_INFO_GAME_TYPE = "gameType";
    private static final String ORDER_INFO_ORDER_DESC = "orderDesc";
    private static final String ORDER_INFO_PRODUCT_NAME = "productName";
    /**
     * Shared by all calls: each pay() call overwrites these with its own server, order string and
     * handler.
     */
    private static SkyPayServer mSkyPayServer = null;
    private static String mOrderInfo = null;
    private static Payhandle mPayHandler = null;
    
    /**
     * Writes the order fields to PayLog one per line, printing asterisks in place of the merchant
     * password so the password never appears in the log output.
     */
    private static void logInfo(String payMethod,String merchantPasswd,String merchantId,String appId,String paypointNum,
            String appVersion,String orderPrice,String systemId,String channelId,String payType,String gameType,String appName){
        
        PayLog.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+
                "\r\n payMethod= "+payMethod+
                "\r\n merchantPasswd= ***"+
                "\r\n merchantId= "+merchantId+
                "\r\n appId= "+appId+
                "\r\n payPointNum= "+paypointNum+
                "\r\n appVersion= "+appVersion+
                "\r\n price= "+orderPrice+
                "\r\n systemId= "+systemId+
                "\r\n channelId= "+channelId+
                "\r\n payType= "+payType+
                "\r\n gameType= "+gameType+
                "\r\n appName= "+appName+
                "\r\n ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
   }
    
    
    public static void pay(Activity context,String payMethod,String merchantPasswd,String merchantId,String appId,String paypointNum,
            String appVersion,String orderPrice,String systemId,String channelId,String payType,String gameType
            ,String appName, String orderID,String callBackAddress){
        
        // Without a merchant id or password there is nothing to sign, so the call returns quietly
        // and no result is reported back to SkEntry.cb on this path.
        if( merchantId == null || merchantPasswd == null ){
            return;
        }

        SkyPaySignerInfo spInfo = new SkyPaySignerInfo();
        

        // init runs before the order is signed and started, so the handler registered for this
        // activity is the one that later receives the result message.
        mPayHandler = new Payhandle(context);
        mSkyPayServer = SkyPayServer.getInstance();
        
        mSkyPayServer.init(mPayHandler);
        
        spInfo.setMerchantPasswd(merchantPasswd);
        spInfo.setMerchantId(merchantId);
        spInfo.setAppId(appId);
        spInfo.setNotifyAddress(callBackAddress);
        spInfo.setAppName(appName);
        spInfo.setAppVersion(appVersion);
        spInfo.setPayType(payType);
        spInfo.setPrice(orderPrice);
        spInfo.setOrderId(orderID);
        
        
        // reserved1 carries the normalized client id from ClientConfig, and reserved2 repeats the
        // order price.
        String clientId = ClientConfig.getInstance(context).getClientId();
        String normalizedClientId = PayUtil.normalize(clientId);
        spInfo.setReserved1(normalizedClientId, false);
        spInfo.setReserved2(orderPrice, false);

        // The order string is key=value pairs joined by '&', with values inserted as given and
        // without escaping. useAppUI is fixed to false, and the signed fields from
        // getSignOrderString come last.
        mOrderInfo = 
        		ORDER_INFO_PAY_METHOD+"="+payMethod+"&"
        		+ORDER_INFO_SYSTEM_ID+"="+systemId+"&"
        		+ORDER_INFO_CHANNEL_ID+"="+channelId+"&"
        		+ORDER_INFO_PAY_POINT_NUM+"="+paypointNum+"&"
        		+ORDER_INFO_GAME_TYPE+"="+gameType+"&"
        		+ORDER_INFO_ORDER_DESC+"="+"流畅的操作体验，劲爆的超控性能，无与伦比的超级必杀，化身斩妖除魔的英雄，开启你不平凡的游戏人生！！需花费N.NN元。"+"&"
        		+ "useAppUI=false"+"&"
        		+mSkyPayServer.getSignOrderString(spInfo);
        
        // Only the immediate return value is logged here; the actual pay result arrives as a
        // message to the Payhandle created above.
        PayLog.log("payRet:" + mSkyPayServer.startActivityAndPay(context, mOrderInfo));
        
        
        
    }


}
