/*
 * Runs a firmware update as a chain of steps that all report back through one shared Handler,
 * which starts the next step or reports failure depending on the message code. attachLink builds
 * every step around the link, registers fwVersionListener and sends a key-release command. When
 * the version callback arrives, the firmware file header is checked and inquiry begins, followed
 * by boot-code read, init, config register, unlock, erase and program. The flash type found during
 * inquiry picks the internal or external variant of init, erase and program. Flash identity builds
 * up in the static flashConfig, and results and progress go to the listener.
 */
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lorvevel.android.lib.spp.LorvevelLink;
import com.lorvevel.android.lib.spp.mmi.LorvevelMMICmd;
import com.lorvevel.android.lib.util.flash.FM25Q08A;
import com.lorvevel.android.lib.util.flash.GD25Q128C;
import com.lorvevel.android.lib.util.flash.GD25Q32C;
import com.lorvevel.android.lib.util.flash.GD25Q64C;
import com.lorvevel.android.lib.util.flash.IFlashInfo;
import com.lorvevel.android.lib.util.flash.MD25D80;
import com.lorvevel.android.lib.util.flash.MX25L8035E;
import com.lorvevel.android.lib.util.flash.MX25R1635F;
import com.lorvevel.android.lib.util.flash.MX25R3235F;
import com.lorvevel.android.lib.util.flash.MX25U8033E;
import com.lorvevel.android.lib.util.ota.LorvevelOtaLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LorvevelOtaFlowMgr {
    private final Context context;
    private OnLorvevelOtaEventListener eventListener;
    private LorvevelLink link;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * manager, so every step result is handled on that thread; the constructor throws if that
     * thread has no Looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            // Blocks the handler thread for 10 ms before each message, progress ticks included.
            SystemClock.sleep((10));

            // message codes are posted by the ACL step classes that share this handler
            switch (msg.what) {

                // Inquiry result. The flashType copied here decides which init, erase and program
                // variants run later.
                case 0:
                    if(inquiryStep.isInquiryPass) {
                        flashConfig.flashType = inquiryStep.flashType;
                        LorvevelOtaLog.writeLog("-----INAUIRY PASS-----\n");
                        LorvevelOtaLog.writeLog("-----READ BOOTCODE START-----\n");
                        eventListener.onStepResult(true, "INAUIRY PASS");
                        readBootCodeStep.startReadBootCode();
                    }
                    else {
                        LorvevelOtaLog.writeLog("-----INAUIRY FAIL-----\n");
                        eventListener.onStepResult(false, "INAUIRY FAIL");
                    }
                    break;

                // Boot-code read passed. A flashType equal to neither ordinal (0 or 1) starts no
                // init step, so the flow stops here without any further result.
                case 13:
                    LorvevelOtaLog.writeLog("-----READ PASS-----\n");
                    LorvevelOtaLog.writeLog("-----INIT START-----\n");
                    eventListener.onStepResult(true, "READ BOOTCODE PASS");
                    if(flashConfig.flashType == FLASH_TYPE.INTERNAL.ordinal()) internalInitStep.startInit();
                    else if(flashConfig.flashType == FLASH_TYPE.EXTERNAL.ordinal()) externalInitStep.startInit();

                    break;

                // Pass and fail arrive as separate codes (13/14, 4/5, 6/7), so these cases check
                // no step flag.
                case 14:
                    LorvevelOtaLog.writeLog("-----READ BOOTCODE FAIL-----\n");
                    eventListener.onStepResult(false, "READ BOOTCODE FAIL");
                    break;

                // Init result. Only the external variant supplies memoryType; on the internal path
                // it keeps its earlier value.
                case 1:
                    if(flashConfig.flashType == FLASH_TYPE.INTERNAL.ordinal()) {
                        if (internalInitStep.isInitPass) {
                            flashConfig.mfrId = internalInitStep.mfrId;
                            flashConfig.deviceId = internalInitStep.deviceId;
                            // Must come after mfrId and deviceId are set, because matchFlashName
                            // reads them from flashConfig.
                            flashConfig.flashName = matchFlashName();
                            LorvevelOtaLog.writeLog("-----INIT PASS-----\n");
                            LorvevelOtaLog.writeLog("-----CONFIG REGISTER START-----\n");
                            eventListener.onStepResult(true, "INIT PASS");
                            setConfigRegStep.startSetConfigReg();
                        } else {
                            LorvevelOtaLog.writeLog("-----INIT FAIL-----\n");
                            eventListener.onStepResult(false, "INIT FAIL");
                        }
                    }
                    else if(flashConfig.flashType == FLASH_TYPE.EXTERNAL.ordinal()) {
                        if (externalInitStep.isInitPass) {
                            flashConfig.mfrId = externalInitStep.mfrId;
                            flashConfig.memoryType = externalInitStep.memoryType;
                            flashConfig.deviceId = externalInitStep.deviceId;
                            flashConfig.flashName = matchFlashName();
                            LorvevelOtaLog.writeLog("-----INIT PASS-----\n");
                            LorvevelOtaLog.writeLog("-----CONFIG REGISTER START-----\n");
                            eventListener.onStepResult(true, "INIT PASS");
                            setConfigRegStep.startSetConfigReg();
                        } else {
                            LorvevelOtaLog.writeLog("-----INIT FAIL-----\n");
                            eventListener.onStepResult(false, "INIT FAIL");
                        }
                    }
                    break;

                // Config-register result. On success it starts unlock, which runs the same way for
                // both flash types.
                case 2:
                    if(setConfigRegStep.isConfigPass) {
                        LorvevelOtaLog.writeLog("-----CONFIG REGISTER PASS-----\n");
                        LorvevelOtaLog.writeLog("-----UNLOCK START-----\n");
                        eventListener.onStepResult(true, "CONFIG REGISTER PASS");
                        unlockStep.startUnlock();
                    }
                    else {
                        LorvevelOtaLog.writeLog("-----CONFIG REGISTER FAIL-----\n");
                        eventListener.onStepResult(false, "CONFIG REGISTER FAIL");
                    }
                    break;

                case 3:
                    if(unlockStep.isUnlockPass) {
                        LorvevelOtaLog.writeLog("-----UNLOCK PASS-----\n");
                        LorvevelOtaLog.writeLog("-----ERASE START-----\n");
                        eventListener.onStepResult(true, "UNLOCK PASS");
                        // Erase is the first step after init that is chosen by flash type again.
                        if(flashConfig.flashType == FLASH_TYPE.INTERNAL.ordinal()) internalEraseStep.startErase();
                        else if(flashConfig.flashType == FLASH_TYPE.EXTERNAL.ordinal()) externalEraseStep.startErase();
                    }
                    else {
                        LorvevelOtaLog.writeLog("-----UNLOCK FAIL-----\n");
                        eventListener.onStepResult(false, "UNLOCK FAIL");
                    }
                    break;

                case 4:
                    LorvevelOtaLog.writeLog("-----ERASE PASS-----\n");
                    LorvevelOtaLog.writeLog("-----PROGRAM START-----\n");
                    eventListener.onStepResult(true, "ERASE PASS");
                    if(flashConfig.flashType == FLASH_TYPE.INTERNAL.ordinal()) internalProgramStep.startProgram();
                    else if(flashConfig.flashType == FLASH_TYPE.EXTERNAL.ordinal()) externalProgramStep.startProgram();
                    break;

                case 5:
                    LorvevelOtaLog.writeLog("-----ERASE FAIL-----\n");
                    eventListener.onStepResult(false, "ERASE FAIL");
                    break;

                // The listener gets onStepResult before onProgramComplete.
                case 6:
                    LorvevelOtaLog.writeLog("-----PROGRAM PASS-----\n");
                    eventListener.onStepResult(true, "PROGRAM PASS");
                    eventListener.onProgramComplete();
                    break;

                // Forwards a fixed value of 1 for every code-20 message.
                case 20:
                    eventListener.onProgress(1);
                    break;

                case 7:
                    LorvevelOtaLog.writeLog("-----PROGRAM FAIL-----\n");
                    eventListener.onStepResult(false, "PROGRAM FAIL");
                    break;

                // Apply and cancel results are only logged, and the listener is never told of
                // them.
                case 9:
                    LorvevelOtaLog.writeLog("-----APPLY PASS-----\n");
                    break;

                case 10:
                    LorvevelOtaLog.writeLog("-----CANCEL PASS-----\n");
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ordinals 0 and 1 are compared with the byte flashConfig.flashType, so the order of these
     * constants matters.
     */
    public enum FLASH_TYPE{
        INTERNAL, EXTERNAL;
    }

    /**
     * Filled in stages: flashType after inquiry, then mfrId, deviceId, memoryType and flashName
     * after init.
     */
    public static class FLASH_STRU {
        public byte flashType;
        public byte mfrId;
        public byte memoryType;
        public byte deviceId;
        public String flashName;
    }

    /**
     * Static, so each new manager replaces the instance seen by every other manager and by any
     * code that reads it.
     */
    public static FLASH_STRU flashConfig;
    public static String bootCodeName = "bootcode.bootcode";
    /**
     * Resolved relative to the app's files directory when the header is checked.
     */
    public static String fwFileName = "update.bin";
    private ACL_0_INQUIRY inquiryStep;
    private ACL_1_READ_BOOTCODE readBootCodeStep;
    private ACL_2_INTERNAL_INIT internalInitStep;
    private ACL_2_EXTERNAL_INIT externalInitStep;
    private ACL_2_1_SET_CONFIG_REG setConfigRegStep;
    private ACL_3_UNLOCK unlockStep;
    private ACL_4_INTERNAL_ERASE internalEraseStep;
    private ACL_4_EXTERNAL_ERASE externalEraseStep;
    private ACL_5_INTERNAL_PROGRAM internalProgramStep;
    private ACL_5_EXTERNAL_PROGRAM externalProgramStep;
    private ACL_6_APPLY applyStep;
    private ACL_7_CANCEL cancelStep;
    /**
     * Static and reset on every version callback. It records the header check but does not stop
     * inquiry from starting.
     */
    public static boolean fwHeaderValid = false;

    /**
     * Creates no steps. attachLink must run before apply or before any step message can be
     * handled.
     */
    public LorvevelOtaFlowMgr(Context context, OnLorvevelOtaEventListener listener){
        this.context = context;
        this.eventListener = listener;
        flashConfig = new FLASH_STRU();
    }

    /**
     * Each call builds a new set of steps around the given link. The listener is registered before
     * the command is sent, so a reply to that command can reach fwVersionListener.
     */
    public void attachLink(LorvevelLink l){
        this.link = l;
        inquiryStep = new ACL_0_INQUIRY(context, handler, l);
        readBootCodeStep = new ACL_1_READ_BOOTCODE(context, handler, this.link);

        internalInitStep = new ACL_2_INTERNAL_INIT(context, handler, this.link);
        externalInitStep = new ACL_2_EXTERNAL_INIT(context, handler, this.link);
        setConfigRegStep = new ACL_2_1_SET_CONFIG_REG(context, handler, this.link);
        unlockStep = new ACL_3_UNLOCK(context, handler, this.link);

        internalEraseStep = new ACL_4_INTERNAL_ERASE(context, handler, this.link);
        externalEraseStep = new ACL_4_EXTERNAL_ERASE(context, handler, this.link);
        internalProgramStep = new ACL_5_INTERNAL_PROGRAM(context, handler, this.link);
        externalProgramStep = new ACL_5_EXTERNAL_PROGRAM(context, handler, this.link);
        applyStep = new ACL_6_APPLY(handler, this.link);
        cancelStep = new ACL_7_CANCEL(handler, this.link);
        l.setOtaListener(fwVersionListener);
        l.sendCommand(LorvevelMMICmd.cmdKeyReleaseA);
    }

    /**
     * Scans nine chip descriptions and compares getStatusCode with mfrId and getDeviceId with
     * deviceId. The loop never breaks, so if two entries matched, the later one in the list would
     * win. No match returns an empty string. The result is the matching entry's getCapacity value.
     */
    private String matchFlashName() {
        String flashName = "";
        IFlashInfo md25d80;
        IFlashInfo mx25l8035e;
        IFlashInfo mx25r1635f;
        IFlashInfo mx25r3235f;
        IFlashInfo mx25u8033e;
        IFlashInfo gd25q32c;
        IFlashInfo gd25q64c;
        IFlashInfo gd25q128c;
        IFlashInfo fm25q08a;
        md25d80 = new MD25D80();
        mx25l8035e = new MX25L8035E();
        mx25r1635f = new MX25R1635F();
        mx25r3235f = new MX25R3235F();
        mx25u8033e = new MX25U8033E();
        gd25q32c = new GD25Q32C();
        gd25q64c = new GD25Q64C();
        gd25q128c = new GD25Q128C();
        fm25q08a = new FM25Q08A();
        List<IFlashInfo> flashList = new ArrayList<>();
        flashList.add(md25d80);
        flashList.add(mx25l8035e);
        flashList.add(mx25r1635f);
        flashList.add(mx25r3235f);
        flashList.add(mx25u8033e);
        flashList.add(gd25q32c);
        flashList.add(gd25q64c);
        flashList.add(gd25q128c);
        flashList.add(fm25q08a);

        for (int i = 0; i < flashList.size(); i++) {
            if(flashList.get(i).getStatusCode() == flashConfig.mfrId && flashList.get(i).getDeviceId() == flashConfig.deviceId) {
                flashName = flashList.get(i).getCapacity();
            }
        }
        return flashName;
    }

    /**
     * Ignores major. It recomputes fwHeaderValid, then starts inquiry whether or not the header
     * passed.
     */
    private final OnOtaGetFwVersionListener fwVersionListener = new OnOtaGetFwVersionListener() {
        @Override
        public void onFwVersion(String major) {
            fwHeaderValid = false;
            if(isFwHeaderValid()) {
                fwHeaderValid = true;
            }
            inquiryStep.startInquiry();
        }
    };

    // checks that the firmware file starts with the "LORVEVEL" header
    private boolean isFwHeaderValid() {
        // Stays false if the file is missing or unreadable, because any IOException is only
        // logged.
        boolean lorvevelHeader = false;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             InputStream input = new FileInputStream(context.getFilesDir() + "/" + fwFileName)) {
            // At most 257 bytes are read in a single call, and only the first 8 are compared. A
            // file shorter than 8 bytes leaves zeros there, so the compare fails.
            byte[] data = new byte[257];
            // read returns -1 for an empty file, and Math.max keeps the write length at zero in
            // that case.
            int count = input.read(data);
            baos.write(data, 0, Math.max(count, 0));
            input.close();
            baos.close();
            byte[] b = new byte[8];
            // Always copies 8 bytes, which the 257-byte buffer guarantees are there.
            System.arraycopy(data, 0, b, 0, 8);
            // Exact, case-sensitive match against "LORVEVEL".
            String s = new String(b,"UTF-8");
            if(s.equals("LORVEVEL")) lorvevelHeader = true;
        } catch (IOException e) {
            LorvevelOtaLog.writeLog("Read Fw Version Fail\n");
        }
        return lorvevelHeader;
    }

    /**
     * Depends on applyStep, which exists only after attachLink. Its result arrives as code 9,
     * which is only logged.
     */
    public void apply() {
        applyStep.startApply();
    }

    /**
     * Changes the static name for every manager. It takes effect at the next header check or any
     * step that reads it.
     */
    public void setFwFileName(String name) {
        fwFileName = name;
    }

    /**
     * Static like fwFileName, so the new name is seen by every manager.
     */
    public void setBootCodeName(String name) {
        bootCodeName = name;
    }
}
