/*
 * Loads a JSON configuration from a classpath resource once, at construction, and answers typed
 * lookups by passing each key to a JsonManager wrapped around the parsed object. Both constructors
 * set the resource path before calling init, which every getter relies on. If the resource is
 * missing or cannot be parsed, an empty JSON object is used instead, so lookups then run against
 * no data.
 */
package com.velsalor.beapp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Application configuration
 */
public class ConfigurationManager
{
    private final String _cfgFile;
    private JsonManager jsonManager;

    public ConfigurationManager()
    {
        this._cfgFile = "assets/appsettings.json";
        this.init();
    }

    public ConfigurationManager(String cfgFile)
    {
        this._cfgFile = cfgFile;
        this.init();
    }

    private void init()
    {
        // Json reader
        try
        {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(this._cfgFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }

            br.close();
            inputStream.close();

            JSONObject jsonObject = new JSONObject(sb.toString());
            this.jsonManager = new JsonManager(jsonObject);
        }
        catch (Exception ex)
        {
            // A missing resource makes getResourceAsStream return null, which fails once it is
            // wrapped in the reader and ends up here. Malformed JSON ends up here too.
            this.jsonManager = new JsonManager(new JSONObject());
        }
    }

    public void setCursor()
    {
        jsonManager.setCursor();
    }

    public String getCursor()
    {
        return jsonManager.getCursor();
    }

    public String getString(String key)
    {
        return this.jsonManager.getString(key);
    }

    public String getUrl(String... url)
    {
        String out = "";
        for (String s : url)
        {
            out += jsonManager.getString(s);
        }

        return out.replace("//", "/").replaceFirst("/", "//");
    }

    public int getInt(String key)
    {
        return this.jsonManager.getInt(key);
    }

    public boolean getBoolean(String key)
    {
        return this.jsonManager.getBoolean(key);
    }
}
