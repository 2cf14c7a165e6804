/*
 * Runs the annotation tool end to end in child JVMs that share one class-wide temporary folder,
 * and checks exit codes, console text, and tabular and VCF output. annotateExample annotates the
 * example once before any test and keeps its rows and console text in static fields that several
 * tests read; other tests write small VCFs into the folder for single cases. row finds a tabular
 * row by position and accession and returns it keyed by column name. output reflects only the
 * latest run, so each test reads it straight after its own run.
 */
package edu.washington.gs.exome.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the annotation tool as its user does, in a JVM of its own (it calls System.exit), on
 * 003_tools/example.vcf against the database that .ci/run loads with schema.sql and the stand-in
 * rows of stubs/annotation-cache.sql.
 */
public class MainTest
{
    /**
     * One folder for the whole class, so files persist between tests and newFile throws on a name
     * already used; every file name here is distinct.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Resolved against the test JVM's working folder, since the child runs in the temporary
     * folder, where a relative name would not be found.
     */
    private static final String SETTINGS = new File("databaseInfo.txt").getAbsolutePath();
    private static final String EXAMPLE = new File("example.vcf").getAbsolutePath();

    private static String output; // what the last run printed, standard output and error
    private static List<String> example; // tabular output of the example, written once
    private static String exampleOutput; // what that run printed

    private static int run(String... args) throws Exception
    {
        // Starts main by its class name on the test JVM's own classpath; the merged stream is
        // drained before waitFor so the child cannot block on a full pipe.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes());
        return process.waitFor();
    }

    private static List<String> annotate(String input, String outputName, String... options) throws Exception
    {
        List<String> args = new ArrayList<String>(Arrays.asList("-i", input, "-o", outputName, "-d", SETTINGS));
        args.addAll(Arrays.asList(options));
        // On a nonzero exit the assertion message is the console text.
        assertEquals(output, 0, run(args.toArray(new String[0])));
        return Files.readAllLines(new File(folder.getRoot(), outputName).toPath());
    }

    private static String writeVCF(String name, String... dataLines) throws Exception
    {
        File vcf = folder.newFile(name);
        // Only the column line heads the data, with FORMAT and one sample column S1; each data
        // line is newline-terminated.
        Files.write(vcf.toPath(), ("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\n" + String.join("\n", dataLines) + "\n").getBytes());
        return vcf.getAbsolutePath();
    }

    /** The tabular row of one position and accession, by column name. */
    private static Hashtable<String, String> row(List<String> lines, String position, String accession)
    {
        // The first line is '# ' then tab-separated names; substring(2) drops that prefix.
        String[] names = lines.get(0).substring(2).split("\t");
        for (String line : lines)
        {
            // Every line is tried, header and footer included, and the first whose position and
            // accession columns both match is returned.
            String[] values = line.split("\t");
            Hashtable<String, String> row = new Hashtable<String, String>();
            for (int i = 0; i < values.length && i < names.length; i++)
                row.put(names[i], values[i]);
            if (position.equals(row.get("position")) && accession.equals(row.get("accession")))
                return(row);
        }
        throw new AssertionError("no row for " + position + " " + accession);
    }

    /**
     * Runs once before any test; exampleOutput keeps that run's console text, which later runs
     * overwrite in output.
     */
    @BeforeClass
    public static void annotateExample() throws Exception
    {
        example = annotate(EXAMPLE, "example.txt");
        exampleOutput = output;
    }

