/*
 * Keeps one process-wide Cocos2dxHandler in a static field, replaced on each setCocosHandler call.
 */
package com.brivador.common;

import org.cocos2dx.lib.Cocos2dxHandler;

public class CocosHandlerHolder
{
  private static Cocos2dxHandler cocosHandler;

  public static void setCocosHandler(Cocos2dxHandler cocosHandler)
  {
    CocosHandlerHolder.cocosHandler = cocosHandler;
  }
}
