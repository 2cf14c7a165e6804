/*
 * Command-line client that takes one query target, asks the EVS web service for data about it, and
 * writes the result to files in the working directory. The constructor does all the work in order:
 * it parses the options, checks the target, calls the service, and builds shared "##" header lines
 * from the returned gene and KEGG pathway data. It then writes variants as a text or VCF file,
 * plus two coverage files: one with a row per site and one with per-block summary statistics. Each
 * writer opens and closes its own file and reports an IOException to stderr without stopping the
 * others.
 */
package edu.washington.gs.evs.client;

import edu.washington.gs.evs.webservice.DataQueryService;
import edu.washington.gs.evs.webservice.EvsData;
import edu.washington.gs.evs.webservice.FunctionInfo;
import edu.washington.gs.evs.webservice.Locus;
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
 * Holds no fields; each step's output is passed on as an argument, so the writers depend only on
 * the strings and lists the constructor gives them.
 */
public class Main {

  /**
   * Runs the whole query in the order parse, validate, normalise case, fetch, build headers, write
   * files. An invalid target prints usage hints and returns without calling the service. A null
   * result from the service ends the process with exit code 1.
   */
  public Main(String[] args) {

    //parse command line inputs
    Hashtable<String,String> cmdLineOpts = this.parseCommandLine(args);
    // parseCommandLine exits the process unless "target" was given, so target is non-null here.
    // "format" always has at least its "text" default.
    String target = cmdLineOpts.get("target");
    // Lowercased so "VCF" and "vcf" both pick the VCF writer; any other value falls through to
    // text output.
    String fileFormat = cmdLineOpts.get("format").toLowerCase();

    if(!this.validateTargetInput(target)){
      System.out.println("Your input for query target, "+cmdLineOpts.get("target")+", is not a valid input.");
      System.out.println("For a chromosome region: N:start-stop. N=1-22,x,y; start and stop are integers; the max range is 1,000,000 bp long");
      System.out.println("For a gene name: gene HUGO name. It should start with a letter.");
      System.out.println("For a gene ID: NCBI Gene ID. It should be an integer.");
    } else {
      System.out.println("Querying EVS ..., Please be patient.");
      //query EVS in upper case unless the target is an rsID
      if(target.equals("rs1") || !target.matches("^rs\\d+$")){
        target = target.toUpperCase();
      }
      //get EVS data
      EvsData evsData = new DataQueryService().getDataQueryPort().getEvsData(target);
      // The service result drives every later step, so without data there is nothing to write and
      // the process stops with status 1.
      if(evsData == null){
        System.out.println("Sorry, no information in EVS database for your target, "+target);
        System.exit(1);
      }

      String variantFileName = null;
      String coverFileName = null;
      // A colon after the first character marks a region or position target. Its colon is turned
      // into a dash to build the file base names: "1:1000000-1100000" gives
      // "wsEVS_variant_download_chr1-1000000-1100000". Each writer adds its own suffix.
      if(target.indexOf(":") > 0){
        variantFileName = "wsEVS_variant_download_chr"+target.replace(':', '-');
        coverFileName   = "wsEVS_Coverage_download_chr"+target.replace(':', '-');
      } else {
        variantFileName = "wsEVS_variant_download_"+target;
        coverFileName   = "wsEVS_Coverage_download_"+target;
      }
      // The same header text is written at the top of every output file, so it is built once here
      // and passed as a string to each writer.
      StringBuffer commentLines = new StringBuffer(); //write comments as headlines at the beginning of each output file
      if(target.indexOf(":") > 0){
        commentLines.append("##QueryTarget="+target+"\n");
        StringBuffer geneNames = null;
        // For region queries, gene names are joined with commas and no trailing comma, for example
        // "A,B,C". The GenesInThisRegion line is left out when the region has no genes.
        if(evsData.getGenesInChrRegion().size()>0){
          geneNames = new StringBuffer();
          List<Locus> geneList = evsData.getGenesInChrRegion();
          int i=0;
          for(Locus gene : geneList){
            geneNames.append(gene.getGeneName());
            if(i<geneList.size()-1)
              geneNames.append(",");
            i++;
          }
        }
        if(geneNames!=null){
           commentLines.append("##GenesInThisRegion="+geneNames.toString()+"\n");
        }
      } else { //not a region query
        // Gene, gene-ID and rsID queries have a single locus, so its coordinates and strand are
        // written instead of a gene list.
        commentLines.append("##QueryTarget="+target+"\n"+
                            "##QueryTargetLocation="+evsData.getChromosome()+
                             ":"+evsData.getStart()+"-"+evsData.getStop()+"("+evsData.getStrand()+")\n");
      }
      // Builds one bracketed group per gene that has KEGG pathways, with groups separated by ";".
      // For genes A with p1,p2, B with none and C with p3, this gives "[A=p1,p2];[C=p3]".
      StringBuffer keggPathwayIds = null;
      if(evsData.getGenesInChrRegion().size()>0){
          keggPathwayIds = new StringBuffer();
          List<Locus> geneList = evsData.getGenesInChrRegion();
          // The first pass counts only genes that have pathways. The second pass uses that count
          // to decide where ";" goes, so genes without pathways add no extra separator.
          int pathwayNum = 0;
          for(Locus gene : geneList){
            if(gene.getKeggPathwayIds().size()>0){
             pathwayNum++;
            }
          }
          int j = 0;
          for(Locus gene : geneList){
              if(gene.getKeggPathwayIds().size()>0){
                 keggPathwayIds.append("["+gene.getGeneName()+"=");
                 int i=0;
                 for(String pathway : gene.getKeggPathwayIds()){
                   keggPathwayIds.append(pathway);
                   if(i<gene.getKeggPathwayIds().size()-1)
                      keggPathwayIds.append(",");
                   else
                      keggPathwayIds.append("]");
                   i++;
                 }
                 if(j<pathwayNum-1)
                    keggPathwayIds.append(";");
                 j++;
              }
          }
      }
      // The buffer is empty when genes exist but none has a pathway, and the KEGG header line is
      // then skipped.
      if(keggPathwayIds!=null && !keggPathwayIds.toString().equals("")){
           commentLines.append("##KeggPathwayIDs="+keggPathwayIds.toString()+"\n");
      }

      //SNPs
      if(evsData.getSnpList().size()>0){
        // The variant file is written in only one format, chosen by the lowercased -f value.
        if(fileFormat.equals("vcf")){
          this.outputSnpsInVcf(variantFileName, commentLines.toString(), evsData.getSnpList());
        } else {
          this.outputSnpsInText(variantFileName, commentLines.toString(), evsData.getSnpList());
        }
      } else {
        System.out.println("No variants in EVS database for your target, "+target);
      }
      
      //Coverage data
      if(evsData.getSetOfSiteCoverageInfo().size() > 0){
        this.outputAllLocusCoverages(coverFileName, commentLines.toString(), evsData.getSetOfSiteCoverageInfo());
        this.outputBlockSummaryStats(coverFileName,  commentLines.toString(), evsData.getSetOfSiteCoverageInfo());
      } else {
        System.out.println("No coverage data in EVS database for your target, "+target);
      }
    }
  }

