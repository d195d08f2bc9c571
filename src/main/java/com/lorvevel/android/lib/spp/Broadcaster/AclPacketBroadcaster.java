/*
 * Sorts a response packet by fixed byte positions and announces each match as a broadcast limited
 * to the calling app. broadcastResponse tests the packet against every private predicate in turn
 * with no early exit. Each hit sends an Intent whose action names the response and whose extra
 * carries the whole packet array. Most predicates need 0x04 at byte 8 and compare byte 7 to a
 * code, but the flash-read check uses bytes 5 and 6, so one packet can match it and another
 * predicate and cause two broadcasts. Because predicates read index 8, a packet shorter than 9
 * bytes throws ArrayIndexOutOfBoundsException.
 */
package com.lorvevel.android.lib.spp.Broadcaster;

import android.content.Context;
import android.content.Intent;

import com.lorvevel.android.lib.util.Converter;

public class AclPacketBroadcaster {

    /**
     * Matches code 10 at byte 7 with 0x04 at byte 8. The int literals are compared against
     * sign-extended bytes, which is plain equality here because every code in this class is below
     * 128.
     */
    private static boolean isByteProgramResp(byte[] data) {
        if (data[7] == 10 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    /**
     * Code 2 at byte 7. Among the byte-7 checks, byte 7 alone tells the responses apart, since all
     * of them share the 0x04 marker at byte 8.
     */
    private static boolean isFlashRegResp(byte[] data) {
        if (data[7] == 2 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isExFlashEraseResp(byte[] data) {
        if (data[7] == 26 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    /**
     * Code 25 at byte 7. The internal-flash init check uses code 1, so the two init checks never
     * match the same packet.
     */
    private static boolean isExFlashInitResp(byte[] data) {
        if (data[7] == 25 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isExFlashProgramResp(byte[] data) {
        if (data[7] == 27 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isFlashInquiryResp(byte[] data) {
        if (data[7] == 23 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    /**
     * Code 5 at byte 7. The external erase check uses 26 and erase polling uses 32, so each
     * erase-related response gets its own broadcast.
     */
    private static boolean isFlashEraseResp(byte[] data) {
        if (data[7] == 5 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isFlashInitResp(byte[] data) {
        if (data[7] == 1 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isFlashProgramResp(byte[] data) {
        if (data[7] == 8 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isFlashLockResp(byte[] data) {
        if (data[7] == 17 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isFlashErasePollingResp(byte[] data) {
        if (data[7] == 32 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    /**
     * Unlike every other check here, this reads code 9 at byte 5 and 0x04 at byte 6. It is
     * therefore independent of bytes 7 and 8 and can match alongside one of the other predicates.
     */
    private static boolean isFlashReadResp(byte[] data) {
        if (data[5] == 9 && data[6] == (byte) 0x04)
            return true;
        return false;
    }

    private static boolean isAclFlashReadVcAddrResp(byte[] data) {
        if (data[7] == 34 && data[8] == (byte) 0x04)
            return true;
        return false;
    }

    /**
     * Accepts either code 18 or code 30 at byte 7, both with 0x04 at byte 8, so two different
     * responses lead to the same Ota_Flash_Unlock broadcast.
     */
    private static boolean isFlashUnlockResp(byte[] data) {
        if ((data[7] == 18 && data[8] == (byte) 0x04) ||
                (data[7] == 30 && data[8] == (byte) 0x04))
            return true;
        return false;
    }

    /**
     * Runs all fourteen checks in a fixed order, with the flash read check first and the byte
     * program check last. Any packet that matches sends one broadcast per matching check, in that
     * order. A packet that matches nothing sends no broadcast.
     */
    public static void broadcastResponse(Context context, byte[] packet) {
        String strLog = "";
        strLog.concat(Converter.toHexString(packet, packet.length));
        strLog.concat(" ");

        Intent intentFlashRead = null;

        if (isFlashReadResp(packet) == true) {
            // The action string and the extra key differ only by the _Response suffix, and
            // receivers read the packet bytes back from that key.
            intentFlashRead = new Intent("Ota_Flash_Read");
            intentFlashRead.putExtra("Ota_Flash_Read_Response", packet);
            // setPackage restricts delivery to receivers inside the calling app, and every
            // broadcast below repeats this step.
            intentFlashRead.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashRead);
        }

        Intent intentFlashInquiry = null;
        if (isFlashInquiryResp(packet) == true) {
            intentFlashInquiry = new Intent("Ota_Flash_Inquiry");
            intentFlashInquiry.putExtra("Ota_Flash_Inquiry_Response", packet);
            intentFlashInquiry.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashInquiry);
        }

        Intent intentFlashInit = null;
        if (isFlashInitResp(packet) == true) {
            intentFlashInit = new Intent("Ota_Flash_Init");
            intentFlashInit.putExtra("Ota_Flash_Init_Response", packet);
            intentFlashInit.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashInit);
        }

        Intent intentExFlashInit = null;
        if (isExFlashInitResp(packet) == true) {
            intentExFlashInit = new Intent("Ota_ExFlash_Init");
            intentExFlashInit.putExtra("Ota_ExFlash_Init_Response", packet);
            intentExFlashInit.setPackage(context.getPackageName());
            context.sendBroadcast(intentExFlashInit);
        }

        Intent intentFlashReg = null;
        if (isFlashRegResp(packet) == true) {
            intentFlashReg = new Intent("Ota_Flash_Reg");
            intentFlashReg.putExtra("Ota_Flash_Reg_Response", packet);
            intentFlashReg.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashReg);
        }

        Intent intentFlashLock = null;
        if (isFlashLockResp(packet) == true) {
            intentFlashLock = new Intent("Ota_Flash_Lock");
            intentFlashLock.putExtra("Ota_Flash_Lock_Response", packet);
            intentFlashLock.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashLock);
        }

        Intent intentFlashUnlock = null;
        if (isFlashUnlockResp(packet) == true) {
            intentFlashUnlock = new Intent("Ota_Flash_Unlock");
            intentFlashUnlock.putExtra("Ota_Flash_Unlock_Response", packet);
            intentFlashUnlock.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashUnlock);
        }

        Intent intentFlashErase = null;
        if (isFlashEraseResp(packet) == true) {
            intentFlashErase = new Intent("Ota_Flash_Erase");
            intentFlashErase.putExtra("Ota_Flash_Erase_Response", packet);
            intentFlashErase.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashErase);
        }

        Intent intentExFlashErase = null;
        if (isExFlashEraseResp(packet) == true) {
            intentExFlashErase = new Intent("Ota_ExFlash_Erase");
            intentExFlashErase.putExtra("Ota_ExFlash_Erase_Response", packet);
            intentExFlashErase.setPackage(context.getPackageName());
            context.sendBroadcast(intentExFlashErase);
        }

        Intent intentFlashErasePolling = null;
        if (isFlashErasePollingResp(packet) == true) {
            intentFlashErasePolling = new Intent("Ota_Flash_Erase_Polling");
            intentFlashErasePolling.putExtra("Ota_Flash_Erase_Polling_Response", packet);
            intentFlashErasePolling.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashErasePolling);
        }

        Intent intentFlashProgram = null;
        if (isFlashProgramResp(packet) == true) {
            intentFlashProgram = new Intent("Ota_Flash_Program");
            intentFlashProgram.putExtra("Ota_Flash_Program_Response", packet);
            intentFlashProgram.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashProgram);
        }

        Intent intentExFlashProgram = null;
        if (isExFlashProgramResp(packet) == true) {
            intentExFlashProgram = new Intent("Ota_ExFlash_Program");
            intentExFlashProgram.putExtra("Ota_ExFlash_Program_Response", packet);
            intentExFlashProgram.setPackage(context.getPackageName());
            context.sendBroadcast(intentExFlashProgram);
        }

        Intent intentFlashReadVcAddr = null;
        if (isAclFlashReadVcAddrResp(packet) == true) {
            intentFlashReadVcAddr = new Intent("Acl_Flash_Read_VC_Addr");
            intentFlashReadVcAddr.putExtra("Acl_Flash_Read_VC_Addr_Response", packet);
            intentFlashReadVcAddr.setPackage(context.getPackageName());
            context.sendBroadcast(intentFlashReadVcAddr);
        }

        Intent intentByteProgram = null;
        if (isByteProgramResp(packet) == true) {
            intentByteProgram = new Intent("Byte_Program");
            intentByteProgram.putExtra("Byte_Program_Response", packet);
            intentByteProgram.setPackage(context.getPackageName());
            context.sendBroadcast(intentByteProgram);
        }
    }
}
