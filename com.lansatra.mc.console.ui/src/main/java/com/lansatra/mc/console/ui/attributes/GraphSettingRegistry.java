/*
 * Keeps per-connection multiplier and color settings for attributes and defers saving them until
 * commit. getInstance caches one registry per connection GUID in a static map until
 * unRegisterConnectorModel removes it. Each registerUndoable* call changes the in-memory map at
 * once, queues an undo runnable and, when uid is non-null, a commit runnable that writes the value
 * to the metadata manager. commit discards the undo tasks and runs the commit tasks; rollback
 * replays the undo tasks newest first and drops both lists. Settings not yet stored fall back to
 * the attribute's metadata, then to defaults, and exportToXml and initializeFromXml save and
 * restore the two maps.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfoManager;
import com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager;
import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Registry class which is meant to be instantiated in order to keep track of
 * attribute multipliers and colors on a per instance basis. Holds an internal
 * runnable task list which is meant to be used to undo changes made to the
 * instance until commited.
 * 
 */
public class GraphSettingRegistry implements XmlEnabled {

	private static final String PROPERTY_COLOR = "color";

	private static final String ELEMENT_MULTIPLIER_MAP = "multiplierMap";

	private static final String ELEMENT_COLOR_DATA_MAP = "colorDataMap";

	static final String MULTIPLIER_PROPERTY_KEY = "multiplier";

	public static final String TAG_ATTRIBUTE_COLOR_MANAGER = "AttributeColorManager";

	public static final Double DEFAULT_MULTIPLIER = new Double(1);

	public static final int THUMBNAIL_SIZE = 16;

	public static final Color[] DEFAULT_COLORS = { Color.RED, Color.BLUE,
			Color.GREEN, Color.CYAN, Color.MAGENTA };

	/**
	 * Static, so every caller of getInstance with the same GUID shares one registry.
	 */
	private static Map uidToRegistryMap = new HashMap();

	/**
	 * One color data object shared by all registries for the greyed-out color.
	 */
	private static AttributeColorData greyedOutColorData = new AttributeColorData(
			Color.LIGHT_GRAY);

	private AttributeInfoManager attributeInfoManager;

	private Map multiplierMap;

	private ArrayList undoTaskList;

	private AttributeDescriptor[] trackedAttributes;

	private Map attributeColorDataMap;

	private String uid;

	public GraphSettingRegistry(String uid) {
		this(uid, null);
	}

	public GraphSettingRegistry(String uid, AttributeInfoManager infoManager) {
		this.uid = uid;
		attributeColorDataMap = new HashMap();
		multiplierMap = new HashMap();
		undoTaskList = new ArrayList();
		attributeInfoManager = infoManager;
	}

	/**
	 * On the first request for a GUID, the registry is built with the info manager from
	 * AttributeServiceToolkit; later calls with the same GUID get that same instance.
	 */
	public static GraphSettingRegistry getInstance(IConnectionHandle connector) {
		String uidObj = connector.getDescriptor().getGUID();
		GraphSettingRegistry registry = (GraphSettingRegistry) uidToRegistryMap
				.get(uidObj);
		if (registry == null) {
			registry = new GraphSettingRegistry(uidObj, AttributeServiceToolkit
					.getInfoManager(connector));
			uidToRegistryMap.put(uidObj, registry);
		}
		return registry;
	}

	public static void unRegisterConnectorModel(IConnectionHandle model) {
		uidToRegistryMap.remove(model.getDescriptor().getGUID());
	}

	public Image getColorThumbnail(AttributeDescriptor name) {
		ILegacyMetaDataAttributeInfo props = null;
		if (attributeInfoManager != null) {
			props = this.attributeInfoManager.getAttributeInfo(name);
		}
		// Colors are assigned lazily, so the first lookup for an attribute fixes its color in this
		// registry.
		return getAttributeColorData(name, props).getColorThumbnail();
	}

	public Color getAWTColor(AttributeDescriptor name) {
		ILegacyMetaDataAttributeInfo props = null;
		if (attributeInfoManager != null) {
			props = this.attributeInfoManager.getAttributeInfo(name);
		}
		return getAttributeColorData(name, props).getAWTColor();
	}

