/*
 * Points the shared client tests at the second client's file names and checks its fuller output: a
 * KEGG pathway line in the query header, ref>alt alleles, HGVS changes and a final GRCh38 position
 * column in text, and VCF 4.1 with accession-tagged values. It also covers targets given as an
 * rsID or a single position, and the header line that lists the genes overlapping a region.
 */
package edu.washington.gs.evs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The second client's own outputs; ClientTests runs it and holds the tests that both clients pass alike.
 */
public class MainTest extends ClientTests {
    @Override
    protected String variantFilePrefix() {
        return "wsEVS_variant_download_";
    }

    @Test
    public void geneTargetWritesTextVariantsAndCoverage() throws Exception {
        assertEquals(0, run("-t", "actb"));
        List<String> variants = lines("wsEVS_variant_download_ACTB.txt");
        // Three query lines, then column descriptions until the column line at index 7, so data
        // starts at index 8.
        assertEquals(Arrays.asList("##QueryTarget=ACTB", "##QueryTargetLocation=7:5566779-5570232(-)",
                "##KeggPathwayIDs=[ACTB=hsa04145,hsa04510,hsa04520]"), variants.subList(0, 3));
        assertTrue(variants.get(7).startsWith("#base(NCBI.37) rsID dbSNPVersion Alleles "));
        // one line per function entry: the SNP at 5567512 has two transcripts
        assertEquals(8 + 4, variants.size());
        // Alleles read G>A where the first client wrote A/G, and the row ends with extra columns,
        // the last being the GRCh38 position, 39,631 below the NCBI.37 one here (5567400 to
        // 5527769).
        assertEquals("7:5567400 rs71531321 132 G>A A=3/G=8597 A=0/G=4406 A=3/G=13003 0.0349/0.0/0.0231 "
                + "AA=0/AG=3/GG=4297 AA=0/AG=0/GG=2203 AA=0/AG=3/GG=6500 88.0 ACTB NM_001101.3 missense p.(V316A) "
                + "c.947T>C 1128 1.0 5.07 64 probably-damaging:0.998 G G unknown PASS yes unknown 12.5+/-3.1 NA 5527769",
                variants.get(8));
        assertTrue(variants.get(10).contains(" NM_001199954.1 intron NA c.775-2G>A 1113 "));
        assertTrue(variants.get(10).contains(" http://www.ncbi.nlm.nih.gov/pubmed?term=19996014,22139419 NA NA 5527881"));
        assertTrue(variants.get(11).startsWith("7:5569288 ~rs71531399 138 R>A1 "));

        List<String> sites = lines("wsEVS_Coverage_download_ACTB_AllSites.txt");
        assertEquals(4 + 6, sites.size());
        // Coverage rows gain a ninth column, -1 at this site, and the header gains a line.
        assertEquals("7 5569288 6503 64.2 4300 70.0 2203 52.9 -1", sites.get(9));
        assertEquals(4 + 3, lines("wsEVS_Coverage_download_ACTB_SummaryStats.txt").size());
    }

