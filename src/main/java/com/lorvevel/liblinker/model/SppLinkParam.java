/*
 * Describes an SPP link to one address, with a fixed link type and MTU.
 */
package com.lorvevel.liblinker.model;

import com.lorvevel.liblinker.constant.LinkTypeEnum;
import com.lorvevel.liblinker.constant.UuidTable;

import java.util.UUID;

/**
 * Parameters of SPP connection.
 */
public class SppLinkParam extends LinkParam {
    /**
     * SPP uuid
     */
    UUID sppUuid = UuidTable.dummyUuid;

    public UUID getSppUuid() {
        return sppUuid;
    }

    public SppLinkParam(String address) {
        // 1100 is above the 23 floor, so LinkParam keeps it as given.
        super(address, LinkTypeEnum.SPP, 1100);
    }
}
