package com.welravio.framework.data;

import com.welravio.framework.dataaccess.ISynchronizable;

/**
 * 可同步的实体。
 * 支持类库(Entity)的所有功能，并支持数据访问。
 */
public abstract class EntitySynchronizable extends Entity implements IEntityDataAccessable, ISynchronizable {

}
