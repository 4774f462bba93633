/*
 * Copies one file from the app's bundled assets to a given file on disk, streaming it through a
 * 1024-byte buffer.
 */
package com.welravio.framework.base;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyUtil
{
    Context context = null;

    public AssetsCopyUtil(Context context)
    {
        this.context = context;
    }

    /**
     * Returns true once the whole asset is written and false if opening, reading or writing fails;
     * an existing saveFile is overwritten. The finally block closes both streams on both paths and
     * ignores close errors, so a failure part-way does not leave them open.
     */
    public boolean copyFile(String filename, File saveFile)
    {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = assetManager.open(filename);
            out = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            try { if (in != null) in.close(); } catch (IOException ignored) { }
        }
        return true;
    }
}
