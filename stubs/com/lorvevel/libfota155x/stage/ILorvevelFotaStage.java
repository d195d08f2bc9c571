// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libfota155x.stage;

/** A FOTA stage run by the OTA manager. */
public interface ILorvevelFotaStage {
    /** Which following stages a partition comparison lets the manager skip. */
    enum SKIP_TYPE {
        None,
        All_stages,
        Erase_stages,
        Partner_Erase_stages,
        Single_StateUpdate_stages
    }
}