  //parsing command line inputs: -t target, -f format
  private Hashtable<String,String> parseCommandLine(String[] args){
     // With no arguments, the help text is shown and the process exits with status 0 instead of
     // failing later for a missing target.
     if(args.length==0){
        printHelpText();
        System.exit(0);
     }
     // Help is searched for before Getopt runs, so -h or --help wins even when other arguments
     // would be rejected.
     for(int i=0; i<args.length; i++){
        String opt = args[i].trim();
        if(opt.equals("-h") || opt.equals("--help")){
           printHelpText();
           System.exit(0);
        }
     }

     // The format default is stored before parsing so that a later -f value replaces it.
     Hashtable<String,String> cmdLineOpts = new Hashtable<String,String>();
     // defaults
     cmdLineOpts.put("format",new String("text"));  //default output: text

     // Long options map to the same characters as the short ones, so --target and -t take the same
     // branch below.
     LongOpt[] longopts = new LongOpt[3];
     longopts[0] = new LongOpt("target", LongOpt.REQUIRED_ARGUMENT, null, 't');
     longopts[1] = new LongOpt("format", LongOpt.REQUIRED_ARGUMENT, null, 'f');
     longopts[2] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
     // In GNU getopt syntax, the leading "-" returns non-option words as code 1, which the default
     // branch ignores. The ":" after it makes a missing option argument return ':' instead of '?'.
     Getopt g = new Getopt("Main", args, "-:t:f:h", longopts);
     g.setOpterr(true);
     int c;
     // When an option repeats, the last value wins, because each match overwrites its key in the
     // table.
     while ((c = g.getopt()) != -1){
        switch(c){
           // Code 0 is returned for long options that set a flag. All three long options here have
           // no flag and return their short character, so this branch only consumes the argument.
           case 0:
              g.getOptarg();
              break;
           case 't':
              cmdLineOpts.put("target",g.getOptarg());
              break;
           case 'f':
              cmdLineOpts.put("format",g.getOptarg());
              break;
           case 'h':
              printHelpText();
              System.exit(0);
              break;
           // Reached when -t or -f is the last word with no value after it. The help is printed
           // and the process exits with status 0.
           case ':':
              System.out.println("Sorry! you need input some arguments. See the help below,\n");
              printHelpText();
              System.exit(0);
              break;
           case '?':
              System.out.println("Sorry! The option '-" + (char)g.getOptopt() + "' is invalid.\n");
              printHelpText();
              System.exit(0);
              break;
           default:
              break;
        }
     }
     // A target is mandatory: without -t or --target the help is printed and the process exits, so
     // callers can rely on the key being present.
     if(!cmdLineOpts.containsKey("target")){
      printHelpText();
      System.exit(0);
    }
    return cmdLineOpts;
  }

   /**
    * Prints usage only and does not exit; each caller decides to exit afterwards.
    */
   private void printHelpText(){
      System.out.println("\n******************************************************************************");
      System.out.println("**************************** EVS Batch Query Client **************************");
      System.out.println("******************************************************************************");
      System.out.println("The program is used to query exome variants from the EVS database,");
      System.out.println("Cammand Line: ");
      System.out.println("    java -jar YOUR_DOWNLOADED_evsClient.jar -t YOUR_TARGET -f OUTPUT_FILE_FORMAT");
      System.out.println("Valid options:");
      System.out.println("    -t, --target    : query target (REQUIRED)");
      System.out.println("                      allowed values: N:Start-Stop (a chromosome region) or");
      System.out.println("                                      N:Position (a single chromosome location)");
      System.out.println("                                     (N=1-22,x,y; maximum range per query: 1,000,000)");
      System.out.println("                              or     GeneName (gene HUGO name)");
      System.out.println("                              or     GeneID (NCBI Gene ID)");
      System.out.println("                              or     rsID (dbSNP rsID)");
      System.out.println("    -f, --format    : output file format for variants");
      System.out.println("                      allowed values: text, or vcf");
      System.out.println("                      Default: text");
      System.out.println("    -h, --help      : Displays this help text.\n");
      System.out.println("Examples: ");
      System.out.println("    Query a gene by gene HUGO name:  java -jar evsClient.jar -t actb\n");
      System.out.println("    Query a gene by NCBI Gene ID:    java -jar evsClient.jar -t 79001\n");
      System.out.println("    Query a chromosome region   :    java -jar evsClient.jar -t 1:1000000-1100000\n");
      System.out.println("    Query a chromosome location :    java -jar evsClient.jar -t 7:5567400\n");
      System.out.println("    Query a dbSNP rsID   :           java -jar evsClient.jar -t rs71531321\n");
      System.out.println("    Output variants in VCF format:   java -jar evsClient.jar -t actb -f vcf\n");
   }

