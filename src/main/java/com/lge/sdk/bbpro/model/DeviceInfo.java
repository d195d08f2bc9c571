package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.sdk.bbpro.apt.AptVolumeInfo;
import com.lge.sdk.bbpro.apt.AptVolumeStatus;
import com.lge.sdk.bbpro.gaming.GamingStatus;
import com.lge.sdk.bbpro.gaming.SecondaryIndexInfo;
import com.lge.sdk.bbpro.device.ChannelStatus;
import com.lge.sdk.bbpro.device.RwsUtil;
import com.lge.sdk.bbpro.device.VersionInfo;
import com.lge.sdk.bbpro.model.LlAptBasicInfo;
import com.lge.sdk.bbpro.llapt.LlAptBrightnessInfo;
import com.lge.sdk.bbpro.llapt.LlAptBrightnessStatus;
import com.lge.sdk.bbpro.llapt.LlAptScenarioGroupInfo;
import com.lge.sdk.bbpro.vp.VpVolumeInfo;
import com.lge.sdk.core.logger.ZLogger;

import java.util.List;
import java.util.Locale;

public class DeviceInfo implements Parcelable {
    public int csvVersion = 0x00;
    public int esvVersion = 0x00;
    public String bredrAddress = "";
    public String leAddress = "";
    public String leName = "";
    public byte rwsState = 0x00;
    public byte rwsDefaultRole = 0x00;
    public byte primaryDefaultChannel = 0x00;
    public byte primaryCurrentChannel = 0x00;
    public int primaryBattery = 0;
    public byte rwsMode = 0x00;
    public byte secondaryCurrentChannel = 0x00;
    public byte secondaryDefaultChannel = 0x00;
    public int secondaryBattery = 0;
    public int secondaryStatus = 0;
    public byte aptState = 0x00;
    public byte findMeLeft = 0x00;
    public byte findMeRight = 0x00;
    public boolean gamingModeEnabled = false;
    public int volumeIndex = 0x00;
    /**
     * Starts at -1 rather than 0 until applyGamingStatus writes a reported value; channelIndex
     * below follows the same rule.
     */
    public int gamingChannelIndex = -1;
    public int channelIndex = -1;
    public byte earDetectionStatus = 0x00;
    public byte leftEarStatus = 0x00;
    public byte rightEarStatus = 0x00;
    public byte caseStatus = 0x00;
    // 0: none, 1: APT, 2: low-latency APT
    public int aptFeatureType = 0x01;
    public int aptLatency = 0x00;

    public void setCiCode(byte ciCode) {
        this.ciCode = ciCode;
    }

    public void setPiCode(byte piCode) {
        this.piCode = piCode;
    }

    /**
     * buildRwsInfo passes these two codes to RwsUtil to choose between the rwsMode layout and the
     * default-channel layout, so they must be set before it is called.
     */
    public byte ciCode;
    public byte piCode;

    public DspCapability dspCapability;
    public byte[] eqParams;
    public byte[] ancParams;
    public byte[] extraParams;
    public List<KeyMmiSettings> keyMmiSettingsList;
    public int volumeLeft;
    public int volumeRight;
    public byte lockButtonStatus;
    public int ancMode;
    public int ancSubMode;
    public int ancStatus;
    public byte ancEnabled;
    public AncGroup ancGroup;
    public int ancVersion;
    public AptVolumeInfo aptVolumeInfo;
    public boolean aptActive;
    public boolean aptNrEnabled;
    public int aptGainRight;
    public int aptGainLeft;
    public byte llaptStatus;
    public LlAptBasicInfo llaptBasicInfo;
    public LlAptScenarioGroupInfo llaptScenarioGroupInfo;
    public LlAptBrightnessInfo llaptBrightnessInfo;
    public boolean vpPresent;
    public VpVolumeInfo vpVolumeInfo;
    public byte vpMode=0x00;
    public byte vpFeature =0x01;
    /**
     * Each bit is one function; it changes only through updateFunctionBitmask, which may set or
     * clear several bits at once.
     */
    public int functionBitmask =0x00;
    /**
     * Neither this field nor maxVolumeLevel is written to the Parcel, so a copy rebuilt from a
     * Parcel has both at 0.
     */
    public int aptMaxGain;
    public int maxVolumeLevel;

