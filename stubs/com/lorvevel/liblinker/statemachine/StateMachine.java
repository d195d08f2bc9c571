// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.liblinker.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

/**
 * Flat state machine on its own thread: the current state handles each message; a transition
 * exits it, enters the next one and puts the deferred messages at the front of the queue.
 */
public class StateMachine {
    private final Handler handler;
    private final ArrayList<State> states = new ArrayList<>();
    private final ArrayList<Message> deferred = new ArrayList<>();
    private volatile State currentState;
    private State initialState;
    private State destState;

    protected StateMachine(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    protected void onHalting() {
    }

    protected final void addState(State state, State parent) {
        states.add(state);
    }

    protected final void setInitialState(State state) {
        initialState = state;
    }

    public void start() {
        currentState = initialState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentState.onEnter();
            }
        });
    }

    public final IState getCurrentState() {
        return currentState;
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendWhat(int what) {
        sendMessage(obtainMessage(what));
    }

    protected final void deferMessage(Message msg) {
        deferred.add(Message.obtain(msg));
    }

    protected final void transitionTo(IState state) {
        destState = (State) state;
    }

    private void dispatch(Message msg) {
        if (currentState == null) {
            return;
        }
        currentState.processMessage(msg);
        while (destState != null) {
            State next = destState;
            destState = null;
            currentState.onExit();
            currentState = next;
            currentState.onEnter();
            for (int i = deferred.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferred.get(i));
            }
            deferred.clear();
        }
    }
}