	public static Color getGreyedOutAWTColor() {
		return greyedOutColorData.getAWTColor();
	}

	public static Image getGreyedOutColorThumbnail() {
		return greyedOutColorData.getColorThumbnail();
	}

	public void registerUndoableMultiplierChange(final AttributeDescriptor name,
			final Double multiplier) {
		// The effective value is read before the put, so undo restores the metadata-derived
		// default too, and from then on that default is stored explicitly in the map.
		final Double oldMultiplier = getMultiplier(name);
		multiplierMap.put(name, multiplier);
		undoTaskList.add(new Runnable() {
			public void run() {
				multiplierMap.put(name, oldMultiplier);
			}
		});

		// A registry built with a null uid only changes memory; nothing is queued for commit.
		if (uid != null) {
			registerCommitTask(new Runnable() {
				public void run() {
					getMetaDataManager().setMetaData(uid, name, MULTIPLIER_PROPERTY_KEY,
									multiplier.toString());
				}
			});
		}
	}

	public void registerUndoableColorChange(final AttributeDescriptor name,
			final Color color) {
		// With null properties, an attribute that has no color yet gets a generated one here, and
		// that generated color becomes the undo value.
		final AttributeColorData oldColorData = getAttributeColorData(name,
				null);
		attributeColorDataMap.put(name, new AttributeColorData(color));
		undoTaskList.add(new Runnable() {
			public void run() {
				attributeColorDataMap.put(name, oldColorData);
			}
		});
		if (uid != null) {
			registerCommitTask(new Runnable() {
				public void run() {
					// Builds "#rrggbb" from the components; for example (255, 8, 0) gives
					// "#ff0800".
					String colorString = new StringBuffer("#")
							.append(getTwoCharColorString(color.getRed()))
							.append(getTwoCharColorString(color.getGreen()))
							.append(getTwoCharColorString(color.getBlue()))
							.toString();
					getMetaDataManager().setMetaData(uid, name, PROPERTY_COLOR, colorString);
				}
			});
		}
	}

	private static AttributeMetaDataManager getMetaDataManager() {
		return (AttributeMetaDataManager) RJMXPlugin.getDefault().getService(AttributeMetaDataManager.class);
	}

	private String getTwoCharColorString(int colorVal) {
		String val = Integer.toHexString(colorVal);
		// Pads single hex digits: 8 gives "8" and becomes "08", while 16 to 255 already give two
		// digits.
		if (val.length() == 1) {
			val = new StringBuffer(Integer.toString(0)).append(val).toString();
		}
		return val;
	}

	private ArrayList commitTaskList = new ArrayList();

	private void registerCommitTask(Runnable task) {
		commitTaskList.add(task);
	}

	/**
	 * Lookup order is the explicit map, then DEFAULT_MULTIPLIER when there is no info manager,
	 * else the "multiplier" metadata; a fallback result is not cached in the map.
	 */
	public Double getMultiplier(AttributeDescriptor name) {
		Double multiplier = (Double) multiplierMap.get(name);
		if (multiplier == null) {
			if (attributeInfoManager == null) {
				return DEFAULT_MULTIPLIER;
			} else {
				multiplier = getDefaultMultiplierValue(attributeInfoManager
						.getAttributeInfo(name));
			}
		}
		return multiplier;
	}

	public void commit() {
		// Clearing the undo tasks first means a later rollback cannot revert changes made before
		// this commit; commit tasks then run in the order they were registered.
		undoTaskList.clear();
		Iterator iter = commitTaskList.iterator();
		while (iter.hasNext()) {
			((Runnable) iter.next()).run();
		}
	}

	public void rollback() {
		// Newest first, so when one attribute changed several times, the last undo to run restores
		// its earliest value.
		for (int i = undoTaskList.size() - 1; i >= 0; i--) {
			((Runnable) undoTaskList.get(i)).run();
		}
		undoTaskList.clear();
		commitTaskList.clear();
	}