    /**
     * Returns true for a chromosome region or position, a numeric gene ID, an rsID other than rs1,
     * or anything starting with a letter. Region targets that match the pattern but fail the
     * numeric checks end the process with status 1 instead of returning false.
     */
    private boolean validateTargetInput(String target){
      boolean isValid  = false;
      //check if a chromosome region
      if(target.matches("^\\d{1,2}:\\d+(-\\d+){0,1}$") ||
         target.matches("^[xXyY]:\\d+(-\\d+){0,1}$")
        ){
        // Splitting on ":" or "-" gives [chr, start] or [chr, start, stop]. "7:5567400" becomes
        // ["7","5567400"], and "1:100-200" becomes ["1","100","200"].
        String[] pieces = target.split(":|-");
        try{
          String chr = pieces[0].toLowerCase();
          int start = Integer.parseInt(pieces[1]);
          // A single position is treated as a region of length zero, so the range checks below
          // still apply to it.
          int stop = start;
          if(pieces.length > 2){
            stop = Integer.parseInt(pieces[2]);
          }
          // The pattern accepts one or two digits, so values like "0" or "23" get here and are
          // rejected. Only 1 to 22, x and y pass.
          if(!(chr.equals("x") || chr.equals("y")) && (Integer.parseInt(chr)<1 || Integer.parseInt(chr)>22)){
            System.out.println(target+" is not a valid input for querying EVS system.\n "+
                               "Valid input for a chromosome region should be N:start-stop or N:position, "+
                               "N={1 through 22, x, or y; start and stop are integers.}.\n");
             System.exit(1);
          } else if (start <=0 || stop < start){
            System.out.println(target+" is not a valid input for querying EVS system.\n "+
                               "Valid input for a chromosome region should be N:start-stop or N:position, "+
                               "N={1 through 22, x, or y; start and stop are integers.}.\n");
             System.exit(1);
          } else {
            // The limit is on the difference, so "1:1-1000001" (difference 1,000,000) is allowed
            // and "1:1-1000002" exits.
            if((stop-start)>1000000){
              System.out.println("The range you input is  beyond the max allowed query range of 1,000,000 bp long.\n");
              System.exit(1);
            }
          }
          isValid = true;
        } catch (NumberFormatException e){
          System.err.println("For a chromosome region, please enter it as N:start-stop, N={1 through 22, x, or y; start and stop are integers.}\n");
          System.exit(1);
        }
        
      } else {
        //gene ID
        if(target.matches("^\\d+$")){
          isValid = true;
        }
        //rsID
        else if(target.matches("^rs\\d+$") && !target.toUpperCase().equals("RS1")){
          isValid = true;
        }
        //gene HUGO name
        else if(Character.isLetter(target.charAt(0))){
          isValid = true;
        }
      }
      return isValid;
    }

