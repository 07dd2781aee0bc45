/*
 * Represents one frame of a stack trace as a method id plus bytecode index and inlined and
 * optimized flags, with new frames passed through the model's uniqueFrame. The Method is fetched
 * from the model by id on first need and cached, and name, file, line and native status are
 * derived from it, with fallbacks when the model has no such method.
 */
package com.lansatra.jra.model.la;

/**
 * <p>Stackframe data.
 * A Frame in this context represents one function in a trace.
 */
public class Frame {
    private Model model;
    private long methodId;
    private short bci;
    private boolean isInlined;
    private boolean isOptimized;
    private Method lazyMethod;
    private int lazyLineNumber = Integer.MIN_VALUE;
    private int hashCode = -1;

    private Frame(Model model, long methodId, short bci, boolean isInlined, boolean isOptimized) {
        this.methodId = methodId;
        this.bci = bci;
        this.model = model;
        this.isInlined = isInlined;
        this.isOptimized = isOptimized;
        // Folds the 64-bit id to int and xors in the bci, so equal frames hash alike; for id
        // 0x100000002 and bci 3 the fold gives 3 and the hash 0.
        hashCode = (int) (methodId ^ (methodId >>> 32)) ^ bci;
    }

    public static Frame createFrame(Model model, long methodId, short bci, boolean isInlined,
                    boolean isOptimized) {
        return model.uniqueFrame(new Frame(model, methodId, bci, isInlined, isOptimized));

    }

    public Method getMethod() {
        if (lazyMethod == null) {
            // Only a found method is cached; a null lookup is repeated on the next call.
            lazyMethod = model.getMethod(new Long(methodId));
        }
        return lazyMethod;
    }

    public int calchashCode() {
        if (getMethod() == null) {
            return bci;
        }
        return getMethod().hashCode() ^ bci;
    }

    public int hashCode() {
        return hashCode;
    }


    public boolean equals(Object obj) {
        if (obj instanceof Frame) {
            Frame other = (Frame) obj;
            if (methodId == other.methodId && bci == other.bci) {
                if ((isInlined == other.isInlined) && isOptimized == other.isOptimized) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public short getBCI() {
        return bci;
    }

    public String getName() {
        if (getMethod() == null) {
            return "unknown";
        }
        return getMethod().getName();

    }

    public String getFileName() {
        if (getMethod() == null) {
            return "unknown";
        }

        return getMethod().getFileName();

    }

    public int getLineNumber() {
        // Integer.MIN_VALUE marks the line as not yet computed; without a method 0 is returned and
        // nothing is cached.
        if (lazyLineNumber == Integer.MIN_VALUE) {
            if (getMethod() == null) {
                return 0;
            }
            lazyLineNumber = getMethod().getLineNumber(bci);
        }
        return lazyLineNumber;
    }

    public boolean isNative() {
        if (getMethod() == null) {
            return false;
        }
        return getMethod().isNative();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        sb.append("(");
        final String file = getFileName();
        if (file != null && file.length() > 0) {
            sb.append(file);
            final int line = getLineNumber();
            // A line of -1 is left out; a native method shows only the native note, otherwise
            // optimized then inlined are added, as in run(Foo.java:42, inlined).
            if (line != -1) {
                sb.append(new StringBuffer(":").append(line).toString());
            }
        } else {
            sb.append("Unknown Source");
        }
        if (isNative()) {
            sb.append(", native method");
        } else {
            if (isOptimized) {
                sb.append(", optimized");
            }
            if (isInlined) {
                sb.append(", inlined");
            }

        }
        sb.append(")");
        return sb.toString();
    }

    public long getMethodId() {
        return methodId;
    }
}