    public void setAncStatus(int ancStatus) {
        this.ancStatus = ancStatus;
    }

    public void setAncSubMode(int ancSubMode) {
        this.ancSubMode = ancSubMode;
    }

    public void setAncMode(int ancMode) {
        this.ancMode = ancMode;
    }
    public void setCaseStatus(byte caseStatus) {
        this.caseStatus = caseStatus;
    }

    /**
     * Besides storing the group, this copies the group's enabled state into ancEnabled. A null
     * group leaves ancEnabled at its previous value, and a later setAncEnabled call overrides what
     * was copied here.
     */
    public void setAncGroup(AncGroup ancGroup) {
        this.ancGroup = ancGroup;
        if(this.ancGroup != null) {
            ancEnabled = this.ancGroup.getEnabledState();
        }
    }

    public void setVpVolumeInfo(VpVolumeInfo info) {
        this.vpVolumeInfo = info;
    }

    public void setAncEnabled(byte ancEnabled){
        this.ancEnabled = ancEnabled;
    }

    public void setVpMode(byte vpMode) {
        this.vpMode = vpMode;
    }

    public void setAptGainLeft(int aptGainLeft){
        this.aptGainLeft = aptGainLeft;
    }

    /**
     * Copies only the battery levels and secondary status; the channel and role fields used by
     * buildRwsInfo are left untouched.
     */
    public void applyChannelStatus(ChannelStatus status) {
        primaryBattery = status.primaryBattery;
        secondaryBattery = status.secondaryBattery;
        secondaryStatus = status.secondaryStatus;
    }

    public void setAptGainRight(int aptGainRight){
        this.aptGainRight = aptGainRight;
    }

    /**
     * Writes volumeIndex and channelIndex, which applySecondaryIndexInfo also writes, so whichever
     * of the two runs last decides those values.
     */
    public void applyGamingStatus(GamingStatus status) {
        gamingModeEnabled = status.enabled;
        volumeIndex = status.volumeIndex;
        gamingChannelIndex = status.gamingChannelIndex;
        channelIndex = status.channelIndex;
    }

    public void setAptNrEnabled(boolean aptNrEnabled){
        this.aptNrEnabled = aptNrEnabled;
    }

    public void applySecondaryIndexInfo(SecondaryIndexInfo indexInfo) {
        volumeIndex = indexInfo.volumeIndex;
        channelIndex = indexInfo.channelIndex;
    }

    public void setAncVersion(int ancVersion){
        this.ancVersion = ancVersion;
    }

