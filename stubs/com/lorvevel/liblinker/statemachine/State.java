// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.liblinker.statemachine;

import android.os.Message;

/** One state of a StateMachine: entered, handed messages, exited. */
public class State implements IState {

    public void onEnter() {
    }

    public void onExit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
