/*
 * Declares one capability for a state: reporting its name.
 */
package com.lorvevel.liblinker.statemachine;

public interface IState {
   String getName();
}
