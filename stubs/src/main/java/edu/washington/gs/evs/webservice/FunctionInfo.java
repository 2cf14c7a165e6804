// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

/**
 * Stand-in for one function entry (one transcript) of a SNP of the remote EVS query web service,
 * from an FXN record of the data file.
 */
public class FunctionInfo {
    private final String[] c;

    FunctionInfo(String[] c) {
        this.c = c;
    }

    public String getMrnaAccession() { return c[3]; }
    public String getFxnClassGVS() { return c[4]; }
    public String getAminoAcids() { return c[5]; }
    public String getProteinPos() { return c[6]; }
    public String getCdnaPos() { return c[7]; }
    public String getGranthamScore() { return c[8]; }
    public String getPphPrediction() { return c[9]; }
    public String getHgvsCdnaVar() { return c[10]; }
    public String getHgvsProteinVar() { return c[11]; }
    public String getCodingDnaSize() { return c[12]; }
}
