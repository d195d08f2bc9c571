// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.RaceCmdRelayPass;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.model.MgrPeqData;
import com.lorvevel.libutils.Converter;

/**
 * One PEQ request. A relay stage wraps its packet for the partner (RACE relay 0x0D01) and reads
 * the partner's reply from offset 8 of the relayed answer.
 */
public abstract class PeqStage implements IPeqStage {
    protected LorvevelPeqMgr mgr;
    protected MgrPeqData data = MgrPeqData.getInstance();
    protected LorvevelLogger logger = LorvevelLogger.getInstance();
    protected String name = getClass().getSimpleName();
    protected int commandId;
    protected int type;
    protected boolean relay = false;
    protected boolean done = false;
    private boolean sent = false;

    public PeqStage(LorvevelPeqMgr lorvevelPeqMgr) {
        this.mgr = lorvevelPeqMgr;
    }

    protected abstract RacePacket buildPacket();

    /** payload is the whole reply packet; flag is its status byte. */
    protected void parseResponse(int type, byte[] payload, byte flag, int payloadOffset) {
        done = flag == 0;
    }

    protected RacePacket createPacket(byte[] key, byte[] value) {
        int keyLength = key == null ? 0 : key.length;
        int valueLength = value == null ? 0 : value.length;
        byte[] payload = new byte[keyLength + valueLength];
        if (keyLength > 0) {
            System.arraycopy(key, 0, payload, 0, keyLength);
        }
        if (valueLength > 0) {
            System.arraycopy(value, 0, payload, keyLength, valueLength);
        }
        return new RacePacket((byte) 0x5A, commandId, payload);
    }

    @Override
    public boolean isRequired() {
        return !relay || data.getPeer() != null;
    }

    @Override
    public boolean isSent() {
        return sent;
    }

    @Override
    public void start() {
        RacePacket packet = buildPacket();
        if (relay) {
            packet = new RaceCmdRelayPass(data.getPeer(), packet);
        }
        packet.setLockerKey("LorvevelPEQ");
        mgr.getHost().submitScheduledData(packet);
        sent = true;
    }

    @Override
    public void receivePacket(int opcode, byte[] payload, int length) {
        byte[] packet = payload;
        if (relay) {
            if (opcode != 0x0D01 || length < 14) {
                return;
            }
            packet = RelayRespExtracter.getPayload(payload);
            opcode = Converter.bytesToU16(packet[5], packet[4]);
        }
        if (packet.length < 7 || opcode != commandId || packet[1] != type) {
            return;
        }
        parseResponse(packet[1], packet, packet[6], 0);
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public boolean isRelay() {
        return relay;
    }

    @Override
    public String getName() {
        return name;
    }
}