  /**
   * Writes "<fileName>.txt" with one space-separated row for each transcript annotation of each
   * variant. A variant with several FunctionInfo entries therefore repeats its shared columns, and
   * one with none produces no row.
   */
  private void outputSnpsInText(String fileName, String comments, List<SnpData> snpList){

   // try-with-resources closes and flushes the writer even when a write fails.
   try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName +".txt"))) {
    out.write(comments);
    out.write("##Allele changes listed in the \"Alleles\" column are expressed in the format of "+
              "\"refAllele>AlternateAllele\", for multi-allelic variants, they are expressed as "+
              "\"refAllele>AlternateAllele1;refAllele>AlternateAllele2;...\" etc.\n"+
              "##Allele and genotype aliases for INDELs: A1, A2, or An refers to the N-th "+
              "alternate allele while R refers to the reference allele as listed in the "+
              "\"Alleles\" column.\n"+
              "##\"~\" signs in front of some dbSNP rsIDs indicating the INDELs are "+
              "approximately mapped to the dbSNP rsIDs by SeattleSeqAnnotation137. They should "+
              "be considered as suggestions rather than accurate mappings.\n"+
              "##A value of -1 in the GRCh38Position column means the GRCh37 position "+
              "can not be mapped to the GRCh38 build.\n");
    // The column order here must match the field order in the write inside the loop below; adding
    // a column means changing both.
    String snpHeader = "#base(NCBI.37) rsID dbSNPVersion Alleles "+
                        "EuropeanAmericanAlleleCount AfricanAmericanAlleleCount "+
                        "AllAlleleCount MAFinPercent(EA/AA/All) "+
                        "EuropeanAmericanGenotypeCount AfricanAmericanGenotypeCount "+
                        "AllGenotypeCount AvgSampleReadDepth "+
                        "Genes GeneAccession FunctionGVS hgvsProteinVariant hgvsCdnaVariant "+
                        "codingDnaSize ConservationScorePhastCons ConservationScoreGERP GranthamScore "+
                        "Polyphen2(Class:Score) RefBaseNCBI37 ChimpAllele ClinicalInfo FilterStatus "+
                        "OnIlluminaHumanExomeChip GwasPubMedInfo EA-EstimatedAge(kyrs) AA-EstimatedAge(kyrs) "+
                        "GRCh38Position\n";
    out.write(snpHeader);
    // Per-variant values that do not depend on the transcript are computed once, before the inner
    // loop writes one row per FunctionInfo.
    for(SnpData snp : snpList){
        StringBuffer alleles = new StringBuffer();
        // The last slash-separated allele is used as the reference and every earlier one as an
        // alternate. "A/G" gives "G>A", and "A/T/C" gives "C>A;C>T". A single allele leaves the
        // column empty.
        String[] tmpAllele = snp.getAlleles().split("/");
        for(int i=0; i< tmpAllele.length-1; i++){
          alleles.append(tmpAllele[tmpAllele.length-1]+">"+tmpAllele[i]);
          if(i<tmpAllele.length-2){
            alleles.append(";");
          }
        }
        String onExomeChip = "no";
        if(snp.isOnExomeChip())
          onExomeChip = "yes";
        // Commas between clinical links become "|", so that commas only separate items inside
        // other fields.
        String clinicalInfo = snp.getClinicalLink().replaceAll(",http:", "\\|http:");
        String gwasInfo = snp.getGwasPubmedIds();
        // Known PubMed IDs become a PubMed search URL. The literal "unknown" is written as is.
        if(!gwasInfo.equals("unknown")){
          gwasInfo = "http://www.ncbi.nlm.nih.gov/pubmed?term="+snp.getGwasPubmedIds();
        }
        String eaMutationAge = "NA";
        // -1 in either the age or its SD means no estimate, and "NA" is written. Otherwise the
        // value is shown as "age+/-sd".
        if(snp.getEaMutAge()!=-1 && snp.getEaMutAgeSd()!=-1){
          eaMutationAge = snp.getEaMutAge()+"+/-"+snp.getEaMutAgeSd();
        }
        String aaMutationAge = "NA";
        if(snp.getAaMutAge()!=-1 && snp.getAaMutAgeSd()!=-1){
          aaMutationAge = snp.getAaMutAge()+"+/-"+snp.getAaMutAgeSd();
        }
        String rsIds = snp.getRsIds();
        // A "~" prefix marks an approximate rsID mapping, as the header line about "~" describes.
        if(snp.getSnpFunction().isApproxMapped2RsId()){
          rsIds = "~" + rsIds;
        }
          
        for(FunctionInfo fxnInfo : snp.getSnpFunction().getSnpFxnList()){
          out.write(snp.getPositionString()+" "+rsIds+" "+snp.getDbsnpVersion()+" "+
                    alleles.toString()+" "+
                    snp.getUaAlleleCounts()+" "+snp.getAaAlleleCounts()+" "+ //allele counts in European, African, & All
                    snp.getTotalAlleleCounts()+" "+
                    snp.getUaMAF()+"/"+snp.getAaMAF()+"/"+ //MAF in European, Afican and All
                    snp.getTotalMAF()+" "+
                    snp.getUaGenotypeCounts()+" "+snp.getAaGenotypeCounts()+" "+ //genotype counts in European and African
                    snp.getTotalGenotypeCounts()+" "+
                    snp.getAvgSampleReadDepth()+" "+
                    snp.getGeneList() + " " +
                    fxnInfo.getMrnaAccession()+" "+
                    fxnInfo.getFxnClassGVS()+" "+
                    fxnInfo.getHgvsProteinVar()+" "+
                    fxnInfo.getHgvsCdnaVar()+" "+
                    fxnInfo.getCodingDnaSize() + " " +
                    snp.getConservationScore() + " " +
                    snp.getConservationScoreGERP() + " " +
                    fxnInfo.getGranthamScore() + " " +
                    fxnInfo.getPphPrediction() + " " +
                    snp.getRefAllele()+" "+
                    snp.getAncestralAllele()+" "+
                    clinicalInfo + " " +
                    snp.getFilters() + " " +
                    onExomeChip + " " +
                    gwasInfo + " " +
                    eaMutationAge + " " +
                    aaMutationAge + " " +
                    snp.getGrcH38Position() +
                    "\n");
        }
    }
  } catch (IOException e) {
      System.err.println("ERROR - in outputSnpsInText");
      e.printStackTrace();
  }
}

/**
 * Writes "<fileName>.vcf" with one record per variant. Per-transcript annotations are joined into
 * comma-separated INFO values whose positions line up across FG, HGVS_CDNA_VAR, HGVS_PROTEIN_VAR,
 * CDS_SIZES, GS and PH.
 */
