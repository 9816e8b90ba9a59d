/*
 * Stand-in for the game's native library libcocos2dcpp.so (the C++ game is not rebuilt here):
 * empty, so that MainEntry's System.loadLibrary("cocos2dcpp") loads.
 */