    /**
     * Maps the primary/secondary fields onto left/right sides. The primary side is always reported
     * as connected, while the other side counts as connected only when rwsState is 1. Example on
     * the rwsMode path: rwsMode=1, rwsState=1, primaryBattery=80, secondaryBattery=60 gives
     * primarySide=1, a right side with battery 80 and a left side with battery 60, both connected.
     * Any other rwsMode puts the primary on the left.
     */
    public RwsInfo buildRwsInfo() {
        RwsInfo rwsInfo = new RwsInfo();
        // These products report the primary side through rwsMode instead of the default channel
        if (RwsUtil.isRwsModeProduct(ciCode, piCode) || RwsUtil.isRwsModeChip(ciCode)) {
            rwsInfo.rwsEngaged = rwsDefaultRole != 0x00;
            if (rwsMode == 1) {
                rwsInfo.primarySide = 1;
                rwsInfo.leftConnected = rwsState == 1;
                rwsInfo.leftChannel = secondaryCurrentChannel;
                rwsInfo.leftBattery = secondaryBattery;
                rwsInfo.rightConnected = true;
                rwsInfo.rightChannel = primaryCurrentChannel;
                rwsInfo.rightBattery = primaryBattery;
            } else {
                rwsInfo.primarySide = 0;
                rwsInfo.leftConnected = true;
                rwsInfo.leftChannel = primaryCurrentChannel;
                rwsInfo.leftBattery = primaryBattery;
                rwsInfo.rightConnected = rwsState == 0x01;
                rwsInfo.rightChannel = secondaryCurrentChannel;
                rwsInfo.rightBattery = secondaryBattery;
            }
        } else {
            // Role 1 places the primary by primaryDefaultChannel: 1 means left, 2 means right, and
            // any other value falls back to left.
            if (rwsDefaultRole == 0x01) {
                rwsInfo.rwsEngaged = true;
                if (primaryDefaultChannel == 1) {
                    rwsInfo.primarySide = 0;
                    rwsInfo.leftConnected = true;
                    rwsInfo.leftChannel = primaryCurrentChannel;
                    rwsInfo.leftBattery = primaryBattery;
                    rwsInfo.rightConnected = rwsState == 0x01;
                    rwsInfo.rightChannel = secondaryCurrentChannel;
                    rwsInfo.rightBattery = secondaryBattery;
                } else if (primaryDefaultChannel == 2) {
                    rwsInfo.primarySide = 1;
                    rwsInfo.rightConnected = true;
                    rwsInfo.rightChannel = primaryCurrentChannel;
                    rwsInfo.rightBattery = primaryBattery;
                    rwsInfo.leftConnected = rwsState == 0x01;
                    rwsInfo.leftChannel = secondaryCurrentChannel;
                    rwsInfo.leftBattery = secondaryBattery;
                } else {
                    rwsInfo.primarySide = 0;
                    rwsInfo.leftConnected = true;
                    rwsInfo.leftChannel = primaryCurrentChannel;
                    rwsInfo.leftBattery = primaryBattery;
                    rwsInfo.rightConnected = rwsState == 0x01;
                    rwsInfo.rightChannel = secondaryCurrentChannel;
                    rwsInfo.rightBattery = secondaryBattery;
                }
            } else if (rwsDefaultRole == 0x02) {
                rwsInfo.rwsEngaged = true;
                if (secondaryDefaultChannel == 1) {
                    rwsInfo.primarySide = 0;
                    rwsInfo.leftConnected = true;
                    rwsInfo.leftChannel = secondaryCurrentChannel;
                    rwsInfo.leftBattery = primaryBattery;
                    rwsInfo.rightConnected = rwsState == 0x01;
                    rwsInfo.rightChannel = primaryCurrentChannel;
                    rwsInfo.rightBattery = secondaryBattery;
                } else if (secondaryDefaultChannel == 2) {
                    rwsInfo.primarySide = 1;
                    rwsInfo.rightConnected = true;
                    rwsInfo.rightChannel = secondaryCurrentChannel;
                    rwsInfo.rightBattery = primaryBattery;
                    rwsInfo.leftConnected = rwsState == 0x01;
                    rwsInfo.leftChannel = primaryCurrentChannel;
                    rwsInfo.leftBattery = secondaryBattery;
                } else {
                    rwsInfo.primarySide = 0;
                    rwsInfo.leftConnected = true;
                    rwsInfo.leftChannel = secondaryCurrentChannel;
                    rwsInfo.leftBattery = primaryBattery;
                    rwsInfo.rightConnected = rwsState == 0x01;
                    rwsInfo.rightChannel = primaryCurrentChannel;
                    rwsInfo.rightBattery = secondaryBattery;
                }
            } else {
                rwsInfo.rwsEngaged = false;
                rwsInfo.leftConnected = true;
                rwsInfo.leftChannel = primaryCurrentChannel;
                rwsInfo.leftBattery = primaryBattery;
            }
        }

        return rwsInfo;
    }

    public void setAptState(byte aptState) {
        this.aptState = aptState;
    }
    public void setAptVolumeInfo(AptVolumeInfo info) {
        this.aptVolumeInfo = info;
    }

    /**
     * Does nothing until setAptVolumeInfo has stored an object, so that call must come first;
     * setAptVolumeEnabled has the same precondition.
     */
    public void updateAptVolumeStatus(AptVolumeStatus volumeStatus) {
        if (this.aptVolumeInfo != null) {
            this.aptVolumeInfo.updateFromStatus(volumeStatus);
        }
    }

    public void setAptVolumeEnabled(boolean enabled) {
        if (this.aptVolumeInfo != null) {
            this.aptVolumeInfo.setRwsSyncEnabled(enabled);
        }
    }
    public void setVpFeature(byte vpFeature) {
        this.vpFeature = vpFeature;
    }

    public void setBredrAddress(String bredrAddress) {
        this.bredrAddress = bredrAddress;
    }

    public void setSecondaryStatus(int secondaryStatus) {
        this.secondaryStatus = secondaryStatus;
    }

