package org.cocos2dx.event;

/**
 * Stand-in for the Cocos game's event (the engine is not rebuilt here): what the game posts on
 * EventBus, a number saying what happened and its data.
 */
public class CocosEvent {

    public final int what;
    public final Object data;

    public CocosEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }
}