    @Test
    public void tabularOutputWithFooterCounts() throws Exception
    {
        assertTrue(example.get(0).startsWith("# inDBSNPOrNot\tchromosome\tposition\treferenceBase\tsampleGenotype\tsampleAlleles\t"));
        assertFalse(example.get(0).contains("CNV"));
        // Index 0 is the column line and indices 1 to 8 are the eight data rows, so the footer
        // starts at index 9 with the data-source line.
        assertTrue(example.get(1 + 8).startsWith("# geneDataSource NCBI_hg19 SeattleSeqAnnotation138ImplementationVersion_"));
        List<String> footer = example.subList(1 + 8, example.size());
        // Five SNVs (2 in dbSNP, 3 not) and two indels give the total of 7.
        for (String count : new String[] { "Count missense SNVs = 2", "Count stop SNVs = 1", "Count SNVs in splice sites = 0",
                "Count SNVs in introns = 1", "Count intergenic SNVs = 1", "Count frameshift indels = 1",
                "Count indels coding-not-frameshift or coding-unknown = 1", "number SNVs in dbSNP = 2",
                "number SNVs not in dbSNP = 3", "number indels in dbSNP = 2", "number indels not in dbSNP = 0",
                "number variations total = 7", "individual S1", "individual S3" })
            assertTrue(count, footer.contains("# " + count));
        // the line on chrUn and the symbolic <DEL> allele are skipped and counted
        assertTrue(exampleOutput.contains("numberLines skipped, chromosome not 1-22,X,Y = 1"));
        assertTrue(exampleOutput.contains("numberLines skipped, structural = 1"));
        // Rows are keyed by position and accession, so the X row at 2000 is told apart from the
        // chromosome 1 row by its accession.
        assertEquals("X", row(example, "2000", "NM_009009").get("chromosome"));
    }

    @Test
    public void snvRowMatchingTheSampleAllelesIsChosenPerAccession() throws Exception
    {
        Hashtable<String, String> matched = row(example, "1000", "NM_001001"); // A/G row, not A/C or A/A
        assertEquals("missense", matched.get("functionGVS"));
        assertEquals("THR,ALA", matched.get("aminoAcids"));
        assertEquals("dbSNP_129", matched.get("inDBSNPOrNot"));
        assertEquals("R,A,G", matched.get("sampleGenotype"));
        assertEquals("A/G", matched.get("sampleAlleles"));
        assertEquals("intron", row(example, "1000", "NM_001002").get("functionGVS")); // no A/G row: ref/ref
        // A stop gain beside a splice site keeps both in one function name, and is the single stop
        // in the footer count.
        assertEquals("stop-gained-near-splice", row(example, "2499", "NM_001001").get("functionGVS"));
    }

    @Test
    public void triallelicRowsOfOneAccessionAreMerged() throws Exception
    {
        // A/C/T at 1200 gives one row for this accession: amino acids of all three alleles, two
        // Grantham scores and PolyPhen unknown.
        Hashtable<String, String> merged = row(example, "1200", "NM_001001");
        assertEquals("missense", merged.get("functionGVS"));
        assertEquals("PRO,THR,SER", merged.get("aminoAcids"));
        assertEquals("38,74", merged.get("granthamScore"));
        assertEquals("unknown", merged.get("polyPhen"));
        assertEquals("A/C/T", merged.get("sampleAlleles"));
    }

    @Test
    public void indelFunctionAndBestDbSnpMatch() throws Exception
    {
        Hashtable<String, String> insertion = row(example, "2000", "NM_001001"); // two coding bases inserted
        // Two inserted coding bases are not a multiple of three, hence frameshift.
        assertEquals("frameshift", insertion.get("functionGVS"));
        assertEquals("2000001", insertion.get("rsID")); // insGT, not insCC of the same length or delA
        assertEquals("insGT", insertion.get("allelesDBSNP"));
        Hashtable<String, String> deletion = row(example, "3497", "NM_001001"); // three coding bases, next to a splice site
        // Three deleted coding bases keep the frame; the splice-site neighbour adds near-splice.
        assertEquals("coding-near-splice", deletion.get("functionGVS"));
        assertEquals("3000001", deletion.get("rsID")); // delCGT, not delTTT
        assertEquals("http://www.ncbi.nlm.nih.gov/pubmed?term=444", deletion.get("clinicalAssociation"));
    }

