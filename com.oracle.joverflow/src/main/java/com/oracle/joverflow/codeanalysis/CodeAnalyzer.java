/*
 * Turns heap-dump statistics into source-level suggestions by matching each costly heap problem
 * with the bytecode of the class involved. The constructor builds one Environment over the given
 * classpath and gives it a MemoryBugReporter. analyze stores the reporting threshold, then runs
 * four passes in a fixed order: dead fields, sparse or small collections, empty collections, and
 * strings to intern. Each pass walks lists from HeapStats or DetailedStats, converts dotted class
 * names to slashed internal names, and turns byte overheads into percentages of the total heap
 * size. It passes these to a per-class analysis object from getInstance, and analyze then returns
 * the reporter handed to the Environment.
 */
package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.FSClassBytesLoader;
import com.oracle.jflow.util.Pair;
import com.oracle.joverflow.batch.DetailedStats;
import com.oracle.joverflow.batch.ReferencedObjCluster;
import com.oracle.joverflow.heap.model.JavaClass;
import com.oracle.joverflow.stats.ObjectHistogram;
import com.oracle.joverflow.support.ClassAndOvhdCombo;
import com.oracle.joverflow.support.Constants;
import com.oracle.joverflow.support.HeapStats;
import com.oracle.joverflow.support.RefChainElement;
import com.oracle.joverflow.support.RefChainElementImpl;
import com.oracle.joverflow.support.ReferenceChain;

import java.util.ArrayList;
import java.util.List;

public class CodeAnalyzer {
    private final MemoryBugReporter br;
    private final FSClassBytesLoader classBytesLoader;
    private final Environment env;
    private final HeapStats hs;
    private final DetailedStats ds;
    private final long totalHeapSize;
    /**
     * Not final because analyze sets it before any pass reads it; the passes compare it directly
     * against the overhead values, so they only behave as intended when reached through analyze.
     */
    private int minOvhdToReport;

    public CodeAnalyzer(ArrayList<String> classpath, HeapStats hs, DetailedStats ds) {
        this.br = new MemoryBugReporter();
        this.classBytesLoader = new FSClassBytesLoader(classpath);
        // The analysis classes fetch their ClassInfo from this environment and cast its bug
        // reporter back to MemoryBugReporter, so the reporter passed here must stay a
        // MemoryBugReporter.
        this.env = new Environment(this.classBytesLoader, br, false, false);
        this.hs = hs;
        this.ds = ds;
        // Denominator for every percentage computed below; for example, 3,000,000 bytes of
        // overhead in a 120,000,000-byte heap becomes 2.5%.
        this.totalHeapSize = hs.totalObjSize;
    }

    public BugReporter analyze(int minOvhdToReport) {
        this.minOvhdToReport = minOvhdToReport;

        analyzeForDeadFields();
        analyzeForSparseAndSmallCollections();
        analyzeForEmptyCollections();
        analyzeForStringsToIntern();

        return br;
    }

    private void analyzeForDeadFields() {
        ObjectHistogram objHisto = hs.objHisto;
        // The loop stops at the first entry under the threshold instead of skipping it, which
        // relies on this list coming back in descending overhead order.
        List<ObjectHistogram.ProblemFieldsEntry> nfClasses = objHisto.getListSortedByNullFieldsOvhd(1.0f);

        for (ObjectHistogram.ProblemFieldsEntry nfClass : nfClasses) {
            if (nfClass.getAllProblemFieldsOvhd() < minOvhdToReport) {
                break;
            }

            // Class lookups use slashed internal names such as java/util/HashMap; a null result
            // means the environment has no ClassInfo for the class, so that class is skipped.
            EmptyFieldAnalysis efa = EmptyFieldAnalysis.getInstance(nfClass.getClazz().getName().replace('.', '/'), env);
            if (efa == null) {
                continue;
            }

            // The names, declaring classes and percentages form three index-aligned arrays;
            // EmptyFieldAnalysis matches a field to its percentage by that shared index.
            JavaClass[] declaringClasses = nfClass.getProblemFieldDeclaringClasses();
            String[] slashedClasses = new String[declaringClasses.length];
            for (int i = 0; i < declaringClasses.length; i++) {
                slashedClasses[i] = declaringClasses[i].getName().replace('.', '/');
            }

            long[] perFieldOvhd = nfClass.getPerFieldOvhd();
            float[] fieldOvhdInPercent = new float[perFieldOvhd.length];
            for (int i = 0; i < fieldOvhdInPercent.length; i++) {
                fieldOvhdInPercent[i] = (float) (perFieldOvhd[i] * 100.0 / totalHeapSize);
            }

            efa.analyzeForDeadFields(nfClass.getProblemFieldNames(), slashedClasses, fieldOvhdInPercent);
        }
    }

