// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the remote EVS query web service's answer to one target: where it lies, and its
 * SNPs, coverage sites and genes.
 */
public class EvsData {
    private final String chromosome;
    private final int start;
    private final int stop;
    String strand;
    private final List<SnpData> snpList = new ArrayList<SnpData>();
    private final List<SiteCoverageInfo> setOfSiteCoverageInfo = new ArrayList<SiteCoverageInfo>();
    private final List<Locus> genesInChrRegion = new ArrayList<Locus>();

    EvsData(String chromosome, int start, int stop) {
        this.chromosome = chromosome;
        this.start = start;
        this.stop = stop;
    }

    public String getChromosome() { return chromosome; }
    public int getStart() { return start; }
    public int getStop() { return stop; }
    public String getStrand() { return strand; }
    public List<SnpData> getSnpList() { return snpList; }
    public List<SiteCoverageInfo> getSetOfSiteCoverageInfo() { return setOfSiteCoverageInfo; }
    public List<Locus> getGenesInChrRegion() { return genesInChrRegion; }
}
