/*
 * Builds a SAX reader, attaches a CountryXmlHandler and parses the stream, returning the handler's
 * country list. Any exception during setup or parsing is logged and yields null instead of a list,
 * so callers must check for null.
 */
package com.talvotra.flo.commonhelpers;

import android.util.Log;

import com.talvotra.flo.models.Country;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CountryXmlParser
{
	public static List<Country> parse(InputStream raw)
	{
		List<Country> result = null;
		try
		{
			SAXParserFactory fabrik = SAXParserFactory.newInstance();
			SAXParser parser = fabrik.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// do not resolve external entities; parsers without these features go on as before
			try
			{
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored)
			{
			}
			CountryXmlHandler handler = new CountryXmlHandler();
			xmlreader.setContentHandler(handler);
			InputSource inputSource = new InputSource(raw);
			xmlreader.parse(inputSource);
			// The list returned is the handler's own list, not a copy.
			result = handler.getCountries();
		}
		catch (Exception exception)
		{
			// Countries gathered before the failure are dropped, since result stays null.
			Log.d("XML", "SAXXMLParser: parse() failed");
		}
		return result;
	}
}
