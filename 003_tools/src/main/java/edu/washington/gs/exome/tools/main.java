package edu.washington.gs.exome.tools;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * One instance holds the whole run's state: the options, the connection settings, the current
 * chromosome's statements, per-record scratch lists, and the counters that accumulate over the
 * whole file.
 */
public class main {

    /**
     * Because it starts true, the constructor prints both column lists, queryDatabase reports
     * progress every 5000 accepted records instead of every 100000, and the output is flushed
     * after each record.
     */
    boolean testing = true; // for increased status updates
    /**
     * Turns on per-position diagnostics in the lookup, splice-distance and indel-matching methods;
     * it starts false and no option changes it.
     */
    boolean extraPrintout = false; // for more data on the pieces used for calculations
    /**
     * Printed only in the jar name shown by the help text; build also appears in the startup
     * message, the help text and the first footer line.
     */
    static final String jarBuildDate = "031714"; // note that the date version must be included: MMDDYY
    static final String build = "138";

    /**
     * Both names are replaced by the -i and -o options; these values are used only when the option
     * is missing.
     */
    private String outputFilename = "output.txt"; // main parameter given as -o from command line
    private String inputFilename = "/Users/exampleuser/solexa/dataForFunctionAnalysis/chr22.testWG.vcf"; // main parameter given as -i from command line

    /**
     * Prefix of the JDBC URL; openDatabaseConnections appends the host, port and database name
     * read from databaseInfoFile.
     */
    private String databaseURLStart = "jdbc:postgresql://";
    /**
     * Set only by the -d option; being static, it is assigned in main before
     * openDatabaseConnections reads it.
     */
    private static String databaseInfoFile = null; // connection settings are read from this file
    /**
     * Filled by openDatabaseConnections from fixed lines of the settings file and used once, to
     * open the connection.
     */
    private String DBUsername = null;
    private String DBPassword = null;
    private String DBHost = null;
    private String DBPort = null;
    private String DBName = null;

    /**
     * Set by -v; it switches queryDatabase from getOutputLine rows to writeVCFOut lines and drops
     * the tabular header and footer.
     */
    boolean vcfOut = false; // output in VCF format
    /**
     * Set by -c; it adds the CNV column to the tabular header and rows, and the CN key and its
     * header line to VCF output.
     */
    boolean addCNV = false; // add presence in a CNV region

    /**
     * Character buffer size of the BufferedWriter behind the output PrintWriter: 131072 chars.
     */
    static final int BUFFER_SIZE = 128*1024;

    /**
     * Rebuilt by parseOneLineVCF for each record with the alphabetized two-allele genotypes of the
     * samples at a multi-ALT site; queryDatabase hands it to getDatabaseEntriesSNVTrialleles for
     * that same record.
     */
    private ArrayList<String> triallelicGenotypes = new ArrayList<String>();
    /**
     * Replaced by parseOneLineVCF for each record with one slash-joined genotype per sample
     * column; getOutputLine reads it for the genotype and allele columns, so it always describes
     * the record parsed last.
     */
    ArrayList<String> individualGenotypes = new ArrayList<String>(); // genotypes of the individuals on the current line
    /**
     * The single connection that all prepared statements come from; closeDatabaseConnections
     * closes it last.
     */
    private Connection dbConnCache = null;

    /**
     * Looks up rows by position in the current chromosome's table, using the SNV column list;
     * built by setPreparedStatements.
     */
    PreparedStatement prepStmt = null;
    /**
     * Same lookup with the indel column list; it is scrollable because getDatabaseEntriesIndels
     * calls first() and beforeFirst() on its results.
     */
    PreparedStatement prepStmtIndels = null;

    /**
     * These give the exon count and exon bounds per mRNA accession (for DistanceToSpliceForIndels)
     * and the PubMed IDs per GWAS position (for addLatestGWAS); they are rebuilt with the
     * per-chromosome statements even though their SQL names no chromosome.
     */
    private PreparedStatement readLocusInfoNCBIForSplice = null;
    private PreparedStatement readExonNCBIForSplice = null;
    private PreparedStatement readGWAS = null;

    /**
     * Comma-joined column lists built by the constructor; their order must match the 1-based
     * indexes read by getHashOfColumnsSNV, getHashOfColumnsIndel and getDatabaseEntriesIndels.
     */
    String listForQuery = "";
    String listForQueryIndels = "";

    private int countIndelLinesSkipped = 0;
    private int countTriallelicLinesSkipped = 0;
    /**
     * Incremented by queryDatabase when a record is dropped for its chromosome or as structural,
     * and printed to standard output at the end of the run.
     */
    private int countOddChromosomeLinesSkipped = 0;
    private int countStructuralLinesSkipped = 0;

    /**
     * SNV function buckets; incrementCounts adds one to at most one of them per SNV record, and
     * printFooterLines prints them.
     */
    private int countSNPsCodingSynonymous = 0;
    private int countSNPsMissense = 0;
    private int countSNPsNonsense = 0;
    private int countSNPsSpliceSite = 0;
    private int countSNPsMir = 0;
    private int countSNPsInter = 0;
    private int countSNPsIntron = 0;
    private int countSNPsNearGene = 0;
    private int countSNPsUTR = 0;
    private int countSNPsCoding = 0;

    /**
     * Indel function buckets, bumped by incrementFunctionCountsIndels at most once per indel
     * record.
     */
    private int countIndelsFrameshift = 0;
    private int countIndelsCodingNotFrameshift = 0;
    private int countIndelsSplice = 0;
    private int countIndelsUTR = 0;
    private int countIndelsNearGene = 0;
    private int countIndelsIntron = 0;
    private int countIndelsIntergenic = 0;

    /**
     * SNV records split by whether any chosen transcript row carries a dbSNP flag, as decided in
     * incrementCounts.
     */
    private int countInDBSNP = 0;
    private int countNotInDBSNP = 0;
    /**
     * Set from the number of accepted records once the input is exhausted, for the footer.
     */
    private int countTotal = 0;
    
    /**
     * Indel records split by whether getInfoForBestIndelMatch found a candidate, as counted by
     * setAllDbSNPForIndels.
     */
    private int countIndelsInDBSNP = 0;
    private int countIndelsNotInDBSNP = 0;
    
    private int totalDataListCount = 0;
    
    /**
     * Chromosome whose statements are currently prepared; only used in warning messages.
     */
    private String currentChromosome = "0";
    
    /**
     * Result list for the record being processed. The indel branch of queryDatabase creates it and
     * the setAll...ForIndels methods fill it in place, so those methods must run after the list
     * for the current record has been assigned.
     */
    private ArrayList<Hashtable<String,String>> entries = null;
    /**
     * Sample names taken from the #CHROM header columns after FORMAT; getOutputLine switches to
     * the combined-allele form when it holds more than one name, and the footer lists them.
     */
    ArrayList<String> multipleIndividualList = new ArrayList<String>(); // all individuals if there are multiple

    /**
     * Each name's position is its 1-based column index in the query result: referencebase is 5,
     * functiongvs is 8, line is 30 and pos is 39, and the readers rely on these numbers. Inserting
     * a name earlier in the list shifts all of them.
     */
    ArrayList<String> databaseFields = new ArrayList<String>(Arrays.asList("locationandalleles", "indbsnpornot", "chromosome", "position", "referencebase", 
            "allelesdbsnp", "accession", "functiongvs", "functiondbsnp", "rsid", "aminoacids", "proteinposition", "polyphen", "scorephastcons", "consscoregerp", "chimpallele", "cnv",
            "genelist", "africanhapmapfreq", "europeanhapmapfreq", "asianhapmapfreq", "hasgenotypes", "dbsnpvalidation", "repeatmasker", "tandemrepeat", 
            "clinicalassociation", "distancetosplice", "micrornas", "proteinsequence", "line", "granthamscore", "cdnaposition", "keggpathway", "cpgislands", "tfbs", 
            "genomesesp", "polyphenscore", "ppi", "pos", "africanhapmapfreqref", "europeanhapmapfreqref", "asianhapmapfreqref"));

    /**
     * The first 42 names line up position by position with databaseFields, but several carry an
     * indel suffix, so rows read with this list use keys such as rsidindel instead of rsid. The
     * trailing ...2 columns hold a second dbSNP entry, which getInfoForBestIndelMatch turns into a
     * candidate of its own.
     */
    ArrayList<String> databaseFieldsIndels = new ArrayList<String>(Arrays.asList("locationandalleles", "indbsnpornotindel", "chromosome", "position", "referencebase", 
            "allelesdbsnpindel", "accession", "functiongvs", "functiondbsnpindel", "rsidindel", "aminoacids", "proteinposition", "polyphen", "scorephastcons", "consscoregerp",
            "chimpallele", "cnv", "genelist", "africanhapmapfreq", "europeanhapmapfreq", "asianhapmapfreq", "hasgenotypesindel", "dbsnpvalidationindel", "repeatmasker", 
            "tandemrepeat", "clinicalassociationindel", "distancetosplice", "micrornas", "proteinsequence", "line", "granthamscore", "cdnaposition", 
            "keggpathway", "cpgislands", "tfbs", "genomesesp", "polyphenscore", "ppi", "pos", "africanhapmapfreqref", "europeanhapmapfreqref", "asianhapmapfreqref",
            "allelesdbsnpindel2", "functiondbsnpindel2", "rsidindel2", "hasgenotypesindel2", "dbsnpvalidationindel2", "clinicalassociationindel2", 
            "indbsnpornotindel2", "genomesespbypop", "dbsnphgvs", "dbsnphgvsindel", "dbsnphgvsindel2"));
    