    @Test
    public void gwasHitsAreMergedIntoClinicalAssociation() throws Exception
    {
        // At an intergenic site, accession none, the OMIM entry and the GWAS PubMed IDs are joined
        // by '|', the IDs comma-separated.
        assertEquals("OMIM:600001|http://www.ncbi.nlm.nih.gov/pubmed?term=111,222,333",
                row(example, "6000", "none").get("clinicalAssociation"));
    }

    @Test
    public void indelWithNoCacheRowsNearItIsPassedOver() throws Exception
    {
        // The deletion at 5000 lies between an annotated SNV and a later intergenic one.
        List<String> lines = annotate(writeVCF("gap.vcf", "chr1\t1000\t.\tA\tG\t50\tPASS\t.\tGT\t0/1",
                "chr1\t5000\t.\tAT\tA\t50\tPASS\t.\tGT\t0/1", "chr1\t6000\t.\tT\tC\t50\tPASS\t.\tGT\t0/1"), "gap.txt");
        // The warning names 5001, the deleted base after the anchor base at 5000, and the run
        // carries on.
        assertTrue(output.contains("WARNING: could not find indel data for 1:5001"));
        assertEquals("intergenic", row(lines, "6000", "none").get("functionGVS"));
        // The passed-over indel still counts, as not in dbSNP, toward the total of 3.
        assertTrue(lines.contains("# number indels not in dbSNP = 1"));
        assertTrue(lines.contains("# number variations total = 3"));
    }

    @Test
    public void haploidCallsAreReadAsOneAllele() throws Exception
    {
        // Each line has two sample calls; a bare 0, 1 or 2 is a single allele.
        List<String> lines = annotate(writeVCF("haploid.vcf", "chr1\t1000\t.\tA\tG\t50\tPASS\t.\tGT\t0\t1",
                "chr1\t1200\t.\tC\tA,T\t50\tPASS\t.\tGT\t2\t0/2", "chr1\t6000\t.\tT\tC\t50\tPASS\t.\tGT\t0/1\t0/1"), "haploid.txt");
        assertEquals("missense", row(lines, "1000", "NM_001001").get("functionGVS")); // A/G, not A/A/G/G
        assertEquals("PRO,SER", row(lines, "1200", "NM_001001").get("aminoAcids")); // T read as T/T, beside C/T
        assertTrue(lines.contains("# number variations total = 3"));
    }

    @Test
    public void vcfOutputWithInfoHeaderLines() throws Exception
    {
        List<String> vcf = annotate(EXAMPLE, "example.vcf.out", "-v");
        int columns = vcf.indexOf("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tS1\tS2\tS3");
        // Meta lines come first: FORMAT at index 2, then the INFO definitions from DN to PAC, 30
        // in all.
        assertEquals("##FORMAT=<ID=DP,Number=1,Type=Integer,Description=\"Read depth\">", vcf.get(2));
        assertEquals("##INFO=<ID=DN,Number=1,Type=Integer,Description=\"inDbSNP\">", vcf.get(3));
        assertEquals("##INFO=<ID=PAC,Number=.,Type=String,Description=\"proteinAccession\">", vcf.get(columns - 1));
        assertEquals(3 + 30 + 1 + 7, vcf.size()); // no CN header, no line for chrUn or <DEL>
        // Per-accession fields list NM_001001 then NM_001002, comma-joined, and DN carries only
        // the build number.
        assertEquals("1\t1000\trs1000001\tA\tG\t50\tPASS\tDN=129;DA=A/G;GM=NM_001001,NM_001002;GL=GENEA;FG=missense,intron;"
                + "FD=missense,unknown;AAC=THR/ALA,none;PP=34/300,NA;CDP=100,NA;GS=58,NA;PH=0.95;CP=0.9;CG=4.1;AA=A;DSP=99"
                + "\tGT\t0/1\t0/0\t1/1", vcf.get(columns + 1));
        // The insertion keeps REF A and ALT AGT, with DA=insGT from the chosen dbSNP record.
        assertTrue(vcf.get(columns + 3).startsWith("1\t2000\trs2000001\tA\tAGT\t50\tPASS\tDN=130;DA=insGT;GM=NM_001001;GL=GENEA;FG=frameshift;"));
    }