    public void applyVersionInfo(VersionInfo versionInfo) {
        this.csvVersion = versionInfo.getCsvVersion();
        this.esvVersion = versionInfo.getEsvVersion();
    }
    public void setVolumeLeft( int volumeLeft){
        this.volumeLeft = volumeLeft;
    }

    /**
     * Derives aptFeatureType from the capability: plain APT gives 1, otherwise low-latency APT
     * gives 2, and neither gives 0. A null capability resets the type to 1, the field's default,
     * even though isAptAvailable then reports false.
     */
    public void setDspCapability(DspCapability dspCapability) {
        this.dspCapability = dspCapability;
        if (this.dspCapability != null) {
            ZLogger.l(this.dspCapability.toString());
            if (dspCapability.supportsApt()) {
                this.aptFeatureType = 1;
            } else {
                this.aptFeatureType = dspCapability.supportsLlApt() ? 2 : 0;
            }
        } else {
            this.aptFeatureType = 1;
        }
    }
    public void setEarDetectionStatus(byte earDetectionStatus){
        this.earDetectionStatus = earDetectionStatus;
    }

    /**
     * functionId may hold several bits. Adding ORs them in only when at least one is missing.
     * Removing clears them only when every bit is already set, which makes the XOR equivalent to
     * clearing those bits. Example: bitmask 0x07, remove 0x03, gives 0x04. Bitmask 0x05, remove
     * 0x03, stays 0x05, because bit 1 is absent and so bit 0 is kept too.
     */
    public void updateFunctionBitmask(int functionId, boolean added) {
        if (added) {
            if ((functionBitmask & functionId) == functionId) {
                return;
            }

            functionBitmask |= functionId;
        } else {
            if ((functionBitmask & functionId) != functionId) {
                return;
            }

            functionBitmask ^= functionId;
        }
    }

