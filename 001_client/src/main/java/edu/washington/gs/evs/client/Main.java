/*
 * Command-line client that queries the EVS web service for one target and writes the result to
 * local files. The constructor drives the whole run: parseCommandLine turns the arguments into a
 * target and a format, validateTargetInput checks the target, one getEvsData call fetches the
 * data, and the variant and coverage lists then go to the output methods. Variants go to one text
 * or VCF file; coverage, when present, goes to a per-site file and to a file of per-block
 * statistics. Each output file carries the same query header built in the constructor, and several
 * bad-input paths end the process through System.exit instead of returning.
 */
package edu.washington.gs.evs.client;

import edu.washington.gs.evs.webservice.DataQueryService;
import edu.washington.gs.evs.webservice.EvsData;
import edu.washington.gs.evs.webservice.FunctionInfo;
import edu.washington.gs.evs.webservice.SiteCoverageInfo;
import edu.washington.gs.evs.webservice.SnpData;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;

/**
 * Has no fields; the constructor performs the full query and all file writing, so creating an
 * instance is the run itself.
 */
public class Main {
    public Main(String args[]) {
        // read the input
        Hashtable<String, String> argVal = parseCommandLine(args);

        // Neither lookup can be null here: parseCommandLine exits before returning when no target
        // was given, and format is preset to text, so the case conversions cannot throw.
        String target = argVal.get("target").toUpperCase(); // make sure it is uppercase
        String format = argVal.get("format").toLowerCase();
        // Invalid chromosome regions exit inside validateTargetInput, so a false result here only
        // comes from a target that is not region-shaped, not all digits and does not start with a
        // letter.
        boolean goodInput = validateTargetInput(target);
        if (goodInput) {
            System.out.println("Querying EVS ..., Please be patient.");

            List<SnpData> snps = null;
            List<SiteCoverageInfo> locusCoverages = null;

            DataQueryService service = new DataQueryService();

            // One blocking web-service call returns everything used below: the variant list, the
            // per-site coverage list and the location used in the gene header.
            EvsData result = service.getDataQueryPort().getEvsData(target);
            // A null result means the service has nothing for the target; the process exits with
            // status 1 before any file is created.
            if (result == null) {
                System.out.println("Sorry, no information in EVS database for your target, " + target);
                System.exit(1);
            }
            snps = result.getSnpList();
            locusCoverages = result.getSetOfSiteCoverageInfo();

            // construct the names for the two output files
            String snpFn, covFn;
            // Targets containing a colon get a chr prefix and the colon turned into a dash, so
            // 1:1000-2000 gives wsEVS_SNP_download_chr1-1000-2000; each output method then adds
            // its own suffix and extension.
            if (target.indexOf(":") > 0) {
                snpFn = "wsEVS_SNP_download_chr" + target.replace(':', '-');
                covFn = "wsEVS_Coverage_download_chr" + target.replace(':', '-');
            } else { // gene name or gene ID
                snpFn = "wsEVS_SNP_download_" + target;
                covFn = "wsEVS_Coverage_download_" + target;
            }

            // The header is built once and passed unchanged to every output method.
            String header = null;
            StringBuffer buffer = new StringBuffer();
            // add the query target information at the heading
            if (target.indexOf(":") > 0 && target.indexOf("-") > target.indexOf(":")) { // a chromosome region
                // A region target already states its location, so only the target line is written.
                header = buffer.append("##QueryTarget=" + target + "\n").toString();
            } else {
                // Gene names and IDs get a second line with the location the service resolved, in
                // the form chromosome:start-stop(strand).
                header = buffer.append("##QueryTarget="+ target + "\n").append("##QueryTargetLocation=" + result.getChromosome() + ":"
                        + result.getStart() + "-" + result.getStop() + "(" + result.getStrand() + ")" + "\n").toString();
            }
            // output the snps info
            if (snps.size() > 0) {
                // Any format other than vcf, including misspellings, falls back to the text
                // layout.
                if (format.equals("vcf")) {
                    outputSnpsInVcf(snpFn, header, snps);
                } else { // text format
                    outputSnpsInText(snpFn, header, snps);
                }
            } else {
                System.out.println("No variants in EVS database for your target, " + target);
            }

            // output locus coverages
            if (locusCoverages.size() > 0) {
                // Both coverage outputs read the same list; the summary pass needs at least one
                // site, which this size check guarantees.
                outputAllLocusCoverages(covFn, header, locusCoverages);
                // output the summarized coverage info per block of contiguous sites
                outputBlockSummaryStats(covFn, header, locusCoverages);
            } else {
                System.out.println("No coverage data in EVS database for your target, " + target);
            }
        } else {
            // Echoes the target as typed, before upper-casing, followed by the accepted forms.
            System.out.println("Your input for query target, " + argVal.get("target") + ", is not a valid input.");
            System.out.println("For a chromosome region: N:start-stop. N=1-22,x,y; start and stop are integers; the max range is 1,000,000 bp long");
            System.out.println("For a gene name: gene HUGO name. It should start with a letter.");
            System.out.println("For a gene ID: NCBI Gene ID. It should be an integer.");
        }
    }

