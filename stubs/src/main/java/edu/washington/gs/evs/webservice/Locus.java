// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a gene of the remote EVS query web service, from a GENE record of the data file.
 */
public class Locus {
    private final String geneName;
    final String geneId;
    final String chromosome;
    final int start;
    final int stop;
    final String strand;
    private final List<String> keggPathwayIds = new ArrayList<String>();

    Locus(String[] c) {
        geneName = c[1];
        geneId = c[2];
        chromosome = c[3];
        start = Integer.parseInt(c[4]);
        stop = Integer.parseInt(c[5]);
        strand = c[6];
        if (!c[7].equals("none")) {
            keggPathwayIds.addAll(Arrays.asList(c[7].split(",")));
        }
    }

    public String getGeneName() { return geneName; }
    public List<String> getKeggPathwayIds() { return keggPathwayIds; }
}