    public void setGamingModeEnabled(boolean gamingModeEnabled){
        this.gamingModeEnabled = gamingModeEnabled;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    public DeviceInfo() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one side must be added at
     * the same position on the other, or every later read shifts. Booleans travel as bytes and any
     * nonzero byte reads back as true.
     */
    public DeviceInfo(Parcel in) {
        ciCode = in.readByte();
        piCode = in.readByte();
        csvVersion = in.readInt();
        esvVersion = in.readInt();
        bredrAddress = in.readString();
        leAddress = in.readString();
        leName = in.readString();
        rwsState = in.readByte();
        rwsDefaultRole = in.readByte();
        primaryDefaultChannel = in.readByte();
        primaryCurrentChannel = in.readByte();
        primaryBattery  = in.readInt();
        rwsMode = in.readByte();
        secondaryCurrentChannel = in.readByte();
        secondaryDefaultChannel = in.readByte();
        secondaryBattery = in.readInt();
        secondaryStatus = in.readInt();
        aptState = in.readByte();
        // Nested objects are read with their own class loader; each may come back null if it was
        // null when written.
        dspCapability = in.readParcelable(DspCapability.class.getClassLoader());
        eqParams = in.createByteArray();
        ancParams = in.createByteArray();
        extraParams = in.createByteArray();
        keyMmiSettingsList = in.createTypedArrayList(KeyMmiSettings.CREATOR);
        findMeLeft = in.readByte();
        findMeRight = in.readByte();
        volumeLeft = in.readInt();
        volumeRight = in.readInt();
        gamingModeEnabled = in.readByte() != 0;
        volumeIndex = in.readInt();
        gamingChannelIndex = in.readInt();
        channelIndex = in.readInt();
        earDetectionStatus = in.readByte();
        leftEarStatus = in.readByte();
        rightEarStatus = in.readByte();
        caseStatus = in.readByte();
        ancMode = in.readInt();
        ancSubMode = in.readInt();
        ancStatus = in.readInt();
        lockButtonStatus = in.readByte();
        aptVolumeInfo = in.readParcelable(AptVolumeInfo.class.getClassLoader());
        aptActive = in.readByte() != 0;
        aptNrEnabled = in.readByte() != 0;
        ancVersion = in.readInt();
        aptGainRight = in.readInt();
        aptGainLeft = in.readInt();
        ancEnabled = in.readByte();
        ancGroup = in.readParcelable(AncGroup.class.getClassLoader());
        llaptStatus = in.readByte();
        llaptBasicInfo = in.readParcelable(LlAptBasicInfo.class.getClassLoader());
        llaptScenarioGroupInfo = in.readParcelable(LlAptScenarioGroupInfo.class.getClassLoader());
        llaptBrightnessInfo = in.readParcelable(LlAptBrightnessInfo.class.getClassLoader());
        aptFeatureType = in.readInt();
        aptLatency = in.readInt();
        vpPresent = in.readByte() != 0;
        vpVolumeInfo = in.readParcelable(VpVolumeInfo.class.getClassLoader());
        vpMode = in.readByte();
        vpFeature = in.readByte();
        functionBitmask = in.readInt();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(ciCode);
        dest.writeByte(piCode);
        dest.writeInt(csvVersion);
        dest.writeInt(esvVersion);
        dest.writeString(bredrAddress);
        dest.writeString(leAddress);
        dest.writeString(leName);
        dest.writeByte(rwsState);
        dest.writeByte(rwsDefaultRole);
        dest.writeByte(primaryDefaultChannel);
        dest.writeByte(primaryCurrentChannel);
        dest.writeInt(primaryBattery);
        dest.writeByte(rwsMode);
        dest.writeByte(secondaryCurrentChannel);
        dest.writeByte(secondaryDefaultChannel);
        dest.writeInt(secondaryBattery);
        dest.writeInt(secondaryStatus);
        dest.writeByte(aptState);
        dest.writeParcelable(dspCapability, flags);
        dest.writeByteArray(eqParams);
        dest.writeByteArray(ancParams);
        dest.writeByteArray(extraParams);
        dest.writeTypedList(keyMmiSettingsList);
        dest.writeByte(findMeLeft);
        dest.writeByte(findMeRight);
        dest.writeInt(volumeLeft);
        dest.writeInt(volumeRight);
        dest.writeByte((byte) (gamingModeEnabled ? 1 : 0));
        dest.writeInt(volumeIndex);
        dest.writeInt(gamingChannelIndex);
        dest.writeInt(channelIndex);
        dest.writeByte(earDetectionStatus);
        dest.writeByte(leftEarStatus);
        dest.writeByte(rightEarStatus);
        dest.writeByte(caseStatus);
        dest.writeInt(ancMode);
        dest.writeInt(ancSubMode);
        dest.writeInt(ancStatus);
        dest.writeByte(lockButtonStatus);
        dest.writeParcelable(aptVolumeInfo, flags);
        dest.writeByte((byte) (aptActive ? 1 : 0));
        dest.writeByte((byte) (aptNrEnabled ? 1 : 0));
        dest.writeInt(ancVersion);
        dest.writeInt(aptGainRight);
        dest.writeInt(aptGainLeft);
        dest.writeByte(ancEnabled);
        dest.writeParcelable(ancGroup, flags);
        dest.writeByte(llaptStatus);
        dest.writeParcelable(llaptBasicInfo, flags);
        dest.writeParcelable(llaptScenarioGroupInfo, flags);
        dest.writeParcelable(llaptBrightnessInfo, flags);
        dest.writeInt(aptFeatureType);
        dest.writeInt(aptLatency);
        dest.writeByte((byte) (vpPresent ? 1 : 0));
        dest.writeParcelable(vpVolumeInfo, flags);
        dest.writeByte(vpMode);
        dest.writeByte(vpFeature);
        dest.writeInt(functionBitmask);
    }

    public int getCsvVersion() {
        return csvVersion;
    }

    public int getEsvVersion() {
        return esvVersion;
    }

    public String getBredrAddress() {
        return bredrAddress;
    }

    public int getPrimaryBattery() {
        return primaryBattery;
    }

    public int getSecondaryBattery() {
        return secondaryBattery;
    }

    public int getSecondaryStatus() {
        return secondaryStatus;
    }

    public byte getAptState() {
        return aptState;
    }

    /**
     * Which status byte counts depends on aptFeatureType: 1 reads aptState, 2 reads llaptStatus,
     * and 0 or any other value gives false. The value 1 means enabled in both cases.
     */
    public boolean isAptEnabled() {
        if (this.aptFeatureType == 1) {
            return this.aptState == 0x01;
        } else if (this.aptFeatureType == 2) {
            return this.llaptStatus == 0x01;
        }
        return false;
    }

    /**
     * Unlike aptFeatureType, this needs a capability object; with none set it returns false even
     * when aptFeatureType is still 1.
     */
    public boolean isAptAvailable() {
        if (this.dspCapability == null) {
            return false;
        } else {
            return this.dspCapability.supportsApt() || this.dspCapability.supportsLlApt();
        }
    }

    public boolean supportsDspFeature() {
        if (this.dspCapability == null) {
            return false;
        } else {
            return this.dspCapability.supportsDspFeature();
        }
    }

    public boolean isAncSupported() {
        if (this.dspCapability == null) {
            return false;
        } else {
            return this.dspCapability.supportsAnc();
        }
    }

    public boolean isAncEnabled() {
        return this.ancEnabled == 0x01;
    }

    public boolean isEarDetected(){
        return this.earDetectionStatus == 0x01;
    }

    public boolean isFindMeLeft() {
        return this.findMeLeft == 0x01;
    }

    public boolean isFindMeRight() {
        return this.findMeRight == 0x01;
    }

    public int getVolumeLeft() {
        return volumeLeft;
    }

    public int getVolumeRight() {
        return volumeRight;
    }

    public byte getLockButtonStatus() {
        return lockButtonStatus;
    }

    public int getAptGainLeft() {
        return aptGainLeft;
    }

    public int getAptGainRight() {
        return aptGainRight;
    }

    public int getAptMaxGain() {
        return aptMaxGain;
    }

    /**
     * The current gain is the left gain only; aptGainRight is not consulted.
     */
    public int getAptCurGain() {
        return aptGainLeft;
    }

    public int getMaxVolumeLevel() {
        return maxVolumeLevel;
    }

    /**
     * The current level is the left volume only; volumeRight is not consulted.
     */
    public int getCurVolumeLevel() {
        return volumeLeft;
    }

    public int getCaseStatus() {
        return caseStatus;
    }

    public int getAptFeatureType() {
        return aptFeatureType;
    }

    public void setEqParams(byte[] eqParams) {
        this.eqParams = eqParams;
    }

    public void setAncParams(byte[] ancParams) {
        this.ancParams = ancParams;
    }

    public void setExtraParams(byte[] extraParams) {
        this.extraParams = extraParams;
    }
    public void setKeyMmiSettingsList(List<KeyMmiSettings> keyMmiSettingsList) { this.keyMmiSettingsList = keyMmiSettingsList; }

    public boolean isGamingModeEnabled() {
        return this.gamingModeEnabled;
    }

    public byte getAncEnabled(){
        return this.ancEnabled;
    }

    public void setLockButtonStatus(byte lockButtonStatus) {
        this.lockButtonStatus = lockButtonStatus;
    }

    public void setLeName(String leName) {
        this.leName = leName;
    }

    public void setLeAddress(String leAddress) {
        this.leAddress = leAddress;
    }

    public void setRwsDefaultRole(byte rwsDefaultRole) {
        this.rwsDefaultRole = rwsDefaultRole;
    }

    public void setRwsState(byte rwsState) {
        this.rwsState = rwsState;
    }

    public void setPrimaryDefaultChannel(byte primaryDefaultChannel) {
        this.primaryDefaultChannel = primaryDefaultChannel;
    }

    public void setPrimaryCurrentChannel(byte primaryCurrentChannel) {
        this.primaryCurrentChannel = primaryCurrentChannel;
    }

    public void setPrimaryBattery(int primaryBattery) {
        this.primaryBattery = primaryBattery;
    }

    public void setRwsMode(byte rwsMode) {
        this.rwsMode = rwsMode;
    }

    public void setSecondaryCurrentChannel(byte secondaryCurrentChannel) {
        this.secondaryCurrentChannel = secondaryCurrentChannel;
    }

    public void setSecondaryDefaultChannel(byte secondaryDefaultChannel) {
        this.secondaryDefaultChannel = secondaryDefaultChannel;
    }

    public void setSecondaryBattery(int secondaryBattery) {
        this.secondaryBattery = secondaryBattery;
    }

    public void setLeftEarStatus(byte leftEarStatus) {
        this.leftEarStatus = leftEarStatus;
    }

    public void setRightEarStatus(byte rightEarStatus) {
        this.rightEarStatus = rightEarStatus;
    }

    public void setFindMeRight(byte findMeRight) {
        this.findMeRight = findMeRight;
    }

    public void setFindMeLeft(byte findMeLeft) {
        this.findMeLeft = findMeLeft;
    }

    public void setVolumeRight(int volumeRight) {
        this.volumeRight = volumeRight;
    }

    public void setAptLatency(int latency) {
        this.aptLatency = latency;
    }

    /**
     * Does nothing until setLlaptBrightnessInfo has stored an object, so that call must come
     * first.
     */
    public void updateLlaptBrightness(LlAptBrightnessStatus status) {
        if (this.llaptBrightnessInfo != null) {
            this.llaptBrightnessInfo.updateStatus(status);
        }
    }

    public void setLlaptBrightnessInfo(LlAptBrightnessInfo llaptBrightnessInfo) {
        this.llaptBrightnessInfo = llaptBrightnessInfo;
    }

    public void setLlaptStatus(byte llaptStatus) {
        this.llaptStatus = llaptStatus;
    }

    /**
     * Also copies the info's status into llaptStatus, which isAptEnabled reads when aptFeatureType
     * is 2. A null argument leaves llaptStatus unchanged, and a later setLlaptStatus call
     * overrides what was copied here.
     */
    public void setLlaptBasicInfo(LlAptBasicInfo llaptBasicInfo) {
        this.llaptBasicInfo = llaptBasicInfo;
        if (this.llaptBasicInfo != null) {
            this.llaptStatus = this.llaptBasicInfo.getStatus();
        }
    }
    public void setLlaptScenarioGroupInfo(LlAptScenarioGroupInfo llaptScenarioGroupInfo)
    {
        this.llaptScenarioGroupInfo = llaptScenarioGroupInfo;
    }

    /**
     * Builds a multi-line dump. The ANC line is added only when the capability reports ANC, the
     * APT line only when isAptAvailable is true, and the LL-APT basic info only for feature type
     * 2. The dump ends with the pairing layout computed by buildRwsInfo.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("CI%04XPI%04XCSV%04XESV%04X\n",ciCode,piCode,csvVersion,esvVersion));
        sb.append(String.format("LE=%s(%s), BR/EDR=%s\n", leAddress, leName, bredrAddress));
        sb.append(String.format("RWS:defaultRole=0x%02X, state=0x%02X\n", rwsDefaultRole, rwsState));
        sb.append(String.format("primary defaultChannel=0x%02X, currentChannel=0x%02X,battery=0x%02X\n", primaryDefaultChannel, primaryCurrentChannel, primaryBattery));
        sb.append(String.format("secondary defaultChannel=0x%02X, currentChannel=0x%02X,battery=0x%02X\n", secondaryDefaultChannel, secondaryCurrentChannel, secondaryBattery));
        if (isAncSupported()) {
            sb.append(String.format(Locale.US, "isAncEnabled=%b, ancGroup=%s\n", isAncEnabled(), (ancGroup != null) ? ancGroup.toString() : "null"));
        }
        if(isAptAvailable()) {
            sb.append(String.format(Locale.US, "aptEnabled=%b, aptNrEnabled=%b, gain=%d/%d, aptFeatureType=0x%02X\n", isAptEnabled(), aptNrEnabled, aptGainLeft, aptGainRight, aptFeatureType));
            if (aptFeatureType == 2) {
                sb.append(String.format(Locale.US, "llaptBasicInfo=%s\n", (llaptBasicInfo != null) ? llaptBasicInfo.toString(): "null"));
            }

        }
        sb.append(String.format("findMe: left=%b, right=%b\n", isFindMeLeft(), isFindMeRight()));
        sb.append(String.format(Locale.US, "volume=%d/%d\n", volumeLeft, volumeRight));
        sb.append(String.format("gamingModeEnabled=%b, earDetectionStatus=0x%02X\n", gamingModeEnabled,earDetectionStatus));
        sb.append(String.format("mLockButtonStatus=0x%02X\n", lockButtonStatus));
        sb.append(String.format("functionBitmask= 0x%04X\n", functionBitmask));

        RwsInfo rwsInfo=buildRwsInfo();
        if (rwsInfo != null) {
            sb.append(String.format("rwsInfo= %s\n",rwsInfo.toString()));
        }
        return sb.toString();
    }
}
