/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (the engine and its renderer are not
 * rebuilt here): a plain GLSurfaceView made from a Context.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
