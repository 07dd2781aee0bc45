/*
 * Drives a manual UI test on a background thread. It takes a file or directory from a system
 * property and opens each matching recording in a JRA editor. It then switches through the
 * editor's extension tabs with 10-second pauses and closes the editor. UI steps are pushed to the
 * display thread with syncExec or timerExec while the test thread sleeps or waits between them,
 * and the editor reference is shared between the two threads.
 */
package com.lansatra.mc.jra.ui.actions;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.JRAToolkit;

import java.io.File;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class JRATestAction extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set by init and cleared by dispose; the runner reads it from its own thread.
	 */
	IWorkbenchWindow m_window;
	
	public void dispose() 
	{
		m_window=null;
	}
	
	public void init(IWorkbenchWindow window) 
	{
		m_window=window;
	}

	public void run(IAction action) 
	{
		run();
	}
	
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
	
	public void run()
	{
		// Runs on a new thread so the waits below do not block the display thread, which must
		// execute the UI steps.
		new Thread(new TestRunner()).start();
	}
	
	class TestRunner implements Runnable
	{
		/**
		 * Volatile because it is written on the display thread and read on the test thread.
		 */
		volatile JRAEditor activeEditorPart;
		volatile JRATab activeTab;
		
		public String getDirectory()
		{
			// Read on each call; when the property is unset, a fixed default path is used.
			return System.getProperty("com.lansatra.mc.jra.test.file","K:/RockIt/JRA");
		}
		
		public boolean hasJRAExtension(File file)
		{
			String fileName=file.getName();
			System.out.println(new StringBuffer("has extension").append(fileName).toString());
			// Suffixes are matched without a dot, so a name such as notajra also counts.
			if(fileName.endsWith("xml")||fileName.endsWith("jra")||fileName.endsWith("zip"))
				return true;
			return false;
		}
		
		public void run()
		{
			runJRARecordingsInDirectory();
		}
		
		public void runJRARecordingsInDirectory()
		{
			System.out.println("Starting JRA-recording test");
			
			try {
				File workdir=new File(getDirectory());
				// A path naming a single file is opened directly; openJRAFile skips it if it does
				// not exist.
				if(workdir.isDirectory())
				{
					File files[]=workdir.listFiles();
					for(int a=0; a<files.length; a++)
					{
						if (!files[a].isDirectory()&&hasJRAExtension(files[a]))
							openJRAFile(files[a]);
					}
				}
				else
				{
					openJRAFile(workdir);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println(e.getMessage());
				System.err.println(new StringBuffer("Could not open directory ").append(getDirectory()).toString());
			}
		}
		
		void sleep(long timeInSeconds)
		{
			try {
				// Seconds are converted to milliseconds; an interruption only ends the pause
				// early.
				Thread.sleep(timeInSeconds*1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		public void executeAndwait(int timeInSeconds, Runnable runnable) {
			m_window.getWorkbench().getDisplay().syncExec(runnable);
			sleep(timeInSeconds);
		}
		
		public void executeAfter(final int seconds, final Runnable runnable) {
			// The one-element Vector is a done flag: it is emptied, with a notify, after the
			// runnable has run on the display thread.
			final Vector syncObject=new Vector();
			syncObject.add(new Object());
			executeAndwait(0, new Runnable() {
					public void run()
					{
						// timerExec has to be called on the display thread, hence the surrounding
						// syncExec; seconds=10 gives a 10000 ms delay.
						m_window.getWorkbench().getDisplay().timerExec(seconds*1000, new Runnable() {
								public void run() {
									runnable.run();
									synchronized(syncObject) {
										syncObject.clear();
										syncObject.notifyAll();
									}
								}
						});
					}
			});
			// The test thread polls in 100 ms waits until the flag is cleared, so a missed notify
			// delays it by at most one wait.
			while(syncObject.size()>0) {
				synchronized(syncObject) {
					try {
						syncObject.wait(100);
					}
					catch(InterruptedException e) {
					}
				}
			}
		}
		
		void openJRAFile(final File file)
		{
			System.out.println(new StringBuffer("Opening file ").append(file.toString()).toString());
			if(file.exists()&&!file.isDirectory()) 
			{
				executeAndwait(1, new Runnable() {
						public void run() {
							System.out.println("Opening Editor");
							activeEditorPart=(JRAEditor)JRAToolkit.openJRAEditor( m_window.getWorkbench(), file);
						}
				});
				// Runs on the test thread once the editor has been opened and given one second,
				// blocking through each tab switch.
				selectAllTabs();
				executeAndwait(1, new Runnable() {
						public void run() {
							System.out.println("Closing Editor");
							activeEditorPart.close(true);
						}
				});
			}
		}
		
		public void selectAllTabs() {
			System.out.println("Select tabs");
			final JRATab tabs[]=activeEditorPart.getExtensionTabs();
			System.out.println(new StringBuffer("Number of tabs ").append(tabs.length).toString());
			// Starts at index 1, so tabs[0] is never switched to; with 4 tabs this makes 3
			// switches taking about 30 seconds.
			for(int a=1; a<tabs.length; a++) {
				class SwitchTab implements Runnable {
					private final JRATab m_tab;
					SwitchTab(JRATab tab) {m_tab=tab;}
					public void run() {
						activeEditorPart.setActivePage(m_tab.getId());
					}
				};
				executeAfter(10, new SwitchTab(tabs[a]));
			}
		}
	}
}
