/*
 * Points the shared client tests at the first client's file names and checks that client's exact
 * text and VCF output for the ACTB gene, given by name and by gene ID 60, which maps to the same
 * location.
 */
package edu.washington.gs.evs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * The first client's own outputs; ClientTests runs it and holds the tests that both clients pass alike.
 */
public class MainTest extends ClientTests {
    @Override
    protected String variantFilePrefix() {
        return "wsEVS_SNP_download_";
    }

    @Test
    public void geneTargetWritesTextVariantsAndCoverage() throws Exception {
        // The lower-case target yields files named with ACTB.
        assertEquals(0, run("-t", "actb"));
        List<String> snps = lines("wsEVS_SNP_download_ACTB.txt");
        assertEquals("##QueryTarget=ACTB", snps.get(0));
        assertEquals("##QueryTargetLocation=7:5566779-5570232(-)", snps.get(1));
        assertTrue(snps.get(2).startsWith("#base(NCBI.37) rsID dbSNPVersion Alleles "));
        // one line per function entry: the SNP at 5567512 has two transcripts
        assertEquals(3 + 4, snps.size());
        assertEquals("7:5567400 rs71531321 132 A/G A=3/G=8597 A=0/G=4406 A=3/G=13003 0.0349/0.0/0.0231 "
                + "AA=0/AG=3/GG=4297 AA=0/AG=0/GG=2203 AA=0/AG=3/GG=6500 88.0 ACTB NM_001101.3 missense VAL,ALA "
                + "316/376 1012 1.0 5.07 64 probably-damaging:0.998 G G unknown PASS yes", snps.get(3));
        assertTrue(snps.get(5).contains(" NM_001199954.1 intron "));

        List<String> sites = lines("wsEVS_Coverage_download_ACTB_AllSites.txt");
        // Three header lines, then one row per coverage site (6) or per block (3).
        assertEquals(3 + 6, sites.size());
        assertEquals("7 5567399 4300 85.2 2100 90.1 2200 80.5", sites.get(3));
        assertEquals(3 + 3, lines("wsEVS_Coverage_download_ACTB_SummaryStats.txt").size());
    }

    @Test
    public void vcfFormatWritesOneLinePerVariant() throws Exception {
        assertEquals(0, run("-t", "60", "-f", "VCF"));
        // VCF replaces the text variant file rather than adding to it.
        assertFalse(new File(folder.getRoot(), "wsEVS_SNP_download_60.txt").exists());
        List<String> vcf = lines("wsEVS_SNP_download_60.vcf");
        assertEquals("##fileformat=VCFv4.0", vcf.get(0));
        // The query lines sit directly above the column line, so positions are counted from it.
        int columns = vcf.indexOf("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO");
        assertEquals("##QueryTarget=60", vcf.get(columns - 2));
        assertEquals("##QueryTargetLocation=7:5566779-5570232(-)", vcf.get(columns - 1));
        assertEquals(columns + 1 + 3, vcf.size());
        // The SNP at 5567512 gets one line whose per-transcript values, such as GM and FG, are
        // comma-joined, where the text file gave it two rows.
        assertEquals("7\t5567512\trs11546899\tC\tT\t.\tPASS\tDBSNP=129;EA_AC=12,8588;AA_AC=41,4365;TAC=53,12953;"
                + "MAF=0.1395,0.9305,0.4075;GTS=TT,TC,CC;EA_GTC=0,12,4288;AA_GTC=1,39,2163;GTC=1,51,6451;DP=120.5;"
                + "GL=ACTB;CP=0.0;CG=-2.3;AA=C;CA=unknown;EXOME_CHIP=no;GM=NM_001101.3,NM_001199954.1;"
                + "FG=synonymous-near-splice,intron;AAC=none,none;PP=NA,NA;CDP=900,NA;GS=NA,NA;PH=unknown,unknown",
                vcf.get(columns + 2));
        // A ';' inside the clinical association is written as is; the second client writes it as
        // %3B.
        assertTrue(vcf.get(columns + 3).contains(";CA=http://www.ncbi.nlm.nih.gov/clinvar?term=rs71531399;x|http://omim.org/entry/102630;"));
    }
}
