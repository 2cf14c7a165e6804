-- Stand-in for the annotation cache database, whose server cannot be had here: a few rows in the
-- shape the annotation tool (003_tools) reads, for its tests and the README example
-- (003_tools/example.vcf). Load after 003_tools/schema.sql.
--
-- Transcripts NM_001001 (3 exons, 1-based 901-2500, 2801-3500, 3601-4000) and NM_001002 (1 exon)
-- of gene GENEA on chromosome 1; one intergenic SNV with a GWAS hit; one SNV on chromosome X.

INSERT INTO locus_info (mrna_accession, exon_count) VALUES
    ('NM_001001', 3),
    ('NM_001002', 1);

INSERT INTO exon (mrna_accession, exon, start, stop) VALUES
    ('NM_001001', 1, 900, 2500),
    ('NM_001001', 2, 2800, 3500),
    ('NM_001001', 3, 3600, 4000),
    ('NM_001002', 1, 900, 2500);

INSERT INTO gwas_hits (chromosome, start, pubmed_ids) VALUES
    ('1', 6000, '222,333');

-- SNVs: per position and accession a ref/ref row and a row for each observed allele pair
INSERT INTO chr1_ncbi (locationandalleles, chromosome, position, pos, referencebase, accession, functiongvs,
        aminoacids, proteinposition, cdnaposition, polyphenscore, granthamscore,
        indbsnpornot, rsid, allelesdbsnp, functiondbsnp, scorephastcons, consscoregerp, chimpallele, cnv, genelist,
        clinicalassociation, distancetosplice) VALUES
    ('1:1000:A/A', '1', '1000', 1000, 'A', 'NM_001001', 'synonymous', 'THR,THR', '34/300', '100', 'unknown', 'NA',
        'none', NULL, NULL, NULL, '0.9', '4.1', 'A', '3', 'GENEA', NULL, '99'),
    ('1:1000:A/C', '1', '1000', 1000, 'A', 'NM_001001', 'stop-gained', 'THR,stop', '34/300', '100', 'unknown', 'NA',
        'none', NULL, NULL, NULL, '0.9', '4.1', 'A', '3', 'GENEA', NULL, '99'),
    ('1:1000:A/G', '1', '1000', 1000, 'A', 'NM_001001', 'missense', 'THR,ALA', '34/300', '100', '0.95', '58',
        'dbSNP_129', '1000001', 'A/G', 'missense', '0.9', '4.1', 'A', '3', 'GENEA', NULL, '99'),
    ('1:1000:A/A', '1', '1000', 1000, 'A', 'NM_001002', 'intron', NULL, NULL, NULL, NULL, NULL,
        'none', NULL, NULL, NULL, '0.9', '4.1', 'A', '3', 'GENEA', NULL, '99'),
    ('1:1200:C/C', '1', '1200', 1200, 'C', 'NM_001001', 'synonymous', 'PRO,PRO', '67/300', '200', 'unknown', 'NA',
        'none', NULL, NULL, NULL, '0.5', '2.0', 'C', '3', 'GENEA', NULL, '299'),
    ('1:1200:A/C', '1', '1200', 1200, 'C', 'NM_001001', 'missense', 'PRO,THR', '67/300', '200', '0.41', '38',
        'none', NULL, NULL, NULL, '0.5', '2.0', 'C', '3', 'GENEA', NULL, '299'),
    ('1:1200:C/T', '1', '1200', 1200, 'C', 'NM_001001', 'missense', 'PRO,SER', '67/300', '200', '0.12', '74',
        'none', NULL, NULL, NULL, '0.5', '2.0', 'C', '3', 'GENEA', NULL, '299'),
    ('1:2499:G/G', '1', '2499', 2499, 'G', 'NM_001001', 'synonymous-near-splice', 'TRP,TRP', '300/300', '1499', 'unknown', 'NA',
        'none', NULL, NULL, NULL, '1.0', '5.5', 'G', '2', 'GENEA', NULL, '2'),
    ('1:2499:A/G', '1', '2499', 2499, 'G', 'NM_001001', 'stop-gained-near-splice', 'TRP,stop', '300/300', '1499', 'unknown', 'NA',
        'none', NULL, NULL, NULL, '1.0', '5.5', 'G', '2', 'GENEA', NULL, '2'),
    ('1:6000:T/T', '1', '6000', 6000, 'T', NULL, 'intergenic', NULL, NULL, NULL, NULL, NULL,
        'dbSNP_132', '6000001', 'C/T', 'unknown', '0.1', '-1.2', 'T', '5', NULL,
        'OMIM:600001|http://www.ncbi.nlm.nih.gov/pubmed?term=111,222', NULL);

