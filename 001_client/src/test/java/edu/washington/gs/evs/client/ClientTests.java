/*
 * Launches a client's Main in a child JVM whose working folder is a fresh temporary folder for
 * each test, then checks the exit code, the merged console text and the files written there.
 * Subclasses supply only the variant file prefix, so every test here runs once for each client
 * that extends this class. Each run overwrites output, so a check on console text must follow the
 * run it refers to.
 */
package edu.washington.gs.evs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a client's Main as its user does, in a JVM of its own (it calls System.exit) and a fresh
 * working folder, against the web-service stand-in and its shipped data file; with the tests that
 * both clients pass alike. The second client's tests use it too.
 */
public abstract class ClientTests {
    /**
     * A new empty folder for every test method, which is what lets tests assert that a refused run
     * wrote no files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Merged standard output and error of the latest run; each call to run replaces it.
     */
    protected String output;

    /** The start of the variant file's name, before the target. */
    protected abstract String variantFilePrefix();

    protected int run(String... args) throws Exception {
        // The child uses the running JVM and classpath, and evs.data is resolved against the test
        // JVM's working folder before the child starts in the temporary one, where the relative
        // path would not be found.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Devs.data=" + new File("../stubs/evs-data.txt").getAbsolutePath(), "edu.washington.gs.evs.client.Main"));
        command.addAll(Arrays.asList(args));
        // Merging the error stream leaves one pipe to drain, and reading it to the end before
        // waitFor keeps the child from blocking on a full buffer.
        Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes());
        return process.waitFor();
    }

    /**
     * Throws if the client did not write the file, so a read also checks that the file exists.
     */
    protected List<String> lines(String fileName) throws Exception {
        return Files.readAllLines(new File(folder.getRoot(), fileName).toPath());
    }

    /** The lines of a file that are not # header lines. */
    private List<String> data(String fileName) throws Exception {
        return lines(fileName).stream().filter(line -> !line.startsWith("#")).toList();
    }

    @Test
    public void regionTargetSummarizesContiguousSitesInBlocks() throws Exception {
        assertEquals(0, run("-t", "7:5567000-5636000"));
        assertEquals("##QueryTarget=7:5567000-5636000", lines(variantFilePrefix() + "chr7-5567000-5636000.txt").get(0));
        List<String> variants = data(variantFilePrefix() + "chr7-5567000-5636000.txt");
        assertEquals(5, variants.size());
        assertTrue(variants.get(4).startsWith("7:5635001 rs2229062 116 "));

        // Each block row starts with chromosome, first and last position and site count: 5567399
        // to 5567401 holds 3 sites, so adjacent positions join one block, while a lone site such
        // as 5569288 forms its own block with a spread of 0.0.
        List<String> blocks = data("wsEVS_Coverage_download_chr7-5567000-5636000_SummaryStats.txt");
        assertEquals(4, blocks.size());
        assertTrue(blocks.get(0).startsWith("7 5567399 5567401 3 "));
        assertTrue(blocks.get(0).contains(" 86.6+/-1.4 "));
        assertTrue(blocks.get(1).startsWith("7 5567512 5567513 2 "));
        assertTrue(blocks.get(2).startsWith("7 5569288 5569288 1 "));
        assertTrue(blocks.get(2).contains(" 64.2+/-0.0 "));
        assertTrue(blocks.get(3).startsWith("7 5635001 5635001 1 "));
    }

    @Test
    public void helpForNoArgumentsHelpMissingTargetOrUnknownOption() throws Exception {
        // No arguments, -h, a --help in place of the target, -f without -t, an unknown option and
        // a bare -t all exit 0 with the usage text.
        String[][] calls = { {}, { "-h" }, { "-t", "--help" }, { "-f", "vcf" }, { "-x" }, { "-t" } };
        for (String[] args : calls) {
            assertEquals(0, run(args));
            assertTrue(output.contains("EVS Batch Query Client"));
        }
        // output now holds only the last run of the loop, the bare -t.
        assertTrue(output.contains("Sorry! you need input some arguments."));
        run("-x");
        assertTrue(output.contains("Sorry! The option '-x' is invalid."));
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void badTargetsAreRefused() throws Exception {
        assertEquals(0, run("-t", "1bad"));
        assertTrue(output.contains("Your input for query target, 1bad, is not a valid input."));
        // 1:1-1000001 is accepted below, so the limit falls at stop minus start of 1,000,000.
        assertEquals(1, run("-t", "1:1-1000002"));
        assertTrue(output.contains("beyond the max allowed query range of 1,000,000 bp long"));
        assertEquals(1, run("-t", "1:1-1000001")); // valid, but the service knows nothing there
        assertTrue(output.contains("Sorry, no information in EVS database for your target, 1:1-1000001"));
        assertEquals(1, run("-t", "1:5-2"));
        assertTrue(output.contains("1:5-2 is not a valid input for querying EVS system."));
        assertEquals(1, run("-t", "23:1-2"));
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void targetsWithoutDataAreReported() throws Exception {
        assertEquals(1, run("-t", "nosuchgene"));
        // The lower-case target comes back upper-cased in the message.
        assertTrue(output.contains("Sorry, no information in EVS database for your target, NOSUCHGENE"));
        assertEquals(0, folder.getRoot().list().length);

        assertEquals(0, run("-t", "79001"));
        assertTrue(output.contains("No variants in EVS database for your target, 79001"));
        // File.list has no set order, hence the sort; only the two coverage files exist when there
        // are no variants.
        assertEquals(Arrays.asList("wsEVS_Coverage_download_79001_AllSites.txt", "wsEVS_Coverage_download_79001_SummaryStats.txt"),
                Arrays.asList(folder.getRoot().list()).stream().sorted().toList());

        assertEquals(0, run("-t", "7:5639000-5641000"));
        // With variants but no coverage the run still exits 0 and writes the variant file.
        assertTrue(output.contains("No coverage data in EVS database for your target, 7:5639000-5641000"));
        assertTrue(data(variantFilePrefix() + "chr7-5639000-5641000.txt").get(0).startsWith("7:5640000 rs3735150 116 "));
    }
}