    /**
     * Returns a map whose target key is always set and whose format defaults to text; every empty,
     * help or error path prints the help text and exits with status 0 instead of returning.
     */
    private Hashtable<String, String> parseCommandLine(String[] args) {
        // check whether the args are empty
        if (args.length == 0) {
            printHelpText();
            System.exit(0);
        }
        // check if user specifies -h or --help
        for (int i = 0; i < args.length; i++) {
            // Scanned before Getopt runs, so a help flag wins even when other options are
            // malformed or the target is missing.
            String command = args[i].trim();
            if (command.equals("-h") || command.equals("--help")) {
                printHelpText();
                System.exit(0);
            }
        }
        // defaults
        Hashtable<String, String> argNameVal = new Hashtable<String, String>();
        // Preset so format has a value when -f is absent; a later -f overwrites it.
        argNameVal.put("format", new String("text"));

        // the next line defines the command line options, and for each option, what its argument is and whether it has a short (single character) name too
        LongOpt[] longopts = {
            new LongOpt("target",   LongOpt.REQUIRED_ARGUMENT, null, 't'),            // e.g. 5:2100-2128, a gene name or a gene ID
            new LongOpt("format",   LongOpt.REQUIRED_ARGUMENT, null, 'f'),            // text, vcf
            new LongOpt("help",       LongOpt.NO_ARGUMENT,       null, 'h')
        };
        // The leading dash in the option string makes Getopt return non-option words as code 1,
        // which the default branch skips, and the colon after it makes a missing option argument
        // come back as ':' rather than '?'.
        Getopt g = new Getopt("Main", args, "-:t:f:h", longopts);
        g.setOpterr(true);
        // process options in a loop
        int c;
        while ((c = g.getopt()) != -1) {
            switch (c) {
            case 't':
                // A repeated option overwrites the earlier value, so the last -t or -f given wins.
                argNameVal.put("target", g.getOptarg());
                break;
            case 'f':
                argNameVal.put("format", g.getOptarg());
                break;
            // The exit means control never falls through into the next case.
            case 'h':
                printHelpText();
                System.exit(0);
            case ':':
                System.out.println("Sorry! you need input some arguments. See the help below,\n");
                printHelpText();
                System.exit(0);
                continue;
            // Unknown options; with setOpterr(true) Getopt has already printed its own message
            // before this one.
            case '?':
                System.out.println("Sorry! The option '-" + (char)g.getOptopt() + "' is invalid.\n");
                printHelpText();
                System.exit(0);
                continue;
            default:
                continue;
            }
        }
        // Only -f or stray words were given; without a target there is nothing to query.
        if (!argNameVal.containsKey("target")) {
            printHelpText();
            System.exit(0);
        }
        return argNameVal;
    }

