/*
 * Maps slash-separated paths to PathDescriptors carrying an identifier, a display name and a
 * color. Known descriptors come from a persisted Setting, stored as a list under
 * "pathDescriptors". The shared instance loads that Setting from a paths.xml resource next to this
 * class when the resource exists. The path lookup map is built lazily from that list on first use.
 * An unknown path gets a descriptor generated on the spot, with a name taken from its last segment
 * and a color seeded by the path, and it is not stored.
 */
package com.lansatra.mc.flightrecorder.api;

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

	static {
		PersistenceToolkit.registerFetcher(PathDescriptorRepository.class,
				new ISettingFetcher<PathDescriptorRepository>() {
					public Setting getSetting(PathDescriptorRepository repository) {
						// Hands the repository's Setting to the persistence toolkit.
						return repository.m_setting;
					}
				});
	}

	private Setting m_setting;

	public PathDescriptorRepository() {
		m_setting = new Setting("pathDescriptorRepository");
	}

	/**
	 * PATH_SEGMENTS_XML and PATH_DESCRIPTORS are compile-time constants, so they already hold
	 * their values here even though one is declared below.
	 */
	private static final PathDescriptorRepository INSTANCE =  createRepository();
		
	/**
	 * Built on the first get and never rebuilt. Later Setting changes, and descriptors created by
	 * createPathDescriptor, do not enter it.
	 */
	private Map<String, PathDescriptor> m_segmentLookup = null; 
	
	private static final String PATH_SEGMENTS_XML = "paths.xml";
	
	/**
	 * One descriptor per '/' segment; known entries are looked up and new ones built by the
	 * cumulative path, e.g. "a/b" tries "a", then "a/b", creating "a/b" when it is unknown.
	 */
	public PathDescriptor[] createAllPathDescriptors(String qualifiedPath) {
		// split drops trailing empty strings. A leading slash gives an empty first segment, so
		// "/a" yields descriptors for "" and "/a".
		String[] identifiers = qualifiedPath.split("/");
		PathDescriptor[] segments = new PathDescriptor[identifiers.length];
		String path = "";
		for (int n = 0; n < identifiers.length; n++) {
			path += (n == 0 ? identifiers[n] : "/" + identifiers[n]);
			PathDescriptor ps = get(path);
			if (ps == null) {
				// A null name makes createPathDescriptor derive the name from the last segment.
				ps = createPathDescriptor(path, null);
			}
			segments[n] = ps;
		}
		return segments;
	}

	private static PathDescriptorRepository createRepository() {
		// load path segment descriptions from xml file
		try {
			// The resource name is resolved relative to this class's package. If it is absent, or
			// loading throws a RuntimeException, an empty repository is used instead.
			InputStream is = PathDescriptorRepository.class.getResourceAsStream((PATH_SEGMENTS_XML));
			if (is != null) {
				return PersistenceToolkit.createObjectFromInputStream(PathDescriptorRepository.class, is);				
			}
		} catch (RuntimeException e) {
		
		}
		return new PathDescriptorRepository();
	}

	
	/**
	 * A known path returns the stored descriptor and ignores the given name. For an unknown path
	 * such as "jvm/gc_pause", the identifier "gc_pause" becomes the name "Gc Pause". Each call for
	 * an unknown path builds a new object.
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
		// A null identifier returns null, but only after the lookup has been built.
		if (identifier != null) {
			return m_segmentLookup.get(identifier);			
		}
		return null;
	}

	private Map<String, PathDescriptor> createLookup() {
			Map<String, PathDescriptor> segmentLookup = new HashMap<String, PathDescriptor>();
			for (PathDescriptor segment : getPathDescriptors()) {
				// Keyed by getPath(); when two descriptors share a path, the later one in the list
				// wins.
				segmentLookup.put(segment.getPath(), segment);
			}	
		return segmentLookup;
	}

	@SuppressWarnings("unchecked")
	private List<PathDescriptor> getPathDescriptors() {
		// The Type argument describes a List of PathDescriptor for the persisted child. The cast
		// cannot be checked at runtime, hence the suppression.
		return (List<PathDescriptor>) m_setting.getChildObject(PATH_DESCRIPTORS,
				new Type(List.class, new Type[] { new Type(
						PathDescriptor.class) }));
	}

	private static String createHumanReadableName(String identifier) {
		// Null or empty input is returned unchanged.
		if (identifier != null && identifier.length() > 0) {
			StringBuilder humanReadable = new StringBuilder();
			boolean firstLetter = true;
			for (int n = 0; n < identifier.length(); n++) {
				char c = identifier.charAt(n);
				if (c == '_') {
					c = ' ';
				}
				// A letter is capitalised only at the start or after a space. A leading non-letter
				// clears the flag, so "9lives" stays "9lives".
				if (firstLetter && Character.isLetter(c)) {
					humanReadable.append(Character.toUpperCase(c));
				} else {
					humanReadable.append(c);
				}
				firstLetter = c == ' ';
			}
			return humanReadable.toString();
		} else {
			return identifier;
		}
	}

	private static Color createColor(String identifier) {
		// Seeding with the path's hashCode makes the same path produce the same hue on every call;
		// saturation and brightness are fixed at 0.6 and 0.9.
		Random random = new Random(identifier.hashCode());
		return new Color(Color.HSBtoRGB(random.nextFloat(), 0.6f, 0.9f));
	}

	/**
	 * Returns the single repository built during class initialisation.
	 */
	public static PathDescriptorRepository getDefault() {
		return INSTANCE;
	}	
}
