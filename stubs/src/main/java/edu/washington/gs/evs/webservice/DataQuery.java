// Stand-in for the remote EVS query web service, which cannot be reached from here (README, "Stand-ins").
package edu.washington.gs.evs.webservice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the port of the remote EVS query web service. It reads the data file (see the head
 * of stubs/evs-data.txt for its records) and selects the genes, SNPs and coverage sites of a target.
 */
public class DataQuery {
    private final List<Locus> genes = new ArrayList<Locus>();
    private final List<SnpData> snps = new ArrayList<SnpData>();
    private final List<SiteCoverageInfo> sites = new ArrayList<SiteCoverageInfo>();

    DataQuery(String dataFile) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(dataFile));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] c = line.trim().split("\\s+");
                if (c[0].equals("GENE")) {
                    genes.add(new Locus(c));
                } else if (c[0].equals("SNP")) {
                    snps.add(new SnpData(c));
                } else if (c[0].equals("FXN")) { // a function entry of the SNP above it
                    snps.get(snps.size() - 1).getSnpFunction().getSnpFxnList().add(new FunctionInfo(c));
                } else if (c[0].equals("SITE")) {
                    sites.add(new SiteCoverageInfo(c));
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot read the EVS data file " + dataFile, e);
        }
    }

    /**
     * A region "N:start-stop" or "N:position", an NCBI gene ID, an rsID or a gene name; null when
     * nothing matches.
     */
    public EvsData getEvsData(String target) {
        if (target.matches("^\\w+:\\d+(-\\d+)?$")) {
            String[] pieces = target.split(":|-");
            int start = Integer.parseInt(pieces[1]);
            int stop = pieces.length > 2 ? Integer.parseInt(pieces[2]) : start;
            EvsData data = select(pieces[0], start, stop);
            boolean empty = data.getSnpList().isEmpty() && data.getSetOfSiteCoverageInfo().isEmpty() && data.getGenesInChrRegion().isEmpty();
            return empty ? null : data;
        }
        if (target.matches("^rs\\d+$")) {
            for (SnpData snp : snps) {
                if (("," + snp.getRsIds() + ",").contains("," + target + ",")) {
                    EvsData data = select(snp.getChromosome(), snp.getChrPosition(), snp.getChrPosition());
                    data.strand = data.getGenesInChrRegion().isEmpty() ? "+" : data.getGenesInChrRegion().get(0).strand;
                    return data;
                }
            }
            return null;
        }
        for (Locus gene : genes) {
            if (gene.geneId.equals(target) || gene.getGeneName().equalsIgnoreCase(target)) {
                EvsData data = select(gene.chromosome, gene.start, gene.stop);
                data.strand = gene.strand;
                return data;
            }
        }
        return null;
    }

    private EvsData select(String chromosome, int start, int stop) {
        EvsData data = new EvsData(chromosome, start, stop);
        for (SnpData snp : snps) {
            if (snp.getChromosome().equalsIgnoreCase(chromosome) && snp.getChrPosition() >= start && snp.getChrPosition() <= stop) {
                data.getSnpList().add(snp);
            }
        }
        for (SiteCoverageInfo site : sites) {
            if (site.getChromosome().equalsIgnoreCase(chromosome) && site.getPosition() >= start && site.getPosition() <= stop) {
                data.getSetOfSiteCoverageInfo().add(site);
            }
        }
        for (Locus gene : genes) {
            if (gene.chromosome.equalsIgnoreCase(chromosome) && gene.start <= stop && gene.stop >= start) {
                data.getGenesInChrRegion().add(gene);
            }
        }
        data.getSnpList().sort(Comparator.comparingInt(SnpData::getChrPosition));
        data.getSetOfSiteCoverageInfo().sort(Comparator.comparingInt(SiteCoverageInfo::getPosition));
        return data;
    }
}
