/*
 * Declares native entry points bound to the library MainEntry loads; calling them before that load
 * throws UnsatisfiedLinkError.
 */
package com.brivador.entry;

//java 调用 c++
public class JavaCallCpp
{
  public static native void exitGame();

  public static native int getUserIdFromCpp();

  public static native void payEntryCb(int result, int payId, int price, int amount, int payType, int channel, int orderId, int extra);

  public static native int setGoldNum(long gold, long bonusGold, long totalGold, long reserved);
  
}
