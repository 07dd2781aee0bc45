/*
 * Describes one recording path with a name and an RGB color, keeping every value as a child of a
 * Setting so the persistence toolkit can save and load it. Setters write into that Setting and
 * getters read back from it, and getColor also caches the assembled Color. For equals and
 * hashCode, identity is the path string alone, so two descriptors with the same path but different
 * names or colors are equal.
 */
package com.lansatra.mc.flightrecorder.internal;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.LocalizedString;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.awt.Color;

public final class PathDescriptor {
    private static final String GREEN = "green";
    private static final String RED = "red";
    private static final String BLUE = "blue";
    private static final String NAME = "name";
    private static final String PATH = "path";
    /**
     * Backing store for all persisted values; the static fetcher hands this object to
     * PersistenceToolkit.
     */
    private Setting m_setting = new Setting("pathDescriptor");
    /**
     * Color assembled from the stored components; it is filled by setColor or on the first
     * getColor call.
     */
    private Color m_colorCache;

    static {
        PersistenceToolkit.registerFetcher(PathDescriptor.class,
                new ISettingFetcher<PathDescriptor>() {

                    public Setting getSetting(PathDescriptor pathSegment) {
                        return pathSegment.m_setting;
                    }
                });
    }

    public void setBlue(int colorValue) {
        m_setting.setChildObject(BLUE, colorValue);
    }

    public void setGreen(int colorValue) {
        m_setting.setChildObject(GREEN, colorValue);
    }

    public void setRed(int colorValue) {
        m_setting.setChildObject(RED, colorValue);
    }

    /**
     * Stored under the PATH key, so this value is what getPath returns and what equals and
     * hashCode compare.
     */
    public void setIdentifier(String identifier) {
        m_setting.setChildObject(PATH, identifier);
    }

    public String getName() {
        return m_setting.getChildObject(NAME, LocalizedString.class).getText();
    }

    public String getPath() {
        return m_setting.getChildObject(PATH, String.class);
    }

    public int getRed() {
        return m_setting.getChildObject(RED, Integer.class);
    }

    public int getBlue() {
        return m_setting.getChildObject(BLUE, Integer.class);
    }

    public int getGreen() {
        return m_setting.getChildObject(GREEN, Integer.class);
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof PathDescriptor) {
            return getPath().equals(((PathDescriptor) o).getPath());
        } else {
            return false;
        }
    }

    /**
     * Caches the Color object itself and also writes its three components, so the color is
     * persisted.
     */
    public void setColor(Color color) {
        m_colorCache = color;
        setBlue(color.getBlue());
        setRed(color.getRed());
        setGreen(color.getGreen());
    }

    public Color getColor() {
        // Builds a Color from the stored red, green and blue values only when nothing is cached;
        // later calls return the same object.
        if (m_colorCache == null) {
            m_colorCache = new Color(getRed(), getGreen(), getBlue());
        }
        return m_colorCache;
    }

    public void setName(String name) {
        m_setting.getChildObject(NAME, LocalizedString.class).setText(
                name);
    }

    @Override
    public String toString() {
        String toString = ""; //$NON-NLS-1$

        toString += "Path: " + getPath() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        toString += "Name: " + getName() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        toString += "Color: " + getColor() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

        return toString;
    }
}
