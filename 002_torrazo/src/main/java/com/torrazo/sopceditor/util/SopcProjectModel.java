/*
 * Holds the Quartus root directory, project directory and system name of the active project; each
 * is set once in the constructor and only read afterwards.
 */
package com.torrazo.sopceditor.util;

import java.io.File;

/**
 * Model which stores information about the active quartus project.
 */
public class SopcProjectModel {
	
	private File quartusRootdir;
	private File projectDir;
	private String systemName;
	
	/**
	 * No argument is checked, so a null passed here is returned by its getter.
	 */
	public SopcProjectModel(File quartusRootdir, File projectDir, String systemName) {
		this.quartusRootdir = quartusRootdir;
		this.projectDir = projectDir;
		this.systemName = systemName;		
	}
	
	public File getProjectDir() {
		return projectDir;
	}
	
	public File getQuartusRootdir() {
		return quartusRootdir;
	}

	public String getSystemName() {
		return systemName;
	}

}