    /**
     * Chromosome names accepted once any leading chr is removed; anything else is rejected,
     * including the initial 0 of lastChromosome in queryDatabase.
     */
    ArrayList<String> validChromosomes = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "X", "Y", "x", "y"));

    /**
     * Allele separator inside genotypes and allele lists; also used to split dbSNP allele text.
     */
    public static final String separator = "/";
    
    // reverse hash is more convenient than finding the key for a value
    public static Hashtable<String, String> reverseAmbiguityCodes = setReverseCodes();
    /**
     * Maps an unordered genotype to its IUPAC ambiguity code. Both orders of each pair and all six
     * orders of each three-base set are stored, so callers need not sort before a lookup; keys not
     * listed, such as multi-base indel alleles or a haploid call, give null.
     */
    static Hashtable<String, String> setReverseCodes()
    {
        Hashtable<String, String> codes = new Hashtable<String, String>();
        // Homozygous genotypes map to the plain base.
        codes.put(new String("A/A"), "A");
        codes.put(new String("C/C"), "C");
        codes.put(new String("G/G"), "G");
        codes.put(new String("T/T"), "T");

        // Two-base heterozygotes, each stored in both orders.
        codes.put(new String("A/C"), "M");
        codes.put(new String("C/A"), "M");
        codes.put(new String("A/G"), "R");
        codes.put(new String("G/A"), "R");
        codes.put(new String("A/T"), "W");
        codes.put(new String("T/A"), "W"); 
        codes.put(new String("C/G"), "S"); 
        codes.put(new String("G/C"), "S");
        codes.put(new String("C/T"), "Y");
        codes.put(new String("T/C"), "Y");
        codes.put(new String("G/T"), "K");
        codes.put(new String("T/G"), "K");

        // Three-base sets, stored in every order.
        codes.put(new String("A/G/T"), "D");
        codes.put(new String("A/T/G"), "D");
        codes.put(new String("G/A/T"), "D");
        codes.put(new String("G/T/A"), "D");
        codes.put(new String("T/A/G"), "D");
        codes.put(new String("T/G/A"), "D");
        codes.put(new String("C/G/T"), "B");
        codes.put(new String("C/T/G"), "B");
        codes.put(new String("G/C/T"), "B");
        codes.put(new String("G/T/C"), "B");
        codes.put(new String("T/C/G"), "B");
        codes.put(new String("T/G/C"), "B");
        codes.put(new String("A/C/T"), "H");
        codes.put(new String("A/T/C"), "H");
        codes.put(new String("C/A/T"), "H");
        codes.put(new String("C/T/A"), "H");
        codes.put(new String("T/A/C"), "H");
        codes.put(new String("T/C/A"), "H"); 
        codes.put(new String("A/C/G"), "V");
        codes.put(new String("A/G/C"), "V");
        codes.put(new String("C/A/G"), "V");
        codes.put(new String("C/G/A"), "V");
        codes.put(new String("G/A/C"), "V");
        codes.put(new String("G/C/A"), "V");

        // A missing call, which getGenotypeFromVCFCode writes as N/N, maps to N.
        codes.put(new String("N/N"), "N");
        return(codes);
    }
    
    // also a hash of these ambiguity codes
    public static Hashtable<String, String> ambiguityCodes = setCodes();
    /**
     * Inverse of setReverseCodes, with one alphabetical genotype per code;
     * getAllelesMultipleIndividualsSNPs uses it to turn codes back into alleles.
     */
    static Hashtable<String, String> setCodes()
    {
        Hashtable<String, String> codes = new Hashtable<String, String>();
        codes.put("A", new String("A/A"));
        codes.put("C", new String("C/C"));
        codes.put("G", new String("G/G"));
        codes.put("T", new String("T/T"));

        codes.put("M", new String("A/C"));
        codes.put("R", new String("A/G"));
        codes.put("W", new String("A/T"));
        codes.put("S", new String("C/G"));
        codes.put("Y", new String("C/T"));
        codes.put("K", new String("G/T"));
        codes.put("V", new String("A/C/G"));
        codes.put("H", new String("A/C/T"));
        codes.put("D", new String("A/G/T"));
        codes.put("B", new String("C/G/T"));
        codes.put("N", new String("N/N"));
        return(codes);
    }

    public static ArrayList<String> headerLinesVCF = setHeaderLinesVCF();
    /**
     * INFO definitions written in VCF mode. Each ID matches a key that writeVCFOut may append, and
     * writeVCFOutInfoLinesSSA leaves out the one whose description contains CNV unless -c was
     * given.
     */
    static ArrayList<String> setHeaderLinesVCF()
    {
        ArrayList<String> headerLinesVCF = new ArrayList<String>();
        headerLinesVCF.add("##INFO=<ID=DN,Number=1,Type=Integer,Description=\"inDbSNP\">");
        headerLinesVCF.add("##INFO=<ID=DA,Number=1,Type=String,Description=\"allelesDBSNP\">");
        headerLinesVCF.add("##INFO=<ID=FG,Number=.,Type=String,Description=\"functionGVS\">");
        headerLinesVCF.add("##INFO=<ID=FD,Number=.,Type=String,Description=\"functionDBSNP\">");
        headerLinesVCF.add("##INFO=<ID=GM,Number=.,Type=String,Description=\"accession\">");
        headerLinesVCF.add("##INFO=<ID=GL,Number=.,Type=String,Description=\"geneList\">");
        headerLinesVCF.add("##INFO=<ID=AAC,Number=.,Type=String,Description=\"aminoAcids\">");
        headerLinesVCF.add("##INFO=<ID=PP,Number=.,Type=String,Description=\"proteinPosition\">");
        headerLinesVCF.add("##INFO=<ID=CDP,Number=.,Type=String,Description=\"cDNAPosition\">");
        headerLinesVCF.add("##INFO=<ID=PH,Number=.,Type=String,Description=\"polyPhen\">");
        headerLinesVCF.add("##INFO=<ID=CP,Number=1,Type=Float,Description=\"scorePhastCons\">");
        headerLinesVCF.add("##INFO=<ID=CG,Number=1,Type=Float,Description=\"consScoreGERP\">");
        headerLinesVCF.add("##INFO=<ID=AA,Number=1,Type=String,Description=\"chimpAllele\">");
        headerLinesVCF.add("##INFO=<ID=CN,Number=.,Type=Integer,Description=\"CNV\">");
        headerLinesVCF.add("##INFO=<ID=HA,Number=1,Type=Float,Description=\"AfricanHapMapFreq\">");
        headerLinesVCF.add("##INFO=<ID=HE,Number=1,Type=Float,Description=\"EuropeanHapMapFreq\">");
        headerLinesVCF.add("##INFO=<ID=HC,Number=1,Type=Float,Description=\"AsianHapMapFreq\">");
        // Number=0 Flag entries: writeVCFOut writes DG and CA as bare keys with no value.
        headerLinesVCF.add("##INFO=<ID=DG,Number=0,Type=Flag,Description=\"hasGenotypes\">");
        headerLinesVCF.add("##INFO=<ID=DV,Number=.,Type=String,Description=\"dbSNPValidation\">");
        headerLinesVCF.add("##INFO=<ID=RM,Number=.,Type=String,Description=\"repeatMasker\">");
        headerLinesVCF.add("##INFO=<ID=RT,Number=.,Type=String,Description=\"tandemRepeat\">");
        headerLinesVCF.add("##INFO=<ID=CA,Number=0,Type=Flag,Description=\"clinicalAssociation\">");
        headerLinesVCF.add("##INFO=<ID=DSP,Number=1,Type=Integer,Description=\"distanceToSplice\">");
        headerLinesVCF.add("##INFO=<ID=KP,Number=.,Type=String,Description=\"keggPathway\">");
        headerLinesVCF.add("##INFO=<ID=CPG,Number=.,Type=String,Description=\"cpgIslands\">");
        headerLinesVCF.add("##INFO=<ID=TFBS,Number=.,Type=String,Description=\"tfbs\">");
        headerLinesVCF.add("##INFO=<ID=GESP,Number=.,Type=String,Description=\"genomesESP\">");
        headerLinesVCF.add("##INFO=<ID=PPI,Number=.,Type=String,Description=\"PPI\">");
        headerLinesVCF.add("##INFO=<ID=GS,Number=.,Type=String,Description=\"granthamScore\">");
        headerLinesVCF.add("##INFO=<ID=MR,Number=.,Type=String,Description=\"microRNAs\">");
        headerLinesVCF.add("##INFO=<ID=PAC,Number=.,Type=String,Description=\"proteinAccession\">");
    return(headerLinesVCF);
    }

    public main()
    {
        // Each name gets a leading comma and space, so the first two characters are cut
        // afterwards; for the first three names this gives "locationandalleles, indbsnpornot,
        // chromosome".
        listForQuery = "";
        for (int i = 0; i < databaseFields.size(); i++)
            listForQuery += ", " + databaseFields.get(i);
        if (listForQuery.startsWith(", "))
            listForQuery = listForQuery.substring(2); // remove initial ", "
        
        listForQueryIndels = "";
        for (int i = 0; i < databaseFieldsIndels.size(); i++)
            listForQueryIndels += ", " + databaseFieldsIndels.get(i);
        if (listForQueryIndels.startsWith(", "))
            listForQueryIndels = listForQueryIndels.substring(2); // remove initial ", "
        
        // testing is initialized to true, so both lists are printed whenever an instance is built.
        if (testing)
        {
            System.out.println("listForQuery: " + listForQuery);
            System.out.println("listForQueryIndels: " + listForQueryIndels);
        }
    }

    /**
     * Get the info to connect to the database, and open the connection.
    */
    private void openDatabaseConnections()
    {
        // The settings file starts with 16 lines the code ignores, followed by the user name,
        // password, host, port and database name, one per line. On each line everything from the
        // first # on is dropped and the rest trimmed, so "  myhost  # server" yields myhost.
        try
        {
            String temp = null;

            System.out.println("Reading databaseInfoFile: " + databaseInfoFile);

            // A null or unreadable databaseInfoFile, or a file that is too short, throws into the
            // catch below, which only prints a message; the connection attempt then runs with
            // whatever fields were set.
            BufferedReader inputReader = new BufferedReader(new FileReader(databaseInfoFile));
            // skip the first 16 lines, then read the user, password, host, port and database name; text after # is ignored
            for (int i = 0; i < 16; i++)
                inputReader.readLine();
            temp = inputReader.readLine(); 
            DBUsername = (temp.split("#")[0]).trim(); 
            temp = inputReader.readLine(); 
            DBPassword = (temp.split("#")[0]).trim(); 
            temp = inputReader.readLine(); 
            DBHost = (temp.split("#")[0]).trim(); 
            temp = inputReader.readLine(); 
            DBPort = (temp.split("#")[0]).trim(); 
            temp = inputReader.readLine(); 
            DBName = (temp.split("#")[0]).trim(); 
            inputReader.close();
        } catch (Exception e)
        {
            System.err.println("Could not access database configuration file");
        }

        try
        {
            String databaseURL = databaseURLStart + DBHost + ":" + DBPort + "/" + DBName;
            // Registers the PostgreSQL driver with DriverManager before the URL is resolved.
            DriverManager.registerDriver(new org.postgresql.Driver());

            dbConnCache = DriverManager.getConnection(databaseURL, DBUsername, DBPassword);
            System.out.println(databaseURL + " read only");
            // A failed connection normally arrives as an exception and ends the run with code 14
            // in the catch; this branch handles a null result, with code 13.
            if (dbConnCache == null)
            {
                System.err.println("Could not open connection to  " + databaseURL);
                System.exit(13);
            }
        } catch (Exception exception)
        {
            System.err.println("ERROR: Could not locate jdbc resource due to " + exception.getMessage());
            exception.printStackTrace();
            System.exit(14);
        }
    }

    /**
     * Close the prepared statements and the database connection
     */
    private void closeDatabaseConnections()
    {
        // The five statements are closed before the connection that created them; they exist only
        // after setPreparedStatements has run for at least one record.
        try
        {
            readLocusInfoNCBIForSplice.close();
            readExonNCBIForSplice.close();
            readGWAS.close();
            
            prepStmt.close();
            prepStmtIndels.close();
                
            if (dbConnCache != null)
                dbConnCache.close();
        } catch (Exception exception)
        {
            System.err.println("ERROR: Could not close database connection due to " + exception.getMessage());
        }
    }
    
    /**
     * Set the prepared statements for one chromosome.
     */
    private void setPreparedStatements(String chromosome)
    {
        try
        {
            // Called by queryDatabase whenever an accepted record's chromosome differs from the
            // previous accepted record's, so input not grouped by chromosome re-prepares at every
            // switch.
            System.out.println("--- begin chromosome " + chromosome + " " + new java.util.Date());
            currentChromosome = chromosome;
            // All five statements are created together below, so a non-null prepStmt shows the
            // other four exist as well.
            if (prepStmt != null) // close the statements of the last chromosome
            {
                prepStmt.close();
                prepStmtIndels.close();
                readLocusInfoNCBIForSplice.close();
                readGWAS.close();
                readExonNCBIForSplice.close();
            }
            
            // For chromosome 22 this reads "select <listForQuery> from chr22_ncbi where pos = ?
            // order by accession". The chromosome text is concatenated into the table name, and
            // queryDatabase calls here only with names from validChromosomes.
            String query = "select " + listForQuery + " from chr" + chromosome + "_ncbi where pos = ? order by accession";
            prepStmt = dbConnCache.prepareStatement(query);

            String queryIndels = "select " + listForQueryIndels + " from chr" + chromosome + "_ncbi where pos = ? order by accession";
            // TYPE_SCROLL_INSENSITIVE lets getDatabaseEntriesIndels jump to the first row and
            // back; a forward-only result set would reject first() and beforeFirst().
            prepStmtIndels = dbConnCache.prepareStatement(queryIndels, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            
            readLocusInfoNCBIForSplice = dbConnCache.prepareStatement("select exon_count from locus_info where mrna_accession = ?");
            readGWAS = dbConnCache.prepareStatement("select pubmed_ids from gwas_hits where chromosome = ? and start = ?");
            readExonNCBIForSplice = dbConnCache.prepareStatement("select exon, start, stop from exon where mrna_accession = ?");
        } catch (Exception exception)
        {
            System.err.println("ERROR in setPreparedStatements " + exception.getMessage());
            exception.printStackTrace();
            // Any failure here ends the run with code 14, the same code as a failed connection.
            System.exit(14);
        }
    }

    /**
     * The main routine to read in all input data lines, make all queries to the database, and print output.
     */
    private void queryDatabase()
    {
        // Declared outside the try so the catch can print the summary of the record being
        // processed.
        String locationAndAlleles = null;
        BufferedReader inputReader = null;
        PrintWriter writerSSA = null;
        
        try
        {
            inputReader = new BufferedReader(new FileReader(inputFilename));
  
            if (inputReader != null)
            {
                // The writer is created only after the input opens, so an unreadable input file
                // leaves no output file; output goes through the 128K-char buffer.
                writerSSA = new PrintWriter(new BufferedWriter(new FileWriter(outputFilename), BUFFER_SIZE));
                // In VCF mode there is no separate header: the input's own # lines are copied
                // below.
                if (!vcfOut)
                {
                    String header = getTabularHeaderLine(); // tabular, not VCF
                    writerSSA.println(header);
                }
                    
                String inputLine = null;
                
                int numberLines = 0;
                String lastChromosome = "0";
                // Reset so that the sample list comes only from this file's #CHROM line.
                multipleIndividualList = new ArrayList<String>();
                
                while ((inputLine = inputReader.readLine()) != null)
                {
                    String inputLineTrimmed = inputLine.trim();
                    // Any line beginning with # is a header line. The column header is recognized
                    // by containing CHROM, QUAL and INFO, each in all upper or all lower case.
                    if (inputLineTrimmed.startsWith("#")) 
                    {
                        boolean hasCHROM = (inputLineTrimmed.contains("CHROM") || inputLineTrimmed.contains("chrom"));
                        boolean hasQUAL = (inputLineTrimmed.contains("QUAL") || inputLineTrimmed.contains("qual"));
                        boolean hasINFO = (inputLineTrimmed.contains("INFO") || inputLineTrimmed.contains("info"));

                        if (hasCHROM && hasQUAL && hasINFO)
                        {
                            String[] partsHeader = inputLineTrimmed.split("\\s+");
                            // More than nine fields means at least one sample column after the
                            // eight fixed columns and FORMAT, so a single-sample file also adds
                            // its one name here.
                            if (partsHeader.length > 9) // longer line with individual identifiers, meaning multisample VCF file
                            {
                                for (int i = 9; i < partsHeader.length; i++) 
                                {
                                    String individual = partsHeader[i];
                                    multipleIndividualList.add(individual);
                                }                      
                            }
                            // Writing the INFO definitions just before copying the #CHROM line
                            // puts them among the ## lines, above the column header as VCF
                            // requires.
                            if (vcfOut)
                               writeVCFOutInfoLinesSSA(writerSSA);
                        } 
                        if (vcfOut)
                            writerSSA.println(inputLineTrimmed); // copy original file information
                        continue; // header lines are passed through, they have no data columns
                    }
                    if (inputLineTrimmed.equals(""))
                        continue; // skip blank lines
                    
                    // parseOneLineVCF also refills individualGenotypes and triallelicGenotypes for
                    // this record, and exits the program with code 22 on a line with fewer than
                    // ten fields.
                    locationAndAlleles = parseOneLineVCF(inputLineTrimmed); 
                    
                    // For chromosome 22, position 100, REF A, ALT G and samples 0/1 and 1/1, the
                    // summary is 22:100:A/G:false:false:false:A:G, which splits into eight parts.
                    String[] parts = locationAndAlleles.split(":");
                    // chromosome:location:alleles:isIndel:isTriallele:isOddChromosome:refBase:altBases
                    
                    String isIndel = parts[3];
                    String isTriallele = parts[4];
                    String isOddChromosome = parts[5];
                    String refBase = parts[6]; 
                    String altBases = parts[7]; 
                    if (isTriallele.equals("true") && extraPrintout)
                        System.out.println("triallele " + inputLine);
                    String chromosomeToCheck = parts[0].startsWith("chr") ? parts[0].substring(3) : parts[0];
                    // A record is dropped when parseOneLineVCF flagged its chromosome or its name
                    // fails this list; dropped records are not counted in numberLines.
                    if (isOddChromosome.equals("true") || !validChromosomes.contains(chromosomeToCheck))
                    {
                        countOddChromosomeLinesSkipped++;
                        continue; // reject chromosomes
                    }
                    // The ALT text here already carries the leading reference base added by
                    // getAltWithLeadingRef.
                    if (isStructural(refBase, altBases))
                    {
                        countStructuralLinesSkipped++;
                        continue; // reject structural variants
                    }
                    // Counts accepted records only; the final value becomes countTotal for the
                    // footer.
                    numberLines++;

                    // Every multiple of 100000 is also a multiple of 5000, so with testing on the
                    // second branch never fires; with testing off, only the 100000 steps print.
                    if ((numberLines % 5000 == 0) && testing)
                        System.out.println(numberLines + " lines processed");
                    else if ((numberLines % 100000) == 0)
                        System.out.println(numberLines + " lines processed");

                    String chromosome = parts[0];
                    if (chromosome.startsWith("chr")) // skip
                        chromosome = chromosome.substring(3);
                    // lastChromosome starts as 0, which the filter above rejects, so the first
                    // accepted record prepares the statements before any query runs.
                    if (!chromosome.equals(lastChromosome)) // got a new chromosome
                    {
                        setPreparedStatements(chromosome);
                        lastChromosome = chromosome;
                        // Flushing at each chromosome switch writes finished chromosomes to disk
                        // before a later step can end the run.
                        writerSSA.flush();
                    }
                    
                    String locationString = parts[1];
                    int location = Integer.parseInt(locationString);
                    String allelesToMatch = parts[2];
                    // Cleared so that a failed lookup cannot leave the previous record's list in
                    // place for output.
                    entries = null; // used for output
                    if (extraPrintout)
                    {
                        System.err.println(location + " " + refBase + " " + altBases + " " + allelesToMatch);
                    }

                    // There are three paths: a multi-ALT SNV site, a single-ALT SNV, and
                    // everything flagged as an indel, which includes multi-ALT sites with any
                    // multi-base allele.
                    if (isIndel.equals("false") && isTriallele.equals("true"))
                    {
                        // Relies on triallelicGenotypes still holding this record's genotypes from
                        // parseOneLineVCF.
                        entries = getDatabaseEntriesSNVTrialleles(location, triallelicGenotypes);
                        int index = 0;
                        if (entries != null)
                        {
                            for (Hashtable<String,String> entryOneTranscriptSNV : entries) // fill in the indel info
                            {
                                // getOutputLine and writeVCFOut branch on these string flags to
                                // choose between database columns and VCF columns.
                                entryOneTranscriptSNV.put("indel", "false");
                                entryOneTranscriptSNV.put("triallele", "true");
                                entries.set(index, entryOneTranscriptSNV);
                                index++;
                            }
                        }
                    }
                    else if (isIndel.equals("false") && !isTriallele.equals("true"))
                    {
                        // When every sample is homozygous reference, the REF/ALT pair is looked up
                        // instead, sorted as the cache's alleles are, so the variant's own annotation is found.
                        if (allelesToMatch.equals(refBase + "/" + refBase) && !altBases.equals(refBase))
                            allelesToMatch = refBase.compareTo(altBases) < 0 ? refBase + "/" + altBases : altBases + "/" + refBase;
                        // Example: with REF A, ALT G and every sample 0/0, parseOneLineVCF yields
                        // A/A, which the step above turns into A/G; REF G with ALT A also yields
                        // A/G, because the smaller base goes first.
                        entries = getDatabaseEntriesSNV(location, allelesToMatch);
                        int index = 0;
                        Comparator<Hashtable<String,String>> comparator = new AccessionComparator();
                        if (entries != null)
                        {
                            Collections.sort(entries, comparator); // sort by accession, unlike the triallele case
                            for (Hashtable<String,String> entryOneTranscriptSNV : entries) // fill in the indel info
                            {
                                entryOneTranscriptSNV.put("indel", "false");
                                entryOneTranscriptSNV.put("triallele", "false");
                                entries.set(index, entryOneTranscriptSNV);
                                index++;
                            }
                        }
                    }
                    else
                    {
                        // For an insertion at 100 with REF A and ALT ACG this returns start 100,
                        // stop 101, two bases and type 0; for a deletion at 100 with REF ACGT and
                        // ALT A it returns start 101, stop 103, three bases and type 1.
                        Hashtable<String, Integer> startStopIndel = getStartStopLocationsIndels(location, refBase, altBases);
                        int numberBasesInsertedOrDeleted = startStopIndel.get("numberBasesInsertedOrDeleted");
                        int type = startStopIndel.get("type");
                        int location1 = startStopIndel.get("start");
                        int location2 = startStopIndel.get("stop");

                        // Cache of reference rows over the indel's range, keyed by location and
                        // then accession; the setAll methods below derive one value per column
                        // from it.
                        Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll = new Hashtable<Integer, Hashtable<String,Hashtable<String, String>>>(); // accession hash, for one location, with location keys
                        // go over the entire range, cache all values, and pick out the best one for output
                        HashSet<String> accessionsUnique = new HashSet<String>();
                        // Both ends are included, so a one-base insertion probes two locations and
                        // a three-base deletion probes three, each with its own query.
                        for (int loc = location1; loc <= location2; loc++)
                        {
                            Hashtable<String,Hashtable<String, String>> entriesOneLocationToSave = entriesAll.get(new Integer(loc));
                            if (entriesOneLocationToSave == null)
                                entriesOneLocationToSave = new Hashtable<String,Hashtable<String, String>>();
                            
                            // Only ref/ref rows come back; a location with none prints a warning
                            // and is left out of the cache.
                            ArrayList<Hashtable<String,String>> entriesOneLocationDatabase = getDatabaseEntriesIndels(loc); // reference rows only, may contain multiple accessions
                            if (entriesOneLocationDatabase == null)
                                continue; // nothing found at this location
                            for (Hashtable<String,String> entryOneTranscriptIndel : entriesOneLocationDatabase)
                            {
                                String accession = entryOneTranscriptIndel.get("accession");
                                if (accession == null)
                                    accession = "none";
                                accessionsUnique.add(accession);
                                
                                // When two rows at one location share an accession, only the later
                                // one is kept.
                                entriesOneLocationToSave.put(accession, entryOneTranscriptIndel);
                                entriesAll.put(new Integer(loc), entriesOneLocationToSave);
                            }                 
                        }     
                        
                        // add an output entry for each accession found anywhere in the range
                        entries = new ArrayList<Hashtable<String,String>>();

                        // The sort is case-sensitive, so capitalized accessions come before the
                        // placeholder none; the output entries follow this order.
                        ArrayList<String> sortedAccessions = getSortedListOfUniquesFromHash(accessionsUnique); // sort accessions
                        // look for 'none'
                        int countNone = 0;
                        for (String accession : sortedAccessions)
                        {
                            if (accession.equals("none"))
                                countNone++;
                            // Each output entry starts with only the VCF-side fields; every
                            // annotation column is added afterwards by the setAll methods, which
                            // write into the entries field.
                            Hashtable<String,String> entryOneTranscriptIndel = new Hashtable<String, String>();
                            entryOneTranscriptIndel.put("accession", accession);
                            entryOneTranscriptIndel.put("indel", "true");
                            entryOneTranscriptIndel.put("triallele", isTriallele);
                            entryOneTranscriptIndel.put("chromosomeFromVCF", chromosome);
                            entryOneTranscriptIndel.put("locationFromVCF", locationString);
                            entryOneTranscriptIndel.put("refFromVCF", refBase);
                            entryOneTranscriptIndel.put("altFromVCF", altBases);
                            entries.add(entryOneTranscriptIndel);
                        }
 
                        // The placeholder none is dropped only when at least one real accession
                        // sits beside it; the removal inside the loop is followed at once by
                        // break, so the iterator is not used after the list changes.
                        if (countNone > 0 && entries.size() > 1)
                        {
                            for (Hashtable<String,String> entryOneAccession : entries)
                            {
                                String accessionCheck = entryOneAccession.get("accession");
                                if (accessionCheck.equals("none"))
                                {
                                    entries.remove(entryOneAccession); // remove the 'none' if there was at least one real accession along with 'none'
                                    break;
                                }
                            }
                        }
                       
                        // CNV
                        setAllOverlappingForIndels("cnv", entriesAll);
                        
                        // overlapping genes
                        setAllOverlappingForIndels("genelist", entriesAll);
                        
                        // repeatMasker
                        setAllOverlappingForIndels("repeatmasker", entriesAll);
                        
                        // tandemRepeat
                        setAllOverlappingForIndels("tandemrepeat", entriesAll);
                        
                        // microRNA
                        setAllOverlappingForIndels("micrornas", entriesAll);
                        
                        // cpgIslands
                        setAllOverlappingForIndels("cpgislands", entriesAll);
                        
                        // tfbs
                        setAllOverlappingForIndels("tfbs", entriesAll);
                        
                        // scorePhastCons (highest across the range)
                        setAllMaxForIndels("scorephastcons", entriesAll);

                        // consScoreGERP (highest across the range)
                        setAllMaxForIndels("consscoregerp", entriesAll);
                        
                        // distanceToSplice (lowest across the range)
                        setAllMinForIndels("distancetosplice", entriesAll);
                        
                        // function and protein info specific for indels, does not include polyphen or granthamscore
                        setAllFunctionAndProteinInfoForIndels(chromosome, numberBasesInsertedOrDeleted, type, entriesAll);
                        
                        // dbSNP info specific for indels
                        setAllDbSNPForIndels(refBase, altBases, type, location1, location2, numberBasesInsertedOrDeleted, entriesAll);
                    }
                    
                    // Only the SNV lookups return null, when the position has no cached row. An
                    // indel whose range had no reference rows arrives here with an empty list, so
                    // tabular output writes nothing for it while VCF output still copies the line
                    // with default INFO.
                    if (entries == null)
                    {
                        continue; // skip and not add to output file if nothing was found
                        // the warning has gone to System.err
                    }
 
                    if (!vcfOut) // SNP in one line, or list of variations and accessions
                    {
                        // One tabular line per transcript entry; the genotype text comes from
                        // individualGenotypes for the current record.
                        for (Hashtable<String,String> entryOneTranscript : entries) // will be only one unless data was matched to multiple transcripts
                        {
                            String outputLine = getOutputLine(entryOneTranscript, reverseAmbiguityCodes.get(allelesToMatch), allelesToMatch);
                            writerSSA.println(outputLine); 
                        }
                    }
                    else
                    {
                        // VCF mode writes one line per record and folds all transcripts into INFO.
                        writeVCFOut(writerSSA, inputLineTrimmed, entries, isIndel); // prints out all variations in one line, all accessions
                    }
                    if (testing)
                        writerSSA.flush();
                }
                
                // all lines have been processed
                inputReader.close();
 
                System.out.println("numberLines = " + numberLines);
                System.out.println("numberLines skipped, chromosome not 1-22,X,Y = " + countOddChromosomeLinesSkipped);
                System.out.println("numberLines skipped, structural = " + countStructuralLinesSkipped);

                countTotal = numberLines;

                // The footer's counts and sample names are written only in tabular mode.
                if (!vcfOut) // SNP in one line
                    printFooterLines(writerSSA, multipleIndividualList);
                writerSSA.flush();
                writerSSA.close();
            }   
        } catch (Exception ex)
        {
            // An exception that reaches here ends processing of the rest of the file; the text
            // printed with it is the last record summary parsed.
            System.out.println("ERROR queryDatabase - " + locationAndAlleles + " " + ex);
            ex.printStackTrace();
            if (writerSSA != null)
                writerSSA.close(); // keep the lines written before the error
            try
            {
                if (inputReader != null)
                    inputReader.close();
            } catch (Exception closeException) {}
        }       
    }

    /**
     * Parse one line of the VCF file
     * @param lineContent, one line from the VCF file
     * @return String that is the chromosome:location:alleles from the genotype call, plus whether this line has indels, trialleles or an odd chromosome, and the ref and alt bases, used by queryDatabase
     */
    private String parseOneLineVCF(String lineContent)
    {
        String info = "";
        String isIndel = "false";
        String isTriallele = "false";
        String isOddChromosome = "false";
        // Splitting on any run of whitespace lets tab- or space-separated columns parse alike.
        String[] parts = lineContent.split("\\s+"); // split on whitespace
        ArrayList<String> allelesRepresented;
        // Reset at the start of each record, so queryDatabase must use the previous record's value
        // before the next line is parsed.
        triallelicGenotypes = new ArrayList<String>();
        
        // Ten fields are the eight fixed VCF columns, FORMAT, and at least one sample.
        if (parts.length >= 10) // at least one genotype column
        {
            individualGenotypes = new ArrayList<String>();
            String chromosome = parts[0];
            if (chromosome.startsWith("chr")) // skip
                chromosome = chromosome.substring(3);
            String locationString = parts[1];
            int location = Integer.parseInt(locationString);
            
            // REF is upper-cased; ALT keeps its case.
            String referenceBase = (parts[3]).toUpperCase();
            String alternateBases = parts[4]; 
            // getAltWithLeadingRef gives every multi-base ALT the leading reference base, so the
            // length tests below compare like with like.
            String alternateBasesFinal = getAltWithLeadingRef(referenceBase, alternateBases);

            if (!validChromosomes.contains(chromosome))
                isOddChromosome = "true";
            // Any comma, meaning two or more ALT alleles, marks the site as triallelic, whether or
            // not the alleles are single bases.
            if (alternateBasesFinal.contains(","))
                isTriallele = "true";
          
            boolean isMultiallelic = alternateBasesFinal.contains(",");
            // For REF A and ALT C,G every ALT is one base and the site stays an SNV; for REF A and
            // ALT AT,G the AT clears this flag and the site becomes an indel.
            boolean altAllelesSingle = true; // if alt alleles are single, then all the reference bases are in the ref allele
            if (isMultiallelic)
            {
                String[] partsAlt = alternateBasesFinal.split(",");
                for (int altIndex = 0; altIndex < partsAlt.length; altIndex++)
                {
                    if (partsAlt[altIndex].length() > 1)
                    {
                        altAllelesSingle = false;
                        break;
                    }
                }
            }
            // REF A with ALT AT is altLong (an insertion), REF AT with ALT A is refLong (a
            // deletion), and REF AT with ALT AC is isComplex; multi-ALT sites are judged only
            // through altAllelesSingle. A single-ALT site whose REF and ALT are both one base
            // matches none of these and stays an SNV.
            boolean altLong = referenceBase.length() == 1 && alternateBasesFinal.length() > 1 && !isMultiallelic;
            boolean refLong = referenceBase.length() > 1 && alternateBasesFinal.length() == 1;
            boolean isComplex = referenceBase.length() > 1 && alternateBasesFinal.length() > 1 && !isMultiallelic;
            if (altLong || refLong || isComplex || !altAllelesSingle)
                isIndel = "true";
            
            // The chromosome without chr and the position become the first two colon fields of the
            // summary.
            String snpLocationID = chromosome + ":" + new Integer(location).toString(); // used as a hash key in queryDatabase 
            String keyForIndividualInfo = parts[8]; // VCF file column 9            
            String[] keyParts = keyForIndividualInfo.split(":");
            // Index of GT among the FORMAT keys; with no GT key, the first field of each sample is
            // read as the genotype.
            int genotypeIndex = 0; // default, in case the name of GT is missing
            for (int j = 0; j < keyParts.length; j++)
            {
                if (keyParts[j].equals("GT"))
                {
                    genotypeIndex = j;
                    break;
                }
            }
            // Distinct non-N alleles over all samples, later joined into the allele string that is
            // matched against the cache.
            allelesRepresented = new ArrayList<String>();  // alleles seen across all individuals
            
            String individualGenotype = "N/N";
            for (int i = 9; i < parts.length; i++) 
            {
                String genotypeInfo = parts[i];
                individualGenotype = getGenotypeFromVCFCode(genotypeInfo, referenceBase, alternateBasesFinal, genotypeIndex);
                individualGenotypes.add(individualGenotype);
                String[] partsInd = individualGenotype.split("/");

                // At a multi-ALT site each called genotype is stored as a sorted pair, so it
                // compares equal to the cache's allele text: T/C is stored as C/T, and a haploid T
                // becomes T/T because its first and last parts are the same.
                if (isTriallele.equals("true") && !individualGenotype.equals("N/N") && !triallelicGenotypes.contains(individualGenotype))
                {
                    ArrayList<String> twoAlleles = new ArrayList<String>();
                    twoAlleles.add(partsInd[0]);
                    twoAlleles.add(partsInd[partsInd.length - 1]); // a haploid call is doubled
                    Collections.sort(twoAlleles);
                    String alphabetizedGenotype = twoAlleles.get(0) + separator + twoAlleles.get(1);
                    triallelicGenotypes.add(alphabetizedGenotype);
                }

                // A diploid or longer call adds each distinct non-N allele; more than two parts
                // only prints a note.
                if (partsInd.length > 1)
                {
                    if (partsInd.length > 2)
                        System.err.println("**** NOTE: more than two alleles " + lineContent);
                    for (int k = 0; k < partsInd.length; k++) // refs, alts
                    {
                        String oneAllele = partsInd[k];
                        if (!oneAllele.equals("N") && !allelesRepresented.contains(oneAllele))
                            allelesRepresented.add(oneAllele);
                    }
                }
                else if (partsInd.length == 1)
                {
                    // A haploid call adds its allele once; a site with one allele becomes A/A below.
                    if (!allelesRepresented.contains(partsInd[0]))
                        allelesRepresented.add(partsInd[0]);
                }
            }
            // SNV alleles are sorted to match the cache's alphabetical order; indel alleles keep
            // the order in which they were first seen.
            if (isIndel.equals("false"))
                Collections.sort(allelesRepresented);
            String allelesForDatabase = "";
            for (String oneAllele : allelesRepresented)
                allelesForDatabase += separator + oneAllele;
            if (allelesForDatabase.startsWith(separator))
                allelesForDatabase = allelesForDatabase.substring(1);
            // A single allele is doubled: if every sample is 1/1 with ALT G, the list holds only G
            // and the string becomes G/G. When every call is missing, the list is empty and the
            // alleles field of the summary is empty.
            if (allelesForDatabase.length() == 1)
                allelesForDatabase = allelesForDatabase + separator + allelesForDatabase; // have only one allele in the database
            
            // The fields are
            // chromosome:position:alleles:isIndel:isTriallele:isOddChromosome:REF:ALT, split on
            // colons by queryDatabase.
            info = snpLocationID + ":" + allelesForDatabase + ":" + isIndel + ":" + isTriallele + ":" + isOddChromosome + ":" + referenceBase + ":" + alternateBasesFinal; 
        }
        else
        {
            System.err.println("ERROR in parseOneLineVCF: not enough columns in the line " + lineContent);
            // A record without sample columns ends the whole run with exit code 22.
            System.exit(22);
        }
   
    return(info);
    }
    
    /**
     * Some VCF files have an indel allele with just the change base, and no leading reference base
     * as required by VCF 4.1 format.  This changes that allele to the correct form.
     * @param referenceBase reference bases in the original file
     * @param alternateBases alternate bases in the original file
     * @return corrected alternateBases
     */
    private String getAltWithLeadingRef(String referenceBase, String alternateBases)
    {
        String alt = alternateBases;
        // A null or empty REF or ALT is returned unchanged.
        if (referenceBase != null && alternateBases != null && referenceBase.length() > 0 && alternateBases.length() > 0)
        {
            String[] altBasesSplit = alternateBases.split(",");
            boolean hasLongAllele = false;
            // With a one-base REF, the ALT needs attention only if some ALT is not a single base;
            // a longer REF always marks the site for checking.
            if (referenceBase.length() <= 1)
            {
                for (int i = 0; i < altBasesSplit.length; i++)
                {
                    if (altBasesSplit[i].length() != 1)
                    {
                        hasLongAllele = true; // is indel
                        break;
                    }
                }
            }
            else
            {
                hasLongAllele = true; // ref allele is long
            }

            if (hasLongAllele)
            {
                String firstRef = referenceBase.substring(0, 1);
                boolean needsCorrecting = false;
                // An ALT needs the prefix when its first base differs from the first REF base.
                for (int i = 0; i < altBasesSplit.length; i++)
                {
                    if (!altBasesSplit[i].substring(0, 1).equals(firstRef))
                        needsCorrecting = true;
                }
                if (needsCorrecting)
                {
                    // Only the ALTs that lack the base are prefixed: REF A with ALT TT gives ATT,
                    // REF AT with ALT G gives AG, and REF A with ALT AT,C gives AT,AC.
                    alt = "";
                    for (int i = 0; i < altBasesSplit.length; i++)
                    {
                        if (!altBasesSplit[i].substring(0, 1).equals(firstRef))
                            alt += "," + firstRef + altBasesSplit[i];
                        else
                            alt += "," + altBasesSplit[i];
                    }
                    if (alt.startsWith(","))
                        alt = alt.substring(1);
                }
            }
        }
        return(alt);
    }

    /** Return the two alleles for an individual, as a string
     * @param codeFromFile
     * @param referenceBase
     * @param alternateBases
     * @param genotypeIndex
     * @return, for example G/C
     */
    private String getGenotypeFromVCFCode(String codeFromFile, String referenceBase, String alternateBases, int genotypeIndex)
    {
        String genotype = "";
        String[] alternateParts;
        ArrayList<String> alternateList = new ArrayList<String>();
        try
        {
            // ALT alleles in order, so allele code k selects list entry k-1.
            alternateParts = alternateBases.split(",");
            for (int altIndex = 0; altIndex < alternateParts.length; altIndex++)
            {
                alternateList.add(alternateParts[altIndex]);
            }
            
            // The FORMAT field at genotypeIndex is the genotype: with REF C and ALT T,
            // 0/1:13:13:99:343,0,275 gives C/T and a phased 1|1 gives T/T.
            String[] partsCode = codeFromFile.split(":"); //GT:AD:DP:GQ:PL ->  0/1:13:13:99:343,0,275
            String genotypeTag = partsCode[genotypeIndex]; // "GT" can be anywhere
            String[] parts;
            // Unphased calls use a slash and phased calls a bar; anything else is split on a
            // backslash, which leaves a haploid call such as 1 as a single part.
            if (genotypeTag.contains("/"))
                parts = genotypeTag.split("/");
            else if (genotypeTag.contains("|"))
            {
                parts = genotypeTag.split("\\|");
            }
            else
            {
                parts = genotypeTag.split("\\\\");
            }
            
            for (int i = 0; i < parts.length; i++)
            {
                String alleleCode = parts[i];
                // A missing allele replaces everything built so far with N/N and stops, so both
                // ./. and 0/. give N/N.
                if (alleleCode.equals("."))
                {
                    genotype = "/N/N";
                    break;
                }
                int alleleInt = Integer.valueOf(alleleCode);
                
                if (alleleInt == 0)
                    genotype += "/" + referenceBase;
                else
                {
                    // An allele code larger than the number of ALT alleles appends N/N and stops.
                    if (alleleInt > alternateList.size()) // weird data where the alternate base is not defined for the chosen alleles
                    {
                        genotype += "/N/N";
                        break;
                    }
                    genotype += "/" + alternateList.get(alleleInt-1); // starting at 1 for first alternate allele
                }
            }
            // Each allele was added with a leading slash; the first one is removed here.
            if (genotype.startsWith("/"))
                genotype = genotype.substring(1);
        } catch (Exception e)
        {
            // A non-numeric allele code, or a sample column with too few fields, lands here, and
            // the genotype built so far, possibly empty, is returned.
            System.out.println("ERROR in getGenotypeFromVCFCode " + codeFromFile + " " + e );
        }
        return(genotype);
    }

    /**
     * Get a list of database entries at one location
     * @param loc, location
     * @param allelesToMatch
     * @return entries to output, or null if nothing was found
     */
 private ArrayList<Hashtable<String,String>> getDatabaseEntriesSNV(int loc, String allelesToMatch)
    {
        // Three maps keyed by accession, with null accessions stored under none: all rows, rows
        // whose alleles match the sample, and ref/ref rows.
        Hashtable<String,ArrayList<Hashtable<String,String>>> entriesWithAlleleMatch = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        Hashtable<String,ArrayList<Hashtable<String,String>>> entriesForRef = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        Hashtable<String,ArrayList<Hashtable<String,String>>> entries = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        
        boolean foundAnAccession = false; // only none accessions will mean no need for special matching
        String lastAccession = "none";
        int count = 0; // lines for this chr:loc
        ArrayList<String> accessionKeyList = null;
        ArrayList<Hashtable<String,String>> entriesToReturn = new ArrayList<Hashtable<String,String>>();

        try
        {
            prepStmt.setInt(1, loc);
            if (extraPrintout)
                System.err.println(loc + " " + allelesToMatch + " " + new java.util.Date());

            // Rows come back ordered by accession; the last accession seen is kept for the one-row
            // and no-accession cases.
            ResultSet resultSet = prepStmt.executeQuery();
            while (resultSet.next())
            {
                count++; 
                Hashtable<String,String> entriesOneLine = getHashOfColumnsSNV(resultSet);
                
                String accession = entriesOneLine.get("accession");
                if (accession == null)
                    accession = "none"; // convenience index
                ArrayList<Hashtable<String,String>> listOfEntries = entries.get(accession);
                if (listOfEntries == null)
                    listOfEntries = new ArrayList<Hashtable<String,String>>();
                listOfEntries.add(entriesOneLine);
                entries.put(accession, listOfEntries);
                lastAccession = accession; // for the case of one line only
            }
            resultSet.close();       
            // With no cached row at the position, a warning goes to standard error and
            // queryDatabase skips the record.
            if (count == 0) 
            {
                System.err.println("WARNING: could not find data for " + currentChromosome + ":" + loc );
                return(null); // nothing found in the database
            }
            
            // now have all accessions at this location for the ones that had a match OR a ref/ref entry, including multiple entries with same accession
            if (count == 1) // pick the one and only
                entriesForRef.put(lastAccession, entries.get(lastAccession)); 
            else // loop over all lines
            {
                Enumeration<String> accessionKeys = entries.keys();
                accessionKeyList = Collections.list(accessionKeys);
                // Sorting the accession keys fixes the order of the returned entries.
                Collections.sort(accessionKeyList); // pick one to show for the same base even if more than one line had the same base and accession

                for (String accession : accessionKeyList) // one-basis, and an allele match
                {
                    // Rows without an accession take no part in the per-transcript choice.
                    if (accession.equals("none"))
                        continue;
                    foundAnAccession = true;
                    ArrayList<Hashtable<String,String>> entriesMatchOneAccession = entriesWithAlleleMatch.get(accession);
                    if (entriesMatchOneAccession == null)
                        entriesMatchOneAccession = new ArrayList<Hashtable<String,String>>();
                    ArrayList<Hashtable<String,String>> entriesRefOneAccession = entriesForRef.get(accession);
                    if (entriesRefOneAccession == null)
                        entriesRefOneAccession = new ArrayList<Hashtable<String,String>>();
                    
                    ArrayList<Hashtable<String,String>> entriesOneLine = entries.get(accession); // all lines with this accession
                    for (Hashtable<String,String> oneDatabaseRow : entriesOneLine) // check one line
                    {
                        String locationAndAlleles = oneDatabaseRow.get("locationandalleles");
                            // has structure chromosome:position:allele1/allele2
                        String[] parts = locationAndAlleles.split(":");
                        
                        String allelesOneLine = parts[2];
                        String referencebase = oneDatabaseRow.get("referencebase");
                        
                        // With allelesToMatch A/G, a row whose locationandalleles is 22:100:A/G is
                        // a match, 22:100:A/A with reference base A is a ref/ref row, and
                        // 22:100:A/C is neither and is dropped.
                        if (allelesOneLine.equals(allelesToMatch)) // first find an accession that matches the allele
                        {
                            entriesMatchOneAccession.add(oneDatabaseRow);
                            entriesWithAlleleMatch.put(accession, entriesMatchOneAccession);
                        }
                        else if (allelesOneLine.equals(referencebase + "/" + referencebase))
                        {
                            entriesRefOneAccession.add(oneDatabaseRow);
                            entriesForRef.put(accession, entriesRefOneAccession);
                        }
                    }
                }
            }
            ArrayList<String> fxnList = new ArrayList<String>(); // all functions
            ArrayList<String> dbsnpList = new ArrayList<String>(); // all dbSNPs, if any -- selects for being matching
            // The per-accession choice is skipped when there was one row or when no row had an
            // accession; in the latter case all rows under none are returned, whatever their
            // alleles.
            boolean isThereOnlyOneEntry = (count == 1) || (!(foundAnAccession));
            
            // output accessions: one entry per accession, the matching entry if there is one, otherwise the ref/ref entry
            if (!isThereOnlyOneEntry)
            {
                for (String accession : accessionKeyList)
                {
                    if (accession.equals("none"))
                        continue;
                    ArrayList<Hashtable<String,String>> entriesMatchOneAccession = entriesWithAlleleMatch.get(accession);
                    if (entriesMatchOneAccession == null)
                        entriesMatchOneAccession = new ArrayList<Hashtable<String,String>>();
                    ArrayList<Hashtable<String,String>> entriesRefOneAccession = entriesForRef.get(accession);
                    if (entriesRefOneAccession == null)
                        entriesRefOneAccession = new ArrayList<Hashtable<String,String>>();
                    
                    Hashtable<String,String> matchingEntry = null;
                    if (entriesMatchOneAccession.size() > 0)
                        matchingEntry = entriesMatchOneAccession.get(0); // one of the alleles match -- non-triallelic case

                    Hashtable<String,String> refEntry = entriesRefOneAccession.get(0); // non-triallelic case
     
                    // A transcript with a matching row reports that row; otherwise its first
                    // ref/ref row stands in, so each real accession adds one entry.
                    if (matchingEntry != null)
                    {
                        entriesToReturn.add(matchingEntry);
                        String function = matchingEntry.get("functiongvs");
                        if (function != null)
                            fxnList.add(function);

                        String inDbSNP = matchingEntry.get("indbsnpornot");
                        if (inDbSNP != null)
                            dbsnpList.add(inDbSNP);
                    }
                    else
                    {
                        entriesToReturn.add(refEntry); // will add up to one per transcript
                        String function = refEntry.get("functiongvs");
                        if (function != null)
                            fxnList.add(function);
                        
                        String inDbSNP = refEntry.get("indbsnpornot");
                        if (inDbSNP != null)
                            dbsnpList.add(inDbSNP);
                    }
                }
            }
            else // a single line, or no accessions
            {
                if (extraPrintout)
                    System.err.println("one entry " + loc + " " + allelesToMatch + " " + lastAccession + " " + entries);
                entriesToReturn = entries.get(lastAccession);

                Hashtable<String,String> oneEntry = entriesToReturn.get(0);
                String function = oneEntry.get("functiongvs");
                if (function != null)
                    fxnList.add(function);

                String inDbSNP = oneEntry.get("indbsnpornot");
                if (inDbSNP != null)
                    dbsnpList.add(inDbSNP);
            }
            // The function and dbSNP lists of the returned rows decide which counters this SNV
            // increments.
            incrementCounts(fxnList, dbsnpList);
        } catch (Exception e) 
        {
            System.err.println("ERROR: getDatabaseEntriesSNV problem: " + loc + " " + e);
            // Any failure in the lookup ends the run with exit code 50.
            System.exit(50);
        }
        return(entriesToReturn);
    }

    /**
     * Get the reference-allele entries at one location
     * @param loc
     * @return entries, or null if none were found
     */
    private ArrayList<Hashtable<String,String>> getDatabaseEntriesIndels(int loc)
    {
        ArrayList<Hashtable<String,String>> entries = new ArrayList<Hashtable<String,String>>();
        int count = 0; // lines for this chr:loc
        try
        {
            // Called once per base of an indel's range and once per base of the dbSNP search
            // window; each call is one query.
            prepStmtIndels.setInt(1, loc); // all alleles at this location

            ResultSet resultSet = prepStmtIndels.executeQuery();
            // The first row's reference base, column 5, defines which rows are ref/ref. An empty
            // result has no first row and keeps no row below, so it ends in the warning and null.
            boolean hasRows = resultSet.first(); // get first line for the reference base
            String refBase = hasRows ? resultSet.getString(5) : null; // 5 -- referencebase
            // Moves the cursor back before the first row, so the loop below also sees the row that
            // supplied the reference base.
            resultSet.beforeFirst(); 
            while (resultSet.next())
            {
                String locationandalleles = resultSet.getString(1);
                // With reference base C, a row whose locationandalleles is 22:101:C/C is kept and
                // 22:101:C/T is skipped.
                if (!locationandalleles.endsWith(refBase + "/" + refBase)) // skip SNVs, use reference alleles only
                    continue;
                
                // count includes kept ref/ref rows only; with none of them, including an empty
                // result, the method returns null.
                count++; 
                Hashtable<String,String> entriesOneLine = getHashOfColumnsIndel(resultSet);
                
                String accession = entriesOneLine.get("accession");
                if (accession == null)
                    accession = "none"; // this indel does not correspond to an accession

                // When the accession column was null, the row has no accession key; callers map
                // that to none themselves.
                entries.add(entriesOneLine);
            }
            resultSet.close();       
            if (count == 0) 
            {
                System.err.println("WARNING: could not find indel data for " + currentChromosome + ":" + loc );
                return(null); // nothing found in the database
            }
        } catch (Exception e) 
        {
            System.err.println("ERROR: getDatabaseEntriesIndels problem: " + loc + " " + e);
            System.exit(50);
        }
        return(entries);
    }

    /**
     * Get a list of all database entries at one location, with specific alleles for triallelic locations
     * @param loc
     * @param genotypesToMatch
     * @return entries to output, or null if nothing was found
     */
 private ArrayList<Hashtable<String,String>> getDatabaseEntriesSNVTrialleles(int loc, ArrayList<String> genotypesToMatch)
    {
        // Same grouping as getDatabaseEntriesSNV, except that a row matches when its alleles equal
        // any of the sample genotypes rather than a single allele string.
        Hashtable<String,ArrayList<Hashtable<String,String>>> entriesWithGenotypeMatch = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        Hashtable<String,ArrayList<Hashtable<String,String>>> entriesForRef = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        Hashtable<String,ArrayList<Hashtable<String,String>>> entries = new Hashtable<String,ArrayList<Hashtable<String,String>>>();
        
        boolean foundAnAccession = false; // only none accessions will mean no need for special matching
        String lastAccession = "none";
        int count = 0; // lines for this chr:loc
        ArrayList<String> accessionKeyList = null;
        ArrayList<Hashtable<String,String>> entriesToReturn = new ArrayList<Hashtable<String,String>>();

        try
        {
            prepStmt.setInt(1, loc); // all alleles at this location
            ResultSet resultSet = prepStmt.executeQuery();
            while (resultSet.next())
            {
                count++; 
                Hashtable<String,String> entriesOneLine = getHashOfColumnsSNV(resultSet);
                
              String accession = entriesOneLine.get("accession");
                if (accession == null)
                    accession = "none"; // convenience index
                ArrayList<Hashtable<String,String>> listOfEntries = entries.get(accession);
                if (listOfEntries == null)
                    listOfEntries = new ArrayList<Hashtable<String,String>>();
                listOfEntries.add(entriesOneLine);
                entries.put(accession, listOfEntries);
                lastAccession = accession; // for the case of one line only
            }
            resultSet.close();       
            if (count == 0) 
            {
                System.err.println("WARNING: could not find data for " + currentChromosome + ":" + loc );
                return(null); // nothing found in the database
            }
            
            // now have all accessions at this location for the ones that had a match OR a ref/ref entry, including multiple entries with same accession
            if (count == 1) // pick the one and only
                entriesForRef.put(lastAccession, entries.get(lastAccession)); 
            else // loop over all lines
            {
                Enumeration<String> accessionKeys = entries.keys();
                accessionKeyList = Collections.list(accessionKeys);
                Collections.sort(accessionKeyList); // pick one to show for the same base even if more than one line had the same base and accession
                
                for (String accession : accessionKeyList) // one-basis, and a genotype match
                {
                    if (accession.equals("none"))
                        continue;
                    foundAnAccession = true;
                    ArrayList<Hashtable<String,String>> entriesMatchOneAccession = entriesWithGenotypeMatch.get(accession);
                    if (entriesMatchOneAccession == null)
                        entriesMatchOneAccession = new ArrayList<Hashtable<String,String>>();
                    ArrayList<Hashtable<String,String>> entriesRefOneAccession = entriesForRef.get(accession);
                    if (entriesRefOneAccession == null)
                        entriesRefOneAccession = new ArrayList<Hashtable<String,String>>();
                    
                    ArrayList<Hashtable<String,String>> entriesOneLine = entries.get(accession); // all lines with this accession
                    for (Hashtable<String,String> oneDatabaseRow : entriesOneLine) // check each line
                    {
                       String locationAndAlleles = oneDatabaseRow.get("locationandalleles"); 
                            // has structure chromosome:position:allele1/allele2
                        String[] parts = locationAndAlleles.split(":");
                        
                        String allelesOneLine = parts[2];
                        String referencebase = oneDatabaseRow.get("referencebase");
                        
                        // Ref/ref rows are collected for the fallback separately from the genotype
                        // check.
                        if (allelesOneLine.equals(referencebase + "/" + referencebase))
                        {
                            entriesRefOneAccession.add(oneDatabaseRow);
                            entriesForRef.put(accession, entriesRefOneAccession);
                        }
                        // With REF A, ALT C,G and samples A/C and C/G the list is A/C, C/G, and
                        // rows with either allele text match.
                        for (String genotype : genotypesToMatch)
                        {
                            if (allelesOneLine.equals(genotype)) // find an accession that matches the genotype
                            {
                                entriesMatchOneAccession.add(oneDatabaseRow);
                                entriesWithGenotypeMatch.put(accession, entriesMatchOneAccession);
                            }
                        }
                    }
                }
            }
            ArrayList<String> fxnList = new ArrayList<String>(); // all functions
            ArrayList<String> dbsnpList = new ArrayList<String>(); // all dbSNPs, if any
            boolean isThereOnlyOneEntry = (count == 1) || (!(foundAnAccession));
            
            // output: one entry per accession, the matching entry if there is one, otherwise the ref/ref entry
            if (!isThereOnlyOneEntry) // should handle cases where there are alleles at the same site and multiple transcripts
            {
                for (String accession : accessionKeyList)
                {
                    if (accession.equals("none"))
                        continue;
                    ArrayList<Hashtable<String,String>> entriesMatchOneAccession = entriesWithGenotypeMatch.get(accession);
                    if (entriesMatchOneAccession == null)
                        entriesMatchOneAccession = new ArrayList<Hashtable<String,String>>();
                    ArrayList<Hashtable<String,String>> entriesRefOneAccession = entriesForRef.get(accession);
                    if (entriesRefOneAccession == null)
                        entriesRefOneAccession = new ArrayList<Hashtable<String,String>>();
                    
                    Hashtable<String,String> matchingEntry = null;
                    // A single matching row is used as it is; several rows for one accession, one
                    // per sample genotype, are merged by getTrialleleEntry.
                    if (entriesMatchOneAccession.size() > 0) // one of the genotypes matches -- triallelic case
                    {
                        if (entriesMatchOneAccession.size() == 1) // triallelic case, only one
                            matchingEntry = entriesMatchOneAccession.get(0);
                        else
                            matchingEntry = getTrialleleEntry(entriesMatchOneAccession, genotypesToMatch); // more than one, combine
                    }

                    // The ref/ref row is the fallback for an accession with no matching genotype
                    // row.
                    Hashtable<String, String> refEntry = entriesRefOneAccession.get(0); // triallelic case
                    if (matchingEntry != null)
                    {
                        entriesToReturn.add(matchingEntry);
                        String function = matchingEntry.get("functiongvs");
                        if (function != null)
                            fxnList.add(function);

                        String inDbSNP = matchingEntry.get("indbsnpornot");
                        if (inDbSNP != null)
                            dbsnpList.add(inDbSNP);
                   }
                    else
                    {
                        entriesToReturn.add(refEntry); // will add up to one per transcript
                        String function = refEntry.get("functiongvs");
                        if (function != null)
                            fxnList.add(function);
                        
                        String inDbSNP = refEntry.get("indbsnpornot");
                        if (inDbSNP != null)
                            dbsnpList.add(inDbSNP);
                   }
                }
            }
            else // single line
            {
                // With one row, or no row with an accession, the rows under the last accession are
                // returned unchanged.
                entriesToReturn = entries.get(lastAccession);

                Hashtable<String,String> oneEntry = entriesToReturn.get(0);
                String function = oneEntry.get("functiongvs");
                if (function != null)
                    fxnList.add(function);

                String inDbSNP = oneEntry.get("indbsnpornot");
                if (inDbSNP != null)
                    dbsnpList.add(inDbSNP);
            }
            incrementCounts(fxnList, dbsnpList);
        } catch (Exception e) 
        {
            System.err.println("ERROR: getDatabaseEntriesSNVTrialleles problem: " + loc + " " + e);
            System.exit(50);
        }
        return(entriesToReturn);
    }
    
    /**
     * A triallelic location that has multiple entries matching the same accession. Combine them into one entry, keeping the most severe function.
     * @param entriesMatchOneAccession
     * @param genotypesToMatch, two alleles genotypes, alphabetized
     * @return combined entry
     */
    private Hashtable<String,String> getTrialleleEntry(ArrayList<Hashtable<String, String>> entriesMatchOneAccession, ArrayList<String> genotypesToMatch)
    {
        // The result is the first matching row itself, not a copy, so the puts below change that
        // row.
        Hashtable<String, String> combinedEntry = entriesMatchOneAccession.get(0); // default, only one
        // The starting rank is the first row's; another row replaces the function only with a
        // strictly higher getHierarchyGVS rank, so between missense and synonymous rows missense
        // is kept.
        String bestFunction = combinedEntry.get("functiongvs"); // default
        int bestHierarchy = getHierarchyGVS(bestFunction);
       String refAminoAcid = "none";
        ArrayList<String> allAltAminoAcids = new ArrayList<String>();
        String aminoAcidString = "";
        String granthamScoreString = "";
        Hashtable<String,ArrayList<String>> unorderedAminoAcids = new Hashtable<String,ArrayList<String>>();
        Hashtable<String,String> unorderedGranthamScores = new Hashtable<String,String>();

        // The only caller passes lists of two or more rows, so the merge runs on each call from
        // it.
        if (entriesMatchOneAccession.size() > 1)
        {        
            boolean foundCodingNotMod3 = false;
            boolean codingNotMod3NearSplice = false;        
            for (int index = 0; index < entriesMatchOneAccession.size(); index++)
            {
                Hashtable<String,String> oneEntry = entriesMatchOneAccession.get(index);

                // cumulative info, other than functionGVS and polyphen
                String locAndAllelesOneEntry = oneEntry.get("locationandalleles");
                        // has structure chromosome:position:allele1/allele2
                String[] partsLocOneEntry = locAndAllelesOneEntry.split(":");
                String allelesOneEntry = partsLocOneEntry[2];
                    
                String function = oneEntry.get("functiongvs");
                // A coding-unknown function in any row is remembered; it overrides the chosen
                // function at the end.
                if (function.contains("coding-unknown"))
                {
                    foundCodingNotMod3 = true;
                    if (function.contains("near-splice"))
                        codingNotMod3NearSplice = true;
                }
                    
                String aminoAcids = oneEntry.get("aminoacids");
                String granthamScore = oneEntry.get("granthamscore");
                String polyphenScore = oneEntry.get("polyphenscore");

                // A Grantham value of NA is skipped unless the row's function is missense or stop.
                boolean isNonSyn = (function != null) && ((function.contains("missense")) || (function.contains("stop")));
                boolean skipGrantham = (granthamScore != null) && (granthamScore.equals("NA")) && !isNonSyn;
               
                polyphenScore = "unknown"; // triallelic sites get no polyPhen
                int hierarchy = getHierarchyGVS(function);
                if (hierarchy > bestHierarchy)
                {
                    bestHierarchy = hierarchy;
                    combinedEntry.put("functiongvs", function);
                }

                // aminoacids holds the reference amino acid first and then one per alternate
                // allele; granthamscore holds one score per alternate. For a row with alleles A/C,
                // aminoacids P,Q and granthamscore 76, Q is filed under A/C with score 76.
                String[] partsAminoAcid = aminoAcids.split(",");
                String[] partsGranthamScore = granthamScore.split(",");
                if (aminoAcids != null && partsAminoAcid.length > 0)
                {
                    // The reference amino acid is taken from each row in turn, so the last row's
                    // value is the one used.
                    refAminoAcid = partsAminoAcid[0]; // as long as they are all the same
                    for (int i = 1; i < partsAminoAcid.length; i++)
                    {
                        String altAminoAcid = partsAminoAcid[i];
                        ArrayList<String> altList = unorderedAminoAcids.get(allelesOneEntry);
                        if (altList == null)
                            altList = new ArrayList<String>();
                        altList.add(altAminoAcid);
                        unorderedAminoAcids.put(allelesOneEntry, altList); // as one of the diallelic combos
                        // Scores are paired with amino acids only when there is exactly one score
                        // per alternate amino acid.
                        if (granthamScore != null && !skipGrantham && partsAminoAcid.length-1 == partsGranthamScore.length)
                        {
                            String altGrantham = partsGranthamScore[i-1]; // one score per alternate amino acid, none for the reference
                            unorderedGranthamScores.put(altAminoAcid, altGrantham);
                        }
                    }
                }
                combinedEntry.put("polyphenscore", "unknown");
            }
            
            // get the grantham scores and aminoacids only for the genotypes matched that had multiple lines
            for (String matchedGenotype : genotypesToMatch)
            {
                // Amino acids are gathered in the order of the sample genotypes, skipping repeats:
                // rows A/C with P,Q (76) and A/G with P,R (103), with genotypes A/C and A/G, give
                // P,Q,R and 76,103.
                ArrayList<String> oneAmino = unorderedAminoAcids.get(matchedGenotype);
                if (oneAmino != null)
                {
                    for (String singleAmino : oneAmino)
                    {
                        if (!allAltAminoAcids.contains(singleAmino)) // not already a candidate
                        {
                            allAltAminoAcids.add(singleAmino);
                            aminoAcidString += "," + singleAmino;
                            String singleGrantham = unorderedGranthamScores.get(singleAmino);
                            if (singleGrantham != null)
                               granthamScoreString += "," + singleGrantham;
                       }
                    }
                }
            }
            // The reference amino acid leads the merged list.
            aminoAcidString = refAminoAcid + aminoAcidString;
            combinedEntry.put("aminoacids", aminoAcidString);
            // No score gives NA, and any NA among the scores makes the whole list NA.
            if (granthamScoreString.equals(""))
                granthamScoreString = "NA";
            else if (granthamScoreString.contains("NA"))
                granthamScoreString = "NA"; // start over because of missing data
            else if (granthamScoreString.startsWith(","))
                granthamScoreString = granthamScoreString.substring(1); // skip comma for initial entry
            combinedEntry.put("granthamscore", granthamScoreString);

            // A coding-unknown row outranks whatever function was chosen above and clears the
            // protein columns, so missense plus coding-unknown reports coding-unknown.
            if (foundCodingNotMod3)
            {
                combinedEntry.put("functiongvs", "coding-unknown");
                if (codingNotMod3NearSplice)
                    combinedEntry.put("functiongvs", "coding-unknown-near-splice"); 
                combinedEntry.put("aminoacids", "none");
                combinedEntry.put("proteinposition", "NA");
                combinedEntry.put("granthamscore", "NA");
            }
            
        }
        // polyphen is set to unknown even when the loop above did not run.
        combinedEntry.put("polyphen", "unknown");

        return(combinedEntry);
    }
 
    /**
     * Return a hash of entries from all fields
     * @param resultSet from the SNV database query
     * @return entries, all columns from the current row
     */
    private Hashtable<String,String> getHashOfColumnsSNV(ResultSet resultSet)
    {
        Hashtable<String,String> entries = new Hashtable<String,String>();
        try
        {
            // Columns are read by 1-based index in databaseFields order; SQL NULLs are left out of
            // the map, so callers test for a missing key.
            for (int i = 0; i < databaseFields.size(); i++)
            {
                int indexBase1 = i + 1;
                if (indexBase1 == 8)
                {
                    String value = resultSet.getString(indexBase1);
                    // Older function names are rewritten to the current ones, for example
                    // coding-notMod3 to coding-unknown; a null function leaves no key.
                    if (value != null) // position 8 is the functiongvs, which may need to be rewritten from old SeattleSeq notation
                    {
                        if (value.equals("coding-notMod3"))
                            value = "coding-unknown";
                        else if (value.equals("coding-notMod3-near-splice"))
                            value = "coding-unknown-near-splice";
                        else if (value.equals("coding-synonymous"))
                            value = "synonymous";
                        else if (value.equals("coding-synonymous-near-splice"))
                            value = "synonymous-near-splice";
                        entries.put(databaseFields.get(i), value);
                        
                    }
                }
                else if (indexBase1 == 30 || indexBase1 == 39)
                {
                    // line and pos are read as integers, and JDBC getInt returns 0 for NULL, so
                    // these two keys are always present and hold 0 when the column is NULL.
                    String intAsString = Integer.toString(resultSet.getInt(indexBase1));
                    entries.put(databaseFields.get(i), intAsString);
                }
                else
                {
                    String value = resultSet.getString(indexBase1);
                    if (value != null)
                        entries.put(databaseFields.get(i), value);
                }
            }
        }
        catch (Exception e) 
        {
            System.err.println("ERROR: getHashOfColumnsSNV problem: " + e);
            System.exit(50);
        }
        return(entries);
    }

    /**
     * Return a hash of entries from all fields
     * @param resultSet from the indel database query
     * @return entries, all columns from the current row
     */
    private Hashtable<String,String> getHashOfColumnsIndel(ResultSet resultSet)
    {
        Hashtable<String,String> entries = new Hashtable<String,String>();
        try
        {
            // Same reading as getHashOfColumnsSNV but over databaseFieldsIndels and without
            // renaming functions; setAllFunctionAndProteinInfoForIndels does the renaming for
            // indels.
            for (int i = 0; i < databaseFieldsIndels.size(); i++)
            {
                int indexBase1 = i + 1;
                if (indexBase1 == 30 || indexBase1 == 39)
                {
                    String intAsString = Integer.toString(resultSet.getInt(indexBase1));
                    entries.put(databaseFieldsIndels.get(i), intAsString);
                }
                else
                {
                    String value = resultSet.getString(indexBase1);
                    if (value != null)
                        entries.put(databaseFieldsIndels.get(i), value);
                }
            }
        }
        catch (Exception e) 
        {
            System.err.println("ERROR: getHashOfColumnsIndel problem: " + e);
            System.exit(50);
        }
        return(entries);
    }
    
    /**
     * Return a line for the tabular output.  This format must match the format in getTabularHeaderLine.
     * @param entries all variation info for one transcript
     * @param sampleGenotype
     * @param sampleAlleles
     * @return the string representation of the values for one line
     */
    private String getOutputLine(Hashtable<String, String> entries, String sampleGenotype, String sampleAlleles)
    {
        // queryDatabase puts indel and triallele on every entry it outputs; both are compared
        // below as strings.
        String indel = entries.get("indel");
        String triallele = entries.get("triallele");
        String outputLine = "";
        String inDBSNPOrNot = entries.get("indbsnpornot");
        
        // The first column is the dbSNP flag, shown as none when the key is missing.
        if (inDBSNPOrNot == null)
            inDBSNPOrNot = "none";
        outputLine += inDBSNPOrNot;
        
        String sampleAllelesForLine = sampleAlleles;
        String allGenotypes = "";
        String allelesForTrialleles = "";
        ArrayList<String> uniqueAlleles = new ArrayList<String>();
        ArrayList<String> uniqueAllelesForTrialleles = new ArrayList<String>();
        
        // One genotype per sample column of the current record, taken from individualGenotypes.
        for (int ind = 0; ind < individualGenotypes.size(); ind++) // usually only one
        {
            String oneGenotype = individualGenotypes.get(ind);
            String[] partsGen = oneGenotype.split(separator); // a genotype
            for (int index = 0; index < partsGen.length; index++)
            {
                String allele = partsGen[index];
                if (!allele.equalsIgnoreCase("N") && !uniqueAlleles.contains(allele))
                    uniqueAlleles.add(allele);
            }
            // At a multi-ALT site each two-part genotype adds its alleles in sorted order,
            // skipping N and repeats; samples A/C and C/G give /A/C/G, which becomes A/C/G.
            if (triallele.equals("true") && partsGen.length == 2)
            {
                ArrayList<String> twoAlleles = new ArrayList<String>();
                twoAlleles.add(partsGen[0]);
                twoAlleles.add(partsGen[1]);
                Collections.sort(twoAlleles);                
                String firstAllele = twoAlleles.get(0);
                if (!firstAllele.equalsIgnoreCase("N") && !uniqueAllelesForTrialleles.contains(firstAllele))
                {
                    allelesForTrialleles += separator + firstAllele;
                    uniqueAllelesForTrialleles.add(firstAllele);
                }
                String secondAllele = twoAlleles.get(1);
                if (!secondAllele.equalsIgnoreCase("N") && !uniqueAllelesForTrialleles.contains(secondAllele))
                {
                    allelesForTrialleles += separator + secondAllele;
                    uniqueAllelesForTrialleles.add(secondAllele);
                }
            }
            // SNV genotypes are shown as ambiguity codes, so samples A/G and G/G give R,G; indel
            // genotypes are shown as written, such as A/AT.
            if (indel.equals("false"))
            {
                allGenotypes += "," + reverseAmbiguityCodes.get(oneGenotype);
            }
            else
                allGenotypes += "," + oneGenotype;
        }
        if (allelesForTrialleles.equals(""))
            allelesForTrialleles = "unknown";
        if (allGenotypes.startsWith(","))
            allGenotypes = allGenotypes.substring(1);
        if (allGenotypes.equals(""))
            allGenotypes = "unknown";

        if (triallele.equals("true"))
        {
            sampleAllelesForLine = allelesForTrialleles; // all alleles seen in the samples
            if (sampleAllelesForLine.startsWith(separator))
                sampleAllelesForLine = sampleAllelesForLine.substring(1);
        }
        else if (indel.equals("false")) // SNP with multiple individuals in the VCF file
        {
            // With two or more sample names, the allele column is rebuilt from all the codes; a
            // single-sample file keeps the allele string used for the lookup.
            if (multipleIndividualList != null && multipleIndividualList.size() > 1)
                sampleAllelesForLine = getAllelesMultipleIndividualsSNPs(allGenotypes); // list of alleles for all out of the combined ambiguity codes
        }
 
        // variable columns
        String chromosome = null;
        String position = null;
        
        // SNV rows take chromosome, position and reference base from the cached row; indel rows
        // take them from the VCF line, and their allele column holds the VCF ALT text.
        if (indel.equals("false")) // SNP
        {
            chromosome = entries.get("chromosome");
            if (chromosome == null)
                chromosome = "unknown";
            outputLine += "\t" + chromosome;

            position = entries.get("position");
            if (position == null)
                position = "0";
            outputLine += "\t" + position; 

            String referenceBase = entries.get("referencebase");
            if (referenceBase == null)
                referenceBase = "N";          
            outputLine += "\t" + referenceBase;

            outputLine += "\t" + allGenotypes;
            outputLine += "\t" + sampleAllelesForLine; 

        }
        else // indel
        {
            chromosome = entries.get("chromosomeFromVCF");
            if (chromosome == null)
                chromosome = "unknown";
            outputLine += "\t" + chromosome;

            position = entries.get("locationFromVCF");
            if (position == null)
                position = "0";
            if (!sampleAllelesForLine.contains(separator))
                sampleAllelesForLine += separator + sampleAllelesForLine; // fill in the missing allele
            outputLine += "\t" + position; 

            outputLine += "\t" + entries.get("refFromVCF");
            outputLine += "\t" + allGenotypes; 
            outputLine += "\t" + entries.get("altFromVCF");
        }
        
        // Each remaining column falls back to a fixed word when its key is absent, because the row
        // readers leave SQL NULLs out of the map.
        String allelesDBSNP = entries.get("allelesdbsnp");
        if (allelesDBSNP == null)
            allelesDBSNP = "NA";
        outputLine += "\t" + allelesDBSNP;

        String accession = entries.get("accession");
        if (accession == null)
            accession = "none";
        outputLine += "\t" + accession;
        
        String functionGVS = entries.get("functiongvs");
        if (functionGVS == null)
            functionGVS = "unknown";
        outputLine += "\t" + functionGVS;

        String functionDBSNP = entries.get("functiondbsnp");
        if (functionDBSNP == null)
            functionDBSNP = "unknown";
        else if (functionDBSNP.contains(","))
            functionDBSNP = getAlphabetizedList(functionDBSNP);
        outputLine += "\t" + functionDBSNP;
        
        String rsID = entries.get("rsid");
        if (rsID == null)
            rsID = "0";
        outputLine += "\t" + rsID;
        
        String aminoAcids = entries.get("aminoacids");
        if (aminoAcids == null)
            aminoAcids = "none";
        outputLine += "\t" + aminoAcids;
        
        String proteinPosition = entries.get("proteinposition");
        if (proteinPosition == null)
            proteinPosition = "NA";
        outputLine += "\t" + proteinPosition;        
        
        String cDNAPosition = entries.get("cdnaposition");
        if (cDNAPosition == null)
            cDNAPosition = "NA";
        outputLine += "\t" + cDNAPosition;        
        
        String polyPhen = entries.get("polyphenscore");
        if (polyPhen == null)
            polyPhen = "unknown";
        outputLine += "\t" + polyPhen;
        
        String granthamScore = entries.get("granthamscore");
        if (granthamScore == null)
            granthamScore = "NA";
        // Indels show a missing Grantham score as unknown and a missing chimp allele as NA, the
        // reverse of the SNV defaults.
        if (indel.equals("true") && granthamScore.equals("NA"))
            granthamScore = "unknown"; // different for SNVs and indels
        outputLine += "\t" + granthamScore;        
        
        String scorePhastCons = entries.get("scorephastcons");
        if (scorePhastCons == null)
            scorePhastCons = "NA";
        outputLine += "\t" + scorePhastCons;
        
        String consScoreGERP = entries.get("consscoregerp");
        if (consScoreGERP == null)
            consScoreGERP = "none";
        outputLine += "\t" + consScoreGERP;
        
        String chimpAllele = entries.get("chimpallele");
        if (chimpAllele == null)
            chimpAllele = "none";
        if (indel.equals("true") && (chimpAllele.equals("unknown") || chimpAllele.equals("none")))
            chimpAllele = "NA"; // different for SNVs and indels
        outputLine += "\t" + chimpAllele;

        // This column exists only with -c, in step with getTabularHeaderLine.
        if (addCNV)
        {
            String CNV = entries.get("cnv");
            if (CNV == null)
                CNV = "none";
            outputLine += "\t" + CNV;
        }

        String geneList = entries.get("genelist");
        if (geneList == null)
        {
            geneList = "none";
        }
        else if (indel.equals("true") && geneList.contains(","))
        {
            geneList = getAlphabetizedList(geneList);
        }
        outputLine += "\t" + geneList;
        
        String AfricanHapMapFreq = entries.get("africanhapmapfreq");
        if (AfricanHapMapFreq == null)
            AfricanHapMapFreq = "NA";
        outputLine += "\t" + AfricanHapMapFreq;
        
        String EuropeanHapMapFreq = entries.get("europeanhapmapfreq");
        if (EuropeanHapMapFreq == null)
            EuropeanHapMapFreq = "NA";
        outputLine += "\t" + EuropeanHapMapFreq;
        
        String AsianHapMapFreq = entries.get("asianhapmapfreq");
        if (AsianHapMapFreq == null)
            AsianHapMapFreq = "NA";
        outputLine += "\t" + AsianHapMapFreq;
        
        String hasGenotypes = entries.get("hasgenotypes");
        if (hasGenotypes == null)
            hasGenotypes = "no";
        outputLine += "\t" + hasGenotypes;
        
        String dbSNPValidation = entries.get("dbsnpvalidation");
        if (dbSNPValidation == null)
            dbSNPValidation = "NA";
        outputLine += "\t" + dbSNPValidation;

        String repeatMasker = entries.get("repeatmasker");
        if (repeatMasker == null)
            repeatMasker = "none";
        else if (repeatMasker.contains(","))
            repeatMasker = getAlphabetizedList(repeatMasker);
        outputLine += "\t" + repeatMasker;  

        String tandemRepeat = entries.get("tandemrepeat");
        if (tandemRepeat == null)
            tandemRepeat = "none";
        else if (tandemRepeat.contains(","))
            tandemRepeat = getAlphabetizedList(tandemRepeat);
        outputLine += "\t" + tandemRepeat;        
       
        String clinicalAssociation = entries.get("clinicalassociation");
        if (clinicalAssociation == null)
            clinicalAssociation = "unknown";
        else 
        {
            // SNV rows with a cached association also get any newer GWAS PubMed IDs merged in by
            // addLatestGWAS; a missing value stays unknown, with no lookup.
            if (indel.equals("false"))
                clinicalAssociation = addLatestGWAS(chromosome, position, clinicalAssociation);
        }
        outputLine += "\t" + clinicalAssociation; 

        String distanceToSplice = entries.get("distancetosplice");
        if (distanceToSplice == null)
            distanceToSplice = "unknown";
        outputLine += "\t" + distanceToSplice;          
 
        String microRNAs = entries.get("micrornas");
        if (microRNAs == null)
            microRNAs = "none";
        else if (microRNAs.contains(","))
            microRNAs = getAlphabetizedList(microRNAs);
        outputLine += "\t" + microRNAs;

        String keggPathway = entries.get("keggpathway");
        if (keggPathway == null)
            keggPathway = "unknown";
        outputLine += "\t" + keggPathway;

        String cpgIslands = entries.get("cpgislands");
        if (cpgIslands == null)
            cpgIslands = "none";
        outputLine += "\t" + cpgIslands;

        String tfbs = entries.get("tfbs");
        if (tfbs == null)
            tfbs = "none";
        else if (tfbs.contains(","))
            tfbs = getAlphabetizedList(tfbs);
        outputLine += "\t" + tfbs;
        
        String genomesESP = entries.get("genomesesp");
        if (genomesESP == null)
            genomesESP = "unknown";
        outputLine += "\t" + genomesESP;

        String PPI = entries.get("ppi");
        if (PPI == null)
            PPI = "none";
        outputLine += "\t" + PPI;
        
        String proteinSequence = entries.get("proteinsequence");
        if (proteinSequence == null)
            proteinSequence = "NA";
        outputLine += "\t" + proteinSequence;
        
        return(outputLine);
    }

    /**
     * Write the INFO header lines for the VCF output; the CNV line only if requested
     * @param printWriter
     */
    private void writeVCFOutInfoLinesSSA(PrintWriter printWriter)
    {
        try
        {
            for (String headerLine : headerLinesVCF)
            {
                // The CN definition is the only line whose description contains CNV, so it alone
                // depends on -c.
                boolean isCNVHeader = headerLine.contains("CNV");
                if (!isCNVHeader) // write all the lines but the CNV ones
                    printWriter.println(headerLine);
                else
                {
                    if (addCNV) // write if requested
                        printWriter.println(headerLine);
                }
            }
        } catch (Exception ex) {
            System.out.println("ERROR writeVCFOutInfoLinesSSA - " + ex);
        }
    }
    
    /**
     * Write a line in VCF format.  Column 8 holds the INFO, or a period.  Copies any format and genotype columns.
     * From the VCF format: 
        CHROM	POS	ID	REF	ALT	QUAL	FILTER	INFO	FORMAT	Group1.bam
        1	14653	.	C	T	256.08	.	AC=3;AF=1.50;AN=2;DP=18	GT:AD:GQ:PL	0/1:17,3:99:255,0,381
     * 
     * @param writerSSA
     * @param inputLineTrimmed
     * @param entries
     * @param isIndel
     */
    private void writeVCFOut(PrintWriter writerSSA, String inputLineTrimmed, ArrayList<Hashtable<String,String>> entries, String isIndel)
    {
        try
        {
            // The line is split again here, and at the end its columns are rejoined with tabs.
            String[] parts = inputLineTrimmed.split("\\s+"); // split on whitespace
            if (parts.length < 8)
            {
                System.out.println("ERROR: in writeVCFOut too few columns in VCF file " + inputLineTrimmed);
                return;
            }
            
            // Chromosome and position start out from the VCF line; when there is a first entry,
            // they are replaced from it.
            String chromosome = parts[0].startsWith("chr") ? parts[0].substring(3) : parts[0]; // the line's own, if no entry has them
            String position = parts[1];
            
            String inDBSNPOrNot = "none";
            String allelesDBSNP = "none";
            String scorePhastCons = "NA";
            String consScoreGERP = "NA";
            String chimpAllele = "unknown";
            String CNV = "none";
            String hapMapFreqAfrican = "NA";
            String hapMapFreqEuropean = "NA";
            String hapMapFreqAsian = "NA";
            String hasGenotypes = "no";
            String dbSNPValidation = "NA";
            String repeatMasker = "none";
            String tandemRepeat = "none";
            String clinicalAssociation = "unknown";
            String distanceToSplice = "unknown";
            String cpgIslands = "none";
            String tfbs = "none";
            String genomesESP = "unknown";
            
            String snpID = parts[2];            
            String refForOutputFile = parts[3];
            String altAlleles = parts[4];
            String qual = parts[5];
            String filter = parts[6];
            // New keys are appended after the input's INFO, each with a leading semicolon, after a
            // lone period is dropped; so DP=18 stays first and is followed by the new keys.
            String infoEntry = parts[7]; // existing information, at least "."
            if (infoEntry.equals("."))
                infoEntry = "";
            Hashtable<String, String> firstEntry = new Hashtable<String, String>();
            
            if (entries.size() > 0)
            {
                // Location-level values such as conservation scores, frequencies and dbSNP fields
                // come from the first entry only; transcript-level values are gathered from every
                // entry below.
                firstEntry = entries.get(0);
                // variable columns
                if (isIndel.equals("false")) // SNP
                {
                    chromosome = firstEntry.get("chromosome");
                    if (chromosome == null)
                        chromosome = "0";

                    position = firstEntry.get("position");
                    if (position == null)
                        position = "0";
                }
                else
                {
                    chromosome = firstEntry.get("chromosomeFromVCF");
                    if (chromosome == null)
                        chromosome = "0";

                    position = firstEntry.get("locationFromVCF");
                    if (position == null)
                        position = "0";
                }
                
                inDBSNPOrNot = firstEntry.get("indbsnpornot");
                if (inDBSNPOrNot == null)
                    inDBSNPOrNot = "none";
                
                allelesDBSNP = firstEntry.get("allelesdbsnp");
                if (allelesDBSNP == null)
                    allelesDBSNP = "NA";
                
                // An existing ID is kept. For a period, the first entry's rsid is written as rs
                // followed by the number, and a missing or 0 rsid leaves the period.
                if (snpID.equals("."))
                {
                    String rsID = firstEntry.get("rsid");
                    if (rsID == null || rsID.equals("0"))
                        rsID = ".";
                    if (rsID.equals("."))
                        snpID = rsID;
                    else
                        snpID = "rs" + rsID;
                }

                // Indels keep the VCF REF; SNVs take the cached reference base and fall back to
                // the VCF REF.
                if (isIndel.equals("true"))
                    refForOutputFile = parts[3]; // use real reference allele for indels
                else
                {
                    refForOutputFile = firstEntry.get("referencebase");
                    if (refForOutputFile == null)
                        refForOutputFile = parts[3]; // default, should never happen for SNVs
                }
                
                scorePhastCons = firstEntry.get("scorephastcons");
                if (scorePhastCons == null)
                    scorePhastCons = "NA";
                
                consScoreGERP = firstEntry.get("consscoregerp");
                if (consScoreGERP == null)
                    consScoreGERP = "NA";
                
                chimpAllele = firstEntry.get("chimpallele");
                if (chimpAllele == null)
                    chimpAllele = "unknown";
                
                CNV = firstEntry.get("cnv");
                if (CNV == null)
                    CNV = "none";
                
                hapMapFreqAfrican = firstEntry.get("africanhapmapfreq");
                if (hapMapFreqAfrican == null)
                    hapMapFreqAfrican = "NA";
                
                hapMapFreqEuropean = firstEntry.get("europeanhapmapfreq");
                if (hapMapFreqEuropean == null)
                    hapMapFreqEuropean = "NA";
                
                hapMapFreqAsian = firstEntry.get("asianhapmapfreq");
                if (hapMapFreqAsian == null)
                    hapMapFreqAsian = "NA";
                
                hasGenotypes = firstEntry.get("hasgenotypes");
                if (hasGenotypes == null)
                    hasGenotypes = "no";
                
                dbSNPValidation = firstEntry.get("dbsnpvalidation");
                if (dbSNPValidation == null)
                    dbSNPValidation = "NA";
 
                repeatMasker = firstEntry.get("repeatmasker");
                if (repeatMasker == null)
                    repeatMasker = "none";

                tandemRepeat = firstEntry.get("tandemrepeat");
                if (tandemRepeat == null)
                    tandemRepeat = "none";
                
                clinicalAssociation = firstEntry.get("clinicalassociation");
                if (clinicalAssociation == null)
                    clinicalAssociation = "unknown";
                else // still have to check for new GWAS
                {
                    if (isIndel.equals("false"))
                        clinicalAssociation = addLatestGWAS(chromosome, position, clinicalAssociation);
                }
                
                distanceToSplice = firstEntry.get("distancetosplice");
                if (distanceToSplice == null)
                    distanceToSplice = "unknown";
                
                cpgIslands = firstEntry.get("cpgislands");
                if (cpgIslands == null)
                    cpgIslands = "none";
                
                tfbs = firstEntry.get("tfbs");
                if (tfbs == null)
                    tfbs = "none";
                else if (tfbs.contains(","))
                    tfbs = getAlphabetizedList(tfbs);
                
                genomesESP = firstEntry.get("genomesesp");
                if (genomesESP == null)
                    genomesESP = "unknown";
           }

            // from each transcript
            ArrayList<String> allAccessions = new ArrayList<String>();
            ArrayList<String> allFunctionsGVS = new ArrayList<String>();
            ArrayList<String> allFunctionsDBSNP = new ArrayList<String>();
            ArrayList<String> allAminoAcids = new ArrayList<String>();
            ArrayList<String> allProteinPositions = new ArrayList<String>();
            ArrayList<String> allProteinSequences = new ArrayList<String>();
            ArrayList<String> allCDNAPositions = new ArrayList<String>();
            ArrayList<String> allPolyPhens = new ArrayList<String>();
            ArrayList<String> allGenes = new ArrayList<String>();
            ArrayList<String> allMicroRNAs = new ArrayList<String>();
            ArrayList<String> allGranScores = new ArrayList<String>();
            ArrayList<String> allKeggPathways = new ArrayList<String>();
            ArrayList<String> allPPI = new ArrayList<String>();

            // One value per entry, in entry order, so positions in each list line up with GM.
            for (Hashtable<String,String> entryOneTranscript : entries)
            {
                String accession = entryOneTranscript.get("accession");
                if (accession == null)
                    accession = "none";
                allAccessions.add(accession);
                
                String functionCalculated = entryOneTranscript.get("functiongvs");
                if (functionCalculated == null)
                    functionCalculated = "unknown";
                allFunctionsGVS.add(functionCalculated);                                  
                
                String functionDBSNP = entryOneTranscript.get("functiondbsnp");
                if (functionDBSNP == null)
                    functionDBSNP = "unknown";
                else if (functionDBSNP.contains(","))
                    functionDBSNP = getAlphabetizedList(functionDBSNP);
                allFunctionsDBSNP.add(functionDBSNP); 
                
                String aminoAcidPosition = entryOneTranscript.get("proteinposition");
                if (aminoAcidPosition == null)
                    aminoAcidPosition = "NA";
                allProteinPositions.add(aminoAcidPosition);
                
                String proteinSequence = entryOneTranscript.get("proteinsequence");
                if (proteinSequence == null)
                    proteinSequence = "NA";
                allProteinSequences.add(proteinSequence);
                
                String cDNAPosition = entryOneTranscript.get("cdnaposition");
                if (cDNAPosition == null)
                    cDNAPosition = "NA";
                allCDNAPositions.add(cDNAPosition);
                
                String aminoAcidString = entryOneTranscript.get("aminoacids");
                if (aminoAcidString == null)
                    aminoAcidString = "none";
                allAminoAcids.add(aminoAcidString);
                
                String granthamScore = entryOneTranscript.get("granthamscore");
                if (granthamScore == null)
                    granthamScore = "NA";
                if (isIndel.equals("true") && granthamScore.equals("NA"))
                    granthamScore = "unknown"; // different for SNVs and indels
                allGranScores.add(granthamScore);
               
                String geneList = entryOneTranscript.get("genelist");
                if (geneList == null)
                    geneList = "none";
                else if (isIndel.equals("true") && geneList.contains(","))
                    geneList = getAlphabetizedList(geneList);
                allGenes.add(geneList);
                
                String keggPathway = entryOneTranscript.get("keggpathway");
                if (keggPathway == null)
                    keggPathway = "unknown";
                allKeggPathways.add(keggPathway);
                
                String microRNAs = entryOneTranscript.get("micrornas");
                if (microRNAs == null)
                    microRNAs = "none";
                else if (microRNAs.contains(","))
                    microRNAs = getAlphabetizedList(microRNAs);
                allMicroRNAs.add(microRNAs);
                
                String PPI = entryOneTranscript.get("ppi");
                if (PPI == null)
                {
                    PPI = "none";
                    // An entry without an accession and without PPI shows unknown; one with an
                    // accession shows none.
                    if (accession.equals("none"))
                        PPI = "unknown";
                }
                allPPI.add(PPI); 
                
                String polyPhen = entryOneTranscript.get("polyphenscore");                
                if (polyPhen == null)
                    polyPhen = "unknown";
                // PolyPhen values are collected only for transcripts whose function contains
                // missense, so PH may hold fewer values than GM.
                if (functionCalculated.contains("missense"))
                    allPolyPhens.add(polyPhen);                                  
            } // end for each transcript
            
            // convert the arrays to INFO strings
            if (inDBSNPOrNot.contains("dbSNP")) // add only for dbSNP locations
            {
                String[] partsDB = inDBSNPOrNot.split("_");
                if (partsDB.length > 1)
                    infoEntry += ";DN=" + partsDB[1]; // just the number
                else
                    infoEntry += ";DN=0";
            }
            
            if (!allelesDBSNP.equals("") && !allelesDBSNP.equals("NA"))
                infoEntry += ";DA=" + allelesDBSNP; 
            // Every accession is listed, repeats and none included.
            String accessionEntry = getAccessionEntryVCF(allAccessions); // NM_018960,NM_001204740
            infoEntry += ";GM=" + accessionEntry;

            String geneListEntry = getEntryVCF(allGenes);
            if (!geneListEntry.equals("none") && !geneListEntry.equals(""))
                infoEntry += ";GL=" + geneListEntry;
            
            String fcnGVSEntry = getEntryVCF(allFunctionsGVS);
            String fcnDBSNPEntry = getEntryVCF(allFunctionsDBSNP);
            String aminoAcidEntry = getEntryVCF(allAminoAcids);
            // getEntryVCF collapses identical values into one; pathways and PPI use their own
            // joiners, which drop repeats across all accessions.
            String proteinPositionEntry = getEntryVCF(allProteinPositions);
            String proteinSequenceEntry = getEntryVCF(allProteinSequences);
            String cDNAPositionEntry = getEntryVCF(allCDNAPositions);
            
            String polyPhenEntry = getEntryVCF(allPolyPhens);
            String microRNAs = getEntryVCF(allMicroRNAs);
            String granScores = getEntryVCF(allGranScores);
            String pathways = getEntryVCFKegg(allKeggPathways);
            String PPIEntry = getEntryVCFPPI(allPPI);

            // GM, FG, FD and DSP are written for every record; the other keys are skipped when
            // empty or holding their missing-value word.
            infoEntry += ";FG=" + fcnGVSEntry + ";FD=" + fcnDBSNPEntry;
            if (!aminoAcidEntry.equals("none") && !aminoAcidEntry.equals(""))
                infoEntry += ";AAC=" + aminoAcidEntry;
            if (!proteinPositionEntry.equals("NA") && !proteinPositionEntry.equals(""))
                infoEntry += ";PP=" + proteinPositionEntry;
            if (cDNAPositionEntry != null && !cDNAPositionEntry.equals("") && !cDNAPositionEntry.equals("NA"))
                infoEntry += ";CDP=" + cDNAPositionEntry;
            if (granScores != null && !granScores.equals("") && !granScores.equals("NA") && !granScores.equals("unknown"))
                infoEntry += ";GS=" + granScores;
            if (!polyPhenEntry.equals("unknown") && !polyPhenEntry.equals(""))
                infoEntry += ";PH=" + polyPhenEntry;
            
            if ((!scorePhastCons.equals("NA")) && (!scorePhastCons.equals("")))
                infoEntry += ";CP=" + scorePhastCons;
            if ((!consScoreGERP.equals("NA")) && (!consScoreGERP.equals("")))
                infoEntry += ";CG=" + consScoreGERP;
            if ((!chimpAllele.equals("unknown")) && (!chimpAllele.equals("")))
                infoEntry += ";AA=" + chimpAllele;
            // CN is added only with -c, matching the header line.
            if (addCNV && (!CNV.equals("none")) && (!CNV.equals("unknown")) && (!CNV.equals(""))) // only if requested, long strings
                infoEntry += ";CN=" + CNV;

            if ((!hapMapFreqAfrican.equals("NA")) && (!hapMapFreqAfrican.equals("")))
                infoEntry += ";HA=" + hapMapFreqAfrican;
            if ((!hapMapFreqEuropean.equals("NA")) && (!hapMapFreqEuropean.equals("")))
                infoEntry += ";HE=" + hapMapFreqEuropean;
            if ((!hapMapFreqAsian.equals("NA")) && (!hapMapFreqAsian.equals("")))
                infoEntry += ";HC=" + hapMapFreqAsian;
           // DG and CA are flags and carry no value.
           if (hasGenotypes != null && hasGenotypes.equals("yes"))
                infoEntry += ";DG"; // flag
          if ((!dbSNPValidation.equals("NA")) && (!dbSNPValidation.equals("")))
                infoEntry += ";DV=" + dbSNPValidation;
            // repeatMasker and tandemRepeat come from the first entry and are alphabetized here.
            if ((!repeatMasker.equals("")) && (!repeatMasker.equals("none")) && (!repeatMasker.equals("NA")))
                infoEntry += ";RM=" + getAlphabetizedList(repeatMasker);
            if ((!tandemRepeat.equals("")) && (!tandemRepeat.equals("none")) && (!tandemRepeat.equals("NA")))
                infoEntry += ";RT=" + getAlphabetizedList(tandemRepeat);
            if ((!clinicalAssociation.equals("")) && (!clinicalAssociation.equals("unknown")))
                infoEntry += ";CA"; // flag
            infoEntry += ";DSP=" + distanceToSplice;
              
            if (microRNAs != null && !microRNAs.equals("") && !microRNAs.equals("none"))
                infoEntry += ";MR=" + microRNAs;
            if (pathways != null && (!pathways.equals("")) && (!pathways.equals("none") && (!pathways.equals("unknown"))))
                infoEntry += ";KP=" + pathways;
            if (cpgIslands != null && (!cpgIslands.equals("")) && (!cpgIslands.equals("none") && (!cpgIslands.equals("unknown"))))
                infoEntry += ";CPG=" + cpgIslands;
            if (tfbs != null && (!tfbs.equals("")) && (!tfbs.equals("none") && (!tfbs.equals("unknown"))))
                infoEntry += ";TFBS=" + tfbs;
            if (genomesESP != null && (!genomesESP.equals("")) && (!genomesESP.equals("none") && (!genomesESP.equals("unknown"))))
            {
                // An equals sign inside an INFO value would read as a key separator, so it becomes
                // a colon.
                genomesESP = genomesESP.replaceAll("=", ":"); // remove = sign, conflicts with format
                infoEntry += ";GESP=" + genomesESP;
            }
            
            if (PPIEntry != null && !PPIEntry.equals("") && !PPIEntry.equals("none") && !PPIEntry.equals("unknown"))
                infoEntry += ";PPI=" + PPIEntry;
            
            if (!proteinSequenceEntry.equals("NA") && !proteinSequenceEntry.equals(""))
                infoEntry += ";PAC=" + proteinSequenceEntry;
                
            if (infoEntry.equals(""))
                infoEntry = ".";
            // Keys were added with leading semicolons; when the input's INFO was a period, the
            // first of them is removed here.
            if (infoEntry.startsWith(";"))
                infoEntry = infoEntry.substring(1);

            // The first eight columns come from the rebuilt values, and any FORMAT and sample
            // columns are copied as read, all joined with tabs.
            String lineToPrint = chromosome + "\t" + position + "\t" + snpID + "\t" + refForOutputFile + "\t" + altAlleles + "\t" + qual + "\t" + filter + "\t" + infoEntry + "\t";
            if (parts.length > 8) // this line had individual information, or at least a format column
            {
                for (int i = 8; i < parts.length; i++)
                    lineToPrint += parts[i] + "\t";
            }
            if (lineToPrint.endsWith("\t"))
                lineToPrint = lineToPrint.substring(0,lineToPrint.length()-1); // trim off last tab
            writerSSA.println(lineToPrint);
        } catch (Exception ex) {
            System.out.println("ERROR writeVCFOut - " + entries + " " + inputLineTrimmed + " " + ex);
        }
    }
    
    /**
     * @return the output header line for the tabular format.
     */
    private String getTabularHeaderLine()
    {
        // The column order must match the appends in getOutputLine, including the CNV column that
        // only -c adds; the line starts with "# ".
        String header = "# inDBSNPOrNot\tchromosome\tposition\treferenceBase\tsampleGenotype\tsampleAlleles\tallelesDBSNP\taccession";
        header += "\tfunctionGVS\tfunctionDBSNP\trsID";

        header += "\taminoAcids\tproteinPosition\tcDNAPosition\tpolyPhen\tgranthamScore\tscorePhastCons\tconsScoreGERP\tchimpAllele";
        if (addCNV)
            header += "\tCNV";
 
        header += "\tgeneList\tAfricanHapMapFreq\tEuropeanHapMapFreq\tAsianHapMapFreq\thasGenotypes\tdbSNPValidation";
 
        header += "\trepeatMasker\ttandemRepeat\tclinicalAssociation\tdistanceToSplice\tmicroRNAs\tkeggPathway\tcpgIslands\ttfbs\tgenomesESP\tPPI\tproteinSequence";
            
    return(header);
    } 

    /** Make a string for all the accessions.
     * @param allAccessions entries for all accessions
     * @return a comma-separated list like NM_018960,NM_001204740
     */
    private String getAccessionEntryVCF(ArrayList<String> allAccessions)
    {
        // Joins every accession with commas, keeping repeats; an empty list gives an empty string.
        String list = "";
        for (String accession : allAccessions)
            list += accession + ",";
        if (list.endsWith(","))
            list = list.substring(0,list.length()-1);
        return(list);
    }
    
    /** Make a string for an info list: one value if all are the same, otherwise one per accession, commas within a value become slashes.
     * @param allInfo entries for all accessions
     * @return a string like missense,synonymous,missense
     */
    private String getEntryVCF(ArrayList<String> allInfo)
    {
        String list = "";
        int numberInList = allInfo.size();
        // An empty list returns the empty string, which writeVCFOut treats as absent for most
        // keys.
        if (numberInList == 1)
            list = allInfo.get(0).replace(",","/"); // one or none, no delimiter added
        else if (numberInList > 1) // multiple values - check for identity -- could be duplicate accessions
        {
            // Identical values, as from repeated accessions, collapse to one: missense, missense
            // gives missense, while missense, intron gives missense,intron. Commas inside a value
            // become slashes so they are not read as separators.
            boolean areAllTheSame = true;
            String first = allInfo.get(0);
            for (int i = 1; i < numberInList; i++)
            {
                if (!allInfo.get(i).equals(first))
                {
                    areAllTheSame = false;
                    break;
                }
            }
            if (areAllTheSame)
            {
                list = first.replace(",","/");
                return(list); // return all one
            }
            
            for (String info : allInfo)
                list += info.replace(",","/") + ",";
            if (list.endsWith(",")) // remove last delimiter
                list = list.substring(0,list.length()-1);
        }
        return(list);
    }
    
    /** Make a string of the unique pathways for all accessions.
     * @param allInfo entries for all accessions, pathways separated by semicolons
     * @return unique pathways separated by |
     */
    private String getEntryVCFKegg(ArrayList<String> allInfo)
    {
        String list = "";
        ArrayList<String> uniqueKeggs = new ArrayList<String>();
        
        int numberInList = allInfo.size();
        for (int i = 0; i < numberInList; i++)
        {
            String oneSNPInfo = allInfo.get(i);
            // A value may hold several pathways separated by semicolons, which INFO values cannot
            // contain; distinct pathways are joined with bars, so p1;p2 and p2 give p1|p2.
            String[] parts = oneSNPInfo.split(";");
            for (int j = 0; j < parts.length; j++)
            {
                String proposed = parts[j];
                if (!uniqueKeggs.contains(proposed) && !proposed.equals("none") && !proposed.equals("unknown"))
                {
                    uniqueKeggs.add(proposed);
                    list += proposed + "|";
                }
            }           
        }
        if (list.endsWith("|")) // remove last delimiter
            list = list.substring(0,list.length()-1);
        return(list);
    }
    
    /** Make a string of the unique PPI values for all accessions.
     * @param allInfo entries for all accessions
     * @return unique values separated by commas, commas inside a value become |
     */
    private String getEntryVCFPPI(ArrayList<String> allInfo)
    {
        String list = "";
        ArrayList<String> uniquePPIs = new ArrayList<String>();
        
        int numberInList = allInfo.size();
        for (int i = 0; i < numberInList; i++)
        {
            String oneSNPInfo = allInfo.get(i);
            // Commas inside a value become bars, and distinct values are joined with commas: a,b
            // plus a,b plus none give a|b.
            oneSNPInfo = oneSNPInfo.replace(",","|");
            if (!uniquePPIs.contains(oneSNPInfo) && !oneSNPInfo.equals("none") && !oneSNPInfo.equals("unknown"))
            {
                uniquePPIs.add(oneSNPInfo);
                list += oneSNPInfo + ","; // values use the | symbol instead of comma
            }        
        }
        if (list.endsWith(",")) // remove last delimiter
            list = list.substring(0,list.length()-1);
        return(list);
    }
    
    /**
     * Count the SNV by its most severe function, and whether it is in dbSNP.
     * @param fxnList functions of all transcripts
     * @param dbsnpList dbSNP info of all transcripts
     */
    private void incrementCounts(ArrayList<String> fxnList, ArrayList<String> dbsnpList)
    {
        if (fxnList != null && fxnList.size() > 0)
        {
            // The checks run from most to least severe and stop at the first hit, so a list
            // holding intron and missense counts as missense. Matching is by whole string, so
            // names such as non-coding-exon fall into no bucket.
            if (fxnList.contains("stop-gained") || fxnList.contains("stop-lost") || fxnList.contains("stop-lost-near-splice") || fxnList.contains("stop-gained-near-splice"))
                countSNPsNonsense++;
            else if (fxnList.contains("missense") || fxnList.contains("missense-near-splice"))
                countSNPsMissense++;
            else if (fxnList.contains("splice-donor") || fxnList.contains("splice-acceptor"))
                countSNPsSpliceSite++;
            else if (fxnList.contains("synonymous") || fxnList.contains("synonymous-near-splice"))
                countSNPsCodingSynonymous++;
            else if (fxnList.contains("coding-unknown") || fxnList.contains("coding-unknown-near-splice"))
                countSNPsCoding++;
            else if (fxnList.contains("3-prime-UTR") || fxnList.contains("5-prime-UTR"))
                countSNPsUTR++;
            else if (fxnList.contains("downstream-gene") || fxnList.contains("upstream-gene"))
                countSNPsNearGene++;
            else if (fxnList.contains("intron"))
                countSNPsIntron++;
            else if (fxnList.contains("intergenic") || fxnList.contains("outsideCoding"))
                countSNPsInter++;
        }
        
        boolean isInDbSNP = false;
        // The SNV counts as in dbSNP when any chosen row's flag contains dbSNP; an empty function
        // list counts as not in dbSNP.
        if (fxnList != null && fxnList.size() > 0)
        {
            for (String dbsnpInfo : dbsnpList)
            {
                if (dbsnpInfo.contains("dbSNP"))
                {
                    isInDbSNP = true;
                    break;
                }
            }
        }
        if (isInDbSNP)
            countInDBSNP++;
        else
            countNotInDBSNP++;
    }

    /**
     * Count the indel by its most severe function; indels use different function names than SNVs
     * @param fxnList functions of all transcripts
     */
    private void incrementFunctionCountsIndels(ArrayList<String> fxnList)
    {
        if (fxnList != null && fxnList.size() > 0)
        {
            // Same first-hit order for the indel function names; non-coding-exon and
            // intron-near-splice match no bucket and are not counted.
            if (fxnList.contains("frameshift") || fxnList.contains("frameshift-near-splice"))
                countIndelsFrameshift++;
            else if (fxnList.contains("coding") || fxnList.contains("codingComplex") || fxnList.contains("coding-near-splice") || fxnList.contains("codingComplex-near-splice"))
                countIndelsCodingNotFrameshift++;
            else if (fxnList.contains("splice-donor") || fxnList.contains("splice-acceptor"))
                countIndelsSplice++;
            else if (fxnList.contains("3-prime-UTR") || fxnList.contains("5-prime-UTR"))
                countIndelsUTR++;
            else if (fxnList.contains("downstream-gene") || fxnList.contains("upstream-gene"))
                countIndelsNearGene++;
            else if (fxnList.contains("intron"))
                countIndelsIntron++;
            else if (fxnList.contains("intergenic") || fxnList.contains("outsideCoding"))
                countIndelsIntergenic++;
        }
    }

    /**
     * Called once per indel record, by setAllDbSNPForIndels.
     */
    private void incrementDbSNPCountsIndels(boolean isInDbSNP)
    {
       if (isInDbSNP)
            countIndelsInDBSNP++;
        else
            countIndelsNotInDBSNP++;
    }

    /**
     * Get the range of bases affected by an indel, the number of bases inserted or deleted, and the type
     * @param locationStart, provided by VCF file
     * @param refBase
     * @param altBases
     * @return hash with keys start, stop, numberBasesInsertedOrDeleted, type (0 insertion, 1 deletion, 2 complex)
     */
    private Hashtable<String, Integer> getStartStopLocationsIndels(int locationStart, String refBase, String altBases)
    {
        Hashtable<String, Integer> startStop = new Hashtable<String, Integer>();
        // These zero defaults remain if the body throws, and the other two keys are then absent.
        startStop.put("start", new Integer(0));
        startStop.put("stop", new Integer(0));
        try
        {
            int location1 = locationStart;
            int location2 = locationStart;

            // A comma in ALT rules out an insertion, so multi-ALT indels fall through to the
            // complex case.
            boolean altLong = refBase.length() == 1 && altBases.length() > 1 && !altBases.contains(",");
            boolean refLong = refBase.length() > 1 && altBases.length() == 1;
            int numberBasesInsertedOrDeleted = 0;
            int type = 2; // complex
            if (altLong) //  insertion of at least one base
            {
                // The leading reference base is not counted as inserted: ALT ACG adds two bases,
                // and the range is the two bases on either side of the insertion point.
                numberBasesInsertedOrDeleted = altBases.length() - 1; // skip the leading reference base
                location1 = locationStart;
                location2 = locationStart + 1;
                type = 0;
            }
            else if (refLong) // deletion of at least one base
            {
                // The range covers the deleted bases after the kept first base: REF ACGT at 100
                // deletes 101 to 103.
                numberBasesInsertedOrDeleted = refBase.length() - 1;
                location1 = locationStart + 1;
                location2 = locationStart + numberBasesInsertedOrDeleted; // first and last deleted bases
                type = 1;
            }
            else
            {
                // A complex change is probed at the single base after POS, with zero bases
                // counted.
                location1 = locationStart + 1;
                location2 = locationStart + 1;
            }
            startStop.put("start", new Integer(location1));
            startStop.put("stop", new Integer(location2));
            startStop.put("numberBasesInsertedOrDeleted", new Integer(numberBasesInsertedOrDeleted));
            startStop.put("type", new Integer(type));
        } catch (Exception ex) {
            System.err.println("getStartStopLocationsIndels() ERROR - " + ex.getMessage());
        }
        return(startStop);
    }

    /**
     * Put all values of a column across the range of the indel into the output, with commas for multiple values
     * @param column
     * @param entriesAll (keys are locations, then accession, then the info
     */
    private void setAllOverlappingForIndels(String column, Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll)
    {
        // Gathers the distinct comma-separated values of one column over every cached location and
        // accession in the indel's range, then writes the same joined string into every output
        // entry.
        String values = "";
        ArrayList<String> valuesUnique = new ArrayList<String>();
        boolean isGeneList = column.equals("genelist");
        for (Integer loc : entriesAll.keySet())
        {
            Hashtable<String,Hashtable<String, String>> entriesOneLocation = entriesAll.get(loc);
            for (String accession : entriesOneLocation.keySet()) // one entry per accession
            {
                Hashtable<String, String> entry = entriesOneLocation.get(accession);
                String value = entry.get(column);
                
                if (value != null)
                {
                    String[] parts = value.split(",");
                    if (parts.length > 0)
                    {
                        for (int i = 0; i < parts.length; i++)
                        {
                            if (!valuesUnique.contains(parts[i]))
                            {
                                // For genelist the placeholder none is dropped so that it does not
                                // sit beside real gene names.
                                boolean skip = (parts[i].equals("none") && isGeneList);
                                        
                                if (!skip)
                                    valuesUnique.add(parts[i]);
                            }
                        }
                       
                    }
                }
            }
        }
        
        ArrayList<String> sortedValues = valuesUnique;
        // Other columns are sorted in String order, uppercase before lowercase; genelist keeps the
        // order in which values were met while walking the hashtables, and becomes none when
        // empty.
        if (!column.equals("genelist")) // gene lists keep their order
            sortedValues = getSortedListOfUniques(valuesUnique);
        else
        {
            if (sortedValues.size() == 0)
                sortedValues.add("none"); // no genes found
        }
        for (String oneValue : sortedValues)
            values += "," + oneValue;
        
        if (values.startsWith(","))
            values = values.substring(1); // remove initial comma
        // A column with no value anywhere in the range becomes none.
        if (values.equals(""))
            values = "none";
        
        // CNV lists are reordered numerically: 10,38,9 after the string sort becomes 9,10,38.
        if (column.equals("cnv"))
            values = orderCNVList(values);

        // The joined value goes into every entry, so all transcripts of an indel show the same
        // text.
        for (Hashtable<String,String> entryOneAccession : entries) // put value in all entries
            entryOneAccession.put(column, values);
    }

    /**
     * Set the highest value in the data cached for the indels
     * @param column
     * @param entriesAll
     */
    private void setAllMaxForIndels(String column, Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll)
    {
        String value = "";
        // The starting value lies below the cut-off tested after the loop, so with no parseable
        // value the result is NA; unknown, NA and non-numbers are skipped.
        double maxScore = -200d;
        for (Integer loc : entriesAll.keySet())
        {
            Hashtable<String,Hashtable<String, String>> entriesOneLocation = entriesAll.get(loc);
            for (String accession : entriesOneLocation.keySet()) // one entry per accession
            {
                Hashtable<String,String> entry = entriesOneLocation.get(accession);
                String valueOneAccession = entry.get(column);
                if (valueOneAccession != null && !valueOneAccession.equals("unknown") && !valueOneAccession.equals("NA"))
                {
                    try
                    {
                        double score = Double.valueOf(valueOneAccession);
                        if (score > maxScore)
                            maxScore = score;
                    } catch (Exception ex) {}
                }
            }
        }
        // A maximum below -50, including the starting value, is written as NA; otherwise it is
        // formatted with three decimals, so 0.5 and 1.2 give 1.200.
        if (maxScore < -50d)
            value = "NA";
        else
            value = formatDouble(maxScore, 3);
        
        // As with the overlap columns, one value goes into every entry.
        for (Hashtable<String,String> entryOneAccession : entries) // put value in all entries
            entryOneAccession.put(column, value);
    }

    /**
     * Set the most severe function (frameshift, coding, etc.) and the protein info for each accession, from the data cached for the indels
     * @param chromosome
     * @param numberBasesInsertedOrDeleted
     * @param type
     * @param entriesAll
     */
    private void setAllFunctionAndProteinInfoForIndels(String chromosome, int numberBasesInsertedOrDeleted, int type, Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll)
    {
        // Per-accession state gathered over the range: the most severe function and its rank, the
        // protein sequence, pathway and PPI, whether any base is near a splice site, and counts of
        // coding, splice and intron bases.
        Hashtable<String,String> functions = new Hashtable<String,String>();
        Hashtable<String,String> proteinSequences = new Hashtable<String,String>();
        Hashtable<String,String> keggPathways = new Hashtable<String,String>();
        Hashtable<String,Integer> maxHierarchies = new Hashtable<String,Integer>();
        Hashtable<String,Boolean> nearSplice = new Hashtable<String,Boolean>();
        Hashtable<String,String> ppis = new Hashtable<String,String>();
        Hashtable<String, Integer> numberCodingBases = new Hashtable<String, Integer>();
        Hashtable<String, Integer> numberSpliceBases = new Hashtable<String, Integer>();
        Hashtable<String, Integer> numberIntronBases = new Hashtable<String, Integer>();
        
        for (Integer loc : entriesAll.keySet())
        {
            Hashtable<String,Hashtable<String, String>> entriesOneLocation = entriesAll.get(loc);
            for (String accession : entriesOneLocation.keySet()) // one entry per accession
            {
                Boolean nearSpliceSoFar = nearSplice.get(accession);
                if (nearSpliceSoFar == null)
                    nearSplice.put(accession, new Boolean(false));

                // Each location and accession pair costs database queries for the exon structure.
                boolean isNearSplice = IsIndelLocationNearSpliceSite(chromosome, loc, accession);
                if (isNearSplice)
                    nearSplice.put(accession, new Boolean(true));           

                Hashtable<String, String> entry = entriesOneLocation.get(accession);
                String proteinSequence = entry.get("proteinsequence");
                // For protein sequence, pathway and PPI, the value from the last location visited
                // wins.
                if (proteinSequence != null && !proteinSequence.equals("NA"))
                    proteinSequences.put(accession, proteinSequence);
                String keggPathway = entry.get("keggpathway");
                if (keggPathway != null) // single value per accession
                    keggPathways.put(accession, keggPathway);
                String ppi = entry.get("ppi");
                if (ppi != null) // single value per accession
                    ppis.put(accession, ppi);
                
                String value = entry.get("functiongvs");
                if (value != null)
                {
                    // The same renaming as getHashOfColumnsSNV, because indel rows are read
                    // without it.
                    if (value.equals("coding-notMod3"))
                        value = "coding-unknown";
                    else if (value.equals("coding-notMod3-near-splice"))
                        value = "coding-unknown-near-splice";
                    else if (value.equals("coding-synonymous"))
                        value = "synonymous";
                    else if (value.equals("coding-synonymous-near-splice"))
                        value = "synonymous-near-splice";
                    
                    // count the coding, splice and intron bases of the range for one transcript
                    Integer numberCodingOneAccession = numberCodingBases.get(accession);
                    if (numberCodingOneAccession == null)
                        numberCodingOneAccession = new Integer(0);
                    int numberCodingOneAccessionInt = numberCodingOneAccession.intValue();
                    // A base counts as coding when its function mentions synonymous, missense,
                    // stop or coding.
                    boolean isCoding = (value.contains("synonymous") || value.contains("missense") || value.contains("stop") || value.contains("coding"));
                    if (isCoding)
                    {
                        numberCodingOneAccessionInt++;
                        numberCodingBases.put(accession, new Integer(numberCodingOneAccessionInt));
                    }

                    Integer numberSpliceOneAccession = numberSpliceBases.get(accession);
                    if (numberSpliceOneAccession == null)
                        numberSpliceOneAccession = new Integer(0);
                    int numberSpliceOneAccessionInt = numberSpliceOneAccession.intValue();
                    // Splice bases are counted only for the exact names splice-acceptor and
                    // splice-donor, while the intron count takes any name containing intron,
                    // including intron-near-splice.
                    if (value.equals("splice-acceptor") || value.equals("splice-donor"))
                    {
                        numberSpliceOneAccessionInt++;
                        numberSpliceBases.put(accession, new Integer(numberSpliceOneAccessionInt));

                    }
                            
                    Integer numberIntronOneAccession = numberIntronBases.get(accession);
                    if (numberIntronOneAccession == null)
                        numberIntronOneAccession = new Integer(0);
                    int numberIntronOneAccessionInt = numberIntronOneAccession.intValue();
                    if (value.contains("intron"))
                    {
                        numberIntronOneAccessionInt++;
                        numberIntronBases.put(accession, new Integer(numberIntronOneAccessionInt));
                    }

                    int hierOneAccessionOneLocation = getHierarchyGVSSpecialForIndels(value);
                    Integer maxHierOneAccession = maxHierarchies.get(accession);
                    if (maxHierOneAccession == null)
                    {
                        maxHierOneAccession = new Integer(0);
                        maxHierarchies.put(accession, maxHierOneAccession);
                    }
 

                    // A location replaces the stored function only with a strictly higher rank
                    // from getHierarchyGVSSpecialForIndels, except that an unranked function also
                    // replaces it while the stored rank is still 0. Visited in that order,
                    // intergenic then intron ends as intron, and a later intergenic does not
                    // displace it.
                    if (hierOneAccessionOneLocation <= maxHierOneAccession.intValue() && !((hierOneAccessionOneLocation == 0) && (maxHierOneAccession.intValue() == 0))) // not the first and not more severe
                        continue;
                    else
                    {
                       maxHierOneAccession = new Integer(hierOneAccessionOneLocation);
                       maxHierarchies.put(accession, maxHierOneAccession);
                       functions.put(accession, value);
                    }
                }
            }
        }
        // now update the entry for each accession
        String functionSNVFromDatabase = null; // the most severe function of a single base in the indel region
        ArrayList<String> fxnForLoc = new ArrayList<String>();
        for (Hashtable<String,String> entryOneAccession : entries) // a hash of all the values
        {
            String accession = entryOneAccession.get("accession");
            boolean isCoding = false;
            if (accession != null)
            {
                // The accession's most severe single-base function decides whether the indel is
                // treated as coding.
                functionSNVFromDatabase = functions.get(accession);
                isCoding = functionSNVFromDatabase.contains("synonymous") || functionSNVFromDatabase.contains("missense") || functionSNVFromDatabase.contains("stop") || functionSNVFromDatabase.contains("coding");
                
                String keggPathway = keggPathways.get(accession);
                if (keggPathway != null) // single value per accession
                    entryOneAccession.put("keggpathway", keggPathway);
                String ppi = ppis.get(accession);
                if (ppi != null) // single value per accession
                    entryOneAccession.put("ppi", ppi);
            }
            else
            {
                functionSNVFromDatabase = functions.get("none");
            }
            
            if (isCoding)
            {
                // NR_ and XR_ accessions report non-coding-exon, with the near-splice suffix when
                // flagged, and skip the frameshift test.
                boolean isNonCoding = (accession.startsWith("NR_") || accession.startsWith("XR_"));
                // The flag is set when any location of the range was 1 or 2 bases from one of this
                // accession's splice bases.
                Boolean nearSpliceOneAccession = nearSplice.get(accession);
                boolean isNearSplice = (nearSpliceOneAccession != null) && (nearSpliceOneAccession);

                if (isNonCoding) // non-coding RNA accessions
                {
                    String fcn = "non-coding-exon";
                    if (isNearSplice)
                        fcn += "-near-splice";
                    entryOneAccession.put("functiongvs", fcn);
                    entryOneAccession.put("proteinsequence", "NA");
                    fxnForLoc.add(fcn);
                    continue; // no frameshift for non-coding exons
                }

                // Coding transcripts also get the protein sequence seen in the range.
                String proteinSequence = proteinSequences.get(accession); 
                if (proteinSequence != null)
                    entryOneAccession.put("proteinsequence", proteinSequence);
                 
                // Complex changes in coding sequence are reported as codingComplex, with no frame
                // test.
                if (type == 2) // complex
                {
                    if (isNearSplice)
                    {
                        entryOneAccession.put("functiongvs", "codingComplex-near-splice");
                        fxnForLoc.add("codingComplex-near-splice");
                    }
                    else
                    {
                        entryOneAccession.put("functiongvs", "codingComplex");
                        fxnForLoc.add("codingComplex");
                    }
                    continue; // next transcript
                }
                // An insertion of two bases is a frameshift; an insertion of three is not.
                boolean isFrameshift = ((numberBasesInsertedOrDeleted % 3) != 0); // frameshift if the number of inserted or deleted bases is not divisible by three
                // For a deletion, only the deleted bases this transcript calls coding decide the
                // frame: deleting four bases of which three are coding gives 3 mod 3 = 0 and an
                // in-frame coding result.
                if (type == 1)
                {
                    Integer numberCodingOneAccession = numberCodingBases.get(accession);
                    if (numberCodingOneAccession != null)
                        isFrameshift = ((numberCodingOneAccession.intValue() % 3) != 0); // only the deleted coding part of this transcript
                }
                if (isFrameshift)
                {
                    if (isNearSplice)
                    {
                        entryOneAccession.put("functiongvs", "frameshift-near-splice");
                        fxnForLoc.add("frameshift-near-splice");
                    }
                    else
                    {
                        entryOneAccession.put("functiongvs", "frameshift");
                        fxnForLoc.add("frameshift");
                    }
                } 
                else // coding, in-frame
                {
                    if (isNearSplice)
                    {
                        entryOneAccession.put("functiongvs", "coding-near-splice");
                        fxnForLoc.add("coding-near-splice");
                    }
                    else
                    {
                        entryOneAccession.put("functiongvs", "coding");
                        fxnForLoc.add("coding");

                    }
                }
            }
            else
            {
                boolean isBetween = false;
                // An insertion's range is its two flanking bases; when exactly one is a splice
                // base and the other is intronic for this accession, the insertion lies between
                // them and is reported as intron-near-splice.
                if (type == 0) // insertion between a splice base and an intron base
                {
                    Integer numberSpliceOneAccession = numberSpliceBases.get(accession);
                    Integer numberIntronOneAccession = numberIntronBases.get(accession);

                    if (numberSpliceOneAccession != null && numberIntronOneAccession != null)
                        if (numberSpliceOneAccession.intValue() == 1 && numberIntronOneAccession.intValue() == 1) // only one each, the boundary of the insertion
                            isBetween = true;
                }
                if (isBetween)
                {
                    entryOneAccession.put("functiongvs", "intron-near-splice");
                    fxnForLoc.add("intron-near-splice");
                }
                else
                {
                    entryOneAccession.put("functiongvs", functionSNVFromDatabase);
                    fxnForLoc.add(functionSNVFromDatabase);
                }
            }
        }
        // The functions assigned to the entries decide which indel counter is incremented for this
        // record.
        incrementFunctionCountsIndels(fxnForLoc);
    }
    
    /**
     * Get the distance to the nearest splice site, and return if it's 1 or 2
     * @param chromosome
     * @param loc
     * @param accession
     * @return
     */
    private boolean IsIndelLocationNearSpliceSite(String chromosome, int loc, String accession)
    {
        boolean isNear = false;
        DistanceToSpliceForIndels distanceCalculator = new DistanceToSpliceForIndels(chromosome, loc, accession);
        int distance = distanceCalculator.getDistanceToNearestSpliceSiteOneAccessionNCBI();
        // Distance 0, on a splice base itself, does not count as near. With an exon ending at 500,
        // the donor bases are 501 and 502, so location 503 is at distance 1 and near, while 501 is
        // at distance 0.
        if (distance == 1 || distance == 2)
            isNear = true;
        if (extraPrintout)
            System.out.println("IsIndelLocationNearSpliceSite: " + chromosome + ":" + loc + " " + accession + " " + distance + " isNear=" + isNear);
        return(isNear);

    }

    /**
     * Set the lowest value in the data cached for the indels
     * @param column
     * @param entriesAll
     */
    private void setAllMinForIndels(String column, Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll)
    {
        String value = "";
        // Values are parsed as integers and unparseable ones skipped; if none parse, the starting
        // value itself is written to every entry.
        int minScore = 99999999;
        for (Integer loc : entriesAll.keySet())
        {
            Hashtable<String,Hashtable<String, String>> entriesOneLocation = entriesAll.get(loc);
            for (String accession : entriesOneLocation.keySet()) // one entry per accession
            {
                Hashtable<String,String> entry = entriesOneLocation.get(accession);
                String valueOneAccession = entry.get(column);               
                if (valueOneAccession != null && !valueOneAccession.equals("unknown") && !valueOneAccession.equals("NA"))
                {
                    try
                    {
                        int score = Integer.valueOf(valueOneAccession);
                        if (score < minScore)
                            minScore = score;
                    } catch (Exception ex) {}
                }
            }
        }
        value = Integer.toString(minScore);
        
        for (Hashtable<String,String> entryOneAccession : entries) // put value in all entries
            entryOneAccession.put(column, value);         
    }

    /**
     * Decide on the single dbSNP value for this deletion or insertion, searching a few bases on either side of the VCF range.
     * @param refBase
     * @param altBases
     * @param type
     * @param location1
     * @param location2
     * @param numberBasesInsertedOrDeleted
     * @param entriesAll
     */
    private void setAllDbSNPForIndels(String refBase, String altBases, int type, int location1, int location2, int numberBasesInsertedOrDeleted, 
        Hashtable<Integer, Hashtable<String,Hashtable<String, String>>> entriesAll)
    {
        Hashtable<String, String> bestRsIDInfo = getInfoForBestIndelMatch(location1, location2, refBase, altBases, numberBasesInsertedOrDeleted, type);

        String locationBest = bestRsIDInfo.get("pos");
        String rsIDBest = bestRsIDInfo.get("rsid"); 
        
        if (extraPrintout)
            System.out.println("best: " + locationBest + " --- rs" + rsIDBest);

        // With no candidate in the search window, rsid stays 0, the indel counts as not in dbSNP,
        // and the entries' dbSNP keys stay unset, so the output shows their missing-value words.
        if (rsIDBest.equals("0") || locationBest.equals("0")) 
        {
            incrementDbSNPCountsIndels(false);
        }
        else
        {
            incrementDbSNPCountsIndels(true);
            
            String inDBSNPOrNotForBest = bestRsIDInfo.get("indbsnpornot");
            String dbSNPAllelesForBest = bestRsIDInfo.get("allelesdbsnp");
            String hasGenotypesForBest = bestRsIDInfo.get("hasgenotypes");
            String validationForBest = bestRsIDInfo.get("dbsnpvalidation"); 
            String clinicalForBest = bestRsIDInfo.get("clinicalassociation");
            String functionDbSNPForBest = bestRsIDInfo.get("functiondbsnp");
            // The chosen candidate's fields are copied under the SNV key names, because
            // getOutputLine and writeVCFOut read rsid, indbsnpornot and the rest.
            for (Hashtable<String,String> entryOneAccession : entries) // put best rsID in all entries
            {
                entryOneAccession.put("rsid", rsIDBest);
                entryOneAccession.put("indbsnpornot", inDBSNPOrNotForBest);
                entryOneAccession.put("allelesdbsnp", dbSNPAllelesForBest);
                entryOneAccession.put("hasgenotypes", hasGenotypesForBest);
                entryOneAccession.put("dbsnpvalidation", validationForBest); 
                entryOneAccession.put("clinicalassociation", clinicalForBest);
                entryOneAccession.put("functiondbsnp", functionDbSNPForBest);
            }
        }

    }
    
    /**
     * Based on ranges in the VCF file, with up to the interval parameter extra on each side, find the best matching dbSNP entry
     * @param location1
     * @param location2
     * @param refBase
     * @param altBases
     * @param numberBasesInsertedOrDeleted
     * @param type, 0 insertion, 1 deletion, 2 complex
     * @return Hash with keys: rsid, pos, indbsnpornot, allelesdbsnp, hasgenotypes, dbsnpvalidation, clinicalassociation, functiondbsnp
     */
    private Hashtable<String, String> getInfoForBestIndelMatch(int location1, int location2, String refBase, String altBases, int numberBasesInsertedOrDeleted, int type)
    {
        Hashtable<String, String> infoBest = new Hashtable<String, String>();
        
        // The window reaches 10 bases past both ends of the range, so a deletion covering 101 to
        // 103 is searched from 91 to 113, with one getDatabaseEntriesIndels query per base.
        int interval = 10;
        int startSearch = location1 - interval;
        int stopSearch = location2 + interval;
        Hashtable<String, Hashtable<String, String>> candidatesEntries = new Hashtable<String, Hashtable<String, String>>(); // key is rsID
        String rsIDBest = "0";
        int locationBest = 0;
        String inDBSNPOrNotForBest = "none";
        String dbSNPAllelesForBest = "NA";
        String hasGenotypesForBest = "no";
        String validationForBest = "NA";
        String clinicalForBest = "unknown";
        String functionDbSNPForBest = "unknown";

        for (int loc = startSearch; loc <= stopSearch; loc++)
        {
            ArrayList<Hashtable<String,String>> entriesForRsID = getDatabaseEntriesIndels(loc);
            if (entriesForRsID != null && entriesForRsID.size() > 0)
            {
                // Only the first reference row at each location supplies a candidate, keyed by its
                // rsID, so the same rsID found again replaces the earlier one.
                Hashtable<String, String> firstEntry = entriesForRsID.get(0);
                String rsIDIndel = firstEntry.get("rsidindel");
                
                if (rsIDIndel != null)
                {
                    candidatesEntries.put(rsIDIndel, firstEntry);
                    if (extraPrintout)
                        System.out.println("candidate " + location1 + "-" + location2 + " " + loc + " " + rsIDIndel);
                    // Each candidate found also becomes the current best, so with a single
                    // candidate it is the answer; with more, the choice below takes over.
                    rsIDBest = rsIDIndel;
                    locationBest = loc;
                    inDBSNPOrNotForBest = firstEntry.get("indbsnpornotindel");
                    dbSNPAllelesForBest = firstEntry.get("allelesdbsnpindel");
                    hasGenotypesForBest = firstEntry.get("hasgenotypesindel");
                    validationForBest = firstEntry.get("dbsnpvalidationindel"); 
                    clinicalForBest = firstEntry.get("clinicalassociationindel");
                    functionDbSNPForBest = firstEntry.get("functiondbsnpindel");
                    
                    String rsIDIndel2 = firstEntry.get("rsidindel2");
                    if (rsIDIndel2 != null)
                    {
                        // a second dbSNP entry at the same location becomes its own candidate
                        Hashtable<String, String> secondEntry = (Hashtable<String, String>) firstEntry.clone();
                         secondEntry.put("allelesdbsnpindel", firstEntry.get("allelesdbsnpindel2"));
                         secondEntry.put("functiondbsnpindel", firstEntry.get("functiondbsnpindel2"));
                         secondEntry.put("rsidindel", firstEntry.get("rsidindel2")); 
                         secondEntry.put("hasgenotypesindel", firstEntry.get("hasgenotypesindel2"));
                         secondEntry.put("dbsnpvalidationindel", firstEntry.get("dbsnpvalidationindel2")); 
                         secondEntry.put("clinicalassociationindel", firstEntry.get("clinicalassociationindel2"));
                         secondEntry.put("indbsnpornotindel", firstEntry.get("indbsnpornotindel2"));
                         candidatesEntries.put(rsIDIndel2, secondEntry);
                    }
                }
            }
        }
        if (extraPrintout)
        {
            for (String rsIDCandidate : candidatesEntries.keySet())
            {
                Hashtable<String, String> candidateEntryForPrint = candidatesEntries.get(rsIDCandidate);
                System.out.println("candidatesEntry rs" + rsIDCandidate + " " + candidateEntryForPrint.get("allelesdbsnpindel") + " " + candidateEntryForPrint.get("pos"));
            }
        }
        // With a single candidate, the values set during the scan stand.
        if (candidatesEntries.size() > 1) // more than one candidate in the whole range
        {
            Hashtable<String, Hashtable<String, String>> candidatesSameLengthEntries = new Hashtable<String, Hashtable<String, String>>(); // key is rsID, only those with matching type and length
            
            // Insertions and deletions keep only candidates of the same kind and the same number
            // of bases; complex changes keep none and go straight to the closest-candidate rule.
            if (type != 2) // complex indels are not length matched
            {
                for (String rsIDString : candidatesEntries.keySet())
                {
                    Hashtable<String, String> candidateEntry = candidatesEntries.get(rsIDString);
                    String dbSNPAlleles = candidateEntry.get("allelesdbsnpindel");
                    if (dbSNPAlleles != null)
                    {
                        int numberDbSNPBasesInsertedOrDeleted = getNumberInsertedOrDeletedBasesFromDbSNPHGVS(dbSNPAlleles); // 0 if unknown
                        boolean isDbSNPInsertion = isDbSNPHGVSInsertion(dbSNPAlleles);
                        boolean isDbSNPDeletion = isDbSNPHGVSDeletion(dbSNPAlleles);
                        
                        if ((type == 0) && isDbSNPInsertion && (numberBasesInsertedOrDeleted == numberDbSNPBasesInsertedOrDeleted))
                            candidatesSameLengthEntries.put(rsIDString, candidateEntry); 
                        else if ((type == 1) && isDbSNPDeletion && (numberBasesInsertedOrDeleted == numberDbSNPBasesInsertedOrDeleted))
                            candidatesSameLengthEntries.put(rsIDString, candidateEntry); 
                    }
                }
            }
            if (extraPrintout)
            {
                for (String rsIDCandidate : candidatesSameLengthEntries.keySet())
                {
                    Hashtable<String, String> candidateEntryForPrint = candidatesSameLengthEntries.get(rsIDCandidate);
                    System.out.println("candidatesEntry MATCH rs" + rsIDCandidate + " " + candidateEntryForPrint.get("allelesdbsnpindel") + " " + candidateEntryForPrint.get("pos"));
                }
            }

            // When no candidate has the same size, the one nearest either end of the range is
            // taken.
            if (candidatesSameLengthEntries.size() == 0) // none of the lengths matched, or complex
            {
                // just take the closest one
                rsIDBest = getClosestDbSNPIndel(location1, location2, candidatesEntries);
                Hashtable<String, String> entryBest = candidatesEntries.get(rsIDBest);
                locationBest = Integer.valueOf(entryBest.get("pos"));
                inDBSNPOrNotForBest = entryBest.get("indbsnpornotindel");
                dbSNPAllelesForBest = entryBest.get("allelesdbsnpindel");
                hasGenotypesForBest = entryBest.get("hasgenotypesindel");
                validationForBest = entryBest.get("dbsnpvalidationindel"); 
                clinicalForBest = entryBest.get("clinicalassociationindel");
                functionDbSNPForBest = entryBest.get("functiondbsnpindel");
            } 
            else if (candidatesSameLengthEntries.size() == 1) // length of the only one matches up
            {
                // The loop runs once and copies the single same-size candidate.
                for (String rsIDCandidate : candidatesSameLengthEntries.keySet()) // just one
                {
                    Hashtable<String, String> candidateEntryBest = candidatesSameLengthEntries.get(rsIDCandidate);
                    rsIDBest = rsIDCandidate;
                    locationBest = Integer.valueOf(candidateEntryBest.get("pos"));
                    inDBSNPOrNotForBest = candidateEntryBest.get("indbsnpornotindel");
                    dbSNPAllelesForBest = candidateEntryBest.get("allelesdbsnpindel");
                    hasGenotypesForBest = candidateEntryBest.get("hasgenotypesindel");
                    validationForBest = candidateEntryBest.get("dbsnpvalidationindel"); 
                    clinicalForBest = candidateEntryBest.get("clinicalassociationindel");
                    functionDbSNPForBest = candidateEntryBest.get("functiondbsnpindel");
                }
            } 
            else // more than one candidate of the same length
            {
                // match the alleles
                rsIDBest = getBestAlleleMatchDbSNPIndel(location1, location2, refBase, altBases, type, candidatesSameLengthEntries);
                // The chosen rsID is looked up in the full candidate map, which also holds every
                // same-size candidate.
                Hashtable<String, String> entryBest = candidatesEntries.get(rsIDBest);
                locationBest = Integer.valueOf(entryBest.get("pos"));
                inDBSNPOrNotForBest = entryBest.get("indbsnpornotindel");
                dbSNPAllelesForBest = entryBest.get("allelesdbsnpindel");
                hasGenotypesForBest = entryBest.get("hasgenotypesindel");
                validationForBest = entryBest.get("dbsnpvalidationindel"); 
                clinicalForBest = entryBest.get("clinicalassociationindel");
                functionDbSNPForBest = entryBest.get("functiondbsnpindel");
            }
        }

        infoBest.put("rsid", rsIDBest);
        infoBest.put("pos", Integer.toString(locationBest));
        infoBest.put("indbsnpornot", inDBSNPOrNotForBest);
        infoBest.put("allelesdbsnp", dbSNPAllelesForBest);
        infoBest.put("hasgenotypes", hasGenotypesForBest);
        infoBest.put("dbsnpvalidation", validationForBest); 
        infoBest.put("clinicalassociation", clinicalForBest);
        infoBest.put("functiondbsnp", functionDbSNPForBest);

        if (extraPrintout)
            System.out.println("infoBest " + infoBest);

        return(infoBest);
    }

    /**
     * Counts the bases named after ins or del in a dbSNP allele string; any digit in the text
     * gives 0, so a length given as a number is not used. insTT gives 2, del12 gives 0, and text
     * not starting with ins or del gives 0.
     */
    public int getNumberInsertedOrDeletedBasesFromDbSNPHGVS(String hgvs)
    {
        int numberBases = 0;
        if (hgvs.startsWith("ins") || hgvs.startsWith("del")) 
        {
            if (!hgvs.contains(separator))
            {
                if (hgvs.length() > 3)
                {
                    if (!hasDigits(hgvs))
                        numberBases = hgvs.length() - 3;
                }
            }                   
            else
            {
                // The slashed form counts the extra text of the second part beyond the first,
                // minus the three letters of ins or del: delA/delAinsTT gives 9 - 4 - 3 = 2. A
                // negative result is raised to 0.
                String[] parts = hgvs.split(separator);
                if (parts.length == 2)
                {
                    if (!hasDigits(hgvs)) // don't use a deletion given as a number
                    {
                        if (parts[1].startsWith(parts[0]) && (parts[1].length() > parts[0].length()))
                            numberBases = parts[1].length() - parts[0].length() - 3;
                    }
                }
            }
        }
        if (numberBases < 0)
            numberBases = 0;
        return(numberBases);
    }

    /**
     * Without a slash, the leading word decides. With a slash, the second part must extend the
     * first, and the ins or del right after the shared part decides, falling back to the first
     * part's leading word; delA/delAinsTT is an insertion.
     */
    private boolean isDbSNPHGVSInsertion(String hgvs)
    {
        boolean isInsertion = false;
        if (hgvs.startsWith("ins") || hgvs.startsWith("del")) 
        {
            if (!hgvs.contains(separator))
            {
                if (hgvs.startsWith("ins"))
                    isInsertion = true;
            }                   
            else
            {
                String[] parts = hgvs.split(separator);
                if (parts.length == 2)
                {
                    if (parts[1].startsWith(parts[0]) && (parts[1].length() > parts[0].length()))
                    {
                        // endOfSecond is the text of the second part after the shared first part.
                        String endOfSecond = parts[1].substring(parts[0].length());

                        if (endOfSecond.startsWith("ins") || endOfSecond.startsWith("del"))
                        {
                            if (endOfSecond.startsWith("ins"))
                                isInsertion = true;
                        }
                        else if (parts[0].startsWith("ins"))
                            isInsertion = true;
                    }
                }
            }
        }
        return(isInsertion);
    }

    /**
     * Mirror of isDbSNPHGVSInsertion for del; text that fits neither, such as a second part that
     * does not extend the first, is neither an insertion nor a deletion.
     */
    private boolean isDbSNPHGVSDeletion(String hgvs)
    {
        boolean isDeletion = false;
        if (hgvs.startsWith("ins") || hgvs.startsWith("del")) 
        {
            if (!hgvs.contains(separator))
            {
                if (hgvs.startsWith("del"))
                   isDeletion = true;
            }                   
            else
            {
                String[] parts = hgvs.split(separator);
                if (parts.length == 2)
                {
                    if (parts[1].startsWith(parts[0]) && (parts[1].length() > parts[0].length()))
                    {
                        String endOfSecond = parts[1].substring(parts[0].length());
                        
                        if (endOfSecond.startsWith("ins") || endOfSecond.startsWith("del")) // ends with either ins or del
                        {
                            if (endOfSecond.startsWith("del"))
                                isDeletion = true;
                        }
                        else if (parts[0].startsWith("del"))
                              isDeletion = true;
                    }
                }
            }
        }
        return(isDeletion);
    }

    /**
     * Return the dbSNP rsID closest to the VCF range; if tied, the lowest rsID
     * @param location1
     * @param location2
     * @param candidatesEntries
     * @return best rsID
     */
    private String getClosestDbSNPIndel(int location1, int location2, Hashtable<String, Hashtable<String, String>> candidatesEntries)
    {
        String rs = "0";
        int minDiff = 9999;
        ArrayList<String> closeRsIDs = new ArrayList<String>();
        // Collects every candidate at the smallest distance, starting the list afresh whenever a
        // closer one appears.
        for (String rsIDCandidate : candidatesEntries.keySet())
        {
            Hashtable<String, String> candidateEntry = candidatesEntries.get(rsIDCandidate);

            int dbSNPLocation = Integer.valueOf(candidateEntry.get("pos"));
            // Distance is measured to the nearer end of the range, so a candidate at 99 against
            // range 101 to 103 is 2 away.
            int diff = Math.abs(dbSNPLocation - location1);
            int diff2 = Math.abs(dbSNPLocation - location2);
            if (diff2 < diff)
                diff = diff2;
            if (diff < minDiff)
            {
                minDiff = diff;
                closeRsIDs = new ArrayList<String>();
                closeRsIDs.add(rsIDCandidate); 
            }
            else if (diff == minDiff)
                closeRsIDs.add(rsIDCandidate); 
        }
        // Ties go to the smallest rsID as a number: rs500 at 99 and rs300 at 105 against range 101
        // to 103 are both 2 away, and 300 is returned. An empty candidate map gives 0.
        if (closeRsIDs.size() == 1)
            rs = closeRsIDs.get(0);
        else if (closeRsIDs.size() > 1)
        {
            // lowest number is first
            int minRs = 1000000000;
            for (String rsString : closeRsIDs)
            {
                // rsIDs are compared as integers, not as text.
                int rsTest = Integer.valueOf(rsString);
                if (rsTest < minRs)
                    minRs = rsTest;
            }
            rs = Integer.toString(minRs);
        }
        return(rs);
    }
    
    /**
     * More than one same-sized candidate: match up the alleles, if none match, pick the closest one. If more than one match up, pick the closest one of those.
     * @param location1
     * @param location2
     * @param refBase, reference bases, used for deletions
     * @param altBases, alternate bases, used for insertions
     * @param type
     * @param candidatesSameLengthEntries
     * @return rsID
     */
    private String getBestAlleleMatchDbSNPIndel(int location1, int location2, String refBase, String altBases, int type, Hashtable<String, Hashtable<String, String>> candidatesSameLengthEntries)
    {
        String rs = "0";
        String allelesToMatch = "N";
        // The bases to compare drop the leading reference base: REF A with ALT ATT gives TT for an
        // insertion, and REF ACG with ALT A gives CG for a deletion.
        if (type == 0) // insertion
            allelesToMatch = altBases.substring(1);
        else if (type == 1) // deletion
            allelesToMatch = refBase.substring(1);
        
        ArrayList<String> matchRsIDs = new ArrayList<String>();
        for (String rsIDCandidate : candidatesSameLengthEntries.keySet())
        {
            Hashtable<String, String> candidateEntry = candidatesSameLengthEntries.get(rsIDCandidate);
            String dbSNPAlleles = candidateEntry.get("allelesdbsnpindel");
            String basesDbSNP = getInsertedOrDeletedBasesFromDbSNPHGVS(dbSNPAlleles);
            
            // The comparison ignores case; a candidate whose bases cannot be read gives unknown
            // and does not match.
            if (basesDbSNP.equalsIgnoreCase(allelesToMatch.toUpperCase()))
                matchRsIDs.add(rsIDCandidate); 
        }
        // No match falls back to the nearest candidate, a single match wins, and several matches
        // go to the nearest among them.
        if (matchRsIDs.size() == 0)
            rs = getClosestDbSNPIndel(location1, location2, candidatesSameLengthEntries);
        else if (matchRsIDs.size() == 1)
            rs = matchRsIDs.get(0);
        else
        {
            Hashtable<String,Hashtable<String, String>> candidateMatchEntries = new Hashtable<String,Hashtable<String, String>>();
            for (String rsIDMatchCandidate : matchRsIDs)
                candidateMatchEntries.put(rsIDMatchCandidate, candidatesSameLengthEntries.get(rsIDMatchCandidate));
            rs = getClosestDbSNPIndel(location1, location2, candidateMatchEntries);
        }
        return(rs);
    }

    /**
     * Returns the bases after ins or del: insTT gives TT and delA/delAinsTT gives TT; text with
     * digits, a bare ins or del, or text not starting with either gives unknown.
     */
    public String getInsertedOrDeletedBasesFromDbSNPHGVS(String hgvs)
    {
        String bases = "unknown";
        if (hgvs.startsWith("ins") || hgvs.startsWith("del")) 
        {
            if (!hgvs.contains(separator))
            {
                if (hgvs.length() > 3)
                {
                    if (!hasDigits(hgvs))
                        bases = hgvs.substring(3);
                }
            }                   
            else
            {
                String[] parts = hgvs.split(separator);
                if (parts.length == 2)
                {
                    if (!hasDigits(hgvs)) // don't use a deletion given as a number
                    {
                        if (parts[1].startsWith(parts[0])) // block must be equal
                        {
                            if (parts[1].length() > parts[0].length())
                            {       
                                String endOfSecond = parts[1].substring(parts[0].length());
                                if (endOfSecond.startsWith("ins") || endOfSecond.startsWith("del"))
                                    bases = endOfSecond.substring(3);
                            }
                        }
                    }
                }
            }
            if (bases.equals(""))
                bases = "unknown";
        }
        return(bases);
    }

    /**
     * Returns true as soon as any character is 0 through 9.
     */
    public boolean hasDigits(String hgvsAlleles)
    {
        boolean hasDigits = false;
        for (int i = 0; i < hgvsAlleles.length(); i++)
        {
            char character = hgvsAlleles.charAt(i);
            if (character >= '0' && character <= '9')
            {
                hasDigits = true;
                break;
            }
        }
        return(hasDigits);
    }
    
    /**
     * Merges PubMed IDs from gwas_hits at this chromosome and start into the clinical text, a
     * bar-separated list whose PubMed part is a search link ending in = followed by
     * comma-separated IDs. Only IDs not already in that link are added, after the cached ones.
     */
    private String addLatestGWAS(String chromosome, String position, String clinical)
    {
        String clinicalOldAndNew = clinical;
        try
        {
            // A non-numeric position goes to the catch, and the clinical text comes back
            // unchanged.
            int start = Integer.valueOf(position);
            readGWAS.setString(1, chromosome);
            readGWAS.setInt(2, start);
            ResultSet resultSet = readGWAS.executeQuery();
            while (resultSet.next())
            {
                String pubmed = resultSet.getString(1);
                if (pubmed != null)
                {
                    // The clinical text is split on bars; only parts carrying the PubMed search
                    // link contribute cached IDs.
                    String[] partsCached = clinical.split("\\|");
                    ArrayList<String> pubmedIDsCached = new ArrayList<String>();

                    for (int i = 0; i < partsCached.length; i++)
                    {
                        if (partsCached[i].contains("http://www.ncbi.nlm.nih.gov/pubmed?term="))
                        {
                            String[] partsPubMed = partsCached[i].split("=");
                            // A link part counts only when it splits into exactly two pieces on =.
                            if (partsPubMed.length == 2)
                            {
                                String pubmedIDsCachedAll = partsPubMed[1];
                                String[] pubMedList = pubmedIDsCachedAll.split(",");
                                for (int j = 0; j < pubMedList.length; j++)
                                {
                                    pubmedIDsCached.add(pubMedList[j]);
                                }
                            }
                        }
                    }
                    String[] partsCurrent = pubmed.split(",");
                    ArrayList<String> pubmedIDsNew = new ArrayList<String>();
                    for (int i = 0; i < partsCurrent.length; i++)
                    {
                        String currentID = partsCurrent[i];
                        if (!pubmedIDsCached.contains(currentID))
                            pubmedIDsNew.add(currentID);
                    }
                    
                    // Example: cached IDs 1,2 and a row holding 2,3 give 1,2,3 in the rebuilt
                    // link, and the other parts keep their places.
                    if (pubmedIDsNew.size() > 0) // something new
                    {
                        String listAll = "";
                        for (String ID : pubmedIDsCached)
                        {
                            listAll += "," + ID;
                        }
                        for (String ID : pubmedIDsNew)
                        {
                            listAll += "," + ID;
                        }
                        if (listAll.startsWith(","))
                            listAll = listAll.substring(1);
                        
                        clinicalOldAndNew = "";
                        // With no cached association, the link is built from this row's IDs alone.
                        if (clinical.equals("unknown"))
                            clinicalOldAndNew = "http://www.ncbi.nlm.nih.gov/pubmed?term=" + pubmed;
                        else
                        {
                            for (int i = 0; i < partsCached.length; i++)
                            {
                                if (partsCached[i].contains("http://www.ncbi.nlm.nih.gov/pubmed?term="))
                                    clinicalOldAndNew += "|" + "http://www.ncbi.nlm.nih.gov/pubmed?term=" + listAll;
                                else
                                    clinicalOldAndNew += "|" + partsCached[i];
                            }
                        }
                        // If the cached text had no link part, a link with all IDs is appended.
                        if (!clinicalOldAndNew.contains("http://www.ncbi.nlm.nih.gov/pubmed?term="))
                            clinicalOldAndNew += "|" + "http://www.ncbi.nlm.nih.gov/pubmed?term=" + listAll;
                        if (clinicalOldAndNew.startsWith("|"))
                            clinicalOldAndNew = clinicalOldAndNew.substring(1);
                    }
                    if (clinicalOldAndNew.equals(""))
                    {
                        clinicalOldAndNew = "unknown";
                        System.err.println("NOTE: unexpected clinical result in processing GWAS " + chromosome + ":" + start);
                    }
                }
            }
            resultSet.close(); 
        } catch (Exception ex) {
            System.err.println("addLatestGWAS ERROR - " + ex.getMessage());
        }
        return(clinicalOldAndNew);
    }
    
    /**
     * Severity rank used to pick one function per transcript at multi-ALT sites: unlisted names
     * rank 0, and ranks run from intron at 1 to stop, nonsense and frameshift at 12. The tests run
     * top to bottom, so stop-gained-near-splice skips the near-splice rank 11 and reaches 12,
     * while missense-near-splice gets 11, above plain missense.
     */
    private int getHierarchyGVS(String function)
    {
        int hierarchy = 0;     
        if (function.equals("intron"))
            hierarchy = 1;
        else if (function.equals("upstream-gene") || function.equals("downstream-gene"))
            hierarchy = 2;    
        else if (function.equals("5-prime-UTR") || function.equals("3-prime-UTR"))
            hierarchy = 3;
        else if (function.equals("coding-unknown") || function.equals("coding-monomorphic") || function.equals("coding-indel") || function.equals("coding") || function.equals("codingComplex"))
            hierarchy = 4;
        else if (function.equals("synonymous"))
            hierarchy = 5;
        else if (function.equals("splice-donor") || function.equals("splice-acceptor"))
            hierarchy = 6;
        else if (function.equals("non-coding-exon"))
            hierarchy = 7;
        else if (function.equals("intron-near-splice"))
            hierarchy = 8;
        else if (function.equals("synonymous-near-splice"))
            hierarchy = 9;
        else if (function.equals("missense"))
            hierarchy = 10;
        else if (function.contains("near-splice") && !function.contains("stop") && !function.contains("frameshift") && !function.contains("nonsense"))
            hierarchy = 11;
        else if (function.contains("stop") || function.equals("nonsense") || function.contains("frameshift"))
            hierarchy = 12; // most severe
        return(hierarchy);
    }
    
    /**
     * Indel version of the rank: synonymous and its near-splice form share 7, intron-near-splice
     * ranks below splice sites at 5, and stop or frameshift top out at 10; non-coding-exon is
     * unlisted and ranks 0.
     */
    private int getHierarchyGVSSpecialForIndels(String function)
    {
        int hierarchy = 0;     
        if (function.equals("intron"))
            hierarchy = 1;
        else if (function.equals("upstream-gene") || function.equals("downstream-gene"))
            hierarchy = 2;    
        else if (function.equals("5-prime-UTR") || function.equals("3-prime-UTR"))
            hierarchy = 3;
        else if (function.equals("coding-unknown") || function.equals("coding-monomorphic") || function.equals("coding-indel") || function.equals("coding") || function.equals("codingComplex"))
            hierarchy = 4;
        else if (function.equals("intron-near-splice"))
            hierarchy = 5;
        else if (function.equals("splice-donor") || function.equals("splice-acceptor"))
            hierarchy = 6;
        else if (function.equals("synonymous") || function.equals("synonymous-near-splice"))
            hierarchy = 7;
        else if (function.equals("missense"))
            hierarchy = 8;
        else if (function.contains("near-splice") && !function.contains("stop") && !function.contains("frameshift"))
            hierarchy = 9;
        else if (function.contains("stop") || function.contains("frameshift"))
            hierarchy = 10;
        return(hierarchy); 
   }
  
    /**
     * Copies the set into a list and sorts it in String order, uppercase before lowercase.
     */
    private ArrayList<String> getSortedListOfUniquesFromHash(HashSet<String> dataList) // sort order is case sensitive
    {
        ArrayList<String> sortedList = new ArrayList<String>();
        for (String data : dataList)
            sortedList.add(data);
        Collections.sort(sortedList);
        return(sortedList);
    }
    
    /**
     * Sorts a copy in String order without removing repeats; its caller passes values that are
     * already distinct.
     */
    private ArrayList<String> getSortedListOfUniques(ArrayList<String> dataList) // sort order is case sensitive
    {
        ArrayList<String> sortedList = new ArrayList<String>();
        for (String data : dataList)
            sortedList.add(data);
        Collections.sort(sortedList);
        return(sortedList);
    }

    /** Return the unique alleles in a slash-separated list, in their original order.
     * 
     * @param alleles
     * @return for example, A/C/G for A/C/A/G
     */
    private String getListOfUniqueAlleles(String alleles)
    {
        String uniquesString = "";
        ArrayList<String> uniquesArray = new ArrayList<String>();
        // Walks the slash-separated parts once, keeping the first occurrence of each.
        String[] parts = alleles.split(separator);
        for (int i = 0; i < parts.length; i++)
        {
            String oneAllele = parts[i];
            if (!uniquesArray.contains(oneAllele))
            {
                uniquesArray.add(oneAllele);
                uniquesString += separator + oneAllele;
            }
        }
        if (uniquesString.equals(""))
            uniquesString = "unknown";
        else if (uniquesString.startsWith(separator))
            uniquesString = uniquesString.substring(1);
        return(uniquesString);
    }

    /** Return the list of unique alleles, based on a comma-separated list of ambiguity codes
     * @param listOfAmbiguityCodes
     * @return, for example, A/C/G for M,R
     */
    private String getAllelesMultipleIndividualsSNPs(String listOfAmbiguityCodes)
    {
        String uniquesString = "";
        ArrayList<String> uniquesArray = new ArrayList<String>();
        String[] parts = listOfAmbiguityCodes.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            String oneAmbiguityCode = parts[i];
            // Each code is expanded through ambiguityCodes, an unknown code becomes N/N, and N is
            // never kept; R,G gives A/G, and a list of only N gives unknown.
            String twoAlleleGenotype = ambiguityCodes.get(oneAmbiguityCode);
            if (twoAlleleGenotype == null)
                twoAlleleGenotype = "N/N";
            String[] partsGenotype = twoAlleleGenotype.split(separator);
            for (int j = 0; j < partsGenotype.length; j++)
            {
                String oneAllele = partsGenotype[j];
                if (!uniquesArray.contains(oneAllele) && !oneAllele.equals("N"))
                {
                    uniquesArray.add(oneAllele);
                    uniquesString += separator + oneAllele;
                }
            }
        }
        if (uniquesString.equals(""))
            uniquesString = "unknown";
        else if (uniquesString.startsWith(separator))
            uniquesString = uniquesString.substring(1);
        return(uniquesString); 
    }
 
    /** Sort the list if it's numerical.  If it's non-numerical, return the original order.
     * @param cnvList a string like 38,1,8,37,22,36,4,5,29,23,37,37,8,7,7,37,37
     * @return ordered same list
     */
    private String orderCNVList(String cnvList)
    {
        String orderedList = "";
        boolean numericalSuccessful = true;
        try
        {
            String[] parts = cnvList.split(",");
            ArrayList<Integer> cnvs = new ArrayList<Integer>();
            // If any part is not an integer, the numeric sort is abandoned and the input is
            // returned as given; otherwise 38,1,8 becomes 1,8,38, with repeats kept.
            for (int i = 0; i < parts.length; i++)
                cnvs.add(Integer.valueOf(parts[i]));
            Collections.sort(cnvs);
            for (Integer cnv : cnvs)
                orderedList += "," + cnv;
            if (orderedList.startsWith(","))
                orderedList = orderedList.substring(1);
        } catch (Exception ex) {
            // expect non-numerical results for some sites
            numericalSuccessful = false;
        }
        if (orderedList.equals("") || (!numericalSuccessful))
            orderedList = cnvList;        
        return(orderedList);
    }
    
    /** Sort a comma-separated list alphabetically.
     * @param commaSeparatedList a string like sam,chris,james
     * @return ordered same list: chris,james,sam
     */
    private String getAlphabetizedList(String commaSeparatedList)
    {
        String orderedList = "";
        String[] parts = commaSeparatedList.split(",");
        // A string without a comma is returned unchanged.
        if (parts.length < 2) // nothing to alphabetize
            orderedList = commaSeparatedList;
        else
        {
            ArrayList<String> listArray = new ArrayList<String>();
            for (int i = 0; i < parts.length; i++)
                listArray.add(parts[i]);
            // String order puts uppercase before lowercase, so B,a stays B,a; repeats are kept.
            Collections.sort(listArray);
            
            for (String oneElement : listArray)
                orderedList += "," + oneElement;
            if (orderedList.startsWith(","))
                orderedList = orderedList.substring(1);
        }    
        return(orderedList);
    }

    /**
     * Structural if the ref or any alt allele is longer than 1001, or the alt is like <AL54078>
     * @param ref, reference allele
     * @param alt, list of alt alleles
     * @return
     */
    private boolean isStructural(String ref, String alt)
    {
        boolean isStructural = false;
        // A REF or any ALT longer than 1001 bases, or a symbolic "<...>" ALT (which comes here
        // behind the leading reference base that parseOneLineVCF adds), is skipped as structural.
        if (ref.length() > 1001)
            isStructural = true;
        else if (alt.contains("<") && alt.endsWith(">"))
            isStructural = true;
        else
        {
            // Each ALT is tested on its own, so one overlong allele among several marks the whole
            // site.
            String[] parts = alt.split(",");
            for (int i = 0; i < parts.length; i++)
            {   
                if (parts[i].length() > 1001)
                {
                    isStructural = true;
                    break; // stop searching
                }
            }
        }
        return(isStructural);
    }

    /**
     * Print the data source, the function and dbSNP counts, and the individuals
     * @param writerSSA
     * @param multipleIndividualList
     */
    private void printFooterLines(PrintWriter writerSSA, ArrayList<String> multipleIndividualList)
    {
        // The implementation version comes from the jar manifest; when it is not set, it prints as
        // null.
        Package p = this.getClass().getPackage();

        writerSSA.println("# geneDataSource NCBI_hg19 SeattleSeqAnnotation" + build + "ImplementationVersion_" + p.getImplementationVersion());

        writerSSA.println("# HapMapFreqType HapMapFreqMinor");
        writerSSA.println("# polyPhenType polyPhenScore");

        // Footer lines start with #, like the tabular header line.
        writerSSA.println("# ");
        writerSSA.println("# Count missense SNVs = " + countSNPsMissense);
        writerSSA.println("# Count stop SNVs = " + countSNPsNonsense);
        writerSSA.println("# Count SNVs in splice sites = " + countSNPsSpliceSite);
        writerSSA.println("# Count SNVs in coding synonymous = " + countSNPsCodingSynonymous);
        writerSSA.println("# Count SNVs in coding (not mod 3) = " + countSNPsCoding);
        writerSSA.println("# Count SNVs in a UTR = " + countSNPsUTR);
        writerSSA.println("# Count SNVs near a gene = " + countSNPsNearGene);
        writerSSA.println("# Count SNVs in introns = " + countSNPsIntron);
        writerSSA.println("# Count intergenic SNVs = " + countSNPsInter);
        
        writerSSA.println("# ");
        writerSSA.println("# Count frameshift indels = " + countIndelsFrameshift);
        writerSSA.println("# Count indels coding-not-frameshift or coding-unknown = " + countIndelsCodingNotFrameshift);
        writerSSA.println("# Count indels in splice sites = " + countIndelsSplice);
        writerSSA.println("# Count indels in a UTR = " + countIndelsUTR);
        writerSSA.println("# Count indels near a gene = " + countIndelsNearGene);
        writerSSA.println("# Count indels in introns = " + countIndelsIntron);
        writerSSA.println("# Count intergenic indels = " + countIndelsIntergenic);
        
        writerSSA.println("# ");
        writerSSA.println("# number SNVs in dbSNP = " + countInDBSNP);
        writerSSA.println("# number SNVs not in dbSNP = " + countNotInDBSNP);

        writerSSA.println("# number indels in dbSNP = " + countIndelsInDBSNP);
        writerSSA.println("# number indels not in dbSNP = " + countIndelsNotInDBSNP);
        
        writerSSA.println("# number variations total = " + countTotal); 

        writerSSA.println("# ");
        // One line per sample name from the #CHROM line.
        for (int i = 0; i < multipleIndividualList.size(); i++)
        {
            String sampleName = multipleIndividualList.get(i);
            writerSSA.println("# individual " + sampleName);
        }
    }
    
    private int getElapsedMinutes(long start, long stop)
    {
        // Rounds to the nearest minute: 90000 ms is 1.5 minutes and prints as 2.
        double diffMinutes = (stop-start)/(1000d * 60d);
        return((int)(diffMinutes+0.5));    
    }

    /** Return a string of the number, with the given number of fractional digits.
     * @param value
     * @return String of the rounded number
     */
    private String formatDouble(double value, int numberFractionalDigits)
    {	
        // Minimum and maximum fraction digits are both set, so 0.5 with three digits gives 0.500.
        java.text.DecimalFormat numberFormat = new java.text.DecimalFormat();
	numberFormat.setMaximumFractionDigits(numberFractionalDigits);
        numberFormat.setMinimumFractionDigits(numberFractionalDigits);
        return(new String(numberFormat.format(value)));
    }

    /** lay out the documentation for the input files and all the options
     *
     */
    private void printHelp()
    {
        System.out.println("");
        System.out.println("It produces a SeattleSeqAnnotation file, the same as if the file were manually submitted to the SeattleSeqAnnotation" + build + " web site.");
        System.out.println("");
        System.out.println("Usage: java -Xmx4g -jar getAnnotationSeattleSeqQC." + jarBuildDate + ".jar -i INPUT-VCF-FILE -o OUTPUT-FILE");
        System.out.println("where INPUT-VCF-FILE is the GATK VCF-format genotype file");
        System.out.println("and OUTPUT-FILE is the output filename");
        System.out.println("Original tabular output is the default, but VCF out may be requested with the -v option.");
        System.out.println("Presence in CNV regions (long strings) may be requested with the -c option.");
        System.out.println("");
        System.out.println("The Java parameter -Xmx4g indicates 4 GB RAM max, and may be increased if necessary.");
        System.out.println("");
        System.out.println("If the java executable is not available, it can probably be loaded with the command \"module load java_jdk/latest\".");
        System.out.println("");
        // Exits with status 1 after printing, so a run without arguments stops here.
        System.exit(1);
    } 

    /**
     * Holds the location and alleles for a dbSNP lookup
     */
    private class DbSNPPresence
    {
        /**
         * Stores its constructor arguments; dbSNPData is left null.
         */
        private  Hashtable<String, Object> dbSNPData = null;
        private  Connection dbConn = null;
        private  String  chromosome = null;
        private  int position = 0;
        private  ArrayList<String> alleles = null;

        public DbSNPPresence(String chromosome, int position, ArrayList<String> alleles, Connection dbConn)
        {
            this.dbConn = dbConn;
            this.chromosome = chromosome;
            this.position = position;
            this.alleles = alleles;
        }
    }

    /**
     * For the current location and accession, figure out the distance from this location to the nearest splice site
     */
    private class DistanceToSpliceForIndels
    {
        /**
         * Fixed for each call from IsIndelLocationNearSpliceSite; the queries use the outer
         * class's splice statements, so setPreparedStatements must have run first.
         */
        private  String chromosome;
        private  int location;
        private  String accession;

        private DistanceToSpliceForIndels(String chromosome, int location, String accession)
        {
            this.chromosome = chromosome;
            this.location = location;
            this.accession = accession;
        }

        /**
        * Get the closest distance to a splice site for one accession, NCBI database
        * @return
        */
        private int getDistanceToNearestSpliceSiteOneAccessionNCBI()
        {
            // Returned unchanged when the transcript has no locus row, has a single exon, or the
            // queries fail.
            int distance = 99999999; // intergenic
            try
            {
                // The accession's locus rows give its exon count; for each such row the exon rows
                // are read.
                readLocusInfoNCBIForSplice.setString(1, accession);
                ResultSet resultLocusInfo = readLocusInfoNCBIForSplice.executeQuery();
                int diff = 0;
                while (resultLocusInfo.next())
                {
                    int exon_count = resultLocusInfo.getInt(1); // 1 field only
                    if (exon_count == 1)
                        continue; // single-exon transcripts have no splice sites

                    readExonNCBIForSplice.setString(1, accession);
                    ResultSet resultExon = readExonNCBIForSplice.executeQuery();
                    while (resultExon.next())
                    {
                        int exonNumber = resultExon.getInt(1); // starting at 1
                        // With a stored start of 999 and stop of 1200, the exon covers 1000 to
                        // 1200, the acceptor bases are 998 and 999, and the donor bases are 1201
                        // and 1202.
                        int exonStart = resultExon.getInt(2) + 1; // col 2 in database is start, zero-based, the +1 makes it 1-based
                        int exonStop = resultExon.getInt(3);

                        if (extraPrintout)
                            System.out.println("getDistanceToNearestSpliceSiteOneAccessionNCBI: " + chromosome + ":" + location + " " + accession + " " + exonStart + "-" + exonStop);
                        int splice1 = exonStart-2;
                        int splice2 = exonStart-1;
                        int splice3 = exonStop+1;
                        int splice4 = exonStop+2;
                        // Exon 1 has no acceptor and the last exon no donor, so only the bases
                        // facing an intron are checked; "first" and "last" follow the stored exon
                        // numbers.
                        if (exonNumber == 1)
                        {
                            // check the donors only
                            diff = Math.abs(location - splice3);
                            if (diff < distance)
                                distance = diff;

                            diff = Math.abs(location - splice4);
                            if (diff < distance)
                                distance = diff;
                        }
                        else if (exonNumber == exon_count)
                        {
                            // check the acceptors only
                            diff = Math.abs(location - splice1);
                            if (diff < distance)
                                distance = diff;

                            diff = Math.abs(location - splice2);
                            if (diff < distance)
                                distance = diff;
                        }
                        else
                        {
                            // check both sides
                            diff = Math.abs(location - splice1);
                            if (diff < distance)
                                distance = diff;
                            
                            diff = Math.abs(location - splice2);
                            if (diff < distance)
                                distance = diff;

                            diff = Math.abs(location - splice3);
                            if (diff < distance)
                                distance = diff;

                            diff = Math.abs(location - splice4);
                            if (diff < distance)
                                distance = diff;
                        }
                    }
                    // Each exon result set is closed before the next locus row runs the exon query
                    // again.
                    resultExon.close();
                }               
                resultLocusInfo.close();
            } catch (Exception ex) {
                System.err.println("DistanceToSplice getDistanceToNearestSpliceSiteOneAccessionNCBI Error - " + ex.getMessage());
            }
            return(distance);
        }
    }

    private class PolyPhenComparator implements Comparator<String> 
    {
        public PolyPhenComparator() 
        {
         }

        @Override
        public int compare(String polyphen1, String polyphen2)
        {
            // unknowns sort last, higher scores first
            boolean firstNumerical = ((polyphen1 != null) && (!polyphen1.equals("unknown")));
            boolean secondNumerical = ((polyphen2 != null) && (!polyphen2.equals("unknown")));
            if (!firstNumerical  && !secondNumerical)
                return(0);
            else if (!firstNumerical)
                return(1);
            else if (!secondNumerical)
                return(-1);

            // Any value other than null or unknown must parse as a number.
            double score1Double = Double.valueOf(polyphen1).doubleValue();
            double score2Double = Double.valueOf(polyphen2).doubleValue();
            if (score1Double > score2Double)
            {
                return(-1);
            } 
            else if (score1Double == score2Double)
            {
                return(0);
            } 
            else
            {
                return(1);
            }
        }
    }

    private class AccessionComparator implements Comparator<Hashtable<String,String>> 
    {
        public AccessionComparator() 
        {
         }

        @Override
        public int compare(Hashtable<String,String> entry1, Hashtable<String,String> entry2)
        { 
            // Orders entries by their accession text in String order.
            String accession1 = entry1.get("accession");
            String accession2 = entry2.get("accession");
            return(accession1.compareTo(accession2));
       }
    }

    public static void main(String argv[]) throws Exception
    {
        java.util.Date dateStart = new java.util.Date();
        System.out.println(dateStart);
        long startTime = System.currentTimeMillis();

        // Constructing the instance builds the query column lists that setPreparedStatements
        // needs.
        main myself = new main();

        Package p = myself.getClass().getPackage();
        System.out.println("This is implementation-version " + p.getImplementationVersion() + ".");
        System.out.println("Both SNVs and indels are handled; ref sequence hg19; multisample VCF files supported; structural variants (or indels > 1000 bp) skipped.");
        System.out.println("This code queries the annotationCacheWG" + build + " database on server dbserver.example, and must be run from a machine with permission to access that database,");
        System.out.println("         for example from host1.example, host2.example, or the cluster.example cluster.");
        
        // With no arguments the help is printed, and printHelp exits.
        if (argv.length==0)
            myself.printHelp();

        boolean foundInputOption = false;
        boolean foundOutputOption = false;
        
        myself.vcfOut = false; // until a "v" parameter is found
                
        // i, o, d and a take a required argument, while v and c take an optional one, so a bare -v
        // or -c works; a has no case below and reaches the default branch, which prints a message.
        Getopt getopt = new Getopt("getAnnotationSeattleSeq", argv, "i:o:d:a:v::c::");
        int c;

        while ((c = getopt.getopt()) != -1)
        {
            switch(c)
            {
                case 'i':
                    myself.inputFilename = getopt.getOptarg(); 
                    foundInputOption = true;
                    break;
                case 'o':
                    myself.outputFilename = getopt.getOptarg(); 
                    foundOutputOption = true;
                    break;
                case 'd':
                    databaseInfoFile = getopt.getOptarg(); // no default
                    break;
                case 'v':
                     myself.vcfOut = true; // default false
                     System.out.println("the output file will be in VCF format");
                     break;
                case 'c':
                     myself.addCNV = true; // default false
                     System.out.println("presence in CNV regions will be added");
                     break;
            
                // Getopt returns ? for an unrecognized option or a missing required argument; it
                // is ignored here.
                case '?':
                    break;
                default:
                    System.out.println("could not interpret input parameter " + c);
                    break;
            }
        }
        if (!foundInputOption)
            System.out.println("WARNING -- no input filename found, will attempt to read the file input.txt in the current directory");
        if (!foundOutputOption)
            System.out.println("WARNING -- no output filename found, will attempt to write the file output.txt in the current directory");
               
        System.out.println("the input filename is " + myself.inputFilename);
        System.out.println("the output filename will be " + myself.outputFilename);
        // Only a warning: an input whose name lacks vcf is still processed.
        if (!myself.inputFilename.contains("vcf"))
            System.out.println("WARNING -- The input filename normally contains the \"vcf\" string.  This application only supports VCF input files.");

        // The connection must exist before queryDatabase runs, and the statements it leaves open
        // are closed afterwards.
        myself.openDatabaseConnections();
        myself.queryDatabase();
        myself.closeDatabaseConnections();

        java.util.Date dateStop = new java.util.Date();
        long stopTime = System.currentTimeMillis();
        // Elapsed time is measured in milliseconds and rounded to whole minutes.
        int minutes = myself.getElapsedMinutes(startTime, stopTime);
        System.out.println("job complete, start " + dateStart + ", stop " + dateStop + ", elapsed minutes = " + minutes);
    }
}
