package com.welravio.framework.data;

import com.welravio.framework.dataaccess.IReadDataAccess;

/**
 * 支持实体数据访问的对象。
 */
public interface IEntityDataAccessable
{
    /**
     * 获取数据读取对象。
     * @return 返回读数据对象。
     */
    public IReadDataAccess<? extends Entity> getDataAccessObject();
}
