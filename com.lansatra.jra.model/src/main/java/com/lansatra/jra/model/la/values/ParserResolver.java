/*
 * Keeps a registry of descriptor-to-parser entries and assembles a parser for a record whose
 * fields are given as value descriptors. addParser appends an entry and marks the list unsorted;
 * getParser and prettyPrint sort it lazily. For each requested descriptor, the first entry whose
 * set attributes all match it, ignoring case, is taken, so the sort order picks among overlapping
 * entries. The per-field parsers are wrapped in a CompositeValueParser and simplified by
 * canonicalize, and missing matches are logged through the given Logger.
 */
package com.lansatra.jra.model.la.values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class ParserResolver
{
    /**
     * The descriptor is the match key; the parser instance is shared by every lookup that picks
     * this entry.
     */
    public final static class ParserEntry
    {
        public IValueDescriptor desc;
        public ValueParser parser;
    }

    /**
     * Puts more specific keys first: composite descriptors come before others. Then, for
     * description, name, content type, unit and data type in that order, an entry with the
     * attribute set comes before one without. Remaining ties are broken by name.
     */
    final static class ValuDescriptorComparator implements Comparator
    {

        // LOGIC FOR COMPARING STRINGS WITH NULLS
        private int compare(String t, String t2)
        {
            // A non-null value sorts before null; two nulls, or two non-nulls, count as equal
            // here.
            if (t == null && t2 != null)
            {
                return 1;
            }
            else if (t2 == null && t != null)
            {
                return -1;
            }
            return 0;
        }

        // RESULT DEPENDS ON HOW STRINGS ARE SET UP
        // SAME TYPE AS POSSIBLE WITH EARLIER ELEMENTS TAKING PRECIDENCE
        public int compare(Object o, Object o1)
        {
            int ret;
            final IValueDescriptor otherDesc = ((ParserEntry) o).desc;
            final IValueDescriptor thisDesc = ((ParserEntry) o1).desc;
            if (otherDesc.getClass() != thisDesc.getClass())
            {
                return otherDesc instanceof CompositeValueDescriptor ? -1 : 1;
                // RETURN HEAVIER RECORDS FIRST
            }
            else if ((ret = compare(otherDesc.getDescription(), thisDesc.getDescription())) != 0)
            {
                return ret;
            }
            else if ((ret = compare(otherDesc.getName(), thisDesc.getName())) != 0)
            {
                return ret;
            }
            else if ((ret = compare(otherDesc.getContentType(), thisDesc.getContentType())) != 0)
            {
                return ret;
            }
            else if ((ret = compare(otherDesc.getUnit(), thisDesc.getUnit())) != 0)
            {
                return ret;
            }
            else if ((ret = compare(otherDesc.getDataType(), thisDesc.getDataType())) != 0)
            {
                return ret;
            }
            else if (otherDesc.getName() != null)
            {
                // A non-null name here means the other name is non-null too, because the null
                // check above returned 0.
                return otherDesc.getName().compareTo(thisDesc.getName());
            }
            return 0;
        }
    }
    /**
     * Collections.sort is stable, so entries the comparator ties keep their insertion order, and
     * the earlier-added one wins lookups.
     */
    private final List m_parsers = new ArrayList();
    private final Logger m_logger;

    private boolean m_sorted;

    public ParserResolver(Logger logger)
    {
        m_logger = logger;
    }

    private static void printParserEntry(ParserEntry pe)
    {
        System.out.println("{" + pe.desc.getDataType() + "," + pe.desc.getContentType() + "," + pe.desc.getUnit() + "} => " + pe.parser.getClass());
    }

    /**
     * After the first descriptor without a match, the remaining positions get null parsers without
     * being searched. An empty array ends up as a NullValueParser.
     */
    public ValueParser getParser(IValueDescriptor[] valueDescriptors)
    {
        boolean found = true;
        sortParsers();

        final ValueParser[] parsers = new ValueParser[valueDescriptors.length];
        for (int n = 0; n < valueDescriptors.length; n++)
        {
            if (found)
            {
                // Example: a request {long, time_stamp, "ms"} also matches the plain {long} entry,
                // but the time-stamp "ms" entry sorts earlier, so the decorator with factor
                // 1000000 is returned.
                parsers[n] = findMatchingParser(valueDescriptors[n]);
                if (parsers[n] instanceof NullValueParser)
                {
                    found = false;
                    m_logger.warning("No parser found for: " + valueDescriptors[n].getName());
                }
            }
            else
            {
                m_logger.warning("Can't parse " + valueDescriptors[n].getName() + " because the parser is in a bad state.");
                parsers[n] = new NullValueParser();
            }
        }
        return canonicalize(new CompositeValueParser(parsers));
    }

    /**
     * Make sure we have the best/simplest composition of parsers possible.
     * <br>r - remove nullparsers from composites, a composite with only one element left should return that element
     */
    private ValueParser canonicalize(ValueParser candidate)
    {
        // Null parsers are dropped from composites, which keeps offsets intact because they read 0
        // bytes, but shortens the result array so it no longer lines up with the descriptors. A
        // composite left with one child becomes that child, so the caller gets a bare value rather
        // than an array; one left with none becomes a NullValueParser.
        if (candidate instanceof CompositeValueParser)
        {
            final CompositeValueParser composite = (CompositeValueParser) candidate;
            final ArrayList parsers = new ArrayList();
            for (int n = 0; n < composite.PARSERS.length; n++)
            {
                final ValueParser subCandiate = canonicalize(composite.PARSERS[n]);
                if (!(subCandiate instanceof NullValueParser))
                {
                    parsers.add(subCandiate);
                }
            }
            if (parsers.size() == 0)
            {
                return new NullValueParser();
            }
            else if (parsers.size() == 1)
            {
                return (ValueParser) parsers.get(0);
            }
            return new CompositeValueParser((ValueParser[]) parsers.toArray(new ValueParser[parsers.size()]));
        }
        if (candidate instanceof UnitParserDecorator)
        {
            final UnitParserDecorator decorator = (UnitParserDecorator) candidate;
            // Only long decorators with factor 1 are unwrapped; an integer decorator is kept
            // because it also turns the Integer into a Long.
            if (decorator.PARSER instanceof LongValueParser && decorator.FACTOR == 1)
            {
                return decorator.PARSER;
            }
        }
        return candidate;
    }

    /**
     * Two fields of the same kind in one record get the same parser object and share its state,
     * such as a string parser's cached string and size. This works inside CompositeValueParser
     * because each size is read right after its parse.
     */
    private ValueParser findMatchingParser(IValueDescriptor currentDescriptor)
    {
        final Iterator iter = getAvailableParsers().iterator();
        while (iter.hasNext())
        {
            final ParserEntry entry = (ParserEntry) iter.next();
            if (isDescriptorMatch(entry.desc, currentDescriptor))
            {
                return entry.parser;
            }
        }
        return new NullValueParser();
    }

    private void sortParsers()
    {
        if (!m_sorted)
        {
            Collections.sort(m_parsers, new ValuDescriptorComparator());
            m_sorted = true;
        }
    }

    private static boolean isAttributeMatch(String standard, String candidate)
    {
        // A null attribute on the registered key matches anything; otherwise the requested value
        // must be equal ignoring case, and a null requested value fails.
        if (standard != null && !standard.equalsIgnoreCase(candidate))
        {
            return false;
        }
        return true;
    }

    /**
     * Attributes that the request sets but the registered key leaves null are not checked.
     */
    private static boolean isDescriptorMatch(IValueDescriptor standard, IValueDescriptor candidate)
    {

        if (!(isAttributeMatch(standard.getName(), candidate.getName()))
                || !(isAttributeMatch(standard.getDescription(), candidate.getDescription()))
                || !(isAttributeMatch(standard.getDataType(), candidate.getDataType()))
                || !(isAttributeMatch(standard.getContentType(), candidate.getContentType()))
                || !(isAttributeMatch(standard.getUnit(), candidate.getUnit())))
        {
            return false;
        }
        return true;
    }

    /**
     * Prints each entry in lookup order to standard output.
     */
    public void prettyPrint()
    {
        sortParsers();
        final Iterator iter = m_parsers.iterator();
        while (iter.hasNext())
        {
            printParserEntry((ParserEntry) iter.next());
        }
    }

    /**
     * Duplicate keys are accepted; the first one added wins.
     */
    public void addParser(IValueDescriptor descriptor, ValueParser parser)
    {
        final ParserEntry entry = new ParserEntry();
        entry.desc = descriptor;
        entry.parser = parser;
        m_parsers.add(entry);
        m_sorted = false;
    }

    private List getAvailableParsers()
    {
        return m_parsers;
    }
}