    /**
     * Prints usage only; each caller exits afterwards itself.
     */
    private void printHelpText() {
        System.out.println("\n******************************************************************************");
        System.out.println("**************************** EVS Batch Query Client **************************");
        System.out.println("******************************************************************************");
        System.out.println("The program is used to query exome variants from the EVS database,");
        System.out.println("Cammand Line: ");
        System.out.println("    java -jar YOUR_DOWNLOADED_evsClient.jar -t YOUR_TARGET -f OUTPUT_FILE_FORMAT");
        System.out.println("Valid options:");
        System.out.println("    -t, --target    : query target (REQUIRED)");
        System.out.println("                      allowed values: N:Start-Stop (a chromosome region)");
        System.out.println("                                     (N=1-22,x,y; maximum range per query: 1,000,000)");
        System.out.println("                              or     GeneName (gene HUGO name)");
        System.out.println("                              or     GeneID (NCBI Gene ID)");
        System.out.println("    -f, --format    : output file format for variants");
        System.out.println("                      allowed values: text, or vcf");
        System.out.println("                      Default: text");
        System.out.println("    -h, --help      : Displays this help text.\n");
        System.out.println("Examples: ");
        System.out.println("    Query a gene by gene HUGO name:  java -jar evsClient.jar -t actb\n");
        System.out.println("    Query a gene by NCBI Gene ID:    java -jar evsClient.jar -t 79001\n");
        System.out.println("    Query a chromosome region   :    java -jar evsClient.jar -t 1:1000000-1100000\n");
        System.out.println("    Output variants in VCF format:   java -jar evsClient.jar -t actb -f vcf\n");
    }

    // target input, could be a chrom region like 1:10000-10200, an NCBI Gene ID,
    // could also be a gene name
    private boolean validateTargetInput(String target) {
        boolean goodInput = false;
        String temp = target.toUpperCase();
        // A colon after the first character with a dash somewhere after it selects the region
        // check; splitting 1:100-200 on either separator gives the pieces 1, 100 and 200.
        if (temp.indexOf(":") > 0 && temp.indexOf("-") > temp.indexOf(":")) { // possible chromosome region
            String[] pieces = temp.split(":|-");
            // The first piece needs to be a chromosome ranging from 1 to 22, x, or y.
            try {
                // X and Y are tested first so parseInt is never reached for them; any other
                // non-number such as M throws and lands in the catch below.
                if (pieces[0].toLowerCase().equals("x") || pieces[0].toLowerCase().equals("y") ||
                    (Integer.parseInt(pieces[0]) >= 1 && Integer.parseInt(pieces[0]) <= 22)) {
                    // The second and third pieces need to be integers, if they are not integer strings, an exception will be thrown.
                    int start = Integer.parseInt(pieces[1]);
                    int stop = Integer.parseInt(pieces[2]);
                    // Start must be positive and stop must not be below start; a single base such
                    // as 1:500-500 passes.
                    if (start <= 0 || stop < start) {
                        System.out.println(temp + " is not a valid input for querying EVS system.\n " +
                                "Valid input for a chromosome region should be N:start-stop, N={1 through 22, x, or y; start and stop are integers.}.\n");
                        System.exit(1);
                    } else {
                        // The span is stop minus start, so 1:1-1000001 (span 1,000,000) passes
                        // while 1:1-1000002 exits.
                        if (stop - start > 1000000) {
                            System.out.println("The range you input is  beyond the max allowed query range of 1,000,000 bp long.\n");
                            System.exit(1);
                        } else {
                            goodInput = true;
                        }
                    }
                } else {
                    System.out.println(temp + " is not a valid input for querying EVS system.\n " +
                            "Valid input for a chromosome region should be N:start-stop, N={1 through 22, x, or y; start and stop are integers.}.\n");
                    System.exit(1);
                }
            } catch(NumberFormatException e) { // N, start or stop is not an integer
                // Any non-numeric chromosome, start or stop exits with status 1 rather than
                // returning false.
                System.err.println("For a chromosome region, please enter it as N:start-stop, N={1 through 22, x, or y; start and stop are integers.}\n");
                System.exit(1);
            }

        } else if (temp.matches("^\\d+$")) { // an NCBI Gene ID
            // Digits only, e.g. 79001.
            goodInput = true;
        } else if (Character.isLetter(temp.charAt(0))) { // a gene name, it should start with a letter
            // Anything starting with a letter is accepted as a name without further checks; any
            // other first character leaves goodInput false.
            goodInput = true;
        }

        return goodInput;
    }