    private void analyzeForSparseAndSmallCollections() {
        // The whole pass is skipped when the aggregate sparse/small collection overhead is below
        // the threshold, before any cluster is examined.
        if (hs.sparseSmallColsOverhead < minOvhdToReport) {
            return;
        }

        // Each cluster groups collections by the referring chain from getReferer, with per-kind
        // entries in getList; as in the dead-field pass, the break below assumes clusters arrive
        // in descending overhead order.
        List<ReferencedObjCluster.Collections> colFields = ds.collectionClusters.get(1);

        for (ReferencedObjCluster.Collections c : colFields) {
            if (c.getTotalOverhead() < minOvhdToReport) {
                break;
            }

            RefChainElement classAndField = c.getReferer();
            List<ClassAndOvhdCombo> coList = c.getList();

            for (ClassAndOvhdCombo entry : coList) {
                if (entry.getOverhead() < minOvhdToReport) {
                    continue;
                }

                Constants.ProblemKind problemKind = entry.getProblemKind();
                if (problemKind != Constants.ProblemKind.SPARSE_SMALL && problemKind != Constants.ProblemKind.SMALL) {
                    continue;
                }

                int numGoodCollections = c.getNumGoodCollections();
                // Integer division sets a roughly 20% limit: with 12 instances, 12 / 5 = 2, so 3
                // or more good collections under the same referer suppress the report.
                if (numGoodCollections > entry.getNumInstances() / 5) {
                    continue;
                }

                int numSparseLargeCollections = 0;
                // Takes the instance count of the first SPARSE_LARGE entry under this referer and
                // applies the same one-fifth limit, so fields whose collections often grow large
                // are not reported.
                for (ClassAndOvhdCombo otherEntry : coList) {
                    if (otherEntry.getProblemKind() == Constants.ProblemKind.SPARSE_LARGE) {
                        numSparseLargeCollections = otherEntry.getNumInstances();
                        break;
                    }
                }
                if (numSparseLargeCollections > entry.getNumInstances() / 5) {
                    continue;
                }

                // Ready to analyse
                List<RefChainElement> possiblyExtendedField = ReferenceChain.getChain(classAndField);
                if (possiblyExtendedField.size() > 1) {
                    // do not report for extended chains, like A.a.b
                    continue;
                }

                // The cast assumes the first chain element is always an AbstractField; only
                // single-element chains reach this point.
                RefChainElementImpl.AbstractField abstractField = (RefChainElementImpl.AbstractField) possiblyExtendedField.get(0);
                if (abstractField instanceof RefChainElementImpl.StaticField) {
                    // ignore static fields
                    continue;
                }

                // The cast assumes that entries of kind SPARSE_SMALL or SMALL are always Extended
                // combos that carry element counts.
                ClassAndOvhdCombo.Extended extEntry = (ClassAndOvhdCombo.Extended) entry;
                float avgNumEls = extEntry.getAverageNumElements();
                int maxNumEls = extEntry.getMaxNumElements();

                RefChainElementImpl.InstanceFieldOrLinkedList field = (RefChainElementImpl.InstanceFieldOrLinkedList) abstractField;
                // The element can stand for a linked-list link rather than a field; only real
                // instance fields are passed to the bytecode analyses.
                if (!field.isInstanceField()) {
                    continue;
                }

                // The holder is the class of the object that holds the collection, and the
                // declaring class may be one of its superclasses. The analysis is looked up on the
                // declaring class, where the bytecode for the field lives, and the holder name is
                // passed on for the report.
                String fieldHolderClassName = field.getJavaClass().getName().replace('.', '/');
                String fieldDeclaringClassName = field.getFieldDeclaringClass().getName().replace('.', '/');
                String fieldName = field.getFieldName();
                float ovhdInPercent = (float) (entry.getOverhead() * 100.0 / totalHeapSize);
                JavaClass colClazz = entry.getClazz();

                // Both branches receive the same inputs, but the SMALL analysis also gets the
                // good-collection count for its report.
                if (problemKind == Constants.ProblemKind.SPARSE_SMALL) {
                    SparseSmallCollectionAnalysis ssca = SparseSmallCollectionAnalysis.getInstance(fieldDeclaringClassName, env);
                    if (ssca == null) {
                        continue;
                    }
                    ssca.analyze(fieldName, colClazz, ovhdInPercent, avgNumEls, maxNumEls, fieldHolderClassName);
                } else {    // ProblemKind.SMALL
                    SmallCollectionAnalysis sca = SmallCollectionAnalysis.getInstance(fieldDeclaringClassName, env);
                    if (sca == null) {
                        continue;
                    }
                    sca.analyze(fieldName, colClazz, ovhdInPercent, avgNumEls, maxNumEls, numGoodCollections, fieldHolderClassName);
                }
            }
        }
    }

