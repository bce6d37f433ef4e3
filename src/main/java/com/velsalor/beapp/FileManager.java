/*
 * Reads text from app assets or any input stream as UTF-8 and returns it as one string, in two
 * forms. getString keeps every line and ends each with "\n". getSource trims each line, blanks
 * lines starting with "//" and joins the rest with no separator. The asset methods open the file,
 * pass the stream to one of these readers and close it through try-with-resources. On an
 * IOException they print the trace and return an empty string. The stream readers themselves leave
 * closing the stream to the caller.
 */
package com.velsalor.beapp;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FileManager
{
    /**
     * Get file source code
     *
     * @param assets
     * @param filePath
     * @return
     */
    public static String getAssetsFile(AssetManager assets, String filePath)
    {
        String str = "";
        try (InputStream is = assets.open(filePath))
        {
            str = FileManager.getString(is);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Get file source code
     *
     * @param am
     * @param filePath
     * @return
     */
    public static String getAssetsSource(AssetManager am, String filePath)
    {
        String str = "";
        try (InputStream is = am.open(filePath))
        {
            str = FileManager.getSource(is);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Get file object source code
     *
     * @param is
     * @return
     */
    public static String getSource(InputStream is)
    {
        InputStreamReader isr = null;

        try
        {
            // Java platforms must support UTF-8, so this catch is not expected to run.
            isr = new InputStreamReader(is, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);
        String strLine;
        StringBuffer sb = new StringBuffer();

        try
        {
            while ((strLine = br.readLine()) != null)
            {

                strLine = strLine.trim(); // Remove surrounding whitespace
                // Only whole lines that begin with "//" after trimming are dropped, and a comment
                // that follows code on the same line stays. For example, "  a = 1; ", "// note"
                // and "b" become "a = 1;b".
                if (strLine.startsWith("//"))
                    strLine = ""; // Skip comment lines

                sb.append(strLine);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // A read error stops the loop, and the text gathered so far is returned instead of an
        // exception.
        return sb.toString();
    }


    /**
     * Get information stream
     *
     * @param inputStream
     * @return String
     */
    public static String getString(InputStream inputStream)
    {
        InputStreamReader inputStreamReader = null;

        try
        {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer();
        String line = "";
        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
                // Every line gets "\n", the last one included, so a stream holding "a\nb" with no
                // final newline reads back as "a\nb\n".
                sb.append("\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