    // Output the snps information into a text file, one line per function entry of each snp.
    private void outputSnpsInText(String filename, String header, List<SnpData> snps) {
        BufferedWriter bw = null;
        try {
            // Writes the query header, the column header line, then one space-separated line per
            // function entry, so an SNP with three transcripts gives three lines repeating its
            // shared fields and an SNP with no entries gives none.
            bw = new BufferedWriter(new FileWriter(filename + ".txt"));
            bw.write(header);
            bw.write(EvsClientConstants.SNP_TEXT_OUTPUT_HEADER_LINE);

            for (SnpData snp : snps) {
                String inExomeArray = "no";
                if (snp.isOnExomeChip()) {
                    inExomeArray = "yes";
                }
                List<FunctionInfo> functions = snp.getSnpFunction().getSnpFxnList();
                for (FunctionInfo function : functions) {
                    // The three minor allele frequencies share one column joined by slashes, in
                    // the same order as the three allele-count columns before them.
                    bw.write(snp.getPositionString()+ " " + snp.getRsIds() + " " + snp.getDbsnpVersion() + " " + snp.getAlleles() + " " +
                         snp.getUaAlleleCounts() + " " + snp.getAaAlleleCounts() + " " + snp.getTotalAlleleCounts() + " " + snp.getUaMAF() + "/" +
                         snp.getAaMAF() + "/" + snp.getTotalMAF() + " " + snp.getUaGenotypeCounts() + " " + snp.getAaGenotypeCounts() + " " +
                         snp.getTotalGenotypeCounts() + " " + snp.getAvgSampleReadDepth() + " " + snp.getGeneList() + " " + function.getMrnaAccession() + " " +
                         function.getFxnClassGVS() + " " + function.getAminoAcids() + " " + function.getProteinPos() + " " +
                         function.getCdnaPos() + " " + snp.getConservationScore() + " " +
                         snp.getConservationScoreGERP() + " " + function.getGranthamScore() + " " +
                         function.getPphPrediction() + " " + snp.getRefAllele() + " " + snp.getAncestralAllele() + " " +
                         snp.getClinicalLink() + " " + snp.getFilters() + " " + inExomeArray + "\n");
                }
            }
            // Reached only when every write succeeded; on IOException the message and stack trace
            // go to stderr and the run moves on to the coverage files.
            bw.close();
        } catch(IOException ioe) {
            System.err.println("ERROR - in outputSnpsInText");
            ioe.printStackTrace();
        }
    }

