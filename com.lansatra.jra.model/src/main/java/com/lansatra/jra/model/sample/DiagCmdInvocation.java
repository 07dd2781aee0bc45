/*
 * Holds one diagnostic command invocation as its command name, parameters, result text and
 * invocation time. The setters turn null into the empty-string defaults, so the String fields are
 * never null. Equality compares all four fields, while the hash uses only the time.
 */
package com.lansatra.jra.model.sample;

/**
 * A class which represents a specific diagnostic command invocation
 */
public class DiagCmdInvocation {
    public static final String DCMD_PRINT_THREADS = "print_threads";
    public static final String COMMAND_UNKNOWN = "";
    public static final String PARAMS_UNKNOWN = "";
    public static final String RESULT_NONE = "";

    /**
     * Both the initial values and the null checks in the setters keep this field non-null, so
     * equals can call equals on it without a guard.
     */
    private String command = COMMAND_UNKNOWN;

    private String parameters = PARAMS_UNKNOWN;

    private String result = RESULT_NONE;
    
    private long invocationTime;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = (command != null) ? command : COMMAND_UNKNOWN;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = (parameters != null) ? parameters : PARAMS_UNKNOWN;
    }

    public String getResult() {
        return result;
    }

    /**
     * When possible , we always want to intern the result
     */
    public void setResult(String result) {
        // Interning lets invocations with the same result text share one String instance.
        this.result = (result != null) ? result.intern() : RESULT_NONE;
    }

    public long getInvocationTime() {
        return invocationTime;
    }

    public void setInvocationTime(long invocationTime) {
        this.invocationTime = invocationTime;
    }
    
    @Override
    public boolean equals(Object other) {
        if(this == other) {
        	return true;
        }
        
        if(other instanceof DiagCmdInvocation) {
            DiagCmdInvocation otherDcmdInv = (DiagCmdInvocation)other;
            if(invocationTime == otherDcmdInv.invocationTime
                    && command.equals(otherDcmdInv.command)
                    && parameters.equals(otherDcmdInv.parameters)
                    && result.equals(otherDcmdInv.result)) {
                return true;
            }
            
            return false;
        }
        
        return false;
    }
   
    @Override
    public int hashCode() {
        // XORs the high and low halves of the time, so 0x100000002 gives 1 ^ 2 = 3. Objects that
        // are equal share a time, so they get the same hash.
        return (int) (invocationTime ^ (invocationTime >>> 32));
    }
}
