// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libfota155x.constant;

/** The FOTA stages, in the order of their numbers; listeners get the ordinal. */
public enum FotaStageEnum {
    None,
    Unknown,
    Start,
    Cancel,
    CheckIntegrity,
    GetAgentClientVersion,
    GetModelName,
    WriteState,
    QueryState,
    StartTranscation,
    ComparePartition,
    TwsComparePartition,
    TwsGetEraseStatus,
    RoleSwitch,
    TwsCommit
}
