/*
 * String constants holding the header text for output files: a VCF meta-information block, the VCF
 * column line, and space-separated column lines for SNP text, per-site coverage and coverage
 * summary output. Each string ends in a newline, so it can be written as is, directly ahead of
 * data rows. In a VCF file the meta block comes before the column line.
 */
package edu.washington.gs.evs.client;

/**
 * Keeps the fields public even though the inspection would suggest narrower access.
 */
@SuppressWarnings("WeakerAccess")
public class EvsClientConstants
{
    /**
     * Each line declares one INFO or FILTER key. Number=. allows any count of values and Number=1
     * allows exactly one. Data rows should use only keys declared here, because an undeclared key
     * gets no description in the header. The allele-count keys list alternate alleles first and
     * the reference last, so a site with one alternate allele carries two counts in EA_AC, for
     * example.
     */
    public static final String VCF_HEADER_LINES =
            "##fileformat=VCFv4.0\n" +
                    "##INFO=<ID=DBSNP,Number=.,Type=String,Description=\"dbSNP version which established the rs_id\">\n" +
                    "##INFO=<ID=EA_AC,Number=.,Type=String,Description=\"European American Allele Count in the order of AltAlleles,RefAllele\">\n" +
                    "##INFO=<ID=AA_AC,Number=.,Type=String,Description=\"African American Allele Count in the order of AltAlleles,RefAllele\">\n" +
                    "##INFO=<ID=TAC,Number=.,Type=String,Description=\"Total Allele Count in the order of AltAlleles,RefAllele\">\n" +
                    "##INFO=<ID=MAF,Number=.,Type=String,Description=\"Minor Allele Frequency in the order of EA,AA,All\">\n" +
                    "##INFO=<ID=GTS,Number=.,Type=String,Description=\"Observed Genotypes\">\n" +
                    "##INFO=<ID=EA_GTC,Number=.,Type=String,Description=\"European American Genotype Counts in the order of listed GTS\">\n" +
                    "##INFO=<ID=AA_GTC,Number=.,Type=String,Description=\"African American Genotype Counts in the order of listed GTS\">\n" +
                    "##INFO=<ID=GTC,Number=.,Type=String,Description=\"Total Genotype Counts in the order of listed GTS\">\n" +
                    "##INFO=<ID=DP,Number=1,Type=Integer,Description=\"Average Sample Read Depth\">\n" +
                    "##INFO=<ID=FG,Number=.,Type=String,Description=\"functionGVS\">\n" +
                    "##INFO=<ID=GM,Number=.,Type=String,Description=\"accession\">\n" +
                    "##INFO=<ID=AA,Number=1,Type=String,Description=\"chimpAllele\">\n" +
                    "##INFO=<ID=AAC,Number=.,Type=String,Description=\"aminoAcidChange\">\n" +
                    "##INFO=<ID=PP,Number=.,Type=String,Description=\"proteinPosition\">\n" +
                    "##INFO=<ID=CDP,Number=.,Type=String,Description=\"cDNAPosition\">\n" +
                    "##INFO=<ID=PH,Number=.,Type=String,Description=\"polyPhen\">\n" +
                    "##INFO=<ID=CP,Number=1,Type=Float,Description=\"scorePhastCons\">\n" +
                    "##INFO=<ID=CG,Number=1,Type=Float,Description=\"consScoreGERP\">\n" +
                    "##INFO=<ID=GL,Number=.,Type=String,Description=\"geneList\">\n" +
                    "##INFO=<ID=GS,Number=.,Type=String,Description=\"granthamScore\">\n" +
                    "##INFO=<ID=CA,Number=.,Type=String,Description=\"clinicalAssociation\">\n" +
                    "##INFO=<ID=EXOME_CHIP,Number=.,Type=String,Description=\"Whether a SNP is on the Illumina HumanExome Chip\">\n" +
                    "##FILTER=<ID=INDEL5,Description=\"Nearby 1000 Genomes Pilot Indels within 5bp\">\n" +
                    "##FILTER=<ID=SVM,Description=\"Failed SVM-based filter at threshold 0.3. (detailed at http://evs.gs.washington.edu/EVS/HelpSNPSummary.jsp#FilterStatus)\">\n";

    /**
     * Tab-separated, with the eight fixed VCF columns and no FORMAT or sample columns, so each row
     * holds only site-level data.
     */
    public static final String VCF_DATA_HEADER_LINE = "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n";

    /**
     * Twenty-seven space-separated column names, and row writers must emit fields in this order.
     * Every fragment ends in a space, so names stay apart when the pieces are joined, and no name
     * may contain a space.
     */
    public static final String SNP_TEXT_OUTPUT_HEADER_LINE = "#base(NCBI.37) rsID " +
            "dbSNPVersion Alleles " +
            "EuropeanAmericanAlleleCount " +
            "AfricanAmericanAlleleCount " +
            "AllAlleleCount " +
            "MAFinPercent(EA/AA/All) " +
            "EuropeanAmericanGenotypeCount " +
            "AfricanAmericanGenotypeCount " +
            "AllGenotypeCount " +
            "AvgSampleReadDepth " +
            "Genes " +
            "GeneAccession " +
            "FunctionGVS " +
            "AminoAcidChange ProteinPos cDNAPos " +
            "ConservationScorePhastCons " +
            "ConservationScoreGERP " +
            "GranthamScore Polyphen " +
            "RefBaseNCBI37 ChimpAllele ClinicalInfo " +
            "FilterStatus OnIlluminaHumanExomeChip\n";
    /**
     * Eight columns for one position: the number of samples covered and their average read depth,
     * given first for all samples, then for the EA group and then for the AA group.
     */
    public static final String COVERAGE_ALL_SITES_HEADER_LINE = "#Chromosome Position TotalSamplesCovered AvgSampleReadDepth " +
            "TotalEAsamplesCovered AvgEAsampleReadDepth  TotalAAsamplesCovered AvgAAsampleReadDepth\n";

    /**
     * Ten columns for one chromosome range: its start, its stop and its span, then the same
     * covered-sample and depth pairs as the per-site header.
     */
    public static final String COVERAGE_SUMMARY_STATS_HEADER_LINE = "#Chromosome ChrStartPos ChrStopPos SequencingSpan(bp) " +
            "TotalSamplesCovered avgSampleReadDepth " +
            "TotalEAsamplesCovered AvgEAsampleReadDepth " +
            "TotalAAsamplesCovered AvgAAsampleReadDepth\n";
}
