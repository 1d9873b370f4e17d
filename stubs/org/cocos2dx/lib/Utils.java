package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos engine's Utils (the engine is not rebuilt here). The engine hides the
 * navigation buttons of its own game activity; this stand-in has no such activity (the app hides
 * them itself through NavBarUtils), so there is nothing to hide.
 */
public class Utils {

    public static void hideVirtualButton() {
    }
}
