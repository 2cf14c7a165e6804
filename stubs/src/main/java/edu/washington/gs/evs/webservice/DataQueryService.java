// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

/**
 * Stand-in for the remote EVS query web service, which cannot be reached from here. The port it
 * hands out answers from the plain data file named by the system property evs.data.
 */
public class DataQueryService {
    public DataQuery getDataQueryPort() {
        return new DataQuery(System.getProperty("evs.data", "stubs/evs-data.txt"));
    }
}