	/**
	 * Missing metadata, a missing entry or text that does not parse as a double all yield 1.
	 */
	private Double getDefaultMultiplierValue(ILegacyMetaDataAttributeInfo info) {
		if (info != null) {
			String multiplierText = (String) info
					.getMetaData(MULTIPLIER_PROPERTY_KEY);
			if (multiplierText != null) {
				try {
					return new Double(Double.parseDouble(multiplierText));
				} catch (NumberFormatException e) {
					// Swallow and default to 1 below
				}
			}
		}
		return new Double(1);
	}

	public void trackMultipliersForAttributes(final AttributeDescriptor[] names) {
		this.trackedAttributes = names;
	}

	private AttributeColorData getAttributeColorData(AttributeDescriptor name,
			ILegacyMetaDataAttributeInfo optionalProperties) {
		// A color is chosen once per attribute and cached; a metadata string such as "#ff0800" is
		// parsed with Color.decode.
		if (!attributeColorDataMap.containsKey(name)) {
			String colorString;
			if (optionalProperties != null
					&& (colorString = (String) optionalProperties
							.getMetaData(PROPERTY_COLOR)) != null) {
				attributeColorDataMap.put(name, new AttributeColorData(Color
						.decode(colorString)));
			} else {
				attributeColorDataMap.put(name, new AttributeColorData(
						getUniqueColor()));
			}
		}
		return (AttributeColorData) attributeColorDataMap.get(name);
	}

	private Color getUniqueColor() {
		// The map size picks the next default color, so with two attributes already colored the
		// third gets GREEN.
		if (attributeColorDataMap.size() < DEFAULT_COLORS.length) {
			return DEFAULT_COLORS[attributeColorDataMap.size()];
		} else {
			// pick random colors until one is found that is not used yet
			int numNuances = 16;
			// The divisor is 16, so each component is one of 0, 16, ..., 240, giving 4096
			// candidates; the loop repeats until a candidate matches no stored color.
			int divisor = 256 / numNuances;
			while (true) {
				int red = (int) (numNuances * Math.random()) * divisor;
				int green = (int) (numNuances * Math.random()) * divisor;
				int blue = (int) (numNuances * Math.random()) * divisor;
				Color candidate = new Color(red, green, blue);
				boolean existsInMap = false;
				Iterator iter = attributeColorDataMap.values().iterator();
				// The loop has no body: the condition performs the comparison and stops at the
				// first match, leaving existsInMap true.
				while (iter.hasNext()
						&& !(existsInMap = ((AttributeColorData) iter.next())
								.getAWTColor().equals(candidate))) {
				}
				if (!existsInMap) {
					return candidate;
				}
			}
		}
	}

	public void exportToXml(Element parentNode) {
		// Each tracked attribute's effective multiplier is first written into the map, so the
		// export also contains defaults that were never set explicitly.
		if (trackedAttributes != null) {
			for (int i = 0; i < trackedAttributes.length; i++) {
				multiplierMap.put(trackedAttributes[i],
						getMultiplier(trackedAttributes[i]));
			}
		}
		Element managerNode = XmlToolkit.addChildElement(parentNode,
				getComponentTag());
		XmlToolkit
				.setNameTypeValue(managerNode, ELEMENT_COLOR_DATA_MAP, attributeColorDataMap);
		XmlToolkit.setNameTypeValue(managerNode, ELEMENT_MULTIPLIER_MAP,
				multiplierMap);
	}

	public String getComponentTag() {
		return TAG_ATTRIBUTE_COLOR_MANAGER;
	}

	public void initializeFromXml(Element node) {
		try {
			// The deserialized map entries name their classes, and Class.forName resolves them.
			ClassFactory factory = new ClassFactory() {
				public Class forName(String name) throws ClassNotFoundException {
					return Class.forName(name);
				}
			};

			// Both maps are replaced as a whole by the stored ones; a DOMException is caught and
			// ignored.
			attributeColorDataMap = (Map) XmlToolkit
					.getNameTypeValue(node, ELEMENT_COLOR_DATA_MAP, factory);
			multiplierMap = (Map) XmlToolkit.getNameTypeValue(node,
					ELEMENT_MULTIPLIER_MAP, factory);
		} catch (DOMException e) {
		}
	}
}
