// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

/**
 * Stand-in for the coverage of one site of the remote EVS query web service, from a SITE record
 * of the data file.
 */
public class SiteCoverageInfo {
    private final String[] c;

    SiteCoverageInfo(String[] c) {
        this.c = c;
    }

    public String getChromosome() { return c[1]; }
    public int getPosition() { return Integer.parseInt(c[2]); }
    public int getTotalSamplesCovered() { return Integer.parseInt(c[3]); }
    public double getAvgSampleReadDepth() { return Double.parseDouble(c[4]); }
    public int getEaSamplesCovered() { return Integer.parseInt(c[5]); }
    public double getAvgEaSampleReadDepth() { return Double.parseDouble(c[6]); }
    public int getAaSamplesCovered() { return Integer.parseInt(c[7]); }
    public double getAvgAaSampleReadDepth() { return Double.parseDouble(c[8]); }
    public int getGrcH38Position() { return Integer.parseInt(c[9]); }
}