private void outputSnpsInVcf(String fileName, String comments, List<SnpData> snpList){
 try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName + ".vcf"))) {
    // The ##fileformat line must come first in a VCF file, so the fixed meta lines are written
    // before the shared query comments.
    String header = "##fileformat=VCFv4.1\n"+
                    "##INFO=<ID=DBSNP,Number=.,Type=String,Description=\"dbSNP version which established the rs_id\">\n"+
                    "##INFO=<ID=EA_AC,Number=.,Type=String,Description=\"European American Allele Count in the order of AltAlleles,RefAllele. For INDELs, A1, A2, or An refers to the N-th alternate allele while R refers to the reference allele.\">\n"+
                    "##INFO=<ID=AA_AC,Number=.,Type=String,Description=\"African American Allele Count in the order of AltAlleles,RefAllele. For INDELs, A1, A2, or An refers to the N-th alternate allele while R refers to the reference allele.\">\n"+
                    "##INFO=<ID=TAC,Number=.,Type=String,Description=\"Total Allele Count in the order of AltAlleles,RefAllele For INDELs, A1, A2, or An refers to the N-th alternate allele while R refers to the reference allele.\">\n"+
                    "##INFO=<ID=MAF,Number=.,Type=String,Description=\"Minor Allele Frequency in percent in the order of EA,AA,All. For the multi-allelic variants, the MAF is defined as the allele frequency in percent for all the minor alleles.\">\n"+
                    "##INFO=<ID=GTS,Number=.,Type=String,Description=\"Observed Genotypes. For INDELs, A1, A2, or An refers to the N-th alternate allele while R refers to the reference allele.\">\n"+
                    "##INFO=<ID=EA_GTC,Number=.,Type=String,Description=\"European American Genotype Counts in the order of listed GTS\">\n"+
                    "##INFO=<ID=AA_GTC,Number=.,Type=String,Description=\"African American Genotype Counts in the order of listed GTS\">\n"+
                    "##INFO=<ID=GTC,Number=.,Type=String,Description=\"Total Genotype Counts in the order of listed GTS\">\n"+
                    "##INFO=<ID=DP,Number=1,Type=Integer,Description=\"Average Sample Read Depth\">\n"+
                    "##INFO=<ID=AA,Number=1,Type=String,Description=\"chimpAllele\">\n"+
                    "##INFO=<ID=FG,Number=.,Type=String,Description=\"functionGVS\">\n"+
                    "##INFO=<ID=HGVS_CDNA_VAR,Number=.,Type=String,Description=\"HGVS Coding DNA Variant\">\n"+
                    "##INFO=<ID=HGVS_PROTEIN_VAR,Number=.,Type=String,Description=\"HGVS Protein Variant\">\n"+
                    "##INFO=<ID=CDS_SIZES,Number=.,Type=String,Description=\"Coding DNA Sizes\">\n"+
                    "##INFO=<ID=PH,Number=.,Type=String,Description=\"polyPhen2 result including prediction class and score\">\n"+
                    "##INFO=<ID=CP,Number=1,Type=Float,Description=\"scorePhastCons\">\n"+
                    "##INFO=<ID=CG,Number=1,Type=Float,Description=\"consScoreGERP\">\n"+
                    "##INFO=<ID=GL,Number=.,Type=String,Description=\"geneList\">\n"+
                    "##INFO=<ID=GS,Number=.,Type=String,Description=\"granthamScore\">\n"+
                    "##INFO=<ID=CA,Number=.,Type=String,Description=\"clinicalAssociation\">\n"+
                    "##INFO=<ID=EXOME_CHIP,Number=.,Type=String,Description=\"Whether a SNP is on the Illumina HumanExome Chip\">\n"+
                    "##FILTER=<ID=INDEL5,Description=\"Nearby 1000 Genomes Pilot Indels within 5bp\">\n"+
                    "##FILTER=<ID=SVM,Description=\"Failed SVM-based filter at threshold 0.3. (detailed at http://evs.gs.washington.edu/EVS/HelpSNPSummary.jsp#FilterStatus)\">\n"+   
                    "##INFO=<ID=GWAS_PUBMED,Number=.,Type=String,Description=\"PubMed records for GWAS hits\">\n"+
                    "##INFO=<ID=EA_AGE,Number=.,Type=String,Description=\"Esitmated Variant Age in kilo years for the European American Population\">\n"+
                    "##INFO=<ID=AA_AGE,Number=.,Type=String,Description=\"Esitmated Variant Age in kilo years for the African American Population\">\n"+
                    "##INFO=<ID=GRCh38_POSITION,Number=.,Type=String,Description=\"GRCh38 chromosomal postion liftover from the original GRCh37 chromosomal position. A value of -1 means the GRCh37 position can not be mapped to the GRCh38 build.\">\n"+
                    "##~rsID=\"an approximate mapping of an INDEL to a record with the rsID "+
                    "in dbSNP by SeattleSeqAnnotation137. It should be considered as a "+
                    "suggestion rather than an accurate mapping.\"\n";
    out.write(header);
    out.write(comments);
    // The column header line comes after all "##" lines, as VCF requires, and is tab separated
    // like the records.
    out.write("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n");
    for(SnpData snp : snpList){
      StringBuffer vcfLine = new StringBuffer();
      String rsIds = snp.getRsIds();
      // VCF uses "." for missing values, so the service's "none", "NA" and "unknown" markers are
      // mapped to "." below.
      if(rsIds.equals("none"))
        rsIds = ".";
      if(snp.getSnpFunction().isApproxMapped2RsId()){
        rsIds = "~" + rsIds;
      }
      // The dbSNP version only means something when there is an rsID, so it is blanked together
      // with a missing ID.
      String version = snp.getDbsnpVersion();
      if(rsIds.equals("."))
        version=".";
      // Slashes become commas, and each "key=" label is removed to leave only the counts. A value
      // such as "A=3/G=5" becomes "3,5".
      String EAAlleleCountsVcf = snp.getUaAlleleCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      String AAAlleleCountsVcf = snp.getAaAlleleCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      String AllAlleleCountsVcf = snp.getTotalAlleleCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      // GTS keeps the genotype labels and drops the counts: "AA=1/AG=2" becomes "AA,AG". GTC, just
      // below, keeps only "1,2" from the same string, so the two stay in the same order.
      String AllGenotypesVcf = snp.getTotalGenotypeCounts().replaceAll("/",",").replaceAll("=\\d+","");
      String EAGenotypeCountsVcf = snp.getUaGenotypeCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      String AAGenotypeCountsVcf = snp.getAaGenotypeCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      String AllGenotypeCountsVcf = snp.getTotalGenotypeCounts().replaceAll("/", ",").replaceAll("\\w+=", "");
      String geneListVcf = snp.getGeneList();
      if(geneListVcf.equals("none"))
        geneListVcf = ".";
      String EspPhast = snp.getConservationScore();
      if(EspPhast.equals("NA"))
        EspPhast = ".";
      String dbNsfpGerp = snp.getConservationScoreGERP();
      if(dbNsfpGerp.equals("NA"))
        dbNsfpGerp = ".";
      String chimpAllele = snp.getAncestralAllele();
      if(chimpAllele.equals("unknown"))
        chimpAllele = ".";
      String clinicalAssocLink = snp.getClinicalLink();
      if(clinicalAssocLink.equals("unknown"))
        clinicalAssocLink = ".";
      // In VCF, ";" separates INFO entries, so semicolons inside links are percent-encoded as
      // "%3B". Commas before "http:" become "|" because commas separate multiple values.
      clinicalAssocLink = clinicalAssocLink.replaceAll(";", "%3B").replaceAll(",http:", "\\|http:");
      String isOnExomeChip = "no";
      if(snp.isOnExomeChip()){
          isOnExomeChip = "yes";
      }
      String gwasPubmedInfo = snp.getGwasPubmedIds();
      if(!gwasPubmedInfo.equals("unknown")){
        gwasPubmedInfo = "http://www.ncbi.nlm.nih.gov/pubmed?term="+snp.getGwasPubmedIds();
      } else {
         gwasPubmedInfo = ".";
      }
      String eaAge = ".";
      if(snp.getEaMutAge()!=-1 && snp.getEaMutAgeSd()!=-1){
        eaAge = snp.getEaMutAge()+"+/-"+snp.getEaMutAgeSd();
      }
      String aaAge = ".";
      if(snp.getAaMutAge()!=-1 && snp.getAaMutAgeSd()!=-1){
        aaAge = snp.getAaMutAge()+"+/-"+snp.getAaMutAgeSd();
      }
      // Fixed columns are CHROM, POS, ID, REF, ALT, QUAL (always "."), FILTER and INFO. Each INFO
      // entry has the form "KEY=value", with entries separated by ";". Each key should have a
      // matching ##INFO line in the header above.
      String line1 = snp.getChromosome()+"\t"+snp.getChrPosition()+"\t"+
                     rsIds+"\t"+snp.getRefAllele()+"\t"+
                     snp.getAltAlleles()+"\t.\t"+snp.getFilters()+"\t"+
                     "DBSNP="+version+";"+
                     "EA_AC="+EAAlleleCountsVcf+";"+
                     "AA_AC="+AAAlleleCountsVcf+";"+
                     "TAC="+AllAlleleCountsVcf+";"+
                     "MAF="+snp.getUaMAF()+","+snp.getAaMAF()+","+snp.getTotalMAF()+";"+
                     "GTS="+AllGenotypesVcf+";"+
                     "EA_GTC="+EAGenotypeCountsVcf+";"+
                     "AA_GTC="+AAGenotypeCountsVcf+";"+
                     "GTC="+AllGenotypeCountsVcf+";"+
                     "DP="+snp.getAvgSampleReadDepth()+";"+
                     "GL="+geneListVcf+";"+
                     "CP="+EspPhast+";"+
                     "CG="+dbNsfpGerp+";"+
                     "AA="+chimpAllele+";"+
                     "CA="+clinicalAssocLink+";"+
                     "EXOME_CHIP="+isOnExomeChip+";"+
                     "GWAS_PUBMED="+gwasPubmedInfo;
      vcfLine.append(line1);

      StringBuffer functionBuf = new StringBuffer();
      StringBuffer cDnaBuf = new StringBuffer();
      StringBuffer proteinBuf = new StringBuffer();
      StringBuffer cDnaSizeBuf = new StringBuffer();
      StringBuffer granthamBuf = new StringBuffer();
      StringBuffer pphBuf = new StringBuffer();
      // i counts entries so that a comma goes after every transcript except the last. All six
      // buffers grow together, so their entries stay aligned even when one value is ".".
      int i=0;
      for(FunctionInfo fxnInfo : snp.getSnpFunction().getSnpFxnList()){
        // Without an mRNA accession, the function class is written alone, and the cDNA and size
        // fields get "." to keep their place.
        if(fxnInfo.getMrnaAccession().equals("none")){
          functionBuf.append(fxnInfo.getFxnClassGVS());
          cDnaBuf.append(".");
          cDnaSizeBuf.append(".");
        } else {
          functionBuf.append(fxnInfo.getMrnaAccession()+":"+fxnInfo.getFxnClassGVS());
          cDnaBuf.append(fxnInfo.getMrnaAccession()+":"+fxnInfo.getHgvsCdnaVar());
          cDnaSizeBuf.append(fxnInfo.getMrnaAccession()+":"+fxnInfo.getCodingDnaSize());
        }
        // The protein field is prefixed with the accession even when the function branch above
        // found no accession, so "none:" can appear when only the protein value is present.
        if(fxnInfo.getHgvsProteinVar().equals("NA")){
           proteinBuf.append(".");
        } else {
          proteinBuf.append(fxnInfo.getMrnaAccession()+":"+fxnInfo.getHgvsProteinVar());
        }
        if(fxnInfo.getGranthamScore().equals("NA") || fxnInfo.getGranthamScore().equals("unknown")){
           granthamBuf.append(".");
        } else {
          granthamBuf.append(fxnInfo.getGranthamScore());
        }
        if(fxnInfo.getPphPrediction().equals("unknown")){
          pphBuf.append(".");
        } else {
          pphBuf.append(fxnInfo.getPphPrediction());
        }
        // The list size is read on every pass, so the comma rule always uses the current length of
        // the function list.
        if(i<snp.getSnpFunction().getSnpFxnList().size()-1){
          functionBuf.append(",");
          cDnaBuf.append(",");
          proteinBuf.append(",");
          cDnaSizeBuf.append(",");
          granthamBuf.append(",");
          pphBuf.append(",");
        }
        i++;
      }
      // These per-transcript keys are added after GWAS_PUBMED, so each starts with ";" to continue
      // the INFO column.
      vcfLine.append(";FG="+functionBuf.toString()+
                     ";HGVS_CDNA_VAR="+cDnaBuf.toString()+
                     ";HGVS_PROTEIN_VAR="+proteinBuf.toString()+
                     ";CDS_SIZES="+cDnaSizeBuf.toString()+
                     ";GS="+granthamBuf.toString()+
                     ";PH="+pphBuf.toString()+
                     ";EA_AGE="+eaAge+
                     ";AA_AGE="+aaAge);
      
      vcfLine.append(";GRCh38_POSITION="+snp.getGrcH38Position());
      vcfLine.append("\n");
      out.write(vcfLine.toString());
    }
  } catch (IOException e) {
      System.err.println("ERROR - in outputSnpsInVcf");
      e.printStackTrace();
  }
}

  /**
   * Writes "<fileName>_AllSites.txt" with one space-separated row per coverage site, in the order
   * the service returned the sites.
   */
  private void outputAllLocusCoverages(String fileName, String comments, List<SiteCoverageInfo> siteCoverageInfoSet){

    // Each coverage writer opens its own file, so a failure here does not stop
    // outputBlockSummaryStats from running.
    try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName +"_AllSites.txt"))) {
      out.write(comments);
      String header = "#Chromosome Position TotalSamplesCovered AvgSampleReadDepth "+
                      "TotalEAsamplesCovered AvgEAsampleReadDepth TotalAAsamplesCovered "+
                      "AvgAAsampleReadDepth GRCh38Position\n";
      out.write(header);
      // The values are written as the service returns them; the per-population columns follow the
      // header order.
      for(SiteCoverageInfo site : siteCoverageInfoSet){
        out.write(site.getChromosome()+" "+site.getPosition()+" "+
                  site.getTotalSamplesCovered()+" "+site.getAvgSampleReadDepth()+" "+
                  site.getEaSamplesCovered() + " "+ site.getAvgEaSampleReadDepth() + " " +
                  site.getAaSamplesCovered() + " "+ site.getAvgAaSampleReadDepth() + " " +
                  site.getGrcH38Position() +
                  "\n");
      }
    } catch (IOException e) {
      System.err.println("ERROR - in outputAllLocusCoverages");
      e.printStackTrace();
    }
  }

  /**
   * Groups sites into blocks of consecutive positions and writes one row per block with its span
   * and "mean+/-SD" for each coverage measure. It needs sites sorted by position within one run,
   * and at least one site, which the caller ensures. For positions 100, 101, 102, 200 it writes
   * blocks 100-102 (span 3) and 200-200 (span 1).
   */
  private void outputBlockSummaryStats(String fileName, String comments, List<SiteCoverageInfo> siteCoverageInfoSet){
    try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName +"_SummaryStats.txt"))) {
      out.write(comments);
      String header = "#Chromosome ChrStartPos ChrStopPos SequencingSpan(bp) "+
                      "TotalSamplesCovered avgSampleReadDepth "+
                      "TotalEAsamplesCovered AvgEAsampleReadDepth "+
                      "TotalAAsamplesCovered AvgAAsampleReadDepth\n";
      out.write(header);

      // These variables hold the block currently being built. blockChrStart of -1 means no site
      // has been read yet.
      String chromosome = null;
      int blockChrStart = -1;
      int blockChrStop  = -1;
      int blockChrSpan  = 0;
      SummaryStatistics totalSamplesCoveredStats = null;
      SummaryStatistics avgSampleReadDepthStats  = null;
      SummaryStatistics eaSamplesCoveredStats = null;
      SummaryStatistics eaAvgSampleReadDepthStats  = null;
      SummaryStatistics aaSamplesCoveredStats = null;
      SummaryStatistics aaAvgSampleReadDepthStats  = null;
      // Each site either starts the first block, extends the current block, or closes the current
      // block and starts a new one.
      for(SiteCoverageInfo site : siteCoverageInfoSet){
        chromosome = site.getChromosome();
        int sitePos = site.getPosition();
        int totalSamplesCovered = site.getTotalSamplesCovered();
        double avgSampleReadDepth = site.getAvgSampleReadDepth();
        int eaSamplesCovered = site.getEaSamplesCovered();
        double eaAvgSampleReadDepth = site.getAvgEaSampleReadDepth();
        int aaSamplesCovered = site.getAaSamplesCovered();
        double aaAvgSampleReadDepth = site.getAvgAaSampleReadDepth();

        // The first site creates all six accumulators. Until this branch runs, the statistics
        // objects are null.
        if(blockChrStart==-1){
          //first site
          blockChrStart = sitePos;
          blockChrStop  = sitePos;
          totalSamplesCoveredStats = new SummaryStatistics();
          eaSamplesCoveredStats = new SummaryStatistics();
          aaSamplesCoveredStats = new SummaryStatistics();
          totalSamplesCoveredStats.addValue(totalSamplesCovered);
          eaSamplesCoveredStats.addValue(eaSamplesCovered);
          aaSamplesCoveredStats.addValue(aaSamplesCovered);
          avgSampleReadDepthStats  = new SummaryStatistics();
          eaAvgSampleReadDepthStats = new SummaryStatistics();
          aaAvgSampleReadDepthStats = new SummaryStatistics();
          avgSampleReadDepthStats.addValue(avgSampleReadDepth);
          eaAvgSampleReadDepthStats.addValue(eaAvgSampleReadDepth);
          aaAvgSampleReadDepthStats.addValue(aaAvgSampleReadDepth);
        } else if(sitePos==blockChrStop+1){
          //add this site to the current block
          blockChrStop = sitePos;
          // Reached only when the position is exactly one past the block end. Duplicates or gaps
          // fall to the else branch and close the block.
          totalSamplesCoveredStats.addValue(totalSamplesCovered);
          eaSamplesCoveredStats.addValue(eaSamplesCovered);
          aaSamplesCoveredStats.addValue(aaSamplesCovered);
          avgSampleReadDepthStats.addValue(avgSampleReadDepth);
          eaAvgSampleReadDepthStats.addValue(eaAvgSampleReadDepth);
          aaAvgSampleReadDepthStats.addValue(aaAvgSampleReadDepth);
        } else {
          //finish current block
          blockChrSpan = blockChrStop-blockChrStart+1;
          //output current block
          out.write(chromosome+" "+blockChrStart+" "+blockChrStop+" "+blockChrSpan+" "+
                    formatDouble(totalSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(totalSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(avgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(avgSampleReadDepthStats.getStandardDeviation())+" "+
                    formatDouble(eaSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(eaSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(eaAvgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(eaAvgSampleReadDepthStats.getStandardDeviation())+" "+
                    formatDouble(aaSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(aaSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(aaAvgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(aaAvgSampleReadDepthStats.getStandardDeviation())+
                    "\n");
          // The site that broke the run becomes the first member of a new block, with fresh
          // accumulators, so its values are not lost.
          blockChrStart = sitePos;
          blockChrStop  = sitePos;
          totalSamplesCoveredStats = new SummaryStatistics();
          eaSamplesCoveredStats = new SummaryStatistics();
          aaSamplesCoveredStats = new SummaryStatistics();
          totalSamplesCoveredStats.addValue(totalSamplesCovered);
          eaSamplesCoveredStats.addValue(eaSamplesCovered);
          aaSamplesCoveredStats.addValue(aaSamplesCovered);
          avgSampleReadDepthStats  = new SummaryStatistics();
          eaAvgSampleReadDepthStats = new SummaryStatistics();
          aaAvgSampleReadDepthStats = new SummaryStatistics();
          avgSampleReadDepthStats.addValue(avgSampleReadDepth);
          eaAvgSampleReadDepthStats.addValue(eaAvgSampleReadDepth);
          aaAvgSampleReadDepthStats.addValue(aaAvgSampleReadDepth);
        }
      }
      //finish the last block
      blockChrSpan = blockChrStop-blockChrStart+1;
      // The loop only writes a block when a later site breaks it, so the last open block is
      // written here. SummaryStatistics gives an SD of 0 for a block of a single site.
      out.write(chromosome+" "+blockChrStart+" "+blockChrStop+" "+blockChrSpan+" "+
                    formatDouble(totalSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(totalSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(avgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(avgSampleReadDepthStats.getStandardDeviation())+" "+
                    formatDouble(eaSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(eaSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(eaAvgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(eaAvgSampleReadDepthStats.getStandardDeviation())+" "+
                    formatDouble(aaSamplesCoveredStats.getMean())+
                    "+/-"+formatDouble(aaSamplesCoveredStats.getStandardDeviation())+" "+
                    formatDouble(aaAvgSampleReadDepthStats.getMean())+"+/-"+
                    formatDouble(aaAvgSampleReadDepthStats.getStandardDeviation())+
                    "\n");
    } catch (IOException e) {
      System.err.println("ERROR - in outputBlockSummaryStats");
      e.printStackTrace();
    }
  }

  /**
   * Formats with exactly one decimal digit. The DecimalFormat uses the default locale and
   * grouping, so 1234.56 becomes "1,234.6" under an English locale.
   */
  private String formatDouble(double num){
    DecimalFormat formatter = new DecimalFormat();
    formatter.setMaximumFractionDigits(1);
    formatter.setMinimumFractionDigits(1);
    return new String(formatter.format(num));
  }
  
  /**
   * Entry point; constructing Main runs the whole query and the writes.
   */
  public static void main(String[] args) {

    new Main(args);
    
  }

}
