package com.lansatra.mc.flightrecorder;

import com.lansatra.mc.flightrecorder.internal.JRockitFileProvider;
import com.lansatra.mc.flightrecorder.internal.JRockitStreamProvider;
import com.lansatra.mc.flightrecorder.spi.FileProvider;
import com.lansatra.mc.flightrecorder.spi.Provider;

import java.io.File;
import java.io.InputStream;

/**
 * Static factory for providers. All members are static and the constructor always throws.
 */
public final class ProviderFactory {
    /**
     * System property key for specifying the provider to use.
     */	
    private static final String PROVIDER_CLASS_PROPERTY = "com.lansatra.mc.flightrecorder.provider";

    private ProviderFactory() {
        // Throwing here means even a reflective call on the private constructor cannot produce an
        // instance.
        throw new Error("Don't instantiate");
    }
    
    /**
     * Creates a {@link com.lansatra.mc.flightrecorder.spi.Provider} object bound to the specified {@link File}.
     * 
     * @param file a valid JRockit recording {@link File}
     * @return a valid {@link com.lansatra.mc.flightrecorder.spi.Provider}
     */
    public static Provider createJRockitFileProvider(File file) {
        // Only stores the file on the provider; nothing is opened or read here.
        JRockitFileProvider fileProvider = new JRockitFileProvider();
        fileProvider.setFile(file);
        return fileProvider;
    }

    /**
     * Creates a {@link com.lansatra.mc.flightrecorder.spi.Provider} using the system property {@value #PROVIDER_CLASS_PROPERTY}.
     * 
     * @return a valid {@link com.lansatra.mc.flightrecorder.spi.Provider}
     * @throws ClassNotFoundException If the provider class could not be found.
     * @throws InstantiationException If instantiation failed for another reason.
     * @throws IllegalAccessException If access to the provider class is illegal.
     */
    public static Provider createClassPathProvider() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Returns null, not an exception, when the property is unset or names a class that is not
        // a Provider.
        return createClassPathProvider(Provider.class);
    }
    
    /**
     * Creates a {@link FileProvider} using the system property {@value #PROVIDER_CLASS_PROPERTY}. If getting a new instance fails or the instance is of
     * the wrong type a {@link JRockitFileProvider} will be returned.
     * 
     * @return a {@link FileProvider}.
     */
    public static FileProvider createDefaultFileProvider() {
    	// Any failure falls back to a new JRockitFileProvider, so this method never returns null
    	// and never throws. Failures include an unset property, a missing class, a failed
    	// instantiation or the wrong type.
    	try {
    		Provider provider = createClassPathProvider(FileProvider.class);
			// A null result from an unset or unsuitable property fails this check and reaches the
			// fallback.
			if (provider instanceof FileProvider) {
				return (FileProvider)provider;
			}
        } catch (Exception e) {
        }
        return new JRockitFileProvider();
    }

    /**
     * Creates a {@link com.lansatra.mc.flightrecorder.spi.Provider} object bound to the specified {@link InputStream}.
     * 
     * @param is a valid JRockit recording {@link InputStream}
     * @return a valid {@link com.lansatra.mc.flightrecorder.spi.Provider}
     */
	public static Provider createJRockitStreamProvider(InputStream is) {
    	JRockitStreamProvider streamProvider = new JRockitStreamProvider();
        streamProvider.setInputStream(is);
        return streamProvider;
    }

    /**
     * Reads the property on every call, so a change affects later calls. Class.forName resolves
     * the name through this class's defining loader. newInstance needs an accessible no-argument
     * constructor.
     */
    private static <T> T createClassPathProvider(Class<T> clazz) 
    		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String className = System.getProperty(PROVIDER_CLASS_PROPERTY);
        if (className != null) {
        	Class<?> clasForName = Class.forName(className);
        	if (clazz.isAssignableFrom(clasForName)) {
        		return clazz.cast(clasForName.newInstance());
        	}
        }
        return null;
    }
}
