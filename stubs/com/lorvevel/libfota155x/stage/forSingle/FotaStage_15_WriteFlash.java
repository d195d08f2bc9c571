// Stand-in for the Lorvevel FOTA SDK class (not served by any registry): only what the app calls.
package com.lorvevel.libfota155x.stage.forSingle;

import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_25_TwsWriteFlash;

/** The TWS page programming on the single device, which the manager runs as the agent. */
public class FotaStage_15_WriteFlash extends FotaStage_25_TwsWriteFlash {

    public FotaStage_15_WriteFlash(LorvevelRaceOtaMgr mgr) {
        super(mgr);
        tag = "15_WriteFlash";
    }
}