    private void analyzeForEmptyCollections() {
        // Uses the same threshold gate as the sparse/small pass, here on the aggregate
        // empty-unused overhead.
        if (hs.emptyUnusedColsOverhead < minOvhdToReport) {
            return;
        }

        List<ReferencedObjCluster.Collections> colFields = ds.collectionClusters.get(1);

        for (ReferencedObjCluster.Collections c : colFields) {
            if (c.getTotalOverhead() < minOvhdToReport) {
                break;
            }

            RefChainElement classAndField = c.getReferer();
            List<ClassAndOvhdCombo> coList = c.getList();

            for (ClassAndOvhdCombo entry : coList) {
                if (entry.getOverhead() < minOvhdToReport) {
                    continue;
                }

                Constants.ProblemKind problemKind = entry.getProblemKind();
                if (problemKind != Constants.ProblemKind.EMPTY_UNUSED) {
                    continue;
                }

                int numGoodCollections = c.getNumGoodCollections();
                // Uses the same one-fifth rule as the sparse/small pass; there is no SPARSE_LARGE
                // check here because only EMPTY_UNUSED entries are considered.
                if (numGoodCollections > entry.getNumInstances() / 5) {
                    continue;
                }

                // Ready to analyse
                List<RefChainElement> possiblyExtendedField = ReferenceChain.getChain(classAndField);
                if (possiblyExtendedField.size() > 1) {
                    // do not report for extended chains, like A.a.b
                    continue;
                }

                RefChainElementImpl.AbstractField abstractField = (RefChainElementImpl.AbstractField) possiblyExtendedField.get(0);
                if (abstractField instanceof RefChainElementImpl.StaticField) {
                    // ignore static fields
                    continue;
                }

                RefChainElementImpl.InstanceFieldOrLinkedList field = (RefChainElementImpl.InstanceFieldOrLinkedList) abstractField;
                if (!field.isInstanceField()) {
                    continue;
                }

                if (field.getJavaClass().isArray()) {
                    // Object[] and similar classes are considered to be collections
                    // We do not report them for EmptyCollectionAnalysis
                    continue;
                }

                String fieldDeclaringClassName = field.getFieldDeclaringClass().getName().replace('.', '/');
                String fieldName = field.getFieldName();
                float ovhdInPercent = (float) (entry.getOverhead() * 100.0 / totalHeapSize);
                JavaClass colClazz = entry.getClazz();

                // A fresh analysis object is built for each qualifying entry, so one class can be
                // analysed several times for different fields.
                EmptyCollectionAnalysis eca = EmptyCollectionAnalysis.getInstance(fieldDeclaringClassName, env);
                if (eca == null) {
                    continue;
                }

                eca.analyze(fieldName, colClazz, ovhdInPercent);
            }
        }
    }

    private void analyzeForStringsToIntern() {
        // Each pair already holds its overhead as a percentage in V2, so this pass does not divide
        // by totalHeapSize and does not itself compare anything against minOvhdToReport.
        List<Pair<DupStringFieldFinder.ClassAndField, Float>> stringFields = DupStringFieldFinder.getFieldsToIntern(hs, ds);
        if (stringFields.isEmpty()) {
            return;
        }

        for (Pair<DupStringFieldFinder.ClassAndField, Float> stringField : stringFields) {
            DupStringFieldFinder.ClassAndField classAndField = stringField.getV1();

            JavaClass fieldHolderClazz = classAndField.getClazz();
            String fieldHolderClassName = fieldHolderClazz.getName().replace('.', '/');

            // Unlike the collection passes, this lookup uses the holder class rather than a
            // declaring class.
            StringsToInternAnalysis sa = StringsToInternAnalysis.getInstance(fieldHolderClassName, env);
            if (sa == null) {
                continue;
            }

            float ovhdInPercent = stringField.getV2();
            // The field name is resolved from the holder's instance-field index recorded by
            // DupStringFieldFinder.
            String fieldName = fieldHolderClazz.getFieldForInstance(classAndField.getFieldIdx()).getName();
            sa.analyze(fieldName, ovhdInPercent);
        }
    }
}
