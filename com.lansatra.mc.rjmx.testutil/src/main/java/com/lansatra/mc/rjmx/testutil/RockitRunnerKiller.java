/*
 * Command-line entry that sends a kill datagram through RockitRunner.killRockitRunnerAt to a host.
 * It uses the given port, or RockitRunner.DEFAULT_KILL_PORT when only the host is given.
 */
package com.lansatra.mc.rjmx.testutil;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Used for killing a RockitRunner running on a given host by sending it a kill message.
 */
public class RockitRunnerKiller {
	
	public static void main(String [] args){
		if (args.length == 0 || args.length > 2){
			System.out.println("Usage: RockitRunnerKiller <host> [<port>]");
			System.exit(1);
		}
		
		try{
			if (args.length == 1)
				RockitRunner.killRockitRunnerAt(args[0],RockitRunner.DEFAULT_KILL_PORT);
			else
				RockitRunner.killRockitRunnerAt(args[0],Integer.parseInt(args[1]));
		} catch (NumberFormatException e){
			// This is reached only with two arguments, so args[1] exists here. A parse failure is
			// reported, and nothing is sent.
			System.out.println("Could not parse port! "+args[1]+" is not a number!");
		} catch (UnknownHostException e){
			System.out.println("Could not find the host "+args[0]);
			System.out.println("Message: "+e.getMessage());
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException: "+e.getMessage());
		}
	}
}
