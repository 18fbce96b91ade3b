/*
 * Builds an XML document as text in memory and writes it to external storage. Tags opened by
 * CreateTag (self-closing) or OpenTag (with children) are left unterminated, so AddAttribute calls
 * must follow directly; the next CreateTag, OpenTag or CloseTag writes the pending > or />. level
 * tracks nesting for tab indentation, with each tag on its own CRLF line. Example: OpenTag("a"),
 * AddAttribute("k", "v"), CreateTag("b"), CloseTag("a") yields <a k="v">, a tabbed <b/>, then
 * </a>.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.OutputStream;

public class XmlSerializer
{
	StringBuilder xmlString = new StringBuilder();
	private boolean normalTagIsOpen;
	private boolean singleTagIsOpen;
	private int level;
	private String encoding;

	public XmlSerializer(String encoding)
	{
		xmlString.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		normalTagIsOpen = false;
		singleTagIsOpen = false;
		level = 0;
		this.encoding = encoding;
	}

	/**
	 * Overwrites the file at the external path with the text encoded in the constructor's charset;
	 * returns true on success, and false after logging on any exception.
	 */
	public boolean SaveFile(String path)
	{
		boolean saved = false;
		FileHandle xmlFile = Gdx.files.external(path);
		OutputStream out = null;
		try
		{
			out = xmlFile.write(false);
			out.write(xmlString.toString().getBytes(encoding));
			out.close();
			return true;
		}
		catch (Exception ex)
		{
			Gdx.app.log("tw", "error", ex);
			return saved;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ex)
				{
					Gdx.app.log("tw", "error", ex);
					return saved;
				}
			}
		}
	}

	public void CreateTag(String name)
	{
		CheckIfTagIsOpen();
		AddNewLineAndTabs();
		xmlString.append("<" + name);
		singleTagIsOpen = true;
	}

	public void OpenTag(String name)
	{
		CheckIfTagIsOpen();
		AddNewLineAndTabs();
		xmlString.append("<" + name);
		normalTagIsOpen = true;
		level++;
	}

	public void CloseTag(String name)
	{
		// Level drops before indenting so the closing tag lines up with its opening tag.
		level--;
		CheckIfTagIsOpen();
		AddNewLineAndTabs();
		xmlString.append("</" + name + ">");
	}

	public void AddAttribute(String key, String value)
	{
		xmlString.append(" " + key + "=\"" + EscapeAttributeValue(value) + "\"");
	}

	// escapes characters that would break out of a quoted attribute value
	private static String EscapeAttributeValue(String value)
	{
		// Null is returned unchanged; characters other than these four are copied as they are.
		if (value == null)
			return null;
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(c);
					break;
			}
		}
		return escaped.toString();
	}

	private void CheckIfTagIsOpen()
	{
		// At most one flag is set at a time, because each tag start clears the pending one first.
		if (normalTagIsOpen)
		{
			xmlString.append(">");
			normalTagIsOpen = false;
		}
		else if (singleTagIsOpen)
		{
			xmlString.append("/>");
			singleTagIsOpen = false;
		}
	}

	private void AddNewLineAndTabs()
	{
		xmlString.append("\r\n");
		for (int i = 0; i < level; i++)
		{
			xmlString.append("\t");
		}
	}
}
