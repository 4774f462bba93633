/*
 * Fills Entity objects from XML by walking a DOM tree and writing attribute values and
 * child-element text into the entity's named fields. Each public DoParse overload takes a string,
 * stream or parsed Document. The list forms create one entity per element child of the root
 * through createEntityInstance, and the single forms fill the given entity from the root itself.
 * For each node, attributes are read first and then child elements. Names the entity lacks are
 * skipped, Entity-typed fields get a fresh instance parsed by its own parser, and other fields are
 * converted from text by getValueFromText. A per-thread DocumentBuilder serves every parse.
 */
package com.welravio.framework.parser;

import com.welravio.framework.BusinessException;
import com.welravio.framework.ParseException;
import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class XmlParser<T extends Entity>
{
    //static
	protected static ThreadLocal<DocumentBuilder> DocumentBuilders = new ThreadLocal<DocumentBuilder>() {
		@Override
		protected DocumentBuilder initialValue() {
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				// external entities resolve to nothing, so a document cannot pull in outside content
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				return builder;
			} catch (ParserConfigurationException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	};

	//public
	public void DoParse(String xml, List<T> array) throws Exception
	{
		Document doc = null;
		try
		{
			// Any parser failure is reported as BusinessException code 2 carrying the parser's
			// message, whereas the other overloads throw ParseException.
			doc = DocumentBuilders.get().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		}
		catch(Exception e)
		{
			throw new BusinessException(2,e.getMessage());
		}
		
		DoParse(doc, array);
	}
	
	@SuppressWarnings("unchecked")
	public void DoParse(InputStream is, List<T> array) throws ParseException
	{
		Document doc = null;
		try
		{
			doc = DocumentBuilders.get().parse(is);
		}
		catch(Exception e)   
		{   
			throw new ParseException();
		}   
		
		DoParse(doc, array);
	}

	@SuppressWarnings("unchecked")
	public void DoParse(Document doc, List<T> array) throws ParseException
	{
		// The root element only groups the items and is not itself mapped: <list><a
		// x="1"/><b/></list> yields two entities, and the text or comment nodes between them are
		// skipped.
		Element root = doc.getDocumentElement();
		if (root != null)
		{
			NodeList nlst = root.getChildNodes();
			for (int i = 0, n = nlst.getLength(); i < n; i++)
			{
				Node node = nlst.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					T result = createEntityInstance();
					DoParse(node, result);
					if (result != null)
					{
						array.add(result);
					}
				}
			}
		}
	}
	
	public void DoParse(String XML, T entity) throws ParseException
	{
		// Leading whitespace is trimmed because an XML declaration must be the very first thing in
		// a document, and the parser rejects input where it is not.
		XML = XML.trim();

		Document doc = null;
		try
		{
			doc = DocumentBuilders.get().parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
		}
		catch(Exception e)   
		{   
			throw new ParseException();
		}   
		
		DoParse(doc, entity);
	}
	
	public void DoParse(InputStream is, T entity) throws ParseException
	{
		Document doc = null;
		try
		{
			doc = DocumentBuilders.get().parse(is);
		}
		catch(Exception e)   
		{   
			throw new ParseException();
		}   
		
		DoParse(doc, entity);
	}

	/**
	 * Unlike the list form, the root element itself is mapped onto the given entity.
	 */
	public void DoParse(Document doc, T entity) throws ParseException
	{
		Element root = doc.getDocumentElement();
		if (root != null)
		{
			DoParse(root, entity);
		}
	}

	//protected
	protected void DoParse(Node node, Entity entity) throws ParseException
	{
		// Attributes are applied before child elements, so a child element with the same name as
		// an attribute sets that field later and overwrites the attribute's value.
		NamedNodeMap nmap = node.getAttributes();
		if (nmap != null)
		{
			parseAtrributes(entity, nmap);
		}

		NodeList nlst = node.getChildNodes();
		if (nlst != null)
		{
			parseChildNodes(entity, nlst);
		}
	}
	
	protected void parseChildNodes(Entity entity, NodeList nlst) throws ParseException
	{
		for (int i = 0; i < nlst.getLength(); i++)
		{
			Node node = nlst.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{				
				String name = node.getNodeName();
				
				// Elements naming no field of the entity are ignored silently rather than
				// reported.
				if( ! entity.hasField(name) ) continue;
				
				Type type = getFieldType(entity,name);
				
				// A non-single field is a list: each repeated element appends one item, so
				// <tag>a</tag><tag>b</tag> produces [a, b].
				if( ! entity.isFieldSingle(name) )
				{
					if( Utils.isDerived(Entity.class, (Class<?>) type) )
					{
						ArrayList<Entity> array = entity.getList(name);
						
						Entity obj;
						
						try 
						{
							// The field type is used as a Class for reflection, which needs an
							// accessible no-argument constructor; any failure becomes a
							// ParseException without a message.
							obj = ((Class<Entity>) type).newInstance();
						}
						catch(Exception e)
						{
							throw new ParseException();
						}
						
						// The nested entity is parsed by the parser its own getParser() returns,
						// so subclass overrides for that type take effect.
						obj.getParser().DoParse(node, obj);
						
						array.add(obj);
					}
					else
					{
						List<Object> list = (List<Object>) (List<?>) entity.getList(name);
						String text = getNodeText(node);
						Object value = getValueFromText(entity , name, type, text);
						
						// A null value means either the type is not handled or the text could not
						// be converted, for example an empty Date or a Character whose text is not
						// exactly one character long.
						if( value == null )
						{
							throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + text + "'");
						}
						else if( !list.add(value) )
						{
							throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + text + "'");
						}				
					}
				}
				else
				{
					if( Utils.isDerived(Entity.class, (Class<?>) type) )
					{
						Entity value;
						try 
						{
							value = ((Class<Entity>) type).newInstance();
						}
						catch(InstantiationException e)
						{
							throw new ParseException(e.getMessage());
						} 
						catch (IllegalAccessException e)
						{
							throw new ParseException(e.getMessage());
						}
						value.getParser().DoParse(node, value);
						
						entity.set(name, value);
					}
					else
					{
						String text = getNodeText(node);
						
						Object value = getValueFromText(entity , name, type, text);
						
						if( value == null )
						{
							throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + text + "'");
						}
						else if( !entity.set(name, value) )
						{
							throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + text + "'");
						}						
					}	
				}
			}
		}
	}
	
	/**
	 * A hook that lets subclasses override how a field's type is looked up; by default the entity
	 * is asked.
	 */
	protected Type getFieldType(Entity entity, String name)
	{
		return entity.getFieldType(name);
	}
	
	protected void parseAtrributes(Entity entity, NamedNodeMap nmap) throws ParseException
	{
		for (int i = 0; i < nmap.getLength(); i++)
		{
			this.parseAttribute(entity, nmap.item(i).getNodeName(), nmap.item(i).getNodeValue());
		}
	}
	
	protected void parseAttribute(Entity entity, String name, String value) throws ParseException
	{
		if( !entity.hasField(name))
			return;

		Type type = getFieldType(entity,name);
		
		// An empty attribute on a non-String field is skipped and the field keeps its previous
		// value, while a String field stores "".
		if( value.equals("") && type.equals(String.class)==false)
			return;
		
		Object object = getValueFromText(entity,name,type,value);

		// Only String fields can reach this point with empty text, so these guards let a rejected
		// set of "" pass without an error.
		if( object == null && !value.equals("") )
		{
			throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + value + "'");
		}
		else if( !entity.set(name, object) && !value.equals("") )
		{
			throw new ParseException("XML解析发生错误, entity type='" + entity.getClass().getName() + "' field type='" + type.toString() + "' node name='" + name + "' value='" + value + "'");
		}
	}
	
	protected String getNodeText(Node node)
	{
		// Only the node's direct TEXT_NODE children are concatenated, so text inside nested
		// elements contributes nothing.
		String text = "";
		for (int i = 0; i < node.getChildNodes().getLength(); i++)
		{
			Node n = node.getChildNodes().item(i);
			if (n.getNodeType() == Node.TEXT_NODE)
			{
				text += n.getNodeValue();
			}
		}
		return text;
	}
	
	protected Object getValueFromText(Entity entity,String name, Type type, String text)
	{
		// The result stays null for any type not matched below. Numeric types map empty text to
		// zero, so "12" gives 12 and "" gives 0 for Integer. Malformed numbers throw
		// NumberFormatException straight out of here.
		Object object = null;

		if(type==String.class)
		{
			object = text;
		}
		else if(type==Integer.class)
		{
			object = !text.equals("") ? Integer.parseInt(text):0;
		}
		else if(type==Long.class)
		{
			object = !text.equals("") ? (Object) Long.parseLong(text):(Object) 0L;
		}
		else if(type==Float.class)
		{
			object = !text.equals("") ? (Object) Float.parseFloat(text):(Object) 0f;
		}
		else if(type==Double.class)
		{
			object = !text.equals("") ? (Object) Double.parseDouble(text):(Object) 0d;
		}
		else if(type==Date.class)
		{
			if( !text.equals("") )
			{
				object = Utils.ParseDate(text);
			}
		}
		else if(type==Boolean.class)
		{
			if( !text.equals("") )
			{
				// parseBoolean yields true only for "true", ignoring case, and false for any other
				// non-empty text.
				object = Boolean.parseBoolean(text);
			}
		}
		else if(type==Short.class)
		{
			object = !text.equals("") ? (Object) Short.parseShort(text):(Object) (short) 0;
		}
		else if(type==Character.class)
		{
			if( text.length()==1 )
			{
				object = text.charAt(0);
			}
		}
		else if(type==Byte.class)
		{
			object = !text.equals("") ? (Object) Byte.parseByte(text):(Object) (byte) 0;
		}
		else if(type==Class.class || type==Type.class)
		{
			// The lookup tries the name as given, then java.lang, then java.util: "String"
			// resolves to java.lang.String and "ArrayList" to java.util.ArrayList. An unresolved
			// name leaves null, which the callers report as a parse error.
			Class<?> cls = null;
			
			// try the name as given
			try { cls = Class.forName(text); } catch(ClassNotFoundException e) {};
			
			// try [java.lang]
			if( cls == null )
			{
				try 
				{ 
					cls = Class.forName("java.lang." + text); 
				} 
				catch (ClassNotFoundException e) {};
			}
			
			// try [java.util]
			if( cls == null )
			{
				try 
				{ 
					cls = Class.forName("java.util." + text); 
				} 
				catch (ClassNotFoundException e) {};
			}
			
			object = cls;
		}
		
		return object;
	}
	
	/**
	 * Supplies the blank entity that is filled for each element child of the root in the
	 * list-parsing forms.
	 */
	protected abstract  T createEntityInstance();
}
