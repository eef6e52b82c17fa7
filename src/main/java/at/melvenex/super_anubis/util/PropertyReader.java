/*
 * Lazily creates one shared PropertyReader that loads settings from ngse.properties in the working
 * directory. If that file is missing, it fills in defaults (read length 1024, line length 4096,
 * log path ./log) and tries to write them out as a new file. The getters parse the stored strings
 * on every call.
 */
package at.melvenex.super_anubis.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyReader
{
    private String PROP_FILENAME = "ngse.properties";
    private Properties properties;
    private static PropertyReader propertyReader;

    private String PROP_MAXLINELENGTH = "maxLineLength";

    private String PROP_MAXREADLENGTH = "maxReadLength";
    
    private String PROP_LOGPATH = "logPath";

    private int defaultMaxLineLength = 4096;
    private int defaultMaxReadLength = 1024;
    private String defaultLogPath = "./log";

    private PropertyReader()
    {
        BufferedInputStream stream = null;
        this.properties = new Properties();

        try
        {
            stream = new BufferedInputStream(new FileInputStream(PROP_FILENAME));
            properties.load(stream);
            stream.close();
        } catch (FileNotFoundException e)
        {
            // Defaults are filled in only when the file is absent; an existing file is used as
            // loaded.
            properties.setProperty(PROP_MAXREADLENGTH, String.valueOf(defaultMaxReadLength));
            properties.setProperty(PROP_MAXLINELENGTH, String.valueOf(defaultMaxLineLength));
            properties.setProperty(PROP_LOGPATH, defaultLogPath);

            try
            {
                FileOutputStream propOutFile = new FileOutputStream(PROP_FILENAME);
                // A failed write is only reported, and the in-memory defaults stay in use.
                properties.store(propOutFile, "Program generated properties file\n");
                propOutFile.close();
            } catch (IOException ex)
            {
                System.err.println("Unable to store property file: " + ex.getMessage());
            }
        } catch (IOException ex)
        {
            // After a read error the properties can be empty, so the integer getters then throw
            // NumberFormatException for the missing keys.
            System.err.println("Unable to load property file: " + ex.getMessage());
        }
    }

    public static PropertyReader getInstance()
    {
        // Created on the first call and the same instance returned afterwards.
        if (propertyReader == null)
            propertyReader = new PropertyReader();
        return propertyReader;
    }

    public int getMaxLineLength()
    {
        return Integer.valueOf(this.properties.getProperty(PROP_MAXLINELENGTH));
    }

    public int getMaxReadLength()
    {
        // Integer.valueOf throws NumberFormatException when the value is absent or not an integer.
        return Integer.valueOf(this.properties.getProperty(PROP_MAXREADLENGTH));
    }
    
    public File getLogPath()
    {
        File logPath = new File(this.properties.getProperty(PROP_LOGPATH));
        
        // mkdir creates only the last directory level, not missing parents.
        if (!logPath.exists())
            logPath.mkdir();
        
        return logPath;
    }

}
