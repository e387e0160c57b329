/*
 * SAX callbacks that build one Country per country element, using its id attribute and its
 * accumulated text as the name. currentCountry and currentText carry state between startElement,
 * characters and endElement, and getCountries returns the list being filled.
 */
package com.talvotra.flo.commonhelpers;

import com.talvotra.flo.models.Country;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CountryXmlHandler extends DefaultHandler
{
	private List<Country> countries;
	private Country currentCountry;
	private String currentText;

	public CountryXmlHandler()
	{
		countries = new ArrayList<Country>();
	}

	public List<Country> getCountries()
	{
		return this.countries;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Any start tag clears the text, so a nested child's text would replace text gathered
		// before it.
		currentText = "";
		// Matching uses qName case-insensitively.
		if (qName.equalsIgnoreCase("country"))
		{
			currentCountry = new Country();
			if (attributes.getLength() > 0)
			{
				String id = attributes.getValue("id");
				currentCountry.setId(id);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may split text across several calls, so each chunk is appended.
		currentText += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equalsIgnoreCase("country"))
		{
			currentCountry.setName(currentText);
			countries.add(currentCountry);
		}
	}
}
