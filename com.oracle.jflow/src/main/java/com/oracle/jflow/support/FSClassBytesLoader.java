package com.oracle.jflow.support;

import com.lansatra.mc.common.io.IOToolkit;
import com.oracle.jflow.util.ArrayBuffer;
import com.oracle.jflow.util.StringInterner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.ZipException;

/**
 * @see ClassBytesLoader
 */
public class FSClassBytesLoader implements ClassBytesLoader {
    /**
     * Used to strip the suffix from entry names, e.g. "com/x/Foo.class" (15 chars) minus 6 gives
     * "com/x/Foo".
     */
    private final String DOT_CLASS = ".class";
    private final int DOT_CLASS_LEN = DOT_CLASS.length();

    private final String[] dirsAndJars;

    /**
     * One buffer is reused for every class. Each lookup or handler call overwrites it, so callers
     * must finish with the bytes before the next call.
     */
    private final ArrayBuffer buffer = new ArrayBuffer();

    /**
     * Keep a record of class name to filename mappings.  When we use a single-class search (in {@link ClassBytesLoader#getBytesForClass(String)}.
     * we may do several scans of the file system.  In the first search, we can record which jar or dir
     * each class file lives in.  In several future searches, we can avoid scanning the file system
     * and simply read the class in from the jar or dir recorded here.
     */
    private final HashMap<String, String> classNameToFile = new HashMap<String, String>(200);

    /**
     * As we iterate over a set of classes, we record jar files (but not directories) that we 
     * fully scan.  When searching for a single class, fully scanned jar files are skipped.
     */
    private final HashSet<String> fullyScannedJars = new HashSet<String>();

    /**
     * @param dirsAndJars the directories and jar files to search for classes.
     */
    public FSClassBytesLoader(List<String> dirsAndJars) {
        // Copies the list into an array, so later changes to the list are not seen.
        this(dirsAndJars.toArray(new String[dirsAndJars.size()]));
    }
    
    public FSClassBytesLoader(String[] dirsAndJars) {
        this.dirsAndJars = dirsAndJars;
    }
    
    @Override
    public ArrayBuffer getBytesForClass(String className) throws IOException {
        // JDK classes are looked up through the system class loader first
        if (ClassTree.isJdkClass(className)) {
            // Class names use slash form, so the resource name is e.g. "java/lang/String.class".
            // If the system loader lacks it, the filesystem is searched instead.
            InputStream is = ClassLoader.getSystemResourceAsStream(className + ".class");
            if (is == null) {
                return getBytesForClassOnFS(className);
            }
            buffer.readFromStream(is);
        }
        else {
            ArrayBuffer buf = getBytesForClassOnFS(className);
            // Non-JDK classes try the filesystem first; only com/sun/ names fall back to the
            // system loader.
            if (buf == null && className.startsWith("com/sun/")) {
                // fall back to the system class loader for com/sun classes
                InputStream is = ClassLoader.getSystemResourceAsStream(className + ".class");
                if (is != null) {
                    buffer.readFromStream(is);
                    return buffer;
                }
            }
            return buf;
        }

        return buffer;
    }

    private ArrayBuffer getBytesForClassOnFS(String className) throws IOException {
        // Filled in by earlier scans: a jar or zip path for jar entries, an absolute file path for
        // directory classes.
        String fileName = classNameToFile.get(className);

        JarFile jarFile = null;
        InputStream is = null;
        try {
            if (fileName != null) {
                if (fileName.endsWith(".jar") || fileName.endsWith(".zip")) {
                    jarFile = new JarFile(fileName);
                    JarEntry entry = jarFile.getJarEntry(className + ".class");
                    is = new BufferedInputStream(jarFile.getInputStream(entry));
                    buffer.setStreamInput(is, (int)entry.getSize());
                }
                else {
                    File file = new File(fileName);
                    buffer.setFileInput(file);
                }
            }
            else {
                // The scan records the location of every class it passes, so later lookups of
                // those classes skip scanning. The searcher stops the scan at the first match.
                SingleClassSearcher searcher = new SingleClassSearcher(className);
                
                // skip jars that were already fully scanned, since the class isn't in them
                iterateOverClasses(searcher, true);
                // Every jar the scan finished is now skipped by later single-class searches.
                // Directories are searched again each time.
                if (!searcher.foundClass) {
                    return null;
                }
                // The searcher read the bytes while the scanned stream was still open.
                return buffer;
            }

            try {
                buffer.readInputIntoBuffer();
            }
            finally {
                // The input is closed even if reading fails.
                buffer.closeStream();
            }
            return buffer;
        }
        finally {
            IOToolkit.closeSilently(is);
            IOToolkit.closeSilently(jarFile);
        }
    }

    @Override
    public boolean iterateOverClasses(ClassBytesLoader.ClassBytesHandler handler) throws IOException {
        return iterateOverClasses(handler, false);
    }
    
