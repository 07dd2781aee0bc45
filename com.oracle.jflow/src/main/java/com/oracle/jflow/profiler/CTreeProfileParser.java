/*
 * Reads a text call-tree profile, where each line holds a time in seconds and a frame indented
 * with '|', '+' and '-' characters, and builds a CpuProfile of stack samples weighted in
 * microseconds. parseLines keeps the current call path on a stack and, whenever a line is not
 * deeper than the one before, emits the previous line as a sample leaf with its own time.
 * Parameter lists written in Java source form are turned into JVM descriptor form by
 * convertToInternalDescFormat. An optional StackTraceFilter decides from the leaf frame whether
 * each sample is kept.
 */
package com.oracle.jflow.profiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

class CTreeProfileParser {

    private final BufferedReader in;
    private final CpuProfileBuilder profileBuilder;
    private final StackTraceFilter filter;

    CTreeProfileParser(File file, StackTraceFilter filter) throws IOException {
        in = new BufferedReader(new FileReader(file));
        profileBuilder = new CpuProfileBuilder(CpuProfile.StackSampleTimeUnits.MICROS, true, true);
        this.filter = filter;
    }

    /**
     * The reader is closed in the finally block even when parsing throws, so each parser can be
     * parsed once.
     */
    CpuProfile parse() throws IOException {
        try {
            return parseLines();
        } finally {
            in.close();
        }
    }

    private CpuProfile parseLines() throws IOException {
        String s;
        // Four entries per frame, root first: class name, method name, descriptor, Integer line
        // number.
        Stack<Object> funcStack = new Stack<Object>();
        boolean readTitle = false;
        String prevLine = null;
        int lineNo = 0;
        // Column where the time number ends; set once from the first data line and used for every
        // later line.
        int endNumPos = -1;
        // Column of the root frame's '+', from which each line's indentation is measured.
        int baseFuncNamePos = -1;
        int prevStackDepth = -1;
        while ((s = in.readLine()) != null) {
            lineNo++;
            // Blank lines are skipped anywhere in the file.
            if (s.equals("")) {
                continue;
            }
            // Everything up to and including the "   sec." header line is skipped.
            if (!readTitle) {
                if (s.equals("   sec.")) {
                    readTitle = true;
                }
                continue;
            }
            // On the first data line the number column is found by skipping leading spaces and
            // then the digits.
            if (endNumPos == -1) {
                int pos = 0;
                while (s.charAt(pos) == ' ') {
                    pos++;
                }
                while (s.charAt(pos) != ' ') {
                    pos++;
                }
                endNumPos = pos;
                if (!s.endsWith("+-<Total>")) {
                    throw new IOException("Line " + lineNo + " doesn't end with \"+-<Total>\" as expected");
                }
                // The <Total> line and an optional <JVM-System> line after it are consumed without
                // being pushed; if the file ends there, the empty profile is returned.
                s = in.readLine();
                if (s == null) {
                    break;
                }
                lineNo++;
                if (s.endsWith("+-<JVM-System>")) {
                    s = in.readLine();
                    if (s == null) {
                        break;
                    }
                    lineNo++;
                }
            }
            // Taken as the first '+' at or after the number column on the first frame line.
            if (baseFuncNamePos == -1) {
                int pos = endNumPos;
                while (s.charAt(pos) != '+') {
                    pos++;
                }
                baseFuncNamePos = pos;
            }
            int pos = baseFuncNamePos;
            char c;
            int numVerticalLines = 0;
            while ((c = s.charAt(pos)) != '+') {
                pos++;
                if (c == '|') {
                    numVerticalLines++;
                }
            }
            // Each depth level takes two columns, and '|' characters are not counted; for example
            // a '+' five columns past the base with one '|' between gives (5 - 1) / 2 = 2.
            int stackDepth = (pos - baseFuncNamePos - numVerticalLines)/2;
            // Skips the "+-" so pos points at the frame text.
            pos += 2;
            int lastDotPos = pos;
            int bracketPos = pos;
            // Text starting with '<' is a pseudo frame, kept as class "<" with null method and
            // descriptor so it still counts for depth.
            if (s.charAt(pos) != '<') {
                while (true) {
                    c = s.charAt(bracketPos);
                    if (c == '(') {
                        break;
                    }
                    if (c == '.') {
                        lastDotPos = bracketPos;
                    }
                    bracketPos++;
                    if (bracketPos == s.length()) {
                        break;
                    }
                }
            }
            String className;
            String methodName = null;
            String methodDesc = null;
            int lineNum = 0;
            // Also falls back to "<" when no '.' precedes '(' or no '(' is found, because the
            // positions never moved past pos.
            if (lastDotPos <= pos || bracketPos <= pos) {
                className = "<";
            } else {
                // For example "java.util.HashMap.get(java.lang.Object)" gives class
                // "java/util/HashMap", method "get" and descriptor "(Ljava/lang/Object;)".
                int closeBracketPos = s.indexOf(')', bracketPos);
                className = s.substring(pos, lastDotPos).replace('.', '/');
                methodName = s.substring(lastDotPos + 1, bracketPos);
                try {
                    methodDesc = convertToInternalDescFormat(s.substring(bracketPos, closeBracketPos + 1));
                } catch (RuntimeException ex) {
                    System.err.println("!!! line = " + lineNo + ", s = " + s);
                    throw ex;
                }

                // The character three past ')' picks the line kind: 'l' reads a number from eight
                // past ')' up to the next space, 'J' gives -1, and anything else leaves 0.
                char lineStartChar = s.charAt(closeBracketPos + 3);
                if (lineStartChar == 'l') {
                    int lineStartPos = closeBracketPos + 8;
                    int nextSpacePos = s.indexOf(' ', lineStartPos);
                    lineNum = Integer.parseInt(s.substring(lineStartPos, nextSpacePos));
                } else if (lineStartChar == 'J') {
                    lineNum = -1;
                }
            }
            // A line no deeper than the last means the last line was a leaf, and the top four
            // stack entries belong to it.
            if (stackDepth <= prevStackDepth) {
                int fss = funcStack.size();
                // The filter sees only the leaf frame's class, method and descriptor.
                if (filter == null || filter.stackTopPasses(
                        (String) funcStack.get(fss - 4),
                        (String) funcStack.get(fss - 3),
                        (String) funcStack.get(fss - 2))) {

                    // The time comes from the leaf line's own number column.
                    float timeSec = Float.parseFloat(prevLine.substring(0, endNumPos));
                    // 0.0125 s becomes 12500.
                    long timeMicros = (long) (timeSec*1E6F);
                    profileBuilder.stackTraceStart(timeMicros);
                    // Walks from the top entry down in steps of four, so frames are added leaf
                    // first; pseudo frames whose class starts with '<' are left out.
                    for (int i = fss - 1; i > 0; i -= 4) {
                        String clsName = (String) funcStack.get(i - 3);
                        if (clsName.charAt(0) != '<') {
                            profileBuilder.addStackFrame(
                               clsName,
                               (String) funcStack.get(i - 2),
                               (String) funcStack.get(i - 1),
                               (Integer) funcStack.get(i));
                        }
                    }
                }
                // Keeps only the ancestors of the current line; for example going from depth 3 (16
                // entries) to depth 1 keeps 4, so the new frame becomes a child of the root frame.
                funcStack.setSize(stackDepth*4);
            }
            prevLine = s;
            prevStackDepth = stackDepth;
            funcStack.add(className);
            funcStack.add(methodName);
            funcStack.add(methodDesc);
            funcStack.add(Integer.valueOf(lineNum));
        }
        return this.profileBuilder.getProfile();
    }

