/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHandler (the engine is not rebuilt here): a plain Handler.
 */
package org.cocos2dx.lib;

import android.os.Handler;

public class Cocos2dxHandler extends Handler {
}
