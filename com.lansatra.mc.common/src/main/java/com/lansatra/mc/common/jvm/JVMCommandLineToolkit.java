package com.lansatra.mc.common.jvm;

import java.util.StringTokenizer;

public class JVMCommandLineToolkit {
	
	/**
	 * Returns everything before the first " -", so "app.jar -Xmx1g" gives "app.jar". Null or empty
	 * input is returned unchanged.
	 */
	public static String getMainClassOrJar(String commandLine){
        if(commandLine==null||commandLine.length()==0){
            return commandLine;
        }
        return  commandLine.split(" -")[0];
    }
	
	/**
	 * For example, "-Xmx1g -cp lib/a.jar Main -v" yields "Main -v", because options after the
	 * first kept token are kept. Null or empty input is returned unchanged.
	 */
	public static String getJavaCommandLine(String cmdLine) {
		if(cmdLine==null||cmdLine.length()==0){
            return cmdLine;
        }
		StringTokenizer tokenizer = new StringTokenizer(cmdLine, " ");
		StringBuilder sb = new StringBuilder();
		// leading options are skipped, as is the token following -cp or
		// -classpath; everything from the first other token on is kept
		boolean foundJava = false;
		String token = "";
		while (tokenizer.hasMoreElements()) {
			String previousToken = token;
			token = tokenizer.nextToken();
			if (foundJava) {
				sb.append(token).append(" ");
			} else {
				if (token.startsWith("-") || previousToken.equals("-cp") || previousToken.equals("-classpath")) {
					continue;
				}
				foundJava = true;
				sb.append(token).append(" ");
			}
		}
		return sb.toString().trim();
	}


}