INSERT INTO chrX_ncbi (locationandalleles, chromosome, position, pos, referencebase, accession, functiongvs, genelist) VALUES
    ('X:2000:C/C', 'X', '2000', 2000, 'C', 'NM_009009', 'intron', 'GENEX');

-- Around the insertion at 1:2000 and the deletion at 1:3497 of the example: a ref/ref row at every
-- position that the indel code reads (the indel's range and 10 bases either side)
INSERT INTO chr1_ncbi (locationandalleles, chromosome, position, pos, referencebase, accession, functiongvs, cnv, genelist)
    SELECT '1:' || p || ':A/A', '1', p, p, 'A', 'NM_001001',
           CASE WHEN p <= 3500 THEN 'synonymous' WHEN p <= 3502 THEN 'splice-donor' ELSE 'intron' END,
           CASE WHEN p % 2 = 0 THEN '4' ELSE '2' END, 'GENEA'
    FROM generate_series(1990, 2011) AS p UNION ALL
    SELECT '1:' || p || ':A/A', '1', p, p, 'A', 'NM_001001',
           CASE WHEN p <= 3500 THEN 'synonymous' WHEN p <= 3502 THEN 'splice-donor' ELSE 'intron' END,
           CASE WHEN p % 2 = 0 THEN '4' ELSE '2' END, 'GENEA'
    FROM generate_series(3487, 3510) AS p;

-- dbSNP indel candidates near them: two insertions of two bases and a deletion near 1:2000, two
-- deletions of three bases (one with a second dbSNP entry) near 1:3497
UPDATE chr1_ncbi SET rsidindel = '2000001', allelesdbsnpindel = 'insGT', indbsnpornotindel = 'dbSNP_130', functiondbsnpindel = 'frameshift',
    hasgenotypesindel = 'yes', dbsnpvalidationindel = 'by-frequency', clinicalassociationindel = 'unknown' WHERE pos = 1995;
UPDATE chr1_ncbi SET rsidindel = '2000002', allelesdbsnpindel = 'insCC', indbsnpornotindel = 'dbSNP_131', functiondbsnpindel = 'frameshift',
    hasgenotypesindel = 'no', dbsnpvalidationindel = 'NA', clinicalassociationindel = 'unknown' WHERE pos = 2005;
UPDATE chr1_ncbi SET rsidindel = '2000003', allelesdbsnpindel = 'delA', indbsnpornotindel = 'dbSNP_131', functiondbsnpindel = 'frameshift',
    hasgenotypesindel = 'no', dbsnpvalidationindel = 'NA', clinicalassociationindel = 'unknown' WHERE pos = 2008;
UPDATE chr1_ncbi SET rsidindel = '3000001', allelesdbsnpindel = 'delCGT', indbsnpornotindel = 'dbSNP_132', functiondbsnpindel = 'cds-indel',
    hasgenotypesindel = 'no', dbsnpvalidationindel = 'by-cluster', clinicalassociationindel = 'http://www.ncbi.nlm.nih.gov/pubmed?term=444',
    rsidindel2 = '3000003', allelesdbsnpindel2 = 'insA', indbsnpornotindel2 = 'dbSNP_134', functiondbsnpindel2 = 'frameshift',
    hasgenotypesindel2 = 'no', dbsnpvalidationindel2 = 'NA', clinicalassociationindel2 = 'unknown' WHERE pos = 3495;
UPDATE chr1_ncbi SET rsidindel = '3000002', allelesdbsnpindel = 'delTTT', indbsnpornotindel = 'dbSNP_133', functiondbsnpindel = 'cds-indel',
    hasgenotypesindel = 'no', dbsnpvalidationindel = 'NA', clinicalassociationindel = 'unknown' WHERE pos = 3505;