    /**
     * Converts a source-form parameter list into descriptor form with no return type; for example
     * "(int, java.lang.String[])" becomes "(I[Ljava/lang/String;)", and "()" is returned
     * unchanged.
     */
    private String convertToInternalDescFormat(String humanDesc) {
        if (humanDesc.equals("()")) {
            return humanDesc;
        }
        StringBuilder res = new StringBuilder(humanDesc.length());
        res.append('(');
        int pos0 = 1;
        for (;;) {
            int pos1 = pos0 + 1;
            char c;
            // Each type name runs up to the next ',' or ')'.
            while ((c = humanDesc.charAt(pos1)) != ')' && c != ',') {
                pos1++;
            }
            String typeName = humanDesc.substring(pos0, pos1);
            int endPos = typeName.length() - 1;
            // Each trailing "[]" adds one '[' and steps back two characters, so
            // "java.lang.String[]" leaves "java.lang.String".
            while (typeName.charAt(endPos) == ']') {
                res.append('[');
                endPos -= 2;
            }
            while (typeName.charAt(endPos) == '[') {
                endPos--;
            }
            if (endPos != typeName.length() - 1) {
                typeName = typeName.substring(0, endPos + 1);
            }
            // A dotted name becomes an object type with slashes.
            if (typeName.indexOf('.') != -1) {
                res.append('L').append(typeName.replace('.', '/')).append(';');
            } else {
                if (typeName.equals("int")) {
                    res.append('I');
                } else if (typeName.equals("boolean")) {
                    res.append('Z');
                } else if (typeName.equals("byte")) {
                    res.append('B');
                } else if (typeName.equals("char")) {
                    res.append('C');
                } else if (typeName.equals("long")) {
                    res.append('J');
                } else if (typeName.equals("float")) {
                    res.append('F');
                } else if (typeName.equals("double")) {
                    res.append('D');
                } else if (typeName.equals("short")) {
                    res.append('S');
                } else {
                    // An undotted name that is not a primitive is written as an object type
                    // unchanged.
                    res.append('L').append(typeName).append(';');
                }
            }
            // Skips the ", " separator to reach the next type name.
            pos0 = pos1 + 2;
            if (c == ')') {
                break;
            }
        }
        res.append(')');
        return res.toString();
    }

    /**
     * Parses a fixed profile file using WaitMethodsFilter and prints each line of the profile's
     * string form.
     */
    public static void main(String[] args) throws Exception {
        CTreeProfileParser cp = new CTreeProfileParser(new File("/home/user/profiles/sample/ctree5.out"),
            new WaitMethodsFilter());
        CpuProfile profile = cp.parse();
        List<String> profileStr = profile.asStringList(16, 0.0F);
        for (String s : profileStr) {
            System.out.println(s);
        }
    }
}