    @Test
    public void vcfFormatWritesOneLinePerVariant() throws Exception {
        assertEquals(0, run("-t", "60", "-f", "VCF"));
        assertFalse(new File(folder.getRoot(), "wsEVS_variant_download_60.txt").exists());
        List<String> vcf = lines("wsEVS_variant_download_60.vcf");
        assertEquals("##fileformat=VCFv4.1", vcf.get(0));
        int columns = vcf.indexOf("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO");
        // The same three query lines sit just above the column line.
        assertEquals(Arrays.asList("##QueryTarget=60", "##QueryTargetLocation=7:5566779-5570232(-)",
                "##KeggPathwayIDs=[ACTB=hsa04145,hsa04510,hsa04520]"), vcf.subList(columns - 3, columns));
        assertEquals(columns + 1 + 3, vcf.size());
        // Missing values are '.', and FG, HGVS and CDS sizes are tagged with their accession,
        // while GS and PH are only comma-joined.
        assertEquals("7\t5567512\trs11546899\tC\tT\t.\tPASS\tDBSNP=129;EA_AC=12,8588;AA_AC=41,4365;TAC=53,12953;"
                + "MAF=0.1395,0.9305,0.4075;GTS=TT,TC,CC;EA_GTC=0,12,4288;AA_GTC=1,39,2163;GTC=1,51,6451;DP=120.5;"
                + "GL=ACTB;CP=0.0;CG=-2.3;AA=C;CA=.;EXOME_CHIP=no;"
                + "GWAS_PUBMED=http://www.ncbi.nlm.nih.gov/pubmed?term=19996014,22139419;"
                + "FG=NM_001101.3:synonymous-near-splice,NM_001199954.1:intron;"
                + "HGVS_CDNA_VAR=NM_001101.3:c.835G>A,NM_001199954.1:c.775-2G>A;HGVS_PROTEIN_VAR=NM_001101.3:p.(=),.;"
                + "CDS_SIZES=NM_001101.3:1128,NM_001199954.1:1113;GS=.,.;PH=.,.;EA_AGE=.;AA_AGE=.;GRCh38_POSITION=5527881",
                vcf.get(columns + 2));
        assertTrue(vcf.get(columns + 3).startsWith("7\t5569288\t~rs71531399\tR\tA1\t.\tPASS\tDBSNP=138;EA_AC=2,8598;"));
        // ';' separates INFO entries in VCF, so the one inside the association is escaped as %3B.
        assertTrue(vcf.get(columns + 3).contains(";CA=http://www.ncbi.nlm.nih.gov/clinvar?term=rs71531399%3Bx|http://omim.org/entry/102630;"));
    }

    @Test
    public void rsIdAndPositionTargetsAndTheGenesAndPathwaysOfRegions() throws Exception {
        assertEquals(0, run("-t", "rs11546899"));
        List<String> variants = lines("wsEVS_variant_download_rs11546899.txt");
        // An rsID target is located at the SNP's own position, with the strand of the gene it
        // falls in.
        assertEquals(Arrays.asList("##QueryTarget=rs11546899", "##QueryTargetLocation=7:5567512-5567512(-)",
                "##KeggPathwayIDs=[ACTB=hsa04145,hsa04510,hsa04520]"), variants.subList(0, 3));
        // Both function entries of that SNP, one row each.
        assertEquals(8 + 2, variants.size());
        assertTrue(variants.get(8).startsWith("7:5567512 rs11546899 129 C>T "));
        assertEquals(4 + 1, lines("wsEVS_Coverage_download_rs11546899_AllSites.txt").size());

        // An rsID absent from the data exits 1.
        assertEquals(1, run("-t", "rs999"));
        assertTrue(output.contains("Sorry, no information in EVS database for your target, rs999"));

        // FSCN1 has no KEGG pathway, so the ##KeggPathwayIDs line is left out
        assertEquals(0, run("-t", "7:5640000"));
        variants = lines("wsEVS_variant_download_chr7-5640000.txt");
        // A position target names the overlapping genes instead of a location line, so only seven
        // header lines precede the data.
        assertEquals(Arrays.asList("##QueryTarget=7:5640000", "##GenesInThisRegion=FSCN1"), variants.subList(0, 2));
        assertTrue(variants.get(2).startsWith("##Allele changes "));
        assertEquals(7 + 1, variants.size());
        assertTrue(variants.get(7).startsWith("7:5640000 rs3735150 116 G>A "));

        assertEquals(0, run("-t", "7:5567000-5636000"));
        // A region over two genes lists both, while the pathway line carries only ACTB's.
        assertEquals(Arrays.asList("##QueryTarget=7:5567000-5636000", "##GenesInThisRegion=ACTB,FSCN1",
                "##KeggPathwayIDs=[ACTB=hsa04145,hsa04510,hsa04520]"),
                lines("wsEVS_variant_download_chr7-5567000-5636000.txt").subList(0, 3));
    }
}