    /**
     * Unlike the text layout, writes one line per SNP, packing its per-transcript values into
     * comma-separated INFO lists.
     */
    private void outputSnpsInVcf(String filename, String header, List<SnpData> snps) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(filename + ".vcf"));
            // The fixed VCF header lines come before the query header here, the reverse of the
            // order used by the other outputs.
            bw.write(EvsClientConstants.VCF_HEADER_LINES);

            // store vcf format extention data
            StringBuffer buffer = null;

            bw.write(header);

            bw.write(EvsClientConstants.VCF_DATA_HEADER_LINE);

            for (SnpData snp : snps) {
                buffer = new StringBuffer();

                String rsIds = snp.getRsIds();
                // The service marks a missing rsID as none; VCF uses a dot for an empty ID column,
                // and the dbSNP version is then reported as unknown.
                if (rsIds.equals("none")) {
                    rsIds = ".";
                }
                String dbsnpVersion = snp.getDbsnpVersion();
                if (rsIds.equals(".")) {
                    dbsnpVersion = "unknown";
                }
                // Turns a slash list of letter=count pairs into bare counts, e.g. A=5/G=10 becomes
                // 5,10.
                String uaAlleleCounts = snp.getUaAlleleCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]=", "");
                String aaAlleleCounts = snp.getAaAlleleCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]=", "");
                String totalAlleleCounts = snp.getTotalAlleleCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]=", "");
                // Keeps the genotype names and drops the counts, e.g. AA=1/AG=2/GG=3 becomes
                // AA,AG,GG, so GTS lists names in the same order as the GTC count lists.
                String genotypes = snp.getTotalGenotypeCounts().replaceAll("/", ",").replaceAll("=\\d+", ""); // genotype names only, comma separated
                // Strips one- or two-letter genotype names instead, so the same example becomes
                // 1,2,3.
                String uaGenotypeCounts = snp.getUaGenotypeCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]{1,2}=", "");
                String aaGenotypeCounts = snp.getAaGenotypeCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]{1,2}=", "");
                String totalGenotypeCounts = snp.getTotalGenotypeCounts().replaceAll("/", ",").replaceAll("[a-zA-Z]{1,2}=", "");
                // Commas separate list values inside INFO, so a comma before another http link is
                // turned into a pipe.
                String clinicalInfo = snp.getClinicalLink().replaceAll(",http:", "\\|http:");
                String inExomeArray = "no";
                if (snp.isOnExomeChip()) {
                    inExomeArray = "yes";
                }
                // Fixed columns are chromosome, position, ID, REF, ALT, a dot for QUAL and FILTER,
                // followed by the INFO fields joined by semicolons.
                buffer.append(snp.getChromosome() + "\t" + snp.getChrPosition() + "\t" + rsIds + "\t" + snp.getRefAllele() + "\t" + snp.getAltAlleles() +
                              "\t.\t" + snp.getFilters() + "\t" + "DBSNP=" + dbsnpVersion + ";" +
                              "EA_AC=" + uaAlleleCounts + ";" +
                              "AA_AC=" + aaAlleleCounts + ";" +
                              "TAC=" + totalAlleleCounts + ";" +
                              "MAF=" + snp.getUaMAF() + "," + snp.getAaMAF() + "," + snp.getTotalMAF() + ";" +
                              "GTS=" + genotypes + ";" +
                              "EA_GTC=" + uaGenotypeCounts + ";" +
                              "AA_GTC=" + aaGenotypeCounts + ";" +
                              "GTC=" + totalGenotypeCounts + ";" +
                              "DP=" + snp.getAvgSampleReadDepth() + ";" +
                              "GL=" + snp.getGeneList() + ";" +
                              "CP=" + snp.getConservationScore() + ";" +
                              "CG=" + snp.getConservationScoreGERP() + ";" +
                              "AA=" + snp.getAncestralAllele() + ";" +
                              "CA=" + clinicalInfo + ";" +
                              "EXOME_CHIP=" + inExomeArray);

                StringBuffer accessions = new StringBuffer();
                StringBuffer functions = new StringBuffer();
                StringBuffer aminoAcids = new StringBuffer();
                StringBuffer proteinPoses = new StringBuffer();
                StringBuffer cDNAPoses = new StringBuffer();
                StringBuffer granthamScores = new StringBuffer();
                StringBuffer pphPredictions = new StringBuffer();
                int count = 0;
                // Each of the seven lists gets one value per function entry in the same order, so
                // the i-th values of GM, FG, AAC, PP, CDP, GS and PH all describe the same
                // transcript.
                List<FunctionInfo> functionInfoes = snp.getSnpFunction().getSnpFxnList();
                for (FunctionInfo function : functionInfoes) {
                    accessions.append(function.getMrnaAccession());
                    functions.append(function.getFxnClassGVS());
                    // A comma inside an amino-acid change would split its list item, so it becomes
                    // a slash.
                    aminoAcids.append(function.getAminoAcids().replaceAll(",", "/"));
                    proteinPoses.append(function.getProteinPos());
                    cDNAPoses.append(function.getCdnaPos());
                    granthamScores.append(function.getGranthamScore());
                    pphPredictions.append(function.getPphPrediction());
                    // A comma follows every entry but the last: with three entries, counts 0 and 1
                    // add a separator and count 2 does not. An SNP with no entries still gets all
                    // seven keys, with empty values.
                    if (count < snp.getSnpFunction().getSnpFxnList().size() - 1) {
                        accessions.append(",");
                        functions.append(",");
                        aminoAcids.append(",");
                        proteinPoses.append(",");
                        cDNAPoses.append(",");
                        granthamScores.append(",");
                        pphPredictions.append(",");
                    }
                    count++;
                }
                buffer.append(";GM=" + accessions.toString() +
                              ";FG=" + functions.toString() +
                              ";AAC=" + aminoAcids.toString() +
                              ";PP=" + proteinPoses.toString() +
                              ";CDP=" + cDNAPoses.toString() +
                              ";GS=" + granthamScores.toString() +
                              ";PH=" + pphPredictions.toString() + "\n");
                bw.write(buffer.toString());
            }

            bw.close();
        } catch(IOException ioe) {
            System.err.println("ERROR - in outputSnpsInVcf");
            ioe.printStackTrace();
        }
    }

    private void outputAllLocusCoverages(String filename, String header, List<SiteCoverageInfo> coverage) {
        BufferedWriter bw = null;
        try {
            // One space-separated line per site, in list order, under the query header and column
            // header.
            bw = new BufferedWriter(new FileWriter(filename + "_AllSites.txt"));
            bw.write(header);
            bw.write(EvsClientConstants.COVERAGE_ALL_SITES_HEADER_LINE);
            for (SiteCoverageInfo locus : coverage) {
                bw.write(locus.getChromosome() + " " + locus.getPosition() + " " + locus.getTotalSamplesCovered() + " " +
                         locus.getAvgSampleReadDepth() + " " + locus.getEaSamplesCovered() + " " +
                         locus.getAvgEaSampleReadDepth() + " " + locus.getAaSamplesCovered() + " " +
                         locus.getAvgAaSampleReadDepth() + "\n");
            }
            bw.close();
        } catch (IOException ioe) {
            System.err.println("ERROR - in outputAllLocusCoverages");
            ioe.printStackTrace();
        }
    }

    /**
     * Groups sites into blocks of consecutive positions and writes one line per block with
     * chromosome, start, end, inclusive length and mean+/-standard deviation for six measures.
     * Blocks follow list order: a site joins the open block only when its position is exactly one
     * past the previous site's.
     */
    private void outputBlockSummaryStats(String filename, String header, List<SiteCoverageInfo> coverage) {
        BufferedWriter fWriter = null;
        try {
            fWriter = new BufferedWriter(new FileWriter(filename + "_SummaryStats.txt"));
            fWriter.write(header);
            fWriter.write(EvsClientConstants.COVERAGE_SUMMARY_STATS_HEADER_LINE);
            int currentPos;
            String currentChr = null;
            int currentTotalSamplesCovered, currentEAsamplesCovered, currentAAsamplesCovered;
            double currentAvgSampleReadDepth, currentAvgEaSampleReadDepth, currentAvgAaSampleReadDepth;
            // A blockStart of -1 means no site has been seen yet; priorPos is the last position
            // added to the open block.
            int blockStart = -1;
            int priorPos = -1;
            SummaryStatistics totalSaSum = null, eaSum = null, aaSum = null; // statistics of samples covered in the current block for all people, EAs, AAs respectively
            SummaryStatistics totalReadDepthSum = null, eaReadDepthSum = null, aaReadDepthSum = null; // statistics of read depth in the current block for all people, EAs, AAs respectively
            // Blocks are written only when a gap closes them, so the last open block is written
            // after the loop; the accumulators would still be null there for an empty list, which
            // the caller's size check prevents.
            for (SiteCoverageInfo locus : coverage) {
                currentChr = locus.getChromosome();
                currentPos = locus.getPosition();
                currentTotalSamplesCovered = locus.getTotalSamplesCovered();
                currentAvgSampleReadDepth = locus.getAvgSampleReadDepth();
                currentEAsamplesCovered = locus.getEaSamplesCovered();
                currentAvgEaSampleReadDepth = locus.getAvgEaSampleReadDepth();
                currentAAsamplesCovered = locus.getAaSamplesCovered();
                currentAvgAaSampleReadDepth = locus.getAvgAaSampleReadDepth();

                if (blockStart == -1) { // first locus in the set
                    // Opens the first block; the six accumulators are created fresh for every
                    // block so statistics never mix blocks.
                    blockStart = priorPos = currentPos;
                    totalSaSum = new SummaryStatistics();
                    totalSaSum.addValue(currentTotalSamplesCovered);
                    eaSum = new SummaryStatistics();
                    eaSum.addValue(currentEAsamplesCovered);
                    aaSum = new SummaryStatistics();
                    aaSum.addValue(currentAAsamplesCovered);
                    totalReadDepthSum = new SummaryStatistics();
                    totalReadDepthSum.addValue(currentAvgSampleReadDepth);
                    eaReadDepthSum = new SummaryStatistics();
                    eaReadDepthSum.addValue(currentAvgEaSampleReadDepth);
                    aaReadDepthSum = new SummaryStatistics();
                    aaReadDepthSum.addValue(currentAvgAaSampleReadDepth);
                } else {
                    if (currentPos == priorPos + 1) { // current locus is next to the previous one without any gaps
                        totalSaSum.addValue(currentTotalSamplesCovered);
                        eaSum.addValue(currentEAsamplesCovered);
                        aaSum.addValue(currentAAsamplesCovered);
                        totalReadDepthSum.addValue(currentAvgSampleReadDepth);
                        eaReadDepthSum.addValue(currentAvgEaSampleReadDepth);
                        aaReadDepthSum.addValue(currentAvgAaSampleReadDepth);
                        // Extends the block end; for example positions 100, 101, 102, 200 give a
                        // block 100-102 of length 3 and then a block 200-200 of length 1.
                        priorPos = currentPos;
                    } else { // current locus is apart from the previous one
                        // closing and writing preceding block's information into file
                        fWriter.write(currentChr + " " + blockStart + " " + priorPos + " " + (priorPos - blockStart + 1) + " " +
                                      formatDouble(totalSaSum.getMean()) + "+/-" + formatDouble(totalSaSum.getStandardDeviation()) + " " +
                                      formatDouble(totalReadDepthSum.getMean()) + "+/-" + formatDouble(totalReadDepthSum.getStandardDeviation()) + " " +
                                      formatDouble(eaSum.getMean()) + "+/-" + formatDouble(eaSum.getStandardDeviation()) + " " +
                                      formatDouble(eaReadDepthSum.getMean()) + "+/-" + formatDouble(eaReadDepthSum.getStandardDeviation()) + " " +
                                      formatDouble(aaSum.getMean()) + "+/-" + formatDouble(aaSum.getStandardDeviation()) + " " +
                                      formatDouble(aaReadDepthSum.getMean()) + "+/-" + formatDouble(aaReadDepthSum.getStandardDeviation()) + "\n");

                        // starting a new block with the current locus
                        blockStart = priorPos = currentPos;
                        // A block holding a single site reports a standard deviation of 0.0, since
                        // SummaryStatistics gives zero for one value.
                        totalSaSum = new SummaryStatistics();
                        totalSaSum.addValue(currentTotalSamplesCovered);
                        eaSum = new SummaryStatistics();
                        eaSum.addValue(currentEAsamplesCovered);
                        aaSum = new SummaryStatistics();
                        aaSum.addValue(currentAAsamplesCovered);
                        totalReadDepthSum = new SummaryStatistics();
                        totalReadDepthSum.addValue(currentAvgSampleReadDepth);
                        eaReadDepthSum = new SummaryStatistics();
                        eaReadDepthSum.addValue(currentAvgEaSampleReadDepth);
                        aaReadDepthSum = new SummaryStatistics();
                        aaReadDepthSum.addValue(currentAvgAaSampleReadDepth);
                    }
                }
            }

            // writing the information of the last block into file
            fWriter.write(currentChr + " " + blockStart + " " + priorPos + " " + (priorPos - blockStart + 1) + " " +
                          formatDouble(totalSaSum.getMean()) + "+/-" + formatDouble(totalSaSum.getStandardDeviation()) + " " +
                          formatDouble(totalReadDepthSum.getMean()) + "+/-" + formatDouble(totalReadDepthSum.getStandardDeviation()) + " " +
                          formatDouble(eaSum.getMean()) + "+/-" + formatDouble(eaSum.getStandardDeviation()) + " " +
                          formatDouble(eaReadDepthSum.getMean()) + "+/-" + formatDouble(eaReadDepthSum.getStandardDeviation()) + " " +
                          formatDouble(aaSum.getMean()) + "+/-" + formatDouble(aaSum.getStandardDeviation()) + " " +
                          formatDouble(aaReadDepthSum.getMean()) + "+/-" + formatDouble(aaReadDepthSum.getStandardDeviation()) + "\n");

            fWriter.close();
        } catch(IOException ioe) {
            System.err.println("ERROR - in outputBlockSummaryStats");
            ioe.printStackTrace();
        }
    }


    /**
     * Gives exactly one decimal place using the default locale's separators and grouping, e.g. 7
     * gives 7.0 and 1234.56 gives 1,234.6 in an English locale; DecimalFormat rounds half-even, so
     * 0.25 gives 0.2.
     */
    private String formatDouble(double d) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);
        return new String(df.format(d));
    }

    public static void main(String args[]) {
        // All work happens in the constructor; the instance itself is not kept.
        new Main(args);
    }

}