    @Test
    public void cnvColumnAndKeyWithOptionC() throws Exception
    {
        List<String> lines = annotate(EXAMPLE, "cnv.txt", "-c");
        // -c inserts the CNV column right after chimpAllele.
        assertTrue(lines.get(0).contains("\tchimpAllele\tCNV\tgeneList\t"));
        assertEquals("3", row(lines, "1000", "NM_001001").get("CNV"));
        assertEquals("2,4", row(lines, "2000", "NM_001001").get("CNV")); // all values across the insertion
        List<String> vcf = annotate(EXAMPLE, "cnv.vcf.out", "-v", "-c");
        assertTrue(vcf.contains("##INFO=<ID=CN,Number=.,Type=Integer,Description=\"CNV\">"));
        // size minus 5 is the third of the seven data rows, the insertion at 2000.
        assertTrue(vcf.get(vcf.size() - 5).contains(";CN=2,4;"));
    }

    @Test
    public void helpWithoutArguments() throws Exception
    {
        assertEquals(1, run());
        assertTrue(output.contains("Usage: java -Xmx4g -jar getAnnotationSeattleSeqQC.031714.jar -i INPUT-VCF-FILE -o OUTPUT-FILE"));
    }

    @Test
    public void errorsEndTheRunWithTheirCodes() throws Exception
    {
        // Nine columns: FORMAT but no sample value.
        String shortLine = writeVCF("short.vcf", "chr1\t1000\t.\tA\tG\t50\tPASS\t.\tGT");
        assertEquals(22, run("-i", shortLine, "-o", "short.txt", "-d", SETTINGS));
        assertTrue(output.contains("ERROR in parseOneLineVCF: not enough columns in the line"));

        // Settings failures, a missing file or an unreachable server, both exit 14.
        assertEquals(14, run("-i", EXAMPLE, "-o", "none.txt", "-d", "no-such-settings.txt"));
        assertTrue(output.contains("Could not access database configuration file"));

        File noServer = folder.newFile("no-server.txt");
        List<String> settings = Files.readAllLines(new File(SETTINGS).toPath());
        // Index 19 of the settings file is replaced by a port where nothing listens, as its inline
        // note says.
        settings.set(16 + 3, "1 # a port where no server listens");
        Files.write(noServer.toPath(), settings);
        assertEquals(14, run("-i", EXAMPLE, "-o", "none.txt", "-d", noServer.getAbsolutePath()));
        assertTrue(output.contains("ERROR: Could not locate jdbc resource"));
    }

    @Test
    public void dbSnpHgvsHelpers() throws Exception
    {
        main tool = new main();
        assertEquals(2, tool.getNumberInsertedOrDeletedBasesFromDbSNPHGVS("insAC"));
        // Only the last ins segment counts: TG gives 2.
        assertEquals(2, tool.getNumberInsertedOrDeletedBasesFromDbSNPHGVS("insA/insAinsTG"));
        // A length given as digits counts 0 bases, and a plain SNV pair counts 0 too.
        assertEquals(0, tool.getNumberInsertedOrDeletedBasesFromDbSNPHGVS("del12"));
        assertEquals(0, tool.getNumberInsertedOrDeletedBasesFromDbSNPHGVS("A/G"));
        assertEquals("TG", tool.getInsertedOrDeletedBasesFromDbSNPHGVS("insTG"));
        assertEquals("TG", tool.getInsertedOrDeletedBasesFromDbSNPHGVS("insA/insAinsTG"));
        // Nothing after the last ins, or only digits after del, gives unknown.
        assertEquals("unknown", tool.getInsertedOrDeletedBasesFromDbSNPHGVS("insA/insAins"));
        assertEquals("unknown", tool.getInsertedOrDeletedBasesFromDbSNPHGVS("del3"));
        assertTrue(tool.hasDigits("del3"));
        assertFalse(tool.hasDigits("delCGT"));
    }
}
