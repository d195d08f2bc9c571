/*
 * Contract for one step of a PEQ exchange: start it, pass it replies, and poll whether it is done.
 */
package com.lorvevel.libpeq.stage;

public interface IPeqStage {
    boolean isRequired();

    boolean isSent();

    void start();

    void receivePacket(int opcode, byte[] payload, int length);

    boolean isDone();

    boolean isRelay();

    String getName();
}
