/*
 * Holds the known path descriptors and creates missing ones on demand. A single shared instance is
 * built during class initialization. It is loaded from the paths.xml resource beside this class
 * when that resource is present, and is otherwise empty. Lookups go through a map keyed by path,
 * built lazily on first use from the persisted descriptor list. For an unknown path,
 * createPathDescriptor gives the new descriptor a name derived from the last path segment and a
 * color derived from the full path.
 */
package com.lansatra.mc.flightrecorder.internal;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class PathDescriptorRepository {
	private static final String PATH_DESCRIPTORS = "pathDescriptors";
	private static final String PATH_SEGMENTS_XML = "paths.xml";
	/**
	 * Null until the first get call; after that, a map built once from the persisted list and
	 * keyed by each descriptor's path.
	 */
	private Map<String, PathDescriptor> m_segmentLookup = null;
	private static final PathDescriptorRepository INSTANCE;
    private Setting m_setting = new Setting("pathDescriptorRepository");

    static {
        PersistenceToolkit.registerFetcher(PathDescriptorRepository.class,
                new ISettingFetcher<PathDescriptorRepository>() {

                    public Setting getSetting(PathDescriptorRepository repository) {
                        return repository.m_setting;
                    }
                });
        // The fetcher above is registered first, so it is in place when createRepository loads the
        // instance from XML.
        INSTANCE = createRepository();
    }
	
	public PathDescriptor[] createAllPathDescriptors(String qualifiedPath) {
		// Example: "a/b_c" splits into ["a", "b_c"]. Lookups and new descriptors both use the
		// accumulated paths "a" and "a/b_c". An empty string gives one empty
		// segment.
		String[] identifiers = qualifiedPath.split("/");
		PathDescriptor[] segments = new PathDescriptor[identifiers.length];
		String path = "";
		for (int n = 0; n < identifiers.length; n++) {
			path += (n == 0) ? identifiers[n] : "/" + identifiers[n];
			PathDescriptor ps = get(path);
			if (ps == null) {
				ps = createPathDescriptor(path, null);
			}
			
			segments[n] = ps;
		}
		return segments;
	}
	
	private static PathDescriptorRepository createRepository() {
		// A RuntimeException while reading the XML falls through to the empty repository below
		// instead of failing class initialization.
		try {
			InputStream is = PathDescriptorRepository.class.getResourceAsStream(PATH_SEGMENTS_XML);
			if (is != null) {
				return PersistenceToolkit.createObjectFromInputStream(PathDescriptorRepository.class, is);
			} 
		} catch (RuntimeException e) {
			// FIXME: Add logging
		}
		return new PathDescriptorRepository();
	}
	
	/**
	 * Returns the stored descriptor for the path if there is one. Otherwise it builds a new one
	 * whose name, when none is given, comes from the text after the last slash; for example,
	 * "gc/young_gc" is named "Young Gc".
	 */
	public PathDescriptor createPathDescriptor(String qualifiedPath, String name) {
		PathDescriptor segment = get(qualifiedPath);
		if (segment == null) {
			int index = qualifiedPath.lastIndexOf('/');
			String identifier = qualifiedPath;			
			if (index != -1) {
				identifier = qualifiedPath.substring(index + 1);
			}
			if (name == null) {				
				name = createHumanReadableName(identifier);
			}			
			Color color = createColor(qualifiedPath);
			PathDescriptor ps = new PathDescriptor();
			ps.setColor(color);
			ps.setIdentifier(qualifiedPath);
			ps.setName(name);
			segment = ps;
		} 

		return segment;
	}
	
	private PathDescriptor get(String identifier) {
		if (m_segmentLookup == null) {
			m_segmentLookup = createLookup();
		}			
		if (identifier != null) {
			return m_segmentLookup.get(identifier);
		} else {
			return null;
		}
	}

	private Map<String, PathDescriptor> createLookup() {
		HashMap<String, PathDescriptor> segmentLookup = new HashMap<String, PathDescriptor>();
		for (PathDescriptor segment : getPathDescriptors()) {
			segmentLookup.put(segment.getPath(), segment);
		}
		return segmentLookup;
	}
	
	private List<PathDescriptor> getPathDescriptors() {
		return (List<PathDescriptor>) m_setting.getChildObject(
				PATH_DESCRIPTORS, new Type(List.class,
                        new Type(PathDescriptor.class)));
	}
	
	private static String createHumanReadableName(String identifier) {
		if (identifier != null && identifier.length() > 0) {
			StringBuilder humanReadable = new StringBuilder();
			boolean firstLetter = true;
			for (int n = 0; n < identifier.length(); n++) {
				char c = identifier.charAt(n);
				if (c == '_') {
					c = ' ';
				}
				if (firstLetter && Character.isLetter(c)) {
					humanReadable.append(Character.toUpperCase(c));
				} else {
					humanReadable.append(c);
				}
				// Capitalization applies at the start and after each space, so "young_gc" becomes
				// "Young Gc". A non-letter in that position is kept as it is and clears the flag,
				// so "1abc" stays "1abc". Null or empty input is returned unchanged.
				firstLetter = (c == ' ');
			}					
	
			return humanReadable.toString();
		} else {
			return identifier;
		}
	}
	
	private static Color createColor(String identifier) {
		// Seeded by the identifier so the same path always gets the same color
		Random r = new Random(identifier.hashCode());
		// The hue comes from the seeded generator, while saturation 0.6 and brightness 0.9 are
		// fixed for every path.
		return new Color(Color.HSBtoRGB(r.nextFloat(), 0.6f, 0.9f));
	}
	
	public static PathDescriptorRepository getDefault() {
		return INSTANCE;
	}
	
}
