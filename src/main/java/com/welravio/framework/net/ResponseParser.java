/*
 * Parses XML into Response entities, with three overrides of XmlParser. The Status attribute
 * becomes the integer status field. The "type" text is mapped to a class name and loaded as a
 * Class. The field type of "Data" is then read back from that stored "type" value, so "type" must
 * already be set on the entity when Data is parsed, or the lookup finds no class.
 */
package com.welravio.framework.net;

import com.welravio.framework.ParseException;
import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.lang.reflect.Type;

/**
 * 功能：应答信息解析类
 */
public class ResponseParser<T extends Entity> extends XmlParser<Response<T>>
{
    @Override
    protected Type getFieldType(Entity entity, String fieldName)
    {
        if (fieldName.equals("Data"))
        {
            // Reads the Class stored earlier under "type", which is null if "type" has not been
            // parsed or could not be resolved.
            return entity.getType("type");
        }
        else
            return super.getFieldType(entity, fieldName);
    }

    protected void parseAttribute(Entity entity, String fieldName, String value)
            throws ParseException
    {
        if (fieldName.equals("Status"))
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and that
            // exception is not the framework's ParseException.
            entity.set("status", Integer.parseInt(value));
        }
        else
            super.parseAttribute(entity, fieldName, value);
    }

    @Override
    protected Object getValueFromText(Entity entity, String fieldName, Type type, String entityText)
    {
        if (fieldName.equals("type"))
        {
            // An unknown name gives null here, which makes Class.forName throw. The catch below
            // turns that, or a class that cannot be found, into a null type.
            String entityClassName = getFullEntityClassName(entityText);
            try
            {
                return Class.forName(entityClassName);
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        else
            return super.getValueFromText(entity, fieldName, type, entityText);
    }

    /**
     * Matching is exact and case-sensitive, so "Alarm" and "alarm" each need their own branch.
     * Several names share one class: "legalAlarm" and "alarm" map to the same class as "Alarm",
     * "Reg" to the same one as "User", and "Attention" to the same one as "Patent".
     */
    private String getFullEntityClassName(String entityName)
    {
    	//专利
        if (entityName.equals("Patent"))
        {
            return "com.prisarel.patent.data." + entityName;
        }
        //律所
        else if (entityName.equals("Agent"))
        {
            return "com.prisarel.agency.data." + entityName;
        }
        //预警
        else if (entityName.equals("Alarm"))
        {
            return "com.prisarel.alarm.data." + entityName;
        }
        else if (entityName.equals("legalAlarm"))
        {
            return "com.prisarel.alarm.data.Alarm";
        }
        else if (entityName.equals("User"))
        {
            return "com.prisarel.system.data.User";
        }
        else if (entityName.equals("alarm"))
        {
            return "com.prisarel.alarm.data.Alarm";
        }
        else if (entityName.equals("alarmDetail"))
        {
            return "com.prisarel.alarm.data.AlarmDetail";
        }
        else if (entityName.equals("Attention"))
        {
            return "com.prisarel.patent.data.Patent";
        }
        else if (entityName.equals("Agency"))
        {
            return "com.prisarel.agency.data.Agency";
        }
        else if (entityName.equals("Comment"))
        {
            return "com.prisarel.comment.data.Comment";
        }
        else if (entityName.equals("Applicant"))
        {
        	return "com.prisarel.patent.data.Applicant";
        }
        else if (entityName.equals("Reg"))
        {
            return "com.prisarel.system.data.User";
        }
        else if (entityName.equals("Suggestion"))
        {
            return "com.prisarel.system.data.Suggestion";
        }

        // Any name not listed above gets null.
        return null;
    }

    /**
     * 创建新的实体对象
     */
    @Override
    protected Response<T> createEntityInstance()
    {
        // XmlParser calls this to get an empty Response to fill.
        return new Response<T>();
    }

}
