/*
 * Reads an XML stream into a map from the name of each direct child element of the root to its
 * trimmed text. Nested elements give their combined text, a repeated name keeps the last value,
 * and parser errors propagate to the caller.
 */
package com.fenbedex.eorderingfood;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * 解析服务器上的版本文件:
 * &lt;update&gt;&lt;version&gt;2&lt;/version&gt;&lt;name&gt;..&lt;/name&gt;&lt;url&gt;..apk&lt;/url&gt;&lt;/update&gt;
 */
public class ParseXmlService {
	// 返回 version、name、url
	public Map<String, String> parseXml(InputStream in) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				map.put(n.getNodeName(), n.getTextContent().trim());
			}
		}
		return map;
	}
}
