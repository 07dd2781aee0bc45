/*
 * Turns a length-prefixed UTF-8 string of the form class[.method][:descriptor] into a method
 * object. createMethod splits the text at the first colon and at the last dot before it, then dots
 * the class part and hands it to MethodToolkit for the class and package names. Each method built
 * here is marked non-native, and an empty string yields null.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.internal.MCMethod;
import com.lansatra.mc.common.internal.MethodToolkit;

import java.io.IOException;

/**
 * Parses a method. The input is built up like this:
 *
 * [class name][.method name]:[descriptor]
 *
 * descriptor is optional as is the method part.
 */
public final class MethodParserDecorator implements ValueParser
{
    private final UTF8StringParser m_utfStringValueParser = new UTF8StringParser();

    public MethodParserDecorator()
    {
    }

    public int getSize()
    {
        return m_utfStringValueParser.getSize();
    }

    public Object parseByteArray(byte[] types, int pos) throws IOException
    {
        final String methodString = (String) m_utfStringValueParser.parseByteArray(types, pos);
        return (methodString != null ? createMethod(methodString) : null);
    }

    private static String dottify(String string)
    {
        return string.replaceAll("/", ".");
    }

    /**
     * Maps a not-found index of -1 to the given end, so the substring runs to the end.
     */
    static int getEndIndex(int pos, int UTFLength)
    {
        return pos == -1 ? UTFLength : pos;
    }

    /**
     * Only return non-null if something
     */
    static String NullIfNotThere(String string)
    {
        // Empty becomes null, so absent parts are stored as null rather than "".
        return (string == null || string.length() == 0 ? null : string);
    }

    public static IMCMethod createMethod(String methodString)
    {
        MCMethod ret = null;
        if (methodString.length() != 0)
        {
            ret = new MCMethod();
            final int end = methodString.length();
            int pos = 0;
            int lastchar = getEndIndex(methodString.indexOf(':'), end);        // Seek to the first colon (incase there is one)
            // The dot is searched only up to the colon, so dots inside the descriptor are ignored;
            // a dot in the class part would be taken as the method separator, so the class is
            // expected in slash form.
            final int dot = methodString.lastIndexOf('.', lastchar);
            if (dot != -1 && dot + 1 < end)
            {
                // For "java/lang/String.indexOf:(I)I" the colon is at 24 and the dot at 16, giving
                // method "indexOf" and class part "java.lang.String".
                ret.setMethodName(NullIfNotThere(methodString.substring(dot + 1, lastchar)));
            }
            // NOW PARSE THE CLASS NAME
            final String quallified = NullIfNotThere(dottify(methodString.substring(pos, getEndIndex(dot, lastchar))));
            ret.setClassName(MethodToolkit.getTypeName(quallified));
            ret.setPackageName(MethodToolkit.getPackageName(quallified));
            ret.setIsNativeMethod(Boolean.FALSE);
            // NOW THE DESCRIPTOR (IF ANY)
            pos = lastchar + 1;
            if (pos < end)
            {
                // The descriptor runs to a second colon or the end, here "(I)I"; with no colon,
                // pos is end + 1 and this step is skipped.
                lastchar = getEndIndex(methodString.indexOf(':', pos), end);
                ret.setFormalDescriptor(NullIfNotThere(methodString.substring(pos, lastchar)));
            }
        }
        return ret;
    }
}
