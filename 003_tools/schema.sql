-- Tables of the annotation cache database that the annotation tool (main.java) reads.
-- Load into an empty database: psql -f 003_tools/schema.sql

-- One table per chromosome, chr<N>_ncbi. Each row is one position, transcript (accession) and
-- allele pair: locationandalleles is chromosome:position:allele1/allele2, and the ref/ref row
-- (such as 1:1000:A/A) carries the position's own annotation and its dbSNP indel columns.
-- Columns as the tool selects them; line and pos are read as integers, the rest as text.
CREATE TABLE chr1_ncbi (
    locationandalleles text,
    indbsnpornot text,
    chromosome text,
    position text,
    referencebase text,
    allelesdbsnp text,
    accession text,
    functiongvs text,
    functiondbsnp text,
    rsid text,
    aminoacids text,
    proteinposition text,
    polyphen text,
    scorephastcons text,
    consscoregerp text,
    chimpallele text,
    cnv text,
    genelist text,
    africanhapmapfreq text,
    europeanhapmapfreq text,
    asianhapmapfreq text,
    hasgenotypes text,
    dbsnpvalidation text,
    repeatmasker text,
    tandemrepeat text,
    clinicalassociation text,
    distancetosplice text,
    micrornas text,
    proteinsequence text,
    line integer,
    granthamscore text,
    cdnaposition text,
    keggpathway text,
    cpgislands text,
    tfbs text,
    genomesesp text,
    polyphenscore text,
    ppi text,
    pos integer,
    africanhapmapfreqref text,
    europeanhapmapfreqref text,
    asianhapmapfreqref text,
    indbsnpornotindel text,
    allelesdbsnpindel text,
    functiondbsnpindel text,
    rsidindel text,
    hasgenotypesindel text,
    dbsnpvalidationindel text,
    clinicalassociationindel text,
    allelesdbsnpindel2 text,
    functiondbsnpindel2 text,
    rsidindel2 text,
    hasgenotypesindel2 text,
    dbsnpvalidationindel2 text,
    clinicalassociationindel2 text,
    indbsnpornotindel2 text,
    genomesespbypop text,
    dbsnphgvs text,
    dbsnphgvsindel text,
    dbsnphgvsindel2 text
);
CREATE INDEX ON chr1_ncbi (pos);

CREATE TABLE chr2_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr3_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr4_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr5_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr6_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr7_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr8_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr9_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr10_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr11_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr12_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr13_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr14_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr15_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr16_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr17_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr18_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr19_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr20_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr21_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chr22_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chrX_ncbi (LIKE chr1_ncbi INCLUDING ALL);
CREATE TABLE chrY_ncbi (LIKE chr1_ncbi INCLUDING ALL);

-- Number of exons of each transcript.
CREATE TABLE locus_info (
    mrna_accession text,
    exon_count integer
);

-- Exons of each transcript, numbered from 1; start is zero-based, stop one-based.
CREATE TABLE exon (
    mrna_accession text,
    exon integer,
    start integer,
    stop integer
);

-- GWAS hits by position, PubMed IDs comma-separated.
CREATE TABLE gwas_hits (
    chromosome text,
    start integer,
    pubmed_ids text
);
