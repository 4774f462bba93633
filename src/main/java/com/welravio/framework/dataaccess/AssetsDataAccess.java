/*
 * Reads entities from an XML file in the Android app's assets and parses the whole file on every
 * call, with nothing cached between calls. loadAll opens the path from getAssetsPath, passes the
 * stream to the parser from getParser, and closes it afterwards. Key lookup and filtered loads
 * both start from a fresh loadAll.
 */
package com.welravio.framework.dataaccess;

import android.content.Context;

import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取Assets文件里的数据访问。
 */
public abstract class AssetsDataAccess<T extends Entity> implements IReadDataAccess<T> {
    private Context m_context;

    protected Context getContext()
    {
        return m_context;
    }

    public AssetsDataAccess(Context context)
    {
        m_context=context;
    }
    public AssetsDataAccess(){}

     @Override
    public ArrayList<T> loadAll() throws Exception {
        // Instances built with the no-argument constructor have no context and throw here.
        if (getContext() == null)
            throw new Exception("no init!");
        String xmlFilePath=getAssetsPath();
        InputStream input = null;
        // The open happens before the try, so a failed open throws with no stream to close.
        input = getContext().getAssets().open( xmlFilePath );
        try {

            ArrayList<T> list = new ArrayList<T>();
            XmlParser<T> parser = getParser();
            parser.DoParse( input,list );

            return list;
        } finally {
            input.close();
        }

    }

    @Override
    public T load(Object keyValue) throws Exception {
        ArrayList<T> list = loadAll();
        if (list.size() == 0)
            return null;
        for (int i=0; i<list.size(); i++) {
            T item = list.get(i);
            // Returns the first entity whose key equals keyValue, or null when none does.
            if (item.getKey().equals(keyValue))
                return item;
        }
        return null;
    }

     @Override
        public void load(Filter condition, List<T> list) throws Exception {
        ArrayList<T> baseList = loadAll();
        DataAccessUtils.find(baseList, condition, list);
    }


     /**
     * 获取资产路径。
     *
     * @return 返回资产路径。
     */
    protected abstract String getAssetsPath();
}
