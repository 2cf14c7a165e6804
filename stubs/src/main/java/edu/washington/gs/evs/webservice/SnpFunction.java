// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the function entries of one SNP of the remote EVS query web service.
 */
public class SnpFunction {
    private final List<FunctionInfo> snpFxnList = new ArrayList<FunctionInfo>();
    private final boolean approxMapped2RsId;

    SnpFunction(boolean approxMapped2RsId) {
        this.approxMapped2RsId = approxMapped2RsId;
    }

    public List<FunctionInfo> getSnpFxnList() { return snpFxnList; }
    public boolean isApproxMapped2RsId() { return approxMapped2RsId; }
}
