/*
 * Loads a flight recording file once and turns the stack traces of its CPU sample events into a
 * CpuProfile. getCpuProfile asks the recording for the stack-trace attribute of two sample event
 * types and passes each trace to a CpuProfileBuilder. The builder receives a stackTraceStart call
 * and then one addStackFrame call per kept frame. The loaded recording is also handed unchanged to
 * ConcurrencyProfile.
 */
package com.oracle.jflow.profiler;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCStackTrace;
import com.lansatra.mc.flightrecorder.FlightRecording;
import com.lansatra.mc.flightrecorder.FlightRecordingLoader;
import com.lansatra.mc.flightrecorder.spi.IValues;
import com.oracle.jflow.support.Environment;

import java.io.File;
import java.util.Arrays;

class MCJfrProfileParser {
    static final String  JROCKIT_ALLOCATOR_CLASS       = "jrockit/vm/Allocator";
    static final boolean REMOVE_JROCKIT_ALLOCATOR_FRAMES = true;

    private final FlightRecording fr;

    private final CpuProfileBuilder profileBuilder;

    MCJfrProfileParser(final File file) {
        fr = FlightRecordingLoader.loadFile(file);

        // Samples carry no time unit, and the second argument repeats
        // REMOVE_JROCKIT_ALLOCATOR_FRAMES.
        profileBuilder = new CpuProfileBuilder(CpuProfile.StackSampleTimeUnits.NONE, REMOVE_JROCKIT_ALLOCATOR_FRAMES, true);
    }

    CpuProfile getCpuProfile() {
        final IValues<?> values = fr.createView().getValues();
        // The recording model names the stack trace of an event "(stackTrace)".
        values.setAttribute(Arrays.asList("vm/prof/hotspotsample#(stackTrace)", "vm/prof/execution_sample#(stackTrace)"));

        // Entries that are not stack traces, including null ones, are skipped.
        for (Object o : values) {
            if (o instanceof IMCStackTrace) {
                addStackTrace((IMCStackTrace) o);
            }
        }

        return profileBuilder.getProfile();
    }

    ConcurrencyProfile getConcurrencyProfile(CpuProfile cpuProfile, Environment env) {
        return new ConcurrencyProfile(cpuProfile, fr, env);
    }

    private void addStackTrace(IMCStackTrace stackTrace) {
        profileBuilder.stackTraceStart();

        // Frames are added in the order getFrames returns them.
        for (IMCFrame frame : stackTrace.getFrames()) {
            final IMCMethod method = frame.getMethod();
            String className = method.getClassName();
            final String packageName = method.getPackageName();
            // An empty package leaves the bare class name, as in the default package; otherwise
            // "java.util" and "HashMap" become "java/util/HashMap", the slash form that
            // JROCKIT_ALLOCATOR_CLASS uses.
            if (packageName.length() > 0) {
                className = packageName.replace('.', '/') + '/' + className;
            }

            // Only the matching frame is dropped; the frames around it stay in the same trace.
            if (REMOVE_JROCKIT_ALLOCATOR_FRAMES && className.equals(JROCKIT_ALLOCATOR_CLASS))
                continue;

            final String methodName = method.getMethodName();
            final String methodDesc = method.getFormalDescriptor();
            final int lineNumber = frame.getFrameLineNumber();

            profileBuilder.addStackFrame(className, methodName, methodDesc, lineNumber);
        }
    }
}