    /**
     * Scans the configured directories and jars and passes the bytes of each class found to the handler.
     * 
     * The scan stops when an IOException happens, when all classes have been scanned, or when the handler's
     * {@link ClassBytesLoader.ClassBytesHandler#handleClassBytes(String, ArrayBuffer)} method returns false.
     * 
     * @param handler
     * @param skipFullyScannedJars
     * @return false if the handler stopped the scan, true otherwise
     * @throws IOException
     */
    private boolean iterateOverClasses(ClassBytesLoader.ClassBytesHandler handler, boolean skipFullyScannedJars) throws IOException {
        JarInputStream jis = null;
        try {
            for (String dirOrJar : this.dirsAndJars) {
                // Only jars are ever added to fullyScannedJars, so directories are never skipped.
                if (skipFullyScannedJars && fullyScannedJars.contains(dirOrJar)) {
                    continue;
                }
                if (dirOrJar.endsWith(".jar") || dirOrJar.endsWith(".zip")) {
                    JarEntry entry = null;
                    try {
                        jis = new JarInputStream(new BufferedInputStream(new FileInputStream(dirOrJar)));
                    }
                    catch (IOException ex) {
                        // A jar that cannot be opened is marked as scanned, so single-class
                        // searches never retry it. Full iterations still retry it.
                        System.err.println("Warning: possibly malformed jar: " + dirOrJar);
                        ex.printStackTrace();
                        
                        // don't try to read this jar again
                        fullyScannedJars.add(dirOrJar);
                        
                        continue;
                    }
                    catch (IllegalArgumentException ex) {
                        System.err.println("Warning: possibly malformed jar: " + dirOrJar);
                        ex.printStackTrace();
                        
                        // don't try to read this jar again
                        fullyScannedJars.add(dirOrJar);
                        
                        continue;
                    }
                    
                    try {
                        while ((entry = jis.getNextJarEntry()) != null) {
                            if (entry.isDirectory()) {
                                continue;
                            }
                            if (entry.getName().endsWith(DOT_CLASS)) {
                                int classLen = (int)entry.getSize();

                                // skip empty class entries
                                if (classLen == 0) {
                                    continue;
                                }
                                // The buffer reads straight from the jar stream at this entry, so
                                // the handler must consume it before the next entry is read.
                                buffer.setStreamInput(jis, classLen);

                                String fullClassName = entry.getName();
                                fullClassName = fullClassName.substring(0, fullClassName.length() - DOT_CLASS_LEN);

                                fullClassName = StringInterner.internString(fullClassName);
                                // The same class name found in a later jar or directory replaces
                                // this mapping.
                                classNameToFile.put(fullClassName, dirOrJar);

                                boolean shouldContinue = handler.handleClassBytes(fullClassName, buffer);
                                if (!shouldContinue) {
                                    return false;
                                }
                            }
                        }
                    }
                    catch (ZipException ex) {
                        // A corrupted jar ends its own scan only. It is still marked as fully
                        // scanned, and the next jar or directory is scanned.
                        System.err.println("WARNING: possibly corrupted jar: " + dirOrJar);
                        System.err.println("Last read entry: " + entry);
                        ex.printStackTrace();
                    }
                    IOToolkit.closeSilently(jis);
                    // Cleared so the finally block closes only a stream left open by an early
                    // return or exception.
                    jis = null;
                    
                    fullyScannedJars.add(dirOrJar);
                }
                else {
                    File dir = new File(dirOrJar);
                    if (!dir.exists() || !dir.isDirectory()) {
                        // A missing directory aborts the whole scan, unlike a bad jar, which is
                        // skipped.
                        throw new IOException(dirOrJar + " is not a directory");
                    }
                    boolean shouldContinue = iterateClassFilesInDir(dir, handler, "");
                    if (!shouldContinue) {
                        return false;
                    }
                }
            }
            return true;
        }
        finally {
            IOToolkit.closeSilently(jis);
        }
    }

    /**
     * Recurses into subdirectories, building the slash-separated package prefix, e.g. file
     * Foo.class under com/x/ gives "com/x/Foo". Returns false as soon as the handler asks to stop.
     */
    private boolean iterateClassFilesInDir(File dir, ClassBytesLoader.ClassBytesHandler handler, String classPathPrefix) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                boolean shouldContinue = iterateClassFilesInDir(file, handler, classPathPrefix + file.getName() + "/");
                if (!shouldContinue) {
                    return false;
                }
            }
            else if (file.getName().endsWith(".class")) {
                String fullClassName = classPathPrefix + file.getName();
                fullClassName = fullClassName.substring(0, fullClassName.length() - DOT_CLASS_LEN);

                fullClassName = StringInterner.internString(fullClassName);
                buffer.setFileInput(file);
                // The absolute path is reopened directly by later single-class lookups.
                classNameToFile.put(fullClassName, file.getAbsolutePath());

                boolean shouldContinue = handler.handleClassBytes(fullClassName, buffer);
                if (!shouldContinue) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stops the scan at the first class whose name equals the one sought, reads its bytes into the
     * buffer, and sets foundClass.
     */
    private class SingleClassSearcher implements ClassBytesHandler {
        private final String className;
        boolean foundClass;

        SingleClassSearcher(String className) {
            this.className = className;
        }

        @Override
        public boolean handleClassBytes(String fullyQualifiedClassName, ArrayBuffer byts) throws IOException {
            if (fullyQualifiedClassName.equals(className)) {
                // The scan closes its jar stream when it stops, so the bytes are read now.
                byts.readInputIntoBuffer();
                foundClass = true;
                return false;
            }
            return true;
        }
        
    }
}
