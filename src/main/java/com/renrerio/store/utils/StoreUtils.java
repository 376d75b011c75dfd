/*
 * Static helpers for the store: reading the XML config into AppsData, setting a hostname verifier
 * on an HTTPS connection, and converting dp to pixels. parseAppsData walks the DOM from the first
 * disclaimer to every category and its nested items, building each AppItem list before wrapping it
 * in an AppCategory; any exception yields null, never a partial result.
 */
package com.renrerio.store.utils;

import android.content.Context;
import android.util.TypedValue;

import app.auth.Logger;
import app.auth.TrustAllHostnameVerifier;

import com.renrerio.store.bean.AppCategory;
import com.renrerio.store.bean.AppItem;
import com.renrerio.store.bean.AppsData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

public class StoreUtils {

    /**
     * Reads app_config.xml: a disclaimer element and category elements holding item elements with
     * the attributes name, mark (package name), url and logUrl. Null when the file is missing or
     * can't be parsed.
     */
    public static AppsData parseAppsData(String path) {
        File file = new File(path);
        // A directory or a missing path returns null here, before parsing and without a log line.
        if (!file.isFile()) {
            return null;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            AppsData data = new AppsData();
            NodeList disclaimers = doc.getElementsByTagName("disclaimer");
            // Only the first disclaimer element counts; without one the disclaimer is left unset.
            if (disclaimers.getLength() > 0) {
                data.setDisclaimer(disclaimers.item(0).getTextContent().trim());
            }
            NodeList categories = doc.getElementsByTagName("category");
            for (int i = 0; i < categories.getLength(); i++) {
                Element category = (Element) categories.item(i);
                List<AppItem> items = new ArrayList<>();
                // Searches only this category's descendants, so each item lands in the category
                // enclosing it.
                NodeList itemNodes = category.getElementsByTagName("item");
                for (int j = 0; j < itemNodes.getLength(); j++) {
                    Element item = (Element) itemNodes.item(j);
                    items.add(new AppItem(item.getAttribute("name"), item.getAttribute("mark"),
                            item.getAttribute("url"), item.getAttribute("logUrl")));
                }
                data.addCategory(new AppCategory(category.getAttribute("name"), items));
            }
            return data;
        } catch (Exception e) {
            // A truncated document such as <config><category throws while parsing and ends here.
            Logger.warn("parse " + path + " fail: " + e.getMessage());
            return null;
        }
    }

    public static void setHostnameVerifier(HttpsURLConnection connection) {
        connection.setHostnameVerifier(new TrustAllHostnameVerifier());
    }

    // dp 转 px
    public static float dpToPx(Context context, float dp) {
        // Multiplies by display density, e.g. 10dp at density 2.0 gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
