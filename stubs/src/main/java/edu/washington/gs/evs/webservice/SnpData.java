// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

/**
 * Stand-in for one SNP of the remote EVS query web service, from a SNP record of the data file;
 * its function entries come from the FXN records after it.
 */
public class SnpData {
    private final String[] c;
    private final SnpFunction snpFunction;

    SnpData(String[] c) {
        this.c = c;
        snpFunction = new SnpFunction(Boolean.parseBoolean(c[31]));
    }

    public String getChromosome() { return c[1]; }
    public int getChrPosition() { return Integer.parseInt(c[2]); }
    public String getPositionString() { return c[1] + ":" + c[2]; }
    public String getRsIds() { return c[3]; }
    public String getDbsnpVersion() { return c[4]; }
    public String getAlleles() { return c[5]; }
    public String getRefAllele() { return c[6]; }
    public String getAltAlleles() { return c[7]; }
    public String getUaAlleleCounts() { return c[8]; }
    public String getAaAlleleCounts() { return c[9]; }
    public String getTotalAlleleCounts() { return c[10]; }
    public String getUaMAF() { return c[11]; }
    public String getAaMAF() { return c[12]; }
    public String getTotalMAF() { return c[13]; }
    public String getUaGenotypeCounts() { return c[14]; }
    public String getAaGenotypeCounts() { return c[15]; }
    public String getTotalGenotypeCounts() { return c[16]; }
    public double getAvgSampleReadDepth() { return Double.parseDouble(c[17]); }
    public String getGeneList() { return c[18]; }
    public String getConservationScore() { return c[19]; }
    public String getConservationScoreGERP() { return c[20]; }
    public String getAncestralAllele() { return c[21]; }
    public String getClinicalLink() { return c[22]; }
    public String getFilters() { return c[23]; }
    public boolean isOnExomeChip() { return Boolean.parseBoolean(c[24]); }
    public String getGwasPubmedIds() { return c[25]; }
    public double getEaMutAge() { return Double.parseDouble(c[26]); }
    public double getEaMutAgeSd() { return Double.parseDouble(c[27]); }
    public double getAaMutAge() { return Double.parseDouble(c[28]); }
    public double getAaMutAgeSd() { return Double.parseDouble(c[29]); }
    public int getGrcH38Position() { return Integer.parseInt(c[30]); }
    public SnpFunction getSnpFunction() { return snpFunction; }
}
